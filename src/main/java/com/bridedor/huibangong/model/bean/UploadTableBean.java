/*
 * Serializable pair of a field name and a field value.
 */
package com.bridedor.huibangong.model.bean;

import java.io.Serializable;

public class UploadTableBean implements Serializable {
    public String field_name;
    public String field_value;

    /**
     * The table_name and table_value parameters fill field_name and field_value, in that order.
     */
    public UploadTableBean(String table_name, String table_value) {
        this.field_name = table_name;
        this.field_value = table_value;
    }
}
