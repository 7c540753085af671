/*
 * Registers a received document: pickers fill the type, period, sending organ and receive date,
 * and the user types the numbers and title. Files chosen through the system content picker are
 * listed below the form, with duplicate paths refused. "Next step" validates the form and asks the
 * presenter to check the title, passing the attachment paths along. The rest of the flow runs
 * through callbacks: onTitleCheckResult opens receiver selection, a 10003 result calls
 * submitReceiveFile, and onSubmitSuccess returns RESULT_OK. The presenter may set selectedFileCode
 * via onFileCodeSelected in between.
 */
package com.bridedor.huibangong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.ReceiveFileContract;
import com.bridedor.huibangong.presenter.ReceiveFilePresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.DateSelectDialog;
import com.bridedor.huibangong.ui.slide.AttachmentAdapter;
import com.bridedor.huibangong.ui.views.AutoLinearLayoutManager;
import com.bridedor.huibangong.utils.FileUtils;
import com.bridedor.huibangong.utils.ListUtils;
import com.bridedor.huibangong.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *
 *                  收文登记页面，该类实现了流程收文登记的业务逻辑。
 *
 **/

public class CreateReceiveFileFlowActivity extends BaseActivity<ReceiveFileContract.Presenter> implements ReceiveFileContract.View, AttachmentAdapter.OnAttachDeleteListener {

    //数据定义
    private String selectedFileCode = null;

    //条目定义
    private TextView typeText,
            finishDateText,
            fromOrganText,
            receiveDateText;

    /**
     * Like the picker texts above, these views are the only store of the form values.
     * validateInput and the submit call read their text back when needed.
     */
    private EditText receiveNoEdit,  //收文号
            fromFileNoEdit,  //来文字号
            titleEdit;       //标题名称

    /**
     * The whole rows, not the text views inside them, are the tap targets for the pickers and for
     * adding an attachment.
     */
    private LinearLayout typeLayout,
            finishDateLayout,
            fromOrganLayout,
            receiveDateLayout,
            addAttachLayout;

    private Button nextButton;

    //附件
    private List<String> attachPaths;   //附件列表
    /**
     * Stays null until the first attachment is added in onActivityResult, which is the only place
     * it is created.
     */
    private AttachmentAdapter attachAdapter;
    private RecyclerView attachList;

    @Override
    protected ReceiveFileContract.Presenter createPresenter() {
        // Delegates to the protected newPresenter hook, so a subclass can supply another presenter
        // by overriding just that method.
        return newPresenter();
    }

    protected ReceiveFileContract.Presenter newPresenter() {
        return new ReceiveFilePresenter(this);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initMobclickAgent() {
        // Reports the page's resume to Umeng analytics. It is paired with the onPause call in
        // pauseMobclickAgent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_receive_file_flow;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setupTitleBar();

        typeText = (TextView) findViewFromLayout(R.id.tv_ReceiveType);
        finishDateText = (TextView) findViewFromLayout(R.id.tv_FinishDate);
        receiveNoEdit = (EditText) findViewFromLayout(R.id.et_ReceiveNo);
        fromOrganText = (TextView) findViewFromLayout(R.id.tv_FromOrgan);
        receiveDateText = (TextView) findViewFromLayout(R.id.tv_ReceiveDate);
        fromFileNoEdit = (EditText) findViewFromLayout(R.id.et_ReceiveFileNo);
        titleEdit = (EditText) findViewFromLayout(R.id.et_TitleName);
        nextButton = (Button) findViewFromLayout(R.id.btn_NextStep);

        // One listener serves the button and the five rows below, dispatching on view id. Each
        // newly wired view needs a matching case in createClickListener.
        View.OnClickListener listener = createClickListener();
        nextButton.setOnClickListener(listener);

        typeLayout = (LinearLayout) findViewFromLayout(R.id.ll_ReceiveType);
        finishDateLayout = (LinearLayout) findViewFromLayout(R.id.ll_FinishDate);
        fromOrganLayout = (LinearLayout) findViewFromLayout(R.id.ll_FromOrgan);
        receiveDateLayout = (LinearLayout) findViewFromLayout(R.id.ll_ReceiveDate);
        addAttachLayout = (LinearLayout) findViewFromLayout(R.id.ll_AddAttach);

        typeLayout.setOnClickListener(listener);
        finishDateLayout.setOnClickListener(listener);
        fromOrganLayout.setOnClickListener(listener);
        receiveDateLayout.setOnClickListener(listener);
        addAttachLayout.setOnClickListener(listener);

        attachPaths = new ArrayList<>();
        attachList = (RecyclerView) findViewFromLayout(R.id.rv_attach);
        // The list gets its layout manager now but no adapter. The adapter is attached when the
        // first path is added.
        attachList.setLayoutManager(new AutoLinearLayoutManager(this));

    }

    @Override
    public void onAttachDeleted(View view, final int index) {
        // Removes the path at the given row and redraws the list. If this empties the list, the
        // next added file makes the size 1 again, and a new adapter is built.
        attachPaths.remove(index);
        attachAdapter.notifyDataSetChanged();
    }

    private void setupTitleBar() {
        LinearLayout header = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView textView = (TextView) header.findViewById(R.id.tv_TitleName);
        textView.setText("收文登记表");

        ImageView leftButton = (ImageView) header.findViewById(R.id.iv_Left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back never sets a result, so the caller receives Activity's default
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void onTitleCheckResult(boolean isExist) {
        // Called with the result of checkTitleDuplicate. A taken title stops the flow with a warning. A
        // free title opens receiver selection with the single step below, and submission waits for
        // the 10003 result.
        if (isExist) {
            showWarningDialog("标题已存在，请重新填写");
        } else {
            ArrayList<String> stepNames = new ArrayList<>();
            stepNames.add("行政部负责人拟办");
            ActivityNavigator.startSelectReceiverActivity(mContext, stepNames);
        }
    }

    @Override
    public void onSubmitSuccess() {
        // Setting RESULT_OK before finish lets the launching screen know a registration was
        // stored.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFileCodeSelected(String fileCode) {
        // Stays null until the presenter supplies a code after a type is picked. submitReceiveFile is
        // passed whatever is held at that time, null included.
        selectedFileCode = fileCode;
    }

    /************* 交互 *************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //提交流程
            case 10003:
                // Only a confirmed receiver choice submits. The argument order is type, source
                // organ, title, receivers, file code, receive number, receive date, deadline.
                // Swapping two strings still compiles, so keep this order aligned with submitReceiveFile.
                if (resultCode == RESULT_OK) {
                    String receivers = data.getStringExtra("output_receiver_ids");
                    showLoadingDialog(null);
                    getPresenter().submitReceiveFile(typeText.getText().toString(), fromOrganText.getText().toString(), titleEdit.getText().toString(), receivers, selectedFileCode, receiveNoEdit.getText().toString(), receiveDateText.getText().toString(), finishDateText.getText().toString());
                }
                break;

            //添加附件
            case 10004:
                // A null intent, as a cancelled picker returns, ends handling. The result code is
                // not checked in this case.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                // The content Uri is resolved to a path string, and duplicates are detected by
                // comparing these paths.
                String path = FileUtils.getFilePath(this, uri);

                if (!ListUtils.listContains(attachPaths, path)) {
                    attachPaths.add(path);
                    // The adapter is built lazily. The first file makes the size 1 and creates and
                    // attaches it; a second file makes the size 2 and only notifies it.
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
                break;

            default:
                break;
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    //提交
                    case R.id.btn_NextStep:
                        if (validateInput()) {
                            // The loading dialog covers the title check. The flow continues only
                            // when the presenter calls onTitleCheckResult.
                            showLoadingDialog(null);
                            getPresenter().checkTitleDuplicate(titleEdit.getText().toString(), attachPaths);
                        }
                        break;

                    //收文类别
                    case R.id.ll_ReceiveType:
                        showTypePicker();
                        break;

                    //期限
                    case R.id.ll_FinishDate:
                        showFinishDatePicker();
                        break;

                    //来文机关
                    case R.id.ll_FromOrgan:
                        showFromOrganPicker();
                        break;

                    //收文日期
                    case R.id.ll_ReceiveDate:
                        showReceiveDatePicker();
                        break;

                    //添加附件
                    case R.id.ll_AddAttach:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");        //选择任意文件类型
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, 10004);

                        break;

                    default:
                        break;
                }

            }
        };
    }

    private boolean validateInput() {
        // Six fields are checked in order, and only the first empty one is reported. The receive
        // type is not checked here.
        if (TextUtils.isEmpty(finishDateText.getText().toString())) {
            showWarningDialog("请选择归档日期");
            return false;
        } else if (TextUtils.isEmpty(receiveNoEdit.getText().toString())) {
            showWarningDialog("请填写收文号");
            return false;
        } else if (TextUtils.isEmpty(fromOrganText.getText().toString())) {
            showWarningDialog("请选择来文机关");
            return false;
        } else if (TextUtils.isEmpty(receiveDateText.getText().toString())) {
            showWarningDialog("请选择收文日期");
            return false;
        } else if (TextUtils.isEmpty(fromFileNoEdit.getText().toString())) {
            showWarningDialog("请填写来文字号");
            return false;
        } else if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            showWarningDialog("请填写标题");
            return false;
        }

        return true;
    }

    //收文类别选择
    private void showTypePicker() {
        // Choices come from the presenter's category list, and the chosen text is stored as shown.
        DataSelectDialog dataSelectDialog = DataSelectDialog.newInstance("选择类型", getPresenter().getFileCategories(), new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String category, int position) {
                typeText.setText(category);

                //设置收文号显示区域的内容
                String year = Calendar.getInstance().get(Calendar.YEAR) + "";
                getPresenter().loadDocumentInfo(getPresenter().convertDocTypePrefix(category), year);
                receiveNoEdit.setText(category);
            }
        });
        dataSelectDialog.show(getViewFragmentManager(), dataSelectDialog.getClass().getSimpleName());
    }

    //期限选择
    private void showFinishDatePicker() {
        // The selected period string itself is what goes into finishDateText and later into the
        // last argument of submitReceiveFile.
        DataSelectDialog dataSelectDialog = DataSelectDialog.newInstance("选择期限", getPresenter().getRetentionPeriods(), new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String period, int position) {
                finishDateText.setText(period);
            }
        });
        dataSelectDialog.show(getViewFragmentManager(), dataSelectDialog.getClass().getSimpleName());
    }

    //来文机关选择
    private void showFromOrganPicker() {
        DataSelectDialog dataSelectDialog = DataSelectDialog.newInstance("选择来文机关", getPresenter().getSenderUnits(), new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String organ, int position) {
                fromOrganText.setText(organ);
            }
        });
        dataSelectDialog.show(getViewFragmentManager(), dataSelectDialog.getClass().getSimpleName());
    }

    //收文日期选择
    private void showReceiveDatePicker() {
        // The date string is stored exactly as the dialog delivers it and is submitted as the
        // receive date.
        DateSelectDialog dateSelectDialog = DateSelectDialog.newInstance(new DateSelectDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                receiveDateText.setText(date);
            }
        });
        dateSelectDialog.show(getViewFragmentManager(), dateSelectDialog.getClass().getSimpleName());
    }
}
