/*
 * Receiver held as a pair of id and name strings.
 */
package com.bridedor.huibangong.model.bean;

public class ReceiversBean {
    public String receiver_id;
    public String receiver_name;
}
