package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.io.File;

public interface PngViewContract{

    interface FileDownloadView extends BaseView {

        void onDownloadProgress(int progressPercent);

        void onDownloadComplete(File outputFile);
    }

    interface FileDownloadActions {

        /**
         * The caller chooses savePath; progress and completion come back through FileDownloadView.
         */
        void downloadFile(final String fileUrl, String savePath);
    }

}
