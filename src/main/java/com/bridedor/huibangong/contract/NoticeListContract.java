/*
 * Pairs a notice list view with paging actions. The actions load notices by page, mark notices
 * read by an id string and join a notice list into one id string. The view exposes its adapter and
 * receives the empty and has-more state, refresh and page callbacks.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.NoticeListBean;

import java.util.List;

public interface NoticeListContract {

    interface NoticeListView extends BaseView {

        void onDataLoaded(boolean isEmpty, boolean hasMore);

        void incrementPage();

        CommonAdapter getListAdapter();

        void onRefresh();

        void onLoadMoreFinished();
    }

    interface NoticeListActions {


        void markAllRead(String noticeIds);

        void loadNotices(int page);

        /**
         * Returns one string covering all notices in the given list.
         */
        String joinCommonIds(List<NoticeListBean.PageBeanBean> noticeList);
    }

}
