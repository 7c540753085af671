package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.NextStepBean;

import java.util.HashSet;

public interface CountersignContract {

    interface ApprovalView extends BaseView{

        void finishWithResult();

        void loadData();

        void clearItems();

        void addStepItem(NextStepBean.ListBean listBean);

        void showNoSteps();
    }

    interface Presenter {

        void deleteCountersign(String flowStepsJson);

        /**
         * Takes the same stepId and flowId pair as loadNextSteps.
         */
        void dispatchApproval(String stepId, String flowId, String senderIds);

        void loadNextSteps(String stepId, String flowId);

        boolean hasSelectedSteps();

        String getSelectedStepsJson();

        /**
         * The set is passed in explicitly, while hasSelectedSteps reports on the presenter's own
         * selection.
         */
        String joinUserIds(HashSet<ContactsBean> selectedPersons);
    }

}
