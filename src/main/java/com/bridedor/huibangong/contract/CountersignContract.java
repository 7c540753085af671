package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.NextStepBean;

import java.util.HashSet;

public interface CountersignContract {

    interface CountersignView extends BaseView{

        void onSubmitSuccess();

        void showSelectedPersons();

        void clearSelection();

        void showNextStep(NextStepBean.ListBean listBean);
    }

    interface CountersignPresenter {

        void submitOpinion(String opinionDetail);

        /**
         * Takes the same procCode and next-approval-interface pair as loadNextStep.
         */
        void submitCountersign(String procCode, String nextApprovalInterface, String opinionDetail);

        void loadNextStep(String procCode, String nextApprovalInterface);

        boolean hasSelectedPersons();

        String getNextApprovalInterface();

        /**
         * The set is passed in explicitly, while hasSelectedPersons reports on the presenter's own
         * selection.
         */
        String getSelectedPersonIds(HashSet<ContactsBean> selectedPersons);
    }

}
