/*
 * Base activity that fixes the setup order for subclasses. onCreate runs the analytics-start hook,
 * stores the context and resources, runs initVariables, sets the layout, and applies options. Only
 * then does it run initViews, so views can be looked up there. Resume and pause pair the analytics
 * hooks, a touch while input is focused hides the keyboard, and activity results are passed on to
 * visible support fragments.
 */
package com.bridedor.androidlib.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Activity基类
 */

public abstract class BaseActivity extends com.trello.rxlifecycle.components.support.RxFragmentActivity {

    protected Activity mContext;
    protected Resources mRes;

    protected abstract void initVariables();

    protected abstract int getContentViewLayoutID();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void setupBaseActivityOptions();

    protected abstract void pauseMobclickAgent();

    protected abstract void initMobclickAgent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMobclickAgent();
        initActivityVariables();
        initVariables();
        setContentView(getContentViewLayoutID());
        setupBaseActivityOptions();
        initViews(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns initVariables on an instance that is already created; the layout and views are
        // not rebuilt.
        initVariables();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMobclickAgent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initMobclickAgent also runs in onCreate, so on first start it runs twice, once there and
        // once here.
        initMobclickAgent();
    }

    private void initActivityVariables() {
        mContext = this;
        mRes = getResources();
    }

    /**
     * 在触屏事件中增加关闭键盘逻辑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res;
        if (getCurrentFocus() != null) {
            // When a view has focus, the touch hides the soft keyboard and clears focus, and the
            // event is not passed to super. The result is whether the keyboard was hidden.
            res = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            getCurrentFocus().clearFocus();
        } else res = super.onTouchEvent(event);
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() == 0) return;
        // Null and hidden fragments are skipped, so only fragments currently showing receive the
        // result.
        for (Fragment fragment : fragments)
            if (fragment != null && fragment.isVisible())
                fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * findViewById的范型方法,在ContentView中查找view
     */
    protected <T extends View> T findViewFromLayout(int id) {
        return findViewById(id);
    }
}
