package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.MailBean;
import com.bridedor.huibangong.model.dictionary.MailBoxTypeCode;

import java.util.List;

public interface MailListContract {

    interface MailListView extends BaseView {

        /**
         * Reports the page index, unlike the notice and approval list views. isEnablePullEnd
         * controls whether further pages can be pulled.
         */
        void onLoadComplete(boolean isRefresh, boolean isEnablePullEnd, int pageIndex);

        void stopRefreshing();

        CommonAdapter getMailListAdapter();

        void onOperationSuccess();

        void showEmptyView();
    }

    interface MailListPresenter {

        void refreshMailList(MailBoxTypeCode mailType, String userOptions);

        void loadMoreMails(MailBoxTypeCode mailType, String userOptions);

        /**
         * Takes an int, while refresh and load-more take a userOptions string.
         */
        void loadMailList(MailBoxTypeCode mailType, int waitingApprovalType);

        void deleteMails(MailBoxTypeCode mailType, String queryType);

        void markMailsRead(MailBoxTypeCode mailType, String queryType);

        void restoreMails(MailBoxTypeCode mailType, String queryType);

        /**
         * Ids and codes are joined separately from the same list of selected mails.
         */
        String getSelectedMailIds(List<MailBean> contentListBeanList);

        String getSelectedMailCodes(List<MailBean> contentListBeanList);
    }

}
