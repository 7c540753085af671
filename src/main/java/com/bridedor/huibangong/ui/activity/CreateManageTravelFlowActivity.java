package com.bridedor.huibangong.ui.activity;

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
import com.bridedor.huibangong.contract.ManageTravelContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.presenter.TravelPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 创建管理出差审批流程
 */
public class CreateManageTravelFlowActivity extends BaseActivity
        implements ManageTravelContract.View {

    /**
     * These four display fields are not clickable; three are filled through the presenter's View
     * callbacks and inputTimeText is filled locally with today's date.
     */
    private TextView approverText;
    private TextView approverDepartText;
    private TextView inputTimeText;
    private TextView jobText;

    private EditText addressEdit;
    private TextView travelStartText;
    private TextView travelEndText;
    private TextView proxyerText;
    private EditText borrowCostEdit;
    private EditText travelCostUpperEdit;
    private EditText travelReasonEdit;

    private Button nextButton;

    private LayoutInflater inflater;
    private final int requestCode = 101;
    private HashSet<ContactsBean> selectedContacts;

    /**
     * Delegates to buildPresenter; getPresenter() results here are cast to
     * ManageTravelContract.Presenter, so an override must return that interface.
     */
    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    protected ManageTravelContract.Presenter buildPresenter() {
        return new TravelPresenter(this);
    }

    @Override
    protected void initVariables() {
        inflater = LayoutInflater.from(mContext);
        selectedContacts = new HashSet<>();
    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_project_travel_flow;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        initTitleBar();

        approverText = (TextView) findViewFromLayout(R.id.tv_Approvaler);
        approverDepartText = (TextView) findViewFromLayout(R.id.tv_ApprovalerDepart);
        inputTimeText = (TextView) findViewFromLayout(R.id.tv_ApprovalInputTime);
        jobText = (TextView) findViewFromLayout(R.id.tv_ApprovalJob);

        addressEdit = (EditText) findViewFromLayout(R.id.et_TargetAddress);
        travelStartText = (TextView) findViewFromLayout(R.id.tv_TravelStartTime);
        travelEndText = (TextView) findViewFromLayout(R.id.tv_TravelEndTime);
        proxyerText = (TextView) findViewFromLayout(R.id.tv_ProxyerSelect);
        borrowCostEdit = (EditText) findViewFromLayout(R.id.et_BorrowTravelCost);
        travelCostUpperEdit = (EditText) findViewFromLayout(R.id.et_TravelCostUpper);
        travelReasonEdit = (EditText) findViewFromLayout(R.id.et_TravelReason);

        nextButton = (Button) findViewFromLayout(R.id.btn_NextStep);

        View.OnClickListener onClickListener = createClickListener();
        travelStartText.setOnClickListener(onClickListener);
        travelEndText.setOnClickListener(onClickListener);
        proxyerText.setOnClickListener(onClickListener);
        nextButton.setOnClickListener(onClickListener);

    }

    private void initTitleBar() {

        LinearLayout titleBarLayout = (LinearLayout) findViewFromLayout(R.id.rl_Title);

        TextView titleText = (TextView) titleBarLayout.findViewById(R.id.tv_TitleName);
        titleText.setText("管理出差");

        ImageView leftImage = (ImageView) titleBarLayout.findViewById(R.id.iv_Left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The loading dialog covers the loadUserDetails request whose answers fill the approver,
     * department and job fields; the date is set right away without waiting.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        showLoadingDialog(null);
        ((ManageTravelContract.Presenter) getPresenter()).loadUserDetails();
        inputTimeText.setText(getTodayDate());
    }

    @Override
    public void onSubmitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * View callbacks used to fill the read-only header fields; jobText's value is later submitted
     * as dutyclass.
     */
    @Override
    public void setApproverName(String name) {
        approverText.setText(name);
    }

    @Override
    public void setApproverDepart(String depart) {
        approverDepartText.setText(depart);
    }

    @Override
    public void setJobTitle(String jobName) {
        jobText.setText(jobName);
    }


    /**
     * Both cases ignore any result other than RESULT_OK, so cancelling either child screen leaves
     * the current field values in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // result of the contact selection screen
            case 10001:
                if (resultCode == RESULT_OK) {
                    // The id goes into the tag and the name into the text, because validation and
                    // submission only read the text.
                    String selectUserId = data.getStringExtra("output_user_id");
                    String selectUserName = data.getStringExtra("output_user_name");
                    proxyerText.setText(selectUserName);
                    proxyerText.setTag(selectUserId);
                }
                break;
            // result of the receiver selection screen
            case 10003:
                if (resultCode == RESULT_OK) {

                    // The loading dialog stays up while the submit request runs; onSubmitSuccess
                    // then closes the screen.
                    String receiverIds = data.getStringExtra("output_receiver_ids");
                    String stepName = data.getStringExtra("output_step_name");

                    showLoadingDialog(null);
                    ((ManageTravelContract.Presenter) getPresenter()).submitTravelManage(buildSubmitParams(receiverIds, stepName));
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_TravelStartTime:
                        showStartDatePicker();
                        break;
                    case R.id.tv_TravelEndTime:
                        showEndDatePicker();
                        break;
                    // The picked contact comes back under request code 10001 in onActivityResult.
                    case R.id.tv_ProxyerSelect:
                        ActivityNavigator.startContactsTreeActivity(mContext, true);
                        break;
                    // The four step names are passed in this order, one per approval stage, and
                    // the receiver screen's result returns under 10003.
                    case R.id.btn_NextStep:
                        if (validateInput()) {
                            ArrayList<String> stepNameList = new ArrayList<String>();
                            stepNameList.add("项目经理意见");
                            stepNameList.add("项目管理部（副）总经理意见");
                            stepNameList.add("分管副总裁意见");
                            stepNameList.add("总裁意见");
                            ActivityNavigator.startSelectReceiverActivity(mContext, stepNameList);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Each click builds a new picker, and the chosen string is stored as text and sent as
     * begintime.
     */
    private void showStartDatePicker() {
        TimeSelectDialog startSelectDialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                travelStartText.setText(time);
            }
        });
        startSelectDialog.show(getViewFragmentManager(), startSelectDialog.getClass().getSimpleName());

    }

    /**
     * Fills the end field sent as overtime, with the same handling as the start picker.
     */
    private void showEndDatePicker() {
        TimeSelectDialog endSelectDialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                travelEndText.setText(time);
            }
        });
        endSelectDialog.show(getViewFragmentManager(), endSelectDialog.getClass().getSimpleName());
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded, so month index 2 with
     * day 5 gives "3" and "5" in the string.
     */
    private String getTodayDate() {

        Calendar todayCalendar = Calendar.getInstance();
        return String.valueOf(todayCalendar.get(Calendar.YEAR)) +
                "-" +
                String.valueOf(todayCalendar.get(Calendar.MONTH) + 1) +
                "-" +
                String.valueOf(todayCalendar.get(Calendar.DAY_OF_MONTH));

    }

    private HashMap<String, String> buildSubmitParams(String receivers, String state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", ((ManageTravelContract.Presenter) getPresenter()).getUserId());
        params.put("dutyclass", jobText.getText().toString());
        params.put("address", addressEdit.getText().toString());
        params.put("begintime", travelStartText.getText().toString());
        params.put("overtime", travelEndText.getText().toString());
        params.put("agent", proxyerText.getText().toString());
        params.put("cost", borrowCostEdit.getText().toString());
        params.put("spend", travelCostUpperEdit.getText().toString());
        params.put("reason", travelReasonEdit.getText().toString());
        params.put("receivers", receivers);
        params.put("state", state);
        return params;
    }

    /**
     * Checks fields top to bottom and stops at the first empty one, showing only that warning; for
     * example, an empty address hides the warnings for every later field, and the method returns
     * false.
     */
    private boolean validateInput() {
        boolean inputValidate = false;
        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            showWarningDialog("请填写出差地点");
        } else if (TextUtils.isEmpty(travelStartText.getText().toString())) {
            showWarningDialog("请选择计划出差时间");
        } else if (TextUtils.isEmpty(travelEndText.getText().toString())) {
            showWarningDialog("请选择截止时间");
        } else if (TextUtils.isEmpty(proxyerText.getText().toString())) {
            showWarningDialog("请选择出差期间工作代理人");
        } else if (TextUtils.isEmpty(travelReasonEdit.getText().toString())) {
            showWarningDialog("请填写出差事由");
        } else {
            inputValidate = true;
        }
        return inputValidate;
    }

}
