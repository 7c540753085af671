package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;

import java.util.List;
import java.util.Set;

public interface MailContract {

    interface View2 extends BaseView{

        /**
         * This is the view's only callback, so it cannot tell which presenter operation finished.
         */
        void onMailSent();

    }

    interface Presenter {

        void sendMail(String mailId, String mailCode, String fileId, String fileName, String filePath);

        void replyMail(String mailId, String mailCode, String ownerToken, String fileId, String fileName, String filePath);

        void forwardMail(String mailId, String mailCode, String ownerToken, String subject, String content, String creator, List<String> attachments);

        void saveDraft(String mailId, String subject, String content, String creator, List<String> attachments);

        void sendDraft(String mailId, String subject, String content, String creator, List<String> attachments);

        /**
         * Takes a Set, so contacts that are equal under ContactsBean equality appear only once.
         */
        String getReceiverIds(Set<ContactsBean> sendTo);

    }

}
