/*
 * Backs a multi-select contact picker that offers an organisation tree and a keyword search.
 * Loading parses the server tree into the flat treeNodes list, shows only its first node, and
 * hands the full list to the adapter. The tree click listener then expands or collapses rows by
 * editing the adapter's visible list in place and refreshing it. Search results are kept in
 * searchResult so a search click can map a row position to a contact and toggle it in
 * pickedContacts. getSelectedSearchContacts builds its answer from disabledContacts, skipping
 * nodes that lie under an already collected node.
 */
package com.bridedor.huibangong.presenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ContactsSelectContract.ContactMultiPickerContract;
import com.bridedor.huibangong.contract.ContactsSelectContract.ContactMultiPickerView;
import com.bridedor.huibangong.model.bean.ContactSearchListBean;
import com.bridedor.huibangong.model.bean.ContactTreeOriBean;
import com.bridedor.huibangong.model.bean.ContactTreeShowBean;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactMultiPickerPresenter extends BasePresenter<ContactMultiPickerView> implements ContactMultiPickerContract {
    private UserPreferences preferences;
    /**
     * Flat node list in the order parseContactTree returns it. Expansion looks up children here by
     * parentTreeId. Null until the tree loads.
     */
    private List<ContactTreeShowBean> treeNodes;
    /**
     * Membership tests in the click listeners build fresh ContactsBean objects from a node's name
     * and id, so both sets depend on ContactsBean equality to match them.
     */
    private HashSet<ContactsBean> pickedContacts;
    private HashSet<ContactsBean> disabledContacts;
    private ContactSearchListBean searchResult;

    public ContactMultiPickerPresenter(ContactMultiPickerView view) {
        this.attachView(view);
        this.preferences = UserPreferences.getInstance(view.getContext());
        this.pickedContacts = new HashSet<>();
        this.disabledContacts = new HashSet<>();
    }

    @Override
    public void loadContactTree() {
        this.mServerApi.getContactsTree().subscribe(new BaseObjectObserver(this.getView()) {
            @Override
            public void onSuccess(Object obj_data) {
                super.onSuccess(obj_data);
                handleTree((ContactTreeOriBean) obj_data);
            }

            public void handleTree(ContactTreeOriBean contactTreeBean) {
                // Parsing starts from the root's treeId at level 1. Only the first parsed node
                // becomes a visible row, so the tree opens as a single row.
                treeNodes = ContactTreeOriBean.parseContactTree(contactTreeBean.nodes.treeId, 1, contactTreeBean.nodes.children);
                if (treeNodes.size() != 0) {
                    List<ContactTreeShowBean> showList = new ArrayList<>();
                    showList.add(treeNodes.get(0));
                    getView().getTreeAdapter().addNodes(showList);
                    getView().getTreeAdapter().setAllNodes(treeNodes);
                }
            }
        });
    }

    @Override
    public void searchContact(String keyword) {
        this.mServerApi.searchContact(keyword).subscribe(new BaseObjectObserver(this.getView()) {
            @Override
            public void onSuccess(Object obj_data) {
                super.onSuccess(obj_data);
                handleSearch((ContactSearchListBean) obj_data);
            }

            public void handleSearch(ContactSearchListBean searchList) {
                // Stored so the search click listener can resolve a row position to a contact. The
                // adapter receives this same contacts list.
                searchResult = searchList;
                getView().getSearchAdapter().addDatas(searchList.contacts);
            }
        });
    }

    @Override
    public AdapterView.OnItemClickListener createTreeClickListener(final boolean fastCheckDepartment) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
                // Clicks are ignored until a non-empty tree has loaded, because expansion reads
                // treeNodes.
                if (treeNodes == null || treeNodes.size() == 0) {
                    return;
                }
                // Rows come from getVisibleNodes, and position indexes into that list.
                List<ContactTreeShowBean> showList = getView().getTreeAdapter().getVisibleNodes();
                ContactTreeShowBean node = showList.get(position);
                if (node.hasChildren) {
                    if (node.expanded) {
                        node.expanded = false;
                        List<ContactTreeShowBean> deleteItems = new ArrayList<>();
                        // Collapse removes the following rows of a deeper level, and collapses
                        // them too.
                        for (int i = position + 1; i < showList.size() && node.level < showList.get(i).level; i++) {
                            deleteItems.add(showList.get(i));
                            showList.get(i).expanded = false;
                        }
                        showList.removeAll(deleteItems);
                        getView().getTreeAdapter().notifyDataSetChanged();
                    } else {
                        // Children are inserted right after the clicked row in treeNodes order.
                        // perPosNeedToShow starts at 1, so the first child lands at position + 1,
                        // the next at position + 2, and so on. When fastCheckDepartment is set,
                        // only nodes of type 4 are inserted. expanded becomes true only if at
                        // least one child was added.
                        int perPosNeedToShow = 1;
                        for (int j = 0; j < treeNodes.size(); j++) {
                            ContactTreeShowBean tempNode = treeNodes.get(j);
                            if (tempNode.parentTreeId == showList.get(position).treeId
                                    && (!fastCheckDepartment || tempNode.nodeType == 4)) {
                                showList.add(position + perPosNeedToShow, tempNode);
                                node.expanded = true;
                                perPosNeedToShow++;
                            }
                        }
                        getView().getTreeAdapter().notifyDataSetChanged();
                    }
                } else {
                    // A leaf click only sets the row's checkbox. A type 6 node is checked when
                    // absent from pickedContacts; any other type is checked when absent from
                    // disabledContacts. Neither set is changed here.
                    CheckBox itemSelected = (CheckBox) itemView.findViewById(R.id.cb_ItemSelected);
                    ContactsBean thePerson = new ContactsBean(node.nodeName, node.nodeId);
                    if (node.nodeType == 6) {
                        itemSelected.setChecked(!pickedContacts.contains(thePerson));
                    } else {
                        itemSelected.setChecked(!disabledContacts.contains(thePerson));
                    }
                }
            }
        };
    }

    @Override
    public AdapterView.OnItemClickListener createSearchClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
                // Ignores clicks before any search result arrives or when the result holds no
                // contacts.
                if (searchResult == null || searchResult.contacts.size() == 0) {
                    return;
                }
                CheckBox itemSelected = (CheckBox) itemView.findViewById(R.id.cb_ItemSelected);
                ContactsBean bean = searchResult.contacts.get(position);
                // The checkbox and the set change together so they stay in step. A picked contact
                // is unchecked and removed; any other is checked and added.
                if (pickedContacts.contains(bean)) {
                    itemSelected.setChecked(false);
                    pickedContacts.remove(bean);
                } else {
                    itemSelected.setChecked(true);
                    pickedContacts.add(bean);
                }
            }
        };
    }

    @Override
    public HashSet<ContactsBean> getPickedContacts() {
        // Returns the field itself, so callers see and can change the presenter's own selection.
        return this.pickedContacts;
    }

    @Override
    public HashSet<ContactsBean> getDisabledContacts() {
        return this.disabledContacts;
    }

    @Override
    public HashSet<ContactsBean> getSelectedSearchContacts() {
        HashSet<ContactsBean> selectList = new HashSet<>();
        // Zero means no collected ancestor is currently being skipped.
        int lastSelectedId = 0;
        // Walks the flat list in order and needs the tree to be loaded first. Each node found in
        // disabledContacts is collected and its treeId remembered, so the nodes after it that
        // isInsideAncestor ties to that id are skipped. A checked node not in the set resets the
        // marker to 0. For example, a collected department is added once, and the nodes following
        // it beneath it are not added separately.
        for (int i = 0; i < treeNodes.size(); i++) {
            ContactTreeShowBean nowNode = treeNodes.get(i);
            // nodes below an already collected node are skipped
            if (lastSelectedId == 0 || !nowNode.isInsideAncestor("" + lastSelectedId)) {
                ContactsBean nowContact = new ContactsBean(nowNode.nodeName, nowNode.nodeId);
                if (disabledContacts.contains(nowContact)) {
                    lastSelectedId = nowNode.treeId;
                    selectList.add(nowContact);
                } else {
                    lastSelectedId = 0;
                }
            }
        }
        return selectList;
    }
}
