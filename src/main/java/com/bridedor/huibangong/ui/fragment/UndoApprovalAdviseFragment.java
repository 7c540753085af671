/*
 * Shows one pending approval: its detail table, attachments, labor contracts and the controls to
 * approve or send it back. newInstance packs the ids, title and step name into the arguments,
 * replaces the shared handler and starts loading the static driver lists. After initListeners and
 * initViews, lazyLoad requests the detail, then staggers three follow-up requests on the handler.
 * The presenter answers through the ApprovalView methods below, which add rows, attachments and
 * contracts and reveal buttons. The approve button either opens the advice dialog or submits at
 * once, and the go-back button collects a reason before asking the presenter to return the flow to
 * the previous step.
 */
package com.bridedor.huibangong.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.bridedor.huibangong.CustomApplication;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.ApprovalContract;
import com.bridedor.huibangong.model.bean.BackMessageBean;
import com.bridedor.huibangong.model.bean.DriverInfoBean;
import com.bridedor.huibangong.model.bean.LaborContractBean;
import com.bridedor.huibangong.network.StringRequester;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.presenter.ApprovalDetailPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.activity.UndoApprovalDetailActivity;
import com.bridedor.huibangong.ui.dialog.BackMessageDialog;
import com.bridedor.huibangong.ui.dialog.CommitDialog;
import com.bridedor.huibangong.ui.dialog.InputDialog;
import com.bridedor.huibangong.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UndoApprovalAdviseFragment extends BaseFragment implements ApprovalContract.ApprovalView {

    /**
     * The three driver lists are static, so every instance shares them. Entries at the same index
     * belong to the same driver. newInstance replaces them and reloads them; a fragment that the
     * system restores without it finds them empty, not null.
     */
    public static List<String> driverPhones = new ArrayList<String>();
    public static List<String> driverNames = new ArrayList<String>();
    public static List<Integer> driverIds = new ArrayList<Integer>();
    /**
     * lazyLoad posts to this handler. It is made with the class, on the main Looper, so a fragment
     * that the system restores without newInstance has one too; newInstance makes a new one on
     * the calling thread's Looper, so it must run on a thread that has one.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private TextView warningText;
    private LinearLayout tableContent;
    private TextView notNeedHandleText;
    private TextView optionTitle;
    private LinearLayout optionSelectLayout;
    private EditText adviseInput;
    private TextView optionLabel;
    private TextView userSignText;
    private LinearLayout attachLayout;
    private Button goBackButton;
    private LinearLayout bottomButtonLayout;
    private LinearLayout childrenLayout;

    private LayoutInflater inflater;

    private UserPreferences preferences;

    /**
     * Set to true only by setOpinionVisible(true) and never reset. While it is true, the approve
     * button opens the advice dialog instead of submitting directly.
     */
    private boolean canApprove = false;
    private String stepId;
    private String flowId;
    private String messageId;
    private String titleName;
    private String stepName;
    /**
     * Written by the advice dialog's buttons just before each submit; getOption turns it into 1 or
     * 0.
     */
    private boolean agreed = false;
    /**
     * Stays null until showApprovalDialog runs, and each run replaces it, so getOpinion reads the
     * dialog created most recently.
     */
    private CommitDialog.CommitDialogBuilder adviseDialog = null;
    /**
     * Holds the label the presenter passes to setOpinionLabel; it is shown only as the advice
     * dialog's title.
     */
    private String adviseContent;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    public static Fragment newInstance(String titleName, String stepId, String flowId, String messageId, String stepName) {
        UndoApprovalAdviseFragment fragment = new UndoApprovalAdviseFragment();
        Bundle args = new Bundle();
        args.putString("input_step_id", stepId);
        args.putString("input_flow_id", flowId);
        args.putString("input_message_id", messageId);
        args.putString("input_title_name", titleName);
        // stepName is stored under "input_step_name". initListeners reads it back, and lazyLoad
        // passes it to loadApprovalDetail.
        args.putString("input_step_name", stepName);
        fragment.setArguments(args);
        handler = new Handler();
        // Starts a network request and returns at once. The fragment is handed back while the
        // driver lists are still the empty ones loadDriverList just assigned.
        loadDriverList();
        return fragment;
    }

    @Override
    protected void initVariables() {
        MobclickAgent.onResume(getContext());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        Bundle args = getArguments();
        stepId = args.getString("input_step_id");
        flowId = args.getString("input_flow_id");
        messageId = args.getString("input_message_id");
        titleName = args.getString("input_title_name");
        inflater = LayoutInflater.from(getActivity());
        stepName = args.getString("input_step_name");
    }

    @Override
    protected void onPaused() {
        MobclickAgent.onPause(getContext());
    }

    // 车及司机相关
    public static void loadDriverList() {
        // Fresh lists are assigned before the request, so the lists stay empty until a successful
        // answer arrives. Any reference taken earlier keeps the old list object.
        driverPhones = new ArrayList<String>();  //存放**所有司机**
        driverNames = new ArrayList<String>();
        driverIds = new ArrayList<Integer>();
        RequestQueue requestQueue = CustomApplication.getRequestQueue();
        StringRequester requester = new StringRequester(requestQueue);
        // The callback runs later. Only onSuccess with a parsed status of 1 fills the lists;
        // another status, a parse exception or onFailure leaves them empty.
        requester.postString("http://api.example:8099/sys/contacts/driverSelect.do", new StringRequester.StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    DriverInfoBean driverInfo = new Gson().fromJson(result, DriverInfoBean.class);
                    if (driverInfo.status == 1) {
                        // A later load's answer replaces the lists' content, so two loads in flight
                        // do not list every driver twice.
                        driverPhones.clear();
                        driverNames.clear();
                        driverIds.clear();
                        // All three lists get one entry per driver in the same pass, which keeps
                        // their indexes aligned.
                        for (DriverInfoBean.DriverBean driverBean : driverInfo.list) {
                            driverPhones.add(driverBean.driver_phone);
                            driverNames.add(driverBean.driverName);
                            driverIds.add(driverBean.driverID);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * The confirm and cancel buttons both submit. They differ only in the agreed flag, which the
     * presenter reads through getOption. If the advice is empty, the dialog stays open
     * and a warning is shown.
     */
    public void showApprovalDialog() {
        // A new builder replaces adviseDialog on every call. The title is the label stored by
        // setOpinionLabel.
        adviseDialog = new CommitDialog.CommitDialogBuilder(getActivity());
        CommitDialog dialog = adviseDialog.create();
        adviseDialog.setTitle(adviseContent);
        dialog.show();
        adviseDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // agreed is set before the fill check, so getOption returns 1 during this submit.
                // After an empty-advice warning, the flag stays changed even though nothing was
                // sent.
                agreed = true;
                if (isAdviseFilled(adviseDialog)) {
                    showLoadingDialog(null);
                    // 调用加载
                    ((ApprovalContract.ApprovalPresenter) getPresenter()).submitApproval(UndoApprovalAdviseFragment.this, stepId, flowId, messageId);
                    dialog.dismiss();
                } else {
                    showWarningDialog("请填写意见");
                }
            }
        });
        adviseDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here the choice is recorded as 0 (not agreed). The rest of the path matches the
                // confirm button: it submits only when the advice is filled.
                agreed = false;
                if (isAdviseFilled(adviseDialog)) {
                    showLoadingDialog(null);
                    // 调用加载
                    ((ApprovalContract.ApprovalPresenter) getPresenter()).submitApproval(UndoApprovalAdviseFragment.this, stepId, flowId, messageId);
                    dialog.dismiss();
                } else {
                    showWarningDialog("请填写意见");
                }
            }
        });
    }

    /**
     * Returns true for any non-null, non-empty text. For example, a single space " " counts as
     * filled, while "" or null do not.
     */
    public boolean isAdviseFilled(CommitDialog.CommitDialogBuilder adviseDialog) {
        String content = adviseDialog.getContent();
        if (content != null && !content.equals(""))
            return true;
        return false;
    }

    protected ApprovalContract.ApprovalPresenter newPresenter() {
        return new ApprovalDetailPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_undo_approval_advise;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        preferences = UserPreferences.getInstance(getContext());

        tableContent = findViewFromView(view, R.id.ll_TableContent);
        notNeedHandleText = findViewFromView(view, R.id.tv_NotNeedHandle);
        optionTitle = findViewFromView(view, R.id.tv_OptionTitle);
        optionSelectLayout = findViewFromView(view, R.id.ll_OptionSelect);
        adviseInput = findViewFromView(view, R.id.et_AdviseText);
        optionLabel = findViewFromView(view, R.id.tv_OptionLabel);
        userSignText = findViewFromView(view, R.id.tv_UserSign);
        attachLayout = findViewFromView(view, R.id.ll_AttachList);
        Button approvalButton = findViewFromView(view, R.id.btn_Approval);
        goBackButton = findViewFromView(view, R.id.btn_GoBack);
        bottomButtonLayout = findViewFromView(view, R.id.ll_BottomButton);
        childrenLayout = findViewFromView(view, R.id.ll_ChildrenList);

        // One listener serves both buttons and branches on the clicked view's id.
        View.OnClickListener clickListener = createButtonListener();
        approvalButton.setOnClickListener(clickListener);
        goBackButton.setOnClickListener(clickListener);
        warningText = findViewFromView(view, R.id.tv_warning);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The detail request goes out immediately. The posted runnables below follow 200, 400 and
        // 600 ms later, which spaces the requests out in a fixed order.
        showLoadingDialog(null);

        ((ApprovalContract.ApprovalPresenter) getPresenter()).loadApprovalDetail(stepId, flowId, messageId, stepName);

        // 其余数据依次延迟加载
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // checkBackToPreStep needs only flowId, so it is skipped when flowId is null or
                // empty.
                if (!StringUtils.isEmpty(flowId))
                    ((ApprovalContract.ApprovalPresenter) getPresenter()).checkBackToPreStep(flowId);
            }
        }, 200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back messages are checked only when both stepId and flowId are present.
                if (!StringUtils.isEmpty(stepId) && !StringUtils.isEmpty(flowId))
                    ((ApprovalContract.ApprovalPresenter) getPresenter()).checkBackMessage(stepId, flowId);
            }
        }, 400);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Labor contracts are loaded last, under the same condition on both ids as the
                // previous request.
                if (!StringUtils.isEmpty(stepId) && !StringUtils.isEmpty(flowId))
                    ((ApprovalContract.ApprovalPresenter) getPresenter()).loadLaborContract(stepId, flowId);
            }
        }, 600);
    }

    public void onSubmitFailed(String s) {
    }

    public void onLoadFailed(String s) {
    }

    public void onError(String s) { }

    // fragment接口方法
    // 添加审批相关表格Table
    @Override
    public void addTableRow(View row) {
        // Rows are appended in the order the presenter delivers them; nothing here removes earlier
        // rows.
        tableContent.addView(row);
    }

    @Override
    public void setOpinionVisible(boolean visible) {
        // The flag works inversely: when visible is true the "not need handle" text is hidden and
        // approval through the dialog is enabled. When it is false the text shows, but canApprove
        // keeps any earlier true.
        notNeedHandleText.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (visible)
            canApprove = true;
    }

    @Override
    public String getFlowName() {
        return titleName;
    }

    @Override
    public void setOptionVisible(boolean visible) {
        optionSelectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOpinionLabel(String adviseContent) {
        this.adviseContent = adviseContent;
    }

    @Override
    public void setOpinionValue(String opinionValue) {
        // This fills the inline advice field. getOpinion, by contrast, returns the advice dialog's
        // content.
        adviseInput.setText(opinionValue);
    }

    @Override
    public void setOptionLabel(String optionLabel) {
        this.optionLabel.setText(optionLabel);
    }

    @Override
    public void setSignInfo(String signInfo) {
        userSignText.setText(signInfo);
    }

    @Override
    public void enableBackToPreStep() {
        // The go-back button stays in its layout state until the presenter calls this.
        goBackButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotLastStep() {
        // The bottom button row appears only when the presenter reports that this is not the last
        // step.
        bottomButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLastStep() {
        // Only marks the host activity's result as OK for its caller; unlike
        // onBackToPreStepSuccess it does not finish the activity.
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public int getOption() {
        // For example, after the confirm button agreed is true and this returns 1; before any
        // dialog click, or after the cancel button, it returns 0.
        return agreed ? 1 : 0;
    }

    @Override
    public String getOpinion() {
        return adviseDialog.getContent();
    }

    @Override
    public void addLaborContract(LaborContractBean.ContractsBean contractsBean) {
        // Each contract gets its own inflated block. Its checkbox toggles that block's table
        // between visible and gone, starting from whatever visibility the layout declares.
        View child = inflater.inflate(R.layout.component_approval_children_table, null);
        CheckBox childrenTitle = (CheckBox) child.findViewById(R.id.cb_ChildrenTitle);
        final LinearLayout layout = (LinearLayout) child.findViewById(R.id.ll_ChildrenTable);
        // The checkbox title is the contract's username followed by a fixed suffix; for example,
        // username "A" gives "A-劳动合同信息".
        childrenTitle.setText(contractsBean.username+"-"+"劳动合同信息");
        fillContract(layout, contractsBean);
        childrenTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Blocks pile up in call order, and the container is made visible as soon as the first one
        // is added.
        childrenLayout.addView(child);
        childrenLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBackMessages(List<BackMessageBean.MessageBean> messageList) {
        // Shows the messages in a dialog and then installs a header button that calls this method
        // again with the same list. Each click therefore re-shows the dialog and re-installs the
        // same button.
        BackMessageDialog dialog = BackMessageDialog.newInstance(messageList);
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
        addViewBackButton(messageList);
    }

    private void addViewBackButton(final List<BackMessageBean.MessageBean> messageList) {
        Activity activity = getActivity();
        // The "查看回退" button is installed only when the host is an UndoApprovalDetailActivity; in
        // any other host the messages are just shown once.
        if (activity instanceof UndoApprovalDetailActivity) {
            ((UndoApprovalDetailActivity)activity).setRightButton("查看回退", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBackMessages(messageList);
                }
            });
        }
    }

    @Override
    public void onBackToPreStepSuccess() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void addAttachment(final String name, final String path) {
        // The file name and path are captured by the preview listener, so a later tap opens
        // exactly this attachment through ActivityNavigator.
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_approval_detail_attach, null);
        TextView itemName = (TextView) item.findViewById(R.id.tv_ItemName);
        TextView preview = (TextView) item.findViewById(R.id.tv_Preview);

        itemName.setText(name);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openFile(getActivity(), name, path);
            }
        });

        attachLayout.addView(item);
        // The attachment list starts hidden and is shown when the first item arrives; later items
        // leave it alone.
        if (attachLayout.getVisibility() != View.VISIBLE)
            attachLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 is handled, and only with RESULT_OK, which submits the approval
        // again with the stored ids; any other result or code does nothing.
        switch (requestCode) {
            case 10001 : {  // 返回
                if (resultCode == Activity.RESULT_OK) {
                    showLoadingDialog(null);
                    ((ApprovalContract.ApprovalPresenter) getPresenter()).submitApproval(this, stepId, flowId, messageId);
                }
            }
            break;
        }
    }

    private View.OnClickListener createButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_GoBack: {
                        // The reason typed into the InputDialog is passed as the advice text for
                        // going back; a successful call ends in onBackToPreStepSuccess.
                        InputDialog inputDialog = InputDialog.newInstance(new InputDialog.OnInputListener() {
                            @Override
                            public void onInput(String advise) {
                                showLoadingDialog(null);
                                ((ApprovalContract.ApprovalPresenter) getPresenter()).goBackToPreStep(stepId, flowId, advise);
                            }
                        });
                        inputDialog.show(getViewFragmentManager(), inputDialog.getClass().getSimpleName());
                    }
                    break;
                    case R.id.btn_Approval: {//同意
                        // If setOpinionVisible(true) never arrived, the approval is submitted
                        // straight away with no dialog, and getOption then reports the current
                        // agreed value, 0 unless a dialog set it earlier.
                        if (canApprove) {
                            showApprovalDialog();
                        } else {
                            showLoadingDialog(null);
                            ((ApprovalContract.ApprovalPresenter) getPresenter()).submitApproval(UndoApprovalAdviseFragment.this, stepId, flowId, messageId);
                        }
                   }
                    break;
                }
            }
        };
    }

    private View createContractItem(String name, String content) {
        // Each row is inflated without a parent; fillContract adds it to the contract's table.
        View item = inflater.inflate(R.layout.component_approval_children_table_item, null);
        TextView itemName = (TextView) item.findViewById(R.id.tv_ItemName);
        TextView itemContent = (TextView) item.findViewById(R.id.tv_ItemContent);
        itemName.setText(name);
        itemContent.setText(content);
        return item;
    }

    //填充合同信息
    private void fillContract(LinearLayout layout, LaborContractBean.ContractsBean contractInfo) {
        // Nine label and value rows are added in this fixed order, each value taken as it stands
        // from the contract bean.
        layout.addView(createContractItem("姓名", contractInfo.username));
        layout.addView(createContractItem("部门", contractInfo.deptment));
        layout.addView(createContractItem("岗位", contractInfo.duty));
        layout.addView(createContractItem("合同编号", contractInfo.ctno));
        layout.addView(createContractItem("开始时间", contractInfo.begintime));
        layout.addView(createContractItem("结束时间", contractInfo.overtime));
        layout.addView(createContractItem("备注", contractInfo.remark));
        layout.addView(createContractItem("续签次数", contractInfo.signcount));
        layout.addView(createContractItem("合同内容", contractInfo.contracttype));
    }
}
