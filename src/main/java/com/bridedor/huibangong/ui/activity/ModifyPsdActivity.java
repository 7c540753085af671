package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.ModifyPsdContract;
import com.bridedor.huibangong.presenter.ModifyPasswordPresenter;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen for changing the password. The presenter reports success back through onPasswordModified.
 */
public class ModifyPsdActivity extends BaseActivity implements ModifyPsdContract.ModifyPasswordView {

    private EditText oldPsdEdit;
    private EditText newPsdEdit;
    private EditText repeatPsdEdit;

    @Override
    protected Object createPresenter() {
        return providePresenter();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_modify_psd;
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
    protected void initViews(Bundle savedInstanceState) {
        setupTitleBar();
        oldPsdEdit = (EditText) findViewFromLayout(R.id.et_OldPsd);
        newPsdEdit = (EditText) findViewFromLayout(R.id.et_NewPsd);
        repeatPsdEdit = (EditText) findViewFromLayout(R.id.et_RepeatPsd);
        Button confirmBtn = (Button) findViewFromLayout(R.id.btn_Confirm);
        confirmBtn.setOnClickListener(createConfirmClickListener());
    }

    private void setupTitleBar() {
        LinearLayout rl_Title = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView tv_TitleName = (TextView) rl_Title.findViewById(R.id.tv_TitleName);
        tv_TitleName.setText("修改密码");
        ImageView iv_Left = (ImageView) rl_Title.findViewById(R.id.iv_Left);
        iv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * createPresenter returns this object, and the confirm handler casts getPresenter() back to
     * ModifyPasswordActions, so the return type has to stay compatible with that cast.
     */
    protected ModifyPsdContract.ModifyPasswordActions providePresenter() {
        return new ModifyPasswordPresenter(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    public void onPasswordModified() {
        // Closes the screen once the presenter confirms the change.
        finish();
    }

    private View.OnClickListener createConfirmClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is only attached to the confirm button, so the default branch does
                // nothing.
                switch (v.getId()) {
                    case R.id.btn_Confirm:
                        // The loading dialog is shown only after local checks pass, so a rejected
                        // form never leaves a dialog open.
                        if (validateNewPassword()) {
                            showLoadingDialog(null);
                            ModifyPsdContract.ModifyPasswordActions actions =
                                    (ModifyPsdContract.ModifyPasswordActions) getPresenter();
                            actions.modifyPassword(
                                    oldPsdEdit.getText().toString(),
                                    newPsdEdit.getText().toString(),
                                    repeatPsdEdit.getText().toString()
                            );
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Checks run in order and stop at the first failure, so only one warning appears: empty new
     * password, then empty repeat, then mismatch. Returns true only when both fields are non-empty
     * and exactly equal. The comparison is case-sensitive and counts whitespace.
     */
    private boolean validateNewPassword() {
        boolean validate = false;
        String newPsd = newPsdEdit.getText().toString();
        String repeatPsd = repeatPsdEdit.getText().toString();
        if (TextUtils.isEmpty(newPsd)) {
            showWarningDialog("请输入新密码");
        } else if (TextUtils.isEmpty(repeatPsd)) {
            showWarningDialog("请重复输入新密码");
        } else if (!newPsd.equals(repeatPsd)) {
            showWarningDialog("两次新密码输入不一致，请重新输入");
        } else {
            validate = true;
        }
        return validate;
    }
}
