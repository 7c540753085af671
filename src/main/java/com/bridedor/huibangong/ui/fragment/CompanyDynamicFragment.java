/*
 * Shows a paged list of company news items of one dynamicType, with pull-to-refresh and automatic
 * load-more. loadList asks the presenter for the current page of that type. Results come back
 * through onDataLoaded, onLoadMoreFinished, incrementPage and hideLoadingDialog, and getAdapter
 * exposes the NoticeAdapter. A refresh resets page to 1 and only incrementPage advances it, so a
 * load-more repeats the same page until incrementPage has been called.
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
import com.bridedor.huibangong.contract.DynamicContract;
import com.bridedor.huibangong.presenter.DynamicListPresenter;
import com.bridedor.huibangong.ui.adapter.NoticeAdapter;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

/*
  公司动态列表视图：实现分页读取数据
 */
public class CompanyDynamicFragment extends BaseFragment implements DynamicContract.DynamicContractView {

    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    /*loadmore容器*/
    private LoadMoreListViewContainer loadMoreContainer;

    /**
     * Read from the arguments in initListeners, then passed to NoticeAdapter and to every list
     * request.
     */
    private int dynamicType;

    //当前请求的页数
    private int page = 1;


    @Override
    protected DynamicContract.DynamicContractPresenter createPresenter() {
        return new DynamicListPresenter(this);
    }

    public static Fragment newInstance(int dynamicType) {
        CompanyDynamicFragment frag = new CompanyDynamicFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in initListeners.
        args.putInt("input_dynamic_type", dynamicType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void initVariables() {
        // Starts the analytics session; it is paired with MobclickAgent.onPause in onPaused.
        MobclickAgent.onResume(this.getContext());
    }

    @Override
    protected void onPaused() {
        MobclickAgent.onPause(this.getContext());
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        //获取dynamicType，根据type去调用presenter的响应函数，来决定获取什么数据
        dynamicType = getArguments().getInt("input_dynamic_type");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_dynamic_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        initListView(view);

        initRefresh(view);

        initLoadMore(view);

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first load happens in lazyLoad rather than initViews, and the loading dialog stays
        // up until hideLoadingDialog.
        showLoadingDialog(null);
        //第一次chushi
        loadList();
    }

    private void initListView(View view) {

        listView = findViewFromView(view, R.id.lv_ContentList);
        // dynamicType is handed to the adapter here, so it must already have been read from the
        // arguments, or the adapter receives 0.
        listView.setAdapter(new NoticeAdapter(mActivity, dynamicType));

    }

    private void initRefresh(View view) {
        refreshLayout = findViewFromView(view, R.id.fl_PullToRefresh);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list itself is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            /*刷新请求重置为第一次请求*/
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadList();
            }
        });
    }

    private void initLoadMore(View view) {

        //loadMore执行的代码
        loadMoreContainer = findViewFromView(view, R.id.view_LoadMoreContainer);

        loadMoreContainer.setShowLoadingForFirstPage(true);

        loadMoreContainer.setAutoLoadMore(true);
        //设置加载更多监听器
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                // page is not changed here; the request uses whatever value incrementPage last
                // left.
                loadList();
            }
        });

    }

    @Override
    public CommonAdapter getAdapter() {
        ListAdapter adapter = listView.getAdapter();

        // A list with a footer returns a HeaderViewListAdapter, so the NoticeAdapter is unwrapped
        // before the cast.
        if (adapter instanceof HeaderViewListAdapter) {
            return (CommonAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (CommonAdapter) adapter;
    }

    @Override
    public boolean hideLoadingDialog() {
        // The refresh header is completed only when the base class reports that it closed a
        // dialog.
        if (super.hideLoadingDialog()) {
            refreshLayout.refreshComplete();
            return true;
        }
        return false;
    }

    @Override
    public void onDataLoaded(boolean isEmpty, boolean goonRequest) {
        // Passes the empty and more-data flags to the container, which updates its footer and
        // decides whether load-more may fire again.
        loadMoreContainer.loadMoreFinish(isEmpty, goonRequest, 0);
    }

    @Override
    public void onLoadMoreFinished() {
        // Puts the footer into its load error state with code 0 and no message; page is left
        // unchanged.
        loadMoreContainer.loadMoreError(0, null);
    }

    @Override
    public void incrementPage() {
        // This is the only place page grows: once page 1 is accepted, the next request asks for
        // page 2.
        page++;
    }

    private void loadList() {
        //发送通知列表请求
        ((DynamicContract.DynamicContractPresenter) getPresenter()).loadDynamicList(dynamicType, page);
    }
}
