package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for mail attachments. Uploads take form fields plus local file paths, and the view gets
 * back a URL and file ids.
 */
public interface MailAttachContract {

    interface Presenter {
        String getUserId();
        void loadAttachments();
        void uploadAttachments(HashMap<String, String> fields, List<String> filePaths);
    }

    interface View2 extends BaseView {
        void showAttachmentUrl(String url);
        void showFileIds(String fileIds);
        void onSubmitSuccess();
    }
}
