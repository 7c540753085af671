package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface UserInfoContract {

    /**
     * The loader takes a userId, whereas UserInfoPresenter loads without one.
     */
    interface Presenter {

        void loadContactInfo(String userId);

        void dialPhone(String mobile);

    }

    /**
     * One setter per field, each taking text.
     */
    interface View extends BaseView {

        void setAvatar(String url);

        void setTitleText(String titleText);

        void setUserName(String userName);

        void setGender(String gender);

        void setAge(String age);

        void setJoinType(String joinType);

        void setDeptName(String deptName);

        void setJob(String job);

        void setJoinDate(String joinDate);

        void setExperience(String experience);

        void setWorkType(String workType);

        void setMobilePhone(String mobilePhone);

        void setMail(String mail);

    }

    /**
     * Same fields as View but without avatar and title.
     */
    interface UserInfoView extends BaseView {

        void setUserName(String userName);

        void setGender(String gender);

        void setAge(String age);

        void setJoinType(String joinType);

        void setDeptName(String deptName);

        void setJob(String job);

        void setJoinDate(String joinDate);

        void setExperience(String experience);

        void setWorkType(String workType);

        void setMobilePhone(String mobilePhone);

        void setMail(String mail);

        void onFinish();
    }

    interface UserInfoPresenter {

        void loadUserInfo();

        /**
         * Saves the editable fields, mail first and phone second. Success is reported through
         * onFinish.
         */
        void saveUserInfo(String email, String mobile);
    }
}
