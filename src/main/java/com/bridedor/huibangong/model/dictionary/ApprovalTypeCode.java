/*
 * Catalogue of the approval flows a user can start: each constant pairs a display name with a
 * lowercase string code, a drawable icon and a short description, some of them empty.
 * getEnumByCode turns a code back into a constant, and gotoApprovalActivity then opens the screen
 * that creates that flow. For most flows the opening is gated by the customization flag held in
 * UserPreferences, so the same constant may either navigate or only show a warning, depending on
 * that per-user setting.
 */
package com.bridedor.huibangong.model.dictionary;

import android.app.Activity;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.ActivityNavigator;

public enum  ApprovalTypeCode {

    /**
     * Arguments are given as display name, code, icon, brief, which differs from the field order
     * below; the constructor maps them by position, so a new constant must follow this order.
     */
    APPROVAL_RECEIVE_FILE("收文流程", "receive_file", R.drawable.ic_approval_create_list_receive_file,""),
    APPROVAL_SEND_FILE("发文流程", "send_file", R.drawable.ic_approval_create_list_send_file,"适用于发文审批"),
    APPROVAL_COMMON_HOLIDAY("员工请(休)假申请表", "common_holiday", R.drawable.ic_approval_create_list_common_holiday,""),
    APPROVAL_MSG_CONTACT("信息联络流程", "msg_contact", R.drawable.ic_approval_create_list_msg_contact,"信息联络流程"),
    APPROVAL_CAR_APPOINT("车辆预约", "car_appoint", R.drawable.ic_approval_create_list_car_appoint,"适用于因公使用的车辆申请"),
    APPROVAL_PRIVATE_CAR("私车公用申请流程", "private_car", R.drawable.ic_approval_create_list_private_car,"私车公用申请流程"),
    APPROVAL_PROJECT_TRAVEL("项目出差", "project_travel", R.drawable.ic_approval_create_list_project_travel,"适用于项目出差审批"),
    APPROVAL_MANAGE_TRAVEL("管理出差", "manage_travel", R.drawable.ic_approval_create_list_manage_travel,"适用于管理出差审批"),
    APPROVAL_LEARN_APPROVAL("培训审批表", "learn_approval", R.drawable.ic_approval_create_list_learn_approval,"培训审批表"),
    APPROVAL_LEARN_HOLIDAY("培训请假申请表", "learn_holiday", R.drawable.ic_approval_create_list_learn_holiday,"培训请假申请表"),
    APPROVAL_WORK_OVERTIME("员工加班申请", "work_overtime", R.drawable.ic_approval_create_list_work_overtime,"适用于加班审批"),
    APPROVAL_SPECIAL_WORK("特殊出勤确认表", "special_work", R.drawable.ic_approval_create_list_special_work,"适用于请假审批"),
    /**
     * Unlike the other constants, APPROVAL_ADD_APPROVAL navigates to the more-approvals screen
     * rather than to a create-flow screen.
     */
    APPROVAL_ADD_APPROVAL("添加审批", "add_approval", R.drawable.ic_approval_create_list_add_approval,"");

    /**
     * Code is the lookup key for getEnumByCode; each constant's code is distinct, so a match is
     * never ambiguous.
     */
    private final String code;
    private final String name;
    private final int resId;
    /**
     * Brief may be the empty string, as it is for receive_file, common_holiday and add_approval.
     */
    private final String brief;

    ApprovalTypeCode(String name, String code, int resourceId, String brief) {
        this.code = code;
        this.name = name;
        this.resId = resourceId;
        this.brief = brief;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches
     * ignoring case, so "SEND_FILE" gives APPROVAL_SEND_FILE. A null or unknown code never
     * matches, because equalsIgnoreCase returns false for null, and the method then falls back to
     * APPROVAL_RECEIVE_FILE instead of returning null, so callers cannot tell an unknown code from
     * receive_file.
     */
    public static ApprovalTypeCode getEnumByCode(String code) {
        for (ApprovalTypeCode anEnum : ApprovalTypeCode.values()) {
            if (anEnum.code.equalsIgnoreCase(code)) {
                return anEnum;
            }
        }
        return APPROVAL_RECEIVE_FILE;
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
     * Opens the create screen for this flow, reading the customization flag once up front, even
     * for the branches that ignore it. APPROVAL_RECEIVE_FILE and APPROVAL_LEARN_APPROVAL always
     * navigate; every other constant navigates only when the flag is non-zero and shows a warning
     * dialog when it is 0. The dialog path casts the activity to BaseActivity, so passing any
     * other Activity throws ClassCastException whenever the flag is 0 and a gated flow is chosen.
     */
    public void gotoApprovalActivity(Activity activity){
        UserPreferences preferences = UserPreferences.getInstance(activity);
        int isCustomized = preferences.getCustomized();
        switch (this){
            case APPROVAL_RECEIVE_FILE:
                ActivityNavigator.startCreateReceiveFileFlowActivity(activity);
                break;
            case APPROVAL_SEND_FILE:
                // 0 is the only value treated as not customizable; for example, a flag of 1 or -1
                // opens the send-file screen.
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreateSendFileFlowActivity(activity);
                }
                break;
            case APPROVAL_COMMON_HOLIDAY:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreateCommonLeaveFlowActivity(activity);
                }
                break;
            case APPROVAL_MSG_CONTACT:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreateMsgContactFlowActivity(activity);
                }
                break;
            case APPROVAL_CAR_APPOINT:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreateCarAppointFlowActivity(activity);
                }
                break;
            case APPROVAL_PRIVATE_CAR:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreatePrivateCarFlowActivity(activity);
                }
                break;
            case APPROVAL_PROJECT_TRAVEL:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreateProjectTravelFlowActivity(activity);
                }
                break;
            case APPROVAL_MANAGE_TRAVEL:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreateManageTravelFlowActivity(activity);
                }
                break;
            case APPROVAL_LEARN_APPROVAL:
                ActivityNavigator.startCreateLearnApprovalFlowActivity(activity);
                break;
            case APPROVAL_LEARN_HOLIDAY:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreateLearnHolidayFlowActivity(activity);
                }
                break;
            case APPROVAL_WORK_OVERTIME:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreateWorkOvertimeFlowActivity(activity);
                }
                break;
            case APPROVAL_SPECIAL_WORK:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startCreateSpecialWorkFlowActivity(activity);
                }
                break;
            case APPROVAL_ADD_APPROVAL:
                if(isCustomized == 0){//不可定制
                    ((BaseActivity) activity).showWarningDialog("如需定制请联系远帆团队");
                }else{
                    ActivityNavigator.startMoreApprovalActivity(activity);
                }
                break;

        }


    }
}
