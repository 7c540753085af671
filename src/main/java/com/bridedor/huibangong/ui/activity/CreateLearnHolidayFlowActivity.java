/*
 * Drives a form for a training leave request, where each choice is gathered through a dialog or
 * another screen and then submitted through the presenter. The work position and theme fields call
 * the presenter, which answers through showJobNamePicker and showThemeTitles with a selection
 * dialog. The date fields open time pickers. The next-step button checks the form and opens the
 * receiver selection screen with one approval step. When that screen returns OK, the form values
 * go to submitTrainLeave, and onSubmitSuccess returns RESULT_OK to the caller and closes the
 * screen.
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
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.TrainThemeContract;
import com.bridedor.huibangong.model.bean.TrainThemeIdBean;
import com.bridedor.huibangong.presenter.TrainLeavePresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.bridedor.huibangong.ui.dialog.TrainThemeSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建请假审批流程
 */
public class CreateLearnHolidayFlowActivity extends BaseActivity
        implements TrainThemeContract.View {

    /**
     * Display-only field; it has no click listener and gets the current user's name from the
     * presenter in onFirstVisible.
     */
    private TextView approverText;
    private TextView workPositionText;
    /**
     * Shows the chosen theme title, and its view tag holds that theme's set id; validation and
     * submission use the tag, not the visible text.
     */
    private TextView learnThemeText;
    private TextView holidayStartText;
    private TextView holidayEndText;
    private EditText reasonEdit;
    private Button nextButton;

    private LayoutInflater inflater;

    /**
     * Delegates to buildPresenter; every getPresenter() call in this class casts the result to
     * TrainThemeContract.Presenter, so an override of buildPresenter must return that interface.
     */
    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    protected TrainThemeContract.Presenter buildPresenter() {
        return new TrainLeavePresenter(this);
    }

    /**
     * Umeng session tracking; pauseMobclickAgent must pair with it so each resumed session is
     * closed.
     */
    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initVariables() {
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_learn_holiday_flow;
    }

    /**
     * All view fields stay null until this runs, and the listeners and presenter callbacks below
     * dereference them.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        initTitleBar();

        approverText = (TextView) findViewFromLayout(R.id.tv_Approvaler);
        workPositionText = (TextView) findViewFromLayout(R.id.tv_AppointerWorkPosition);
        learnThemeText = (TextView) findViewFromLayout(R.id.tv_LearnTheme);
        holidayStartText = (TextView) findViewFromLayout(R.id.tv_HolidayStartTime);
        holidayEndText = (TextView) findViewFromLayout(R.id.tv_HolidayEndTime);
        reasonEdit = (EditText) findViewFromLayout(R.id.et_HolidayReason);
        nextButton = (Button) findViewFromLayout(R.id.btn_NextStep);

        // One listener serves all five clickable views and dispatches on view id; approverText and
        // reasonEdit get none, the first being read-only and the second typed directly.
        View.OnClickListener onClickListener = createClickListener();
        workPositionText.setOnClickListener(onClickListener);
        learnThemeText.setOnClickListener(onClickListener);
        holidayStartText.setOnClickListener(onClickListener);
        holidayEndText.setOnClickListener(onClickListener);
        nextButton.setOnClickListener(onClickListener);

    }

    /**
     * Sets the fixed title, and the left icon closes the screen without returning a result.
     */
    private void initTitleBar() {

        LinearLayout titleBarLayout = (LinearLayout) findViewFromLayout(R.id.rl_Title);

        TextView titleText = (TextView) titleBarLayout.findViewById(R.id.tv_TitleName);
        titleText.setText("培训请假审批表");

        ImageView leftImage = (ImageView) titleBarLayout.findViewById(R.id.iv_Left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The approver name comes from the presenter's stored user, not from the network, so no
     * loading dialog is shown here.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        approverText.setText(((TrainThemeContract.Presenter) getPresenter()).getUserName());
    }

    /**
     * RESULT_OK lets the launching screen tell a completed submission from a back press, which
     * leaves the result unset.
     */
    @Override
    public void onSubmitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Callback for loadSelectOptions; the picked job name is written as text only, and that text
     * is both the non-empty check in validateInput and the dutyclass value sent.
     */
    @Override
    public void showJobNamePicker(String[] jobs) {
        DataSelectDialog jobSelectDialog =
                DataSelectDialog.newInstance("选择职务名称", jobs, new DataSelectDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int position) {
                        workPositionText.setText(data);
                    }
                });
        jobSelectDialog.show(getViewFragmentManager(), jobSelectDialog.getClass().getSimpleName());
    }

    /**
     * Callback for loadTrainThemeTitles; a new dialog is built on each call, so reopening it lists
     * the latest titles from the presenter.
     */
    @Override
    public void showThemeTitles(List<TrainThemeIdBean.TitleBean> titleBeen) {
        TrainThemeSelectDialog themeSelectDialog =
                TrainThemeSelectDialog.newInstance(titleBeen, new TrainThemeSelectDialog.ThemeSelectListener() {
                    @Override
                    public void onThemeSelected(String title, String setId) {
                        learnThemeText.setText(title);
                        // The set id goes into the tag so a title can be shown while the id is
                        // what gets submitted as edutitle.
                        learnThemeText.setTag(setId);
                    }
                });
        themeSelectDialog.show(getViewFragmentManager(), themeSelectDialog.getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK under 10003, such as backing out of the receiver screen,
        // does nothing and keeps the form as filled.
        switch (requestCode) {
            // result of the receiver selection screen
            case 10003:
                if (resultCode == RESULT_OK) {

                    // data is only read when resultCode is RESULT_OK.
                    String receiverIds = data.getStringExtra("output_receiver_ids");
                    String stepName = data.getStringExtra("output_step_name");

                    // The loading dialog stays up while the submit request runs; onSubmitSuccess
                    // then closes the screen.
                    showLoadingDialog(null);
                    ((TrainThemeContract.Presenter) getPresenter()).submitTrainLeave(buildSubmitParams(receiverIds, stepName));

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
                    // The presenter answers through showJobNamePicker.
                    case R.id.tv_AppointerWorkPosition:
                        showLoadingDialog(null);
                        ((TrainThemeContract.Presenter) getPresenter()).loadSelectOptions();
                        break;
                    case R.id.tv_LearnTheme:
                        // Theme titles are fetched on demand and come back through
                        // showThemeTitles.
                        showLoadingDialog(null);
                        ((TrainThemeContract.Presenter) getPresenter()).loadTrainThemeTitles();
                        break;
                    case R.id.tv_HolidayStartTime:
                        showStartDatePicker();
                        break;
                    case R.id.tv_HolidayEndTime:
                        showEndDatePicker();
                        break;
                    // The single step name sets up one approval stage on the receiver screen, and
                    // that screen's result comes back under request code 10003 in
                    // onActivityResult.
                    case R.id.btn_NextStep:
                        if (validateInput()) {
                            ArrayList<String> stepNameList = new ArrayList<String>();
                            stepNameList.add("部门负责人意见");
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
     * Each click builds a fresh picker; the chosen time string is stored as shown text, which is
     * later sent unchanged as begintime.
     */
    private void showStartDatePicker() {
        TimeSelectDialog startDatePicker = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                holidayStartText.setText(time);
            }
        });
        startDatePicker.show(getViewFragmentManager(), startDatePicker.getClass().getSimpleName());
    }

    /**
     * Same as the start picker, but fills the end time field that is sent as overtime.
     */
    private void showEndDatePicker() {
        TimeSelectDialog endDatePicker = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                holidayEndText.setText(time);
            }
        });
        endDatePicker.show(getViewFragmentManager(), endDatePicker.getClass().getSimpleName());
    }

    /**
     * Reads every value from the views when called, so it reflects the form as it stands when the
     * receiver screen returns; edutitle is the theme's set id taken from the tag.
     */
    private HashMap<String, String> buildSubmitParams(String receiverIds, String stepName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", ((TrainThemeContract.Presenter) getPresenter()).getUserId());
        params.put("dutyclass", workPositionText.getText().toString());
        params.put("edutitle", (String) learnThemeText.getTag());
        params.put("begintime", holidayStartText.getText().toString());
        params.put("overtime", holidayEndText.getText().toString());
        params.put("reason", reasonEdit.getText().toString());
        params.put("receivers", receiverIds);
        return params;
    }

    /**
     * Checks the fields in form order and stops at the first empty one, so only one warning shows
     * per tap; for example, with both work position and reason empty, only the work position
     * warning appears, and the method returns false.
     */
    private boolean validateInput() {
        boolean inputValidate = false;
        if (TextUtils.isEmpty(workPositionText.getText().toString())) {
            showWarningDialog("请选择职务名称");
        } else if (learnThemeText.getTag() == null) {
            showWarningDialog("请选择学习主题");
        } else if (TextUtils.isEmpty(holidayStartText.getText().toString())) {
            showWarningDialog("请选择请假开始时间");
        } else if (TextUtils.isEmpty(holidayEndText.getText().toString())) {
            showWarningDialog("请选择请假结束时间");
        } else if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
            showWarningDialog("请填写请假原因");
        } else {
            inputValidate = true;
        }
        return inputValidate;
    }
}
