package com.bridedor.huibangong.model.bean;

import java.util.List;

public class MailListBean {
    public int totalPage;
    public int currPage;
    /**
     * mails reuses MailBean, so list items carry the same fields as a single mail.
     */
    public List<MailBean> mails;
}
