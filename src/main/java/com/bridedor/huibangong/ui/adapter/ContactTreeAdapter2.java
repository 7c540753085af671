/*
 * Shows a contact tree as a flat list of department and person rows, indenting each by its level.
 * Departments get a level icon and an expand or fold arrow; people get an avatar and a right
 * arrow. The row list is the caller's own list when one is given, and getNodes returns that same
 * list, so rows that the caller or addNodes adds are seen by both sides. The adapter only draws
 * each node's expanded flag and never changes it.
 */
package com.bridedor.huibangong.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.ContactTreeShowBean;

import java.util.ArrayList;
import java.util.List;

public class ContactTreeAdapter2 extends BaseAdapter {
  /**
   * Left padding per tree level, 15dp converted to pixels.
   */
  private final int indentWidth;

  private LayoutInflater inflater;

  // 当前正在显示的节点
  private List<ContactTreeShowBean> nodes;
  private int whiteColor;
  private int lightGrayColor;

  public ContactTreeAdapter2(Context ctx, List<ContactTreeShowBean> nodes) {
    indentWidth = ViewUtils.dpToPx(ctx, 15.0F);
    inflater = LayoutInflater.from(ctx);
    // A null argument gets a new empty list, so getCount and addNodes always have a list to use. A
    // non-null list is used as it is.
    this.nodes = nodes == null ? new ArrayList<ContactTreeShowBean>() : nodes;
    
    Resources resources = ctx.getResources();
    whiteColor = resources.getColor(R.color.globalDefaultWhite);
    lightGrayColor = resources.getColor(R.color.bgDefaultLightGray);
  }

  /**
   * Appends and refreshes. A null argument only refreshes.
   */
  public void addNodes(List<ContactTreeShowBean> nodes) {
    if (nodes != null) {
      this.nodes.addAll(nodes);
    }
    notifyDataSetChanged(); 
  }

  public List<ContactTreeShowBean> getNodes() {
    return nodes;
  }

  @Override
  public int getCount() {
    return nodes.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ContactTreeViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ContactTreeViewHolder();
      convertView = inflater.inflate(R.layout.item_list_contact_tree, null);

      viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_RootView);
      viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_ItemIcon);
      viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_ItemName);
      viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_ItemRight);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ContactTreeViewHolder) convertView.getTag();
    }

    ContactTreeShowBean node = nodes.get(position);
    // 根据是人员还是部门来设置对应的样式
    int level = node.level;
    // Left padding is indentWidth × level and right padding is one indentWidth. For a level 2 row
    // that is 30dp on the left and 15dp on the right.
    viewHolder.rootView.setPadding(indentWidth * level, 0, indentWidth, 0);
    viewHolder.nameView.setText(node.nodeName);
    if (node.nodeType == ContactTreeShowBean.NODE_TYPE_DEPART) {
      switch (level) {
        case 1:
          viewHolder.iconView.setImageResource(R.drawable.ic_contact_tree_level_one);
          break;
        case 2:
          viewHolder.iconView.setImageResource(R.drawable.ic_contact_tree_level_two);
          break;
        case 3:
          viewHolder.iconView.setImageResource(R.drawable.ic_contact_tree_level_three);
          break;
        default:
          // Other levels have no icon, and a recycled row drops the one it showed.
          viewHolder.iconView.setImageDrawable(null);
          break;
      }

      // An expanded department shows the disperse arrow and a collapsed one shows the fold arrow.
      int arrowResId = node.expanded ?
          R.drawable.ic_common_tree_disperse : R.drawable.ic_common_tree_fold;
      viewHolder.arrowView.setImageResource(arrowResId);
      viewHolder.rootView.setBackgroundColor(whiteColor);
    } else {
      viewHolder.iconView.setImageResource(R.drawable.ic_contact_tree_person_avatar);
      // Both branches set the icon, the arrow and the background, so a recycled row keeps none of
      // these from a node of the other type.
      viewHolder.arrowView.setImageResource(R.drawable.ic_common_right_arrow);
      viewHolder.rootView.setBackgroundColor(lightGrayColor);
    }

    return convertView;
  }

  private class ContactTreeViewHolder {
    LinearLayout rootView;
    ImageView iconView;
    TextView nameView;
    ImageView arrowView;
  }
}
