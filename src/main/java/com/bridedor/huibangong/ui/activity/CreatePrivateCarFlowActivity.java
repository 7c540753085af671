/*
 * Fills in a private-car-for-business-use application and sends it into an approval flow. When the
 * screen becomes visible, the proposer's name is read from the presenter. Duty options are
 * requested from the presenter and shown through showDutyPicker. The car owner and the using
 * departments come from other screens through onActivityResult, and the start and end times come
 * from time dialogs. Next step validates the form and opens a receiver selector with two fixed
 * step names. Its result builds a parameter map that the presenter submits, and onSubmitSuccess
 * closes the screen with RESULT_OK.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.PrivateCarContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.presenter.PrivateCarPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements the contract's View, so the presenter can deliver duty options and report a
 * successful submit.
 */
public class CreatePrivateCarFlowActivity extends BaseActivity implements PrivateCarContract.View {

    private TextView proposerText;

    private TextView workPositionText;

    private TextView ownerText;

    private EditText carNumberEdit;

    private TextView startTimeText;

    private TextView endTimeText;

    private EditText departAddressEdit;

    private EditText targetAddressEdit;

    private EditText carMileEdit;

    private EditText userAdviseEdit;

    private EditText remarkEdit;

    private LinearLayout departLayout;

    private ImageView addDepartIcon;

    private Button nextStepButton;

    private LayoutInflater inflater;

    /**
     * Departments chosen for the car use. The set is replaced whole by the one returned from the
     * selector, trimmed by each row's remove icon, and turned by the presenter into the applydept
     * parameter.
     */
    private HashSet<ContactsBean> selectedDeparts;

    /**
     * Request code for the department multi-select. onActivityResult matches the literal 101, so
     * changing one requires changing the other.
     */
    private final int requestCode = 101;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected PrivateCarContract.Presenter newPresenter() {
        return new PrivateCarPresenter(this);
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
    protected void initVariables() {
        inflater = LayoutInflater.from(mContext);
        selectedDeparts = new HashSet<>();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_private_car_flow;
    }

    /**
     * Binds all form views. The duty, owner, start time, end time, add-department and next step
     * views share one listener that switches on view id.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        proposerText = (TextView) findViewFromLayout(R.id.tv_CarProposer);
        workPositionText = (TextView) findViewFromLayout(R.id.tv_AppointerWorkPosition);
        ownerText = (TextView) findViewFromLayout(R.id.tv_CarOwner);
        carNumberEdit = (EditText) findViewFromLayout(R.id.et_CarNumber);
        startTimeText = (TextView) findViewFromLayout(R.id.tv_CarUseStartTime);
        endTimeText = (TextView) findViewFromLayout(R.id.tv_CarUseEndTime);
        departAddressEdit = (EditText) findViewFromLayout(R.id.et_DepartAddress);
        targetAddressEdit = (EditText) findViewFromLayout(R.id.et_TargetAddress);
        carMileEdit = (EditText) findViewFromLayout(R.id.et_CarMile);
        userAdviseEdit = (EditText) findViewFromLayout(R.id.et_CarUserAdvise);
        remarkEdit = (EditText) findViewFromLayout(R.id.et_Remark);
        departLayout = (LinearLayout) findViewFromLayout(R.id.ll_CarUseDepart);
        addDepartIcon = (ImageView) findViewFromLayout(R.id.iv_AddCarUseDepart);
        nextStepButton = (Button) findViewFromLayout(R.id.btn_NextStep);

        // 单击事件
        OnClickListener listener = createClickListener();
        workPositionText.setOnClickListener(listener);
        ownerText.setOnClickListener(listener);
        startTimeText.setOnClickListener(listener);
        endTimeText.setOnClickListener(listener);
        addDepartIcon.setOnClickListener(listener);
        nextStepButton.setOnClickListener(listener);
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);

        TextView title = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        title.setText("私车公用申请");

        ImageView iconLeft = (ImageView) titleBar.findViewById(R.id.iv_Left);
        iconLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The proposer field is filled directly from the presenter's stored user name, with no loading
     * dialog.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        proposerText.setText(((PrivateCarContract.Presenter) getPresenter()).getUserName());
    }

    /**
     * RESULT_OK tells the caller that an application was submitted before this screen closes.
     */
    @Override
    public void onSubmitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Receives the duty strings and shows them in a selection dialog. The chosen string is written
     * to the work position field, which validateInput requires and buildSubmitParams sends as
     * dutyclass.
     */
    @Override
    public void showDutyPicker(String[] duties) {

        final DataSelectDialog dutySelectDialog = DataSelectDialog.newInstance("选择申请人职务", duties, new DataSelectDialog.OnDataSelectedListener() {

            @Override
            public void onDataSelected(String selectedData, int position) {
                workPositionText.setText(selectedData);
            }
        });
        // Uses the dialog's class simple name as its fragment tag.
        dutySelectDialog.show(getViewFragmentManager(), dutySelectDialog.getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on the request code: 10003 submits with the chosen receivers and step, 10001
        // stores the car owner, and 101 replaces the using departments.
        switch (requestCode) {
            case 10003:
                if (resultCode == RESULT_OK) {
                    // These two extras come from the receiver selector opened by Next step, and
                    // buildSubmitParams merges them with the form fields.
                    String receiverIds = data.getStringExtra("output_receiver_ids");
                    String stateStr = data.getStringExtra("output_step_name");
                    showLoadingDialog(null);
                    ((PrivateCarContract.Presenter) getPresenter()).submitPrivateCar(
                            buildSubmitParams(receiverIds, stateStr));
                }
                break;
            case 10001:
                if (resultCode == RESULT_OK) {
                    String userId = data.getStringExtra("output_user_id");
                    String userName = data.getStringExtra("output_user_name");
                    ownerText.setText(userName);
                    // The owner id is kept in the tag and the name is shown; buildSubmitParams
                    // sends the tag as carowner.
                    ownerText.setTag(userId);
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // The returned set replaces the previous selection entirely instead of merging
                    // with it.
                    selectedDeparts = (HashSet<ContactsBean>) data.getSerializableExtra("output_selected_departs");
                    // Old rows are cleared first, so the layout shows exactly one row per
                    // department in the new set; for example, returning three departments after
                    // two leaves three rows, not five.
                    departLayout.removeAllViews();
                    // 显示部门图标
                    for (ContactsBean dp : selectedDeparts) {
                        departLayout.addView(createDepartView(dp));
                    }
                }
                break;

            default:
                break;
        }

    }

    private OnClickListener createClickListener() {

        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_AppointerWorkPosition:
                        // Opens a loading dialog and asks the presenter for option data;
                        // showDutyPicker is the View method that displays the duty list.
                        showLoadingDialog(null);
                        // 加载选项数据
                        ((PrivateCarContract.Presenter) getPresenter()).loadSelectOptions();
                        break;
                    case R.id.tv_CarOwner:
                        ActivityNavigator.startContactsTreeActivity(mContext, true);
                        break;
                    case R.id.tv_CarUseStartTime:
                        showStartTimePicker();
                        break;
                    case R.id.tv_CarUseEndTime:
                        showEndTimePicker();
                        break;
                    // Opens the department multi-select with requestCode, so the result reaches
                    // the 101 branch.
                    case R.id.iv_AddCarUseDepart:
                        // 弹出部门多选框，并获取选择的部门
                        ActivityNavigator.startContactsSelectActivity(mContext, true, requestCode);
                        break;
                    case R.id.btn_NextStep:
                        // 设置分支流的item
                        if (validateInput()) {
                            // 选择下一步的审批人
                            ArrayList<String> contactFlows = new ArrayList<>();
                            // Only two approval steps are offered here. The chosen one comes back
                            // as output_step_name and is sent as state.
                            contactFlows.add("分部经理审");
                            contactFlows.add("交通安全员意见");
                            ActivityNavigator.startSelectReceiverActivity(mContext, contactFlows);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Builds one removable row that shows the department's user_name. Removing the row also drops
     * the bean from selectedDeparts. The row holds the same instance that is in the set, so the
     * removal finds it even under identity equality.
     */
    private View createDepartView(final ContactsBean dp) {

        // Inflated without a parent; the caller adds it to departLayout.
        final View departView = inflater.inflate(R.layout.component_common_receiver, null);
        TextView departText = (TextView) departView.findViewById(R.id.tv_ItemName);
        ImageView removeIcon = (ImageView) departView.findViewById(R.id.iv_ItemIcon);
        departText.setText(dp.user_name);
        removeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移除该部门
                departLayout.removeView(departView);
                selectedDeparts.remove(dp);
            }
        });
        return departView;
    }

    /**
     * Start and end times use separate dialogs, each writing its selected time string straight
     * into its own field; the two values are not compared with each other.
     */
    private void showStartTimePicker() {
        TimeSelectDialog startTimePicker = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String timeVal) {
                startTimeText.setText(timeVal);
            }
        });
        startTimePicker.show(getViewFragmentManager(), startTimePicker.getClass().getSimpleName());
    }

    private void showEndTimePicker() {
        TimeSelectDialog endTimePicker = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String timeVal) {
                endTimeText.setText(timeVal);
            }
        });
        endTimePicker.show(getViewFragmentManager(), endTimePicker.getClass().getSimpleName());
    }

    /**
     * Maps each form field to the parameter name used for the submit. Text is sent as entered, so
     * the optional remark may be empty.
     */
    private HashMap<String, String> buildSubmitParams(String receiverIds, String stateStr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", ((PrivateCarContract.Presenter) getPresenter()).getUserId());
        params.put("dutyclass", workPositionText.getText().toString());
        // The tag holds the owner id set in onActivityResult, at the same moment as the owner name
        // text that validateInput checks.
        params.put("carowner", (String) ownerText.getTag());
        params.put("carnumber", carNumberEdit.getText().toString());
        params.put("starttime", startTimeText.getText().toString());
        params.put("endtime", endTimeText.getText().toString());
        params.put("startaddress", departAddressEdit.getText().toString());
        params.put("endaddress", targetAddressEdit.getText().toString());
        // The presenter's joinUserIds turns the department set into a single string value.
        params.put("applydept", ((PrivateCarContract.Presenter) getPresenter()).joinUserIds(selectedDeparts));
        params.put("startlichen", carMileEdit.getText().toString());
        params.put("carowneropt", userAdviseEdit.getText().toString());
        params.put("remark", remarkEdit.getText().toString());
        params.put("receivers", receiverIds);
        params.put("state", stateStr);
        return params;
    }

    /**
     * Checks the required fields in order and warns only about the first missing one; the remark
     * is not required. It returns true only when all ten checks pass.
     */
    private boolean validateInput() {
        boolean isValid = false;
        if (TextUtils.isEmpty(workPositionText.getText().toString())) {
            showWarningDialog("请选择用车人职务");
        } else if (TextUtils.isEmpty(ownerText.getText().toString())) {
            showWarningDialog("请选择车主");
        } else if (TextUtils.isEmpty(carNumberEdit.getText().toString())) {
            showWarningDialog("请填写车牌号码");
        } else if (TextUtils.isEmpty(startTimeText.getText().toString())) {
            showWarningDialog("请选择计划用车时间");
        } else if (TextUtils.isEmpty(endTimeText.getText().toString())) {
            showWarningDialog("请选择计划返回时间");
        } else if (TextUtils.isEmpty(departAddressEdit.getText().toString())) {
            showWarningDialog("请填写出发地点");
        } else if (TextUtils.isEmpty(targetAddressEdit.getText().toString())) {
            showWarningDialog("请填写前往地点");
        } else if (selectedDeparts.size() == 0) {
            showWarningDialog("请选择使用部门");
        } else if (TextUtils.isEmpty(carMileEdit.getText().toString())) {
            showWarningDialog("请填写出发时里程");
        } else if (TextUtils.isEmpty(userAdviseEdit.getText().toString())) {
            showWarningDialog("请填写车主意见");
        } else {
            isValid = true;
        }
        return isValid;
    }
}
