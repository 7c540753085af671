/*
 * Loads company notices page by page into the view's list adapter and marks notices as read.
 * loadNotices asks for one page of pageSize items using the stored token. On a good reply,
 * showNotices fills the adapter and tells the view whether the list is empty and whether more
 * pages exist, and the view then advances its own page counter. markAllRead sends joined notice
 * ids and asks the view to refresh once the server replies.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.NoticeListContract;
import com.bridedor.huibangong.model.bean.NoticeListBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.dictionary.CompanyDynamicTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.List;

public class NoticeListPresenter extends BasePresenter<NoticeListContract.NoticeListView>
        implements NoticeListContract.NoticeListActions {
    private final int pageSize;
    private UserPreferences preferences;

    public NoticeListPresenter(NoticeListContract.NoticeListView view) {
        super();
        pageSize = 10;
        super.attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadNotices(int page) {
        mServerApi.getNoticeList(preferences.getToken(), CompanyDynamicTypeCode.COMPANY_NOTICE.getCode(), 0,
                pageSize, page)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((NoticeListBean) t);
                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        // A failed request still ends the view's load-more state, so its loading
                        // indicator does not stay on.
                        super.onWrong(code, msg);
                        getView().onLoadMoreFinished();
                    }

                    public void handleSuccess(NoticeListBean noticeListBean) {
                        super.onSuccess(noticeListBean);
                        // A reply that arrives but has a status other than 1 shows a retry dialog.
                        // In that case the page is not advanced.
                        if (noticeListBean.status != 1) {
                            getView().showWarningDialog("获取数据失败，请稍后重试");
                        } else {
                            List<NoticeListBean.PageBeanBean> noticeList = noticeListBean.pageBean;
                            showNotices(noticeList, page, noticeListBean.totalPage);
                            getView().incrementPage();
                        }
                    }
                });
    }

    private void showNotices(List<NoticeListBean.PageBeanBean> notices, int page, int totalPage) {
        // Page 1 replaces the list: the adapter is cleared first so a refresh does not duplicate
        // rows, while later pages append.
        if (1 == page) {
            getView().getListAdapter().clearData();
        }
        getView().getListAdapter().addDatas(notices);
        // Empty is reported only for page 1 with no items; an empty later page is not. hasMore
        // compares with the server's page total, so page 2 of 3 gives true and page 3 of 3 gives
        // false.
        boolean isEmpty = (1 == page && (notices == null || notices.size() == 0));
        boolean hasMore = page < totalPage ? true : false;
        getView().onDataLoaded(isEmpty, hasMore);
    }

    @Override
    public void markAllRead(String noticeIds) {
        mServerApi.updateAllNoticeStatus(preferences.getToken(), noticeIds)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((StatusBean) t);
                    }

                    public void handleSuccess(StatusBean statusBean) {
                        super.onSuccess(statusBean);
                        // The list reloads only after the server answers, so it shows the updated
                        // read state.
                        getView().onRefresh();
                    }
                });
    }

    @Override
    public String joinCommonIds(List<NoticeListBean.PageBeanBean> mNoticeBeanList) {
        // Appends "$" after every id, the last included, so ids 7 and 9 give "7$9$" and an empty
        // list gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (NoticeListBean.PageBeanBean item : mNoticeBeanList) {
            sb.append(item.commonid).append("$");
        }
        return sb.toString();
    }
}
