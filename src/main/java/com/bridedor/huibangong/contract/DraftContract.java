package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for the leave form. User info, holiday info and leave types reach the view as strings,
 * and attachments go in as local file paths.
 */
public interface DraftContract {

    interface Presenter {
        String getUserId();
        void loadUserInfo();
        void loadHolidayInfo();
        void submitLeaveWithFiles(HashMap<String, String> fields, List<String> filePaths);
        String[] getLeaveTypes();
    }

    interface View2 extends BaseView {
        void showUserInfo(String userInfo);
        void showHolidayInfo(String holidayInfo);
        void showLeaveTypes(String leaveTypes);
        void onSubmitSuccess();
    }
}
