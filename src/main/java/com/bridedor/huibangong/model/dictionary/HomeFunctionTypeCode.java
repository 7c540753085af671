/*
 * Catalogue of the home-screen function tiles, each pairing a display name, a string code, a
 * drawable icon and an optional description. getEnumByCode restores a constant from its code, and
 * gotoFunctionActivity routes a tapped tile to its screen. The four feed tiles share one
 * company-dynamic screen and tell it which feed to show through the integer code of the matching
 * CompanyDynamicTypeCode.
 */
package com.bridedor.huibangong.model.dictionary;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.ui.ActivityNavigator;

public enum HomeFunctionTypeCode {

    /**
     * Constructor arguments follow the order name, code, icon, brief, not the field order, and are
     * mapped by position.
     */
    FUNCTION_APPROVAL("审批", "approval", R.drawable.ic_home_function_approval,""),
    FUNCTION_NOTICE("公告", "notice", R.drawable.ic_home_function_notice,""),
    FUNCTION_MAIL("邮箱", "mail", R.drawable.ic_home_function_mail,""),
    FUNCTION_COMPANY_NEWS("企业新闻", "company_news", R.drawable.ic_home_function_company_news,""),
    FUNCTION_COMPANY_RULE("规章制度", "company_rule", R.drawable.ic_home_function_company_rule,""),
    FUNCTION_MEET_BRIEF("会议纪要", "meet_brief", R.drawable.ic_home_function_meet_brief,""),
    FUNCTION_WORK_CHECK("考勤打卡", "work_check", R.drawable.ic_home_function_work_check,"移动考勤打卡"),
    FUNCTION_MEET_REMIND("会议通知", "meet_remind", R.drawable.ic_home_function_meet_remind,"再忙也不会漏掉会议"),
    FUNCTION_PERSON_PROGREM("个人项目", "person_progrem", R.drawable.ic_home_function_person_progrem,"显示跟进项目进展"),
    FUNCTION_MY_FILE("我的文件", "my_file", R.drawable.ic_home_function_my_file,"存储上传的所有文件"),
    FUNCTION_MORE("更多", "more", R.drawable.ic_home_function_more,"");

    private final String code;
    private final String name;
    private final int resId;
    private final String brief;

    HomeFunctionTypeCode(String name, String code, int resourceId, String brief) {
        this.code = code;
        this.name = name;
        this.resId = resourceId;
        this.brief = brief;
    }

    /**
     * Case-insensitive scan in declaration order; a null or unmatched code returns
     * FUNCTION_APPROVAL instead of null.
     */
    public static HomeFunctionTypeCode getEnumByCode(String code) {
        for (HomeFunctionTypeCode anEnum : HomeFunctionTypeCode.values()) {
            if (anEnum.code.equalsIgnoreCase(code)) {
                return anEnum;
            }
        }
        return FUNCTION_APPROVAL;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * Only seven constants have a case here; FUNCTION_WORK_CHECK, FUNCTION_MEET_REMIND,
     * FUNCTION_PERSON_PROGREM and FUNCTION_MY_FILE match none and return without navigating. The
     * fragment is read only by the FUNCTION_MORE branch, so it has no effect for any other tile.
     */
    public void gotoFunctionActivity(Activity activity, Fragment fragment){
        switch (this){
            case FUNCTION_APPROVAL:
                ActivityNavigator.startApprovalActivity(activity);
                break;
            case FUNCTION_COMPANY_NEWS:
                // Passes CompanyDynamicTypeCode.COMPANY_NEWS.getCode(), which is 2, so the shared
                // screen receives a category number rather than this enum.
                ActivityNavigator.startCompanyDynamicActivity(activity , CompanyDynamicTypeCode.COMPANY_NEWS.getCode());
                break;
            case FUNCTION_COMPANY_RULE:
                ActivityNavigator.startCompanyDynamicActivity(activity , CompanyDynamicTypeCode.COMPANY_RULE.getCode());
                break;
            case FUNCTION_MAIL:
                ActivityNavigator.startMailListActivity(activity);
                break;
            case FUNCTION_MEET_BRIEF:
                ActivityNavigator.startCompanyDynamicActivity(activity , CompanyDynamicTypeCode.COMPANY_MEET_BRIEF.getCode());
                break;
            case FUNCTION_NOTICE:
                ActivityNavigator.startCompanyDynamicActivity(activity , CompanyDynamicTypeCode.COMPANY_NOTICE.getCode());
                break;
            case FUNCTION_MORE:
                ActivityNavigator.startMoreFunctionActivity(activity, fragment);
                break;
        }
    }
}
