/*
 * Holds a status and package info made of an integer version number and an update file string.
 */
package com.bridedor.huibangong.model.bean;

public class UpdateBean {
    public int status;
    public PackagInfoBean packagInfo;

    public class PackagInfoBean {
        public int versionnumber;//1
        public String updatefile;
    }
}
