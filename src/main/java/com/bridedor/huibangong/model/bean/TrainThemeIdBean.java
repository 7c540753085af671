/*
 * Holds a status and a list of titles, each with level, id and subject strings.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class TrainThemeIdBean {

    /**
     * status : 200
     * titles : [{"level":"中级","id":"04","subject":"销售管理的岗前培训"},{"level":"初级","id":"05","subject":"销售方式和渠道"},{"level":"初级","id":"08","subject":"贵司目前常用的销售推广方案"}]
     */

    public int status;
    public List<TitleBean> titles;

    public static class TitleBean {
        /**
         * level : 中级
         * id : 04
         * subject : 销售管理的岗前培训
         */

        public String level;
        /**
         * id is a string, so leading zeros such as the one in 04 are kept.
         */
        public String id;
        public String subject;
    }
}
