/*
 * Shows one notice passed in through the intent: its title, author, body and attachments, under a
 * title bar whose text also comes from the intent. onFirstVisible fills the views only when a
 * notice was passed. The body is shown as plain text, or, for text type "2", as a link that opens
 * the content as a file. File attachments are added before image attachments in one container,
 * each followed by a 15 dp spacer. Image URLs use the server address from UserPreferences, while
 * file links use the presenter's getServerUrl.
 */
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
import com.bridedor.huibangong.model.bean.BannerInfoBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.presenter.NoticeStatusPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 公告详情的Activity
 */

public class BannerDetailActivity extends BaseActivity
        implements BannerDetailContract.NoticeDetailView {
    /**
     * Used only for the server address placed before image download paths.
     */
    private UserPreferences preferences;

    private BannerInfoBean.ContentBean notice;    //传入的公告

    private String titleName;

    private TextView titleView;
    private TextView authorView;
    private TextView contentView;

    private LinearLayout attachContainer;

    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    protected BannerDetailContract.NoticeDetailPresenter buildPresenter() {
        return new NoticeStatusPresenter(this);
    }

    @Override
    protected void initVariables() {
        // Without these extras, notice and titleName stay null and no notice is shown.
        notice = (BannerInfoBean.ContentBean) getIntent().getSerializableExtra("input_notice_detail_bean");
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

        attachContainer = (LinearLayout) findViewFromLayout(R.id.ll_ContentArea);
        titleView = (TextView) findViewFromLayout(R.id.tv_NoticeTitle);
        authorView = (TextView) findViewFromLayout(R.id.tv_NoticeAuthor);
        contentView = (TextView) findViewFromLayout(R.id.tv_NoticeContent);
    }

    private void setupTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleText = (TextView) titleBar.findViewById(R.id.tv_TitleName);

        ImageView leftImage = (ImageView) titleBar.findViewById(R.id.iv_Left);

        titleText.setText(titleName);

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
    protected void onFirstVisible() {
        super.onFirstVisible();

        // If no notice was passed, every view stays as it was inflated.
        if (notice != null) {
            titleView.setText(notice.title);
            authorView.setText(notice.username);
            showContent(notice.content, notice.textType);
            addAppendixAttachments(notice.attach);
            addImageAttachments(notice.images);
        }
    }

    private void showContent(final String content, String textType) {
        // A null textType leaves the body empty; any value other than "2" shows the content as
        // plain text.
        if (textType != null) {
            if (textType.equals("2")) {
                // The whole label 查看内容 is a single clickable span from 0 to its length. A tap
                // passes content to openFile as both the name and the address.
                SpannableString spannableString = new SpannableString("查看内容");
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ActivityNavigator.openFile(mContext, content, content);
                    }
                }, 0, "查看内容".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableString);
                // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the
                // label would not respond.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentView.setText(content);
            }
        }
    }

    private void addImageAttachments(List<BannerInfoBean.ContentBean.AttachBean> imageAttachs) {
        // A null or empty list adds nothing, not even a spacer.
        if (imageAttachs == null || imageAttachs.size() == 0) {
            return;
        }

        for (BannerInfoBean.ContentBean.AttachBean imageAttach : imageAttachs) {
            View imageItemView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_detail_image, null);
            ImageView imageView = (ImageView) imageItemView.findViewById(R.id.iv_content);
            // The URL is the server address followed by the attachment's download path; the final
            // 0 is passed to ImageUtils as it is.
            ImageUtils.loadImage(mContext, preferences.getServerAddress() + imageAttach.download, imageView, 0);

            attachContainer.addView(imageItemView);

            attachContainer.addView(createSpacer(15));
        }
    }

    private void addAppendixAttachments(List<BannerInfoBean.ContentBean.AttachBean> appendixAttachs) {
        if (appendixAttachs == null || appendixAttachs.size() == 0) {
            return;
        }
        // One spacer separates the body from the first file row, and each row adds its own spacer
        // after it; for example, two files give spacer, row, spacer, row, spacer.
        attachContainer.addView(createSpacer(15));
        for (final BannerInfoBean.ContentBean.AttachBean attach : appendixAttachs) {
            View appendixItemView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_detail_appendix, null);
            TextView nameText = (TextView) appendixItemView.findViewById(R.id.tv_ItemName);

            nameText.setText(attach.file_name);

            appendixItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is built at tap time from the presenter's server URL plus the
                    // download path.
                    String downloadUrl = ((BannerDetailContract.NoticeDetailPresenter) getPresenter()).getServerUrl()
                            + attach.download;
                    ActivityNavigator.openFile(mContext, attach.file_name, downloadUrl);
                }
            });
            attachContainer.addView(appendixItemView);

            attachContainer.addView(createSpacer(15));
        }
    }

    private Space createSpacer(int heightdp) {
        Space spacer = new Space(mContext);

        // A new Space has no layout params yet, so a MATCH_PARENT by WRAP_CONTENT set is created;
        // its width and height are then overwritten.
        ViewGroup.LayoutParams lp = spacer.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // ViewUtils.dpToPx converts the dp height to pixels for this context.
        lp.height = ViewUtils.dpToPx(mContext, heightdp);
        spacer.setLayoutParams(lp);

        return spacer;
    }
}
