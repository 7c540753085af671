/*
 * Collects a user name and password, lets the user open the server address settings, and fills in
 * saved credentials on first display when the presenter reports that remembering is on. The login
 * button and the settings link share one click listener that branches on view id. When the
 * settings screen returns RESULT_OK, the presenter rebuilds its server API before the next login
 * attempt.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.contract.LoginContract;
import com.bridedor.huibangong.presenter.LoginPresenter;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.umeng.analytics.MobclickAgent;

/**
 * Login screen. The presenter performs the login and stores remembered credentials. This view
 * reports the checkbox state and closes itself through onLoginSuccess.
 */
public class LoginActivity extends BaseActivity implements LoginContract.LoginView {
    private EditText userNameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private CheckBox rememberCheckBox;

    /**
     * This is the request code for the server settings screen. It can serve as a switch case label
     * in onActivityResult only because it is a final int set from a constant.
     */
    private final int serverSetRequestCode = 101;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initVariables() {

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
        // The translucent status flag is added as a side effect of supplying the layout id, so it
        // is set whenever the base class asks for the layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        userNameEdit = (EditText) findViewFromLayout(R.id.et_UserName);
        passwordEdit = (EditText) findViewFromLayout(R.id.et_UserPsd);
        loginButton = (Button) findViewFromLayout(R.id.btn_Login);
        rememberCheckBox = (CheckBox) findViewFromLayout(R.id.cb_RememberLoginInfo);
        TextView ipSetText = (TextView) findViewFromLayout(R.id.tv_ServerIPSet);
        View.OnClickListener clickListener = createClickListener();
        loginButton.setOnClickListener(clickListener);
        ipSetText.setOnClickListener(clickListener);
        rememberCheckBox.setOnCheckedChangeListener(createCheckedChangeListener());
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // When remembering is on, the saved account and password are filled in and the box is
        // ticked. If the box was not already ticked, this fires the checked-change listener and
        // enables the login button.
        if (((LoginContract.Presenter) getPresenter()).isRememberPassword()) {
            userNameEdit.setText(((LoginContract.Presenter) getPresenter()).getSavedAccount());
            passwordEdit.setText(((LoginContract.Presenter) getPresenter()).getSavedPassword());
            rememberCheckBox.setChecked(true);
        }
    }

    protected LoginContract.Presenter newPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public boolean isRememberChecked() {
        return rememberCheckBox.isChecked();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the server settings request is handled; any other request code, or a result other
        // than RESULT_OK, is ignored.
        switch (requestCode) {
            case serverSetRequestCode:
                if (resultCode == RESULT_OK) {
                    ((LoginContract.Presenter) getPresenter()).initServerApi();
                }
        }
    }

    /**
     * Only the user name is required, and an empty password still reaches the presenter. For
     * example, an empty name shows a toast and returns false, so no loading dialog appears and
     * login is not called.
     */
    private boolean checkInput() {
        boolean isAllowLogin = true;
        if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
            showToast("请输入用户名");
            isAllowLogin = false;
        }
        return isAllowLogin;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Login:
                        if (checkInput()) {
                            // The loading dialog is shown before the login call, and this class
                            // has no code that hides it again.
                            showLoadingDialog(null);
                            ((LoginContract.Presenter) getPresenter()).login(userNameEdit.getText().toString(), passwordEdit.getText().toString());
                        }
                        break;
                    case R.id.tv_ServerIPSet:
                        ActivityNavigator.startServerUrlSetActivityForResult(mContext, serverSetRequestCode);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private CompoundButton.OnCheckedChangeListener createCheckedChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The login button follows the remember box: unticking it disables login and
                // ticking it enables login again.
                loginButton.setEnabled(isChecked);
            }
        };
    }
}
