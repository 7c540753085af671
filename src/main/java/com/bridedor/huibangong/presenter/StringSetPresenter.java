/*
 * Hands the string set stored in UserPreferences to a view, taking the preferences instance from
 * the view's context at construction.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ApprovalContract;
import com.bridedor.huibangong.contract.ApprovalContract.StringSetView;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.Set;

public class StringSetPresenter extends BasePresenter<StringSetView> implements ApprovalContract.Presenter {
    private UserPreferences preferences;

    public StringSetPresenter(StringSetView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public Set<String> getSavedSet() {
        return preferences.getStringSet();
    }
}
