/*
 * One page of pending approval items; each entry has step and flow ids, a title, a task name, a
 * row number and its own list of messages.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class UndoApprovalListBean {

    public int totalPage;
    public List<PageBean> pageBean;

    public static class PageBean {
        public String stepId;
        public String flowId;
        public String title;
        public String taskName;
        public int rownum;
        public List<MessageBean> message;

        public static class MessageBean {
            public String sender;
            public String messageId;
            public String sendtime;
            /**
             * Each message has an integer state next to its sender, message id and send time.
             */
            public int state;
        }
    }
}
