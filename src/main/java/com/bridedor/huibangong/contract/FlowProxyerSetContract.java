package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface FlowProxyerSetContract {

    interface FlowProxyerSetView extends BaseView{

        void onSaveSuccess();

    }

    interface FlowProxyerSetPresenter {

        /**
         * User id, proxy way and remark are passed as strings; the switch state as a flag.
         */
        void setFlowProxy(String proxyUserId, String proxyWay, String proxyWayName, boolean proxySwitchOn);

    }
}
