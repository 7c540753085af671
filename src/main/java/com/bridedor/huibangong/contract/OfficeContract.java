package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.io.File;

public interface OfficeContract {

    interface CacheFileView extends BaseView {

        void onDownloadProgress(int progressPercent);

        /**
         * Completion hands back a File rather than a path string.
         */
        void onDownloadComplete(File cacheFile);

    }

    interface CacheFileActions {

        void downloadFile(final String serverFileUrl, final String cachePath);
    }
}
