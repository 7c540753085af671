/*
 * Maps the four company feed categories to fixed integer codes 1 to 4, and back again through
 * getEnumByCode.
 */
package com.bridedor.huibangong.model.dictionary;

public enum CompanyDynamicTypeCode {

    COMPANY_NOTICE("公告", 1),
    COMPANY_NEWS("企业新闻", 2),
    COMPANY_RULE("规章制度", 3),
    COMPANY_MEET_BRIEF("会议纪要", 4);

    private final int code;
    private final String name;

    CompanyDynamicTypeCode(String name, int code) {
        this.code = code;
        this.name = name;
    }

    /**
     * Uses an exact integer match over values(); any code outside 1 to 4, such as 0 or 5, falls
     * back to COMPANY_NOTICE rather than null.
     */
    public static CompanyDynamicTypeCode getEnumByCode(int code) {
        for (CompanyDynamicTypeCode anEnum : CompanyDynamicTypeCode.values()) {
            if (anEnum.code==code){
                return anEnum;
            }
        }
        return COMPANY_NOTICE;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
