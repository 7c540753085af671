/*
 * The presenter gives the sender name, user id and priorities, and answers loadSelectList with
 * showFileTypes. On submit it takes attachments and body files as two separate path lists.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for the outgoing document form. Attachments and body files go in as local paths, next
 * to the other form fields.
 */
public interface SendFileContract {

    interface Presenter {
        String getSenderName();
        String getUserId();
        String[] getPriorities();
        void loadSelectList();
        void submitSentFile(HashMap<String, String> fields, List<String> attachPaths, List<String> contentPaths);
    }

    interface View extends BaseView {
        void showFileTypes(String[] fileTypes);
        void onSubmitSuccess();
    }
}
