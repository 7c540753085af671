/*
 * Lets the user choose one of the step names passed in and a set of receivers, then returns both
 * to the caller instead of sending anything. It reuses the next-step layout and presenter, but
 * builds the step options locally from the input_step_name list, with the first option checked.
 * The receiver grid starts empty and grows only through results for request 10001. The next-step
 * button returns output_step_name and output_receiver_ids with RESULT_OK.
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
import com.bridedor.huibangong.presenter.NextStepPresenter;
import com.bridedor.huibangong.ui.adapter.ReceiverAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectReceiverActivity extends BaseActivity implements SelectStepContract.NextStepView {

    /**
     * Read from the input_step_name extra; onFirstVisible iterates it directly, so the extra is
     * required.
     */
    private List<String> stepNames;

    /**
     * Holds the checked option's tag, which is its position as a string such as "0", not the step
     * label.
     */
    private String stepName;

    private RadioGroup radioGroup;
    private RecyclerView recyclerView;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

  @Override
  protected void initMobclickAgent() {
    MobclickAgent.onResume(this);
  }

  @Override
  protected void pauseMobclickAgent() {
    MobclickAgent.onPause(this);
  }

  /**
   * The presenter is used here only for toReceivers and joinReceiverIds; no data is loaded through
   * it.
   */
  protected SelectStepContract.NextStepContract newPresenter(){
        return new NextStepPresenter(this);
    }

    @Override
    protected void initVariables() {
        stepNames = getIntent().getStringArrayListExtra("input_step_name");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_next_step;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindTitleBar();

      Button btnNextStep = (Button) findViewFromLayout(R.id.btn_NextStep);
      radioGroup = (RadioGroup) findViewFromLayout(R.id.rg_NextStep);
      recyclerView = (RecyclerView) findViewFromLayout(R.id.rv_ContactList);
      recyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
      recyclerView.setNestedScrollingEnabled(false);
      radioGroup.setOnCheckedChangeListener(checkedListener());
      btnNextStep.setOnClickListener(clickListener());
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
        // For names A, B, C the tags become "0", "1", "2", and only A is checked. Checking A fires
        // the listener, so stepName becomes "0". An empty list adds no options and leaves stepName
        // null.
        int index = 0;
        boolean isChecked = true;
        for (String stepName : stepNames) {
            addStepOption(stepName,"" + index,isChecked);
            index++;
            isChecked = false;
        }

        // Unlike SelectNextStepActivity, the check listener never replaces this adapter, so
        // receivers survive a change of step.
        recyclerView.setAdapter(new ReceiverAdapter(mContext,new ArrayList<>()));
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
        rbOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_common_checkbox,0);
        rbOption.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        rbOption.setGravity(Gravity.CENTER_VERTICAL);
        rbOption.setTag(value);
        radioGroup.addView(rbOption);
        if(isChecked)
            rbOption.setChecked(true);
    }

    /**
     * Returns RESULT_OK without extras, unlike the next-step button, which also returns the step
     * name and receiver ids.
     */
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
                    HashSet<ContactsBean> selectedContacts = (HashSet<ContactsBean>) data.getSerializableExtra("output_selected_contacts");
                    ((ReceiverAdapter)recyclerView.getAdapter()).addReceivers(
                            ((SelectStepContract.NextStepContract) getPresenter()).toReceivers(selectedContacts));
                }
                break;
        }
    }

    private View.OnClickListener clickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id =v.getId();
                switch (id){
                    case R.id.btn_NextStep:
                        ReceiverAdapter adapter = (ReceiverAdapter) recyclerView.getAdapter();
                        if(adapter.getReceivers().size()==0){
                            showWarningDialog("请选择接收人");
                        }else{
                            Intent intent = new Intent();
                            // Carries the option's position string, or null if no option was
                            // checked.
                            intent.putExtra("output_step_name",stepName);
                            intent.putExtra("output_receiver_ids"
                                    ,((SelectStepContract.NextStepContract) getPresenter()).joinReceiverIds(adapter.getReceivers()));
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private RadioGroup.OnCheckedChangeListener checkedListener(){
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                stepName = (String) rb.getTag();
            }
        };
    }

}
