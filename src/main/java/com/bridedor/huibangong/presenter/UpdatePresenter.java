/*
 * Runs two background checks against a fixed update host through the application's Volley request
 * queue. checkForUpdate parses the package info and, when the server's version number is higher
 * than the installed versionCode, shows a sized dialog whose confirm button starts a download of
 * the package. checkEnable stores the server's launch flag in UserPreferences. A transport failure
 * or an unparsable response produces no dialog and no stored change.
 */
package com.bridedor.huibangong.presenter;

import android.content.DialogInterface;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.bridedor.huibangong.CustomApplication;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.MainContract;
import com.bridedor.huibangong.model.bean.EnableBean;
import com.bridedor.huibangong.model.bean.UpdateBean;
import com.bridedor.huibangong.network.StringRequester;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.dialog.UpdateDialog;
import com.bridedor.huibangong.utils.DownloadHelper;
import com.bridedor.huibangong.utils.LogUtils;
import com.bridedor.huibangong.utils.StringUtils;

public class UpdatePresenter extends BasePresenter<MainContract.UpdateView> implements MainContract.Presenter {

    private UserPreferences preferences;

    public UpdatePresenter(MainContract.UpdateView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void checkForUpdate() {

        RequestQueue requester = CustomApplication.getRequestQueue();
        StringRequester stringRequester = new StringRequester(requester);

        // The package name is appended as the pagename query parameter.
        String url = "http://updates.example:8099/bulletin/downloadpackage.do?pagename="+"com.bridedor.huibangong";

        stringRequester.postString(url, new StringRequester.StringCallback() {

            @Override
            public void onSuccess(String response) {

                try{
                    Gson gson = new Gson();
                    UpdateBean bean = gson.fromJson(response, UpdateBean.class);
                    if (bean.status == 1) {
                        // The download URL joins the same host with the relative file path from
                        // the reply.
                        String updateUrl = "http://updates.example:8099"+bean.packagInfo.updatefile;

                        // With installed versionCode 5 and server version 6 the dialog is shown;
                        // an equal or lower version does nothing. If versionCode cannot be read it
                        // is 0, so any positive server version prompts.
                        if (bean.packagInfo.versionnumber > getVersionCode()) {

                            showUpdateDialog(updateUrl);
                        }
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void checkEnable() {

        String url1 = "http://updates.example:8099/";
        String url2 = "common/oa/getAppVersion.do?";
        // The version type text is URL-encoded before it goes into the query.
        String url3 = "versionType="+ StringUtils.urlEncode("南方电力");

        String url = url1+url2+url3;
        LogUtils.logInfo("checkIsEnable----url--="+url);
        RequestQueue requester = CustomApplication.getRequestQueue();
        StringRequester stringRequester = new StringRequester(requester);
        stringRequester.postString(url, new StringRequester.StringCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    Gson gson = new Gson();
                    EnableBean bean = gson.fromJson(response, EnableBean.class);
                    // The launch flag from the reply is stored as given.
                    preferences.setLaunchEnable(bean.isLaunch);
                } catch (Exception e) {}
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Returns the installed versionCode from the package manager, or 0 when the lookup throws.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getView().getContext().getPackageManager().getPackageInfo(
                    getView().getContext().getPackageName(), 0).versionCode;
        }catch (Exception e){

        }

        return versionCode;
    }

    private void showUpdateDialog(final String url){

        UpdateDialog.Builder builder = new UpdateDialog.Builder(getView().getContext());
        UpdateDialog updateDialog = builder.create();
        Window window = updateDialog.getWindow();
        Display d = getView().getContext().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The window is sized to 30% of screen height and 60% of width; on a 1080x1920 display
        // that is 576 pixels high and 648 pixels wide.
        p.height = (int)(d.getHeight()*0.3);
        p.width = (int)(d.getWidth()*0.6);

        window.setAttributes(p);
        builder.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Confirm starts the download under a fixed title string, then dismisses the
                // dialog.
                DownloadHelper.startDownload(url, "慧办公", getView().getContext());
                dialog.dismiss();
            }
        });

        updateDialog.show();
    }
}
