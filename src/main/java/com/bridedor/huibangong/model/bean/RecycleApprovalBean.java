/*
 * Holds a status and a list of steps that can be picked locally, each with a name, user, send
 * time, and flow and step ids.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class RecycleApprovalBean {
    public int status;
    public List<RecycleListBean> recycleList;

    public static class RecycleListBean {
        public String stepname;
        public String user;
        public String sendTime;
        public String flowId;
        public String stepId;
        public boolean isSelected;//本地是否被选中
    }
}
