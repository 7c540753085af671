package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for batch mail. Recipients go in as a list of user ids and attachments as local paths,
 * next to the other form fields.
 */
public interface MailBatchContract {

    interface Presenter {
        String getSenderName();
        String getDeptName();
        String[] getPriorities();
        void loadOptions();
        void submitBatch(HashMap<String, String> fields, List<String> userIds, List<String> filePaths);
    }

    interface View2 extends BaseView {
        void showPriorities(String[] priorities);
        void onSubmitSuccess();
    }
}
