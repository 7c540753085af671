package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.ReceiversBean;

import java.util.HashSet;
import java.util.List;

/**
 * Contract for the receiver list. It converts picked contacts into ReceiversBean items, joins
 * their ids, and dispatches the step to them with an advice text.
 */
public interface ReceiverListContract {

    interface Presenter {
        String joinReceiverIds(List<ReceiversBean> beans);
        List<ReceiversBean> toReceivers(HashSet<ContactsBean> beans);
        void dispatchApproval(String stepId, String flowId, String receiverIds, String advise);
    }

    interface View extends BaseView {
        void onDispatched();
    }
}
