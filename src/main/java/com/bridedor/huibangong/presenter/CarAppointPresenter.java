/*
 * Runs the vehicle-booking form for its view. It sends the filled-in field map to the server,
 * fetches a pick list for the duty dialog, and supplies fixed option arrays along with the
 * logged-in user's id and name from preferences. Each server call subscribes with a
 * BaseObjectObserver bound to the attached view, and results reach the view through toasts or view
 * callbacks.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.CarAppointContract;
import com.bridedor.huibangong.model.bean.CommonSelectListBean;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.HashMap;
import java.util.Set;

public class CarAppointPresenter extends BasePresenter<CarAppointContract.View> implements CarAppointContract.Presenter {

    /**
     * Looked up once from the view's context in the constructor; the user id and name getters read
     * from it on every call.
     */
    private UserPreferences prefs;

    public CarAppointPresenter(CarAppointContract.View view) {
        attachView(view);
        prefs = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void submitCarAppoint(HashMap<String, String> map) {
        // A status of 1 is the only success value and is the only case that calls onSubmitSuccess.
        // Any other status just shows the failure toast, so the view stays on the form.
        mServerApi.sendCarAppointFlow(map)
                .subscribe(new BaseObjectObserver<StatusBean>(getView()) {
                    @Override
                    public void onSuccess(StatusBean bean) {
                        super.onSuccess(bean);
                        if (bean.status == 1) {
                            getView().showToast("发送车辆预约申请成功");
                            getView().onSubmitSuccess();
                        } else {
                            getView().showToast("发送车辆预约申请失败");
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
                        // The array is sized from the response list, and each slot keeps only that
                        // entry's optname. An empty list still opens the dialog, with an empty
                        // array.
                        String[] options = new String[bean.list.size()];
                        for (int i = 0; i < bean.list.size(); i++) {
                            options[i] = bean.list.get(i).optname;
                        }
                        getView().showDutyDialog(options);
                    }
                });
    }

    /**
     * 拼接联系人id
     */
    @Override
    public String joinUserIds(Set<ContactsBean> resultSet) {
        StringBuffer sbf = new StringBuffer();
        for (ContactsBean bean : resultSet) {
            // Every id gets a trailing "$". Ids 3 and 7 give "3$7$" in the set's iteration order,
            // and an empty set gives "".
            sbf.append(bean.user_id).append("$");
        }
        return sbf.toString();
    }

    @Override
    public String[] getCarUseOptions() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new String[]{"是", "否", "私车公用"};
    }

    @Override
    public String[] getRoadTypeOptions() {
        return new String[]{"山路泥地", "普通道路"};
    }

    @Override
    public String[] getPurposeOptions() {
        return new String[]{"看现场", "开会", "送图", "长途", "其他"};
    }

    @Override
    public String[] getYesNoOptions() {
        return new String[]{"是", "否"};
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
