/*
 * Fetches the signed-in user's annual-leave information from the server. It shows the name,
 * department and available days on the view, or a retry warning dialog when the server status is
 * not 1.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.DaysOffContract;
import com.bridedor.huibangong.model.bean.DaysOffInfoBean;
import com.bridedor.huibangong.preferences.UserPreferences;

public class DaysOffPresenter extends BasePresenter<DaysOffContract.View> implements DaysOffContract.Presenter {

    private UserPreferences preferences;

    public DaysOffPresenter(DaysOffContract.View view) {
        attachView(view);
        preferences=UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadDaysOffInfo() {
        mServerApi.getDaysOffInfo(preferences.getUserId()).subscribe(new BaseObjectObserver<DaysOffInfoBean>(getView()) {

            @Override
            public void onSuccess(DaysOffInfoBean daysOffInfoBean) {
                handleDaysOffInfo(daysOffInfoBean);
            }
            public  void handleDaysOffInfo(DaysOffInfoBean daysOffInfoBean){
                // The base observer's own success handling runs before any field is filled.
                super.onSuccess(daysOffInfoBean);
                // Status 1 means the data block is used. Any other value leaves the shown fields
                // unchanged and only raises the warning.
                if (daysOffInfoBean.status== 1) {
                    getView().showUserName(daysOffInfoBean.data.username);
                    getView().showDepart(daysOffInfoBean.data.department);
                    getView().showHoliday(daysOffInfoBean.data.availableDate);
                } else {
                    getView().showWarningDialog("获取年休假时间失败，请重试");
                }
            }
        });

    }
}
