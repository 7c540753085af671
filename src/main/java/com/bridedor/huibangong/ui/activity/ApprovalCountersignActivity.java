/*
 * Lets the user review the next steps of an approval flow, select steps to cancel, or pick
 * contacts to dispatch the flow to. Step id, flow id and a receive-file flag come from the intent.
 * ApprovalDispatchPresenter loads the next steps, and its results arrive through addStepItem,
 * clearItems, showNoSteps and finishWithResult. Contact picking runs in another screen started for
 * result with code 101, and the returned set is joined into user ids and dispatched. Confirm
 * cancels the selected steps after a yes/no dialog, and finishWithResult reports RESULT_OK to the
 * caller.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.CountersignContract;
import com.bridedor.huibangong.model.bean.NextStepBean;
import com.bridedor.huibangong.presenter.ApprovalDispatchPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

/**
 * 审批的会签界面
 */

public class ApprovalCountersignActivity extends BaseActivity
        implements CountersignContract.ApprovalView {
    /**
     * Request code passed to the contacts screen. onActivityResult matches it with the literal
     * 101, so the two values must change together.
     */
    private final int requestCode = 101;

    private String stepId;
    private String flowId;
    /**
     * Chooses the title: true gives 收文运转, while false or a missing extra gives 会签.
     */
    private boolean isReceiveFile;

    private LinearLayout countersignContainer;

    /**
     * Created once in initVariables and reused for every step row.
     */
    private LayoutInflater inflater;

    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    protected CountersignContract.Presenter buildPresenter() {
        return new ApprovalDispatchPresenter(this);
    }

    @Override
    protected void initVariables() {
        // Missing extras leave stepId and flowId null, and they are passed to the presenter as
        // they are.
        stepId = getIntent().getStringExtra("input_step_id");
        flowId = getIntent().getStringExtra("input_flow_id");
        // setupTitleBar reads isReceiveFile, so these extras must be read before the title bar is
        // set up.
        isReceiveFile = getIntent().getBooleanExtra("input_is_receive_file_depach", false);

        inflater = LayoutInflater.from(mContext);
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_approval_countersign;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupTitleBar();

        LinearLayout chooseDepartLayout = (LinearLayout) findViewFromLayout(R.id.ll_DepachDepart);
        countersignContainer = (LinearLayout) findViewFromLayout(R.id.ll_CountersignViews);
        Button confirmButton = (Button) findViewFromLayout(R.id.btn_Confirm);
        Button cannelButton = (Button) findViewFromLayout(R.id.btn_Cannel);

        View.OnClickListener listener = createClickListener();
        confirmButton.setOnClickListener(listener);
        cannelButton.setOnClickListener(listener);
        chooseDepartLayout.setOnClickListener(listener);
    }

    private void setupTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleText = (TextView) titleBar.findViewById(R.id.tv_TitleName);

        ImageView leftImage = (ImageView) titleBar.findViewById(R.id.iv_Left);

        titleText.setText(isReceiveFile ? "收文运转" : "会签");

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // Uses the same two steps as loadData: show the loading dialog, then ask the presenter for
        // the next steps of this step and flow.
        showLoadingDialog(null);
        ((CountersignContract.Presenter) getPresenter()).loadNextSteps(stepId, flowId);
    }

    @Override
    public void addStepItem(final NextStepBean.ListBean stepBean) {
        View countersignItem = inflater.inflate(R.layout.component_approval_countersign_item, null);
        LinearLayout rootView = (LinearLayout) countersignItem.findViewById(R.id.ll_RootView);
        TextView senderText = (TextView) countersignItem.findViewById(R.id.tv_ApprovalSender);
        TextView receiverText = (TextView) countersignItem.findViewById(R.id.tv_ApprovalReceiver);
        final CheckBox checkBox = (CheckBox) countersignItem.findViewById(R.id.cb_ItemSelected);

        // For example, sender A and receiver B are shown as "A(已处理)" and "B(尚未处理)".
        senderText.setText(stepBean.sender + "(已处理)");
        receiverText.setText(stepBean.receiver + "(尚未处理)");

        // Tapping anywhere on the row flips isSelected and copies it to the checkbox. The
        // selection state lives on the bean itself, not on the checkbox.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepBean.isSelected = !stepBean.isSelected;
                checkBox.setChecked(stepBean.isSelected);
            }
        });

        // Rows are appended in call order, so the order of the presenter's calls sets the order on
        // screen.
        countersignContainer.addView(countersignItem);
    }

    @Override
    public void clearItems() {
        countersignContainer.removeAllViews();
    }

    @Override
    public void showNoSteps() {
        // The empty state: no rows, and the user is told why.
        clearItems();
        showToast("暂无可选步骤");
    }

    @Override
    public void finishWithResult() {
        // The result is set before finishing, so the caller's onActivityResult receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void loadData() {
        showLoadingDialog(null);
        ((CountersignContract.Presenter) getPresenter()).loadNextSteps(stepId, flowId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only code 101 with RESULT_OK goes on; a cancelled pick does nothing.
            case 101:
                if (resultCode == RESULT_OK) {
                    // The contacts screen returns its choice as a serializable HashSet under
                    // output_selected_contacts. joinUserIds turns it into the id string that
                    // dispatchApproval receives.
                    HashSet selectedContacts = (HashSet) data.getSerializableExtra("output_selected_contacts");

                    showLoadingDialog(null);

                    CountersignContract.Presenter presenter = (CountersignContract.Presenter) getPresenter();
                    presenter.dispatchApproval(stepId, flowId, presenter.joinUserIds(selectedContacts));
                }
                break;
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_DepachDepart:
                        // requestCode lets onActivityResult recognise the reply from the contacts
                        // screen.
                        ActivityNavigator.startContactsSelectActivity(mContext, false, requestCode);
                        break;

                    case R.id.btn_Confirm:
                        // Confirm opens the dialog only when at least one step is selected;
                        // otherwise a warning asks the user to choose one.
                        if (((CountersignContract.Presenter) getPresenter()).hasSelectedSteps()) {
                            showCancelStepDialog();
                        } else {
                            showWarningDialog("请选择要取消的步骤");
                        }
                        break;

                    case R.id.btn_Cannel:
                        finish();
                        break;
                }
            }
        };
    }

    private void showCancelStepDialog() {
        final CommonDialog dialog = new CommonDialog();
        dialog.setContent("是否取消此步骤");
        dialog.setLeftText("否");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setRightText("是");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(null);
                CountersignContract.Presenter presenter = (CountersignContract.Presenter) getPresenter();
                presenter.deleteCountersign(presenter.getSelectedStepsJson());
                dialog.dismiss();
            }
        });

        // The dialog's simple class name is used as its fragment tag.
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }
}
