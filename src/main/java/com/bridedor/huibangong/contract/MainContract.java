package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface MainContract {

    interface UpdateView extends BaseView {
    }

    /**
     * Update checking and the launch-enable check both live here; the view adds nothing to
     * BaseView.
     */
    interface Presenter {

        void checkForUpdate();

        void checkEnable();
    }

}
