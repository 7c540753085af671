/*
 * Holds a status and one annual-leave record whose day counts, years and work start date are all
 * strings.
 */
package com.bridedor.huibangong.model.bean;

public class HolidayManageInfoBean {

    /**
     * status : 200
     * annualLeave : {"availableDate":"4.66","department":"综合开发部","usedDate":"25.34","surplusDate":"0.0","bengintime":"2017","overtime":"2017","takeupworkdate":"2011-9-9"}
     */

    public int status;
    public AnnualLeaveBean annualLeave;

    /**
     * Day counts such as 4.66 arrive as strings and must be parsed before any arithmetic; the year
     * and date fields are plain strings too.
     */
    public static class AnnualLeaveBean {
        /**
         * availableDate : 4.66
         * department : 综合开发部
         * usedDate : 25.34
         * surplusDate : 0.0
         * bengintime : 2017
         * overtime : 2017
         * takeupworkdate : 2011-9-9
         */

        public String username;
        public String availableDate;
        public String department;
        public String usedDate;
        public String surplusDate;
        public String bengintime;
        public String overtime;
        public String takeupworkdate;
    }
}
