/*
 * Public-field holder for the login reply: status code, user id and user name.
 */
package com.bridedor.huibangong.model.bean;

/***登录结果***/
public class LoginBean {
    /**
     * 0: wrong account or password, 1: success, 2: server error.
     */
    public int status;
    public String user_id;
    public String user_name;
}
