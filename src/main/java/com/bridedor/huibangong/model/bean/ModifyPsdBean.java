package com.bridedor.huibangong.model.bean;

public class ModifyPsdBean {
    public int status;
    /**
     * errorMsg sits beside status and stays null when the reply has none.
     */
    public String errorMsg;
}
