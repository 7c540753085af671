/*
 * Sets up app-wide libraries and shared static state when the process starts, and lazily provides
 * one Volley request queue. The device id, user preferences and version info are filled only in
 * the main process. xUtils, JPush and the mupdf native library load in every process.
 */
package com.bridedor.huibangong;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bridedor.androidlib.util.AppUtils;
import com.bridedor.androidlib.util.DeviceIdUtils;
import com.bridedor.huibangong.preferences.UserPreferences;

import org.xutils.x;

public class CustomApplication extends Application {

    private static Context appContext;
    private static RequestQueue requestQueue;
    public static int versionCode;
    public static String deviceId;
    public static String versionName;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(false);
        appContext = getApplicationContext();
        // Other processes leave deviceId and versionName at null and versionCode at 0.
        if(isMainProcess()){
            deviceId = DeviceIdUtils.getInstallationId(getApplicationContext());
            UserPreferences.init(getApplicationContext());
            versionName = AppUtils.getVersionName(getApplicationContext());
            versionCode = AppUtils.getVersionCode(getApplicationContext());
        }
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());

        System.loadLibrary("mupdf");
    }

    public static RequestQueue getRequestQueue(){
        // The queue is built on first use from appContext, so onCreate must have run before any
        // call.
        if (requestQueue == null){
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    /**
     * Whether the current process is the application's main process.
     **/
    private boolean isMainProcess() {
        String process = AppUtils.getProcessName(this, android.os.Process.myPid());
        String mainProcessName = "com.bridedor.huibangong";
        // An empty or null process name counts as not the main process.
        return !TextUtils.isEmpty(process) && process.equals(mainProcessName);
    }
}
