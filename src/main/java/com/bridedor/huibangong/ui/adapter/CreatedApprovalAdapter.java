/*
 * Binds one row per approval the user started. The task name is split to give the row's name and
 * its next step. The row also shows the send time, an icon chosen from the name and a recycle icon
 * that follows isRecycle. A click opens the detail screen with the row's values. convert only
 * casts the item. bindApprovalItem does the binding and is protected so subclasses can replace it.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.CreateApprovalListBean;
import com.bridedor.huibangong.ui.ActivityNavigator;

import java.util.Arrays;
import java.util.List;

/**
 * List of approvals the user started. Each item must be a CreateApprovalListBean.PageBean, or
 * the cast in convert fails.
 */
public class CreatedApprovalAdapter extends ApprovalIconAdapter {
  /**
   * Used as the context that starts the detail screen from a row click.
   */
  private Activity activity;
  private LayoutInflater inflater;

  public CreatedApprovalAdapter(Activity activity) {
    // Passes the row layout to the parent. The ids used below belong to that layout.
    super(activity, R.layout.item_list_undo_approval);
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
  }

  @Override
  protected void convert(ViewHolder holder, Object item, int position, int totalCount) {
    CreateApprovalListBean.PageBean bean = (CreateApprovalListBean.PageBean) item;
    bindApprovalItem(holder, bean, position, totalCount);
  }

  protected void bindApprovalItem(ViewHolder holder, CreateApprovalListBean.PageBean bean, int position,
      int totalCount) {
    // 设置条目基本信息
    String taskName = "";
    // "A-B-C" shows "A" as the name and "C" as the next operation. A name made only of dashes
    // splits to an empty array, so the size check guards both lookups and the name stays empty.
    List<String> taskNamesList = Arrays.asList(bean.taskName.split("-"));
    if (taskNamesList.size() > 0) {
      taskName = taskNamesList.get(0);
      holder.setText(R.id.tv_ItemName, taskName);
      holder.setText(R.id.tv_NextOperation, taskNamesList.get(taskNamesList.size() - 1));
    }
    // The send time is shown as the server gives it.
    holder.setText(R.id.tv_ApprovalTime, bean.sendtime);

    // 设置审批条目左侧图标
    final int iconResId = iconForType(taskName);
    // The icon comes from the name's first segment. The same resource id goes to the detail
    // screen.
    ImageView iconView = holder.getView(R.id.iv_ApprovalIcon);
    iconView.setImageResource(iconResId);

    // 设置撤回图标
    holder.setVisibility(R.id.iv_ApprovalRecycle, bean.isRecycle == 0 ?
        View.VISIBLE : View.INVISIBLE);

    final String stepId = bean.stepId;
    final String flowId = bean.flowId;
    // Copied into finals so the click handler opens this row's approval. isRecycle 0 shows the
    // recycle icon and is passed on as true.
    final boolean isRecycle = bean.isRecycle == 0;
    // The first segment, or empty when the split gave nothing.
    final String fName = taskName;
    holder.getView(R.id.ll_ApprovalItem).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The detail screen gets the name, the recycle flag, the icon, the step id and the flow
        // id.
        ActivityNavigator
          .startDoneApprovalDetailActivity(activity, fName,
              isRecycle, iconResId, stepId, flowId);
      }
    });
  }
}
