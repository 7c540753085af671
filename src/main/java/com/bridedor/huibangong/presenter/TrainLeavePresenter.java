/*
 * Backs the training-leave form: it submits the field map, fills the job-name picker from a shared
 * select list, and loads the training theme titles for the view. The user id and name come from
 * preferences obtained in the constructor. Each server call subscribes with a BaseObjectObserver
 * tied to the attached view, and results go back through view callbacks or toasts.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.TrainThemeContract;
import com.bridedor.huibangong.model.bean.CommonSelectListBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.TrainThemeIdBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.HashMap;

public class TrainLeavePresenter extends BasePresenter<TrainThemeContract.View>
        implements TrainThemeContract.Presenter {

    /**
     * Resolved from the view's context once, then used by getUserId and getUserName.
     */
    private UserPreferences prefs;

    public TrainLeavePresenter(TrainThemeContract.View view) {
        attachView(view);
        prefs = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void submitTrainLeave(HashMap<String, String> map) {
        // Status 1 alone counts as success and calls onSubmitSuccess; other statuses show the
        // failure toast only.
        mServerApi.sendLearnHolidayFlow(map)
                .subscribe(new BaseObjectObserver<StatusBean>(getView()) {
                    @Override
                    public void onSuccess(StatusBean bean) {
                        super.onSuccess(bean);
                        if (bean.status == 1) {
                            getView().showToast("发送培训请假审批表成功");
                            getView().onSubmitSuccess();
                        } else {
                            getView().showToast("发送培训请假审批表失败");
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
                        // Builds one option per list entry from its optname, keeping response
                        // order. An empty list still opens the picker, with no entries.
                        String[] options = new String[bean.list.size()];
                        for (int i = 0; i < bean.list.size(); i++) {
                            options[i] = bean.list.get(i).optname;
                        }
                        getView().showJobNamePicker(options);
                    }
                });
    }

    @Override
    public void loadTrainThemeTitles() {
        mServerApi.getTrainHolidayThemeId()
                .subscribe(new BaseObjectObserver<TrainThemeIdBean>(getView()) {
                    @Override
                    public void onSuccess(TrainThemeIdBean bean) {
                        super.onSuccess(bean);
                        // Titles reach the view only when the status is 1. Any other status shows
                        // a toast instead, so the view receives no titles.
                        if (bean.status == 1) {
                            getView().showThemeTitles(bean.titles);
                        } else {
                            getView().showToast("获取培训主题失败");
                        }
                    }
                });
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
