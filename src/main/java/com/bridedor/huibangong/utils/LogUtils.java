/*
 * Writes info-level log lines, always under the fixed tag TAG.
 */
package com.bridedor.huibangong.utils;

import android.util.Log;

public class LogUtils {
    public static void logInfo(String content) {
        Log.i("TAG", content);
    }
}
