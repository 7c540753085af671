/*
 * One page of finished approval items: a total page count and entries with step and flow ids, task
 * name, title, times, recycle flag and row number.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class DoneApprovalListBean {
    public int totalPage;
    public List<PageBean> pageBean;

    public static class PageBean {
        public String stepId;
        public String flowId;
        public String taskName;
        public String title;
        public String starttime;
        public int isRecycle;
        public int rownum;
        public String sendtime;
        public String endtime;
    }
}
