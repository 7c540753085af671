/*
 * Downloads a PDF through the presenter and renders it in a PDFView, with a progress bar shown
 * during the transfer. The url and title come from intent extras. onFirstVisible passes only the
 * url to downloadPdf. The presenter answers through updateProgress and then showPdf. Analytics
 * resume and pause calls are forwarded to MobclickAgent.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.PdfViewContract;
import com.bridedor.huibangong.presenter.PdfDownloadPresenter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class PdfViewActivity extends BaseActivity implements PdfViewContract.PdfDownloadView {

    private String fileName;
    private String fileUrl;

    private ProgressBar progressBar;
    private PDFView pdfView;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected PdfViewContract.PdfDownloadActions newPresenter(){
        return new PdfDownloadPresenter(this);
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
        // Only fileUrl reaches the presenter; fileName is used solely as the screen title.
        fileUrl = getIntent().getStringExtra("input_load_url");
        fileName = getIntent().getStringExtra("input_file_name");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pdf_view;
    }

    private void bindTitleBar(){
        // The title views are looked up inside the rl_Title container rather than across the whole
        // layout.
        LinearLayout rlTitle = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView tvTitleName = (TextView) rlTitle.findViewById(R.id.tv_TitleName);
        tvTitleName.setText(fileName);
        ImageView ivLeft = (ImageView) rlTitle.findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindTitleBar();

        pdfView = (PDFView) findViewFromLayout(R.id.pv_PdfView);
        // Both views must be bound here before the presenter's callbacks arrive, because those
        // callbacks touch them without null checks.
        progressBar = (ProgressBar) findViewFromLayout(R.id.pb_LoadProgress);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        ((PdfViewContract.PdfDownloadActions) getPresenter()).downloadPdf(fileUrl);
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The bar is hidden only when progress equals its maximum exactly, so a value above the
        // maximum leaves it visible.
        if(progress==progressBar.getMax())
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showPdf(File file) {
        // Vertical scrolling with swipe and double tap enabled, opening at page 0, without
        // annotations, password or scroll handle; load() starts the rendering.
        pdfView.fromFile(file).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
                .enableAnnotationRendering(false).password(null)
                .scrollHandle(null).load();
    }
}
