/*
 * Binds mail rows from MailBean items and switches between normal and multi-select display.
 * setSelectMode flips a flag and refreshes. Each bind uses that flag to show or hide the row
 * checkbox and to tint selected rows. The checked state comes from each bean's isSelected, which
 * this adapter reads but never writes.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.androidlib.util.ImageUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.MailBean;

public class MailListAdapter extends CommonAdapter {
  private Activity activity;
  private boolean selectMode;
  private int redColor;
  private int grayColor;

  public MailListAdapter(Activity activity) {
    super(activity, R.layout.item_list_mail);
    this.activity = activity;

    Resources resources = activity.getResources();
    redColor = resources.getColor(R.color.textDefaultRed);
    grayColor = resources.getColor(R.color.textMiddleGray);
  }

  /**
   * Refreshes at once, so every visible row shows or hides its checkbox together.
   */
  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
    notifyDataSetChanged();
  }

  public boolean isSelectMode() {
    return selectMode;
  }

  @Override
  protected void convert(ViewHolder holder, Object item, int position, int totalCount) {
    bindMail(holder, (MailBean) item, position, totalCount);
  }

  protected void bindMail(ViewHolder holder, MailBean bean, int position, int totalCount) {
    holder.setText(R.id.tv_MailSender, bean.senderName);
    holder.setText(R.id.tv_MailSendTime, bean.sendDate);
    TextView contentView = holder.getView(R.id.tv_MailContent);
    contentView.setText(bean.title);
    // Only the exact flag "red" turns the title red; any other value gives gray. A null flag
    // throws NullPointerException.
    if (bean.flag.equals("red")) {
      contentView.setTextColor(redColor);
    } else {
      contentView.setTextColor(grayColor);
    }

    // 多选模式和普通模式相应ui调整
    CheckBox checkBox = holder.getView(R.id.cb_ItemSelected);
    // The checked state is set even when the box is hidden, so entering select mode shows the
    // saved choices.
    checkBox.setChecked(bean.isSelected);
    checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    // 需要对选中项背景色标蓝
    if (bean.isSelected && selectMode) {
      holder.getView(R.id.ll_RootView).setBackgroundColor(0xffe9f0fa);
    } else {
      holder.getView(R.id.ll_RootView)
          .setBackgroundResource(R.drawable.selector_common_item_background);
    }
    // 是否已读标志
    holder.setVisibility(R.id.iv_UnreadFlag, bean.isRead != 0 ? View.GONE : View.VISIBLE);

    ImageView imageView = holder.getView(R.id.iv_MailAvart);
    // Loads the avatar from its download address, with the default mail icon as the placeholder.
    ImageUtils.loadImage(mContext, bean.avatar.download, imageView, R.drawable.ic_mail_list_item);
  }
}
