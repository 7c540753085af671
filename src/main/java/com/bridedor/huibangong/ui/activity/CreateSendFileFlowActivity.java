/*
 * Drives the create-document form. The drafter name comes from the presenter when the screen first
 * shows, and the category and urgency are picked from dialogs. Picking a category whose text
 * contains 会议纪要 reveals the meeting block, and its fields then join both validation and the
 * request. Body and attachment files are chosen through the system content picker and kept as path
 * lists behind two RecyclerView adapters. Next step validates the form and opens receiver
 * selection; when that returns, the fields, the receiver ids and both path lists go to the
 * presenter, and a successful submit closes the screen with RESULT_OK.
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
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.contract.SendFileContract;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.presenter.SendFilePresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.bridedor.huibangong.ui.slide.AttachmentAdapter;
import com.bridedor.huibangong.ui.slide.ContentAdapter;
import com.bridedor.huibangong.ui.views.AutoLinearLayoutManager;
import com.bridedor.huibangong.utils.FileUtils;
import com.bridedor.huibangong.utils.ListUtils;
import com.bridedor.huibangong.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发文流程
 */
public class CreateSendFileFlowActivity extends BaseActivity implements SendFileContract.View,
        AttachmentAdapter.OnAttachDeleteListener, ContentAdapter.OnContentDeleteListener {

    // 文件标题
    private EditText titleEdit;
    // 拟稿人
    private TextView drafterView;
    // 文件类别
    private TextView fileTypeView;
    // 紧急程度
    private TextView urgencyView;
    // 文号
    private EditText fileNoEdit;
    // 发文对象
    private EditText mainSendEdit;
    // 抄送对象
    private EditText copySendEdit;
    // 份数
    private EditText amountEdit;
    // 备注
    private EditText remarkEdit;
    // 下一步
    private Button nextStepButton;

    // 会议纪要布局
    private LinearLayout meetBriefLayout;
    // 会议开始时间
    private TextView meetStartTimeView;
    // 会议地点
    private EditText meetAddressEdit;
    // 会议主持人
    private TextView compereView;
    // 会议与会人员
    private EditText partyerEdit;
    // 会议列席人员
    private EditText attendeeEdit;

    /**
     * Tappable rows for the file category and the meeting start time; initViews wires both to the
     * shared click listener.
     */
    private LinearLayout fileTypeLayout;
    private LinearLayout startTimeLayout;

    // 附件
    private LinearLayout addAttachLayout;
    // 正文
    private LinearLayout addContentLayout;
    // 显示正文
    private RecyclerView contentList;
    // 显示附件
    private RecyclerView attachList;

    /**
     * Each adapter stays null until the first path is added to its list in onActivityResult, which
     * creates it at that point.
     */
    private AttachmentAdapter attachAdapter;
    private ContentAdapter contentAdapter;

    // 附件路径
    private List<String> attachPaths;
    // 正文路径
    private List<String> contentPaths;

    /**
     * The code casts getPresenter() to SendFileContract.Presenter wherever it calls the presenter,
     * so the object built here must implement that interface.
     */
    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    /**
     * createPresenter delegates here, so a subclass can supply another SendFileContract.Presenter
     * by overriding this method.
     */
    protected SendFileContract.Presenter buildPresenter() {
        return new SendFilePresenter(this);
    }

    @Override
    protected void initVariables() {
        
    }

    /**
     * Reports this page's resume to Umeng analytics; pauseMobclickAgent below reports the matching
     * pause.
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_send_file_flow;
    }

    /**
     * Binds every form view and routes the tappable ones to a single listener that dispatches on
     * view id. The body list gets a plain vertical LinearLayoutManager, while the attachment list
     * uses AutoLinearLayoutManager.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();

        titleEdit = (EditText) findViewFromLayout(R.id.et_SendFileTitle);
        drafterView = (TextView) findViewFromLayout(R.id.tv_SendFileDrafter);
        fileTypeView = (TextView) findViewFromLayout(R.id.tv_SendFileType);
        urgencyView = (TextView) findViewFromLayout(R.id.tv_SendFileUrgency);
        fileNoEdit = (EditText) findViewFromLayout(R.id.et_SendFileNo);
        mainSendEdit = (EditText) findViewFromLayout(R.id.et_SendFileMainSend);
        copySendEdit = (EditText) findViewFromLayout(R.id.et_SendFileMinorSend);
        amountEdit = (EditText) findViewFromLayout(R.id.et_SendFileNum);
        remarkEdit = (EditText) findViewFromLayout(R.id.et_SendFileRemark);
        nextStepButton = (Button) findViewFromLayout(R.id.btn_NextStep);
        meetBriefLayout = (LinearLayout) findViewFromLayout(R.id.ll_MeetBriefInfo);
        meetStartTimeView = (TextView) findViewFromLayout(R.id.tv_MeetBriefStartTime);
        meetAddressEdit = (EditText) findViewFromLayout(R.id.et_MeetBriefAddress);
        compereView = (TextView) findViewFromLayout(R.id.tv_MeetBriefCompere);
        partyerEdit = (EditText) findViewFromLayout(R.id.et_MeetBriefPartyer);
        attendeeEdit = (EditText) findViewFromLayout(R.id.et_MeetBriefEnumer);
        fileTypeLayout = (LinearLayout) findViewFromLayout(R.id.ll_SendFileType);
        startTimeLayout = (LinearLayout) findViewFromLayout(R.id.ll_MeetBriefStartTime);

        View.OnClickListener listener = createClickListener();

        fileTypeLayout.setOnClickListener(listener);
        startTimeLayout.setOnClickListener(listener);
        compereView.setOnClickListener(listener);
        urgencyView.setOnClickListener(listener);
        nextStepButton.setOnClickListener(listener);

        addAttachLayout = (LinearLayout) findViewFromLayout(R.id.ll_AddAttach);
        addContentLayout = (LinearLayout) findViewFromLayout(R.id.ll_AddContent);
        contentList = (RecyclerView) findViewFromLayout(R.id.rv_content);
        contentList.setLayoutManager(new LinearLayoutManager(this));
        attachList = (RecyclerView) findViewFromLayout(R.id.rv_attach);
        attachList.setLayoutManager(new AutoLinearLayoutManager(this));

        addAttachLayout.setOnClickListener(listener);
        addContentLayout.setOnClickListener(listener);

        // Both path lists start empty and no adapter is built yet, because onActivityResult
        // creates each adapter when its list reaches one entry.
        attachPaths = new ArrayList<>();
        contentPaths = new ArrayList<>();
    }

    /**
     * Sets the bar title and makes the left icon close the screen without setting a result.
     */
    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView tv = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        tv.setText("发文流程");
        ImageView imgLeft = (ImageView) titleBar.findViewById(R.id.iv_Left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fills the drafter label from the presenter once the view is first visible;
     * buildRequestParams does not send this label and identifies the sender only by getUserId.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // 设置拟稿人
        drafterView.setText(((SendFileContract.Presenter) getPresenter()).getSenderName());
    }

    /**
     * Shows the category list as a pick dialog. The click listener asks for the list through
     * loadSelectList after showing a loading dialog.
     */
    @Override
    public void showFileTypes(String[] fileTypes) {
        DataSelectDialog dsd = DataSelectDialog.newInstance("选择文件类别",
                fileTypes, new DataSelectDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int position) {
                        fileTypeView.setText(data);
                        // Any category whose text contains 会议纪要 shows the meeting block, and every
                        // other choice hides it again. That visibility alone decides whether
                        // validateInput checks the meeting fields and buildRequestParams sends
                        // them, so switching back to another category drops them from the request
                        // even if they were filled in.
                        if (data.contains("会议纪要")) {
                            meetBriefLayout.setVisibility(View.VISIBLE);
                        } else {
                            meetBriefLayout.setVisibility(View.GONE);
                        }
                    }
                });
        dsd.show(getViewFragmentManager(), dsd.getClass().getSimpleName());
    }

    /**
     * Runs after a successful submit; RESULT_OK lets the activity that started this screen for a
     * result see the success in its own onActivityResult.
     */
    @Override
    public void onSubmitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Removes the entry at the adapter position and redraws the whole list. If the last attachment
     * is removed, the list is empty, so the next add brings its size to 1 and builds a fresh
     * adapter.
     */
    @Override
    public void onAttachDeleted(View anchor, int position) {
        attachPaths.remove(position);
        attachAdapter.notifyDataSetChanged();
    }

    /**
     * Works like onAttachDeleted, but for the body file list and its adapter.
     */
    @Override
    public void onContentDelete(View anchor, int position) {
        contentPaths.remove(position);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the request code of the finished screen; any code not listed here is ignored
     * after the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Shows the picked host's name but keeps the user id as the view tag, which
            // buildRequestParams later sends as host.
            case 10001:// 选择主持人返回
                if (resultCode == RESULT_OK) {
                    String userID = data.getStringExtra("output_user_id");
                    String name = data.getStringExtra("output_user_name");
                    compereView.setText(name);
                    compereView.setTag(userID);
                }
                break;
            case 10003:// 选择办理人返回
                // Receiver ids are read only on RESULT_OK. The loading dialog stays up while the
                // presenter submits the fields, the receivers and both file path lists, and
                // onSubmitSuccess then finishes the screen.
                if (resultCode == RESULT_OK) {
                    String receiverIds = data.getStringExtra("output_receiver_ids");
                    showLoadingDialog(null);
                    ((SendFileContract.Presenter) getPresenter()).submitSentFile(buildRequestParams(receiverIds), attachPaths, contentPaths);
                }
                break;
            case 10004:// 选择附件返回
                // Resolves the picked URI to a file path through FileUtils and rejects duplicates
                // with a toast. For example, picking the same file twice leaves attachPaths
                // unchanged on the second pick.
                if (data != null) {
                    String filePath = FileUtils.getFilePath(this, data.getData());
                    if (!ListUtils.listContains(attachPaths, filePath)) {
                        attachPaths.add(filePath);
                        // A size of exactly 1 means the list was empty before this add, so the
                        // adapter and item animator are created and attached now; later adds only
                        // notify the existing adapter.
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
            case 10005:// 选择正文返回
                // Mirrors the attachment case for body files, using contentPaths and
                // contentAdapter.
                if (data != null) {
                    String filePath = FileUtils.getFilePath(this, data.getData());
                    if (!ListUtils.listContains(contentPaths, filePath)) {
                        contentPaths.add(filePath);
                        if (contentPaths.size() == 1) {
                            contentAdapter = new ContentAdapter(this, contentPaths);
                            contentList.setAdapter(contentAdapter);
                            contentList.setItemAnimator(new DefaultItemAnimator());
                        } else {
                            contentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToast(mContext, "此文件已添加");
                    }
                }
                break;
        }
    }

    /**
     * One listener serves every tappable view and switches on the view id, so a new clickable view
     * must be registered in initViews and also given a case here.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_SendFileType:// 文件类别选择
                        // The loading dialog covers the request, and the category list arrives
                        // later through showFileTypes.
                        showLoadingDialog(null);
                        ((SendFileContract.Presenter) getPresenter()).loadSelectList();
                        break;
                    case R.id.ll_MeetBriefStartTime:// 会议开始时间
                        showStartTimePicker();
                        break;
                    case R.id.tv_MeetBriefCompere:// 主持人选择
                        // Opens the contact tree to choose the meeting host; the host case of
                        // onActivityResult shows the returned name and keeps the user id as a tag.
                        ActivityNavigator.startContactsTreeActivity(mContext, true);
                        break;
                    case R.id.tv_SendFileUrgency:// 紧急程度选择
                        showUrgencyPicker();
                        break;
                    case R.id.btn_NextStep:// 下一步
                        // Receiver selection opens only after validateInput passes. The one-entry
                        // list names the step passed to it, and the returned receiver ids trigger
                        // the submit in onActivityResult.
                        if (validateInput()) {
                            ArrayList<String> filterPositions = new ArrayList<>();
                            filterPositions.add("部门负责人审稿");
                            ActivityNavigator.startSelectReceiverActivity(mContext, filterPositions);
                        }
                        break;
                    case R.id.ll_AddAttach:// 添加附件
                        Intent attachIntent = new Intent();
                        attachIntent.setAction(Intent.ACTION_GET_CONTENT);
                        attachIntent.setType("*/*");
                        attachIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(attachIntent, 10004);
                        break;
                    case R.id.ll_AddContent:// 添加正文
                        Intent contentIntent = new Intent();
                        contentIntent.setAction(Intent.ACTION_GET_CONTENT);
                        contentIntent.setType("*/*");
                        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Uses the same picker as attachments, but its own request code routes the
                        // result to the body list.
                        startActivityForResult(contentIntent, 10005);
                        break;
                }
            }
        };
    }

    /**
     * 显示会议开始时间选择对话框
     */
    private void showStartTimePicker() {
        // The chosen time string is shown as-is and later sent unchanged as begindate.
        TimeSelectDialog dialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                meetStartTimeView.setText(time);
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * 显示紧急程度选择对话框
     */
    private void showUrgencyPicker() {
        // Urgency options come directly from the presenter, unlike file categories, which are
        // loaded behind a loading dialog and delivered through showFileTypes.
        DataSelectDialog dsd = DataSelectDialog.newInstance("选择紧急程度",
                ((SendFileContract.Presenter) getPresenter()).getPriorities(), new DataSelectDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String data, int position) {
                        urgencyView.setText(data);
                    }
                });
        dsd.show(getViewFragmentManager(), dsd.getClass().getSimpleName());
    }

    /**
     * Collects every field's text into the request map; an empty optional field such as remark is
     * sent as an empty string.
     */
    private HashMap<String, String> buildRequestParams(String receiverIds) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", ((SendFileContract.Presenter) getPresenter()).getUserId());
        hashMap.put("documentname", titleEdit.getText().toString());
        hashMap.put("documentType", fileTypeView.getText().toString());
        hashMap.put("urgency", urgencyView.getText().toString());
        hashMap.put("documentno", fileNoEdit.getText().toString());
        hashMap.put("mainsend", mainSendEdit.getText().toString());
        hashMap.put("copysend", copySendEdit.getText().toString());
        hashMap.put("amount", amountEdit.getText().toString());
        hashMap.put("remark", remarkEdit.getText().toString());
        // Meeting keys are added only while the meeting block is visible. host is the user id
        // stored in the tag; validateInput requires the host text, and this screen sets that text
        // only together with the tag.
        if (meetBriefLayout.getVisibility() == View.VISIBLE) {
            hashMap.put("begindate", meetStartTimeView.getText().toString());
            hashMap.put("location", meetAddressEdit.getText().toString());
            hashMap.put("host", (String) compereView.getTag());
            hashMap.put("conference", partyerEdit.getText().toString());
            hashMap.put("attendPeople", attendeeEdit.getText().toString());
        }
        // Receiver ids are passed on exactly as the selection screen returned them.
        hashMap.put("receivers", receiverIds);
        return hashMap;
    }

    /**
     * Checks fields in a fixed order and stops at the first empty one, showing its warning and
     * returning false. The meeting branch checks its five fields first and then repeats the same
     * common checks as the other branch; remark, body files and attachments are never required.
     * Example: with a title, a category containing 会议纪要 and an empty start time, the result is
     * false with the start-time warning, even if urgency is also empty.
     */
    private boolean validateInput() {
        boolean flag = false;
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            showWarningDialog("请填写文件标题");
        } else if (TextUtils.isEmpty(fileTypeView.getText().toString())) {
            showWarningDialog("请选择文件类别");
        } else if (meetBriefLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(meetStartTimeView.getText().toString())) {
                showWarningDialog("请选择会议开始时间");
            } else if (TextUtils.isEmpty(meetAddressEdit.getText().toString())) {
                showWarningDialog("请填写会议地点");
            } else if (TextUtils.isEmpty(compereView.getText().toString())) {
                showWarningDialog("请选择会议主持人");
            } else if (TextUtils.isEmpty(partyerEdit.getText().toString())) {
                showWarningDialog("请填写会议与会人员");
            } else if (TextUtils.isEmpty(attendeeEdit.getText().toString())) {
                showWarningDialog("请填写会议列席人员");
            } else if (TextUtils.isEmpty(urgencyView.getText().toString())) {
                showWarningDialog("请选择紧急程度");
            } else if (TextUtils.isEmpty(fileNoEdit.getText().toString())) {
                showWarningDialog("请填写文号");
            } else if (TextUtils.isEmpty(mainSendEdit.getText().toString())) {
                showWarningDialog("请填写主送");
            } else if (TextUtils.isEmpty(copySendEdit.getText().toString())) {
                showWarningDialog("请填写抄送");
            } else if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                showWarningDialog("请填写份数");
            } else {
                flag = true;
            }
        } else if (TextUtils.isEmpty(urgencyView.getText().toString())) {
            showWarningDialog("请选择紧急程度");
        } else if (TextUtils.isEmpty(fileNoEdit.getText().toString())) {
            showWarningDialog("请填写文号");
        } else if (TextUtils.isEmpty(mainSendEdit.getText().toString())) {
            showWarningDialog("请填写主送");
        } else if (TextUtils.isEmpty(copySendEdit.getText().toString())) {
            showWarningDialog("请填写抄送");
        } else if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            showWarningDialog("请填写份数");
        } else {
            flag = true;
        }
        return flag;
    }
}
