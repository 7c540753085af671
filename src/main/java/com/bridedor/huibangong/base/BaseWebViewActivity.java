/*
 * Common WebView screen: initViews sets up the title bar's back icon, then the WebView, whose
 * settings may be overridden, and calls the subclass's initContent before the page and chrome
 * clients are installed. The back key first walks the page history. A page's file input opens a
 * system chooser for images under request code 1; onActivityResult hands the picked Uri, or an
 * empty array, to the stored callback once and then clears it. A progress bar shows while a page
 * loads and tracks its progress.
 */
package com.bridedor.huibangong.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedor.huibangong.R;

/**
 * 通用WebView Activity
 *
 */

public abstract class BaseWebViewActivity extends BaseActivity {

    private ProgressBar progressBar;
    //标题栏，WebView
    protected TextView titleView;
	protected WebView webView;
    private ValueCallback<Uri[]> filePathCallback;

	//创建 Presenter
	@Override
	protected Object createPresenter() {
        // createWebPresenter returns null unless overridden, so by default no presenter is
        // attached.
        return createWebPresenter();
	}

	protected BasePresenter createWebPresenter(){
        return null;
    }

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_common_webview;
	}

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        initWebView();
    }

    private void initTitleBar() {
        LinearLayout view = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        titleView = (TextView) view.findViewById(R.id.tv_TitleName);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_Left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's back icon behaves like the back key, so it too goes back in page
                // history first.
                onBackPressed();
            }
        });

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_CommonWebView);
        progressBar = (ProgressBar) findViewById(R.id.pb_LoadProgress);

        WebSettings settings = webView.getSettings();
        configWebSettings(settings);
        // initContent runs after the settings are applied but before the clients below are set.
        initContent();

        //设置WebViewClient
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    //设置WebView WebSettings
    protected void configWebSettings(WebSettings setting) {
        setting.setJavaScriptCanOpenWindowsAutomatically(true); //js支持
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);

        //js执行
        setting.setJavaScriptEnabled(true);
        setting.setDisplayZoomControls(false);
        setting.setAllowFileAccess(true);

        //设置支持缩放
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setLoadWithOverviewMode(true);

        setting.setSavePassword(false);

        // Third-party cookies and mixed content settings exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure content load inside secure pages.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown at each page start and hidden when the page finishes.
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }

            //处理网页跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default result is false, so the WebView itself loads every link.
                return super.shouldOverrideUrlLoading(view, url);
            }

        };
    }

    private WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                BaseWebViewActivity.this.openFileChooser(filePathCallback);
                // Returning true means the app must answer filePathCallback, which
                // onActivityResult does.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            //监听进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used by openFileChooser.
        if (requestCode == 1 && filePathCallback != null) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (result != null) {
                filePathCallback.onReceiveValue(new Uri[]{result});
            } else {
                // An empty array on cancel or failure still answers the page, so its file input is
                // released.
                filePathCallback.onReceiveValue(new Uri[]{});
            }
            // Cleared so a later result cannot reach the same callback twice.
            filePathCallback = null;
        }
    }

    /**
     * 初始化WebView中内容，由子类完成
     */
    protected abstract void initContent();

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void openFileChooser(ValueCallback<Uri[]> filePathCallback) {

        // Stored until onActivityResult delivers the choice.
        this.filePathCallback = filePathCallback;

        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered in the chooser.
        innerIntent.setType("image/*");

        Intent wrapperIntent = new Intent(Intent.ACTION_CHOOSER);
        wrapperIntent.putExtra(Intent.EXTRA_INTENT, innerIntent);
        wrapperIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(wrapperIntent, 1);
    }

}
