/*
 * Dialog fragment for picking contacts from a tree list or by keyword search, driven by a
 * ContactPickerPresenter and using the same layout as the multi-select dialog. Views are bound in
 * initViews. lazyLoad attaches the tree and search adapters and both item click listeners from the
 * presenter, then starts loading the tree. Non-empty search text swaps in the search list and
 * sends the keyword to the presenter, and empty text swaps back. Confirm passes the presenter's
 * picked set to the SingleSelectListener and dismisses; cancel clears the picked and disabled sets
 * and keeps the dialog open.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;
import com.bridedor.huibangong.contract.ContactPickContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.presenter.ContactPickerPresenter;
import com.bridedor.huibangong.ui.adapter.ContactSelectAdapter;
import com.bridedor.huibangong.ui.adapter.ContactsSelectAdapter;

import java.util.HashSet;

public class SingleContactSelectDialog extends BaseDialogFragment implements ContactPickContract.View {

    /**
     * Set by newInstance; it hides the search bar in initViews and is forwarded to
     * createTreeClickListener.
     */
    private boolean hideSearchBar;
    private EditText searchEdit;
    private ProgressBar loadingProgress;
    /**
     * May be null, in which case confirming only dismisses.
     */
    private SingleSelectListener callback;
    private ListView treeList;
    private ListView searchList;

    public static SingleContactSelectDialog newInstance(boolean hideSearchBar, SingleSelectListener callback) {
        final SingleContactSelectDialog dialog = new SingleContactSelectDialog();
        dialog.callback = callback;
        dialog.hideSearchBar = hideSearchBar;
        return dialog;
    }

    public interface SingleSelectListener {
        void onConfirm(HashSet<ContactsBean> contacts);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_select;
    }

    @Override
    protected Object createPresenter() {
        return createContactPresenter();
    }

    /**
     * Protected factory, so a subclass can swap in another ContactPickContract.Presenter.
     */
    protected ContactPickContract.Presenter createContactPresenter() {
        return new ContactPickerPresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        final ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_Left);
        final TextView tvCannel = (TextView) view.findViewById(R.id.tv_Cannel);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_Confirm);

        final LinearLayout searchContactLayout = (LinearLayout) view.findViewById(R.id.ll_SearchContact);
        this.searchEdit = (EditText) view.findViewById(R.id.et_SearchContact);
        this.loadingProgress = (ProgressBar) view.findViewById(R.id.pb_LoadProgress);
        this.treeList = (ListView) view.findViewById(R.id.lv_ContactTreeList);
        this.searchList = (ListView) view.findViewById(R.id.lv_ContactSearchList);

        final View.OnClickListener clickListener = createClickListener();

        ivLeft.setOnClickListener(clickListener);
        tvCannel.setOnClickListener(clickListener);
        tvConfirm.setOnClickListener(clickListener);

        this.searchEdit.addTextChangedListener(createSearchWatcher());

        if (this.hideSearchBar)
            searchContactLayout.setVisibility(View.GONE);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // The tree list uses ContactSelectAdapter with the picked and disabled sets, and the
        // search list uses ContactsSelectAdapter with the picked set only; all three come from the
        // presenter.
        this.treeList.setAdapter(new ContactSelectAdapter(mActivity, ((ContactPickContract.Presenter) getPresenter()).getPickedContacts(),
                ((ContactPickContract.Presenter) getPresenter()).getDisabledContacts()));
        this.searchList.setAdapter(new ContactsSelectAdapter(mActivity, ((ContactPickContract.Presenter) getPresenter()).getPickedContacts()));

        this.treeList.setOnItemClickListener(((ContactPickContract.Presenter) getPresenter()).createTreeClickListener(this.hideSearchBar));
        this.searchList.setOnItemClickListener(((ContactPickContract.Presenter) getPresenter()).createSearchClickListener());

        // The tree request starts with the loading dialog already showing.
        showLoadingDialog(null);
        ((ContactPickContract.Presenter) getPresenter()).loadContactTree();
    }

    /**
     * Also hides the search progress bar, so ending any load clears both indicators.
     */
    @Override
    public synchronized boolean hideLoadingDialog() {
        this.loadingProgress.setVisibility(View.INVISIBLE);
        return super.hideLoadingDialog();
    }

    private void confirmSelection() {
        // Only the picked set is delivered; the disabled set is not passed on.
        if (callback != null)
            callback.onConfirm(((ContactPickContract.Presenter) getPresenter()).getPickedContacts());
        dismiss();
    }

    @Override
    public ContactSelectAdapter getTreeAdapter() {
        // Unwraps the HeaderViewListAdapter that ListView adds when headers or footers exist;
        // returns null if no adapter is set yet.
        final ListAdapter listAdapter = treeList.getAdapter();
        return listAdapter instanceof HeaderViewListAdapter ?
                (ContactSelectAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter() :
                (ContactSelectAdapter) listAdapter;
    }

    /**
     * Same unwrapping as getTreeAdapter, applied to the search list.
     */
    public ContactsSelectAdapter getSearchAdapter() {
        final ListAdapter listAdapter = this.searchList.getAdapter();
        return listAdapter instanceof HeaderViewListAdapter ?
                (ContactsSelectAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter() :
                (ContactsSelectAdapter) listAdapter;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_Left:
                        // With the search list showing, back returns to the tree list and leaves
                        // the keyword in place; otherwise it closes the dialog.
                        if (searchList.getVisibility() == View.VISIBLE) {
                            treeList.setVisibility(View.VISIBLE);
                            searchList.setVisibility(View.GONE);
                        } else
                            dismiss();
                        break;
                    case R.id.tv_Cannel:
                        ((ContactPickContract.Presenter) getPresenter()).getPickedContacts().clear();
                        ((ContactPickContract.Presenter) getPresenter()).getDisabledContacts().clear();
                        getTreeAdapter().notifyDataSetChanged();
                        getSearchAdapter().notifyDataSetChanged();
                        break;
                    case R.id.tv_Confirm:
                        confirmSelection();
                        break;
                }
            }
        };
    }

    private TextWatcher createSearchWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For each edit, a non-empty keyword such as "li" shows the search list if it is
                // hidden, clears earlier results, shows the progress bar and calls
                // searchContact("li"). An empty box just restores the tree list.
                final String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    treeList.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                } else {
                    if (searchList.getVisibility() != View.VISIBLE) {
                        treeList.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                    }

                    // Earlier results are dropped before the new search so they never appear under
                    // a different keyword.
                    getSearchAdapter().clearData();
                    loadingProgress.setVisibility(View.VISIBLE);
                    ((ContactPickContract.Presenter) getPresenter()).searchContact(keyword);
                }
            }
        };
    }
}
