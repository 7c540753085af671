/*
 * Holds a document number string and a status, which is kept here as a String.
 */
package com.bridedor.huibangong.model.bean;

public class DocumentInfoBean {

    /**
     * dcumentno : 20170040003
     * status : 200
     */

    public String dcumentno;
    public String status;
}
