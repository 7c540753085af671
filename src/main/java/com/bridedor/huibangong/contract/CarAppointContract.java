/*
 * Pairs a presenter and a view for the car appointment screen. The presenter hands out the user's
 * id and name and fixed option arrays, and loads remote choices for the view's duty dialog. A
 * finished submit is reported back through onSubmitSuccess.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;

import java.util.HashMap;
import java.util.Set;

/**
 * Contract for the car appointment form. Its fields go to submitCarAppoint as a name-to-value map,
 * and select options come back as string arrays.
 */
public interface CarAppointContract {

    interface Presenter {
        String getUserId();
        String[] getPurposeOptions();
        String[] getRoadTypeOptions();
        String[] getCarUseOptions();
        String[] getYesNoOptions();
        void loadSelectOptions();
        void submitCarAppoint(HashMap<String, String> fields);
        String joinUserIds(Set<ContactsBean> beans);

        String getUserName();
    }

    interface View extends BaseView {
        void showDutyDialog(String[] options);
        void onSubmitSuccess();
    }
}
