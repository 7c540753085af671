/*
 * Drives login: it makes sure a server API exists, sends the account, password and JPush
 * registration id, and reacts to the numeric status in the reply. When the request is subscribed,
 * the remember-password choice is written to UserPreferences before any response arrives. On
 * status 1 the user id, name and a fixed set of home and approval function codes are saved, then
 * the main screen opens. The remaining public methods expose saved credentials and let the view
 * build the API from the stored server address.
 */
package com.bridedor.huibangong.presenter;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.LoginContract;
import com.bridedor.huibangong.model.bean.LoginBean;
import com.bridedor.huibangong.model.dictionary.ApprovalTypeCode;
import com.bridedor.huibangong.model.dictionary.HomeFunctionTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action0;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.Presenter {
    private UserPreferences preferences;

    public LoginPresenter(LoginContract.LoginView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void login(final String account, final String password) {
        // mServerApi stays null until createServerApi has run; an empty stored address means it
        // cannot be built, so the user is asked to configure one and no request is sent.
        if (null == mServerApi) {
            if (TextUtils.isEmpty(preferences.getServerAddress())) {
                getView().hideLoadingDialog();
                getView().showWarningDialog("请先设置服务器地址");
            } else {
                getView().showWarningDialog("网络初始化错误，请重试");
                // The API is rebuilt from the stored address and the login is retried at once in
                // the same call, after the warning has been shown.
                createServerApi(preferences.getServerAddress());
                getView().hideLoadingDialog();

                doLogin(account, password);
            }
        } else {
            doLogin(account, password);
        }
    }

    private void doLogin(final String account, final String password) {

        // The logged URL masks the password with asterisks; the account and push id appear as
        // given.
        LogUtils.logInfo(preferences.getServerAddress()+"/sys/login/login.do?account="+account+"&pwd=***&pushId="+JPushInterface.getRegistrationID(getView().getContext()));

        mServerApi.login(account, password, JPushInterface.getRegistrationID(getView().getContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (getView().isRememberChecked()) {
                            preferences.setAccount(account);
                            preferences.setPassword(password);
                            preferences.setRememberPassword(true);
                        } else {
                            // Unchecking remember overwrites the stored account and password with
                            // empty strings rather than leaving earlier values behind.
                            preferences.setAccount("");
                            preferences.setPassword("");
                            preferences.setRememberPassword(false);
                        }
                    }
                })
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        handleLoginResponse((LoginBean) o);
                    }

                    public void handleLoginResponse(LoginBean result){
                        super.onSuccess(result);
                        // Status 0 means bad credentials, 1 success and 2 a server-side error; any
                        // other value gets only the base handling and no message.
                        switch (result.status) {
                            case 0:
                                getView().showWarningDialog("登录失败，请检查用户名密码是否正确");
                                break;
                            case 1:
                                // User info and codes are stored before navigation, so they are
                                // already in preferences when the main screen starts.
                                saveLoginInfo(result);
                                //返回正确的信息
                                ActivityNavigator.startMainActivity(getView().getContext());
                                getView().onLoginSuccess();
                                break;
                            case 2:
                                getView().showWarningDialog("系统异常，请稍后重试");
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e1) {

                        super.onError(e1);
                        // Network or parsing errors get a generic server-error dialog after the
                        // base handling.
                        getView().showWarningDialog("服务器异常");
                    }

                    @Override
                    public void onWrong(int code, String msg) {

                        super.onWrong(code, msg);
                    }
                });
    }

    @Override
    public void initServerApi() {
        createServerApi(getServerAddress());
    }

    @Override
    public boolean isRememberPassword() {
        return preferences.isRememberPassword();
    }

    @Override
    public String getSavedAccount() {
        return preferences.getSavedAccount();
    }

    @Override
    public String getSavedPassword() {
        return preferences.getSavedPassword();
    }

    private void saveLoginInfo(LoginBean info) {
        preferences.saveUserInfo(info.user_id, info.user_name);
        //功能界面图标
        Set<String> functionCodes = new HashSet<>();
        functionCodes.add(HomeFunctionTypeCode.FUNCTION_APPROVAL.getCode());
        functionCodes.add(HomeFunctionTypeCode.FUNCTION_NOTICE.getCode());
        functionCodes.add(HomeFunctionTypeCode.FUNCTION_MAIL.getCode());
        functionCodes.add(HomeFunctionTypeCode.FUNCTION_COMPANY_NEWS.getCode());
        functionCodes.add(HomeFunctionTypeCode.FUNCTION_COMPANY_RULE.getCode());
        functionCodes.add(HomeFunctionTypeCode.FUNCTION_MEET_BRIEF.getCode());
        functionCodes.add(HomeFunctionTypeCode.FUNCTION_MORE.getCode());
        preferences.setFunctionCodes(functionCodes);
        //功能界面审批列表图标
        Set<String> approvalCodes = new HashSet<>();
        approvalCodes.add(ApprovalTypeCode.APPROVAL_RECEIVE_FILE.getCode());
        approvalCodes.add(ApprovalTypeCode.APPROVAL_LEARN_APPROVAL.getCode());
        approvalCodes.add(ApprovalTypeCode.APPROVAL_ADD_APPROVAL.getCode());
        preferences.setApprovalCodes(approvalCodes);
    }

    private String getServerAddress() {
        return preferences.getServerAddress();
    }
}
