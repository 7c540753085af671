/*
 * loadSelectList is answered by showPositions. The fields map then goes to
 * submitSpecialAttendance, and onSubmitSuccess ends the flow, in the same shape as the overtime
 * contract.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;

/**
 * Contract for the special attendance form. The presenter supplies the user's id and name, and the
 * view lists positions as a string array.
 */
public interface SpecialAttendanceContract {

    interface Presenter {
        String getUserId();
        String getUserName();
        void loadSelectList();
        void submitSpecialAttendance(HashMap<String, String> fields);
    }

    interface View extends BaseView {
        void showPositions(String[] positions);
        void onSubmitSuccess();
    }
}
