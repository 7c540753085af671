/*
 * Builds and submits a training approval form. initVariables prepares the inflater and the set of
 * selected trainees, and initViews binds the views and routes their clicks through one shared
 * listener. On first display the approval date is filled with today's date and the presenter is
 * asked to load a training theme id. Dropdown fields take their choices from presenter lists,
 * dates come from a date dialog, trainees come from a contact picker and appear as removable rows,
 * and picked files are collected in attachPaths. Next Step validates and opens receiver selection,
 * and a 10003 result submits the parameters along with the attachments.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.bridedor.huibangong.contract.TrainApprovalContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.presenter.TrainApprovalPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.DateSelectDialog;
import com.bridedor.huibangong.ui.slide.AttachmentAdapter;
import com.bridedor.huibangong.utils.FileUtils;
import com.bridedor.huibangong.utils.ListUtils;
import com.bridedor.huibangong.utils.LogUtils;
import com.bridedor.huibangong.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CreateLearnApprovalFlowActivity extends BaseActivity implements TrainApprovalContract.View,
        AttachmentAdapter.OnAttachDeleteListener {

    //-----------------------------------Variable--------------------------------------//
    private final int contactRequestCode = 101;
    private LayoutInflater inflater;
    /**
     * The trainees currently chosen: replaced whole by each picker result, shrunk by the remove
     * icons, and joined into eduObj by buildParams.
     */
    private HashSet<ContactsBean> selectedContacts;

    //-------------------------------------View----------------------------------------//
    private TextView approvalTimeView;
    private TextView planTypeView;
    private TextView learnTypeView;
    private EditText planReasonInput;
    private EditText themeInput;
    private TextView learnStartView;
    private TextView learnEndView;
    private EditText durationInput;
    private TextView learnDetailView;
    private TextView appraiseTypeView;
    private EditText teacherDepartInput;
    private EditText addressInput;
    private EditText costInput;
    private EditText numInput;
    /**
     * Holds one row per entry in selectedContacts, rebuilt on each picker result.
     */
    private LinearLayout targetLayout;
    private ImageView targetIcon;
    private Button nextStepButton;
    private EditText remarkInput;
    private LinearLayout addAttachLayout;
    private List<String> attachPaths;
    /**
     * Created when the first attachment is added, so it is null until then; it shares attachPaths.
     */
    private AttachmentAdapter attachAdapter;
    private RecyclerView attachList;

    @Override
    protected Object createPresenter() {
        // The cast calls to getPresenter further down assume this object implements
        // TrainApprovalContract.Presenter.
        return createLearnPresenter();
    }

    /**
     * Protected factory, so a subclass can supply another TrainApprovalContract.Presenter while
     * keeping this form.
     */
    protected TrainApprovalContract.Presenter createLearnPresenter() {
        return new TrainApprovalPresenter(this);
    }

    @Override
    protected void initVariables() {
        // Kept for createContactView, which inflates one row per selected trainee.
        inflater = LayoutInflater.from(mContext);
        // Starts empty, so buildParams has a set to join even if no trainee is picked.
        selectedContacts = new HashSet<>();
    }

    @Override
    protected void initMobclickAgent() {
        // Reports the page resume to Umeng analytics; pauseMobclickAgent sends the matching pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_learn_approval_flow;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        // Created before any listener is set, so attachment results and delete callbacks can rely
        // on a non-null list.
        attachPaths = new ArrayList<>();
        approvalTimeView = (TextView) findViewFromLayout(R.id.tv_ApprovalInputTime);
        planTypeView = (TextView) findViewFromLayout(R.id.tv_PlanInOrOut);
        learnTypeView = (TextView) findViewFromLayout(R.id.tv_LearnType);
        planReasonInput = (EditText) findViewFromLayout(R.id.et_PlanOutReason);
        themeInput = (EditText) findViewFromLayout(R.id.et_LearnTheme);
        learnStartView = (TextView) findViewFromLayout(R.id.tv_LearnStartTime);
        learnEndView = (TextView) findViewFromLayout(R.id.tv_LearnEndTime);
        durationInput = (EditText) findViewFromLayout(R.id.et_LearnDuration);
        learnDetailView = (TextView) findViewFromLayout(R.id.tv_LearnTypeDetail);
        appraiseTypeView = (TextView) findViewFromLayout(R.id.tv_LearnAppraiseType);
        teacherDepartInput = (EditText) findViewFromLayout(R.id.et_TeacherDepart);
        addressInput = (EditText) findViewFromLayout(R.id.et_LearnAddress);
        costInput = (EditText) findViewFromLayout(R.id.et_LearnCost);
        numInput = (EditText) findViewFromLayout(R.id.et_LearnNum);
        targetLayout = (LinearLayout) findViewFromLayout(R.id.ll_TrainTarget);
        targetIcon = (ImageView) findViewFromLayout(R.id.iv_TrainTarget);
        nextStepButton = (Button) findViewFromLayout(R.id.btn_NextStep);
        remarkInput = (EditText) findViewFromLayout(R.id.et_SendFileRemark);
        attachList = (RecyclerView) findViewFromLayout(R.id.rv_attach);
        attachList.setLayoutManager(new LinearLayoutManager(this));
        addAttachLayout = (LinearLayout) findViewFromLayout(R.id.ll_AddAttach);
        // One listener dispatches on view id; the text inputs and the approval date get no click
        // handler and are filled by typing or in onFirstVisible.
        View.OnClickListener clickListener = createClickListener();
        planTypeView.setOnClickListener(clickListener);
        learnTypeView.setOnClickListener(clickListener);
        learnStartView.setOnClickListener(clickListener);
        learnEndView.setOnClickListener(clickListener);
        learnDetailView.setOnClickListener(clickListener);
        appraiseTypeView.setOnClickListener(clickListener);
        targetIcon.setOnClickListener(clickListener);
        nextStepButton.setOnClickListener(clickListener);
        addAttachLayout.setOnClickListener(clickListener);
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleNameTV = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        titleNameTV.setText("培训审批表");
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
        // Removes by position from the list the adapter shares, then redraws the whole list.
        attachPaths.remove(position);
        attachAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The approval date comes from the device clock, and the theme id load is requested after
        // it.
        approvalTimeView.setText(getCurrentDate());
        ((TrainApprovalContract.Presenter) getPresenter()).loadTrainThemeId();
    }

    @Override
    public void onSubmitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
            case contactRequestCode:
                if (resultCode == RESULT_OK) {
                    // The picker returns a whole set, which replaces the previous selection
                    // instead of being merged with it.
                    selectedContacts = (HashSet<ContactsBean>) data.getSerializableExtra("output_selected_contacts");
                    // Rows are cleared and rebuilt from the new set so the layout and
                    // selectedContacts stay in step; HashSet iteration order means rows need not
                    // follow pick order.
                    targetLayout.removeAllViews();
                    for (ContactsBean contactsBean : selectedContacts) {
                        targetLayout.addView(createContactView(contactsBean));
                    }
                }
                break;

            // 选择接收人后提交
            case 10003:
                if (resultCode == RESULT_OK) {
                    String receiveIds = data.getStringExtra("output_receiver_ids");
                    // The receiver screen also returns a step name, which buildParams sends as the
                    // state parameter.
                    String stepName = data.getStringExtra("output_step_name");
                    showLoadingDialog(null);
                    LogUtils.logInfo("stepName---=" + stepName);
                    ((TrainApprovalContract.Presenter) getPresenter()).submitTrainApproval(buildParams(receiveIds, stepName), attachPaths);
                }
                break;

            // 选择附件返回
            case 10004:
                if (data != null) {
                    // Turns the returned content Uri into a file path; duplicates are found by
                    // comparing these paths.
                    String attachPath = FileUtils.getFilePath(this,data.getData());
                    if (!ListUtils.listContains(attachPaths,attachPath)) {
                        attachPaths.add(attachPath);
                        // On the first add a new adapter is built over attachPaths; after all
                        // files are deleted and one is added again, size is back to 1 and a fresh
                        // adapter replaces the old one.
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
                        // Only on successful validation is receiver selection opened, limited to
                        // the single allowed type below.
                        if (validateInput()) {
                            ArrayList<String> allowTypes = new ArrayList<>();
                            allowTypes.add("人力资源分部审批");
                            ActivityNavigator.startSelectReceiverActivity(mContext, allowTypes);
                        }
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

                    case R.id.tv_PlanInOrOut:
                        showPlanTypePicker();
                        break;

                    case R.id.tv_LearnType:
                        showLearnTypePicker();
                        break;

                    case R.id.tv_LearnStartTime:
                        showDatePicker(learnStartView);
                        break;

                    case R.id.tv_LearnEndTime:
                        showDatePicker(learnEndView);
                        break;

                    case R.id.tv_LearnTypeDetail:
                        showLearnDetailPicker();
                        break;

                    case R.id.tv_LearnAppraiseType:
                        showAppraisePicker();
                        break;

                    case R.id.iv_TrainTarget:
                        // The result comes back under contactRequestCode and is handled in the
                        // first case of onActivityResult.
                        ActivityNavigator.startContactsSelectActivity(mContext, false, contactRequestCode);
                        break;
                }
            }
        };
    }

    /**
     * Shared by both training date fields: the target view is captured as a final parameter, so
     * the chosen date goes into whichever field was tapped.
     */
    private void showDatePicker(final TextView textView) {
        DateSelectDialog dateSelectDialog =
                DateSelectDialog.newInstance(new DateSelectDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String time) {
                        textView.setText(time);
                    }
                });
        dateSelectDialog.show(getViewFragmentManager(),dateSelectDialog.getClass().getSimpleName());
    }

    /**
     * Formats the date as year-month-day from the device calendar. Calendar.MONTH counts from
     * zero, hence the +1, and no zero padding is added, so a month field of 2 is written as 3 and
     * a day of 7 stays 7.
     */
    private String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) +
                "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Each picker shows a presenter-supplied list and writes the chosen text into its field; the
     * selected index is ignored.
     */
    private void showPlanTypePicker() {
        DataSelectDialog dataSelectDialog =
                DataSelectDialog.newInstance("选择计划内外",
                        ((TrainApprovalContract.Presenter) getPresenter()).getPlanTypes(),
                        new DataSelectDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int index) {
                        planTypeView.setText(data);
                    }
                });
        dataSelectDialog.show(getViewFragmentManager(), dataSelectDialog.getClass().getSimpleName());
    }

    /**
     * Training method choices come from getTrainTypes and are sent as planMethod.
     */
    private void showLearnTypePicker() {
        DataSelectDialog dataSelectDialog =
                DataSelectDialog.newInstance("选择培训方式",
                        ((TrainApprovalContract.Presenter) getPresenter()).getTrainTypes(),
                        new DataSelectDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int index) {
                        learnTypeView.setText(data);
                    }
                });
        dataSelectDialog.show(getViewFragmentManager(), dataSelectDialog.getClass().getSimpleName());
    }

    /**
     * Detailed training method choices come from getFormatTypes and are sent as eduWay.
     */
    private void showLearnDetailPicker() {
        DataSelectDialog dataSelectDialog =
                DataSelectDialog.newInstance("选择具体培训方式",
                        ((TrainApprovalContract.Presenter) getPresenter()).getFormatTypes(),
                        new DataSelectDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int index) {
                        learnDetailView.setText(data);
                    }
                });
        dataSelectDialog.show(getViewFragmentManager(), dataSelectDialog.getClass().getSimpleName());
    }

    /**
     * Evaluation choices come from getAssessmentTypes and are sent as evaluateway.
     */
    private void showAppraisePicker() {
        DataSelectDialog dataSelectDialog =
                DataSelectDialog.newInstance("选择评价方式",
                        ((TrainApprovalContract.Presenter) getPresenter()).getAssessmentTypes(),
                        new DataSelectDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int index) {
                        appraiseTypeView.setText(data);
                    }
                });
        dataSelectDialog.show(getViewFragmentManager(), dataSelectDialog.getClass().getSimpleName());
    }

    /**
     * Inflates one trainee row with no parent, shows the user name and wires the icon to remove
     * both the row and the bean, so the next buildParams leaves that trainee out of eduObj.
     */
    private View createContactView(final ContactsBean contacts) {
        final View contactView = inflater.inflate(R.layout.component_common_receiver, null);
        TextView nameTV = (TextView) contactView.findViewById(R.id.tv_ItemName);
        ImageView removeIV = (ImageView) contactView.findViewById(R.id.iv_ItemIcon);
        nameTV.setText(contacts.user_name);
        removeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetLayout.removeView(contactView);
                // The captured bean is the instance taken from the set while building the rows, so
                // it matches its own entry.
                selectedContacts.remove(contacts);
            }
        });
        return contactView;
    }

    /**
     * Reads every form field as it stands at submit time; receivers comes from the 10003 result,
     * state is the returned step name, and eduObj is built by the presenter from selectedContacts.
     */
    private HashMap<String, String> buildParams(String receivers, String state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", ((TrainApprovalContract.Presenter) getPresenter()).getUserId());
        params.put("plan", planTypeView.getText().toString());
        params.put("planMethod", learnTypeView.getText().toString());
        params.put("subject", themeInput.getText().toString());
        params.put("reason", planReasonInput.getText().toString());
        params.put("begintime", learnStartView.getText().toString());
        params.put("endtime", learnEndView.getText().toString());
        params.put("period", durationInput.getText().toString());
        params.put("eduWay", learnDetailView.getText().toString());
        params.put("evaluateway", appraiseTypeView.getText().toString());
        params.put("eduOrganation", teacherDepartInput.getText().toString());
        params.put("eduAddress", addressInput.getText().toString());
        params.put("funds", costInput.getText().toString());
        params.put("eduObj", ((TrainApprovalContract.Presenter) getPresenter()).joinUserIds(selectedContacts));
        params.put("amount", numInput.getText().toString());
        params.put("receivers", receivers);
        params.put("state", state);
        params.put("note", remarkInput.getText().toString());
        return params;
    }

    /**
     * Only the plan type and the training method are required, and every other field may be sent
     * empty; checks stop at the first missing one, so each tap shows one warning.
     */
    private boolean validateInput() {
        boolean result = false;
        if (TextUtils.isEmpty(planTypeView.getText().toString())) {
            showWarningDialog("请选择计划内外");
        } else if (TextUtils.isEmpty(learnTypeView.getText().toString())) {
            showWarningDialog("请选择培训方式");
        } else {
            result = true;
        }
        return result;
    }
}
