/*
 * Shows a paged notice list of one dynamicType with pull-to-refresh, automatic load-more and a
 * mark-all-read action. loadList and requestPage each ask the presenter for a page of notices and
 * then call notifyDataSetChanged on the adapter. Results come back through onDataLoaded,
 * onLoadMoreFinished, incrementPage and hideLoadingDialog. page resets to 1 on refresh and grows
 * only in incrementPage. newInstance also writes the new fragment, the user preferences and the
 * user id into static fields, so those hold the values of the latest call for every instance.
 */
package com.bridedor.huibangong.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.DynamicContract;
import com.bridedor.huibangong.preferences.UserPreferences;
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

public class DynamicReadFragment extends BaseFragment implements DynamicContract.DynamicContractView {

    //用户偏好设置
    private static UserPreferences preferences;
    /**
     * Static and set in newInstance, so each call overwrites it for all instances.
     */
    private static String userId;

    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    /*loadmore容器*/
    private LoadMoreListViewContainer loadMoreContainer;
    private TextView markReadView;

    /**
     * Static reference to the most recently created fragment, replaced by each newInstance call.
     */
    private static DynamicReadFragment instance;

    private int dynamicType;

    private NoticeAdapter adapter;

    //当前请求的页数
    private int page = 1;

    @Override
    protected DynamicContract.DynamicContractPresenter createPresenter() {
        return new DynamicListPresenter(this);
    }

    public static Fragment newInstance(int dynamicType, Context context) {
        instance = new DynamicReadFragment();
        Bundle args = new Bundle();
        args.putInt("input_dynamic_type", dynamicType);
        instance.setArguments(args);
        // preferences and userId are read through the context passed to newInstance, before the
        // fragment is attached.
        preferences = UserPreferences.getInstance(context);
        userId = preferences.getUserId();
        return instance;
    }

    @Override
    protected void initVariables() {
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
        return R.layout.fragment_company_dynamic_list2;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // initListView sets the adapter field that loadList and requestPage use, so it must run
        // before any load; it also needs dynamicType to have been read already.
        initListView(view);
        initRefresh(view);
        initLoadMore(view);
        initMarkRead(view);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first load happens in lazyLoad, and the loading dialog stays up until
        // hideLoadingDialog.
        showLoadingDialog(null);
        //第一次chushi
        loadList();
    }

    private void initListView(View view) {
        //newsitem和listview绑定
        listView = findViewFromView(view, R.id.lv_ContentList);
        // Kept in a field so loadList and requestPage can notify it.
        adapter = new NoticeAdapter(mActivity, dynamicType);
        listView.setAdapter(adapter);
    }

    private void initRefresh(View view) {
        refreshLayout = findViewFromView(view, R.id.fl_PullToRefresh);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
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

    private void initMarkRead(View view) {
        // Tapping this view sends markAllRead for this fragment's dynamicType; nothing here
        // reloads the list afterwards.
        markReadView = findViewFromView(view, R.id.tv_InBoxUneditFlagRead);
        markReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DynamicContract.DynamicContractPresenter) getPresenter()).markAllRead(dynamicType);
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
                // page is not changed here; the request uses the value that incrementPage last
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
        // Puts the footer into its load error state with code 0 and no message; page stays the
        // same.
        loadMoreContainer.loadMoreError(0, null);
    }

    @Override
    public void incrementPage() {
        // This is the only place page grows: once page 1 is accepted, the next load-more requests
        // page 2.
        page++;
    }

    private void loadList() {
        //发送通知列表请求: 参数，类型，第几页
        ((DynamicContract.DynamicContractPresenter) getPresenter()).loadNoticeList(dynamicType, page);
        // The adapter is notified right after the request is sent, so the list redraws with
        // whatever data the adapter holds at that moment.
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads page pageNum of the given type, independent of this fragment's own dynamicType and
     * page, and leaves the page field unchanged.
     */
    public void requestPage(int type, int pageNum) {
        ((DynamicContract.DynamicContractPresenter) getPresenter()).loadNoticeList(type, pageNum);
        // As in loadList, the adapter is notified straight after the request, with the data it
        // holds at that moment.
        adapter.notifyDataSetChanged();
    }
}
