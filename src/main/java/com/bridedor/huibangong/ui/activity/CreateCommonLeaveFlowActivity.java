/*
 * Builds and submits an employee leave application form. initViews binds the views, sets the day
 * unit as default and routes every tappable field through one shared click listener. On first
 * display the presenter is asked for user and holiday data, and the setWorkPosition, setPhone and
 * setYearLeaveTotal view callbacks fill the matching read-only fields. Pickers fill the time, type
 * and proxy fields, and picking 年假 shows the annual leave block, whose visibility then decides
 * both an extra validation rule and two extra parameters. Next Step only validates and opens
 * receiver selection; submission with the attachment paths is started from onActivityResult under
 * request code 10003, and success finishes with RESULT_OK.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.LeaveContract;
import com.bridedor.huibangong.presenter.LeavePresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.bridedor.huibangong.ui.slide.AttachmentAdapter;
import com.bridedor.huibangong.utils.FileUtils;
import com.bridedor.huibangong.utils.ListUtils;
import com.bridedor.huibangong.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 员工请假流程
 */
public class CreateCommonLeaveFlowActivity extends BaseActivity implements LeaveContract.View,
        AttachmentAdapter.OnAttachDeleteListener {

    //-------------------------------------View---------------------------------------//
    private TextView workPositionView;
    private EditText reasonInput;
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText durationInput;
    private TextView leaveTypeView;
    /**
     * Shows the chosen proxy's name as text and keeps that proxy's user id as the view tag;
     * validation checks the text, while buildParams sends the tag as agentid.
     */
    private TextView proxyerView;
    /**
     * Pre-filled through setPhone and must be non-empty to pass validation.
     */
    private TextView phoneView;
    /**
     * Checked in initViews, and its checked state alone decides the unit parameter: 天 when
     * checked, otherwise 小时.
     */
    private RadioButton dayRadio;
    private RadioButton hourRadio;
    private Button nextStepButton;
    private LinearLayout addAttachLayout;
    /**
     * Its visibility is the only record of whether 年假 was picked, and both validateInput and
     * buildParams branch on it.
     */
    private LinearLayout yearLeaveLayout;
    private TextView yearLeaveTotalView;
    /**
     * Required only while the annual leave block is visible; sent as annualRest.
     */
    private EditText remainYearLeaveInput;
    /**
     * Paths of picked attachments, in the order they were added. A repeated path is rejected on
     * add. This same list is passed to submitLeaveWithFiles.
     */
    private List<String> attachPaths;
    /**
     * Created when the first attachment is added, so it is null until then; it shares the
     * attachPaths list rather than holding its own.
     */
    private AttachmentAdapter attachAdapter;
    private RecyclerView attachList;

    @Override
    protected Object createPresenter() {
        // The cast calls to getPresenter further down assume the object returned here implements
        // LeaveContract.Presenter.
        return createLeavePresenter();
    }

    /**
     * Protected factory, so a subclass can supply a different LeaveContract.Presenter while
     * keeping this form.
     */
    protected LeaveContract.Presenter createLeavePresenter() {
        return new LeavePresenter(this);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initMobclickAgent() {
        // Reports the page resume to Umeng analytics; pauseMobclickAgent sends the matching pause
        // so the two calls stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_com_leave_flow;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        // Created before any listener is set, so the attachment result and delete callbacks can
        // rely on a non-null list.
        attachPaths = new ArrayList<>();
        workPositionView = (TextView) findViewFromLayout(R.id.tv_WorkPosition);
        reasonInput = (EditText) findViewFromLayout(R.id.et_LeaveReason);
        startTimeView = (TextView) findViewFromLayout(R.id.tv_LeaveStartTime);
        endTimeView = (TextView) findViewFromLayout(R.id.tv_LeaveEndTime);
        durationInput = (EditText) findViewFromLayout(R.id.et_LeaveDurationTime);
        leaveTypeView = (TextView) findViewFromLayout(R.id.tv_LeaveType);
        proxyerView = (TextView) findViewFromLayout(R.id.tv_ProxyerSelect);
        phoneView = (TextView) findViewFromLayout(R.id.et_LeaverPhoneNum);
        dayRadio = (RadioButton) findViewFromLayout(R.id.rbtn_Day);
        hourRadio = (RadioButton) findViewFromLayout(R.id.rbtn_Hour);
        nextStepButton = (Button) findViewFromLayout(R.id.btn_NextStep);
        yearLeaveLayout = (LinearLayout) findViewFromLayout(R.id.ll_YearLeaveInfo);
        yearLeaveTotalView = (TextView) findViewFromLayout(R.id.tv_YearLeaveTotalDay);
        remainYearLeaveInput = (EditText) findViewFromLayout(R.id.et_RemainYearLeaveDay);
        attachList = (RecyclerView) findViewFromLayout(R.id.rv_attach);
        // The layout manager is set now, but the adapter is only attached once the first file has
        // been picked.
        attachList.setLayoutManager(new LinearLayoutManager(this));
        addAttachLayout = (LinearLayout) findViewFromLayout(R.id.ll_AddAttach);
        // One listener dispatches on view id; a tapped view with no case in its switch does
        // nothing.
        View.OnClickListener clickListener = createClickListener();
        startTimeView.setOnClickListener(clickListener);
        endTimeView.setOnClickListener(clickListener);
        leaveTypeView.setOnClickListener(clickListener);
        proxyerView.setOnClickListener(clickListener);
        nextStepButton.setOnClickListener(clickListener);
        addAttachLayout.setOnClickListener(clickListener);
        // Day is the default unit, so buildParams sends 天 unless the user switches to the hour
        // option.
        dayRadio.setChecked(true);
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleNameTV = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        titleNameTV.setText("员工请(休)假申请表");
        ImageView leftIV = (ImageView) titleBar.findViewById(R.id.iv_Left);
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the launching
                // screen.
                finish();
            }
        });
    }

    @Override
    public void onAttachDeleted(View view, int position) {
        // Removes by position from the list the adapter was built with, then redraws the whole
        // list; the position must refer to the adapter's current data.
        attachPaths.remove(position);
        attachAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Shows a loading dialog, then requests user info and holiday info in that order.
        showLoadingDialog(null);
        ((LeaveContract.Presenter) getPresenter()).loadUserInfo();
        ((LeaveContract.Presenter) getPresenter()).loadHolidayInfo();
    }

    @Override
    public void setWorkPosition(String workPosition) {
        workPositionView.setText(workPosition);
    }

    @Override
    public void setPhone(String phone) {
        phoneView.setText(phone);
    }

    @Override
    public void setYearLeaveTotal(String yearTotal) {
        yearLeaveTotalView.setText(yearTotal);
    }

    @Override
    public void onSubmitSuccess() {
        // RESULT_OK tells the launching screen the leave was submitted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Unlisted request codes fall through and nothing happens.
        switch (requestCode) {
            // 选择工作代理人返回
            case 10001:
                if (resultCode == RESULT_OK) {
                    String proxyerId = data.getStringExtra("output_user_id");
                    String proxyerName = data.getStringExtra("output_user_name");
                    proxyerView.setText(proxyerName);
                    // The id is kept on the view tag because buildParams reads agentid from there.
                    proxyerView.setTag(proxyerId);
                }
                break;

            // 选择接收人后提交
            case 10003:
                if (resultCode == RESULT_OK) {
                    String receiveIds = data.getStringExtra("output_receiver_ids");
                    showLoadingDialog(null);
                    ((LeaveContract.Presenter) getPresenter()).submitLeaveWithFiles(buildParams(receiveIds), attachPaths);
                }
                break;

            // 选择附件返回
            case 10004:
                // Acts whenever data is present, without looking at resultCode.
                if (data != null) {
                    // Turns the returned content Uri into a file path; the duplicate check
                    // compares these paths as strings.
                    String attachPath = FileUtils.getFilePath(this,data.getData());
                    if (!ListUtils.listContains(attachPaths,attachPath)) {
                        attachPaths.add(attachPath);
                        // On the first add a new adapter is built over attachPaths; if all
                        // attachments were deleted and one is added again, size is back to 1 and a
                        // fresh adapter replaces the old one.
                        if (attachPaths.size() == 1) {
                            attachAdapter = new AttachmentAdapter(this, attachPaths);
                            attachList.setAdapter(attachAdapter);
                            attachList.setItemAnimator(new DefaultItemAnimator());
                        } else {
                            attachAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToast(mContext, "此文件已添加");
                    }
                }
                break;
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_NextStep:
                        // validateInput shows the first missing field's warning; only on success
                        // is receiver selection opened, limited to the single allowed type below.
                        if (validateInput()) {
                            ArrayList<String> allowTypes = new ArrayList<>();
                            allowTypes.add("人力资源分部校核");
                            ActivityNavigator.startSelectReceiverActivity(mContext, allowTypes);
                        }
                        break;

                    case R.id.tv_LeaveStartTime:
                        showStartTimePicker();
                        break;

                    case R.id.tv_LeaveEndTime:
                        showEndTimePicker();
                        break;

                    case R.id.tv_LeaveType:
                        showLeaveTypePicker();
                        break;

                    case R.id.tv_ProxyerSelect:
                        ActivityNavigator.startContactsTreeActivity(mContext, true);
                        break;

                    case R.id.ll_AddAttach:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Accepts any MIME type, while CATEGORY_OPENABLE limits the choice to
                        // content that can be opened as a stream.
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent,10004);
                        break;
                }
            }
        };
    }

    private void showStartTimePicker() {
        TimeSelectDialog timeSelectDialog =
                TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        startTimeView.setText(time);
                    }
                });
        // The dialog's class simple name serves as its fragment tag.
        timeSelectDialog.show(getViewFragmentManager(),timeSelectDialog.getClass().getSimpleName());
    }

    private void showEndTimePicker() {
        TimeSelectDialog timeSelectDialog =
                TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        endTimeView.setText(time);
                    }
                });
        timeSelectDialog.show(getViewFragmentManager(),timeSelectDialog.getClass().getSimpleName());
    }

    /**
     * The choices come from the presenter's getLeaveTypes list; the selected index is not used.
     */
    private void showLeaveTypePicker() {
        DataSelectDialog dataSelectDialog =
                DataSelectDialog.newInstance("选择请假种类",
                        ((LeaveContract.Presenter) getPresenter()).getLeaveTypes(),
                        new DataSelectDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int index) {
                        leaveTypeView.setText(data);
                        // Only an exact match on 年假 shows the annual block; any other choice hides
                        // it, which drops the remaining-days rule and the two annual parameters.
                        yearLeaveLayout.setVisibility(data.equals("年假") ? View.VISIBLE : View.GONE);
                    }
                });
        dataSelectDialog.show(getViewFragmentManager(),dataSelectDialog.getClass().getSimpleName());
    }

    private HashMap<String, String> buildParams(String receiveIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", ((LeaveContract.Presenter) getPresenter()).getUserId());
        params.put("position", workPositionView.getText().toString());
        params.put("reason", reasonInput.getText().toString());
        params.put("starttime", startTimeView.getText().toString());
        params.put("endtime", endTimeView.getText().toString());
        params.put("total", durationInput.getText().toString());
        params.put("leaveType", leaveTypeView.getText().toString());
        // Read from the tag set by the 10001 result; validation requires the proxy name, which is
        // set only together with this tag.
        params.put("agentid", (String) proxyerView.getTag());
        params.put("phone", phoneView.getText().toString());
        params.put("unit", dayRadio.isChecked() ? "天" : "小时");
        // Only while 年假 is selected, and so the block is visible, are annualLeave and annualRest
        // added.
        if (yearLeaveLayout.getVisibility() == View.VISIBLE) {
            params.put("annualLeave", yearLeaveTotalView.getText().toString());
            params.put("annualRest", remainYearLeaveInput.getText().toString());
        }
        // receiveIds is the value returned by the receiver selection in the 10003 result.
        params.put("receiveids", receiveIds);
        return params;
    }

    /**
     * Checks fields in form order and stops at the first empty one, so each tap shows one warning;
     * returns true only when every check passes. Example: with both the reason and the start time
     * empty, only 请填写请假原因 is shown.
     */
    private boolean validateInput() {
        boolean result = false;
        if (TextUtils.isEmpty(reasonInput.getText().toString())) {
            showWarningDialog("请填写请假原因");
        } else if (TextUtils.isEmpty(startTimeView.getText().toString())) {
            showWarningDialog("请选择开始时间");
        } else if (TextUtils.isEmpty(endTimeView.getText().toString())) {
            showWarningDialog("请选择结束时间");
        } else if (TextUtils.isEmpty(durationInput.getText().toString())) {
            showWarningDialog("请填写共计天数");
        } else if (TextUtils.isEmpty(leaveTypeView.getText().toString())) {
            showWarningDialog("请选择请假种类");
        } else if (yearLeaveLayout.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(remainYearLeaveInput.getText().toString())) {
            showWarningDialog("请填写剩余休假天数");
        } else if (TextUtils.isEmpty(proxyerView.getText().toString())) {
            showWarningDialog("请选择工作代理人");
        } else if (TextUtils.isEmpty(phoneView.getText().toString())) {
            showWarningDialog("请填写休假期间联系电话");
        } else {
            result = true;
        }
        return result;
    }
}
