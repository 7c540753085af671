package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.dictionary.MailBoxTypeCode;

public interface MailDetailContract {

    interface MailDetailView extends BaseView {

        void onMailDeleted();
    }

    interface MailDetailPresenter {

        /**
         * Loading and deleting both need the mailbox type as well as the mail id.
         */
        void loadMailDetail(MailBoxTypeCode mailType, String mailId);

        void deleteMail(MailBoxTypeCode mailType, String mailId);

        String getMailContent();

        void downloadAttachment(String url, String savePath);
    }

}
