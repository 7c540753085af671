/*
 * Loads the current user's created approvals page by page from the server, and runs title
 * searches, into the view's adapter. Both requests send the stored user id and a page size of ten.
 * Both pass the response to appendPage, which clears the adapter on page one, appends the rows and
 * sets the empty-tip and load-more state. A search always asks for page one, so it replaces
 * whatever list is shown. A failure reported through onWrong tells the view the load failed after
 * the base observer has handled it.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.LoadingContract;
import com.bridedor.huibangong.model.bean.CreateApprovalListBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.List;

public class CreatedApprovalPresenter extends BasePresenter<LoadingContract.View> implements LoadingContract.Presenter {

    private UserPreferences preferences;

    public CreatedApprovalPresenter(LoadingContract.View view) {
        attachView(view);
        preferences=UserPreferences.getInstance(view.getContext());
    }

    /**
     * Rows per request, sent with every page request and every search.
     */
    private final int pageSize = 10;
    @Override
    public void loadPage(final int page) {
        mServerApi.getCreatedApprovalList(preferences.getUserId(),page,pageSize)
                .subscribe(new BaseObjectObserver<CreateApprovalListBean>(getView()) {

                    @Override
                    public void onSuccess(CreateApprovalListBean createApprovalListBean) {
                        handlePageResult(createApprovalListBean);
                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        super.onWrong(code, msg);
                        getView().onLoadFailed();
                    }
                    public void handlePageResult(CreateApprovalListBean bean){
                        // The base observer's own success handling runs first; only then are the
                        // rows added and the view told that loading finished.
                        super.onSuccess(bean);
                        appendPage(bean.pageBean,page,bean.totalPage);
                        getView().onLoadFinished();
                    }
                });
    }

    private void appendPage(List<CreateApprovalListBean.PageBean> pageBeen, int page, int totalPage) {
        // Page numbers start at 1. Page 1 starts a fresh list, and later pages add to the rows
        // already shown.
        if (1 == page) {
            getView().getAdapter().clearData();
        }

        getView().getAdapter().addDatas(pageBeen);
        //根据当前页面中的数据判定当前listview的两种状态
        boolean showEmptyTip = page == 1 && (pageBeen == null || pageBeen.size() == 0);
        // Example: page 2 of a totalPage of 5 keeps load-more on, while page 5 of 5 turns it off.
        boolean showLoadMore = page < totalPage;
        getView().setListState(showEmptyTip, showLoadMore);
    }

    @Override
    public void searchApprovals(String title) {
        mServerApi.getCreatedApprovalSearch(preferences.getUserId(),1,pageSize,title)
                .subscribe(new BaseObjectObserver<CreateApprovalListBean>(getView()) {

                    @Override
                    public void onSuccess(CreateApprovalListBean createApprovalListBean) {
                        handlePageResult(createApprovalListBean);

                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        super.onWrong(code, msg);
                        getView().onLoadFailed();
                    }
                    public void handlePageResult(CreateApprovalListBean bean){
                        super.onSuccess(bean);
                        // Search results are handled as page 1, so the adapter is cleared before
                        // the matches are added.
                        appendPage(bean.pageBean,1,bean.totalPage);
                        getView().onLoadFinished();
                    }
                });
    }


}
