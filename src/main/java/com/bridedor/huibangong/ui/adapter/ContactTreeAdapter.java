/*
 * Shows a contact tree as a flat list of department and person rows, indented by level, with each
 * checkbox tied to two caller-owned sets: selectedUsers for people and selectedGroups for
 * departments. visibleNodes holds the rows shown and grows through addNodes. allNodes, set
 * separately, is the full tree that the check listeners scan. Checking a department selects or
 * clears everything beneath it, and any change then re-evaluates the parent and higher departments
 * before notifyDataSetChanged redraws every row from the sets. setAllNodes must be called before
 * any checkbox can change, because the listeners iterate allNodes.
 */
package com.bridedor.huibangong.ui.adapter;

import android.content.Context;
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

public class ContactTreeAdapter extends BaseAdapter {
    /**
     * Caches a row's views in the convertView tag, so recycled rows skip findViewById.
     */
    private class ContactTreeViewHolder {
        LinearLayout rootView;
        ImageView icon;
        TextView name;
        CheckBox checkBox;
    }

    private List<ContactTreeShowBean> visibleNodes;
    private List<ContactTreeShowBean> allNodes;
    private LayoutInflater inflater;
    /**
     * 15dp converted to pixels. A row's left padding is this value times its level, so level 2
     * gets 30dp.
     */
    private final int indent;
    /**
     * Both sets are held by reference, not copied, so the caller reads the selection straight from
     * them after the user toggles rows.
     */
    private HashSet<ContactsBean> selectedUsers;
    private HashSet<ContactsBean> selectedGroups;
    private int groupBgColor;
    private int personBgColor;

    public ContactTreeAdapter(Context context, HashSet<ContactsBean> selectedUsers, HashSet<ContactsBean> selectedGroups) {
        indent = ViewUtils.dpToPx(context, 15.0F);
        inflater = LayoutInflater.from(context);
        visibleNodes = new ArrayList<>();
        this.selectedUsers = selectedUsers;
        this.selectedGroups = selectedGroups;
        groupBgColor = context.getResources().getColor(R.color.globalDefaultWhite);
        personBgColor = context.getResources().getColor(R.color.bgDefaultLightGray);
    }

    /**
     * Appends without clearing, so repeated calls add rows after the existing ones. A null list
     * only triggers a redraw.
     */
    public void addNodes(List<ContactTreeShowBean> nodes) {
        if (nodes != null)
            this.visibleNodes.addAll(nodes);
        notifyDataSetChanged();
    }

    /**
     * Stored only and not displayed. The check listeners and allDescendantsSelected read it to
     * find a node's descendants and its parent.
     */
    public void setAllNodes(List<ContactTreeShowBean> allNodes) {
        this.allNodes = allNodes;
    }

    public List<ContactTreeShowBean> getVisibleNodes() {
        return visibleNodes;
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    /**
     * Returns no item, so row data is reached through getVisibleNodes by position.
     */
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
        ContactTreeViewHolder holder = null;
        if (convertView == null) {
            holder = new ContactTreeViewHolder();
            convertView = inflater.inflate(R.layout.item_list_contact_select_tree, null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_RootView);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_ItemIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_ItemName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_ItemSelected);
            convertView.setTag(holder);
        } else {
            holder = (ContactTreeViewHolder) convertView.getTag();
        }
        ContactTreeShowBean node = visibleNodes.get(position);
        int level = node.level;
        holder.rootView.setPadding(indent * level, 0, 0, 0);
        holder.name.setText(node.nodeName);
        if (node.nodeType == ContactTreeShowBean.NODE_TYPE_DEPART) { // 部门
            // Only levels 1 to 3 get a department icon. A department at any other level keeps
            // whatever image the row view already had.
            switch (level) {
                case 1:
                    holder.icon.setImageResource(R.drawable.ic_contact_tree_level_one);
                    break;
                case 2:
                    holder.icon.setImageResource(R.drawable.ic_contact_tree_level_two);
                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.ic_contact_tree_level_three);
                    break;
                default:
                    break;
            }
            holder.rootView.setBackgroundColor(groupBgColor);
        } else { // 人员
            holder.icon.setImageResource(R.drawable.ic_contact_tree_person_avatar);
            holder.rootView.setBackgroundColor(personBgColor);
        }
        // A fresh ContactsBean is built from the node's name and id for each lookup, so finding it
        // in a HashSet relies on ContactsBean equals and hashCode rather than on object identity.
        ContactsBean contact = new ContactsBean(node.nodeName, node.nodeId);
        // The old listener is detached before setChecked. Otherwise, restoring the state on a
        // recycled row would fire the previous node's listener and change the selection sets.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (node.nodeType == ContactTreeShowBean.NODE_TYPE_PERSON)
            holder.checkBox.setChecked(selectedUsers.contains(contact));
        else
            holder.checkBox.setChecked(selectedGroups.contains(contact));
        holder.checkBox.setOnCheckedChangeListener(createCheckListener(node));
        return convertView;
    }

    private CompoundButton.OnCheckedChangeListener createCheckListener(final ContactTreeShowBean node) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For a type 6 node only that user toggles. For any other node, the node itself
                // and every deeper node whose ancestors hold its treeId are added or
                // removed together.
                ContactsBean contact = new ContactsBean(node.nodeName, node.nodeId);
                if (node.nodeType == ContactTreeShowBean.NODE_TYPE_PERSON) { // 人员
                    if (isChecked)
                        selectedUsers.add(contact);
                    else
                        selectedUsers.remove(contact);
                } else { // 部门
                    HashSet<ContactsBean> users = new HashSet<>();
                    HashSet<ContactsBean> groups = new HashSet<>();
                    groups.add(contact);
                    for (ContactTreeShowBean descendant : allNodes) {
                        // Example: unchecking department A at level 1 removes A and its level 2
                        // department B from selectedGroups, and B's level 3 people from
                        // selectedUsers, because their ancestors hold A's treeId.
                        if (descendant.level > node.level && descendant.isInsideAncestor("" + node.treeId)) {
                            if (descendant.nodeType == ContactTreeShowBean.NODE_TYPE_PERSON)
                                users.add(new ContactsBean(descendant.nodeName, descendant.nodeId));
                            else
                                groups.add(new ContactsBean(descendant.nodeName, descendant.nodeId));
                        }
                    }
                    if (isChecked) {
                        selectedUsers.addAll(users);
                        selectedGroups.addAll(groups);
                    } else {
                        selectedUsers.removeAll(users);
                        selectedGroups.removeAll(groups);
                    }
                }

                // 修改父级别状态
                HashSet<ContactTreeShowBean> descendants = new HashSet<>();
                // Second pass updates the parent's state and assumes allNodes lists each
                // department before its members, in tree order. Lower-level nodes met before the
                // parent that hold the current node among their ancestors are collected as higher
                // departments. On uncheck, the parent and those departments leave selectedGroups.
                // On check, the scan continues past the parent. An unselected person stops it
                // without changes. Reaching a node shallower than the current node selects the
                // parent, plus each higher department whose people are all selected. The end of
                // allNodes counts as such a node, through one shallowest node added after them.
                ContactsBean parent = null;
                // A copy is scanned so that the appended marker node never enters allNodes itself.
                List<ContactTreeShowBean> scanned = new ArrayList<>(allNodes);
                scanned.add(new ContactTreeShowBean(null, null, 0, Integer.MIN_VALUE, Integer.MIN_VALUE,
                        "", -1, false));
                whileLoop:
                for (ContactTreeShowBean curNode : scanned) {
                    // The parent is the node whose treeId equals this node's parentTreeId. Nodes
                    // met before it are candidates for higher departments, and nodes after it are
                    // the parent's members.
                    if (curNode.treeId == node.parentTreeId) { // 父级部门
                        parent = new ContactsBean(curNode.nodeName, curNode.nodeId);
                        if (isChecked) // 选中时继续检查父级下的其他成员
                            continue;
                        selectedGroups.remove(parent);
                        // 取消父级及其上级部门的选中
                        for (ContactTreeShowBean descendant : descendants) {
                            selectedGroups.remove(new ContactsBean(descendant.nodeName, descendant.nodeId));
                        }
                        break whileLoop;
                    } else {
                        if (parent == null) { // 收集父级之上包含当前节点的部门
                            // level < node.level - 1 picks departments at least two levels up,
                            // above the parent. For a level 3 node with a level 2 parent, only
                            // ancestors at level 1 or lower are collected.
                            if (curNode.level < node.level - 1 && node.isInsideAncestor("" + curNode.treeId))
                                descendants.add(curNode);
                        } else {
                            // Worked case: checking person P at level 3 under department D at
                            // level 2 scans D, then the nodes after it. When a node at level 2 or
                            // lower is reached, every person met in between was selected, so D
                            // joins selectedGroups.
                            if (curNode.level < node.level) { // 已离开父级部门，其下人员均已选中
                                selectedGroups.add(parent);
                                // 上级部门下的人员全部选中时一并选中
                                for (ContactTreeShowBean descendant : descendants) {
                                    if (allDescendantsSelected(descendant))
                                        selectedGroups.add(new ContactsBean(descendant.nodeName, descendant.nodeId));
                                }
                                break whileLoop;
                            } else { // 父级下有未选中的人员则停止
                                ContactsBean curContact = new ContactsBean(curNode.nodeName, curNode.nodeId);
                                // Only people can stop the scan. Nested departments under the
                                // parent are passed over, and their people are still checked as
                                // the scan reaches them.
                                if (curNode.nodeType == ContactTreeShowBean.NODE_TYPE_PERSON && !selectedUsers.contains(curContact))
                                    break whileLoop;
                            }
                        }
                    }
                }
                // Redraws all rows, because one toggle can change the check state of the parent,
                // the higher departments and every descendant.
                notifyDataSetChanged();
            }
        };
    }

    // 部门下的全部人员都已选中时返回 true
    private boolean allDescendantsSelected(ContactTreeShowBean department) {
        // Scans all of allNodes for people deeper than the department whose ancestors include its
        // treeId. A department with no people under it returns true, so it counts as fully
        // selected.
        for (ContactTreeShowBean node : allNodes) {
            if (node.level > department.level && node.nodeType == ContactTreeShowBean.NODE_TYPE_PERSON) {
                if (node.isInsideAncestor("" + department.treeId)) {
                    ContactsBean leaf = new ContactsBean(node.nodeName, node.nodeId);
                    if (!selectedUsers.contains(leaf))
                        return false;
                }
            }
        }
        return true;
    }
}
