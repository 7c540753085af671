package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.io.File;

public interface PngViewContract{

    interface FileDownloadView extends BaseView {

        void updateProgress(int progressPercent);

        void showFile(File outputFile);
    }

    interface FileDownloadActions {

        /**
         * The caller chooses the extension; progress and completion come back through FileDownloadView.
         */
        void download(final String fileUrl, String graphicFormat);
    }

}
