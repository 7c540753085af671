package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.List;

/**
 * Contract for flow proxy details. Agents are chosen from a string array and resolved to names by
 * user id. Files are attached by id, not by path.
 */
public interface FlowProxyContract {

    interface Presenter {
        String[] getTypeOptions();
        String[] getStatusOptions();
        String[] getAgentList();
        String getAgentName(String userId);
        void submitFlowProxy(String agentId, String state);
        void submitFlowProxyDetail(String agentId, String agentName, String duration, String dateFrom, String dateTo, String type, String reason, String remark);
        void uploadFiles(String agentId, List<String> fileIds);
    }

    interface View2 extends BaseView {
        void setAgentEnabled(boolean enabled);
        void showMessage(String message);
        void onSubmitSuccess();
    }
}
