/*
 * loadSelectList is answered by showPositions. The form then goes to submitOvertime as a
 * name-to-value map, and onSubmitSuccess reports the result.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;

/**
 * Contract for the work overtime form. The presenter supplies the user's id and name, and the view
 * shows positions as a string array.
 */
public interface OvertimeContract {

    interface Presenter {
        String getUserId();
        String getUserName();
        void loadSelectList();
        void submitOvertime(HashMap<String, String> fields);
    }

    interface View extends BaseView {
        void showPositions(String[] positions);
        void onSubmitSuccess();
    }
}
