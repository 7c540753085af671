/*
 * Collects a project business-trip request and submits it through the presenter once approval
 * receivers have been picked. On first display the presenter loads the current user, filling the
 * approver, department and job fields, while the input date is set from the device clock. Pickers
 * and typed input fill the form views, which also serve as the only store of the form's values.
 * "Next step" validates the form and opens receiver selection. A result with request code 10003
 * then builds a parameter map from the views and calls submitProjectTravel, and onSubmitSuccess
 * returns RESULT_OK to the caller.
 */
package com.bridedor.huibangong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.ProjectTravelContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.presenter.ProjectTravelPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

/**
 *
 *               项目出差申请页面，该类实现了项目出差流程的逻辑流程。
 *
 **/

public class CreateProjectTravelFlowActivity extends BaseActivity<ProjectTravelContract.Presenter> implements ProjectTravelContract.View {

    private HashSet<ContactsBean> selectedContacts;

    //变量
    private final int requestCode = 101;
    private LayoutInflater layoutInflater;

    //视图

    private TextView approverText, approverDepartText, inputTimeText, jobText, travelStartTimeText, travelEndTimeText, proxyerText;

    /**
     * None of these views is backed by a separate model. validateInput and buildSubmitParams read
     * their current text back at submit time, so whatever is on screen is what gets checked and
     * sent.
     */
    private EditText targetAddressEdit,     //出差地点
            borrowCostEdit,   //预支差旅费用(元)
            costUpperEdit,    //差旅费用上限
            projectNameEdit,  //项目名称
            projectNumEdit,   //项目编号
            travelReasonEdit; //出差事由

    private Button nextButton;

    @Override
    protected ProjectTravelContract.Presenter createPresenter() {
        // Delegates to the protected newPresenter hook, so a subclass can override that one method
        // to supply a different presenter without touching the base class wiring.
        return newPresenter();
    }

    protected ProjectTravelContract.Presenter newPresenter() {
        return new ProjectTravelPresenter(this);
    }

    @Override
    protected void initMobclickAgent() {
        // Reports the page's resume to Umeng analytics. It is paired with pauseMobclickAgent, so
        // the two calls should stay matched.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initVariables() {
        layoutInflater = LayoutInflater.from(mContext);

        selectedContacts = new HashSet<>();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_project_travel_flow;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setupTitleBar();

        approverText = (TextView) findViewFromLayout(R.id.tv_Approvaler);
        approverDepartText = (TextView) findViewFromLayout(R.id.tv_ApprovalerDepart);
        inputTimeText = (TextView) findViewFromLayout(R.id.tv_ApprovalInputTime);
        jobText = (TextView) findViewFromLayout(R.id.tv_ApprovalJob);

        //出差地点
        targetAddressEdit = (EditText) findViewFromLayout(R.id.et_TargetAddress);

        //计划出差时间、截止出差时间
        travelStartTimeText = (TextView) findViewFromLayout(R.id.tv_TravelStartTime);
        travelEndTimeText = (TextView) findViewFromLayout(R.id.tv_TravelEndTime);

        //出差期间工作代理人
        proxyerText = (TextView) findViewFromLayout(R.id.tv_ProxyerSelect);

        //预支差旅费用(元)
        borrowCostEdit = (EditText) findViewFromLayout(R.id.et_BorrowTravelCost);

        //差旅费用上限
        costUpperEdit = (EditText) findViewFromLayout(R.id.et_TravelCostUpper);

        //项目名称
        projectNameEdit = (EditText) findViewFromLayout(R.id.et_ProjectName);

        //项目编号
        projectNumEdit = (EditText) findViewFromLayout(R.id.et_ProjectNum);

        //出差事由
        travelReasonEdit = (EditText) findViewFromLayout(R.id.et_TravelReason);

        nextButton = (Button) findViewFromLayout(R.id.btn_NextStep);

        // One listener serves all four clickable views and dispatches on view id in
        // createClickListener. A new clickable view needs both a setOnClickListener call here and
        // a matching case there.
        View.OnClickListener listener = createClickListener();
        travelStartTimeText.setOnClickListener(listener);
        travelEndTimeText.setOnClickListener(listener);
        proxyerText.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);

    }

    private void setupTitleBar() {
        LinearLayout header = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView textView = (TextView) header.findViewById(R.id.tv_TitleName);
        textView.setText("项目出差");

        ImageView leftButton = (ImageView) header.findViewById(R.id.iv_Left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the back arrow never calls setResult, so the launching screen
                // receives Activity's default RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The loading dialog is raised before loadUserInfo so the form is covered while the
        // approver details arrive through the show* callbacks below.
        showLoadingDialog(null);
        getPresenter().loadUserInfo();
        // The input date comes from the local clock rather than from the presenter, so it is set
        // even if the user load fails.
        inputTimeText.setText(getTodayString());
    }

    @Override
    public void onSubmitSuccess() {
        // RESULT_OK must be set before finish so the caller can tell a completed submission from a
        // back-out.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showApproverName(String name) {
        approverText.setText(name);
    }

    @Override
    public void showApproverDepart(String name) {
        approverDepartText.setText(name);
    }

    @Override
    public void showApproverJob(String name) {
        jobText.setText(name);
    }

    /************* 交互 **************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are matched as literals, and each case acts only on RESULT_OK. A cancelled
        // picker or receiver screen therefore leaves the form unchanged.
        switch (requestCode) {
            //代理人
            case 10001:
                if (resultCode == RESULT_OK) {
                    String id = data.getStringExtra("output_user_id");
                    String name = data.getStringExtra("output_user_name");
                    // The display name is what validateInput checks and what buildSubmitParams
                    // sends as agent. The user id is kept separately as the view's tag.
                    proxyerText.setText(name);
                    proxyerText.setTag(id);
                }
                break;

            //提交处理
            case 10003:
                if (resultCode == RESULT_OK) {
                    String receivers = data.getStringExtra("output_receiver_ids");
                    String state = data.getStringExtra("output_step_name");
                    // Submission starts only here, after receivers are chosen. The returned
                    // receiver ids and step name are merged with the on-screen fields by
                    // buildSubmitParams.
                    showLoadingDialog(null);
                    getPresenter().submitProjectTravel(buildSubmitParams(receivers, state));
                }
                break;

            default:
                break;
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    //计划出差时间
                    case R.id.tv_TravelStartTime:
                        showStartTimePicker();
                        break;

                    //截止出差时间
                    case R.id.tv_TravelEndTime:
                        showEndTimePicker();
                        break;

                    //代理人选择
                    case R.id.tv_ProxyerSelect:
                        ActivityNavigator.startContactsTreeActivity(mContext, true);
                        break;

                    case R.id.btn_NextStep:
                        // When any required field is empty, a warning is shown and receiver
                        // selection is not opened.
                        if (validateInput()) {
                            // These four step labels are handed to the receiver selection screen
                            // in this order.
                            ArrayList<String> state = new ArrayList<>();
                            state.add("项目经理意见");
                            state.add("项目管理部（副）总经理意见");
                            state.add("分管副总裁意见");
                            state.add("总裁意见");

                            ActivityNavigator.startSelectReceiverActivity(mContext, state);
                        }
                        break;

                    default:
                        break;
                }

            }
        };
    }

    //开始日期选择
    private void showStartTimePicker() {
        // Each tap builds a fresh dialog whose callback writes the chosen string straight into the
        // view. The value is not parsed, so the submitted format is exactly what the dialog emits,
        // and start and end are picked independently.
        TimeSelectDialog timeSelectDialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {      //time为选中的值
                travelStartTimeText.setText(time);
            }
        });
        timeSelectDialog.show(getViewFragmentManager(), timeSelectDialog.getClass().getSimpleName());
    }

    //截止日期选择
    private void showEndTimePicker() {
        TimeSelectDialog timeSelectDialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {      //time为选中的值
                travelEndTimeText.setText(time);
            }
        });
        timeSelectDialog.show(getViewFragmentManager(), timeSelectDialog.getClass().getSimpleName());
    }

    /*获取当前日期*/
    private String getTodayString() {
        StringBuilder today = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        today.append(calendar.get(Calendar.YEAR));
        today.append("-");
        // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so month index 2
        // with day 7 yields the suffix "-3-7".
        today.append(calendar.get(Calendar.MONTH) + 1);
        today.append("-");
        today.append(calendar.get(Calendar.DAY_OF_MONTH));
        return today.toString();
    }

    //组织提交参数
    private HashMap<String, String> buildSubmitParams(String receivers, String state) {
        // Only userId comes from the presenter. Every other value is the raw text now on screen.
        // cost and spend are sent even when empty, because validateInput does not require them.
        String userId = getPresenter().getUserId();
        String dutyClass = jobText.getText().toString();
        String address = targetAddressEdit.getText().toString();
        String beginTime = travelStartTimeText.getText().toString();
        String overTime = travelEndTimeText.getText().toString();
        String agent = proxyerText.getText().toString();
        String cost = borrowCostEdit.getText().toString();
        String spend = costUpperEdit.getText().toString();
        String prjName = projectNameEdit.getText().toString();
        String prjNum = projectNumEdit.getText().toString();
        String reason = travelReasonEdit.getText().toString();

        // These exact lowercase keys are what submitProjectTravel receives, so renaming one
        // changes the request.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("dutyclass", dutyClass);
        params.put("address", address);
        params.put("begintime", beginTime);
        params.put("overtime", overTime);
        params.put("agent", agent);
        params.put("cost", cost);
        params.put("spend", spend);
        params.put("prjname", prjName);
        params.put("prjnum", prjNum);
        params.put("reason", reason);
        params.put("receivers", receivers);
        params.put("state", state);

        return params;
    }

    /*************** 校验 ***************/
    private boolean validateInput() {
        // Fields are checked top to bottom, and only the first empty one is reported. Job, advance
        // cost and cost cap are not required here.
        if (TextUtils.isEmpty(targetAddressEdit.getText().toString())) {
            showWarningDialog("请填写出差地点");
            return false;
        } else if (TextUtils.isEmpty(travelStartTimeText.getText().toString())) {
            showWarningDialog("请选择计划出差时间");
            return false;
        } else if (TextUtils.isEmpty(travelEndTimeText.getText().toString())) {
            showWarningDialog("请选择截止时间");
            return false;
        } else if (TextUtils.isEmpty(proxyerText.getText().toString())) {
            showWarningDialog("请选择出差期间工作代理人");
            return false;
        } else if (TextUtils.isEmpty(projectNameEdit.getText().toString())) {
            showWarningDialog("请填写项目名称");
            return false;
        } else if (TextUtils.isEmpty(projectNumEdit.getText().toString())) {
            showWarningDialog("请填写项目编号");
            return false;
        } else if (TextUtils.isEmpty(travelReasonEdit.getText().toString())) {
            showWarningDialog("请填写出差事由");
            return false;
        }
        return true;
    }
}
