package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.NoticeListContract;
import com.bridedor.huibangong.model.dictionary.CompanyDynamicTypeCode;
import com.bridedor.huibangong.presenter.NoticeListPresenter;
import com.bridedor.huibangong.ui.adapter.NoticeAdapter;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

/**
 * Paged list of unread notices, with pull-to-refresh, automatic load-more, and a mark-all-read
 * action.
 */
public class NoticeListActivity extends BaseActivity implements NoticeListContract.NoticeListView {

    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private View emptyView;

    private LinearLayout optionSelectLayout;

    /**
     * Page numbers start at 1. Refresh resets it, and it only advances when the presenter calls
     * incrementPage.
     */
    private int page = 1;

    @Override
    protected Object createPresenter() {
        return providePresenter();
    }

    protected NoticeListContract.NoticeListActions providePresenter() {
        return new NoticeListPresenter(this);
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
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_common_title_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupTitleBar();
        optionSelectLayout = (LinearLayout) findViewFromLayout(R.id.ll_OptionSelect);
        TextView updateAllStatusView = (TextView) findViewFromLayout(R.id.tv_UpdateAllStatus);
        setupList();
        setupRefresh();
        setupLoadMore();
        updateAllStatusView.setOnClickListener(createMarkAllReadListener());
    }

    private void setupTitleBar() {
        LinearLayout rl_Title = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView tv_TitleName = (TextView) rl_Title.findViewById(R.id.tv_TitleName);
        tv_TitleName.setText("未读公告");
        ImageView iv_Left = (ImageView) rl_Title.findViewById(R.id.iv_Left);
        iv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoadingDialog(null);
        requestNotices();
    }

    private void setupList() {
        listView = (ListView) findViewFromLayout(R.id.lv_ContentList);
        // The empty view is added as a sibling of the list so that setEmptyView can swap it in
        // place of the list.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_list_common, null);
        ((ViewGroup)listView.getParent()).addView(
                emptyView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        NoticeAdapter adapter = new NoticeAdapter(mContext, CompanyDynamicTypeCode.COMPANY_NOTICE.getCode());
        listView.setAdapter(adapter);
    }

    private void setupRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewFromLayout(R.id.fl_PullToRefresh);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before requesting, so a pull reloads from the first page.
                page = 1;
                requestNotices();
            }
        });
    }

    private void setupLoadMore() {
        loadMoreContainer = (LoadMoreListViewContainer) findViewFromLayout(R.id.view_LoadMoreContainer);
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Requests the current page without advancing it. The page moves forward only
                // through incrementPage.
                requestNotices();
            }
        });
    }

    /**
     * ListView wraps the adapter in HeaderViewListAdapter when headers or footers are present, so
     * unwrap it before casting to CommonAdapter.
     */
    @Override
    public CommonAdapter getListAdapter() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (CommonAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (CommonAdapter) adapter;
    }

    @Override
    public boolean hideLoadingDialog() {
        boolean isToHide = false;
        // The refresh layout is only touched when the base class reports that a dialog was
        // actually hidden.
        if (super.hideLoadingDialog()) {
            refreshLayout.refreshComplete();
            isToHide = true;
        }
        return isToHide;
    }

    @Override
    public void onDataLoaded(boolean isEmpty, boolean hasMore) {
        // The empty view is attached once the first empty result arrives. It then stays
        // registered, so it shows whenever the list has no rows.
        if (isEmpty) {
            listView.setEmptyView(emptyView);
        }
        // The mark-all-read bar is hidden whenever there is nothing to mark.
        optionSelectLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        loadMoreContainer.loadMoreFinish(isEmpty, hasMore, 0);
    }

    @Override
    public void onLoadMoreFinished() {
        loadMoreContainer.loadMoreError(0, null);
    }

    @Override
    public void incrementPage() {
        page++;
    }

    private void requestNotices() {
        ((NoticeListContract.NoticeListActions) getPresenter()).loadNotices(page);
    }

    /**
     * Unlike a pull, this reloads page 1 behind the loading dialog.
     */
    @Override
    public void onRefresh() {
        page = 1;
        showLoadingDialog(null);
        requestNotices();
    }

    private View.OnClickListener createMarkAllReadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_UpdateAllStatus:
                        // Ids are joined from every row loaded in the adapter so far, so only
                        // notices that have been loaded are marked.
                        String noticeIds = ((NoticeListContract.NoticeListActions) getPresenter())
                                .joinCommonIds(getListAdapter().getDatas());
                        showLoadingDialog(null);
                        ((NoticeListContract.NoticeListActions) getPresenter()).markAllRead(noticeIds);
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
