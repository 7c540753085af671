/*
 * Binds each ApprovalLogBean.LogBean to an item_list_approval_log row, filling deal_user,
 * act_name, the send and handle times, and the opinion, with fixed label prefixes on the last
 * three.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.ApprovalLogBean;

public class ApprovalLogAdapter extends CommonAdapter<ApprovalLogBean.LogBean> {
    private Activity activity;


    public ApprovalLogAdapter(Activity activity) {
        super(activity, R.layout.item_list_approval_log);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, ApprovalLogBean.LogBean item, int position, int totalCount) {
        holder.setText(R.id.tv_HandlerName, item.deal_user);
        holder.setText(R.id.tv_ItemName, item.act_name);
        holder.setText(R.id.tv_SendTime, "发送时间：" + item.send_time);
        holder.setText(R.id.tv_EndTime, "处理时间：" + item.endtime);
        holder.setText(R.id.tv_ApprovalAdvise, "审批意见：" + item.opinion);
        // The opinion text is set even when it is empty. TextUtils.isEmpty treats null and empty
        // alike, so both hide the row, which also keeps a null opinion's concatenated text out of
        // sight. A recycled row is set back to VISIBLE when the next item has an opinion.
        holder.setVisibility(R.id.tv_ApprovalAdvise, TextUtils.isEmpty(item.opinion) ? View.GONE : View.VISIBLE);
    }
}
