/*
 * Downloads a TIFF attachment into the app cache directory and hands the file to the view, reusing
 * a cached copy when one exists. downloadFile derives the file name from the URL, checks that the
 * path stays under the cache directory, then either shows the existing file or runs transferToFile
 * on an IO thread. transferToFile gets its stream from openConnection, writes it to disk and emits
 * whole-number percentages. An observer on the main thread updates progress, shows the file on
 * completion, or toasts and deletes the partial file on error.
 */
package com.bridedor.huibangong.presenter;

import android.widget.Toast;

import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.TiffContract;
import com.bridedor.huibangong.utils.CacheDirs;
import com.bridedor.huibangong.utils.FileUtils;
import com.bridedor.huibangong.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 附件下载
 */
public class AttachmentDownloadPresenter extends BasePresenter<TiffContract.DownloadView> implements TiffContract.DownloadPresenter {

    /**
     * Set by each downloadFile call and read later by transferToFile and the observer callbacks,
     * so those callbacks use whatever path the most recent call stored.
     */
    private String filePath;

    public AttachmentDownloadPresenter(TiffContract.DownloadView view) {
        attachView(view);
    }

    @Override
    public void download(String url) {
        downloadFile(url);
    }

    private void downloadFile(final String url) {
        String[] split = url.split("=");
        filePath = CacheDirs.getCacheDir(getView().getContext()) + "/" + split[split.length-1] + ".tif";
        // Canonical paths are compared, so a name such as "../x" that resolves outside the cache
        // directory gets the failure toast and no request is made.
        if (!isInsideDir(String.valueOf(CacheDirs.getCacheDir(getView().getContext())), filePath)) {
            Toast.makeText(getView().getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any existing file with the same derived name is shown as is, without a network request.
        if (FileUtils.fileExists(filePath)) {
            getView().showFile(FileUtils.getFile(filePath));
        } else {
            //开始下载
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    // Runs on a Schedulers.io thread. Progress values that the main-thread
                    // observer cannot take in time are dropped by onBackpressureDrop.
                    transferToFile(subscriber, url);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onCompleted() {
                            // Reads filePath again on the main thread to show the file that
                            // transferToFile wrote.
                            getView().showFile(FileUtils.getFile(filePath));
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(getView().getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
                            // Removing the partial file keeps the fileExists check in downloadFile
                            // from later showing an incomplete download as cached.
                            FileUtils.deleteFile(filePath);
                        }

                        @Override
                        public void onNext(Integer integer) {
                            getView().updateProgress(integer);
                        }
                    });

        }
    }


    private void transferToFile(Subscriber<? super Integer> subscriber, String url) {

        File destFile = FileUtils.getFile(filePath);
        if (destFile.exists()) {
            destFile.delete();
        }
        InputStream is = null;
        FileOutputStream os = null;
        try {
            DownloadConnection downloadConnection = openConnection(url);
            // HttpURLConnection reports -1 when the length is unknown. The percent expression then
            // stays 0, so no progress is emitted for such responses.
            final long totalSize = downloadConnection.contentLength;//要下载文件大小
            is = downloadConnection.stream;
            os = new FileOutputStream(destFile);
            int tmp = -1;
            int tempPercent = 0;//用于计算整数百分比，防止过多调用
            final byte[] bytes = new byte[10 * 1024];
            long currentSize = 0;
            // Each read returns up to 10240 bytes, and -1 only at end of stream.
            while ((tmp = is.read(bytes)) != -1) {
                currentSize += tmp;
                os.write(bytes, 0, tmp);
                //回调下载进度
                int percent = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
                // Example: totalSize 204800 after two 10240-byte reads gives 20480*100/204800 =
                // 10. A value is emitted only when it changes, so there are at most 100 emissions,
                // and 0 is never emitted because tempPercent starts at 0.
                if (percent != tempPercent) {
                    subscriber.onNext(percent);
                }
                tempPercent = percent;
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            // Also receives the RuntimeException that openConnection throws around an IOException.
            subscriber.onError(e);
            LogUtils.logInfo("下载错误" + e.getMessage());
        } finally {
            // Closing runs after onCompleted or onError has already been sent, and close failures
            // are ignored.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * The trailing separator makes "/data/cache" fail to match a sibling such as "/data/cache2/x".
     * A canonicalization failure counts as outside.
     */
    private boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Pairs the response stream with the length the server declared, so transferToFile can compute
     * percentages.
     */
    private class DownloadConnection {
        public InputStream stream;
        public long contentLength;
    }

    /**
     * A connection failure is thrown on, so that transferToFile hands its cause to onError.
     */
    private DownloadConnection openConnection(String filePathUrl) {
        DownloadConnection downloadConnection = new DownloadConnection();
        try {
            URL url = new URL(filePathUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);//不允许输出流
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");// 设置客户端与服务连接类型
            conn.setRequestProperty("Charset", "UTF-8");
            // Asking for an uncompressed body keeps Content-Length equal to the bytes actually
            // read, so the percentage can reach 100.
            conn.setRequestProperty("Accept-Encoding", "identity");
// 开始连接
            conn.connect();
            // getContentLength returns an int, and -1 when the header is missing.
            downloadConnection.contentLength = conn.getContentLength();
            downloadConnection.stream = conn.getInputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return downloadConnection;
    }

}
