/*
 * Loads the logged-in user's pending approvals page by page and feeds them to the view's adapter.
 * Loads take a page number, while searches always ask for page 1 with a key. On success both paths
 * pass the page to showPage and then call onLoadFinished. Errors delivered through onWrong call
 * onLoadFailed.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.UndoApprovalContract;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UndoApprovalListBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.List;

public class UndoApprovalPresenter extends BasePresenter<UndoApprovalContract.UndoView> implements UndoApprovalContract.UndoPresenter {

    private UserPreferences preferences;

    /**
     * The number of items asked for in every list and search request.
     */
    private final int PAGE_SIZE = 10;

    public UndoApprovalPresenter(UndoApprovalContract.UndoView view) {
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
                showPage(bean.pageBean, page, bean.totalPage);
                getView().onLoadFinished();
            }
        });
    }

    @Override
    public void searchUndoList(String key) {
        // A search always asks for page 1, so its results replace the current list.
        mServerApi.getUndoApprovalSearch(preferences.getUserId(), 1, PAGE_SIZE, key).subscribe(new BaseObjectObserver<UndoApprovalListBean>(getView()) {
            @Override
            public void onWrong(int t, String message) {
                super.onWrong(t, message);
                getView().onLoadFailed();
            }

            @Override
            public void onSuccess(UndoApprovalListBean bean) {
                super.onSuccess(bean);
                showPage(bean.pageBean, 1, bean.totalPage);
                getView().onLoadFinished();
            }
        });
    }

    @Override
    public void updateApprovalStatus(String stepId, final String flowId) {
        mServerApi.updateApprovalStatus(preferences.getUserId(), stepId, flowId).subscribe(new BaseObjectObserver<StatusBean>(getView()) {
            @Override
            public void onSuccess(StatusBean bean) {
                super.onSuccess(bean);
            }
        });
    }

    /**
     * Page 1 clears the adapter before adding; later pages append. isEmpty is true only for an
     * empty or null first page. hasMore is page < total, so page 3 of 3 reports no more pages.
     */
    private void showPage(List<UndoApprovalListBean.PageBean> result, int page, int total) {
        if (1 == page) getView().getAdapter().clearData();
        getView().getAdapter().addDatas(result);

        boolean isEmpty = page == 1 && (result == null || result.size() == 0);
        boolean hasMore = page < total;
        getView().showListState(isEmpty, hasMore);
    }
}
