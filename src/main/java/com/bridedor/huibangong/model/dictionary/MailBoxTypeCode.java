/*
 * Maps the five mailbox views to their string codes and resolves a code back to a constant.
 */
package com.bridedor.huibangong.model.dictionary;

public enum MailBoxTypeCode {

    MAIL_BOX_IN_BOX("收件箱", "inbox"),
    MAIL_BOX_SENT_BOX("发件箱", "sentbox"),
    MAIL_BOX_DRAFT_BOX("草稿箱", "draftbox"),
    MAIL_BOX_RECYCLE_BOX("回收箱", "delbox"),
    MAIL_BOX_RED_FLAG("红旗邮件", "inbox_flag_red");

    private final String code;
    private final String name;

    MailBoxTypeCode(String name, String code) {
        this.code = code;
        this.name = name;
    }

    /**
     * Matches the whole code ignoring case, so "inbox" never resolves to inbox_flag_red; a null or
     * unknown code falls back to MAIL_BOX_IN_BOX.
     */
    public static MailBoxTypeCode getEnumByCode(String code) {
        for (MailBoxTypeCode anEnum : MailBoxTypeCode.values()) {
            if (anEnum.code.equalsIgnoreCase(code)) {
                return anEnum;
            }
        }
        return MAIL_BOX_IN_BOX;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
