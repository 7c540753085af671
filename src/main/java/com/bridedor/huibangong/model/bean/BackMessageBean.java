/*
 * Serializable holder for a status and a list of messages, each naming a user, its text and a back
 * time string.
 */
package com.bridedor.huibangong.model.bean;

import java.io.Serializable;
import java.util.List;

public class BackMessageBean implements Serializable {
    public int status;
    public List<MessageBean> message;

    public static class MessageBean implements Serializable {
        public String user;
        public String message;
        public String backtime;
    }
}
