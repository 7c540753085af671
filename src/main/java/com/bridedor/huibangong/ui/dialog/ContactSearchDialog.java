/*
 * A dialog that searches contacts as the user types and opens a user's info screen when a result
 * is tapped. Each text change goes through the TextWatcher to the presenter's searchContacts,
 * which shows the progress bar. The presenter then calls back showSearchResult with the display
 * names and the matching bean, and hideLoadingDialog hides the progress bar again. Tapping a row
 * looks up the contact at the same position in the bean, so the two lists must stay in the same
 * order.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;
import com.bridedor.huibangong.contract.ContactSearchContract;
import com.bridedor.huibangong.model.bean.ContactSearchListBean;
import com.bridedor.huibangong.presenter.ContactSearchPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;

import java.util.List;

/**
 * 人员选择弹框
 */
public class ContactSearchDialog extends BaseDialogFragment implements ContactSearchContract.ContactSearchView {

    /**
     * Delegates to newPresenter, so a subclass can override that protected method to supply a
     * different presenter.
     */
    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    private ContactSearchListener listener;
    private EditText searchInput;
    private ProgressBar progressBar;
    private ListView contentList;

    public static ContactSearchDialog newInstance(ContactSearchListener listener) {
        ContactSearchDialog dialog = new ContactSearchDialog();
        // The listener is stored only in this field and is not put in the fragment arguments.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_search_contact;
    }

    protected ContactSearchContract.ContactSearchContractPresenter newPresenter() {
        return new ContactSearchPresenter(this);
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        searchInput = findViewFromView(root, R.id.et_SearchContact);
        progressBar = findViewFromView(root, R.id.pb_LoadProgress);
        contentList = findViewFromView(root, R.id.lv_ContentList);
        TextView tvCannel = findViewFromView(root, R.id.tv_Cannel);
        searchInput.addTextChangedListener(createSearchWatcher());
        tvCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Runs after the base lazy load, once the views from initViews exist.
        searchInput.setFocusable(true);
    }

    @Override
    public void showSearchResult(List<String> names, final ContactSearchListBean contacts) {
        contentList.setVisibility(View.VISIBLE);
        // A new adapter is set on every call, so each result set fully replaces the rows shown
        // before.
        contentList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityNavigator.startUserInfoActivity(mActivity, contacts.contacts.get(position).user_id);
            }
        });
    }

    @Override
    public boolean hideLoadingDialog() {
        // Hides the progress bar that afterTextChanged shows for each request, then lets the base
        // class do its own hiding.
        progressBar.setVisibility(View.GONE);
        return super.hideLoadingDialog();
    }

    @Override
    public void onContactSelected(String id, String userName) {
    }


    private TextWatcher createSearchWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // Empty text hides the list with INVISIBLE, which keeps its space in the layout,
                // and sends no request.
                if (TextUtils.isEmpty(name)) {
                    contentList.setVisibility(View.INVISIBLE);
                } else {
                    // Every edit with text sends a search for the full current text, so typing
                    // "ab" sends a search for "a" and then one for "ab".
                    progressBar.setVisibility(View.VISIBLE);
                    ((ContactSearchContract.ContactSearchContractPresenter) getPresenter()).searchContacts(name);
                }
            }
        };
    }

    public interface ContactSearchListener {
    }

}
