/*
 * Presenter for the about screen; it answers getAppVersion with the version name from AppUtils.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.androidlib.util.AppUtils;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.AboutUsContract;
import com.bridedor.huibangong.preferences.UserPreferences;

/**
 * Implements AboutUsContract. The version name is read through the attached view's context, so
 * it needs an attached view.
 */
public class AboutUsPresenter extends BasePresenter<AboutUsContract.View> implements AboutUsContract.Presenter {

    private UserPreferences preferences;

    public AboutUsPresenter(AboutUsContract.View view) {
        super();
        // The view is attached in the constructor, so getAppVersion works as soon as the presenter
        // exists. An unreadable package gives an empty string.
        this.attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public String getAppVersion() {
        return AppUtils.getVersionName(getView().getContext());
    }
}
