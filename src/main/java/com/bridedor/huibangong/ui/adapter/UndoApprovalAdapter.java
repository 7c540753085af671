/*
 * Binds pending-approval rows, typed as UndoApprovalListBean.PageBean so no cast is needed. The
 * task name is split on '-': its first part gives the title and the icon through iconForType, and
 * its last part gives the next-step text. The time comes from the first message, when there is
 * one.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.UndoApprovalListBean;

import java.util.Arrays;
import java.util.List;

public class UndoApprovalAdapter extends ApprovalIconAdapter<UndoApprovalListBean.PageBean> {
    private Activity activity;
    private LayoutInflater inflater;

    public UndoApprovalAdapter(Activity activity) {
        super(activity, R.layout.item_list_undo_approval);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    protected void convert(ViewHolder holder, UndoApprovalListBean.PageBean item, int position, int totalCount) {
        // For example "Travel-Finance check" gives the title "Travel" and the next operation
        // "Finance check".
        List<String> nodes = Arrays.asList(item.taskName.split("-"));
        // Starts empty, so iconForType still gets a non-null type when the split yields no parts.
        String approvalType = "";
        UndoApprovalListBean.PageBean.MessageBean topMessage = null;

        if (nodes.size() > 0) {
            approvalType = nodes.get(0);
            holder.setText(R.id.tv_ItemName, approvalType);
            holder.setText(R.id.tv_NextOperation, nodes.get(nodes.size() - 1));
        }
        // Only the first message is read. With a null or empty list, the time view is not set.
        if (item.message != null && item.message.size() > 0) {
            topMessage = item.message.get(0);
        }
        if (topMessage != null) {
            holder.setText(R.id.tv_ApprovalTime, topMessage.sendtime);
        }
        ImageView ivApprovalIcon = holder.getView(R.id.iv_ApprovalIcon);
        ivApprovalIcon.setImageResource(iconForType(approvalType));
    }
}
