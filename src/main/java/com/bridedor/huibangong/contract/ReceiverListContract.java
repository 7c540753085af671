package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.ReceiversBean;

import java.util.HashSet;
import java.util.List;

/**
 * Contract for the receiver list. It converts picked contacts into ReceiversBean items, joins
 * their names, and saves one receiver from person and department fields.
 */
public interface ReceiverListContract {

    interface Presenter {
        String joinReceiverNames(List<ReceiversBean> beans);
        List<ReceiversBean> toReceivers(HashSet<ContactsBean> beans);
        void saveReceiver(String personId, String personName, String deptId, String deptName);
    }

    interface View2 extends BaseView {
        void onReceiversUpdated();
    }
}
