/*
 * Loads one contact's profile by uid and copies each field into the view. It can also open the
 * phone dialer with a number filled in. Only the first entry of the response's value list is used.
 */
package com.bridedor.huibangong.presenter;

import android.content.Intent;
import android.net.Uri;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.UserInfoContract;
import com.bridedor.huibangong.model.bean.UserInfoBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

public class ContactDetailPresenter extends BasePresenter<UserInfoContract.View> implements UserInfoContract.Presenter {

    private UserPreferences preferences;

    public ContactDetailPresenter(UserInfoContract.View view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadContactInfo(String uid) {
        final String url = preferences.getServerUrl() + "/sys/contacts/personal.do?uid=" + uid;
        LogUtils.logInfo("getUserInfo----url=" + url);
        mServerApi.getUserInfo(uid).subscribe(new BaseObjectObserver<UserInfoBean>(getView()) {
            @Override
            public void onSuccess(UserInfoBean t) {
                super.onSuccess(t);
                // The response must hold at least one entry, because get(0) on an empty list
                // throws IndexOutOfBoundsException.
                UserInfoBean.ValueBean bean = t.value.get(0);
                if (null != bean) {
                    // The avatar is given bean.avatar.download exactly as received, with no server
                    // URL added.
                    getView().setAvatar(bean.avatar.download);
                    getView().setTitleText(bean.username);
                    getView().setUserName(bean.username);
                    getView().setAge(bean.age);
                    getView().setDeptName(bean.deptname);
                    getView().setExperience(bean.experience);
                    getView().setGender(bean.gender);
                    getView().setJob(bean.job);
                    getView().setJoinDate(bean.joincompanydate);
                    getView().setJoinType(bean.recruitmentway);
                    getView().setMail(bean.email);
                    getView().setWorkType(bean.worktype);
                    getView().setMobilePhone(bean.mobile);
                }
            }
        });
    }

    @Override
    public void dialPhone(String mobile) {
        // ACTION_DIAL opens the dialer with the number filled in. It does not place the call, so
        // it needs no call permission.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + mobile));
        getView().getContext().startActivity(phoneIntent);
    }
}
