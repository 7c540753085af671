/*
 * The presenter loads the user info and the holiday balance in two calls, each answered by view
 * setters. It returns the leave types directly and takes the form and its attachments in one
 * submit.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for the leave form. User info and the annual leave balance reach the view as strings,
 * and attachments go in as local file paths.
 */
public interface LeaveContract {

    interface Presenter {
        String getUserId();
        void loadUserInfo();
        void loadHolidayInfo();
        void submitLeaveWithFiles(HashMap<String, String> fields, List<String> filePaths);
        String[] getLeaveTypes();
    }

    interface View extends BaseView {
        void setWorkPosition(String workPosition);
        void setPhone(String phone);
        void setYearLeaveTotal(String yearTotal);
        void onSubmitSuccess();
    }
}
