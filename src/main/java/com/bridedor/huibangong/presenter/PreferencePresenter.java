/*
 * Attaches an address view and fetches UserPreferences for it. It declares no operations of its
 * own besides the constructor.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.AddressContract;
import com.bridedor.huibangong.preferences.UserPreferences;

public class PreferencePresenter extends BasePresenter<AddressContract.AddressContractView> implements AddressContract.AddressContractPresenter {

    private UserPreferences preferences;

    public PreferencePresenter(AddressContract.AddressContractView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }
}
