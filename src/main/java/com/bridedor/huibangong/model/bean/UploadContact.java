/*
 * Serializable wrapper around a single receiver id set through the constructor.
 */
package com.bridedor.huibangong.model.bean;

import java.io.Serializable;

public class UploadContact implements Serializable {
    public String receiver_id;

    public UploadContact(String receiverId) {
        this.receiver_id = receiverId;
    }
}
