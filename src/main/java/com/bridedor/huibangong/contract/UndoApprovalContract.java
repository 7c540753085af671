package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface UndoApprovalContract {

    interface View2 extends BaseView {

        void stopRefreshing();

        CommonAdapter getApprovalListAdapter();

        void showEmptyView();

        void onLoadComplete(boolean isRefresh, boolean isEnablePullEnd);
    }

    interface Presenter{

        void refreshApprovalList(String userOptions);

        /**
         * Both filters are strings, while loadApprovalList takes an int type.
         */
        void filterApprovalList(String reportType2, String handlingType2);

        void loadApprovalList(int approvalType);

    }

}
