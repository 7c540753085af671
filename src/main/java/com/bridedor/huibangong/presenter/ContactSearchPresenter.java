/*
 * Searches contacts by keyword and passes the matching user names to the view, then maps a clicked
 * list row back to its contact. searchContacts keeps the whole response in searchResult and builds
 * the name list in the same order as result.contacts, so a row position indexes both. The listener
 * from getOnItemClickListener reads searchResult at click time, so it reflects the latest
 * successful search.
 */
package com.bridedor.huibangong.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ContactSearchContract;
import com.bridedor.huibangong.model.bean.ContactSearchListBean;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

import java.util.ArrayList;

public class ContactSearchPresenter extends BasePresenter<ContactSearchContract.ContactSearchView> implements ContactSearchContract.ContactSearchContractPresenter {

    private UserPreferences prefs;
    private ContactSearchListBean searchResult;

    public ContactSearchPresenter(ContactSearchContract.ContactSearchView view) {
        attachView(view);
        this.prefs = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void searchContacts(String keyword) {

        // This URL is only logged. The request itself goes through mServerApi.searchContact with
        // the keyword.
        String url = prefs.getBaseUrl() + "/sys/contacts/searchContacts.do?keyword=" + keyword;
        LogUtils.logInfo("searchContact-----=" + url);

        mServerApi.searchContact(keyword).subscribe(new BaseObjectObserver<ContactSearchListBean>(getView()){
            @Override
            public void onSuccess(ContactSearchListBean result) {
                super.onSuccess(result);
                handleSearchResult(result);
            }

            public void handleSearchResult(ContactSearchListBean result){
                // Stored before the view is updated, so a click on the new rows already finds the
                // matching contacts.
                searchResult = result;
                ArrayList<String> list = new ArrayList<>();
                for(ContactsBean contactsBean : result.contacts){
                    list.add(contactsBean.user_name);
                }
                getView().showSearchResult(list,result);
            }
        });
    }

    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks before any search has succeeded, or when the result is empty.
                if(searchResult==null||searchResult.contacts.size()==0)
                    return;

                ContactsBean contactsBean = searchResult.contacts.get(position);
                getView().onContactSelected(contactsBean.user_id,contactsBean.user_name);
            }
        };
    }
}
