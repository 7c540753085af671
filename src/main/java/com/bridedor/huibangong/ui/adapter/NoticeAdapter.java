/*
 * Binds a notice or company news item to a row with its title, date and author, the text body for
 * one text type only, and a thumbnail from the first image. Clicking the row either opens the
 * content as a file or opens the detail screen, titled from the list's type. The type given to the
 * constructor picks that title through CompanyDynamicTypeCode. The server URL from UserPreferences
 * prefixes each image path.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.androidlib.util.ImageUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.NoticeListBean;
import com.bridedor.huibangong.model.dictionary.CompanyDynamicTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bumptech.glide.Glide;

public class NoticeAdapter extends CommonAdapter<NoticeListBean.PageBeanBean> {

    private int type;
    private UserPreferences preferences;
    private Activity activity;

    public NoticeAdapter(Activity activity, int type) {
        super(activity, R.layout.item_list_notice);
        this.activity = activity;
        this.type = type;
        preferences = UserPreferences.getInstance(activity);
    }

    @Override
    protected void convert(ViewHolder holder, final NoticeListBean.PageBeanBean item, int position, int totalCount) {
        holder.setText(R.id.tv_NoticeTitle, item.title);
        holder.setText(R.id.tv_NoticeTime, item.reportDate);
        holder.setText(R.id.tv_NoticeAuthor, item.username);
        // Only textType "1" shows content inline. Any other value hides the view, so a recycled
        // row does not keep the previous notice's text visible.
        if (item.textType.equals("1")) {
            holder.setText(R.id.tv_NoticeContent, item.content);
            holder.setVisibility(R.id.tv_NoticeContent, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_NoticeContent, View.GONE);
        }

        LinearLayout root = holder.getView(R.id.ll_MessageContent);
        ImageView imageView = holder.getView(R.id.iv_NoticeImage);
        if (item.images.size() != 0) {
            // The URL is the stored server address followed by the first image's download path;
            // later images are not shown.
            String src = preferences.getServerUrl() + item.images.get(0).download;
            ImageUtils.loadImage(mContext, src, imageView, R.drawable.img_notice_list_default);
        } else {
            // A recycled row drops the image of the notice it showed before.
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.img_notice_list_default);
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no attachments and textType "2", content is passed as both arguments to
                // openFile. Every other combination goes to the detail screen with the type's name
                // and the whole item.
                if (item.attach.size() == 0 && item.textType.equals("2")) {
                    ActivityNavigator.openFile(activity, item.content, item.content);
                } else {
                    ActivityNavigator.startNoticeDetailActivity(activity,
                            CompanyDynamicTypeCode.getEnumByCode(type).getName(), item);
                }
            }
        });
    }
}
