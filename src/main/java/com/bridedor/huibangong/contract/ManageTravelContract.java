/*
 * The view calls loadUserDetails and receives three setter calls. It then passes the finished
 * fields to submitTravelManage as a name-to-value map and waits for onSubmitSuccess.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;

/**
 * Contract for the management travel form. The approver's name, department and job are pushed to
 * the view separately before the form is submitted.
 */
public interface ManageTravelContract {

    interface Presenter {
        String getUserId();
        void loadUserDetails();
        void submitTravelManage(HashMap<String, String> fields);
    }

    interface View extends BaseView {
        void setApproverName(String name);
        void setApproverDepart(String depart);
        void setJobTitle(String jobName);
        void onSubmitSuccess();
    }
}
