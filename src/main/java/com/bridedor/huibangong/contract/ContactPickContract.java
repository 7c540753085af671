/*
 * Declares the contact picker's two sides. The presenter loads the contact tree, runs searches and
 * builds the click listeners for the tree and search lists. The view supplies the two adapters
 * those results fill.
 */
package com.bridedor.huibangong.contract;

import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.ui.adapter.ContactSelectAdapter;
import com.bridedor.huibangong.ui.adapter.ContactsSelectAdapter;

import java.util.HashSet;

public interface ContactPickContract {

    interface Presenter {
        void loadContactTree();

        AdapterView.OnItemClickListener createTreeClickListener(boolean allowMultiSelect);

        void searchContact(String query);

        AdapterView.OnItemClickListener createSearchClickListener();

        /**
         * Returned as HashSets, so contacts that are equal by equals are held only once in each
         * set.
         */
        HashSet<ContactsBean> getPickedContacts();

        HashSet<ContactsBean> getDisabledContacts();
    }

    interface View extends BaseView {
        ContactSelectAdapter getTreeAdapter();

        ContactsSelectAdapter getSearchAdapter();
    }
}
