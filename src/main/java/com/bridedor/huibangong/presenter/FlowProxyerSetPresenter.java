/*
 * Sends the current user's flow-proxy setting with the chosen proxy user, then shows a toast and
 * closes the page. The constructor attaches the view before reading preferences from its context.
 * setFlowProxy is the only request.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.FlowProxyerSetContract;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;

/**
 * Sets a chosen user as proxy for one proxy way, then closes the page.
 */
public class FlowProxyerSetPresenter extends BasePresenter<FlowProxyerSetContract.FlowProxyerSetView>
        implements FlowProxyerSetContract.FlowProxyerSetPresenter {

    /**
     * Supplies the current user's id, which is sent as the user who sets the proxy.
     */
    private UserPreferences preferences;

    public FlowProxyerSetPresenter(FlowProxyerSetContract.FlowProxyerSetView setView) {
        super();
        this.attachView(setView);
        preferences = UserPreferences.getInstance(setView.getContext());
    }

    /**
     * 设置代理人
     * @param proxyUserId    代理人id
     * @param proxyWay       代理方式
     * @param proxySwitchOn  设置或取消代理的状态(on/off)
     */
    @Override
    public void setFlowProxy(String proxyUserId, String proxyWay, String proxyWayName, boolean proxySwitchOn) {
        // The switch state is sent as "1" for on or "0" for off, together with the proxy way and
        // its name as given.
        mServerApi.setFlowProxy(preferences.getUserId(), proxyUserId, proxyWay, proxyWayName, proxySwitchOn ? "1" : "0")
                .subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSuccess(Object o) {
                // The reply is cast to StatusBean. Any other type throws ClassCastException.
                handleStatus((StatusBean) o);
            }

            public void handleStatus(StatusBean statusBean) {
                // The base success handling runs here, before the toast is shown.
                super.onSuccess(statusBean);
                getView().showToast("流程代理人设置成功");
                // The page closes once a reply reaches this handler.
                getView().onSaveSuccess();
            }
        });
    }
}
