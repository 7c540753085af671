/*
 * Binds each BackMessageBean.MessageBean to an item_list_back_message row, showing its user, back
 * time and message.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.BackMessageBean;

public class BackMessageAdapter extends CommonAdapter<BackMessageBean.MessageBean> {
    private Activity activity;


    public BackMessageAdapter(Activity activity) {
        super(activity, R.layout.item_list_back_message);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, BackMessageBean.MessageBean item, int position, int totalCount) {
        holder.setText(R.id.tv_MessageUser, item.user);
        holder.setText(R.id.tv_BackTime, item.backtime);
        // Only the message gets a label prefix. The user and backtime values are shown as given.
        holder.setText(R.id.tv_MessageContent, "回退意见：" + item.message);
    }
}
