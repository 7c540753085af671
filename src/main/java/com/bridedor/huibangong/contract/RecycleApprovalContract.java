/*
 * Pairs recycle actions with a view. The actions fetch a list for two ids and submit the recycle.
 * The view exposes its content adapter, shows a hint and finishes on success.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface RecycleApprovalContract {

    interface RecycleApprovalView extends BaseView {

        void finishWithSuccess();

        void setupRecycleHint(String recycleHint);

        CommonAdapter getContentListAdapter();
    }

    interface RecycleApprovalActions {

        void recycleApprovalList();

        void getRecycleApprovalList(String sfId, String hjId);
    }

}
