/*
 * One presenter call, loadDaysOffInfo, is answered by three view calls, one for each shown value:
 * name, department and available time.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

/**
 * Contract for the days-off screen. User name, department and available time arrive as strings.
 */
public interface DaysOffContract {

    interface Presenter {
        void loadDaysOffInfo();
    }

    interface View extends BaseView {
        void showUserName(String userName);
        void showDepart(String departName);
        void showHoliday(String holiday);
    }
}
