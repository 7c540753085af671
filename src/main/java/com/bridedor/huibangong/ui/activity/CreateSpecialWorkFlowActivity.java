/*
 * Drives the special-attendance confirmation form. The applicant name comes from the presenter
 * when the view first shows, the start and end times come from time dialogs, and the position list
 * is loaded by the presenter and shown through showPositions. Next step validates the form and
 * opens receiver selection. When that returns with RESULT_OK, the fields, the chosen unit and the
 * receiver ids go to the presenter, and a successful submit finishes the screen with RESULT_OK.
 */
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.contract.SpecialAttendanceContract;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.presenter.SpecialAttendancePresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 特殊出勤确认流程
 */
public class CreateSpecialWorkFlowActivity extends BaseActivity implements
        SpecialAttendanceContract.View {

    // 申请人
    private TextView applicantView;
    // 加班开始时间
    private TextView startTimeView;
    // 加班结束时间
    private TextView endTimeView;
    // 加班总时间
    private EditText totalTimeEdit;
    // 天
    private RadioButton dayRadio;
    // 职务名称
    private TextView positionView;
    // 加班内容
    private EditText reasonEdit;
    // 下一步
    private Button nextStepButton;

    private LayoutInflater inflater;

    /**
     * The code casts getPresenter() to SpecialAttendanceContract.Presenter at each use, so the
     * object built here must implement that interface.
     */
    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    /**
     * createPresenter delegates here, so a subclass can supply another
     * SpecialAttendanceContract.Presenter.
     */
    protected SpecialAttendanceContract.Presenter buildPresenter() {
        return new SpecialAttendancePresenter(this);
    }

    @Override
    protected void initVariables() {
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_specila_work_flow;
    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the form views and routes the position, start-time, end-time and next-step views to
     * one listener that dispatches on view id.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();

        applicantView = (TextView) findViewFromLayout(R.id.tv_Approvaler);
        startTimeView = (TextView) findViewFromLayout(R.id.tv_WorkStartTime);
        endTimeView = (TextView) findViewFromLayout(R.id.tv_WorkEndTime);
        totalTimeEdit = (EditText) findViewFromLayout(R.id.et_WorkTotalTime);
        dayRadio = (RadioButton) findViewFromLayout(R.id.rbtn_Day);
        positionView = (TextView) findViewFromLayout(R.id.tv_AppointerWorkPosition);
        reasonEdit = (EditText) findViewFromLayout(R.id.et_WorkReason);
        nextStepButton = (Button) findViewFromLayout(R.id.btn_NextStep);

        View.OnClickListener listener = createClickListener();
        positionView.setOnClickListener(listener);
        startTimeView.setOnClickListener(listener);
        endTimeView.setOnClickListener(listener);
        nextStepButton.setOnClickListener(listener);

        // The day option starts checked, so unless the user switches it, the request unit is 天.
        dayRadio.setChecked(true);
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView tv = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        tv.setText("特殊出勤确认表");
        ImageView imgLeft = (ImageView) titleBar.findViewById(R.id.iv_Left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        // Shows the applicant from the presenter; the request identifies the user by getUserId,
        // not by this label.
        super.onFirstVisible();
        // 设置申请人
        applicantView.setText(((SpecialAttendanceContract.Presenter) getPresenter()).getUserName());
    }

    @Override
    public void onSubmitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPositions(String[] positions) {
        DataSelectDialog dsd = DataSelectDialog.newInstance("选择职务名称",
                positions, new DataSelectDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int position) {
                        positionView.setText(data);
                    }
                });
        dsd.show(getViewFragmentManager(), dsd.getClass().getSimpleName());
    }

    /**
     * Only the receiver-selection return is handled here. On RESULT_OK the loading dialog is shown
     * and the presenter submits, and onSubmitSuccess then closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10003:// 选择办理人返回
                if (resultCode == RESULT_OK) {
                    String receiverIds = data.getStringExtra("output_receiver_ids");
                    String stepName = data.getStringExtra("output_step_name");
                    showLoadingDialog(null);
                    ((SpecialAttendanceContract.Presenter) getPresenter()).submitSpecialAttendance(buildRequestParams(receiverIds, stepName));
                }
                break;
        }
    }

    /**
     * A single listener serves every tappable view and switches on view id, so a new clickable
     * view needs registration in initViews and also a case here.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_WorkStartTime:// 加班开始时间选择
                        showStartTimePicker();
                        break;
                    case R.id.tv_WorkEndTime:// 加班结束时间
                        showEndTimePicker();
                        break;
                    case R.id.tv_AppointerWorkPosition:// 职务名称
                        // The presenter fetches the position list, and it arrives through
                        // showPositions.
                        showLoadingDialog(null);
                        ((SpecialAttendanceContract.Presenter) getPresenter()).loadSelectList();
                        break;
                    case R.id.btn_NextStep:// 下一步
                        // Receiver selection starts only after validateInput passes; the one-entry
                        // list names the approval step passed to it.
                        if (validateInput()) {
                            ArrayList<String> filterPositions = new ArrayList<>();
                            filterPositions.add("分部负责人审核");
                            ActivityNavigator.startSelectReceiverActivity(mContext, filterPositions);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 显示加班开始时间选择对话框
     */
    private void showStartTimePicker() {
        // The chosen time string is stored as shown and sent unchanged as begintime; the end-time
        // picker below feeds overtime the same way.
        TimeSelectDialog dialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                startTimeView.setText(time);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * 显示加班结束时间选择对话框
     */
    private void showEndTimePicker() {
        TimeSelectDialog dialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                endTimeView.setText(time);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Builds the request from the form: totalTime is sent as typed, and the unit follows the radio
     * state. For example, 3 with the day option checked gives unit 天, and with it unchecked gives
     * 小时.
     */
    private HashMap<String, String> buildRequestParams(String receiverIds, String stepName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", ((SpecialAttendanceContract.Presenter) getPresenter()).getUserId());
        hashMap.put("begintime", startTimeView.getText().toString());
        hashMap.put("overtime", endTimeView.getText().toString());
        hashMap.put("totalTime", totalTimeEdit.getText().toString());
        String unit = dayRadio.isChecked() ? "天" : "小时";
        hashMap.put("unit", unit);
        hashMap.put("dutyclass", positionView.getText().toString());
        hashMap.put("contents", reasonEdit.getText().toString());
        hashMap.put("receivers", receiverIds);
        return hashMap;
    }

    /**
     * Checks start time, end time, total time, position and reason in that order, warns only about
     * the first empty one and returns false. The applicant label and the unit choice are not
     * checked.
     */
    private boolean validateInput() {
        boolean flag = false;
        if (TextUtils.isEmpty(startTimeView.getText().toString())) {
            showWarningDialog("请选择加班开始时间");
        } else if (TextUtils.isEmpty(endTimeView.getText().toString())) {
            showWarningDialog("请选择加班结束时间");
        } else if (TextUtils.isEmpty(totalTimeEdit.getText().toString())) {
            showWarningDialog("请填写加班时间");
        } else if (TextUtils.isEmpty(positionView.getText().toString())) {
            showWarningDialog("请选择职务名称");
        } else if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
            showWarningDialog("请填写加班内容");
        } else {
            flag = true;
        }
        return flag;
    }
}
