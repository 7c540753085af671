/*
 * Shows the contact tree as a list and handles taps on its nodes, either picking a person or
 * opening that person's profile. The ListView gets one ContactTreeAdapter2, which starts empty.
 * The presenter reaches that adapter through getTreeAdapter, and it also supplies the click
 * listener. onNodeSelected receives the id, name and type of a tapped node. A select flag stored
 * in the arguments decides what happens to a person: in pick mode the person goes to a parent
 * ContactPickerFragment and to a hosting ContactsTreeActivity, and otherwise the profile screen
 * opens.
 */
package com.bridedor.huibangong.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.ContactTreeContract.ContactPresenter;
import com.bridedor.huibangong.contract.ContactTreeContract.ContactTreeView;
import com.bridedor.huibangong.model.bean.ContactTreeShowBean;
import com.bridedor.huibangong.presenter.ContactTreePresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.activity.ContactsTreeActivity;
import com.bridedor.huibangong.ui.adapter.ContactTreeAdapter2;
import com.bridedor.huibangong.ui.dialog.ContactPickerFragment;
import com.umeng.analytics.MobclickAgent;

public class ContactListFragment extends BaseFragment implements ContactTreeView {

    private ListView                listView;
    /**
     * Pick mode flag, read from the arguments in initListeners; Bundle.getBoolean gives false when
     * the key is absent.
     */
    private boolean selectEnable;

    /**
     * The flag is stored in the fragment arguments rather than a field, so it survives when the
     * system recreates the fragment.
     */
    public static ContactListFragment newInstance(boolean selectEnable) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle                  args     = new Bundle();
        args.putBoolean("input_select_enable", selectEnable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initVariables() {
        // Starts the analytics page session; onPaused closes it with the matching onPause call.
        MobclickAgent.onResume(getContext());
    }
    @Override
    protected void onPaused() {
        MobclickAgent.onPause(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The key must match the one written by newInstance, and getArguments is null unless the
        // fragment was built with arguments.
        selectEnable = getArguments().getBoolean("input_select_enable");
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        bindViews(view);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showLoadingDialog(null);
        ((ContactPresenter) getPresenter()).loadContactTree();
        // The listener is built by the presenter, so the presenter maps each list position to a
        // node.
        listView.setOnItemClickListener(((ContactPresenter) getPresenter()).createItemClickListener());// 设置列表点击事件
    }


    @Override
    public ContactTreeAdapter2 getTreeAdapter() {
        // When headers or footers are added, ListView wraps the adapter in a
        // HeaderViewListAdapter, so the wrapped one is unwrapped here; either way the instance set
        // in bindViews is returned.
        ListAdapter adapter = listView.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? (ContactTreeAdapter2) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : (ContactTreeAdapter2) adapter;
    }

    @Override
    public void onNodeSelected(String userId, String userName, int userType) {
        // Only person nodes are acted on; any other node type shows a toast naming the node.
        if (userType == ContactTreeShowBean.NODE_TYPE_PERSON) {
            // The two checks are independent, so with both a picker parent and a
            // ContactsTreeActivity host, both receive the same id and name; instanceof already
            // rejects null.
            if (selectEnable) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment instanceof ContactPickerFragment)
                    ((ContactPickerFragment) parentFragment).deliverResult(userId, userName);
                FragmentActivity activity = getActivity();
                if (activity instanceof ContactsTreeActivity)
                    ((ContactsTreeActivity) activity).setSelectedUser(userId, userName);
            } else
                ActivityNavigator.startUserInfoActivity(getActivity(), userId);
        } else
            showToast(userName + "部门下无编制人员");
    }

    @Override
    protected ContactPresenter createPresenter() {
        return new ContactTreePresenter(this);
    }

    private void bindViews(View view) {
        listView = findViewFromView(view, R.id.lv_ContentList);    // 给listView设置adapter
        // The adapter starts with null data. getTreeAdapter exposes this same instance so it can be
        // filled later.
        listView.setAdapter(new ContactTreeAdapter2(getActivity(), null));
    }

}
