/*
 * Shows the contact tree for single selection. It loads the server tree into the flat treeNodes
 * list and displays only its first node. The click listener expands or collapses rows by editing
 * the adapter's node list in place, while a click on a node without children reports that node's
 * id, name and type to the view. Clicks before a non-empty tree has loaded are ignored.
 */
package com.bridedor.huibangong.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ContactTreeContract.ContactPresenter;
import com.bridedor.huibangong.contract.ContactTreeContract.ContactTreeView;
import com.bridedor.huibangong.model.bean.ContactTreeOriBean;
import com.bridedor.huibangong.model.bean.ContactTreeShowBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactTreePresenter extends BasePresenter<ContactTreeView> implements ContactPresenter {
    private UserPreferences preferences;
    private List<ContactTreeShowBean> treeNodes;

    public ContactTreePresenter(ContactTreeView view) {
        this.attachView(view);
        this.preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadContactTree() {
        // The URL is built only for the log line; the request itself goes through getContactsTree.
        String url = this.preferences.getServerUrl() + "/sys/contacts/contactsTree.do";
        LogUtils.logInfo("getContactsTree----url=" + url);
        this.mServerApi.getContactsTree().subscribe(new BaseObjectObserver(this.getView()) {
            @Override
            public void onSuccess(Object obj_data) {
                super.onSuccess(obj_data);
                handleTree((ContactTreeOriBean) obj_data);
            }

            public void handleTree(ContactTreeOriBean contactTreeBean) {
                List<ContactTreeShowBean> showList = new ArrayList<>();
                // Parsing begins at the root's treeId with level 1. Only the first node becomes
                // visible, so the tree starts as a single row.
                treeNodes = ContactTreeOriBean.parseContactTree(contactTreeBean.nodes.treeId, 1, contactTreeBean.nodes.children);
                if (treeNodes.size() != 0) {
                    showList.add(treeNodes.get(0));
                    getView().getTreeAdapter().addNodes(showList);
                }
            }
        });
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
                if (treeNodes == null || treeNodes.size() == 0) {
                    return;
                }
                List<ContactTreeShowBean> showList = getView().getTreeAdapter().getNodes();
                ContactTreeShowBean node = showList.get(position);
                if (node.hasChildren) {
                    if (node.expanded) {
                        node.expanded = false;
                        List<ContactTreeShowBean> deleteItems = new ArrayList<>();
                        // Removes the run of rows after the clicked one that sit at a deeper level
                        // and marks each collapsed, so they reopen closed. For example, a level-1
                        // node followed by rows of levels 2, 3, 1 loses the two deeper rows.
                        int i = position + 1;
                        while (i < showList.size() && node.level < showList.get(i).level) {
                            showList.get(i).expanded = false;
                            deleteItems.add(showList.get(i));
                            i++;
                        }
                        showList.removeAll(deleteItems);
                        getView().getTreeAdapter().notifyDataSetChanged();
                    } else {
                        // expanded is set before the search, so a node with hasChildren but no
                        // matching entries is still marked expanded. Each child found in treeNodes
                        // is inserted at position + 1, position + 2, and so on, in list order.
                        node.expanded = true;
                        int perPosNeedToShow = 1;
                        for (int j = 0; j < treeNodes.size(); j++) {
                            ContactTreeShowBean tempNode = treeNodes.get(j);
                            if (tempNode.parentTreeId == showList.get(position).treeId) {
                                showList.add(position + perPosNeedToShow, tempNode);
                                perPosNeedToShow++;
                            }
                        }
                        getView().getTreeAdapter().notifyDataSetChanged();
                    }
                } else {
                    // Nodes without children are handed to the view instead of being expanded.
                    getView().onNodeSelected(node.nodeId, node.nodeName, node.nodeType);
                }
            }
        };
    }
}
