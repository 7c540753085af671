/*
 * Sends a special-attendance confirmation form to the server and loads the positions list the form
 * picks from. A status of 1 toasts success and calls onSubmitSuccess, while any other status or a
 * request error toasts the failure. Positions come from select list category 1 as an array of
 * option names. The user id and name are read from the preferences fetched in the constructor.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.SpecialAttendanceContract;
import com.bridedor.huibangong.model.bean.CommonSelectListBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.HashMap;

public class SpecialAttendancePresenter extends BasePresenter<SpecialAttendanceContract.View> implements SpecialAttendanceContract.Presenter {

    private UserPreferences preferences;

    public SpecialAttendancePresenter(SpecialAttendanceContract.View view) {
        attachView(view);
        preferences=UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void submitSpecialAttendance(HashMap<String, String> params) {
        mServerApi.sendSpecialWorkFlow(params).subscribe(new BaseObjectObserver<StatusBean>(getView()) {
            @Override
            public void onSuccess(StatusBean statusBean) {
                handleResult(statusBean);
            }
            public void handleResult(StatusBean statusBean) {
                super.onSuccess(statusBean);
                if (statusBean.status == 1) {
                    getView().showToast("发送特殊出勤确认表成功");
                    getView().onSubmitSuccess();
                } else {
                    getView().showToast("发送特殊出勤确认表失败");
                }
            }

            // The failure toast is shown after the base observer's error handling, so a transport
            // error looks the same to the user as a rejected form.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().showToast("发送特殊出勤确认表失败");
            }
        });
    }

    @Override
    public void loadSelectList() {
        mServerApi.getCommonSelectList(1).subscribe(new BaseObjectObserver<CommonSelectListBean>(getView()) {

            @Override
            public void onSuccess(CommonSelectListBean commonSelectListBean) {
                handleSelectList(commonSelectListBean);

            }
            public  void  handleSelectList(CommonSelectListBean commonSelectListBean){
                super.onSuccess(commonSelectListBean);
                // Entry i of the response list becomes items[i], and an empty list gives an empty
                // array.
                String[] items = new String[commonSelectListBean.list.size()];
                for (int i = 0; i < commonSelectListBean.list.size(); i++) {
                    items[i] = commonSelectListBean.list.get(i).optname;
                }
                getView().showPositions(items);
            }
        });

    }

    /**
     * Read from the preferences instance obtained in the constructor, for the view to fill the
     * form.
     */
    @Override
    public String getUserId() {
        return preferences.getUserId();
    }

    @Override
    public String getUserName() {
        return preferences.getUserName();
    }
}
