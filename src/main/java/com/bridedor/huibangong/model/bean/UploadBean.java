/*
 * Result with an integer status and a fileIds string.
 */
package com.bridedor.huibangong.model.bean;

public class UploadBean {
    public int status;
    public String fileIds;
}
