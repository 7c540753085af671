/*
 * Sends a project travel request form to the server and loads the approver's details for that
 * form. A submit answered with status 1 toasts success and calls onSubmitSuccess, while other
 * statuses only toast the failure. The user info is requested for the stored user id, and its
 * first entry fills the approver's name, department and job on the view.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ProjectTravelContract;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UserInfoBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.HashMap;

public class ProjectTravelPresenter extends BasePresenter<ProjectTravelContract.View> implements  ProjectTravelContract.Presenter{

    private UserPreferences preferences;

    public ProjectTravelPresenter(ProjectTravelContract.View view) {
        attachView(view);
        preferences=UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void submitProjectTravel(HashMap<String, String> params) {
        // The params map is sent as the view built it; this presenter adds nothing to it.
        mServerApi.sendProjectTravelFlow(params).subscribe(new BaseObjectObserver<StatusBean>(getView()) {

            @Override
            public void onSuccess(StatusBean statusBean) {
                handleTravelResponse(statusBean);
            }
            public  void  handleTravelResponse(StatusBean statusBean){
                super.onSuccess(statusBean);
                if (statusBean.status==1){
                    getView().showToast("发送项目出差申请成功");
                    getView().onSubmitSuccess();
                }else {
                    getView().showToast("发送项目出差申请失败");
                }

            }
        });
    }

    @Override
    public void loadUserInfo() {
        mServerApi.getUserInfo(preferences.getUserId()).subscribe(new BaseObjectObserver<UserInfoBean>(getView()) {

            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                handleUserInfo(userInfoBean);
            }
            public  void  handleUserInfo(UserInfoBean userInfoBean){
                super.onSuccess(userInfoBean);
                // Only the first entry of value is used, and any further entries are ignored.
                UserInfoBean.ValueBean valueBean = userInfoBean.value.get(0);
                // A null first entry leaves the approver fields as they were.
                if (valueBean!=null){
                    getView().showApproverName(valueBean.username);
                    getView().showApproverDepart(valueBean.deptname);
                    getView().showApproverJob(valueBean.job);
                }
            }
        });

    }
    /**
     * Returns the user id kept in preferences, for the view to put into the form.
     */
    @Override
    public  String  getUserId(){
        return preferences.getUserId();
    }

}
