package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface HolidayManageContract {

    /**
     * Every figure arrives as a ready-made String, so the view does no number formatting.
     */
    interface HolidayManageView extends  BaseView{

        void showLeaveHours(String leaveHours);

        void showOvertimeHours(String overtimeHours);

        void showVacationWorkHours(String vacationWorkHours);

        void showVacationVacationHours(String vacationVacationHours);

        void showSickLeaveHours(String vacationSickHours);

        void showAffairLeaveHours(String vacationAffairHours);

        void showMarryLeaveHours(String marryLeaveHours);

        /**
         * The reserve figure is in days; the other figures are in hours.
         */
        void showReserveDays(String vacationReserveDays);

    }

    interface HolidayManagePresenter {

        void loadHolidayInfo();

    }
}
