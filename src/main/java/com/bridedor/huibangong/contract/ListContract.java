package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface ListContract {

    interface ListView2 extends BaseView{

        CommonAdapter getAdapter();

    }

    interface ListPresenter {

        /**
         * Returns nothing; the view exposes the log adapter that gets filled.
         */
        void loadApprovalLog(String stepId, String flowId);
    }
}
