/*
 * One page of notices: a total page count, a status, and entries with row number, style, text
 * type, status, report date, user name, title, id, content, attachments and images.
 */
package com.bridedor.huibangong.model.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeListBean {
    /**
     * status : 200
     * pageBean : [{"rownum":1,"style":"2","textType":"3","status":1,"reportDate":"2017-07-13 14:35:29","title":"翻","commonid":"a0047dc9-452f-4df7-a225-98e70725d6fd"},{"rownum":2,"style":"2","textType":"3","status":1,"content":"包括","reportDate":"2017-07-07 11:20:23","title":"保护","commonid":"feebf3a1-1a34-4092-98db-7e73f2374a69"}]
     */

    public int totalPage;
    public int status;
    public List<PageBeanBean> pageBean;

    /**
     * These entries and their AttachBean implement Serializable, while the outer page wrapper does
     * not.
     */
    public static class PageBeanBean implements Serializable {
        /**
         * rownum : 1
         * style : 2
         * textType : 3
         * status : 1
         * reportDate : 2017-07-13 14:35:29
         * title : 翻
         * commonid : a0047dc9-452f-4df7-a225-98e70725d6fd
         * content : 包括
         */

        public int rownum;
        public String style;
        public String textType;
        public int status;
        public String reportDate;
        public String username;
        public String title;
        public String commonid;
        public String content;
        public List<AttachBean> attach;
        public List<AttachBean> images;


        public static class AttachBean implements Serializable {
            public String file_name;
            public String download;
        }

        /**
         * getCommonid and setCommonid are the only accessors in this entry; every other field is
         * read and written directly.
         */
        public String getCommonid() {
            return commonid;
        }

        public void setCommonid(String commonid) {
            this.commonid = commonid;
        }
    }
}
