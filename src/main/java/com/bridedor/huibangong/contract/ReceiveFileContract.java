/*
 * The presenter serves fixed choice arrays and a doc type prefix. It answers loadDocumentInfo with
 * onFileCodeSelected and checkTitleDuplicate with onTitleCheckResult, and reports a finished
 * submit through onSubmitSuccess.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.List;

/**
 * Contract for the incoming document registration form. Choices come as string arrays, the file
 * code is requested per type and year, and files are attached by local path.
 */
public interface ReceiveFileContract {

    interface Presenter {
        String[] getFileCategories();
        String[] getRetentionPeriods();
        String[] getSenderUnits();
        String convertDocTypePrefix(String fileType);
        void loadDocumentInfo(String swtype, String year);
        /**
         * All eight parameters are positional Strings, so swapping two of them still compiles.
         * Callers must keep this order.
         */
        void submitReceiveFile(String type, String fromOrgan, String title, String receivers, String fileCode, String receiveNo, String receiveDate, String finishDate);
        void checkTitleDuplicate(String title, List<String> filePaths);
    }

    interface View extends BaseView {
        void onTitleCheckResult(boolean isExist);
        void onFileCodeSelected(String fileCode);
        void onSubmitSuccess();
    }
}
