/*
 * Pairs a multi-picker view, which exposes a search adapter and a tree adapter, with a presenter
 * that searches contacts, loads the tree and builds click listeners for both lists. The tree
 * listener takes a flag that limits it to departments.
 */
package com.bridedor.huibangong.contract;

import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.ui.adapter.ContactTreeAdapter;
import com.bridedor.huibangong.ui.adapter.ContactsSelectAdapter;

import java.util.HashSet;

public interface ContactsSelectContract {

    interface ContactMultiPickerView extends BaseView{

        ContactsSelectAdapter getSearchAdapter();

        ContactTreeAdapter getTreeAdapter();
    }

    interface ContactMultiPickerContract {

        void searchContact(String userName);

        AdapterView.OnItemClickListener createSearchClickListener();

        AdapterView.OnItemClickListener createTreeClickListener(boolean onlyDepart);

        /**
         * Two sets are kept: the picked people and the checked departments; the outermost checked
         * departments are collected from the second.
         */
        HashSet<ContactsBean> getPickedContacts();

        HashSet<ContactsBean> getDisabledContacts();

        void loadContactTree();

        /**
         * Returns the contacts chosen from search results, kept apart from the picked and disabled
         * sets.
         */
        HashSet<ContactsBean> getSelectedSearchContacts();
    }
}
