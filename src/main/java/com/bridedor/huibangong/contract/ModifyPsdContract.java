/*
 * Pairs a password change action, taking the old, new and repeated password, with a view callback
 * for success.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface ModifyPsdContract {

    interface ModifyPasswordActions {
        void modifyPassword(String originalPassword, String newPassword, String verifyPassword);
    }

    interface ModifyPasswordView extends BaseView {
        void onPasswordModified();
    }
}
