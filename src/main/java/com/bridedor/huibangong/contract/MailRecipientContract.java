package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;

import java.util.HashMap;
import java.util.Set;

/**
 * Contract for choosing mail recipients. The presenter supplies user and department ids and joins
 * the chosen contacts' ids into one string.
 */
public interface MailRecipientContract {

    interface Presenter {
        String getUserId();
        String getDeptId();
        void loadRecipients();
        void submitRecipients(HashMap<String, String> fields);
        String joinUserIds(Set<ContactsBean> beans);
    }

    interface View2 extends BaseView {
        void showOptions(String[] options);
        void onSubmitSuccess();
    }
}
