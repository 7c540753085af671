package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;

/**
 * Contract for mail labels. The presenter supplies the label name, and the view shows the labels
 * as a string array.
 */
public interface MailLabelContract {

    interface Presenter {
        String getUserId();
        String getLabelName();
        void loadLabels();
        void submitLabel(HashMap<String, String> fields);
    }

    interface View2 extends BaseView {
        void showLabels(String[] labels);
        void onSubmitSuccess();
    }
}
