/*
 * Renders contact tree rows (departments and people) as a flat list, indenting each row by its
 * level, and gives each row a checkbox bound to a selection set that the caller passes in. Rows
 * are appended through addNodes and dropped through clearNodes. getView styles each row and
 * attaches a listener that keeps the shared set at one entry or none. Every change refreshes the
 * list, so every checkbox redraws from the set. The set is held by reference, so the caller sees
 * the current choice without a getter.
 */
package com.bridedor.huibangong.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.ContactTreeShowBean;
import com.bridedor.huibangong.model.bean.ContactsBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactSelectAdapter extends BaseAdapter {
  /**
   * Left padding per tree level, 15dp converted to pixels.
   */
  private final int indentWidth;

  private LayoutInflater inflater;

  // 当前正在显示的节点
  private List<ContactTreeShowBean> nodes;

  private List<ContactTreeShowBean> allNodes;

  /**
   * 表示当前已选择的节点
   */
  private HashSet<ContactsBean> selectedContacts;

  private HashSet<ContactsBean> candidateContacts;
  private int whiteColor;
  private int lightGrayColor;

  public ContactSelectAdapter(Context ctx, HashSet<ContactsBean> selectedContacts,
      HashSet<ContactsBean> candidateContacts) {
    indentWidth = ViewUtils.dpToPx(ctx, 15.0F);
    inflater = LayoutInflater.from(ctx);
    nodes = new ArrayList<>();
    this.selectedContacts = selectedContacts;
    this.candidateContacts = candidateContacts;

    Resources resources = ctx.getResources();
    whiteColor = resources.getColor(R.color.globalDefaultWhite);
    lightGrayColor = resources.getColor(R.color.bgDefaultLightGray);
  }

  /**
   * Appends to the shown rows rather than replacing them, so a caller that wants a fresh list
   * calls clearNodes first. A null argument only triggers a refresh.
   */
  public void addNodes(List<ContactTreeShowBean> nodes) {
    if (nodes != null) {
      this.nodes.addAll(nodes);
    }
    notifyDataSetChanged();
  }

  public void clearNodes() {
    nodes.clear();
    notifyDataSetChanged();
  }

  public void setAllNodes(List<ContactTreeShowBean> allNodes) {
    this.allNodes = allNodes;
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
    ContactSelectViewHolder viewHolder;
    // Only a new row inflates the layout and looks up its child views. A recycled row reuses the
    // holder stored in its tag.
    if (convertView == null) {
      viewHolder = new ContactSelectViewHolder();
      convertView = inflater.inflate(R.layout.item_list_contact_select_tree, null);

      viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_RootView);
      viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_ItemIcon);
      viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_ItemName);
      viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_ItemSelected);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ContactSelectViewHolder) convertView.getTag();
    }

    final ContactTreeShowBean node = nodes.get(position);
    // 根据是人员还是部门来设置对应的样式
    final int level = node.level;
    // Indent is indentWidth × level, so level 0 has no indent and level 3 is 45dp.
    viewHolder.rootView.setPadding(indentWidth * level, 0, 0, 0);
    viewHolder.nameView.setText(node.nodeName);
    // Departments at levels 1 to 3 get a level-specific icon and a white background. At other
    // levels the icon is not set here. Person rows get the avatar icon and a light gray
    // background.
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
          break;
      }

      viewHolder.rootView.setBackgroundColor(whiteColor);
    } else {
      viewHolder.iconView.setImageResource(R.drawable.ic_contact_tree_person_avatar);
      viewHolder.rootView.setBackgroundColor(lightGrayColor);
    }

    // step1 设置当前节点的复选框选中状态
    final ContactsBean contactNode = new ContactsBean(node.nodeName, node.nodeId);
    // The listener is detached before setChecked so that restoring a recycled row's state does not
    // fire the listener left over from its previous node and rewrite the selection set.
    viewHolder.checkBox.setOnCheckedChangeListener(null);
    // A new ContactsBean is built from name and id, so the match against the stored entry depends
    // on ContactsBean's equals and hashCode.
    viewHolder.checkBox.setChecked(selectedContacts.contains(contactNode));
    // step2 设置复选框点击事件用于更新选择状态集合
    viewHolder.checkBox.setOnCheckedChangeListener(createCheckedListener(node));

    return convertView;
  }

  /**
   * Builds the listener for one row. If the set is empty, ticking adds this node. Otherwise the
   * set is cleared first, so ticking B while A is held leaves only B, and unticking leaves the set
   * empty.
   */
  private CompoundButton.OnCheckedChangeListener createCheckedListener(final ContactTreeShowBean node) {
    return new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ContactsBean contactNode = new ContactsBean(node.nodeName, node.nodeId);
        if (selectedContacts.isEmpty()) {
          if (isChecked) {
            selectedContacts.add(contactNode);
          } else {
            selectedContacts.remove(contactNode);
          }
          notifyDataSetChanged();
        } else {
          selectedContacts.clear();
          if (isChecked) {
            selectedContacts.add(contactNode);
          } else {
            selectedContacts.remove(contactNode);
          }
        }
        // The refresh redraws every visible checkbox from the set, which unticks the row chosen
        // before.
        notifyDataSetChanged();
      }
    };
  }

  private class ContactSelectViewHolder {
    LinearLayout rootView;
    ImageView iconView;
    TextView nameView;
    CheckBox checkBox;
  }
}
