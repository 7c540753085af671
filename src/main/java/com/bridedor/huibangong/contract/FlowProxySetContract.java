package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface FlowProxySetContract {

    interface FlowProxySetView extends BaseView {

        void showProxyUserNames(String proxyUserNames);

        void setWaitHandlingProxyState(boolean waitHandlingProxyOn, boolean mailHandlingProxyOn);

        void updateProxyState(boolean waitHandlingProxyOn2, boolean mailHandlingProxyOn2);

        void showProxyTime(String proxyTimeDescription2);

    }

    /**
     * Holds two independent proxy settings, wait-handling and mail-handling, each with its own
     * ids, names and time getters.
     */
    interface FlowProxySetPresenter {

        void loadProxySettings();

        /**
         * The boolean picks one of the two settings, so each save covers only one of them.
         */
        void saveProxySettings(String userOptions, boolean isWaitHandlingProxy);

        String getWaitHandlingProxyIds();

        String getWaitHandlingProxyNames();

        String getMailHandlingProxyIds();

        String getMailHandlingProxyNames();

        String getWaitHandlingProxyTime();

        String getMailHandlingProxyTime();

    }

}
