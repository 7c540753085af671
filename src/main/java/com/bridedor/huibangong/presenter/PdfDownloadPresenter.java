/*
 * Downloads a PDF into the app cache directory and hands the local file to the view, reusing a
 * copy already on disk. downloadPdf names the file from the URL's last "=" segment with ".pdf",
 * checks that it stays inside the cache directory, and either shows the existing file or starts an
 * RxJava copy. streamToFile runs on the IO scheduler, opens the stream through openConnection,
 * writes it to localPath and emits whole percentages. The observer handles progress, completion
 * and errors on the main thread. localPath is shared by these steps, so each one works on the path
 * set by the latest downloadPdf call.
 */
package com.bridedor.huibangong.presenter;

import android.widget.Toast;

import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.PdfViewContract;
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

public class PdfDownloadPresenter extends BasePresenter<PdfViewContract.PdfDownloadView>
        implements PdfViewContract.PdfDownloadActions {
    /**
     * Path of the PDF being fetched. downloadPdf sets it before subscribing, and it is read later
     * on the IO thread and in the main-thread callbacks.
     */
    private String localPath;

    /**
     * Carries the body length, -1 when the server sends none, along with the open stream out of
     * openConnection.
     */
    private class DownloadConnection {
        public long contentLength;
        public InputStream inputStream;
    }

    public PdfDownloadPresenter(PdfViewContract.PdfDownloadView view) {
        super();
        super.attachView(view);
    }

    @Override
    public void downloadPdf(String fileUrl) {
        String[] fileUrlArr = fileUrl.split("=");
        String baseDir = String.valueOf(CacheDirs.getCacheDir(getView().getContext()));
        localPath = baseDir +
                "/" + fileUrlArr[fileUrlArr.length - 1] + ".pdf";
        // A segment with "../" that would resolve outside the cache directory stops the call with
        // the failure toast and no request.
        if (!isInsideDir(baseDir, localPath)) {
            Toast.makeText(getView().getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // An existing PDF is shown directly, with no request and no progress.
        if (FileUtils.fileExists(localPath)) {
            getView().showPdf(FileUtils.getFile(localPath));
        } else {
            // streamToFile runs on the IO scheduler. Progress values the main thread cannot keep
            // up with are dropped, and every callback runs on the main thread.
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> integerSubscriber) {
                    streamToFile(integerSubscriber, fileUrl);
                }
            }).subscribeOn(Schedulers.io())
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {

                        @Override
                        public void onCompleted() {
                            getView().showPdf(FileUtils.getFile(localPath));
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(getView().getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
                            // Removing the partial file makes the next downloadPdf fetch again
                            // instead of opening a truncated PDF.
                            FileUtils.deleteFile(localPath);
                        }

                        @Override
                        public void onNext(Integer i) {
                            LogUtils.logInfo("progress----=" + i);
                            getView().updateProgress(i);
                        }
                    });
        }
    }

    /**
     * Compares canonical paths, so "/c/../x" under base "/c" becomes "/x" and fails. The appended
     * separator stops "/c2/x" from matching by prefix, and an IOException returns false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 开始下载文件并写入本地
     *
     * @param subscriber Rxjava的订阅者
     * @param url        下载链接
     */
    private void streamToFile(Subscriber<? super Integer> subscriber, String url) {
        long filesize = 0;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        File file = FileUtils.getFile(localPath);
        if (file.exists()) {
            file.delete();
        }

        try {
            // A connection failure comes back as a RuntimeException and is passed to the
            // subscriber by the catch below, as read and write errors are.
            DownloadConnection connection = openConnection(url);
            long filebytes = connection.contentLength;
            inputStream = connection.inputStream;

            outputStream = new FileOutputStream(file);
            // Reads up to 10240 bytes at a time and writes only the count returned, since the
            // final chunk is usually shorter.
            byte[] data = new byte[10240];
            int total;
            while ((total = inputStream.read(data)) != -1) {
                filesize += total;
                outputStream.write(data, 0, total);
                // Progress is a whole percentage. Multiplying before dividing keeps it from
                // truncating to 0; for example, 5120 of 20480 bytes gives 25. A reply without a
                // length (-1) reports no progress.
                if (filebytes > 0) {
                    subscriber.onNext((int) (100 * filesize / filebytes));
                }
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        } finally {
            // Closing runs on success and on failure, and its errors are ignored, so the
            // subscriber gets exactly one terminal event.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 连接文件服务器
     *
     * @param downloadUrl   下载链接
     */
    private DownloadConnection openConnection(String downloadUrl) {
        DownloadConnection connection = new DownloadConnection();
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // An uncompressed body keeps getContentLength equal to the bytes read, which the
            // percentage calculation relies on.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();
            connection.contentLength = urlConnection.getContentLength();
            connection.inputStream = urlConnection.getInputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return connection;
    }
}
