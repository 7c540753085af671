/*
 * Binds completed-approval rows. The task name is split on '-': its first part gives the title and
 * the icon through iconForType, and its last part gives the next-operation text. Tapping the row
 * opens the done-approval detail screen with the name, recall flag, icon, step id and flow id. The
 * step id, flow id and first name pass through instance fields on each bind and are copied into
 * final locals, so each row's listener keeps its own values.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.DoneApprovalListBean;
import com.bridedor.huibangong.ui.ActivityNavigator;

import java.util.Arrays;
import java.util.List;

/**
 * 已办审批
 */
public class DoneApprovalAdapter extends ApprovalIconAdapter {
  /**
   * Used as the context for the detail-screen navigation.
   */
  private Activity activity;
  private LayoutInflater inflater;

  public DoneApprovalAdapter(Activity activity) {
    super(activity, R.layout.item_list_undo_approval);
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
  }

  @Override
  protected void convert(ViewHolder holder, Object item, int position, int totalCount) {
    // The base adapter hands items over untyped, so anything other than
    // DoneApprovalListBean.PageBean throws ClassCastException here.
    DoneApprovalListBean.PageBean bean = (DoneApprovalListBean.PageBean) item;
    bindApprovalItem(holder, bean, position, totalCount);
  }

  /**
   * Overwritten on every bind. The click listener reads the final copies made below, not these
   * fields.
   */
  private String stepId;
  private String flowId;
  private String firstTaskName;

  protected void bindApprovalItem(ViewHolder holder, DoneApprovalListBean.PageBean bean, int position,
      int totalCount) {
    // 设置条目基本信息
    this.stepId = bean.stepId;
    this.flowId = bean.flowId;

    // For example "Leave-Review" gives the title "Leave" and the next operation "Review". A name
    // with no '-' shows whole in both views.
    List<String> taskNamesList = Arrays.asList(bean.taskName.split("-"));
    if (taskNamesList.size() > 0) {
      this.firstTaskName = taskNamesList.get(0);
      holder.setText(R.id.tv_ItemName, firstTaskName);
      holder.setText(R.id.tv_NextOperation, taskNamesList.get(taskNamesList.size() - 1));
    }
    holder.setText(R.id.tv_ApprovalTime, bean.starttime);

    // 设置审批条目左侧图标
    final int iconResId = iconForType(this.firstTaskName);
    ImageView iconView = holder.getView(R.id.iv_ApprovalIcon);
    iconView.setImageResource(iconResId);
    // 设置撤回图标
    holder.setVisibility(R.id.iv_ApprovalRecycle,
        bean.isRecycle == 0 ? View.VISIBLE : View.INVISIBLE);

    final String taskName = this.firstTaskName;
    // The same isRecycle == 0 test that shows the recall icon is passed to the detail screen as a
    // boolean.
    final boolean isRecycle = bean.isRecycle == 0;
    final String fStepId = this.stepId;
    final String fFlowId = this.flowId;
    holder.getView(R.id.ll_ApprovalItem).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ActivityNavigator
            .startDoneApprovalDetailActivity(activity, taskName,
                isRecycle, iconResId, fStepId, fFlowId);
      }
    });
  }
}
