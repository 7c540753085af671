package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.ReceiversBean;

import java.util.HashSet;
import java.util.List;

public interface SelectStepContract {

    interface NextStepView extends BaseView {

        void onSubmitSuccess();

        void onReceiverSelected(String id, String name, boolean isRead);

    }

    interface NextStepContract {

        /**
         * Takes two id/name pairs, a failure pair and a normal pair, plus the permit name and id.
         */
        void submitNextStep(String failureId, String id, String failureName, String name, String permit, String permitID);

        void loadNextSteps(String id, String name);

        List<ReceiversBean> createReceivers(String id, String name);

        String getReceiverIds(List<ReceiversBean> receiversBeanList);

        String getReceiverNames(List<ReceiversBean> receiversBeanList);

        /**
         * Turns a set of picked contacts into receivers; the two getters then join their ids and
         * names.
         */
        List<ReceiversBean> toReceivers(HashSet<ContactsBean> selectedPersons);

    }
}
