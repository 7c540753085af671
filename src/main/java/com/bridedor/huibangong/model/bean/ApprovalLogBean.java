/*
 * Wraps a list of log entries, each with an integer id, action name, handling user, opinion and
 * two time strings.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class ApprovalLogBean {
    public List<LogBean> log;

    public static class LogBean {
        public int id;
        public String act_name;
        public String deal_user;
        public String opinion;
        public String send_time;
        public String endtime;
    }
}
