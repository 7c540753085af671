package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.io.File;

public interface PdfViewContract {

    interface PdfDownloadView extends BaseView {

        void onDownloadProgress(int progressPercent);

        void onDownloadComplete(File outputFile);
    }

    interface PdfDownloadActions {

        /**
         * Takes no save path, unlike the Png and Office download contracts.
         */
        void downloadFile(final String fileUrl);
    }
}
