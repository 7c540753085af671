package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;

/**
 * Contract for mail replies. Subject, recipients and content are pushed to the view separately
 * before the reply is submitted.
 */
public interface MailReplyContract {

    interface Presenter {
        String getUserId();
        void loadUserInfo();
        void submitReply(HashMap<String, String> fields);
    }

    interface View2 extends BaseView {
        void showSubject(String subject);
        void showRecipients(String recipients);
        void showContent(String content);
        void onSubmitSuccess();
    }
}
