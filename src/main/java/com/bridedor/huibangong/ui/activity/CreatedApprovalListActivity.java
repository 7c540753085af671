/*
 * Holds one shared pageIndex that four paths read when they call loadPage or searchApprovals: the
 * first visibility, pull-to-refresh, automatic load-more and a RESULT_OK for request 10001. Text
 * edits reset the index before searching. The presenter fills the adapter returned by getAdapter
 * and reports back through setListState, onLoadFailed and onLoadFinished. Stopping the refresh
 * header and the search spinner is tied to hideLoadingDialog succeeding.
 */
package com.bridedor.huibangong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.LoadingContract;
import com.bridedor.huibangong.presenter.CreatedApprovalPresenter;
import com.bridedor.huibangong.ui.adapter.CreatedApprovalAdapter;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

/**
 * List of approvals the user started, with pull-to-refresh, automatic load-more and live search.
 * The presenter drives paging through loadPage and onLoadFinished().
 */
public class CreatedApprovalListActivity extends BaseActivity implements LoadingContract.View {
    private EditText searchEdit;
    private TextView cancelSearchView;
    private ProgressBar searchProgress;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    /**
     * 1-based page number for the next request. It is reset to 1 on pull-to-refresh, on a search
     * and on RESULT_OK from request 10001, and advanced only by onLoadFinished().
     */
    private int pageIndex = 1;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    /**
     * requestPage and the search watcher cast getPresenter() to LoadingContract.Presenter, so any
     * replacement must implement that interface.
     */
    protected LoadingContract.Presenter newPresenter() {
        return new CreatedApprovalPresenter(this);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_title_list_with_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        searchEdit = (EditText) findViewFromLayout(R.id.et_SearchApproval);
        cancelSearchView = (TextView) findViewFromLayout(R.id.tv_CannelSearch);
        searchProgress = (ProgressBar) findViewFromLayout(R.id.pb_LoadProgress);
        // The cancel label follows the focus, and the keyboard is dismissed when the search box
        // loses focus.
        searchEdit.setOnFocusChangeListener(createFocusListener());
        // Each edit, including clearing the box, starts a new search.
        searchEdit.addTextChangedListener(createSearchWatcher());
        initListAdapter();
        initRefresh();
        initLoadMore();
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleView = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        titleView.setText("我发起");
        ImageView backView = (ImageView) titleBar.findViewById(R.id.iv_Left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The first page is requested only once the screen is first visible, not while the views
        // are being built.
        requestPage();
    }

    private void initListAdapter() {
        listView = (ListView) findViewFromLayout(R.id.lv_ContentList);
        // The presenter fills this CreatedApprovalAdapter through getAdapter rather than holding
        // its own reference.
        listView.setAdapter(new CreatedApprovalAdapter(mContext));
    }

    private void initRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewFromLayout(R.id.fl_PullToRefresh);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, so pulling
                // mid-list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 before the request makes a refresh reload from the top, whatever
                // page load-more had reached.
                pageIndex = 1;
                requestPage();
            }
        });
    }

    private void initLoadMore() {
        loadMoreContainer = (LoadMoreListViewContainer) findViewFromLayout(R.id.view_LoadMoreContainer);
        // The footer shows a loading state even while the first page loads, and reaching the
        // bottom triggers onLoadMore without a tap.
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // This requests the current pageIndex without incrementing it. Moving on to the
                // next page depends on onLoadFinished() having been called for the previous one.
                requestPage();
            }
        });
    }

    @Override
    public CommonAdapter getAdapter() {
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so
        // the CommonAdapter is unwrapped first.
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (CommonAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (CommonAdapter) adapter;
    }

    @Override
    public boolean hideLoadingDialog() {
        // The refresh header and the search spinner are stopped only when the base class reports
        // that it hid the dialog.
        boolean hideSuccess = super.hideLoadingDialog();
        if (hideSuccess) {
            refreshLayout.refreshComplete();
            searchProgress.setVisibility(View.GONE);
        }
        return hideSuccess;
    }

    @Override
    public void setListState(boolean newPageEmpty, boolean isSearching) {
        // Both flags and a 0 are forwarded to the load-more container unchanged, which updates the
        // footer after each page.
        loadMoreContainer.loadMoreFinish(newPageEmpty, isSearching, 0);
    }

    @Override
    public void onLoadFailed() {
        // Puts the footer into its error state so the user sees that the page failed.
        loadMoreContainer.loadMoreError(0, null);
    }

    @Override
    public void onLoadFinished() {
        // This is the only place the page advances. For example, after page 1 loads the index
        // becomes 2, and the next load-more asks for page 2.
        pageIndex++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                // Only RESULT_OK triggers a reload; it shows the loading dialog and restarts from
                // page 1 so the returned change appears.
                if (resultCode == Activity.RESULT_OK) {
                    showLoadingDialog(null);
                    pageIndex = 1;
                    requestPage();
                }
                break;
        }
    }

    private void requestPage() {
        ((LoadingContract.Presenter) getPresenter()).loadPage(pageIndex);
    }

    private View.OnFocusChangeListener createFocusListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cancel label is visible only while the search box has focus.
                cancelSearchView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (!hasFocus) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        };
    }

    private TextWatcher createSearchWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchKey = s.toString();
                searchProgress.setVisibility(View.VISIBLE);
                // searchApprovals gets only the key, so the reset makes any load-more that follows
                // start again from page 1 until onLoadFinished advances it.
                pageIndex = 1;
                ((LoadingContract.Presenter) getPresenter()).searchApprovals(searchKey);
            }
        };
    }
}
