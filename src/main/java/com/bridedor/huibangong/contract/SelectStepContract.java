package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.ReceiversBean;

import java.util.HashSet;
import java.util.List;

public interface SelectStepContract {

    interface NextStepView extends BaseView {

        void closeWithResult();

        void addStepOption(String label, String value, boolean isChecked);

    }

    interface NextStepContract {

        /**
         * Takes the step, flow and message ids, the chosen option, the receivers and the edited form.
         */
        void sendToNextStep(String stepId, String flowId, String messageId, String actId, String receiverIds, String tableJson);

        void loadNextStepInfo(String stepId, String flowId);

        List<ReceiversBean> getReceivers(String actName, String actId);

        String joinReceiverIds(List<ReceiversBean> receiversBeanList);

        String toUploadContactsJson(List<ReceiversBean> receiversBeanList);

        /**
         * Turns a set of picked contacts into receivers; the two joiners then give their ids as
         * "$"-joined text or as JSON.
         */
        List<ReceiversBean> toReceivers(HashSet<ContactsBean> selectedPersons);

    }
}
