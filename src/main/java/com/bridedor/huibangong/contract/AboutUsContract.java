/*
 * Declares a view with nothing beyond BaseView and a presenter that returns the app version as
 * text.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface AboutUsContract {

    interface View extends BaseView {

    }

    interface Presenter {

        String getAppVersion();

    }
}
