/*
 * Shows a short toast with the given text in the given context.
 */
package com.bridedor.huibangong.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 一些Toast帮助方法
 */
public class ToastUtils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
