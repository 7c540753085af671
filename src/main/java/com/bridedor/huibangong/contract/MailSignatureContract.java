package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;

/**
 * Contract for the mail signature. The signature, its name and its content each reach the view
 * through their own call.
 */
public interface MailSignatureContract {

    interface Presenter {
        String getUserId();
        void loadSignature();
        void submitSignature(HashMap<String, String> fields);
    }

    interface View2 extends BaseView {
        void showSignature(String signature);
        void showSignatureName(String name);
        void showSignatureContent(String content);
        void onSubmitSuccess();
    }
}
