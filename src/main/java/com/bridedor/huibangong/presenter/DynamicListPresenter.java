/*
 * Loads pages of one dynamic type's notices into the view's adapter and marks the shown items as
 * read. Every request carries the user id from preferences. Both loads pass their reply to
 * showNoticePage, and the view then moves its page counter forward. Failed requests end the view's
 * load-more state after the base observer has handled them. markAllRead joins the ids in the
 * adapter with "$" and sends them. Once the server replies, it clears the adapter and asks the
 * view for the current page again.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.DynamicContract.DynamicContractPresenter;
import com.bridedor.huibangong.contract.DynamicContract.DynamicContractView;
import com.bridedor.huibangong.model.bean.NoticeListBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.fragment.DynamicReadFragment;

import java.util.List;

/**
 * Presenter for the paged unread and read lists of one dynamic type. The two loads differ only in
 * the read flag passed to the server (0 unread, 1 read), and both fill the adapter through
 * showNoticePage.
 */
public class DynamicListPresenter extends BasePresenter<DynamicContractView> implements DynamicContractPresenter {
    /**
     * Sent as the page size by both loads. Page numbers count from 1, as showNoticePage shows.
     */
    private final int pageSize = 10;
    /**
     * Set once in the constructor from the view's context. It supplies the user id for every
     * request.
     */
    private UserPreferences preferences;
    /**
     * Written and read only inside markAllRead.
     */
    private StringBuffer selectedIds;

    /**
     * The view is attached first, because getView() in every callback returns the view attached
     * here.
     */
    public DynamicListPresenter(DynamicContractView view) {
        this.attachView(view);
        this.preferences = UserPreferences.getInstance(view.getContext());
    }

    /**
     * The page is final so the callbacks can pass it to showNoticePage.
     */
    @Override
    public void loadNoticeList(int doType, final int page) {
        // The read flag is 0 here and 1 in loadDynamicList. Pages hold pageSize, which is 10
        // items.
        this.mServerApi
                .getNoticeList(this.preferences.getUserId(), doType, 0, this.pageSize, page)
                .subscribe(new BaseObjectObserver(this.getView()) {
                    @Override
                    public void onSuccess(Object obj_data) {
                        // The base observer handles the reply before the list is shown.
                        super.onSuccess(obj_data);
                        // The cast expects the list endpoint to return a NoticeListBean. Any other
                        // type throws ClassCastException.
                        handleNoticeList((NoticeListBean) obj_data);
                    }

                    @Override
                    public void onWrong(int what, String info) {
                        super.onWrong(what, info);
                        // After the base handling, the view is also moved to its load-error state.
                        getView().onLoadMoreFinished();
                    }

                    public void handleNoticeList(NoticeListBean res) {
                        // Any status other than 1 shows a dialog and leaves the list as it is.
                        if (res.status != 1) {
                            getView().showWarningDialog("获取数据失败，请稍后重试");
                        } else {
                            showNoticePage(res.pageBean, page, res.totalPage);
                            // The counter moves only on status 1, so a rejected page keeps its
                            // number for the next request.
                            getView().incrementPage();
                        }
                    }
                });
    }

    /**
     * Works like loadNoticeList but with read flag 1, so it lists notices already read.
     */
    @Override
    public void loadDynamicList(int doType, final int page) {
        this.mServerApi
                .getNoticeList(this.preferences.getUserId(), doType, 1, this.pageSize, page)
                .subscribe(new BaseObjectObserver(this.getView()) {
                    @Override
                    public void onSuccess(Object obj_data) {
                        super.onSuccess(obj_data);
                        handleNoticeList((NoticeListBean) obj_data);
                    }

                    @Override
                    public void onWrong(int what, String info) {
                        super.onWrong(what, info);
                        // Same error handling as in loadNoticeList.
                        getView().onLoadMoreFinished();
                    }

                    public void handleNoticeList(NoticeListBean res) {
                        if (res.status != 1) {
                            getView().showWarningDialog("获取数据失败，请稍后重试");
                        } else {
                            showNoticePage(res.pageBean, page, res.totalPage);
                            getView().incrementPage();
                        }
                    }
                });
    }

    /**
     * currentPage is only used to reload the list after the server replies.
     */
    @Override
    public void markAllRead(final int currentPage) {
        // Rebuilt on each call so ids from an earlier call are not carried over.
        selectedIds = new StringBuffer("");
        // The list is raw, and the loop casts each item to PageBeanBean. An adapter holding other
        // items throws ClassCastException.
        List contentData = getView().getAdapter().getDatas();
        // When the adapter is empty, no request is sent.
        if (contentData.size() != 0) {
            for (NoticeListBean.PageBeanBean notice : (List<NoticeListBean.PageBeanBean>) contentData) {
                // "$" goes only between ids: a, b, c give "a$b$c" with no trailing separator.
                if (selectedIds.toString().equals("")) {
                    selectedIds.append(notice.getCommonid());
                } else {
                    selectedIds.append("$" + notice.getCommonid());
                }
            }
            String ids = selectedIds.toString();
            // Sends the joined ids and the user id. The reply is cast to StatusBean.
            this.mServerApi
                    .companyDynamicAllRead(ids, preferences.getUserId())
                    .subscribe(new BaseObjectObserver(getView()) {
                        public void onSuccess(Object result) {
                            super.onSuccess(result);
                            handleMarkRead((StatusBean) result);
                        }

                        public void handleMarkRead(StatusBean result) {
                            // The returned status is not checked. The list is cleared and the
                            // current page is requested again. The cast requires the view to be a
                            // DynamicReadFragment, or it throws ClassCastException.
                            getView().getAdapter().clearData();
                            ((DynamicReadFragment) getView()).requestPage(currentPage, 1);
                        }

                        // Passes the error straight to the base observer. The list and the page
                        // are left unchanged.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * Example: page 1 with an empty list and totalPage 0 gives isEmpty true and hasMore false.
     * Page 2 of 5 with items gives false and true.
     */
    private void showNoticePage(List<NoticeListBean.PageBeanBean> data_list, int page, int totalPage) {
        // Page 1 replaces the adapter contents, and later pages append.
        if (1 == page) {
            getView().getAdapter().clearData();
        }
        getView().getAdapter().addDatas(data_list);
        // The list counts as empty only when page 1 has no items. hasMore holds while page <
        // totalPage, so page 3 of 3 gives false.
        boolean isEmpty = page == 1 && (data_list == null || data_list.size() == 0);
        boolean hasMore = page < totalPage;
        // The view reads both flags to show its empty state and to allow more loading.
        getView().onDataLoaded(isEmpty, hasMore);
    }
}
