/*
 * Pairs a contact search view with a presenter that searches by user name and supplies the item
 * click listener. The view receives the completion strings alongside the full result bean, and it
 * is told the id and name of a chosen contact.
 */
package com.bridedor.huibangong.contract;

import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactSearchListBean;

import java.util.List;

public interface ContactSearchContract {

    interface ContactSearchView extends BaseView{

        void onContactSelected(String id, String name);

        void showSearchResult(List<String> autoCompletion, ContactSearchListBean autoCompletionResult);
    }

    interface ContactSearchContractPresenter {

        void searchContacts(String userName);

        AdapterView.OnItemClickListener getOnItemClickListener();

    }

}
