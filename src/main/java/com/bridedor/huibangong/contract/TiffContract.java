package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.io.File;

public interface TiffContract {

    interface DownloadView extends BaseView {

        void onDownloadProgress(int progressPercent);

        void onDownloadComplete(File outputFile);
    }

    interface DownloadContract{

        /**
         * Takes only the url, like the PDF contract. The result arrives through
         * onDownloadComplete.
         */
        void downloadFile(final String fileUrl);

    }
}
