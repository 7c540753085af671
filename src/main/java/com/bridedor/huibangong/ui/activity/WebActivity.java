/*
 * Opens a web page whose address and title come from the launching intent's "input_load_url" and
 * "input_title" extras. initVariables reads both extras. initContent, called by the base web view
 * activity, then loads the page into webView and sets titleView; no presenter is created.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.base.BaseWebViewActivity;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends BaseWebViewActivity {

    private String url;
    private String title;

    @Override
    protected Object createPresenter() {
        return createWebPresenter();
    }

    @Override
    protected BasePresenter createWebPresenter() {
        // Returns null, so this screen runs without a presenter.
        return null;
    }

    @Override
    protected void initVariables() {
        url = getIntent().getStringExtra("input_load_url");
        title = getIntent().getStringExtra("input_title");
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
        super.initViews(savedInstanceState);
    }

    @Override
    protected void configWebSettings(WebSettings settings) {
        super.configWebSettings(settings);
    }

    @Override
    protected void initContent() {
        // With a null or empty URL nothing is loaded and the title is left untouched; a valid URL
        // with a null title still reaches setText.
        if (!TextUtils.isEmpty(url)) {
            // 加载网页
            webView.loadUrl(url);
            titleView.setText(title);
        }
    }
}
