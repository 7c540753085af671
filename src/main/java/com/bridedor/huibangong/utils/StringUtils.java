/*
 * Null-or-empty string check and form-style URL encoding.
 */
package com.bridedor.huibangong.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }
    /**
     * Encodes with the GBK charset, so spaces become '+'; the result is null if the charset is
     * unsupported.
     */
    public static String urlEncode(String url) {
        String retStr = null;
        try {
            retStr = URLEncoder.encode(url, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retStr;
    }
}
