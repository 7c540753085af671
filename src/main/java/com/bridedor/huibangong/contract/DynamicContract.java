package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface DynamicContract {

    interface DynamicContractView extends BaseView{

        void onDataLoaded(boolean isEmpty, boolean hasMore);

        void incrementPage();

        CommonAdapter getAdapter();

        void onLoadMoreFinished();
    }

    interface DynamicContractPresenter {

        /**
         * Marking read takes only the type; the unread and read lists also take a page.
         */
        void markAllRead(int dynamicType);

        void loadDynamicList(int dynamicType, int page);

        void loadNoticeList(int dynamicType, int page);
    }

}
