/*
 * Sends the management business-trip application and prefills the approver's name, department and
 * job title from the current user's profile. Both the submit and the profile lookup subscribe with
 * a BaseObjectObserver bound to the attached view. The user id comes from preferences read in the
 * constructor.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ManageTravelContract;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UserInfoBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.HashMap;

public class TravelPresenter extends BasePresenter<ManageTravelContract.View>
        implements ManageTravelContract.Presenter {

    private UserPreferences prefs;

    public TravelPresenter(ManageTravelContract.View view) {
        attachView(view);
        prefs = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void submitTravelManage(HashMap<String, String> map) {
        // Only status 1 calls onSubmitSuccess; other statuses show the failure toast and leave the
        // form open.
        mServerApi.sendManageTravelFlow(map)
                .subscribe(new BaseObjectObserver<StatusBean>(getView()) {
                    @Override
                    public void onSuccess(StatusBean bean) {
                        super.onSuccess(bean);
                        if (bean.status == 1) {
                            getView().showToast("发送管理出差申请成功");
                            getView().onSubmitSuccess();
                        } else {
                            getView().showToast("发送管理出差申请失败");
                        }
                    }
                });
    }

    @Override
    public void loadUserDetails() {
        mServerApi.getUserInfo(prefs.getUserId())
                .subscribe(new BaseObjectObserver<UserInfoBean>(getView()) {
                    @Override
                    public void onSuccess(UserInfoBean bean) {
                        super.onSuccess(bean);
                        // Uses just the first entry of the value list. When that entry is null,
                        // none of the three fields is set.
                        UserInfoBean.ValueBean value = bean.value.get(0);
                        if (value != null) {
                            getView().setApproverName(value.username);
                            getView().setApproverDepart(value.deptname);
                            getView().setJobTitle(value.job);
                        }
                    }
                });
    }

    @Override
    public String getUserId() {
        return prefs.getUserId();
    }

}
