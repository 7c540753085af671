/*
 * Converts a content or file Uri into a filesystem path and wraps a few java.io.File calls on such
 * paths.
 */
package com.bridedor.huibangong.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {
    /*
    通过Uri返回文件的绝对路径
    */
    public static String getFilePath(Context context, Uri fileUri) {
        String scheme = fileUri.getScheme();
        String filePath = null;
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            String[] filePathColumn = { MediaStore.MediaColumns.DATA };
            // Any failure here returns null without notice, such as a null cursor, a missing DATA
            // column or an empty result.
            try (Cursor cursor = context.getContentResolver().query(fileUri, filePathColumn, null, null, null)) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
            } catch (Exception ex) {

            }
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            filePath = fileUri.getPath();
        }
        return filePath;
    }

    public static boolean fileExists(String path) {
        File f = new File(path);
        return f.exists();
    }

    public static File getFile(String path) {
        File f = new File(path);
        return f;
    }

    /**
     * The result of delete is not checked, so a failed delete looks the same to the caller as a
     * successful one.
     */
    public static void deleteFile(String path) {
        File f = new File(path);
        if (fileExists(path)) {
            f.delete();
        }
    }

}
