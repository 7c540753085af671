/*
 * Collects an overtime request and submits it in two steps. The form takes start and end times
 * from TimeSelectDialog, a position picked from a list the presenter loads and returns through
 * showPositions, and typed total time and reason. The approver shown is the presenter's user name.
 * "Next step" checks the five fields in a fixed order and opens receiver selection. When a
 * RESULT_OK comes back under request code 10003, the form values, the receiver ids and the step
 * name go into one map that is passed to submitOvertime. The presenter then calls onSubmitSuccess,
 * which returns RESULT_OK to the caller.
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
import com.bridedor.huibangong.contract.OvertimeContract;
import com.bridedor.huibangong.presenter.OvertimePresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateWorkOvertimeFlowActivity extends BaseActivity implements OvertimeContract.View {
    /**
     * Display only: the approver name set in onFirstVisible is never read back, so it is not among
     * the submitted params.
     */
    private TextView approverView;
    private TextView startTimeView;
    private EditText totalTimeEdit;
    private TextView endTimeView;
    private TextView positionView;
    private EditText reasonEdit;
    private Button nextButton;
    private LayoutInflater layoutInflater;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter returns this instance, so every cast of getPresenter() to
     * OvertimeContract.Presenter below depends on this type.
     */
    protected OvertimeContract.Presenter newPresenter() {
        return new OvertimePresenter(this);
    }

    @Override
    protected void initMobclickAgent() {
        // Reports the page to the Umeng analytics agent; pauseMobclickAgent closes the same
        // session with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initVariables() {
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_work_overtime_flow;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The title bar's text and back button are looked up inside the rl_Title container, not
        // across the whole layout.
        initTitleBar();
        approverView = (TextView) findViewFromLayout(R.id.tv_Approvaler);
        startTimeView = (TextView) findViewFromLayout(R.id.tv_WorkStartTime);
        endTimeView = (TextView) findViewFromLayout(R.id.tv_WorkEndTime);
        totalTimeEdit = (EditText) findViewFromLayout(R.id.et_WorkTotalTime);
        positionView = (TextView) findViewFromLayout(R.id.tv_AppointerWorkPosition);
        reasonEdit = (EditText) findViewFromLayout(R.id.et_WorkReason);
        nextButton = (Button) findViewFromLayout(R.id.btn_NextStep);

        // One listener serves all four views and dispatches on the view id, so any view added here
        // needs a matching case in createClickListener.
        View.OnClickListener clickListener = createClickListener();
        positionView.setOnClickListener(clickListener);
        startTimeView.setOnClickListener(clickListener);
        endTimeView.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleView = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        titleView.setText("加班申请表");
        ImageView backView = (ImageView) titleBar.findViewById(R.id.iv_Left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The name is read from the presenter synchronously once the views exist, so approverView
        // must already be bound by initViews.
        approverView.setText(((OvertimeContract.Presenter) getPresenter()).getUserName());
    }

    @Override
    public void onSubmitSuccess() {
        // The caller gets RESULT_OK with no data Intent; only the result code signals that the
        // request was submitted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showPositions(String[] positions) {
        // The index is ignored, so the selected text itself becomes the dutyclass value in
        // buildSubmitParams.
        DataSelectDialog dialog = DataSelectDialog.newInstance("选择职务名称", positions, new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String data, int index) {
                positionView.setText(data);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10003:
                if (resultCode == Activity.RESULT_OK) {
                    // Both extras are forwarded unchanged: the receiver ids become the "receivers"
                    // param and the step name becomes "state".
                    String receivers = data.getStringExtra("output_receiver_ids");
                    String stepName = data.getStringExtra("output_step_name");
                    showLoadingDialog(null);
                    ((OvertimeContract.Presenter) getPresenter()).submitOvertime(buildSubmitParams(receivers, stepName));
                }
                break;
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_AppointerWorkPosition:
                        // Positions arrive asynchronously through showPositions, so the loading
                        // dialog covers the time between the tap and the dialog.
                        showLoadingDialog(null);
                        ((OvertimeContract.Presenter) getPresenter()).loadSelectList();
                        break;
                    case R.id.tv_WorkStartTime:
                        showStartTimePicker();
                        break;
                    case R.id.tv_WorkEndTime:
                        showEndTimePicker();
                        break;
                    case R.id.btn_NextStep:
                        // validateInputs shows at most one warning per tap, so the user fixes one
                        // missing field at a time.
                        if (validateInputs()) {
                            ArrayList<String> personMarks = new ArrayList<>();
                            // These two marks are the receiver roles the selection screen is
                            // opened with; its result is handled under request code 10003.
                            personMarks.add("行政部人力资源校核");
                            personMarks.add("见证人");
                            ActivityNavigator.startSelectReceiverActivity(mContext, personMarks);
                        }
                        break;
                }
            }
        };
    }

    private void showStartTimePicker() {
        TimeSelectDialog dialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                // The picked string is stored exactly as the dialog gives it and later submitted
                // as begintime without parsing.
                startTimeView.setText(time);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showEndTimePicker() {
        TimeSelectDialog dialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                // Stored as given and submitted as the "overtime" param, which carries the end
                // time rather than a duration.
                endTimeView.setText(time);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Reads every value from the views at call time, so the form must not be cleared between "Next
     * step" and the returned result. For example, start 09:00 and end 12:00 become begintime=09:00
     * and overtime=12:00, and the typed total goes to totalTime.
     */
    private HashMap<String, String> buildSubmitParams(String receivers, String stepName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", ((OvertimeContract.Presenter) getPresenter()).getUserId());
        params.put("begintime", startTimeView.getText().toString());
        params.put("overtime", endTimeView.getText().toString());
        params.put("totalTime", totalTimeEdit.getText().toString());
        params.put("dutyclass", positionView.getText().toString());
        params.put("contents", reasonEdit.getText().toString());
        params.put("receivers", receivers);
        params.put("state", stepName);
        return params;
    }

    /**
     * The checks run in a fixed order: start time, end time, total time, position, reason. The
     * first empty field wins, and later fields are not checked.
     */
    private boolean validateInputs() {
        boolean validateResult = true;
        // TextUtils.isEmpty only treats zero-length text as empty, so a total time or reason made
        // of spaces passes.
        if (TextUtils.isEmpty(startTimeView.getText().toString())) {
            validateResult = false;
            showWarningDialog("请选择加班开始时间");
        } else if (TextUtils.isEmpty(endTimeView.getText().toString())) {
            validateResult = false;
            showWarningDialog("请选择加班结束时间");
        } else if (TextUtils.isEmpty(totalTimeEdit.getText().toString())) {
            validateResult = false;
            showWarningDialog("请填写加班时间");
        } else if (TextUtils.isEmpty(positionView.getText().toString())) {
            validateResult = false;
            showWarningDialog("请选择职务名称");
        } else if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
            validateResult = false;
            showWarningDialog("请填写加班内容");
        }
        return validateResult;
    }
}
