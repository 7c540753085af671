/*
 * Pairs a pending-approval view with a presenter that searches by key, loads by page and marks a
 * step as opened. The view exposes its adapter and receives the empty and has-more state, load
 * completion and failure callbacks.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface UndoApprovalContract {

    interface UndoView extends BaseView {

        void onLoadFailed();

        CommonAdapter getAdapter();

        void onLoadFinished();

        void showListState(boolean isEmpty, boolean hasMore);
    }

    interface UndoPresenter{

        void searchUndoList(String key);

        /**
         * Both ids are strings, while loadUndoList takes an int page.
         */
        void updateApprovalStatus(String stepId, String flowId);

        void loadUndoList(int page);

    }

}
