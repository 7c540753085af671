/*
 * Carries a list of content entries, each with attachment and image lists, text type, user name,
 * content, status, title and report date.
 */
package com.bridedor.huibangong.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * This wrapper does not implement Serializable, while ContentBean and its AttachBean do.
 */
public class BannerInfoBean {
    public List<ContentBean> imgList;

    public static class ContentBean implements Serializable {
        public List<AttachBean> attach;
        public List<AttachBean> images;
        public String textType;
        public String username;
        public String content;
        public String status;
        public String title;
        public String reportDate;

        public static class AttachBean implements Serializable {
            public String file_name;
            public String download;
        }
    }
}
