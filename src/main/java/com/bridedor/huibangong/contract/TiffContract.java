package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.io.File;

public interface TiffContract {

    interface DownloadView extends BaseView {

        void updateProgress(int progressPercent);

        void showFile(File outputFile);
    }

    interface DownloadPresenter {

        /**
         * Takes only the url, like the PDF contract. The result arrives through
         * showFile.
         */
        void download(final String fileUrl);

    }
}
