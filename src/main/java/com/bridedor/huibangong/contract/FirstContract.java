package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface FirstContract {

    interface FirstView extends BaseView {

        /**
         * The view is told only that data changed. Counts and unread flags are pulled from the
         * presenter.
         */
        void onDataLoaded();
    }

    interface FirstPresenter {

        void loadData();

        boolean hasUnreadApproval();

        int getMailCount();

        boolean hasUnreadMail();

        int getApprovalCount();

        void loadMessages();

    }
}
