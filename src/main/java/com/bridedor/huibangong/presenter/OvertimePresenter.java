/*
 * Submits an overtime request form to the server and loads the option list the form picks
 * positions from. The form params come ready-built from the view and are logged before sending. A
 * response status of 1 shows a success toast and calls onSubmitSuccess, while any other status
 * only toasts the failure. The select list is requested with category 1 and handed to the view as
 * a plain array of option names, and the user id and name are read from the preferences fetched in
 * the constructor.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.OvertimeContract;
import com.bridedor.huibangong.model.bean.CommonSelectListBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

import java.util.HashMap;

public class OvertimePresenter extends BasePresenter<OvertimeContract.View> implements OvertimeContract.Presenter {

    private UserPreferences preferences;

    public OvertimePresenter(OvertimeContract.View view) {
        attachView(view);
        preferences=UserPreferences.getInstance(view.getContext());
    }


    @Override
    public void submitOvertime(HashMap<String, String> params) {
        LogUtils.logInfo(params.toString());
        mServerApi.sendWorkOvertimeFlow(params).subscribe(new BaseObjectObserver<StatusBean>(getView()) {
            @Override
            public void onSuccess(StatusBean statusBean) {
                handleResult(statusBean);

            }

           public void handleResult(StatusBean statusBean) {
                super.onSuccess(statusBean);
                if (statusBean.status == 1) {
                    getView().showToast("发送加班申请成功");
                    getView().onSubmitSuccess();
                } else {
                    getView().showToast("发送加班申请失败");
                }
            }
        });
    }

    @Override
    public void loadSelectList() {
        // Category 1 is the same select list that SpecialAttendancePresenter loads for its
        // positions.
        mServerApi.getCommonSelectList(1).subscribe(new BaseObjectObserver<CommonSelectListBean>(getView()) {
            @Override
            public void onSuccess(CommonSelectListBean commonSelectListBean) {
                handleSelectList(commonSelectListBean);
            }
            public  void  handleSelectList(CommonSelectListBean commonSelectListBean){
                super.onSuccess(commonSelectListBean);
                // The array keeps the response order, so entry i of the list becomes items[i]; an
                // empty list gives an empty array.
                String[] items = new String[commonSelectListBean.list.size()];
                for (int i = 0; i < commonSelectListBean.list.size(); i++) {
                    items[i] = commonSelectListBean.list.get(i).optname;
                }
                getView().showPositions(items);
            }
        });
    }

    @Override
    public String getUserId() {
        return preferences.getUserId();
    }

    @Override
    public String getUserName() {
        return preferences.getUserName();
    }
}
