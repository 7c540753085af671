/*
 * Shows a single local file inside a SuperFileView. The file path comes from the arguments under
 * fileUrlKey. initViews registers a callback and then calls load(). When the view asks for the
 * file path, showFile hands it a File built from that path. The view is released in onDestroy, and
 * the fragment has no presenter.
 */
package com.bridedor.huibangong.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.ui.views.SuperFileView;
import com.bridedor.huibangong.utils.LogUtils;

import java.io.File;

public class OfficeFragment extends BaseFragment {

    private SuperFileView fileView;
    private String fileUrl;
    public static String fileUrlKey = "input_file_url";

    /**
     * Use this to create the fragment, because initListeners reads the path back from these
     * arguments.
     */
    public static OfficeFragment newInstance(String fileUrl) {
        OfficeFragment fragment = new OfficeFragment();
        Bundle extras = new Bundle();
        extras.putString(fileUrlKey, fileUrl);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void initVariables() {
    }
    @Override
    protected void onPaused() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_office;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // getArguments is null unless the fragment was built with arguments, and fileUrl must be
        // set before the view's path callback runs.
        fileUrl = getArguments().getString(fileUrlKey);
        LogUtils.logInfo("fileUrl---="+fileUrl);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        LogUtils.logInfo("initViews");
        fileView = findViewFromView(view, R.id.sv_Office);
        fileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView superFileView) {
                showFile(superFileView);
            }
        });
        // load() is called only after the listener is set, so the view has something to ask for
        // the path.
        fileView.load();
    }

    @Override
    protected Object createPresenter() {
        // Returns no presenter, because this fragment only hosts the file view.
        return null;
    }

    private void showFile(SuperFileView superFileView) {
        LogUtils.logInfo("getFilePathAndShowFile");
        // The path is opened as a local file; a null fileUrl makes the File constructor throw a
        // NullPointerException.
        superFileView.show(new File(fileUrl));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("onDestroy");
        // fileView is assigned only in initViews, so it can still be null if the view was never
        // created.
        if (fileView != null) {
            fileView.release();
        }
    }
}
