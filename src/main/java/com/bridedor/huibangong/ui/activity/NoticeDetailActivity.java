package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bridedor.androidlib.util.ImageUtils;
import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.BannerDetailContract;
import com.bridedor.huibangong.model.bean.NoticeListBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.presenter.NoticeStatusPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Shows one notice taken from the intent: title, author, body, attachments and images. When first
 * shown, it asks the presenter to update that notice's status.
 */
public class NoticeDetailActivity extends BaseActivity implements BannerDetailContract.NoticeDetailView {

    private TextView titleView;
    private TextView authorView;
    private TextView contentView;

    private LinearLayout attachmentContainer;

    private NoticeListBean.PageBeanBean notice;
    private String titleName;

    private UserPreferences preferences;

    @Override
    protected Object createPresenter() {
        return providePresenter();
    }

    protected BannerDetailContract.NoticeDetailPresenter providePresenter() {
        return new NoticeStatusPresenter(this);
    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initVariables() {
        // The extra key must match the one used by the caller. Without the extra, notice stays
        // null and onFirstVisible fills in nothing.
        notice = (NoticeListBean.PageBeanBean) getIntent().getSerializableExtra(
                "input_notice_detail_bean"
        );
        // Used by setupTitleBar as the title text. A missing extra gives a null title.
        titleName = getIntent().getStringExtra("input_title_name");
        preferences = UserPreferences.getInstance(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupTitleBar();
        attachmentContainer = (LinearLayout) findViewFromLayout(R.id.ll_ContentArea);
        titleView = (TextView) findViewFromLayout(R.id.tv_NoticeTitle);
        authorView = (TextView) findViewFromLayout(R.id.tv_NoticeAuthor);
        contentView = (TextView) findViewFromLayout(R.id.tv_NoticeContent);
    }

    private void setupTitleBar() {
        LinearLayout rl_Title = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView tv_TitleName = (TextView) rl_Title.findViewById(R.id.tv_TitleName);
        tv_TitleName.setText(titleName);
        ImageView iv_Left = (ImageView) rl_Title.findViewById(R.id.iv_Left);
        iv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Without a notice, no fields are set and no status update is sent.
        if (notice != null) {
            titleView.setText(notice.title);
            authorView.setText(notice.username);
            // textType must not be null, because setContent calls equals on it.
            setContent(notice.content, notice.textType);
            // Attachments are added before images, so the container shows attachment rows first,
            // then images. Each row is followed by a 15dp spacer.
            addAttachments(notice.attach);
            addImages(notice.images);
            ((BannerDetailContract.NoticeDetailPresenter) getPresenter()).updateStatus(notice.commonid, "0");
        }
    }

    private void setContent(final String content, String textType) {
        // For type "2" the body becomes a tappable label. The content string is passed to openFile
        // as both the name and the location.
        if (textType.equals("2")) {
            SpannableString spannableString = new SpannableString("查看内容");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ActivityNavigator.openFile(
                        mContext,
                        content,
                        content
                    );
                }
            };
            // The span covers the whole label, from index 0 to its length of 4, so any tap on the
            // text triggers it.
            spannableString.setSpan(clickableSpan, 0, "查看内容".length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(spannableString);
            // Without LinkMovementMethod, a ClickableSpan in a TextView does not receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setText(content);
        }
    }

    private void addImages(List<NoticeListBean.PageBeanBean.AttachBean> images) {
        // A null or empty list adds nothing to the container.
        if (images != null && images.size() != 0) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (NoticeListBean.PageBeanBean.AttachBean image : images) {
                // Inflating with a null parent drops the layout params of the item's root; addView
                // then applies the container's defaults.
                View imageView = inflater.inflate(R.layout.item_notice_detail_image, null);
                ImageView imageContentView = (ImageView) imageView.findViewById(R.id.iv_content);
                // The URL is the server URL from preferences joined directly to the download path,
                // with no separator added between them.
                ImageUtils.loadImage(
                        mContext,
                        preferences.getServerUrl() + image.download,
                        imageContentView,
                        0
                );
                attachmentContainer.addView(imageView);
                attachmentContainer.addView(createSpacer(15));
            }
        }
    }

    private void addAttachments(List<NoticeListBean.PageBeanBean.AttachBean> attachs) {
        if (attachs != null && attachs.size() != 0) {
            // One leading spacer separates the first attachment row from the body text.
            attachmentContainer.addView(createSpacer(15));
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (final NoticeListBean.PageBeanBean.AttachBean attachment : attachs) {
                View appendixItem = inflater.inflate(R.layout.item_notice_detail_appendix, null);
                TextView nameView = (TextView) appendixItem.findViewById(R.id.tv_ItemName);
                nameView.setText(attachment.file_name);
                appendixItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.openFile(
                                mContext,
                                attachment.file_name,
                                ((BannerDetailContract.NoticeDetailPresenter) getPresenter()).getServerUrl()
                                        + attachment.download
                        );
                    }
                });
                attachmentContainer.addView(appendixItem);
                attachmentContainer.addView(createSpacer(15));
            }
        }
    }

    /**
     * Builds a full-width gap whose height is converted from dp to px, for example 15dp becomes
     * 45px at 3x density. A new Space has no layout params yet, so the null branch supplies them.
     */
    private Space createSpacer(int height) {
        Space space = new Space(mContext);
        ViewGroup.LayoutParams spaceParams = space.getLayoutParams();
        if (spaceParams == null) {
            spaceParams = new ViewGroup.LayoutParams(0, 0);
        }
        spaceParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spaceParams.height = ViewUtils.dpToPx(mContext, height);
        space.setLayoutParams(spaceParams);
        return space;
    }

}
