/*
 * Serializable mail record with ids, sender, title, content, integer read and urgency values,
 * attachment ids, avatar and attachment files, and two receiver lists, receivers and csreceivers.
 */
package com.bridedor.huibangong.model.bean;

import java.io.Serializable;
import java.util.List;

public class MailBean implements Serializable {

    public String mailId;
    public String sendDate;
    public String senderName;
    public int senderId;
    public String title;
    public String content;
    public int isRead;
    public int urgency;
    public String flag;
    public String fileIds;
    public boolean isSelected;//本地运算 选择与否
    public FileBean avatar;
    public List<ReceiversBean> receivers;
    public List<ReceiversBean> csreceivers;
    public List<FileBean> attach;

    /**
     * This nested receiver type is separate from the top-level ReceiversBean class in this
     * package.
     */
    public static class ReceiversBean implements Serializable {
        public String uids;
        public String tid;
        public int type;
        public String text;
        public String val;
    }

    public static class FileBean implements Serializable {
        public String download;
        public String file_name;
    }

}
