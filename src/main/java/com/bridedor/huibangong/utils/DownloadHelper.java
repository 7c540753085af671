/*
 * Downloads an APK through the system DownloadManager and opens the package installer once that
 * download finishes. startDownload queues the request, then registers a one-shot receiver on the
 * application context that waits for the completion broadcast with the matching id.
 * openDownloadedApk then reads the download's row, and it launches the installer only if the
 * status is successful.
 */
package com.bridedor.huibangong.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownloadHelper {

    public static void startDownload(String url, String title, Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //表示下载进行中和下载完成的通知栏是否显示。默认只显示下载中通知。
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(title);
        // The notification text is the title followed by 更新, so "App" shows "App更新".
        request.setDescription(title + "更新");
        //设置下载的路径（应用专属的外部存储目录）
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "huibangong.apk");
        DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求放入队列, enqueue开始执行队列中的下载请求
        final long downloadId = dm.enqueue(request);
        //下载完成后打开Apk
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver may get completion broadcasts for other downloads as well, so only
                // a matching id goes on; a missing extra gives -1, which this check compares
                // against the id.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    // Unregistering before opening makes the receiver run only once, for this
                    // download.
                    context.unregisterReceiver(this);
                    openDownloadedApk(downloadId, context);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 打开下载完成的Apk文件
     */
    public static void openDownloadedApk(long id, Context context) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor c = dm.query(query);
        // moveToFirst is false when no row has this id, and then only the cursor is closed.
        if (c.moveToFirst()) {
            //状态
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            //本地路径
            String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            //已下载的字节大小(bytes so far)
            long totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            //完整文件的字节大小
            long size = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            c.close();

            // Any status other than successful, such as failed or paused, opens nothing and
            // reports nothing.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(filename), "application/vnd.android.package-archive");
                // NEW_TASK is needed because the context here may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            c.close();
        }
    }
}
