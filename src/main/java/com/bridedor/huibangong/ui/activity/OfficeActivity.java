/*
 * Downloads a document through the presenter and shows it in an embedded fragment. The title bar
 * has a right-hand button that passes the downloaded file to an external opener. The screen takes
 * the url and title from intent extras and starts the download in onFirstVisible. The presenter
 * reports back through updateProgress while the transfer runs and through showFile once the file
 * is local. showFile builds its transaction from fragmentManager, which initViews assigns.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.OfficeContract;
import com.bridedor.huibangong.presenter.CacheFilePresenter;
import com.bridedor.huibangong.ui.fragment.OfficeFragment;
import com.bridedor.huibangong.utils.FileOpener;
import com.bridedor.huibangong.utils.LogUtils;

import java.io.File;

public class OfficeActivity extends BaseActivity implements OfficeContract.CacheFileView {

    private String fileName;
    private String fileUrl;

    private OfficeFragment officeFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    private ProgressBar progressBar;
    private File selectedFile;


    @Override
    protected Object createPresenter() {
        // newPresenter is protected, so a subclass can override it to supply a different
        // CacheFileActions implementation.
        return newPresenter();
    }

    protected OfficeContract.CacheFileActions newPresenter(){
        return new CacheFilePresenter(this);
    }

    /**
     * Both analytics hooks are left empty here, unlike the other viewer screens in this package.
     */
    @Override
    protected void initMobclickAgent() {
    }

    @Override
    protected void pauseMobclickAgent() {
    }

    @Override
    protected void initVariables() {
        // getStringExtra yields null for an absent extra; both values go unchanged to the
        // presenter, and fileName also becomes the title.
        fileUrl = getIntent().getStringExtra("input_load_url");
        fileName = getIntent().getStringExtra("input_file_name");
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        ((OfficeContract.CacheFileActions) getPresenter()).download(fileName,fileUrl);
    }

    @Override
    public void updateProgress(int progress) {
        // The bar is made visible on every update and this class never hides it, so it stays on
        // screen after the last update.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    @Override
    public void showFile(File file) {
        LogUtils.logInfo("showFile");
        // Kept so the title bar's right button can later hand this same file to FileOpener.
        selectedFile = file;
        fragmentTransaction = fragmentManager.beginTransaction();
        // Removing the old fragment in the same transaction means repeated showFile calls leave
        // one fragment in rl_Container instead of stacking them.
        if (officeFragment != null)
            fragmentTransaction.remove(officeFragment);
        officeFragment = OfficeFragment.newInstance(file.getAbsolutePath());
        fragmentTransaction.add(R.id.rl_Container, officeFragment);
        fragmentTransaction.commit();
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_office;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindTitleBar();
        // showFile depends on this manager to begin its transactions.
        fragmentManager = getSupportFragmentManager();
        progressBar = (ProgressBar) findViewFromLayout(R.id.pb_LoadProgress);
    }

    /**
     * The title text is copied once when this runs, so fileName must already be read from the
     * intent by then.
     */
    private void bindTitleBar(){
        ((TextView) findViewFromLayout(R.id.tv_TitleName)).setText(fileName);
        findViewFromLayout(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewFromLayout(R.id.tv_Right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedFile stays null until showFile has run.
                FileOpener fileOpener = new FileOpener(mContext);
                fileOpener.openFile(selectedFile);
            }
        });
    }


}
