/*
 * Loads the contact tree from the server API, flattens it into ContactTreeShowBean display nodes
 * and hands them to the view's tree adapter. getItemClickListener supplies a separate click
 * listener, which reads the clicked item from the adapter and reports its name and id to the view.
 * The two halves share no state: the listener never reads contactNodes, only the adapter's items.
 */
package com.bridedor.huibangong.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ContactSelectContract;
import com.bridedor.huibangong.model.bean.ContactTreeOriBean;
import com.bridedor.huibangong.model.bean.ContactTreeShowBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.List;

/**
 * Presenter for picking a contact from the tree. The picked node's name and id are handed back to
 * the view.
 */
public class DepartRadioSelectPresenter extends BasePresenter<ContactSelectContract.View> implements ContactSelectContract.Presenter {

    private UserPreferences preferences;
    public DepartRadioSelectPresenter(ContactSelectContract.View view) {
        // The view is attached first because both callbacks go through getView().
        attachView(view);
        preferences=UserPreferences.getInstance(view.getContext());
    }


    @Override
    public void loadContactTree() {
        // The reply arrives through a BaseObjectObserver built with the view, and its onSuccess
        // forwards to the helper below.
        mServerApi.getContactsTree().subscribe(new BaseObjectObserver<ContactTreeOriBean>(getView()) {

            @Override
            public void onSuccess(ContactTreeOriBean contactTreeOriBean) {
                handleContactTree(contactTreeOriBean);
            }
            public  void handleContactTree(ContactTreeOriBean contactTreeOriBean){
                super.onSuccess(contactTreeOriBean);
                // Display nodes are built from the root's children. The root itself is passed only
                // by its treeId, together with 1.
                contactNodes = ContactTreeOriBean.parseContactTree(contactTreeOriBean.nodes.treeId, 1,  contactTreeOriBean.nodes.children);
                // An empty result leaves the adapter's existing nodes in place.
                if (contactNodes.size() != 0){
                    getView().getTreeAdapter().setAllNodes(contactNodes);
                }

            }
        });
    }

    /**
     * Null until the first successful reply, then replaced on each reload.
     */
    private List<ContactTreeShowBean> contactNodes;

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        // Each call returns a new listener; none is cached.
        return  new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cast requires the adapter to hold ContactTreeShowBean items. Every clicked
                // row is reported, whatever its depth.
                ContactTreeShowBean node = (ContactTreeShowBean) parent
                        .getItemAtPosition(position);

                // The view receives the name first, then the id.
                getView().onContactSelected(node.nodeName, node.nodeId);
            }

        };
    }
}
