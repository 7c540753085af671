package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

/**
 * Contract for mail folders. Folder info arrives as one string, and create and delete results
 * arrive as messages.
 */
public interface MailFolderContract {

    interface Presenter {
        void loadFolders();
    }

    interface View2 extends BaseView {
        void showFolders(String foldersInfo);
        void onFolderCreated(String msg);
        void onFolderDeleted(String msg);
    }
}
