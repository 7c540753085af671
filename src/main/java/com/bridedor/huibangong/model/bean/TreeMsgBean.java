/*
 * Pairs an integer status with the dispayValue string.
 */
package com.bridedor.huibangong.model.bean;

public class TreeMsgBean {
    public int status;
    public String dispayValue;
}
