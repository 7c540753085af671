/*
 * Composes an information-contact message with optional file attachments and sends it into an
 * approval flow. When the screen first becomes visible it asks the presenter for the current
 * user's details and stamps today's date. The receiver and the receiver department are picked in
 * other screens, come back through onActivityResult, and are kept as view text plus an id tag.
 * Next step validates the form and opens a receiver selector with a fixed list of flow steps. That
 * selector's result triggers the presenter's submit with a parameter map and the attachment path
 * list, and onSubmitSuccess closes the screen with RESULT_OK.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.ContactFlowContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.presenter.ContactFlowPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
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

/**
 * Acts as the contract's View for the presenter, and as the delete listener that the attachment
 * adapter calls back with a row position.
 */
public class CreateMsgContactFlowActivity extends BaseActivity implements ContactFlowContract.View, AttachmentAdapter.OnAttachDeleteListener {

    private TextView fromDepartText;

    private TextView senderText;

    private TextView sendTimeText;

    private TextView receiverText;

    private TextView receiverDepartText;

    private EditText titleEdit;

    private EditText infoDescEdit;

    private Button nextStepButton;

    private RecyclerView attachRecycler;

    private LinearLayout addAttachLayout;

    private LayoutInflater inflater;

    private HashSet<ContactsBean> selectedContacts;

    /**
     * Holds the file paths shown in the attachment list. The same list instance goes to the
     * adapter and to the submit call, so the adapter shows exactly what is stored here once
     * notified. It is created in initViews, so nothing may touch it before that runs.
     */
    private List<String> attachPaths;

    /**
     * Created only when the first attachment is added, so it stays null until a file has been
     * picked.
     */
    private AttachmentAdapter attachAdapter;

    /**
     * Request code passed to the department selector. onActivityResult matches it by the literal
     * 101, not by this field, so both must change together.
     */
    private final int requestCode = 101;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    /**
     * Builds the presenter returned by createPresenter; getPresenter() results are cast back to
     * ContactFlowContract.Presenter throughout this class.
     */
    protected ContactFlowContract.Presenter newPresenter() {
        return new ContactFlowPresenter(this);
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
        selectedContacts = new HashSet<>();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_msg_contact_flow;
    }

    /**
     * Binds the form views and routes the receiver, receiver department, next step and
     * add-attachment clicks to one shared listener that switches on view id.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        fromDepartText = (TextView) findViewFromLayout(R.id.tv_FromDepart);
        senderText = (TextView) findViewFromLayout(R.id.tv_ApprovalSender);
        sendTimeText = (TextView) findViewFromLayout(R.id.tv_ApprovalSendTime);
        receiverText = (TextView) findViewFromLayout(R.id.tv_ApprovalReceiver);
        receiverDepartText = (TextView) findViewFromLayout(R.id.tv_ApprovalToDepart);
        infoDescEdit = (EditText) findViewFromLayout(R.id.et_InfoDesc);
        nextStepButton = (Button) findViewFromLayout(R.id.btn_NextStep);
        titleEdit = (EditText) findViewFromLayout(R.id.et_ApprovalTitle);

        OnClickListener listener = createClickListener();
        receiverText.setOnClickListener(listener);
        receiverDepartText.setOnClickListener(listener);
        nextStepButton.setOnClickListener(listener);

        attachRecycler = (RecyclerView) findViewFromLayout(R.id.rv_attach);
        attachRecycler.setLayoutManager(new LinearLayoutManager(this));
        addAttachLayout = (LinearLayout) findViewFromLayout(R.id.ll_AddAttach);
        addAttachLayout.setOnClickListener(listener);
        // Initialised here rather than in initVariables; onActivityResult and the submit path
        // depend on this having run.
        attachPaths = new ArrayList<>();
    }

    /**
     * The title bar's left icon finishes the screen without setting a result, so the caller sees a
     * cancel.
     */
    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);

        TextView title = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        title.setText("信息联络流程");

        ImageView iconLeft = (ImageView) titleBar.findViewById(R.id.iv_Left);
        iconLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 当删除附件时
    @Override
    public void onAttachDeleted(View v, int position) {
        // 删除对应的数据
        attachPaths.remove(position);
        // 刷新
        attachAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a loading dialog, then asks the presenter to load user details; setFromDepart and
     * setSender are the View methods that write the department and sender fields.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // 加载用户信息
        showLoadingDialog(null);
        ((ContactFlowContract.Presenter) getPresenter()).loadUserDetails();
        // 显示当前日期
        sendTimeText.setText(todayDate());
    }

    /**
     * RESULT_OK tells the launching screen that a message was submitted before this one closes.
     */
    @Override
    public void onSubmitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setFromDepart(String fromDepart) {
        fromDepartText.setText(fromDepart);
    }

    @Override
    public void setSender(String sender) {
        senderText.setText(sender);
    }

    /**
     * Dispatches on the request code: 10003 submits with the chosen receivers and step, 10001
     * stores a chosen receiver, 101 stores a chosen department, and 10004 appends a picked file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10003:
                if (resultCode == RESULT_OK) {
                    // The receiver ids and step name come from the selector opened by Next step.
                    // buildSubmitParams merges them with the form fields, and the current
                    // attachment paths go along as a separate argument.
                    String receiverIds = data.getStringExtra("output_receiver_ids");
                    String stateStr = data.getStringExtra("output_step_name");
                    // The loading dialog stays up while the presenter submits; success ends in
                    // onSubmitSuccess.
                    showLoadingDialog(null);
                    LogUtils.logInfo(receiverIds + ",," + stateStr + ",," + attachPaths.toString());
                    ((ContactFlowContract.Presenter) getPresenter()).submitContactMessage(
                            buildSubmitParams(receiverIds, stateStr), attachPaths);
                }
                break;
            case 10001:
                if (resultCode == RESULT_OK) {
                    String userId = data.getStringExtra("output_user_id");
                    String userName = data.getStringExtra("output_user_name");
                    receiverText.setText(userName);
                    // The id goes into the view's tag and the name is shown, so buildSubmitParams
                    // can send the id later; validateInput checks only the displayed text.
                    receiverText.setTag(userId);
                }
                break;
            // Literal value of the requestCode field that is used when opening the department
            // selector.
            case 101:
                if (resultCode == RESULT_OK) {
                    String depId = data.getStringExtra("output_depart_id");
                    String depName = data.getStringExtra("output_depart_name");
                    receiverDepartText.setText(depName);
                    receiverDepartText.setTag(depId);
                }
                break;
            // 获取附件
            case 10004:
                // Runs whenever the file picker returns an Intent. Its content Uri from getData()
                // is resolved to a file path by FileUtils.
                if (data != null) {
                    // 获取附件文件路径
                    String filePath = FileUtils.getFilePath(this, data.getData());
                    // 判断添加重复的情况
                    if (!ListUtils.listContains(attachPaths, filePath)) {
                        // 添加路径
                        attachPaths.add(filePath);
                        // 添加第一个附件时初始化适配器
                        if (attachPaths.size() == 1) {
                            // For the first file, the adapter is built around the shared
                            // attachPaths list with this activity as its delete listener. Later
                            // additions only notify; for example, a second file makes the size 2
                            // and takes the notify branch.
                            attachAdapter = new AttachmentAdapter(this, attachPaths);
                            attachRecycler.setAdapter(attachAdapter);
                            attachRecycler.setItemAnimator(new DefaultItemAnimator());
                        } else {
                            attachAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A path already in the list is not added again; the user gets a toast
                        // instead.
                        ToastUtils.showToast(mContext, "此文件已添加");
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * One listener serves four views. The add-attachment case launches a system content picker for
     * any openable file, and its result returns under request code 10004.
     */
    private OnClickListener createClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_ApprovalReceiver:
                        ActivityNavigator.startContactsTreeActivity(mContext, true);
                        break;
                    case R.id.tv_ApprovalToDepart:
                        // Passes the requestCode field (101), so the result lands in the 101
                        // branch of onActivityResult.
                        ActivityNavigator.startDepartRadioSelectActivity(mContext, requestCode);
                        break;
                    case R.id.btn_NextStep:
                        // The screen moves on only when the receiver, receiver department and
                        // description are filled. Otherwise validateInput shows a warning dialog
                        // and the user stays here.
                        if (validateInput()) {
                            // 选择流程步骤及接收人
                            ArrayList<String> contactFlows = new ArrayList<>();
                            // Fixed step names offered to the receiver selector, in this order.
                            // The chosen name comes back as output_step_name and is sent as the
                            // state parameter.
                            contactFlows.add("分部审核");
                            contactFlows.add("部门（项目经理）审核");
                            contactFlows.add("技术总监");
                            contactFlows.add("分管领导");
                            contactFlows.add("总裁");
                            ActivityNavigator.startSelectReceiverActivity(mContext, contactFlows);
                        }
                        break;
                    case R.id.ll_AddAttach:
                        // 添加文件
                        Intent addFileIntent = new Intent();
                        // 请求打开文件
                        addFileIntent.setAction(Intent.ACTION_GET_CONTENT);
                        addFileIntent.setType("*/*");
                        // 加上这句只能选择文件中可以打开的文件
                        addFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(addFileIntent, 10004);
                        break;
                }
            }
        };
    }

    /**
     * Builds the send date from the device clock as year-month-day with no zero padding; for
     * example, month index 2 and day 5 give year-3-5.
     */
    private String todayDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        //注意，月份下标从0开始，所以取值需要+1;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + month + "-" + day;
    }

    /**
     * Collects the submit fields into a string map keyed by parameter name. The title is sent as
     * zhuti and may be empty, because validateInput does not check it.
     */
    private HashMap<String, String> buildSubmitParams(String receiverIds, String stateStr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", ((ContactFlowContract.Presenter) getPresenter()).getUserId());
        // The tags are stored as strings in onActivityResult, at the same moment as the text that
        // validateInput requires.
        params.put("receiverId", (String) receiverText.getTag());
        params.put("receiverDeptId", (String) receiverDepartText.getTag());
        params.put("infoopt", infoDescEdit.getText().toString());
        params.put("receivers", receiverIds);
        params.put("state", stateStr);
        params.put("zhuti", titleEdit.getText().toString());
        return params;
    }

    /**
     * Checks the fields in a fixed order and warns only about the first empty one. It returns true
     * only when the receiver, the department and the description are all non-empty.
     */
    private boolean validateInput() {
        boolean isValid = false;
        if (TextUtils.isEmpty(receiverText.getText().toString())) {
            showWarningDialog("请选择接收人");
        } else if (TextUtils.isEmpty(receiverDepartText.getText().toString())) {
            showWarningDialog("请选择接收人部门");
        } else if (TextUtils.isEmpty(infoDescEdit.getText().toString())) {
            showWarningDialog("请填写信息描述");
        } else {
            isValid = true;
        }
        return isValid;
    }

}
