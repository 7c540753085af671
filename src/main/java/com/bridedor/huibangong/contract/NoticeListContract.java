package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.NoticeListBean;

import java.util.List;

public interface NoticeListContract {

    interface NoticeListView extends BaseView {

        /**
         * Unlike the mail list, no page index is reported here.
         */
        void onLoadComplete(boolean isRefresh, boolean isEnablePullEnd);

        void stopRefreshing();

        CommonAdapter getNoticeListAdapter();

        void onOperationSuccess();

        void showEmptyView();
    }

    interface NoticeListActions {


        void refreshNoticeList(String refreshType);

        void loadNoticeList(int lastGroupId);

        /**
         * Returns one string covering all selected notices in the given list.
         */
        String getSelectedNoticeIds(List<NoticeListBean.PageBeanBean> noticeList);
    }

}
