/*
 * Pairs a login view that reports its remember box and a login success callback with a presenter.
 * The presenter logs in, sets up the server API and returns the saved credentials.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface LoginContract {

    interface LoginView extends BaseView {

        boolean isRememberChecked();

        void onLoginSuccess();
    }

    interface Presenter {

        boolean isRememberPassword();

        void login(String userName, String password);

        String getSavedAccount();

        String getSavedPassword();

        void initServerApi();
    }

}
