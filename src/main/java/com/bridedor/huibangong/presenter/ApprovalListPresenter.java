/*
 * Loads the logged-in user's pending and completed approval lists page by page and feeds them to
 * the view's adapter. Load methods take a page number, while search methods always ask for page 1
 * with a key. On success every path hands the page to showUndoPage or showDonePage and then calls
 * onLoadFinished. Errors delivered through onWrong call onLoadFailed. The list helpers clear the
 * adapter on page 1 and append on later pages, then report to the view whether the list is empty
 * and whether more pages remain.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ApprovalListContract;
import com.bridedor.huibangong.model.bean.DoneApprovalListBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UndoApprovalListBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.List;

public class ApprovalListPresenter extends BasePresenter<ApprovalListContract.ApprovalContractView> implements ApprovalListContract.ApprovalContractPresenter {

    private UserPreferences preferences;

    /**
     * The number of items asked for in every list and search request.
     */
    private final int PAGE_SIZE = 10;

    public ApprovalListPresenter(ApprovalListContract.ApprovalContractView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadUndoList(final int page) {
        mServerApi.getUndoApprovalList(preferences.getUserId(), page, PAGE_SIZE).subscribe(new BaseObjectObserver<UndoApprovalListBean>(getView()) {
            @Override
            public void onWrong(int t, String message) {
                super.onWrong(t, message);
                getView().onLoadFailed();
            }

            @Override
            public void onSuccess(UndoApprovalListBean bean) {
                super.onSuccess(bean);
                showUndoPage(bean.pageBean, page, bean.totalPage);
                getView().onLoadFinished();
            }
        });
    }

    @Override
    public void searchUndoList(String key) {
        // A search always asks for page 1, so its results replace whatever the adapter held.
        mServerApi.getUndoApprovalSearch(preferences.getUserId(), 1, PAGE_SIZE, key).subscribe(new BaseObjectObserver<UndoApprovalListBean>(getView()) {
            @Override
            public void onWrong(int t, String message) {
                super.onWrong(t, message);
                getView().onLoadFailed();
            }

            @Override
            public void onSuccess(UndoApprovalListBean bean) {
                super.onSuccess(bean);
                showUndoPage(bean.pageBean, 1, bean.totalPage);
                getView().onLoadFinished();
            }
        });
    }

    @Override
    public void loadDoneList(final int page) {
        mServerApi.getDoneApprovalList(preferences.getUserId(), page, PAGE_SIZE).subscribe(new BaseObjectObserver<DoneApprovalListBean>(getView()) {
            @Override
            public void onWrong(int t, String message) {
                super.onWrong(t, message);
                getView().onLoadFailed();
            }

            @Override
            public void onSuccess(DoneApprovalListBean bean) {
                super.onSuccess(bean);
                showDonePage(bean.pageBean, page, bean.totalPage);
                getView().onLoadFinished();
            }
        });
    }

    @Override
    public void searchDoneList(String key) {
        mServerApi.getDoneApprovalSearch(preferences.getUserId(), 1, PAGE_SIZE, key).subscribe(new BaseObjectObserver<DoneApprovalListBean>(getView()) {
            @Override
            public void onWrong(int t, String message) {
                super.onWrong(t, message);
                getView().onLoadFailed();
            }

            @Override
            public void onSuccess(DoneApprovalListBean bean) {
                super.onSuccess(bean);
                showDonePage(bean.pageBean, 1, bean.totalPage);
                getView().onLoadFinished();
            }
        });
    }

    @Override
    public void updateApprovalStatus(String stepId, final String flowId) {
        // The response goes only through the base observer; the view is not updated here.
        mServerApi.updateApprovalStatus(preferences.getUserId(), stepId, flowId).subscribe(new BaseObjectObserver<StatusBean>(getView()) {
            @Override
            public void onSuccess(StatusBean bean) {
                super.onSuccess(bean);
            }
        });
    }

    /**
     * Page 1 clears the adapter first, so a refresh or a search replaces the list; later pages
     * append. isEmpty can be true only on page 1. hasMore compares the page with the server's
     * total: page 2 of 3 gives true, page 3 of 3 gives false.
     */
    private void showUndoPage(List<UndoApprovalListBean.PageBean> result, int page, int total) {
        if (1 == page) getView().getAdapter().clearData();
        getView().getAdapter().addDatas(result);

        boolean isEmpty = page == 1 && (result == null || result.size() == 0);
        boolean hasMore = page < total;
        getView().showListState(isEmpty, hasMore);
    }

    /**
     * Follows the same clear, append and state rules as showUndoPage, for the completed list.
     */
    private void showDonePage(List<DoneApprovalListBean.PageBean> result, int page, int total) {
        if (1 == page) getView().getAdapter().clearData();
        getView().getAdapter().addDatas(result);

        boolean isEmpty = page == 1 && (result == null || result.size() == 0);
        boolean hasMore = page < total;
        getView().showListState(isEmpty, hasMore);
    }
}
