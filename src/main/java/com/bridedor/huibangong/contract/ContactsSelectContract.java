package com.bridedor.huibangong.contract;

import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.ui.adapter.ContactTreeAdapter;
import com.bridedor.huibangong.ui.adapter.ContactsSelectAdapter;

import java.util.HashSet;

public interface ContactsSelectContract {

    interface ContactMultiPickerView extends BaseView{

        ContactsSelectAdapter getSelectedAdapter();

        ContactTreeAdapter getContactTreeAdapter();
    }

    interface ContactMultiPickerContract {

        void searchContacts(String userName);

        AdapterView.OnItemClickListener getOnSearchResultClickListener();

        AdapterView.OnItemClickListener getOnContactClickListener(boolean completeSelected);

        /**
         * Three sets are kept: current, initial and removed, so changes from the starting
         * selection can be told apart.
         */
        HashSet<ContactsBean> getSelectedContacts();

        HashSet<ContactsBean> getInitialContacts();

        void loadContacts();

        HashSet<ContactsBean> getRemovedContacts();
    }
}
