/*
 * Shows one paged approval list, chosen by fragmentType, with pull-to-refresh, automatic
 * load-more, a keyword search box, and row taps that open the approval detail screen. Every
 * request goes through the presenter, and loadList sends the page number held in the page field.
 * Results come back through the contract callbacks showListState, onLoadFailed, onLoadFinished and
 * hideLoadingDialog, and getAdapter hands the presenter the list's CommonAdapter. page is shared
 * state: refresh, search, cancel and an OK result for request code 10001 reset it to 1, and only
 * onLoadFinished advances it.
 */
package com.bridedor.huibangong.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.ApprovalListContract;
import com.bridedor.huibangong.model.bean.UndoApprovalListBean;
import com.bridedor.huibangong.presenter.ApprovalListPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.adapter.DoneApprovalAdapter;
import com.bridedor.huibangong.ui.adapter.UndoApprovalAdapter;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.Arrays;
import java.util.List;

/**
 * 待办-已办的通用视图
 */
public class ApprovalListFragment extends BaseFragment implements ApprovalListContract.ApprovalContractView {

    /**
     * Its adapter type depends on fragmentType, and getAdapter reads it back for the presenter.
     */
    private ListView listView;

    private PtrClassicFrameLayout refreshLayout;

    private LoadMoreListViewContainer loadMoreContainer;

    /**
     * Inflated once in initListView and added to the list's parent, but attached as the list's
     * empty view only when showListState reports an empty result.
     */
    private View emptyView;

    private EditText searchEdit;

    /**
     * Visible only while the search box has focus; tapping it clears focus and reloads page 1.
     */
    private TextView cancelView;

    /**
     * Shown when a search starts and hidden again in hideLoadingDialog.
     */
    private ProgressBar progressBar;

    /**
     * fragmentType selects the list: 1 uses the undo list and 2 uses the done list
     * (adapter, page loads and search). Any other value sets no adapter and sends no request.
     */
    private int fragmentType;

    //当前请求的页数
    private int page = 1;

    @Override
    protected ApprovalListContract.ApprovalContractPresenter createPresenter() {
        return new ApprovalListPresenter(this);
    }

    /**
     * fragmentType is stored under INPUT_FRAGMENT_TYPE and read back in initListeners. Only 1 and
     * 2 produce a list.
     */
    public static Fragment newInstance(int fragmentType) {
        ApprovalListFragment frag = new ApprovalListFragment();
        Bundle args = new Bundle();
        args.putInt("INPUT_FRAGMENT_TYPE", fragmentType);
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
        // newInstance always sets the arguments; a fragment created without them gets null from
        // getArguments and throws here. A missing key reads as 0.
        fragmentType = getArguments().getInt("INPUT_FRAGMENT_TYPE");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_approval_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        searchEdit = findViewFromView(view, R.id.et_SearchApproval);

        cancelView = findViewFromView(view, R.id.tv_CannelSearch);

        progressBar = findViewFromView(view, R.id.pb_LoadProgress);

        searchEdit.setOnFocusChangeListener(createFocusListener());

        searchEdit.addTextChangedListener(createTextWatcher());

        View.OnClickListener listener = createCancelClickListener();

        cancelView.setOnClickListener(listener);

        initListView(view);
        initRefresh(view);
        initLoadMore(view);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The base loading dialog gets a null message. It is closed through hideLoadingDialog,
        // which also ends the refresh animation and hides the search progress bar.
        showLoadingDialog(null);
        //第一次chushi
        loadList();
    }

    private void initListView(View view) {

        listView = findViewFromView(view, R.id.lv_ContentList);

        //初始化空view

        emptyView = LayoutInflater.from(this.getActivity()).inflate(R.layout.component_empty_list_common, null);
        ((ViewGroup) listView.getParent()).addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Reads fragmentType, so initListeners must already have set it; with any value but 1 or 2
        // the list has no adapter and getAdapter returns null.
        switch (fragmentType) {
            case 1:

                listView.setAdapter(new UndoApprovalAdapter(mActivity));
                break;
            case 2:

                listView.setAdapter(new DoneApprovalAdapter(mActivity));
                break;
        }

        // The row listener casts every row to UndoApprovalListBean.PageBean, for both the undo and
        // the done list.
        listView.setOnItemClickListener(createItemClickListener());

    }

    private void initRefresh(View view) {
        refreshLayout = findViewFromView(view, R.id.fl_PullToRefresh);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when listView itself is scrolled to its top, checked
                // against the list rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            /*刷新请求重置为第一次请求*/
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 1, as a search does. Otherwise page only grows
                // through onLoadFinished.
                page = 1;
                loadList();
            }
        });
    }

    private void initLoadMore(View view) {

        //loadMore执行的代码
        loadMoreContainer = findViewFromView(view, R.id.view_LoadMoreContainer);

        // Lets the container show its loading state for the first page as well as for later pages.
        loadMoreContainer.setShowLoadingForFirstPage(true);

        // With auto load-more, onLoadMore fires when the list scrolls to its end, without a tap on
        // the footer.
        loadMoreContainer.setAutoLoadMore(true);
        //设置加载更多监听器
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                // Nothing is incremented here. The page number must already have been advanced
                // through onLoadFinished, or the same page is requested again.
                loadList();
            }
        });

    }

    @Override
    public CommonAdapter getAdapter() {
        // A ListView with header or footer views returns a HeaderViewListAdapter from getAdapter,
        // so the CommonAdapter set in initListView is unwrapped first.
        ListAdapter adapter = listView.getAdapter();

        if (adapter instanceof HeaderViewListAdapter) {
            return (CommonAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (CommonAdapter) adapter;
    }

    @Override
    public boolean hideLoadingDialog() {
        // The extra cleanup runs only when the base class reports that it hid a dialog; when it
        // returns false, the refresh header and progress bar stay as they are.
        if (super.hideLoadingDialog()) {
            refreshLayout.refreshComplete();
            progressBar.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void showListState(boolean isEmpty, boolean goonRequest) {
        if (isEmpty) {
            // The empty view is attached here but never detached; ListView shows or hides it
            // itself as the adapter's count changes.
            listView.setEmptyView(emptyView);
        }
        // Both flags go straight to the container, which uses them for its empty or no-more footer
        // and to decide whether load-more may fire again.
        loadMoreContainer.loadMoreFinish(isEmpty, goonRequest, 0);
    }

    @Override
    public void onLoadFailed() {
        // Puts the footer into its error state with code 0 and no message; page is not advanced,
        // so the next load-more asks for the same page.
        loadMoreContainer.loadMoreError(0, null);
    }

    @Override
    public void onLoadFinished() {
        // Example: once page 1 is accepted, page becomes 2, and the next load-more requests page
        // 2.
        page++;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10001 is handled: RESULT_OK reloads from page 1 with the loading
        // dialog shown, and any other code or result leaves the list untouched.
        switch (requestCode) {
            case 10001:

                if (resultCode == Activity.RESULT_OK) {

                    showLoadingDialog(null);
                    page = 1;
                    loadList();
                }
                break;
        }

    }

    private void loadList() {

        // Only types 1 and 2 send a request; any other value does nothing.
        switch (fragmentType) {
            case 1:
                //请求待办列表

                ((ApprovalListContract.ApprovalContractPresenter) getPresenter()).loadUndoList(page);
                break;
            case 2:
                //请求已办列表
                ((ApprovalListContract.ApprovalContractPresenter) getPresenter()).loadDoneList(page);
                break;
        }

    }

    private View.OnFocusChangeListener createFocusListener() {
        return new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focused) {

                // The cancel text is shown only while the search box holds focus.
                cancelView.setVisibility(focused ? View.VISIBLE : View.GONE);

                if (!focused) {
                    // On losing focus, the keyboard is closed with the window token of the view
                    // that lost focus.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        };
    }

    private AdapterView.OnItemClickListener createItemClickListener() {

        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                UndoApprovalListBean.PageBean item = (UndoApprovalListBean.PageBean) parent.getItemAtPosition(position);

                String title = "";

                String stepName = "";

                //1.分割标题，得到标题名字数组
                List<String> nameList = Arrays.asList(item.taskName.split("-"));

                // split drops trailing empty strings, so a name made only of dashes gives an empty
                // array, and title and stepName stay "". For "A-B-C", title is "A" and
                // stepName is "C". With no dash, both hold the whole name.
                if (nameList.size() > 0) {
                    title = nameList.get(0);
                    // stepName also decides whether updateApprovalStatus is sent after the
                    // detail screen is started.
                    stepName = nameList.get(nameList.size() - 1);
                }

                //2.取得messageId

                String messageId = "";

                // messageId stays an empty string when message is null or empty; otherwise only
                // the first message's id is used.
                if (item.message != null && item.message.size() > 0)
                    messageId = item.message.get(0).messageId;

                //3.启动activity
                ActivityNavigator.startUndoApprovalDetailActivity(mActivity, title, item.stepId, item.flowId, messageId, stepName);


                //不同的环节，有不同的处理
                if (stepName.contains("发布") || stepName.contains("同意") || stepName.contains("完成")
                        || stepName.contains("薪资绩效专员备案 ") || stepName.contains("人力资源分部登记")
                        ) {
                    ((ApprovalListContract.ApprovalContractPresenter) getPresenter()).updateApprovalStatus(item.stepId, item.flowId);
                }


            }
        };
    }

    private TextWatcher createTextWatcher() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every change, including deleting all of the text, sends a search with the whole
            // current text.
            @Override
            public void afterTextChanged(Editable s) {

                //1.监听关键字
                String keyword = s.toString();

                //2.开启搜索进度条
                progressBar.setVisibility(View.VISIBLE);
                // Paging is reset before the search, so later page loads count from 1 again.
                page = 1;

                //3.通过presenter进行搜索
                switch (fragmentType) {
                    case 1:
                        //请求待办列表
                        ((ApprovalListContract.ApprovalContractPresenter) getPresenter()).searchUndoList(keyword);
                        break;
                    case 2:
                        //请求已办列表
                        ((ApprovalListContract.ApprovalContractPresenter) getPresenter()).searchDoneList(keyword);
                        break;
                }

            }
        };
    }

    private View.OnClickListener createCancelClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.tv_CannelSearch:

                        // When the box had focus, clearing it runs the focus listener, which hides
                        // this button and the keyboard. The unfiltered list is then reloaded from
                        // page 1.
                        searchEdit.clearFocus();

                        //重置页码
                        showLoadingDialog(null);

                        page = 1;
                        loadList();

                        break;
                }
            }
        };

    }
}
