/*
 * Lets the user view and change the stored server address. The saved address is put into a text
 * field when the screen first becomes visible, and the title bar's right-hand text saves a new
 * one. A save first goes through isValidUrl, which shows a warning dialog and returns false for
 * empty text or text that does not match the platform's web URL pattern. Only a value that passes
 * is written to preferences, followed by RESULT_OK and finish. The back icon finishes without
 * saving and without setting a result.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.umeng.analytics.MobclickAgent;

public class ServerUrlSetActivity extends BaseActivity{
    private UserPreferences preferences;
    private EditText        urlEditText;

    @Override
    protected void initVariables() {
        // Set here because both onFirstVisible and the save handler read preferences and would
        // fail if it were still null.
        preferences = UserPreferences.getInstance(mContext);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_server_url;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        urlEditText = (EditText) findViewFromLayout(R.id.et_ServerUrl);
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
    protected void onFirstVisible() {
        super.onFirstVisible();
        urlEditText.setText(preferences.getServerUrl());
        // Moves the cursor past the last character; the stored value is read a second time, so its
        // length matches the text just set.
        urlEditText.setSelection(preferences.getServerUrl().length());
    }

    private void initTitleBar() {
        LinearLayout titleLayout = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView     nameText    = (TextView) titleLayout.findViewById(R.id.tv_TitleName);
        nameText.setText("设置");
        TextView saveText = (TextView) titleLayout.findViewById(R.id.tv_Right);
        saveText.setText("保存");
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlEditText.getText().toString();
                // On invalid input the screen stays open with the warning shown, and nothing is
                // stored.
                if (isValidUrl(url)) {
                    preferences.setServerUrl(url);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        ImageView leftIcon = (ImageView) titleLayout.findViewById(R.id.iv_Left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The empty check runs before the pattern check, so empty input gets its own message. For
     * example, "" shows the first dialog, text such as "a b" fails the pattern and shows the
     * second, and only a full match returns true.
     */
    private boolean isValidUrl(String url) {
        boolean isValid = false;
        if (TextUtils.isEmpty(url)) {
            showWarningDialog("请输入服务器地址");
        } else if (!Patterns.WEB_URL.matcher(url).matches()) {
            showWarningDialog("请输入合法的服务器地址");
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected Object createPresenter() {
        // No presenter is used; the screen reads and writes preferences directly.
        return null;
    }
}
