/*
 * Backs a contact picker with an organisation tree and a keyword search. The tree loads into the
 * flat treeNodes list, and at first only its first node is shown. A tree click expands or
 * collapses rows by editing the adapter's getNodes list in place and refreshing it, while a leaf
 * click sets the row's checkbox. Search results are stored so a search click can resolve a row
 * position to a contact and toggle it in pickedContacts. getPickedContacts hands out that set as
 * the live field.
 */
package com.bridedor.huibangong.presenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ContactPickContract;
import com.bridedor.huibangong.model.bean.ContactSearchListBean;
import com.bridedor.huibangong.model.bean.ContactTreeOriBean;
import com.bridedor.huibangong.model.bean.ContactTreeShowBean;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactPickerPresenter extends BasePresenter<ContactPickContract.View> implements ContactPickContract.Presenter {
    private UserPreferences preferences;
    /**
     * Null until the tree loads. Expansion searches it for children by parentTreeId.
     */
    private List<ContactTreeShowBean> treeNodes;
    private HashSet<ContactsBean> pickedContacts;
    /**
     * Created empty and added to nowhere in this class. getDisabledContacts returns the field
     * itself.
     */
    private HashSet<ContactsBean> disabledContacts;
    private ContactSearchListBean searchResult;

    public ContactPickerPresenter(ContactPickContract.View view) {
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
                // Parsing starts at the root's treeId with level 1. Only the first parsed node is
                // added as a visible row, so the tree opens showing just that row.
                treeNodes = ContactTreeOriBean.parseContactTree(contactTreeBean.nodes.treeId, 1, contactTreeBean.nodes.children);
                if (treeNodes.size() != 0) {
                    List<ContactTreeShowBean> showList = new ArrayList<>();
                    showList.add(treeNodes.get(0));
                    getView().getTreeAdapter().addNodes(showList);
                    // The adapter also gets the full node list, which its rows are drawn from.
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
                // Kept so the search click listener can map row positions to contacts. The adapter
                // is given the same contacts list.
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
                // Rows come from getNodes, and position indexes into that list.
                List<ContactTreeShowBean> showList = getView().getTreeAdapter().getNodes();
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
                        // Children are inserted right after the clicked row in treeNodes order:
                        // the first at position + 1, the next at position + 2, and so on. With
                        // fastCheckDepartment set, only nodes of type 4 qualify. expanded turns
                        // true only when at least one child was inserted.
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
                    CheckBox itemSelected = (CheckBox) itemView.findViewById(R.id.cb_ItemSelected);
                    ContactsBean thePerson = new ContactsBean(node.nodeName, node.nodeId);
                    // The adapter keeps people and departments alike in pickedContacts. The box is
                    // checked when the contact is absent from it; the box's own listener changes
                    // the set.
                    itemSelected.setChecked(!pickedContacts.contains(thePerson));
                }
            }
        };
    }

    @Override
    public AdapterView.OnItemClickListener createSearchClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
                // Ignores clicks before a search result has arrived or when it holds no contacts.
                if (searchResult == null || searchResult.contacts.size() == 0) {
                    return;
                }
                CheckBox itemSelected = (CheckBox) itemView.findViewById(R.id.cb_ItemSelected);
                ContactsBean bean = searchResult.contacts.get(position);
                // Checkbox and set are changed together. A picked contact is unchecked and
                // removed; any other is checked and added.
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
        // Returns the field itself, so changes made by the caller or the adapter show up here.
        return this.pickedContacts;
    }

    @Override
    public HashSet<ContactsBean> getDisabledContacts() {
        return this.disabledContacts;
    }
}
