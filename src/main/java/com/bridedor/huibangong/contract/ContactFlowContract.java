/*
 * The view asks the presenter to load the user's details, which come back through setFromDepart
 * and setSender. The view then submits, and success is reported through onSubmitSuccess.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for the contact message form. Submission takes form fields plus local file paths, and
 * the view gets the sender's department and name.
 */
public interface ContactFlowContract {

    interface Presenter {
        String getUserId();
        void loadUserDetails();
        void submitContactMessage(HashMap<String, String> fields, List<String> filePaths);
    }

    interface View extends BaseView {
        void setFromDepart(String fromDepart);
        void setSender(String sender);
        void onSubmitSuccess();
    }
}
