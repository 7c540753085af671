/*
 * Handles the private-car-for-business application: it submits the field map, loads a pick list
 * for the duty picker, and joins the chosen contacts' ids into one string. The user id and name
 * come from preferences read in the constructor. Server replies come back through
 * BaseObjectObserver subscriptions bound to the attached view.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.PrivateCarContract;
import com.bridedor.huibangong.model.bean.CommonSelectListBean;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.HashMap;
import java.util.Set;

public class PrivateCarPresenter extends BasePresenter<PrivateCarContract.View>
        implements PrivateCarContract.Presenter {

    private UserPreferences prefs;

    public PrivateCarPresenter(PrivateCarContract.View view) {
        attachView(view);
        prefs = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void submitPrivateCar(HashMap<String, String> map) {
        // Success means status 1, which shows the success toast and calls onSubmitSuccess; any
        // other status only shows the failure toast.
        mServerApi.sendPrivateCarFlow(map)
                .subscribe(new BaseObjectObserver<StatusBean>(getView()) {
                    @Override
                    public void onSuccess(StatusBean bean) {
                        super.onSuccess(bean);
                        if (bean.status == 1) {
                            getView().showToast("发送私车公用申请成功");
                            getView().onSubmitSuccess();
                        } else {
                            getView().showToast("发送私车公用申请失败");
                        }
                    }
                });
    }

    @Override
    public void loadSelectOptions() {
        mServerApi.getCommonSelectList(1)
                .subscribe(new BaseObjectObserver<CommonSelectListBean>(getView()) {
                    @Override
                    public void onSuccess(CommonSelectListBean bean) {
                        super.onSuccess(bean);
                        // One option is produced per list entry, taking its optname in response
                        // order. An empty list still shows the picker, with no options.
                        String[] options = new String[bean.list.size()];
                        for (int i = 0; i < bean.list.size(); i++) {
                            options[i] = bean.list.get(i).optname;
                        }
                        getView().showDutyPicker(options);
                    }
                });
    }

    @Override
    public String joinUserIds(Set<ContactsBean> resultSet) {
        StringBuffer sbf = new StringBuffer();
        for (ContactsBean bean : resultSet) {
            // Each id is followed by "$", so ids 12 and 5 become "12$5$" in set iteration order,
            // and an empty set returns "".
            sbf.append(bean.user_id).append("$");
        }
        return sbf.toString();
    }

    @Override
    public String getUserId() {
        return prefs.getUserId();
    }

    @Override
    public String getUserName() {
        return prefs.getUserName();
    }

}
