package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface DynamicContract {

    interface DynamicContractView extends BaseView{

        void onLoadComplete(boolean lastPageSelected, boolean isEnablePullEnd);

        void stopRefreshing();

        CommonAdapter getDynamicListAdapter();

        void showEmptyView();
    }

    interface DynamicContractPresenter {

        /**
         * Refresh takes only eventType; load and load-more also take a total.
         */
        void refreshDynamics(int eventType);

        void loadMoreDynamics(int eventType, int total);

        void loadDynamics(int eventType, int total);
    }

}
