/*
 * Shows a collapsible department tree. allNodes holds every node and visibleNodes holds the rows
 * on screen, starting with only the first node of allNodes. Tapping a row's arrow toggles that
 * row. Expanding inserts its direct department children right after it, in allNodes order.
 * Collapsing removes the run of deeper rows that follows it. Nothing is shown until setAllNodes is
 * called.
 */
package com.bridedor.huibangong.ui.adapter;

import android.content.Context;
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

public class DepartmentTreeAdapter extends BaseAdapter {
  /**
   * Left padding per tree level, 15dp converted to pixels.
   */
  private final int indentWidth;

  private LayoutInflater inflater;

  // 当前正在显示的节点，尽管原始的节点集合是allNodes，
  // 但其实在ListView只是在显示"有受限的"allNodes子集，所以List nodes才是实质在显示的节点
  private List<ContactTreeShowBean> visibleNodes;

  /**
   * The full node list, searched for children when a row expands.
   */
  private List<ContactTreeShowBean> allNodes;

  public DepartmentTreeAdapter(Context ctx) {
    indentWidth = ViewUtils.dpToPx(ctx, 15.0F);
    inflater = LayoutInflater.from(ctx);
    visibleNodes = new ArrayList<ContactTreeShowBean>();
    allNodes = new ArrayList<ContactTreeShowBean>();
  }

  /**
   * Only index 0 becomes visible here. Every deeper row appears only by expanding. An empty or
   * null list leaves the tree empty.
   */
  public void setAllNodes(List<ContactTreeShowBean> allNodes) {
    this.allNodes = allNodes;
    if (this.allNodes != null && this.allNodes.size() > 0) {
      visibleNodes.add(this.allNodes.get(0));
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return visibleNodes.size();
  }

  @Override
  public Object getItem(int position) {
    return visibleNodes.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DepartmentViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new DepartmentViewHolder();
      convertView = inflater.inflate(R.layout.item_list_contact_tree, null);

      viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_RootView);
      viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_ItemIcon);
      viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_ItemName);
      viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_ItemRight);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (DepartmentViewHolder) convertView.getTag();
    }

    ContactTreeShowBean node = visibleNodes.get(position);
    int level = node.level;
    // Left indent is indentWidth × level, with one indentWidth on the right.
    viewHolder.rootView.setPadding(indentWidth * level, 0, indentWidth, 0);
    viewHolder.nameView.setText(node.nodeName);
    // The icon is always hidden, so a row shows only its indent, name and arrow.
    viewHolder.iconView.setVisibility(View.GONE);
    int arrowResId = node.expanded ? R.drawable.ic_depart_radio_select_disperse
        : R.drawable.ic_depart_radio_select_fold;
    viewHolder.arrowView.setImageResource(arrowResId);
    // The listener captures the position at bind time. Each toggle calls notifyDataSetChanged, so
    // rows are rebound and get listeners with the new positions.
    viewHolder.arrowView.setOnClickListener(createToggleListener(position));

    return convertView;
  }

  private View.OnClickListener createToggleListener(final int position) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (visibleNodes == null || visibleNodes.size() == 0) {
          return;
        }
        ContactTreeShowBean node = visibleNodes.get(position);
        if (node.expanded) {
          // 收起
          node.expanded = false;
          // 收起时删除当前节点之后级别比当前节点深的所有连续节点，
          // 遇到child.level <= node.level的节点即停止
          List<ContactTreeShowBean> removeList = new ArrayList<>();
          // Walks forward from the row after the tapped one while rows are deeper than it. For
          // rows A(1), B(2), C(3), D(2), E(1), collapsing A collects B, C and D and stops at E.
          // Rows are collected first and removed afterwards, so indexes do not shift during the
          // loop.
          for (int i = position + 1; i < visibleNodes.size()
              && node.level < visibleNodes.get(i).level; i++) {
            removeList.add(visibleNodes.get(i));
            // A removed row shows collapsed when its parent is expanded again.
            visibleNodes.get(i).expanded = false;
          }
          visibleNodes.removeAll(removeList);
        } else {
          // 展开
          int startIndex = 1;
          // Scans allNodes in order and inserts each match at position+1, then position+2, and so
          // on, so the children sit directly under their parent. Only direct children of
          // department type are added; person nodes are skipped.
          for (ContactTreeShowBean child : allNodes) {
            // 如果是点击展开后是要保证节点顺序的,不能像上面一样collection+removeAll
            if (child.parentTreeId == visibleNodes.get(position).treeId && child.nodeType == ContactTreeShowBean.NODE_TYPE_DEPART) {
              visibleNodes.add(position + startIndex, child);
              startIndex++;
              // The flag is set only when a child is inserted. A department with no child
              // departments stays collapsed and keeps the fold arrow.
              node.expanded = true;
            }
          }
        }
        // 最后通知刷新
        notifyDataSetChanged();
      }
    };
  }

  private class DepartmentViewHolder {
    LinearLayout rootView;
    ImageView iconView;
    TextView nameView;
    ImageView arrowView;
  }
}
