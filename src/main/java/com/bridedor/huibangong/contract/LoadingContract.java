package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

/**
 * Contract for a paged list. The presenter fills the view's CommonAdapter and reports refresh
 * state and whether the load succeeded.
 */
public interface LoadingContract {

    interface Presenter {
        void loadPage(int page);
        void search(String query);
    }

    interface View2 extends BaseView {
        CommonAdapter getAdapter();
        void setRefreshing(boolean isRefreshing, boolean loadMore);
        void onLoadSuccess();
        void onLoadFailed();
    }
}
