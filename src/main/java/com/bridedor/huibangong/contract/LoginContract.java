package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface LoginContract {

    interface LoginView extends BaseView {

        /**
         * The view exposes the remember-password choice so the presenter can read it instead of
         * receiving it as an argument.
         */
        boolean isRememberPassword();

        void onLoginSuccess();
    }

    interface LoginPresenter {

        boolean isPasswordSaved();

        void login(String userName, String password);

        String getSavedUserName();

        String getSavedPassword();

        void loadSavedAccount();
    }

}
