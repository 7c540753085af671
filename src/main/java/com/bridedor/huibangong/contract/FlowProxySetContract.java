package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface FlowProxySetContract {

    interface FlowProxySetView extends BaseView {

        void setProjectProxyName(String projectProxyName);

        void setProjectProxyStatus(boolean checked, boolean enabled);

        void setManageProxyStatus(boolean checked, boolean enabled);

        void setManageProxyName(String manageProxyName);

    }

    /**
     * Holds two independent proxy settings, project and management, each with its own name, agent
     * and agent user id getters.
     */
    interface FlowProxySetPresenter {

        void loadFlowProxy();

        /**
         * The proxy way picks one of the two settings, so each save covers only one of them.
         */
        void setFlowProxy(String proxyWay, boolean proxySwitchOn);

        String getProjectAgentUserId();

        String getProjectAgentName();

        String getManageAgentUserId();

        String getManageAgentName();

        String getProjectAgent();

        String getManageAgent();

    }

}
