package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface UserInfoContract {

    /**
     * Both loaders take a userId, whereas UserInfoContract2 loads without one.
     */
    interface Presenter {

        void loadUserInfo(String userId);

        void loadUserDetail(String userId);

    }

    /**
     * One setter per field, each taking text; even showIsVice takes a String.
     */
    interface View2 extends BaseView {

        void showUserName(String userName);

        void showUserNo(String userNo);

        void showOrgName(String orgName);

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

    }
}
