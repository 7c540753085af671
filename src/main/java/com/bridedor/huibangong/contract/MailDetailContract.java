package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.dictionary.MailBoxTypeCode;

public interface MailDetailContract {

    interface MailDetailView extends BaseView {

        void finishWithResult();
    }

    interface Presenter {

        /**
         * Marking read and deleting both need the mailbox type as well as the mail id.
         */
        void markMailRead(MailBoxTypeCode mailType, String mailId);

        void deleteMail(MailBoxTypeCode mailType, String mailId);

        void replyMail(String mailId, String content);

        String getServerAddress();
    }

}
