/*
 * Holds a status and a list of image entries, each with an image string, a title and an integer
 * main id.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class BannerBean {
    public int status;
    public List<ImgListBean> imgList;

    public static class ImgListBean {
        /**
         * title : （资料通报）在我们生命中，无论选择什么行业，都要以诚信对待自己的事业。
         */

        public String img;
        public String title;
        public int mainid;
    }
}
