/*
 * Backs the profile screen with the stored user name and a way to end the session; both calls go
 * straight to the UserPreferences singleton, with no network request.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.MineContract;
import com.bridedor.huibangong.preferences.UserPreferences;

public class SessionPresenter extends BasePresenter<MineContract.MineView> implements MineContract.MinePresenter {
    private UserPreferences preferences;

    public SessionPresenter(MineContract.MineView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public String getUserName() {
        return preferences.getUserName();
    }

    @Override
    public void clearSession() {
        preferences.clear();
    }
}
