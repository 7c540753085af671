package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface MineContract {

    interface MinePresenter {

        String getUserName();

        void clearSession();

    }

    /**
     * The view is empty; the user name and the session clearing live on the presenter.
     */
    interface MineView extends BaseView {

    }
}
