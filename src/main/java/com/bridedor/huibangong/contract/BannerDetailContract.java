package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface BannerDetailContract {

    interface NoticeDetailView extends BaseView {

    }

    interface NoticeDetailPresenter {

        /**
         * The refresh type is a string; the loaded content is read back through getNoticeContent.
         */
        void loadNoticeDetail(String noticeId, String refreshType);

        String getNoticeContent();

    }
}
