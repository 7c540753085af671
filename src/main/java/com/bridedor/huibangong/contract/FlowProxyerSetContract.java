package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface FlowProxyerSetContract {

    interface FlowProxyerSetView extends BaseView{

        void onProxySaved();

    }

    interface FlowProxyerSetPresenter {

        /**
         * Account, reason and time are passed as strings; status is passed as a flag.
         */
        void setProxy(String accounts, String writeReason, String proxyTime, boolean status);

    }
}
