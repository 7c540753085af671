/*
 * loadUserInfo is answered by the three show calls. The fields map then goes to
 * submitProjectTravel, and success comes back through onSubmitSuccess.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.HashMap;

/**
 * Contract for the project travel form. The approver's name, department and job each reach the
 * view through their own call.
 */
public interface ProjectTravelContract {

    interface Presenter {
        String getUserId();
        void loadUserInfo();
        void submitProjectTravel(HashMap<String, String> fields);
    }

    interface View extends BaseView {
        void showApproverName(String name);
        void showApproverDepart(String name);
        void showApproverJob(String name);
        void onSubmitSuccess();
    }
}
