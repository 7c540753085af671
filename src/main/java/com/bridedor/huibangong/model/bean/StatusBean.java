/*
 * Holds just the integer status, for results that carry nothing else.
 */
package com.bridedor.huibangong.model.bean;

/***公共状态码***/
public class StatusBean {
    public int status;//200成功
}
