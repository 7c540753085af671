package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface BannerDetailContract {

    interface NoticeDetailView extends BaseView {

    }

    interface NoticeDetailPresenter {

        void updateStatus(String noticeStatus, String noticeId);

        /**
         * The server address that attachment links are built on.
         */
        String getServerUrl();

    }
}
