/*
 * Serializable contact made of a user name and a user id, with equality and hashing defined on
 * both fields.
 */
package com.bridedor.huibangong.model.bean;

import java.io.Serializable;

public class ContactsBean implements Serializable {
    public String user_name;
    public String user_id;

    public ContactsBean(String username, String userid) {
        this.user_name = username;
        this.user_id = userid;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference stays true; another ContactsBean is equal only when both name and id
        // match; anything else, null included, is false.
        boolean result = true;

        if (!(obj instanceof ContactsBean)) {
            result = false;
        } else if (obj != this) {
            ContactsBean o = (ContactsBean) obj;
            if (!user_name.equals(o.user_name) || !user_id.equals(o.user_id)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int hashCode()   //解决当两个对象equals()为true的时判断两个对象的哈希值相等
    {
        // The sum of both field hashes stays consistent with equals, since equal beans have equal
        // fields; both fields must be non-null here.
        return user_name.hashCode() + user_id.hashCode();
    }
}
