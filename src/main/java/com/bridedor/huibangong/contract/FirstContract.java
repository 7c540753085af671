package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface FirstContract {

    interface FirstView extends BaseView {

        /**
         * The countdown ended; the view then reads the stored flags from the presenter.
         */
        void onCountdownFinished();
    }

    interface FirstPresenter {

        void startCountdown();

        boolean isRemembered();

        int getNetworkType();

        boolean isEnabled();

        int getSavedType();

        void stopCountdown();

    }
}
