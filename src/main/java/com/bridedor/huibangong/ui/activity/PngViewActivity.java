/*
 * Downloads an image file and shows it in a MatrixImageView through ImageLoader, with a progress
 * bar during the transfer. The screen reads the url and file name from intent extras and derives
 * the file extension from the name. onFirstVisible sends both the url and the extension to the
 * presenter. The presenter then calls updateProgress and finally showFile with the local file.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvoria.album.view.MatrixImageView;
import com.renvoria.imageloader.DisplayOptions;
import com.renvoria.imageloader.ImageLoader;
import com.renvoria.imageloader.display.DefaultImageDisplayer;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.PngViewContract;
import com.bridedor.huibangong.presenter.FileDownloadPresenter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class PngViewActivity extends BaseActivity implements PngViewContract.FileDownloadView {

    private String fileName;
    private String fileUrl;
    /**
     * Holds the extension with its leading dot, built in initVariables and sent to the presenter
     * alongside the url.
     */
    private String fileExtension;

    private ProgressBar progressBar;
    private MatrixImageView pngView;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected PngViewContract.FileDownloadActions newPresenter(){
        return new FileDownloadPresenter(this);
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
        fileUrl = getIntent().getStringExtra("input_load_url");
        fileName = getIntent().getStringExtra("input_file_name");
        // For example, "report.final.png" splits into report, final, png and yields ".png". A name
        // with no dot such as "scan" yields ".scan". "a." yields ".a" because split drops trailing
        // empty strings. A null name throws here.
        String[] nameParts = fileName.split("\\.");
        fileExtension = "."+nameParts[nameParts.length-1];
    }

    private void bindTitleBar(){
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_png_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindTitleBar();

        progressBar = (ProgressBar) findViewFromLayout(R.id.pb_LoadProgress);
        pngView = (MatrixImageView) findViewFromLayout(R.id.iv_png);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        ((PngViewContract.FileDownloadActions) getPresenter()).download(fileUrl,fileExtension);
    }

    @Override
    public void showFile(File file) {
        // The image view is only made visible once a downloaded file is delivered.
        pngView.setVisibility(View.VISIBLE);

        ImageLoader imageLoader = ImageLoader.getInstance(this);
        // The decoded image is cached in memory but not on disk, because the source is already a
        // local path.
        DisplayOptions options = new DisplayOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(false).displayer(new DefaultImageDisplayer()).build();
        imageLoader.displayImage(file.getPath(), pngView, options);
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The bar is hidden only when progress equals its maximum exactly.
        if(progress==progressBar.getMax())
            progressBar.setVisibility(View.GONE);
    }
}
