/*
 * Search result made of a total count plus the matched ContactsBean entries.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class ContactSearchListBean {
    public int total;
    public List<ContactsBean> contacts;
}
