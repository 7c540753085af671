/*
 * Serializable next-step data: step and flow ids, a check int, a list of selectable step entries,
 * and branches that each hold their receivers.
 */
package com.bridedor.huibangong.model.bean;

import java.io.Serializable;
import java.util.List;

public class NextStepBean implements Serializable {
    public String stepId;
    public String flowId;
    public int check;
    public List<ListBean> list;
    public List<NextsBean> nexts;

    public static class ListBean implements Serializable {
        public String stepName;//办理事项
        public String sender;
        public String receiver;//接收人
        public boolean isSelected;//本地运算是否选中
        /**
         * Each entry carries its own step and flow ids besides the outer ones.
         */
        public String stepId;
        public String flowId;
    }

    public static class NextsBean implements Serializable {
        public String act_id;//流程分支
        public String act_name;//流程分支名称
        public List<ReceiversBean> receivers;
    }


}
