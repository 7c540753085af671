/*
 * Loads and changes the user's two flow proxies, one for projects and one for management.
 * loadFlowProxy fetches both agents for the stored user id, caches their names, agent values and
 * agent user ids in fields, and pushes names and switch states to the view. setFlowProxy reads the
 * cached agent user id, so it relies on a completed load; before one, those ids are null. The
 * getters return the cached values, which stay null until the first load succeeds.
 */
package com.bridedor.huibangong.presenter;

import android.text.TextUtils;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.FlowProxySetContract;
import com.bridedor.huibangong.model.bean.FlowProxySetBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;

public class FlowProxyPresenter extends BasePresenter<FlowProxySetContract.FlowProxySetView>
        implements FlowProxySetContract.FlowProxySetPresenter {

    private UserPreferences preferences;
    private String projectAgentName;
    private String manageAgentName;
    private String projectAgent;
    private String manageAgent;
    private String projectAgentUserId;
    private String manageAgentUserId;

    public FlowProxyPresenter(FlowProxySetContract.FlowProxySetView flowProxySetView) {
        super();
        this.attachView(flowProxySetView);
        preferences = UserPreferences.getInstance(flowProxySetView.getContext());
    }

    /**
     * 加载代理信息
     */
    @Override
    public void loadFlowProxy() {
        mServerApi.getFlowProxy(preferences.getUserId()).subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSuccess(Object o) {
                handleFlowProxy((FlowProxySetBean) o);
            }

            public void handleFlowProxy(FlowProxySetBean flowProxyBean) {
                super.onSuccess(flowProxyBean);
                projectAgentName = flowProxyBean.projectAgent.username;
                manageAgentName = flowProxyBean.manageAgent.username;
                projectAgent = flowProxyBean.projectAgent.agent;
                manageAgent = flowProxyBean.manageAgent.agent;
                projectAgentUserId = flowProxyBean.projectAgent.agentuserid;
                manageAgentUserId = flowProxyBean.manageAgent.agentuserid;
                // The view is shown the agent value, not the username; the username is only kept
                // for getProjectAgentName.
                getView().setProjectProxyName(projectAgent);
                boolean projectFlowOut = false;
                // A proxy counts as set only when both the agent and its user id are non-empty.
                // For example, agent "x" with an empty agentuserid passes false as the second
                // status argument.
                if (TextUtils.isEmpty(projectAgent) || TextUtils.isEmpty(projectAgentUserId)) {
                    projectFlowOut = true;
                }
                // A state of "1" passes true as the first argument; any other value passes false.
                getView().setProjectProxyStatus(flowProxyBean.projectAgent.state.equals("1"), !projectFlowOut);

                getView().setManageProxyName(manageAgent);
                boolean manageFlowOut = false;
                if (TextUtils.isEmpty(manageAgent) || TextUtils.isEmpty(manageAgentUserId)) {
                    manageFlowOut = true;
                }
                getView().setManageProxyStatus(flowProxyBean.manageAgent.state.equals("1"), !manageFlowOut);
            }
        });
    }

    /**
     * 设置代理人
     *
     * @param proxyWay       代理方式 "0"项目代理 "1"管理代理
     * @param proxySwitchOn  设置或取消代理的状态(on/off)
     */
    @Override
    public void setFlowProxy(final String proxyWay, final boolean proxySwitchOn) {
        // userId starts as the project agent's id, so a proxyWay other than "0" or "1" still sends
        // that id.
        String userId = this.projectAgentUserId;
        switch (proxyWay) {
            case "0":
                userId = projectAgentUserId;
                break;
            case "1":
                userId = manageAgentUserId;
                break;
        }
        // The fourth argument is always an empty string, and the switch is sent as "1" for on and
        // "0" for off.
        mServerApi.setFlowProxy(preferences.getUserId(), userId, proxyWay, "", proxySwitchOn ? "1" : "0")
                .subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSuccess(Object o) {
                handleStatus((StatusBean) o);
            }

            public void handleStatus(StatusBean statusBean) {
                super.onSuccess(statusBean);
                getView().showToast("流程代理人设置成功");
            }
        });
    }

    @Override
    public String getProjectAgentName() {
        return projectAgentName;
    }

    @Override
    public String getManageAgentName() {
        return manageAgentName;
    }

    @Override
    public String getProjectAgent() {
        return projectAgent;
    }

    @Override
    public String getManageAgent() {
        return manageAgent;
    }

    @Override
    public String getProjectAgentUserId() {
        return projectAgentUserId;
    }

    @Override
    public String getManageAgentUserId() {
        return manageAgentUserId;
    }
}
