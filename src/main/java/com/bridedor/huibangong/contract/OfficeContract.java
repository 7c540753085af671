/*
 * Pairs a download action, taking a file name and url, with a view that receives percent progress
 * and the cached file.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.io.File;

public interface OfficeContract {

    interface CacheFileView extends BaseView {

        void updateProgress(int progressPercent);

        void showFile(File cacheFile);

    }

    interface CacheFileActions {

        void download(final String fileName, final String fileUrl);
    }
}
