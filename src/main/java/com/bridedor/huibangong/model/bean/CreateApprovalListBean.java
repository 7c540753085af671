/*
 * One page of created approval items: a total page count and entries with step and flow ids,
 * title, task name, times, recycle flag, row number and sender.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class CreateApprovalListBean {
    public int totalPage;
    public List<PageBean> pageBean;

    public static class PageBean {
        public String stepId;
        public String flowId;
        public String title;
        public String taskName;
        public String endtime;
        public String sendtime;
        public int isRecycle;
        public int rownum;
        public String sender;
    }
}
