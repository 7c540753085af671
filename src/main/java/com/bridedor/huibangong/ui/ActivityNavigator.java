/*
 * Builds an explicit Intent for each screen, puts the inputs in as extras under fixed string keys,
 * and starts the screen. Some screens start plainly. Others start for a result, under 10001, 10002
 * or 10003, or under a code the caller passes in. The started screen reads the extras back by the
 * same key strings, so a key changed here must change there too. The class keeps no state, and
 * every method is static. openFile is the one method with a branch: it picks a viewer screen from
 * the file name alone.
 */
package com.bridedor.huibangong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bridedor.huibangong.model.bean.BannerInfoBean;
import com.bridedor.huibangong.model.bean.MailBean;
import com.bridedor.huibangong.model.bean.NoticeListBean;
import com.bridedor.huibangong.ui.activity.AboutUsActivity;
import com.bridedor.huibangong.ui.activity.AllApprovalListActivity;
import com.bridedor.huibangong.ui.activity.ApprovalActivity;
import com.bridedor.huibangong.ui.activity.ApprovalCountersignActivity;
import com.bridedor.huibangong.ui.activity.BannerDetailActivity;
import com.bridedor.huibangong.ui.activity.CompanyDynamicActivity;
import com.bridedor.huibangong.ui.activity.ContactsSelectActivity;
import com.bridedor.huibangong.ui.activity.ContactsTreeActivity;
import com.bridedor.huibangong.ui.activity.CreateCarAppointFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateCommonLeaveFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateLearnApprovalFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateLearnHolidayFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateManageTravelFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateMsgContactFlowActivity;
import com.bridedor.huibangong.ui.activity.CreatePrivateCarFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateProjectTravelFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateReceiveFileFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateSendFileFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateSpecialWorkFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateWorkOvertimeFlowActivity;
import com.bridedor.huibangong.ui.activity.CreatedApprovalListActivity;
import com.bridedor.huibangong.ui.activity.DaysOffManageActivity;
import com.bridedor.huibangong.ui.activity.DepartRadioSelectActivity;
import com.bridedor.huibangong.ui.activity.DispatchApprovalActivity;
import com.bridedor.huibangong.ui.activity.DoneApprovalDetailActivity;
import com.bridedor.huibangong.ui.activity.FeedbackActivity;
import com.bridedor.huibangong.ui.activity.FlowProxySetActivity;
import com.bridedor.huibangong.ui.activity.FlowProxyerSetActivity;
import com.bridedor.huibangong.ui.activity.GuideActivity;
import com.bridedor.huibangong.ui.activity.HolidayManageActivity;
import com.bridedor.huibangong.ui.activity.LoginActivity;
import com.bridedor.huibangong.ui.activity.MailDetailActivity;
import com.bridedor.huibangong.ui.activity.MailEditActivity;
import com.bridedor.huibangong.ui.activity.MailListActivity;
import com.bridedor.huibangong.ui.activity.MainActivity;
import com.bridedor.huibangong.ui.activity.ModifyPsdActivity;
import com.bridedor.huibangong.ui.activity.MoreApprovalActivity;
import com.bridedor.huibangong.ui.activity.MoreFunctionActivity;
import com.bridedor.huibangong.ui.activity.NoticeDetailActivity;
import com.bridedor.huibangong.ui.activity.NoticeListActivity;
import com.bridedor.huibangong.ui.activity.OfficeActivity;
import com.bridedor.huibangong.ui.activity.PdfViewActivity;
import com.bridedor.huibangong.ui.activity.PngViewActivity;
import com.bridedor.huibangong.ui.activity.RecycleApprovalActivity;
import com.bridedor.huibangong.ui.activity.SelectNextStepActivity;
import com.bridedor.huibangong.ui.activity.SelectReceiverActivity;
import com.bridedor.huibangong.ui.activity.ServerUrlSetActivity;
import com.bridedor.huibangong.ui.activity.SettingsActivity;
import com.bridedor.huibangong.ui.activity.TiffActivity;
import com.bridedor.huibangong.ui.activity.UndoApprovalDetailActivity;
import com.bridedor.huibangong.ui.activity.UndoApprovalListActivity;
import com.bridedor.huibangong.ui.activity.UserInfoActivity;
import com.bridedor.huibangong.ui.activity.UserInfoEditableActivity;

import java.util.ArrayList;

/**
 * Activity跳转的管理类
 */
public class ActivityNavigator {
    /*
     * Activity跳转
     */

    public static void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * With CLEAR_TOP, an existing MainActivity in the task has every activity above it finished.
     * In the standard launch mode that instance is also recreated, instead of getting the new
     * Intent.
     */
    public static void startMainActivity(Context context) {
        Intent it = new Intent(context, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
    }

    /**
     * The caller picks the request code, and the result comes back to that activity's
     * onActivityResult under that code. The server URL screen below works the same way.
     */
    public static void startGuideActivityForResult(Activity activity, int code) {
        activity.startActivityForResult(new Intent(activity, GuideActivity.class), code);
    }

    public static void startServerUrlSetActivityForResult(Activity activity, int code) {
        activity.startActivityForResult(new Intent(activity, ServerUrlSetActivity.class), code);
    }

    /**
     * The uid is passed as given under "input_uid", and nothing is checked for null or empty here.
     */
    public static void startUserInfoActivity(Activity activity, String uid) {
        Intent it = new Intent(activity, UserInfoActivity.class);
        it.putExtra("input_uid", uid);
        activity.startActivity(it);
    }

    public static void startAboutUsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    public static void startSettingsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static void startModifyPsdActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyPsdActivity.class));
    }

    public static void startFeedbackActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    public static void startFlowProxySetActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FlowProxySetActivity.class));
    }

    /**
     * The arguments are stored by key, not by name: flowName goes under "input_flow_type" and
     * flowNo under "input_original_handler". Request code 10001 is used by many methods in this
     * class, so a caller that starts more than one of those screens gets the same code back from
     * each.
     */
    public static void startFlowProxyerSetActivity(Activity activity, String flowName, String flowNo, String userName, String userId) {
        Intent it = new Intent(activity, FlowProxyerSetActivity.class);
        it.putExtra("input_flow_type", flowName);
        it.putExtra("input_original_handler", flowNo);
        it.putExtra("input_proxyer_name", userName);
        it.putExtra("input_proxyer_id", userId);
        activity.startActivityForResult(it, 10001);
    }

    public static void startHolidayManageActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HolidayManageActivity.class));
    }

    public static void startDaysOffManageActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DaysOffManageActivity.class));
    }

    public static void startUserInfoEditableActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoEditableActivity.class));
    }

    public static void startNoticeListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NoticeListActivity.class));
    }

    public static void startMailListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MailListActivity.class));
    }

    /**
     * putExtra has no overload for a plain Object, so the bean's type must be Serializable or
     * Parcelable for this call to compile. The result comes back under 10001.
     */
    public static void startNoticeDetailActivity(Activity activity, String typeName, NoticeListBean.PageBeanBean bean) {
        Intent it = new Intent(activity, NoticeDetailActivity.class);
        it.putExtra("input_notice_detail_bean", bean);
        it.putExtra("input_title_name", typeName);
        activity.startActivityForResult(it, 10001);
    }

    /**
     * Uses the same key, "input_notice_detail_bean", as the notice detail screen but with a
     * different bean type, and starts with no result, so the caller hears nothing back.
     */
    public static void startBannerDetailActivity(Activity activity, String typeName, BannerInfoBean.ContentBean bean) {
        Intent it = new Intent(activity, BannerDetailActivity.class);
        it.putExtra("input_notice_detail_bean", bean);
        it.putExtra("input_title_name", typeName);
        activity.startActivity(it);
    }

    /**
     * The viewer is chosen by a case-sensitive substring test on fileName, in this order: image,
     * pdf, tif, then Office. fileName must not be null, or contains throws NullPointerException.
     * For example, "a.jpeg" matches ".jpeg" even though it has no ".jpg". "a.tiff" goes to
     * TiffActivity because it contains ".tif". "x.png.pdf" opens as an image because the image
     * test runs first. "REPORT.PDF" matches no test and falls through to OfficeActivity.
     */
    public static void openFile(Activity activity, String fileName, String filePath) {
        if (fileName.contains(".png") || fileName.contains(".jpg") || fileName.contains(".bmp") || fileName.contains(".jpeg")) {
            Intent it = new Intent(activity, PngViewActivity.class);
            it.putExtra("input_load_url", filePath);
            it.putExtra("input_file_name", fileName);
            activity.startActivity(it);
        } else if (fileName.contains(".pdf")) {
            // Every viewer branch passes the same two keys, "input_load_url" and
            // "input_file_name", so the viewers share one input contract.
            Intent intent = new Intent(activity, PdfViewActivity.class);
            intent.putExtra("input_load_url", filePath);
            intent.putExtra("input_file_name", fileName);
            activity.startActivity(intent);
        } else if (fileName.contains(".tif")) {
            Intent intent = new Intent(activity, TiffActivity.class);
            intent.putExtra("input_file_name", fileName);
            intent.putExtra("input_load_url", filePath);
            activity.startActivity(intent);
        } else {
            Intent it = new Intent(activity, OfficeActivity.class);
            it.putExtra("input_load_url", filePath);
            it.putExtra("input_file_name", fileName);
            activity.startActivity(it);
        }
    }

    /**
     * With a fragment, the fragment starts the screen and its own onActivityResult gets the 10001
     * result. With a null fragment, the activity starts it and gets the result instead.
     */
    public static void startMoreFunctionActivity(Activity activity, Fragment fragment) {
        Intent it = new Intent(activity, MoreFunctionActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(it, 10001);
        } else {
            activity.startActivityForResult(it, 10001);
        }
    }

    /**
     * The flag goes under "input_select_enable" and comes back under 10001.
     */
    public static void startContactsTreeActivity(Activity activity, boolean canSelected) {
        Intent it = new Intent(activity, ContactsTreeActivity.class);
        it.putExtra("input_select_enable", canSelected);
        activity.startActivityForResult(it, 10001);
    }

    public static void startCompanyDynamicActivity(Activity activity, int type) {
        Intent it = new Intent(activity, CompanyDynamicActivity.class);
        it.putExtra("input_dynamic_type", type);
        activity.startActivity(it);
    }

    /**
     * Here the caller's type argument is the request code. The key is in upper case,
     * "INPUT_IS_ONLY_DEPART", unlike the other keys, and the receiving screen must read it with
     * exactly that case.
     */
    public static void startContactsSelectActivity(Activity activity, boolean onlyDepart, int type) {
        Intent it = new Intent(activity, ContactsSelectActivity.class);
        it.putExtra("INPUT_IS_ONLY_DEPART", onlyDepart);
        activity.startActivityForResult(it, type);
    }

    /**
     * The edit type and the mail bean go in separately. The edit screen reports back under 10001.
     */
    public static void startMailEditActivity(Activity activity, int type, MailBean mail) {
        Intent it = new Intent(activity, MailEditActivity.class);
        it.putExtra("input_mail_edit_type", type);
        it.putExtra("input_mail_detail", mail);
        activity.startActivityForResult(it, 10001);
    }

    /*
     * 流程
     */
    public static void startMoreApprovalActivity(Activity activity) {
        // The Intent goes straight into startActivityForResult, with no extras, under 10001.
        activity.startActivityForResult(new Intent(activity, MoreApprovalActivity.class), 10001);
    }

    public static void startApprovalActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ApprovalActivity.class));
    }

    public static void startUndoApprovalListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UndoApprovalListActivity.class));
    }

    public static void startCreatedApprovalListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreatedApprovalListActivity.class));
    }

    /**
     * flowTypeName is stored under "imput_step_name", spelled as written, and the detail screen
     * must read that exact key. typeName goes under "input_title_name".
     */
    public static void startUndoApprovalDetailActivity(Activity activity, String typeName, String stepId, String flowId, String msgId, String flowTypeName) {
        Intent it = new Intent(activity, UndoApprovalDetailActivity.class);
        it.putExtra("input_title_name", typeName);
        it.putExtra("input_step_id", stepId);
        it.putExtra("input_flow_id", flowId);
        it.putExtra("input_message_id", msgId);
        it.putExtra("imput_step_name", flowTypeName);
        activity.startActivityForResult(it, 10001);
    }

    /**
     * jsonTableList is passed as one JSON string and is not parsed here. The result comes back
     * under 10002, the same code the dispatch and recycle screens use.
     */
    public static void startSelectNextStepActivity(Activity activity, String stepId, String flowId, String messageId, String jsonTableList) {
        Intent it = new Intent(activity, SelectNextStepActivity.class);
        it.putExtra("input_step_id", stepId);
        it.putExtra("input_flow_id", flowId);
        it.putExtra("input_message_id", messageId);
        it.putExtra("input_table_bean_json", jsonTableList);
        activity.startActivityForResult(it, 10002);
    }

    /**
     * putStringArrayListExtra needs an ArrayList, not any List. Request code 10003 is used only by
     * this method, so a caller can tell this result apart by its code alone.
     */
    public static void startSelectReceiverActivity(Activity activity, ArrayList<String> stepNames) {
        Intent it = new Intent(activity, SelectReceiverActivity.class);
        it.putStringArrayListExtra("input_step_name", stepNames);
        activity.startActivityForResult(it, 10003);
    }

    /**
     * The caller picks the request code, and no extras are set.
     */
    public static void startDepartRadioSelectActivity(Activity activity, int code) {
        activity.startActivityForResult(new Intent(activity, DepartRadioSelectActivity.class), code);
    }

    public static void startAllApprovalListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AllApprovalListActivity.class));
    }

    /**
     * imageRes is an int stored under "input_icon_res_id". The step and flow ids share their keys
     * with the other approval screens.
     */
    public static void startDoneApprovalDetailActivity(Activity activity, String typeName, boolean isRecycler, int imageRes, String stepId, String flowId) {
        Intent it = new Intent(activity, DoneApprovalDetailActivity.class);
        it.putExtra("input_title_name", typeName);
        it.putExtra("input_is_recycle", isRecycler);
        it.putExtra("input_step_id", stepId);
        it.putExtra("input_flow_id", flowId);
        it.putExtra("input_icon_res_id", imageRes);
        activity.startActivityForResult(it, 10001);
    }

    /**
     * formKey is stored under "input_dispatch_advise". The result comes back under 10002.
     */
    public static void startDispatchApprovalActivity(Activity activity, String formKey, String stepId, String flowId) {
        Intent it = new Intent(activity, DispatchApprovalActivity.class);
        it.putExtra("input_dispatch_advise", formKey);
        it.putExtra("input_step_id", stepId);
        it.putExtra("input_flow_id", flowId);
        activity.startActivityForResult(it, 10002);
    }

    /**
     * Only the step and flow ids are passed, and the result comes back under 10002.
     */
    public static void startRecycleApprovalActivity(Activity activity, String stepId, String flowId) {
        Intent it = new Intent(activity, RecycleApprovalActivity.class);
        it.putExtra("input_step_id", stepId);
        it.putExtra("input_flow_id", flowId);
        activity.startActivityForResult(it, 10002);
    }

    /**
     * Each of the create-flow screens below is started plainly with no extras and no result, so
     * the caller gets no callback when a flow is created.
     */
    public static void startCreateReceiveFileFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateReceiveFileFlowActivity.class));
    }

    public static void startCreateSendFileFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateSendFileFlowActivity.class));
    }

    public static void startCreateCommonLeaveFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateCommonLeaveFlowActivity.class));
    }

    public static void startCreateCarAppointFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateCarAppointFlowActivity.class));
    }

    public static void startCreatePrivateCarFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreatePrivateCarFlowActivity.class));
    }

    public static void startCreateMsgContactFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateMsgContactFlowActivity.class));
    }

    public static void startCreateProjectTravelFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateProjectTravelFlowActivity.class));
    }

    public static void startCreateManageTravelFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateManageTravelFlowActivity.class));
    }

    public static void startCreateLearnApprovalFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateLearnApprovalFlowActivity.class));
    }

    public static void startCreateLearnHolidayFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateLearnHolidayFlowActivity.class));
    }

    public static void startCreateWorkOvertimeFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateWorkOvertimeFlowActivity.class));
    }

    public static void startCreateSpecialWorkFlowActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateSpecialWorkFlowActivity.class));
    }

    /**
     * The bean goes under "input_mail" and key goes under "input_mail_from".
     */
    public static void startMailDetailActivity(Activity activity, String key, MailBean bean) {
        Intent it = new Intent(activity, MailDetailActivity.class);
        it.putExtra("input_mail", bean);
        it.putExtra("input_mail_from", key);
        // A reply, forward or delete comes back as RESULT_OK under 10001, so the list reloads.
        activity.startActivityForResult(it, 10001);
    }

    /**
     * activity is only the Intent's context, and fragment starts the screen. fragment is used with
     * no null check, so a null fragment throws NullPointerException here, unlike in
     * startMoreFunctionActivity. isCountersign is stored under "input_is_receive_file_depach", and
     * the 10001 result goes to the fragment.
     */
    public static void startApprovalCountersignActivity(Activity activity, Fragment fragment, String stepId, String flowId, boolean isCountersign) {
        Intent intent = new Intent(activity, ApprovalCountersignActivity.class);
        intent.putExtra("input_is_receive_file_depach", isCountersign);
        intent.putExtra("input_step_id", stepId);
        intent.putExtra("input_flow_id", flowId);
        fragment.startActivityForResult(intent, 10001);
    }
}
