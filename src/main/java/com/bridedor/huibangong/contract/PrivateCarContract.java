/*
 * loadSelectOptions is answered by showDutyPicker with a string array. joinUserIds turns the
 * chosen contacts into one string field before the map goes to submitPrivateCar.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;

import java.util.HashMap;
import java.util.Set;

/**
 * Contract for the private car form. The presenter supplies the user's id and name and joins the
 * chosen departments' ids into one string.
 */
public interface PrivateCarContract {

    interface Presenter {
        String getUserId();
        String getUserName();
        void loadSelectOptions();
        void submitPrivateCar(HashMap<String, String> fields);
        String joinUserIds(Set<ContactsBean> beans);
    }

    interface View extends BaseView {
        void showDutyPicker(String[] options);
        void onSubmitSuccess();
    }
}
