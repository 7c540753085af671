/*
 * Pairs a presenter that loads list pages by number or searches approvals by title with a view
 * that exposes its adapter and load states.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface LoadingContract {

    interface Presenter {
        void loadPage(int page);
        void searchApprovals(String title);
    }

    interface View extends BaseView {
        CommonAdapter getAdapter();
        void setListState(boolean showEmptyTip, boolean showLoadMore);
        void onLoadFinished();
        void onLoadFailed();
    }
}
