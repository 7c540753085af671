package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface HolidayManageContract {

    /**
     * Every figure arrives as a ready-made String, so the view does no number formatting.
     */
    interface HolidayManageView extends  BaseView{

        void setUserName(String name);

        void setUserDepart(String depart);

        void setUseableHoliday(String useable);

        void setRemaindHoliday(String remaind);

        void setUsedHoliday(String used);

        void setJoinWorkTime(String time);

        void setHolidayStartTime(String startTime);

        /**
         * The leave figures are in days; the start and end are the leave year's bounds.
         */
        void setHolidayEndTime(String endTime);

    }

    interface Presenter {

        void loadHolidayManageInfo();

    }
}
