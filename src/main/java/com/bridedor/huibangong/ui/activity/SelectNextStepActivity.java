/*
 * Lets the user pick the next workflow step and its receivers, then sends the item on to that
 * step. The step, flow and message ids and a table JSON come from intent extras. onFirstVisible
 * shows a loading dialog and asks the presenter for next-step info. The presenter adds one radio
 * option per step through addStepOption. Checking a step swaps in a receiver grid adapter for that
 * step, and results for request 10001 append contacts to it. The next-step button requires at
 * least one receiver before calling sendToNextStep, and closeWithResult returns RESULT_OK to the
 * caller.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.SelectStepContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.presenter.NextStepPresenter;
import com.bridedor.huibangong.ui.adapter.ReceiverAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

public class SelectNextStepActivity extends BaseActivity implements SelectStepContract.NextStepView {

    private String stepId;
    private String flowId;
    private String messageId;
    /**
     * Passed through unchanged as the last argument of sendToNextStep.
     */
    private String tableBeanJson;

    /**
     * Tag value of the checked step option; it stays null until some option is checked.
     */
    private String selectedStep;

    private RadioGroup radioGroup;
    private RecyclerView recyclerView;
  private TextView warningView;

    private UserPreferences preferences;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected SelectStepContract.NextStepContract newPresenter(){
        return new NextStepPresenter(this);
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
        stepId = getIntent().getStringExtra("input_step_id");
        flowId = getIntent().getStringExtra("input_flow_id");
        messageId = getIntent().getStringExtra("input_message_id");
        tableBeanJson = getIntent().getStringExtra("input_table_bean_json");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_next_step;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindTitleBar();

        preferences = UserPreferences.getInstance(getContext());
        Button btnNextStep = (Button) findViewFromLayout(R.id.btn_NextStep);
        radioGroup = (RadioGroup) findViewFromLayout(R.id.rg_NextStep);
        recyclerView = (RecyclerView) findViewFromLayout(R.id.rv_ContactList);
        // Receivers are laid out four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
        recyclerView.setNestedScrollingEnabled(false);
        radioGroup.setOnCheckedChangeListener(checkedListener());
        btnNextStep.setOnClickListener(clickListener());
      warningView = (TextView) findViewFromLayout(R.id.tv_warning);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindTitleBar(){
        LinearLayout rlTitle = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView tvTitleName = (TextView) rlTitle.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("选择步骤及接收人");
        ImageView ivLeft = (ImageView) rlTitle.findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoadingDialog(null);
        ((SelectStepContract.NextStepContract) getPresenter()).loadNextStepInfo(stepId,flowId);
    }

    @Override
    public void addStepOption(String label,String value,boolean isChecked) {
        int padding = ViewUtils.dpToPx(mContext,15);
        RadioButton rbOption = new RadioButton(this);
        rbOption.setLayoutParams(new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        rbOption.setPadding(padding,padding,padding,padding);
        rbOption.setText(label);
        rbOption.setTextSize(16);
        rbOption.setTextColor(mRes.getColor(R.color.textDefaultBlack));
        // The standard radio circle is replaced by a transparent drawable, and the checkbox
        // selector is drawn at the right end of the row instead.
        rbOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_common_checkbox,0);
        rbOption.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        rbOption.setGravity(Gravity.CENTER_VERTICAL);
        // The step value travels as the button's tag; the checked listener reads it back into
        // selectedStep.
        rbOption.setTag(value);
        radioGroup.addView(rbOption);
        // Checking after addView lets the RadioGroup's change listener fire. A pre-checked option
        // therefore sets selectedStep and loads its receivers at once.
        if(isChecked)
            rbOption.setChecked(true);
    }

    @Override
    public void closeWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 10001:
                if(resultCode==RESULT_OK){
                    // The extra is cast unchecked to a HashSet. The presenter converts it to
                    // receivers, which are appended to whichever adapter the currently checked
                    // step installed.
                    HashSet<ContactsBean> selectedContacts = (HashSet<ContactsBean>) data.getSerializableExtra("output_selected_contacts");
                    ((ReceiverAdapter)recyclerView.getAdapter()).addReceivers(
                            ((SelectStepContract.NextStepContract) getPresenter()).toReceivers(selectedContacts));
                }
                break;
        }
    }

    private RadioGroup.OnCheckedChangeListener checkedListener(){
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                selectedStep = (String) rb.getTag();
                // A new adapter is built on every step change, so receivers added for the
                // previously checked step are discarded.
                recyclerView.setAdapter(new ReceiverAdapter(mContext
                        ,((SelectStepContract.NextStepContract) getPresenter()).getReceivers(rb.getText().toString(),selectedStep)));
            }
        };
    }

    private View.OnClickListener clickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id =v.getId();
                switch (id){
                    case R.id.btn_NextStep:
                        ReceiverAdapter adapter = (ReceiverAdapter) recyclerView.getAdapter();
                        // With no receivers a warning is shown and nothing is sent.
                        if(adapter.getReceivers().size()==0){
                            showWarningDialog("请选择接收人");
                        }else{
                            showLoadingDialog(null);
                            SelectStepContract.NextStepContract presenter = (SelectStepContract.NextStepContract) getPresenter();
                            // The receiver list is serialized to JSON by the presenter before
                            // upload, and tableBeanJson is forwarded as received.
                            presenter.sendToNextStep(stepId,flowId,messageId,selectedStep
                                    ,presenter.toUploadContactsJson(adapter.getReceivers()),tableBeanJson);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }




}
