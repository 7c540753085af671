/*
 * Holds a status and a list of labor contracts, each with type, sign count, department, duty,
 * remark, end and begin dates, contract number and user name, all as strings.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class LaborContractBean {
    /**
     * status : 200
     * contracts : [{"contracttype":"一般劳动合同","signcount":"1","deptment":"","duty":"技术员","remark":"12","overtime":"2021-09-09","ctno":"GHLD20170001","begintime":"2016-09-09"}]
     */

    public int status;
    public List<ContractsBean> contracts;

    /**
     * Dates use the year-month-day form seen in the sample, and signcount is a numeric string such
     * as 1.
     */
    public static class ContractsBean {
        /**
         * contracttype : 一般劳动合同
         * signcount : 1
         * deptment :
         * duty : 技术员
         * remark : 12
         * overtime : 2021-09-09
         * ctno : GHLD20170001
         * begintime : 2016-09-09
         */

        public String contracttype;
        public String signcount;
        public String deptment;
        public String duty;
        public String remark;
        public String overtime;
        public String ctno;
        public String begintime;
        public String username;
    }
}
