/*
 * Loads the logged-in user's own profile into an edit view and saves a new email and mobile
 * number. Both calls are keyed by the user id stored in UserPreferences, not by a passed uid.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.UserInfoContract;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UserInfoBean;
import com.bridedor.huibangong.preferences.UserPreferences;

public class UserInfoEditPresenter extends BasePresenter<UserInfoContract.UserInfoView> implements UserInfoContract.UserInfoPresenter {

    private UserPreferences preferences;

    public UserInfoEditPresenter(UserInfoContract.UserInfoView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadUserInfo() {
        mServerApi.getUserInfo(preferences.getUserId()).subscribe(new BaseObjectObserver<UserInfoBean>(getView()) {
            @Override
            public void onSuccess(UserInfoBean t) {
                super.onSuccess(t);
                // The response must hold at least one entry, because get(0) on an empty list
                // throws IndexOutOfBoundsException.
                UserInfoBean.ValueBean bean = t.value.get(0);
                if (null != bean) {
                    getView().setUserName(bean.username);
                    getView().setAge(bean.age);
                    getView().setDeptName(bean.deptname);
                    getView().setExperience(bean.experience);
                    getView().setGender(bean.gender);
                    getView().setJob(bean.job);
                    getView().setJoinDate(bean.joincompanydate);
                    getView().setJoinType(bean.recruitmentway);
                    getView().setWorkType(bean.worktype);
                    getView().setMail(bean.email);
                    getView().setMobilePhone(bean.mobile);
                }
            }
        });
    }

    @Override
    public void saveUserInfo(String email, String mobile) {
        // The logged-in user id is sent alongside the two fields.
        mServerApi.saveUserInfo(preferences.getUserId(), email, mobile).subscribe(new BaseObjectObserver<StatusBean>(getView()) {
            @Override
            public void onSuccess(StatusBean t) {
                super.onSuccess(t);
                // Only status 1 shows the toast and calls onFinish. Other statuses give no
                // feedback here.
                if (t.status == 1) {
                    getView().showToast("资料修改成功");
                    getView().onFinish();
                }
            }
        });
    }
}
