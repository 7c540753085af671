/*
 * Formats the current time as the value added to a signature.
 */
package com.bridedor.huibangong.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The value an approver's signature field carries after the user id.
 */
public class SignUtils {

    /**
     * The signing time, such as "2024-03-05 14:08:30".
     */
    public static String getSignValue() {
        // A new formatter is made on each call, so no instance is shared between threads. HH gives
        // 24-hour time in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
