/*
 * Collects a vehicle-use request form, checks it, has the user pick approval receivers, and then
 * submits it through the presenter. initViews binds every field and attaches one shared click
 * listener, which opens pickers, child screens or the next step depending on the view id. Picker
 * callbacks write display text into TextViews and store codes in view tags. Contacts, department
 * and receiver results arrive in onActivityResult. The chosen contacts live in selectedContacts,
 * which validateInput and buildSubmitParams both read. Submission goes only through the receiver
 * result, and onSubmitSuccess then returns RESULT_OK to the caller and closes the screen.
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

import com.bridedor.androidlib.util.AppUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.CarAppointContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.presenter.CarAppointPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.bridedor.huibangong.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * View half of CarAppointContract. The presenter supplies the user identity, the option arrays for
 * each picker, the joining of contact ids and the submit call, and it reports back through
 * showDutyDialog and onSubmitSuccess.
 */
public class CreateCarAppointFlowActivity extends BaseActivity<CarAppointContract.Presenter> implements CarAppointContract.View {

    private TextView appointerView; // 预约人
    private TextView dutyPositionView; // 预约人职务
    private EditText carUserNumInput; // 用车人数
    private TextView departmentView; // 所属部门
    private TextView departTimeView; // 出发时间
    private TextView returnTimeView; // 返回时间
    private EditText departAddressInput; // 起始地址
    private EditText targetAddressInput; //目的地址
    private EditText appointerMobileInput; // 预约人电话
    private EditText projectNameInput; // 项目名称
    private EditText projectNumberInput; // 项目编号
    private TextView roadStatusView; // 道路状况
    private TextView useCarTypeView; // 用车类型
    private TextView selfDrivingView; //是否自驾
    private TextView overnightView; // 是否过夜
    private EditText parkAddressInput; //临时停放地点
    private EditText parkReasonInput; //停放原因
    private EditText remarkInput; //备注
    private LinearLayout carUserContainer; // 用车人容器
    private LinearLayout overnightInfoContainer; // 是否过夜容器
    private ImageView addCarUserIcon; // 添加用车人
    private Button nextStepButton; // 下一步

    private LayoutInflater layoutInflater;
    /**
     * Starts empty in initVariables, so validateInput rejects the form until contacts are picked.
     * The contacts result replaces it whole, each contact row's cancel icon removes its entry, and
     * presenter.joinUserIds turns it into the "users" parameter.
     */
    private HashSet<ContactsBean> selectedContacts;

    /**
     * Both fields are final with constant initializers, so they count as constant expressions and
     * can serve as case labels in onActivityResult. Dropping final would stop that switch from
     * compiling.
     */
    private final int carUserRequestCode = 101;
    private final int departmentRequestCode = 102;

    @Override
    protected CarAppointContract.Presenter createPresenter() {
        // Delegates to buildPresenter, so a subclass that overrides that hook changes the
        // presenter this screen uses.
        return buildPresenter();
    }

    protected CarAppointContract.Presenter buildPresenter() {
        return new CarAppointPresenter(this);
    }

    @Override
    protected void initVariables() {
        // The inflater is kept for createContactView, which builds one row per selected contact.
        layoutInflater = LayoutInflater.from(mContext);
        selectedContacts = new HashSet<>();
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_car_appoint_flow;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        appointerView = findViewFromLayout(R.id.tv_CarAppointer);
        dutyPositionView = findViewFromLayout(R.id.tv_AppointerWorkPosition);
        carUserNumInput = findViewFromLayout(R.id.et_CarUserNum);
        departmentView = findViewFromLayout(R.id.tv_AppointDepartment);
        departTimeView = findViewFromLayout(R.id.tv_DepartTime);
        returnTimeView = findViewFromLayout(R.id.tv_ReturnTime);
        departAddressInput = findViewFromLayout(R.id.et_DepartAddress);
        targetAddressInput = findViewFromLayout(R.id.et_TargetAddress);
        appointerMobileInput = findViewFromLayout(R.id.et_AppointerMobile);
        projectNameInput = findViewFromLayout(R.id.et_ProjectName);
        projectNumberInput = findViewFromLayout(R.id.et_ProjectNumber);
        // The Java literal "\\" is a single backslash, so the hint asks non-project trips to enter
        // one backslash. validateInput never checks this field; only the project name is required.
        projectNumberInput.setHint("非项目用车请填写“\\”");
        roadStatusView = findViewFromLayout(R.id.tv_RoadStatus);
        useCarTypeView = findViewFromLayout(R.id.tv_UseCarType);
        selfDrivingView = findViewFromLayout(R.id.tv_IsSelfDriving);
        overnightView = findViewFromLayout(R.id.tv_IsOverNight);
        parkAddressInput = findViewFromLayout(R.id.et_ParkAddress);
        parkReasonInput = findViewFromLayout(R.id.et_ParkReason);
        remarkInput = findViewFromLayout(R.id.et_Remark);
        carUserContainer = findViewFromLayout(R.id.ll_CarUser);
        overnightInfoContainer = findViewFromLayout(R.id.ll_IsOverNightInfo);
        addCarUserIcon = findViewFromLayout(R.id.iv_AddCarUser);
        nextStepButton = findViewFromLayout(R.id.btn_NextStep);

        // A single listener serves all ten clickable views and branches on v.getId() inside
        // createClickListener.
        View.OnClickListener clickListener = createClickListener();
        dutyPositionView.setOnClickListener(clickListener);
        departTimeView.setOnClickListener(clickListener);
        returnTimeView.setOnClickListener(clickListener);
        roadStatusView.setOnClickListener(clickListener);
        useCarTypeView.setOnClickListener(clickListener);
        departmentView.setOnClickListener(clickListener);
        overnightView.setOnClickListener(clickListener);
        selfDrivingView.setOnClickListener(clickListener);
        addCarUserIcon.setOnClickListener(clickListener);
        nextStepButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void initMobclickAgent() {
        // These base-class hooks start and pause the MobclickAgent analytics session for this
        // activity.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    private void initTitleBar() {
        LinearLayout titleContainer = findViewFromLayout(R.id.rl_Title);
        TextView titleName = (TextView) titleContainer.findViewById(R.id.tv_TitleName);
        titleName.setText("用车申请");
        ImageView leftIcon = (ImageView) titleContainer.findViewById(R.id.iv_Left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The appointer name is shown for display only. buildSubmitParams sends the presenter's
        // userId instead of this text.
        appointerView.setText(getPresenter().getUserName());
    }

    @Override
    public void onSubmitSuccess() {
        // RESULT_OK tells the launching screen that the request was submitted before this one
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showDutyDialog(String[] optionArray) {
        // The duty options come from the presenter as an array. The chosen text is stored as shown
        // and is sent unchanged as "dutyclass".
        DataSelectDialog dialog = DataSelectDialog.newInstance("选择预约人职务", optionArray, new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String value, int optionIndex) {
                dutyPositionView.setText(value);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case carUserRequestCode:
                if(resultCode == RESULT_OK){
                    // The picker returns the whole selection as a serialized HashSet, which is why
                    // the unchecked cast and @SuppressWarnings are needed. The container is
                    // cleared and rebuilt from the new set, so rows never pile up. Example: pick A
                    // and B, remove B, then pick again and get back {A, C}; the container shows
                    // exactly A and C.
                    selectedContacts = (HashSet<ContactsBean>) data.getSerializableExtra("output_selected_contacts");
                    carUserContainer.removeAllViews();
                    // 遍历联系人用户
                    for (ContactsBean selectedContact : selectedContacts) {
                        carUserContainer.addView(createContactView(selectedContact));
                    }
                }
                break;
            case departmentRequestCode:
                if(resultCode == RESULT_OK){
                    // The department id goes into the view's tag and the name into its text.
                    // buildSubmitParams sends the tag as "applydept", so if no department is
                    // picked that value is null.
                    String departId = data.getStringExtra("output_depart_id");
                    String departName = data.getStringExtra("output_depart_name");
                    departmentView.setText(departName);
                    departmentView.setTag(departId);
                }
                break;
            // This result carries the chosen receiver ids and step name. A loading dialog is
            // shown, and the form is read and submitted only at this point, after validation has
            // already passed in the next-step click.
            case 10003:
                if(resultCode == RESULT_OK){
                    String receiveIds = data.getStringExtra("output_receiver_ids");
                    String state = data.getStringExtra("output_step_name");
                    showLoadingDialog(null);
                    getPresenter().submitCarAppoint(buildSubmitParams(receiveIds,state));
                }
                break;
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_AppointerWorkPosition:
                        // 预约人职务
                        showLoadingDialog(null);
                        getPresenter().loadSelectOptions();
                        break;
                    case R.id.iv_AddCarUser:
                        // 添加用车人
                        ActivityNavigator.startContactsSelectActivity(mContext,false, carUserRequestCode);
                        break;
                    case R.id.tv_AppointDepartment:
                        // 所属部门
                        ActivityNavigator.startDepartRadioSelectActivity(mContext,departmentRequestCode);
                        break;
                    case R.id.tv_DepartTime:
                        // 出发时间
                        showDepartTimePicker();
                        break;
                    case R.id.tv_ReturnTime:
                        // 返回时间
                        showReturnTimePicker();
                        break;
                    case R.id.tv_RoadStatus:
                        // 道路状况
                        showRoadStatusPicker();
                        break;
                    case R.id.tv_UseCarType:
                        // 用车类型
                        showUseCarTypePicker();
                        break;
                    case R.id.tv_IsSelfDriving:
                        // 是否自驾
                        showSelfDrivingPicker();
                        break;
                    case R.id.tv_IsOverNight:
                        // 是否过夜
                        showOvernightPicker();
                        break;
                    case R.id.btn_NextStep:
                        // 下一步
                        if(validateInput()){
                            ArrayList<String> stepList = new ArrayList<>();
                            stepList.add("部门分部经理（项目经理）意见");
                            stepList.add("部门负责人意见");
                            stepList.add("行政部意见");
                            LogUtils.logInfo("stepList=="+stepList);
                            ActivityNavigator.startSelectReceiverActivity(mContext, stepList);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 创建联系人视图：联系人姓名textView、移除联系人image
     *
     * @return 联系人视图
     */
    private View createContactView(final ContactsBean contactsBean) {
        // The row is inflated with a null parent, so its root layout parameters from XML are not
        // applied before it is added to carUserContainer.
        final View itemView = layoutInflater.inflate(R.layout.component_common_receiver, null);
        final TextView userName = (TextView) itemView.findViewById(R.id.tv_ItemName);
        ImageView cancelImage = (ImageView) itemView.findViewById(R.id.iv_ItemIcon);
        userName.setText(contactsBean.user_name);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row view and its bean are removed together so the on-screen list, the size
                // check in validateInput and the "users" parameter stay in step. The listener
                // removes the same bean object it captured when the row was built.
                carUserContainer.removeView(itemView);
                selectedContacts.remove(contactsBean);
            }
        });
        return itemView;
    }

    private void showDepartTimePicker(){
        TimeSelectDialog dialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                // The string from the time dialog is shown and later sent unchanged as
                // "starttime". The departure and return times are not compared with each other
                // here.
                departTimeView.setText(time);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showReturnTimePicker(){
        TimeSelectDialog dialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                // Sent unchanged as "endtime". Like the departure time, it is only checked for
                // being non-empty.
                returnTimeView.setText(time);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showRoadStatusPicker(){
        // The road-condition text is sent as shown. It is optional, because validateInput never
        // checks it.
        DataSelectDialog dialog = DataSelectDialog.newInstance("选择道路状况", getPresenter().getRoadTypeOptions(), new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String value, int optionIndex) {
                roadStatusView.setText(value);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showUseCarTypePicker(){
        // The car-type text is sent as "usecartype" and is also optional in validateInput.
        DataSelectDialog dialog = DataSelectDialog.newInstance("选择用车类型", getPresenter().getPurposeOptions(), new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String value, int optionIndex) {
                useCarTypeView.setText(value);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showOvernightPicker(){
        DataSelectDialog dialog = DataSelectDialog.newInstance("选择是否过夜", getPresenter().getYesNoOptions(), new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String value, int optionIndex) {
                overnightView.setText(value);
                // The tag becomes "1" only for "是" and "0" for anything else. The same test shows
                // or hides the parking block, and validateInput and buildSubmitParams both use
                // that visibility to decide whether the parking fields are required and sent.
                // Example: choosing 是 makes lsaddress and lsreason mandatory; switching to 否 hides
                // them and drops them from the request even if text was typed.
                overnightView.setTag(value.equals("是") ? "1" : "0");
                overnightInfoContainer.setVisibility(value.equals("是") ? View.VISIBLE : View.GONE);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showSelfDrivingPicker(){
        DataSelectDialog dialog = DataSelectDialog.newInstance("选择是否自驾", getPresenter().getCarUseOptions(), new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String value, int optionIndex) {
                selfDrivingView.setText(value);
                String tag;
                // Maps the label to the code sent as "isSelfDriving": "是" → "1", "私车公用" → "2", and
                // "否" or any other label → "0".
                switch (value){
                    case "是"://是自驾
                        tag = "1";
                        break;
                    case "否":
                        tag = "0";
                        break;
                    case "私车公用":
                        tag = "2";
                        break;
                    default:
                        tag = "0";
                        break;
                }
                selfDrivingView.setTag(tag);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * 封装提交参数
     * @return 提交参数
     */
    private HashMap<String, String> buildSubmitParams(String receiverIds, String step) {
        // Most values are sent as the text on screen, while applydept, isSelfDriving and
        // isOvernight use the codes stored in view tags. Duty, project number, road condition, car
        // type and remark are never checked, so they may go out as empty strings.
        HashMap<String,String> submitParams = new HashMap<>();
        submitParams.put("userId", getPresenter().getUserId());
        submitParams.put("dutyclass",dutyPositionView.getText().toString());
        submitParams.put("users",getPresenter().joinUserIds(selectedContacts));
        submitParams.put("usernum",carUserNumInput.getText().toString());
        submitParams.put("applydept", (String) departmentView.getTag());
        submitParams.put("starttime",departTimeView.getText().toString());
        submitParams.put("endtime",returnTimeView.getText().toString());
        submitParams.put("startaddress",departAddressInput.getText().toString());
        submitParams.put("endaddress",targetAddressInput.getText().toString());
        submitParams.put("telephone",appointerMobileInput.getText().toString());
        submitParams.put("pjname",projectNameInput.getText().toString());
        submitParams.put("pjnumber",projectNumberInput.getText().toString());
        submitParams.put("roadcondition",roadStatusView.getText().toString());
        submitParams.put("usecartype",useCarTypeView.getText().toString());
        submitParams.put("isSelfDriving", (String) selfDrivingView.getTag());
        submitParams.put("isOvernight", (String) overnightView.getTag());
        submitParams.put("remark",remarkInput.getText().toString());
        // The parking keys are added only while the block is visible, that is, while "是" is the
        // overnight choice.
        if (overnightInfoContainer.getVisibility() == View.VISIBLE) {
            submitParams.put("lsaddress",parkAddressInput.getText().toString());
            submitParams.put("lsreason",parkReasonInput.getText().toString());
        }
        // These two values come straight from the receiver selection result, not from this form.
        submitParams.put("receiveids", receiverIds);
        submitParams.put("state", step);
        return submitParams;
    }

    /**
     * 输入校验
     *
     * @return 检验结果
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one warning
        // at a time. Example: with no contacts chosen and an empty address, only "请选择用车人" is
        // shown.
        if(selectedContacts.size() == 0){
            showWarningDialog("请选择用车人");
            return false;
        }
        if (TextUtils.isEmpty(carUserNumInput.getText().toString())) {
            showWarningDialog("请填写用车人数");
            return false;
        }
        if (TextUtils.isEmpty(departTimeView.getText().toString())) {
            showWarningDialog("请选择出发时间");
            return false;
        }
        if (TextUtils.isEmpty(returnTimeView.getText().toString())) {
            showWarningDialog("请选择返回时间");
            return false;
        }
        if (TextUtils.isEmpty(departAddressInput.getText().toString())) {
            showWarningDialog("请填写起始地址");
            return false;
        }
        if (TextUtils.isEmpty(targetAddressInput.getText().toString())) {
            showWarningDialog("请填写目的地址");
            return false;
        }
        // The phone number is checked by the AppUtils format helper rather than just for being
        // non-empty.
        if (!AppUtils.isValidPhone(appointerMobileInput.getText().toString())) {
            showWarningDialog("请填写正确格式的预约联系电话");
            return false;
        }
        if (TextUtils.isEmpty(projectNameInput.getText().toString())) {
            showWarningDialog("请填写项目名称");
            return false;
        }
        if (TextUtils.isEmpty(selfDrivingView.getText().toString())) {
            showWarningDialog("请选择是否自驾");
            return false;
        }
        if (TextUtils.isEmpty(overnightView.getText().toString())) {
            showWarningDialog("请选择是否过夜");
            return false;
        }
        // The parking fields are required only while the overnight block is visible. This matches
        // the test buildSubmitParams uses to decide whether to send them.
        if (overnightInfoContainer.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(parkAddressInput.getText().toString())) {
                showWarningDialog("过夜的车必须填写临时停放地点");
                return false;
            }
            if (TextUtils.isEmpty(parkReasonInput.getText().toString())) {
                showWarningDialog("过夜的车必须填写停放原因");
                return false;
            }
        }
        return true;
    }
}
