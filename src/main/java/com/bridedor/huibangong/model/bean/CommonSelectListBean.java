package com.bridedor.huibangong.model.bean;

import java.util.List;

/**
 * Holds a status and a list of option entries, each pairing a display name with a value string.
 */
public class CommonSelectListBean {

    /**
     * status : 200
     * list : [{"optname":"春假","optvalue":"spring"},{"optname":"暑假","optvalue":"summer"},{"optname":"寒假","optvalue":"winter"},{"optname":"国假","optvalue":"national"},{"optname":"事假","optvalue":"leave"},{"optname":"病假","optvalue":"sick"},{"optname":"婚假","optvalue":"marry"},{"optname":"产假","optvalue":"birth"},{"optname":"陪产假","optvalue":"escort"},{"optname":"年假","optvalue":"annual"},{"optname":"其他","optvalue":"other"}]
     */

    public int status;
    public List<ListBean> list;

    public static class ListBean {
        /**
         * optname : 春假
         * optvalue : spring
         */

        public String optname;
        /**
         * optvalue is the short code paired with the optname label, e.g. spring for the first
         * entry of the sample above.
         */
        public String optvalue;
    }
}
