/*
 * Shows the approval log of one step and flow in a ListView. newInstance packs the three ids into
 * the arguments bundle, and initListeners copies them into fields. lazyLoad shows a loading dialog
 * and asks an ApprovalLogPresenter to load the log for stepId and flowId. The presenter reaches
 * the list's adapter through getAdapter. Analytics session calls are paired across initVariables
 * and onPaused.
 */
package com.bridedor.huibangong.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.ListContract;
import com.bridedor.huibangong.presenter.ApprovalLogPresenter;
import com.bridedor.huibangong.ui.adapter.ApprovalLogAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * A list screen for one step or flow. The list presenter fills the adapter returned by
 * getAdapter.
 */
public class CommonListFragment extends BaseFragment implements ListContract.ListView2 {

    private ListView listView;

    private String stepId;
    private String flowId;
    private String messageId;

    /**
     * The bundle keys here must match the ones initListeners reads back, or the fields stay null.
     */
    public static Fragment newInstance(String stepId, String flowId, String messageId) {
        CommonListFragment fragment = new CommonListFragment();
        Bundle args = new Bundle();
        args.putString("input_step_id", stepId);
        args.putString("input_flow_id", flowId);
        args.putString("input_message_id", messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initVariables() {
        // Opens the analytics session for this screen; onPaused closes it with the matching
        // onPause call.
        MobclickAgent.onResume(getContext());
    }

    @Override
    protected void onPaused() {
        MobclickAgent.onPause(getContext());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Reads the ids stored by newInstance, so lazyLoad can only send them after this has run.
        Bundle args = getArguments();
        stepId = args.getString("input_step_id");
        flowId = args.getString("input_flow_id");
        messageId = args.getString("input_message_id");
    }

    @Override
    protected ListContract.ListPresenter createPresenter() {
        return new ApprovalLogPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initListView(view);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Unlike the approval fragment, loadApprovalLog is called even when stepId or flowId are empty.
        showLoadingDialog(null);
        ((ListContract.ListPresenter) getPresenter()).loadApprovalLog(stepId, flowId);
    }

    private void initListView(View view) {
        // listView must be assigned here before anything calls getAdapter, which reads from it.
        listView = findViewFromView(view, R.id.lv_ContentList);
        ApprovalLogAdapter adapter = new ApprovalLogAdapter(mActivity);
        listView.setAdapter(adapter);
    }

    @Override
    public CommonAdapter getAdapter() {
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added, so the wrapper is unwrapped to return the adapter set in initListView.
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (CommonAdapter) ((HeaderViewListAdapter)adapter).getWrappedAdapter();
        } else {
            return (CommonAdapter) adapter;
        }
    }

}
