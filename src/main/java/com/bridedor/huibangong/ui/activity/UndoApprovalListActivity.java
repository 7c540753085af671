/*
 * Lists the user's pending approvals with pull-to-refresh, automatic load-more and a keyword
 * search, all served by an UndoApprovalContract.UndoPresenter. A full reload sets pageIndex to 1
 * and calls loadData, which passes pageIndex to loadUndoList. The presenter fills the list through
 * getAdapter and reports the outcome through the UndoView callbacks, including onLoadFinished,
 * which advances the page. Tapping an item opens its detail screen and, for certain step names,
 * also asks the presenter to update the approval status. Returning with request code 10001 reloads
 * from page 1 when the shared send flag is set or the result is RESULT_OK.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.bridedor.huibangong.contract.UndoApprovalContract;
import com.bridedor.huibangong.presenter.NextStepPresenter;
import com.bridedor.huibangong.presenter.UndoApprovalPresenter;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.model.bean.UndoApprovalListBean;
import com.bridedor.huibangong.ui.ActivityNavigator;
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

public class UndoApprovalListActivity extends BaseActivity implements UndoApprovalContract.UndoView {

    private ListView lv_ContentList;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;

    private EditText searchEdit;
    private TextView cancelSearchText;
    private ProgressBar searchProgress;

    /**
     * The page to request next. It starts at 1, is reset to 1 on every full reload and goes up
     * only when onLoadFinished is called.
     */
    private int pageIndex = 1;

    @Override
    protected Object createPresenter() {
        // Every call to getPresenter in this class is cast to UndoPresenter, so an override of
        // createListPresenter must return that type.
        return createListPresenter();
    }

    protected UndoApprovalContract.UndoPresenter createListPresenter(){
        return new UndoApprovalPresenter(this);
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
        return R.layout.activity_title_list_with_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();

        searchEdit = (EditText) findViewFromLayout(R.id.et_SearchApproval);
        cancelSearchText = (TextView) findViewFromLayout(R.id.tv_CannelSearch);
        searchProgress = (ProgressBar) findViewFromLayout(R.id.pb_LoadProgress);
        // Focus controls whether the cancel text is shown, and every text change starts a search.
        searchEdit.setOnFocusChangeListener(createFocusListener());
        searchEdit.addTextChangedListener(createSearchWatcher());

        View.OnClickListener onClickListener = createCancelListener();
        cancelSearchText.setOnClickListener(onClickListener);

        initListView();
        initRefresh();
        initLoadMore();
    }


    private void initTitleBar() {
        LinearLayout titleLayout = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView     nameText    = (TextView) titleLayout.findViewById(R.id.tv_TitleName);
        nameText.setText("待办审批");
        ImageView leftImg = (ImageView) titleLayout.findViewById(R.id.iv_Left);
        leftImg.setOnClickListener(new View.OnClickListener() {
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
        // The loading dialog opened here is closed through hideLoadingDialog, which also ends the
        // pull-to-refresh and hides the search spinner.
        loadData();
    }

    private void initListView() {
        lv_ContentList = (ListView) findViewFromLayout(R.id.lv_ContentList);
        lv_ContentList.setAdapter(new UndoApprovalAdapter(mContext));
        lv_ContentList.setOnItemClickListener(createItemClickListener());
    }

    private void initRefresh(){
        refreshLayout = (PtrClassicFrameLayout) findViewFromLayout(R.id.fl_PullToRefresh);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list rather than the content view passed in, so a pull starts only
                // when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_ContentList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before loadData so the refresh asks for the first page.
                pageIndex = 1;
                loadData();
            }
        });
    }

    private void initLoadMore(){
        loadMoreContainer = (LoadMoreListViewContainer) findViewFromLayout(R.id.view_LoadMoreContainer);
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
               // Load-more sends the current pageIndex unchanged. The index moves forward only
               // through onLoadFinished, so the presenter must call it for the next page to be fetched.
               loadData();
            }
        });
    }

    @Override
    public CommonAdapter getAdapter() {
        // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
        // present, so the wrapped adapter is unwrapped to reach the CommonAdapter set in
        // initListView.
        ListAdapter adapter = lv_ContentList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter){
            return (CommonAdapter) ((HeaderViewListAdapter)adapter).getWrappedAdapter();
        }else {
            return (CommonAdapter) adapter;
        }
    }

    @Override
    public boolean hideLoadingDialog() {
        boolean flag = false;
        // The refresh header and search spinner are cleared only when the base call returns true;
        // otherwise they are left as they are.
        if (super.hideLoadingDialog()) {
            refreshLayout.refreshComplete();
            searchProgress.setVisibility(View.GONE);
            flag = true;
        }
        return flag;
    }

    @Override
    public void showListState(boolean isLoadMore, boolean hasError) {
        loadMoreContainer.loadMoreFinish(isLoadMore, hasError, 0);
    }

    @Override
    public void onLoadFailed() {
        loadMoreContainer.loadMoreError(0, null);
    }

    @Override
    public void onLoadFinished() {
        // Called by the presenter after a page arrives. If the presenter skips this call,
        // load-more requests the same page again.
        pageIndex++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 10001:
                // sendSucceeded is a static flag shared with NextStepPresenter. It is cleared
                // before reloading so it does not trigger another reload on a later return. The
                // flag and RESULT_OK lead to the same reload from page 1.
                if (NextStepPresenter.sendSucceeded) {
                    NextStepPresenter.sendSucceeded = false;
                    showLoadingDialog(null);
                    pageIndex = 1;
                    loadData();
                }
                else if(resultCode == RESULT_OK){
                    showLoadingDialog(null);
                    pageIndex = 1;
                    loadData();
                }
                break;
            default:
        }
    }

    private void loadData(){
        ((UndoApprovalContract.UndoPresenter) getPresenter()).loadUndoList(pageIndex);
    }

    private AdapterView.OnItemClickListener createItemClickListener(){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires every list item to be a PageBean.
                UndoApprovalListBean.PageBean pageBean = (UndoApprovalListBean.PageBean) parent.getItemAtPosition(position);
                String titleName = "";        //审批标题
                String stepName = "";    //步骤名
                String messageId = "";
                // The title is the text before the first hyphen and the step name the text after
                // the last. For example, "A-B-C" gives title "A" and step "C", and a name with no
                // hyphen gives the whole name for both. A name made only of hyphens splits into an
                // empty array, so the size check leaves both empty.
                List<String> nameArray = Arrays.asList(pageBean.taskName.split("-"));
                if(nameArray.size() > 0){
                    titleName = nameArray.get(0);
                    stepName = nameArray.get(nameArray.size()-1);
                }
                if(pageBean.message != null && pageBean.message.size() > 0){
                    // Only the first message's id is passed on; it stays empty when there are no
                    // messages.
                    messageId = pageBean.message.get(0).messageId;
                }
                ActivityNavigator.startUndoApprovalDetailActivity(mContext,titleName,pageBean.stepId,pageBean.flowId,messageId, stepName);
                //如果步骤名是如下步骤，则更新审批状态
                if(stepName.contains("发布") || stepName.contains("同意") || stepName.contains("完成") || stepName.contains("薪资绩效专员备案 ") || stepName.contains("人力资源分部登记")){
                    ((UndoApprovalContract.UndoPresenter) getPresenter()).updateApprovalStatus(pageBean.stepId,pageBean.flowId);
                }
            }
        };
    }

    private View.OnFocusChangeListener createFocusListener(){
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cancelSearchText.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (!hasFocus) {
                    // Hides the soft keyboard when the field loses focus, together with the cancel
                    // text above.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        };
    }

    private TextWatcher createSearchWatcher(){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Every edit, including clearing the field, sends a search with the full current
                // text. The spinner shown here is hidden again in hideLoadingDialog, and pageIndex
                // returns to 1 so paging restarts.
                searchProgress.setVisibility(View.VISIBLE);
                pageIndex = 1;
                ((UndoApprovalContract.UndoPresenter) getPresenter()).searchUndoList(keyword);
            }
        };
    }

    private View.OnClickListener createCancelListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id){
                    case R.id.tv_CannelSearch:
                        // Clearing focus hides the cancel text and keyboard through the focus
                        // listener. The list is then reloaded from page 1 without a keyword.
                        searchEdit.clearFocus();
                        showLoadingDialog(null);
                        pageIndex = 1;
                        loadData();
                        break;
                }
            }
        };
    }

}
