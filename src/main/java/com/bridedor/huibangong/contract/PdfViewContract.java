/*
 * Pairs a download action, taking only a url, with a view that receives percent progress and the
 * PDF file.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.io.File;

public interface PdfViewContract {

    interface PdfDownloadView extends BaseView {

        void updateProgress(int progressPercent);

        void showPdf(File outputFile);
    }

    interface PdfDownloadActions {

        void downloadPdf(final String fileUrl);
    }
}
