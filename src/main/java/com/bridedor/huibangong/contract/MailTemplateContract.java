package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;

/**
 * Contract for mail templates. The presenter names the template type, and the view lists templates
 * as a string array.
 */
public interface MailTemplateContract {

    interface Presenter {
        String getUserId();
        String getTemplateType();
        void loadTemplates();
        void submitTemplate(HashMap<String, String> fields);
    }

    interface View2 extends BaseView {
        void showTemplates(String[] templates);
        void onSubmitSuccess();
    }
}
