/*
 * Lists items in the approval recycle list with their user, send time and a check box whose state
 * is stored in each item's isSelected field. Tapping anywhere on the row flips the check box, and
 * the box's listener writes the new state back to the item, so the selection survives row reuse.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.RecycleApprovalBean;

public class RecycleApprovalAdapter extends CommonAdapter<RecycleApprovalBean.RecycleListBean> {
    private Activity mActivity;
    public RecycleApprovalAdapter(Activity mActivity) {
        super(mActivity, R.layout.item_list_recycle_approval);
        this.mActivity = mActivity;
    }

    @Override
    protected void convert(ViewHolder holder, final RecycleApprovalBean.RecycleListBean item, int position, int totalCount) {
        holder.setText(R.id.tv_UserName, item.user);
        holder.setText(R.id.tv_SendTime, item.sendTime);
        final CheckBox cbItemSelected = holder.getView(R.id.cb_ItemSelected);
        LinearLayout ll_RootView = holder.getView(R.id.ll_RootView);
        ll_RootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbItemSelected.setChecked(!cbItemSelected.isChecked());
            }
        });
        // The listener is replaced before setChecked so that, on a reused row, restoring this
        // item's state cannot write into the item the row showed before.
        cbItemSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                item.isSelected = isChecked;
            }
        });
        cbItemSelected.setChecked(item.isSelected);
    }
}
