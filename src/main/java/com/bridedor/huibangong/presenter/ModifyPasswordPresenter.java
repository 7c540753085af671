/*
 * Sends a password change for the logged-in user, taking the user id from the stored preferences,
 * and reports the server's answer to the view as a toast; on success the view is also told through
 * onPasswordModified.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ModifyPsdContract;
import com.bridedor.huibangong.model.bean.ModifyPsdBean;
import com.bridedor.huibangong.preferences.UserPreferences;

public class ModifyPasswordPresenter extends BasePresenter<ModifyPsdContract.ModifyPasswordView> implements
        ModifyPsdContract.ModifyPasswordActions {

    private UserPreferences preferences;

    public ModifyPasswordPresenter(ModifyPsdContract.ModifyPasswordView view) {
        super();
        super.attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword, String verifyPassword) {
        // The logged-in user id goes first, then the old, new and repeated passwords.
        mServerApi.modifyPassword(preferences.getUserId(), oldPassword, newPassword, verifyPassword)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((ModifyPsdBean) t);
                    }

                    // super.onSuccess runs the base observer's own handling first, on every reply,
                    // before the status is checked.
                    public void handleSuccess(ModifyPsdBean modifyPsdBean) {
                        super.onSuccess(modifyPsdBean);
                        // Only status 1 counts as accepted. Any other status shows the server's
                        // errorMsg and leaves the view on the form.
                        if (modifyPsdBean.status == 1) {
                            getView().showToast("修改密码成功");
                            getView().onPasswordModified();
                        } else {
                            getView().showToast(modifyPsdBean.errorMsg);
                        }
                    }
                });
    }
}
