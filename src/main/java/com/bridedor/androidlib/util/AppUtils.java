/*
 * Static helpers over Android system services and Gson: package version lookup, process name by
 * pid, active network state, phone number checking and JSON output. Each method gets what it needs
 * from the context on every call, and the class keeps no state apart from the compiled phone
 * pattern. The version methods share one private lookup, and the network methods share another.
 * That sharing turns a missing package or service into an empty string, 0, null or -1 rather than
 * an exception.
 */
package com.bridedor.androidlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.util.List;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * A mobile number (11 digits starting with 1) or a fixed-line number with an optional area
     * code, such as 010-12345678.
     */
    private static final Pattern PHONE = Pattern.compile("^(1\\d{10}|(0\\d{2,3}-?)?\\d{7,8})$");

    public static String getVersionName(Context context) {
        // When the package lookup fails, the result is an empty string.
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections. A NameNotFoundException becomes null, which the
            // two getters above turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The name of the running process with the given pid, or null when it is not found.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null process list both end in the null result below.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not yet connected counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), or -1
     * without a network.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isValidPhone(String phone) {
        // Surrounding spaces are trimmed before matching, so " 13812345678 " passes. Null gives
        // false rather than an exception.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static String toJson(Object object) {
        // A new Gson instance with default settings is made on each call.
        return new Gson().toJson(object);
    }
}
