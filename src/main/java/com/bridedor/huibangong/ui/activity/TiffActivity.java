/*
 * Downloads a document from the URL passed in the intent and shows it page by page with MuPDF.
 * initVariables reads the URL and title from intent extras, and onFirstVisible asks the download
 * presenter to fetch the file. The presenter reports back through the DownloadView methods:
 * updateProgress moves the bar, and showFile opens the file with MuPDFCore, builds a reader view
 * over a page adapter and adds it to the container. The opened core is kept in a field so
 * onDestroy can release it.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.contract.TiffContract;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.presenter.AttachmentDownloadPresenter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class TiffActivity extends BaseActivity implements FilePicker.FilePickerSupport,TiffContract.DownloadView{

    private String loadUrl;
    private String fileName;

    private ProgressBar progressBar;
    private RelativeLayout tiffContainer;
    private TextView indexText;

    private MuPDFCore core;
    private MuPDFReaderView readerView;
    private MuPDFPageAdapter pageAdapter;

    @Override
    protected Object createPresenter() {
        // onFirstVisible casts this object to TiffContract.DownloadPresenter, so an override of
        // createTiffPresenter must keep that type.
        return createTiffPresenter();
    }

    protected TiffContract.DownloadPresenter createTiffPresenter(){
        return new AttachmentDownloadPresenter(this);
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
        // A missing extra leaves the field null; loadUrl goes to download as is, and fileName
        // becomes the title text.
        loadUrl = getIntent().getStringExtra("input_load_url");
        fileName = getIntent().getStringExtra("input_file_name");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_tiff;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        progressBar = (ProgressBar) findViewFromLayout(R.id.pb_LoadProgress);
        tiffContainer = (RelativeLayout) findViewFromLayout(R.id.rl_TiffView);
        indexText = (TextView) findViewFromLayout(R.id.tv_Index);
    }

    @Override
    protected void onFirstVisible() {
        // The download starts only when the screen first becomes visible. Progress comes back
        // through updateProgress and the finished file through showFile.
        super.onFirstVisible();
        ((TiffContract.DownloadPresenter) getPresenter()).download(loadUrl);
    }

    private void initTitleBar() {
        LinearLayout titleLayout = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView nameText    = (TextView) titleLayout.findViewById(R.id.tv_TitleName);
        nameText.setText(fileName);
        ImageView leftImg = (ImageView) titleLayout.findViewById(R.id.iv_Left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void performPickFor(FilePicker picker) {
    }

    /**
     * 设置加载进度条
     * @param progress 进度值
     */
    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * 显示已下载下来的TIFF文档
     * @param file File对象
     */
    @Override
    public void showFile(File file) {
        // openDocument returns null on any Exception or OutOfMemoryError. In that case no reader
        // view is added and the page label is left unchanged.
        core = openDocument(file.getAbsolutePath());
        if (core != null){
            readerView = new MuPDFReaderView(getContext());
            pageAdapter = new MuPDFPageAdapter(mContext,this,core);
            readerView.setAdapter(pageAdapter);
            readerView.setDisplayedViewIndex(0);
            readerView.setOnNoveListener(new MuPDFReaderView.OnMoveListener() {
                @Override
                public void setMove() {
                    // The reader index is zero-based, so one is added for display: index 0 is
                    // shown as page 1.
                    int index = readerView.getDisplayedViewIndex();
                    index++;
                    indexText.setText("第"+index+"页");
                }
            });
            // The label is set for the first page here; afterwards it changes only when the move
            // listener runs and reads the displayed index.
            indexText.setText("第1页");
            tiffContainer.addView(readerView);
        }
    }

    /**
     * 用MuPDF打开文档
     * @param path 文档路径
     * @return MuPDFCore对象
     */
    private MuPDFCore openDocument(String path) {
        try {
            // Assigns the field as well as returning it, so a core opened here can be released in
            // onDestroy. OutlineActivityData is cleared once the document has opened.
            core = new MuPDFCore(getContext(), path);
            OutlineActivityData.set(null);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
        return core;
    }

    /**
     * The open document is released with the screen.
     */
    @Override
    protected void onDestroy() {
        if (core != null) {
            // Guarded because core stays null if the download never finished or the document
            // failed to open.
            core.onDestroy();
        }
        super.onDestroy();
    }
}
