package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface UserInfoContract2 {

    /**
     * Same fields as UserInfoContract's view but without user number and org name.
     */
    interface UserInfoView extends BaseView {

        void showUserName(String userName);

        void showTelephone(String telephone);

        void showTelephoneShort(String telephoneShort);

        void showMobile(String mobile);

        void showEmail(String email);

        void showJobName(String jobName);

        void showPostCategory(String postCategory);

        void showResponsibility(String responsibility);

        void showStaffType(String staffType);

        void showEducationLevel(String educationLevel);

        void showIsVice(String isVice);

        void onUserInfoSaved();
    }

    interface UserInfoPresenter {

        void loadUserInfo();

        /**
         * A single update method keyed by a type string. Success is reported through
         * onUserInfoSaved.
         */
        void updateUserInfo(String type, String text);
    }
}
