/*
 * Searches contacts as the user types, lists the matching names, then returns the chosen contact
 * or opens that user's profile. Each text change shows the progress bar and calls the presenter's
 * searchContacts. Results arrive through showSearchResult, and hideLoadingDialog hides the bar.
 * The presenter also supplies the row click listener, attached in lazyLoad, and onContactSelected
 * receives a picked contact. The fragment can sit inside ContactPickerFragment or
 * ContactsTreeActivity, and both cancel and selection are forwarded to whichever of those hosts is
 * present.
 */
package com.bridedor.huibangong.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.ContactSearchContract;
import com.bridedor.huibangong.model.bean.ContactSearchListBean;
import com.bridedor.huibangong.presenter.ContactSearchPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.activity.ContactsTreeActivity;
import com.bridedor.huibangong.ui.dialog.ContactPickerFragment;
import com.bridedor.huibangong.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 联系人查询界面
 */
public class ContactSearchFragment extends BaseFragment implements ContactSearchContract.ContactSearchView {

    /**
     * 查询文本框
     */
    private EditText searchEdit;

    /**
     * 查询进度条
     */
    private ProgressBar progressBar;

    /**
     * 搜索结果列表
     */
    private ListView resultList;

    /**
     * 当前界面是否允许用户选择
     */
    private boolean selectEnable;

    @Override
    protected ContactSearchContract.ContactSearchContractPresenter createPresenter() {
        return new ContactSearchPresenter(this);
    }

    public static ContactSearchFragment newInstance(boolean selectEnable) {
        ContactSearchFragment fragment = new ContactSearchFragment();
        Bundle args = new Bundle();
        // Stored under the key that initListeners reads back into selectEnable.
        args.putBoolean("input_select_enable", selectEnable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initVariables() {
        // Starts the analytics session; it is paired with MobclickAgent.onPause in onPaused.
        MobclickAgent.onResume(this.getContext());
    }

    @Override
    protected void onPaused() {
        MobclickAgent.onPause(this.getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_search_contact;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Read here; onContactSelected depends on it.
        selectEnable = getArguments().getBoolean("input_select_enable");
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        searchEdit = findViewFromView(view, R.id.et_SearchContact);
        progressBar = findViewFromView(view, R.id.pb_LoadProgress);
        TextView cancelBtn = findViewFromView(view, R.id.tv_Cannel);
        // Every edit triggers a search through this text watcher.
        searchEdit.addTextChangedListener(createSearchWatcher());

        cancelBtn.setTextColor(getResources().getColor(R.color.textDefaultWhite));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two host checks are independent: a parent ContactPickerFragment and a
                // ContactsTreeActivity are each told to show the tree, and with neither host the
                // tap does nothing.
                Fragment fragment = getParentFragment();
                if (fragment != null && fragment instanceof ContactPickerFragment) {
                    ContactPickerFragment pickerFrag = (ContactPickerFragment) fragment;
                    pickerFrag.showTreeFragment();
                }

                FragmentActivity activity = getActivity();
                if (activity instanceof ContactsTreeActivity) {
                    ContactsTreeActivity treeActivity = (ContactsTreeActivity) activity;
                    treeActivity.showTreeFragment();
                }

            }
        });

        initResultList(view);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Makes the box focusable, but does not itself request focus or show the keyboard. Row
        // clicks are wired only here, so result taps do nothing until lazyLoad has run.
        searchEdit.setFocusable(true);
        resultList.setOnItemClickListener(((ContactSearchContract.ContactSearchContractPresenter) getPresenter()).getOnItemClickListener());
    }

    @Override
    public void showSearchResult(List<String> result, ContactSearchListBean contactsInfo) {
        // A new ArrayAdapter replaces the old one on every result, so the list shows only the
        // latest search; contactsInfo is not used here.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, result);
        resultList.setAdapter(adapter);
    }

    @Override
    public boolean hideLoadingDialog() {

        // The bar is hidden before the base class is asked, so it disappears whether or not a
        // dialog was showing.
        progressBar.setVisibility(View.GONE);
        return super.hideLoadingDialog();
    }

    @Override
    public void onContactSelected(String userId, String userName) {
        LogUtils.logInfo("ContractsSearchFrag-----selectedNode");
        // selectEnable is false unless newInstance was passed true.
        if (selectEnable) {
            //1.如果当前允许用户选择，则跳转到TreeFragment，并将数据带回
            Fragment fragment = getParentFragment();
            // As with cancel, each host is checked on its own; outside both hosts, a selection
            // made with selectEnable true has no effect.
            if (fragment != null && fragment instanceof ContactPickerFragment) {
                ContactPickerFragment pickerFrag = (ContactPickerFragment) fragment;
                pickerFrag.deliverResult(userId, userName);
            }


            FragmentActivity activity = getActivity();
            if (activity instanceof ContactsTreeActivity) {
                ContactsTreeActivity treeActivity = (ContactsTreeActivity) activity;
                treeActivity.setSelectedUser(userId, userName);
            }


        } else {
            //2.如果当前不允许用户选择，则跳转到用户详情界面

            ActivityNavigator.startUserInfoActivity(mActivity, userId);
        }
    }

    private void initResultList(View root) {
        resultList = findViewFromView(root, R.id.lv_ContentList);
        resultList.setVisibility(View.VISIBLE);
    }

    private TextWatcher createSearchWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each change, including clearing the box, sends the full text as a new search, and
            // the next showSearchResult replaces the earlier results.
            @Override
            public void afterTextChanged(Editable s) {

                //1.监听关键字
                String keyword = s.toString();

                //2.开启搜索进度条
                progressBar.setVisibility(View.VISIBLE);

                //3.通过presenter进行搜索
                ((ContactSearchContract.ContactSearchContractPresenter) getPresenter()).searchContacts(keyword);

            }
        };
    }


}
