package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.MailBean;
import com.bridedor.huibangong.model.dictionary.MailBoxTypeCode;

import java.util.List;

public interface MailListContract {

    interface MailListView extends BaseView {

        /**
         * Reports whether the first page came back empty and whether further pages can be loaded.
         */
        void onLoadMoreFinished(boolean isEmpty, boolean hasMore, int pageIndex);

        void showLoadError();

        CommonAdapter getMailAdapter();

        void refreshMailList();

        void nextPage();
    }

    interface Presenter {

        void loadMailList(MailBoxTypeCode mailType, int page);

        void deleteMails(MailBoxTypeCode mailType, String mailIds);

        void markMailsRead(MailBoxTypeCode mailType, String mailIds);

        void markMailsUnread(MailBoxTypeCode mailType, String mailIds);

        void flagMails(MailBoxTypeCode mailType, String mailIds);

        void unflagMails(MailBoxTypeCode mailType, String mailIds);

        /**
         * Ids are joined with "$" from the selected mails only, or from every loaded mail.
         */
        String buildSelectedMailIds(List<MailBean> mails);

        String buildAllMailIds(List<MailBean> mails);
    }

}
