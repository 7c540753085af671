/*
 * Pairs a list view with a presenter that searches the undo and done lists by key, loads them by
 * page and marks a step as opened. The view supplies its adapter and receives the empty and
 * has-more state, load completion and failure callbacks.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface ApprovalListContract {

    interface ApprovalContractView extends BaseView{

        void showListState(boolean isEmpty, boolean hasMore);

        void onLoadFailed();

        CommonAdapter getAdapter();

        void onLoadFinished();

    }

    interface ApprovalContractPresenter {

        void searchUndoList(String key);

        void loadUndoList(int page);

        void searchDoneList(String key);

        void loadDoneList(int page);

        /**
         * Tells the server that the user has opened this step.
         */
        void updateApprovalStatus(String stepId, String flowId);
    }

}
