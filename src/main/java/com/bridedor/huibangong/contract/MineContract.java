package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface MineContract {

    interface MinePresenter {

        String getUserName();

        void logout();

    }

    /**
     * The view is empty; the user name and logout live on the presenter.
     */
    interface MineView extends BaseView {

    }
}
