/*
 * Opens a local file in another app. It builds a VIEW intent whose MIME type comes from the file's
 * extension and shows the system chooser.
 */
package com.bridedor.huibangong.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Hands a local file to another app that can view it.
 */
public class FileOpener {

    /**
     * Any context works, because both intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    public FileOpener(Context context) {
        this.context = context;
    }

    /**
     * Starts a chooser with a view intent typed by the file's extension. Nothing happens without
     * a file; a toast tells when no app can open it.
     */
    public void openFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The data is a file-scheme Uri pointing at the file's path.
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The chooser lets the user pick among the apps that match the type.
            context.startActivity(Intent.createChooser(intent, "打开方式").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "没有可以打开该文件的应用");
        }
    }

    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Takes the text after the last dot in lower case: "Report.PDF" gives "pdf". A name with
        // no dot gives an empty extension.
        String extension = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
