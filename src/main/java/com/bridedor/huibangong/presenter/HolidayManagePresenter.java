/*
 * Fetches the current user's annual-leave record from the server API and pushes each of its fields
 * into the view. The constructor attaches the view and keeps the UserPreferences singleton, whose
 * user id keys the request. The response arrives in a BaseObjectObserver bound to the view, which
 * casts the untyped payload and routes it to handleHolidayInfo.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.HolidayManageContract;
import com.bridedor.huibangong.model.bean.HolidayManageInfoBean;
import com.bridedor.huibangong.preferences.UserPreferences;

public class HolidayManagePresenter extends BasePresenter<HolidayManageContract.HolidayManageView> implements HolidayManageContract.Presenter {
    private UserPreferences preferences;

    public HolidayManagePresenter(HolidayManageContract.HolidayManageView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadHolidayManageInfo() {
        // The request is keyed by the user id stored at login, read from preferences at call time
        // rather than cached here.
        mServerApi.getHolidayManageInfo(preferences.getUserId()).subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSuccess(Object holidays) {
                handleHolidayInfo((HolidayManageInfoBean) holidays);
            }

            public void handleHolidayInfo(HolidayManageInfoBean holidays) {
                // The base success handling runs before the status check, so it happens for failed
                // statuses too.
                super.onSuccess(holidays);

                // Status 1 is the only value treated as success; any other status sets no fields
                // and ends in the warning dialog instead.
                if (holidays.status == 1) {
                    //返回正确的信息
                    getView().setUserName(holidays.annualLeave.username);
                    getView().setHolidayEndTime(holidays.annualLeave.overtime);
                    getView().setHolidayStartTime(holidays.annualLeave.bengintime);
                    getView().setJoinWorkTime(holidays.annualLeave.takeupworkdate);
                    getView().setRemaindHoliday(holidays.annualLeave.surplusDate);
                    getView().setUseableHoliday(holidays.annualLeave.availableDate);
                    getView().setUsedHoliday(holidays.annualLeave.usedDate);
                    getView().setUserDepart(holidays.annualLeave.department);
                } else {
                    getView().showWarningDialog("获取年休假时间失败，请重试");
                }
            }
        });
    }
}
