/*
 * Holds a status and one data object with a user name, available days as a string such as 30.0,
 * and a department.
 */
package com.bridedor.huibangong.model.bean;

public class DaysOffInfoBean {

    /**
     * status : 200
     * data : {"availableDate":"30.0","department":"综合开发部"}
     */

    public int status;
    public DataBean data;

    public static class DataBean {
        /**
         * availableDate : 30.0
         * department : 综合开发部
         */

        public String username;
        public String availableDate;
        public String department;
    }
}
