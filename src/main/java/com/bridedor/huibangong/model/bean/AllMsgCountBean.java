/*
 * Holds an integer status and a list of count entries, each carrying mail, message and task counts
 * as strings.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class AllMsgCountBean {

    /**
     * status : 200
     * count : [{"mailCount":"0","messageCount":"0","taskCount":0}]
     */

    public int status;
    public List<CountBean> count;

    public static class CountBean {
        /**
         * mailCount : 0
         * messageCount : 0
         * taskCount : 0
         */

        public String mailCount;
        public String messageCount;
        public String taskCount;
    }
}
