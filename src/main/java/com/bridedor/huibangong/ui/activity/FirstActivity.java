/*
 * Runs a full-screen launch screen that starts the presenter's countdown on first visibility. When
 * the presenter reports that the countdown has finished, the screen picks the next screen and
 * closes itself. If the remembered flag is off and the current network type equals the saved one,
 * it goes straight to main or login, depending on isEnabled. Otherwise it opens the guide screen
 * for a result with code 101. The countdown is stopped in onDestroy.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.FirstContract;
import com.bridedor.huibangong.presenter.CountdownPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.umeng.analytics.MobclickAgent;

public class FirstActivity extends BaseActivity implements FirstContract.FirstView {

    /**
     * Request code for the guide screen; onActivityResult matches it as the literal 101.
     */
    private final int requestCode = 101;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_first;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    protected FirstContract.FirstPresenter newPresenter() {
        return new CountdownPresenter(this);
    }

    /**
     * The countdown starts on first visibility and is stopped in onDestroy. The presenter calls
     * onCountdownFinished when it is done.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        ((FirstContract.FirstPresenter) getPresenter()).startCountdown();
    }

    @Override
    protected void setupBaseActivityOptions() {
        super.setupBaseActivityOptions();
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onCountdownFinished() {
        int nowType = ((FirstContract.FirstPresenter) getPresenter()).getNetworkType();
        int oldType = ((FirstContract.FirstPresenter) getPresenter()).getSavedType();

        // For example, isRemembered false with both types equal to 1 goes to main or login.
        // isRemembered true, or types 1 and 2, opens the guide instead.
        if (!((FirstContract.FirstPresenter) getPresenter()).isRemembered() && nowType == oldType) {// 直接跳入主界面或者登录页
            openMainOrLogin();
        } else {// 进入引导页面
            ActivityNavigator.startGuideActivityForResult(mContext, requestCode);
        }

        // Both branches end here, right after the next screen has been started.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result from the guide, including a cancel, leads on to main or login.
            case 101:
                openMainOrLogin();
                break;
            default:
                break;
        }
    }

    /**
     * The countdown is stopped before super.onDestroy so it cannot call onCountdownFinished on a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        ((FirstContract.FirstPresenter) getPresenter()).stopCountdown();
        super.onDestroy();
    }

    /**
     * isEnabled true opens the main screen; false opens the login screen.
     */
    private void openMainOrLogin() {
        if (((FirstContract.FirstPresenter) getPresenter()).isEnabled()) {
            ActivityNavigator.startMainActivity(mContext);
        } else {
            ActivityNavigator.startLoginActivity(mContext);
        }
    }
}
