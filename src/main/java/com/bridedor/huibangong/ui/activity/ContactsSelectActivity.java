/*
 * Lets the user pick contacts, or only departments, from a tree with an optional keyword search,
 * and returns the picks to the calling activity. The presenter from newPresenter holds the picked,
 * disabled and search-selected collections. Once the screen is first visible, both list adapters
 * are built from those collections. Typing in the search box swaps the tree list for the search
 * list and asks the presenter to search. The view contract exposes both adapters through
 * getTreeAdapter and getSearchAdapter. Confirm puts the presenter's collections into the result
 * intent and finishes.
 */
package com.bridedor.huibangong.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.ContactsSelectContract;
import com.bridedor.huibangong.presenter.ContactMultiPickerPresenter;
import com.bridedor.huibangong.ui.adapter.ContactTreeAdapter;
import com.bridedor.huibangong.ui.adapter.ContactsSelectAdapter;
import com.umeng.analytics.MobclickAgent;

public class ContactsSelectActivity extends BaseActivity implements ContactsSelectContract.ContactMultiPickerView {


    /**
     * True when the caller asked for departments only. It hides the search box and is passed to
     * the presenter's tree click listener.
     */
    private boolean onlyDepart;
    private ListView treeListView;
    private ListView searchListView;
    private EditText searchEditText;
    private ProgressBar progressBar;

    @Override
    protected Object createPresenter() {
        // The presenter is returned as Object, which is why every presenter call in this class
        // casts getPresenter() to the picker contract.
        return newPresenter();
    }

    /**
     * A separate factory, so a subclass can supply another picker presenter without overriding
     * createPresenter.
     */
    protected ContactsSelectContract.ContactMultiPickerContract newPresenter(){
        return new ContactMultiPickerPresenter(this);
    }


    @Override
    protected void initVariables() {
        // Defaults to false, so a caller that omits the extra gets the full picker with search.
        onlyDepart = getIntent().getBooleanExtra("INPUT_IS_ONLY_DEPART", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_contacts_select;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        ImageView leftIcon = (ImageView) findViewById(R.id.iv_Left);
        TextView cannelButton = (TextView) findViewById(R.id.tv_Cannel);
        TextView confirmButton = (TextView) findViewById(R.id.tv_Confirm);
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_SearchContact);
        searchEditText = (EditText) findViewById(R.id.et_SearchContact);

        // 加载进度条
        progressBar = (ProgressBar) findViewById(R.id.pb_LoadProgress);
        // 选人树结构
        treeListView = (ListView) findViewById(R.id.lv_ContactTreeList);
        // 选人搜索结果
        searchListView = (ListView) findViewById(R.id.lv_ContactSearchList);

        // One listener serves the back icon and the clear and confirm buttons, and tells them
        // apart by view id.
        View.OnClickListener clickListener = createClickListener();
        leftIcon.setOnClickListener(clickListener);
        cannelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        searchEditText.addTextChangedListener(createSearchWatcher());

        // 只选部门时隐藏搜索框
        if (onlyDepart) {
            searchLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onFirstVisible() {
        // The adapters are built here from the presenter's collections. Both the tree adapter and
        // the search adapter are given the same getPickedContacts() result.
        super.onFirstVisible();
        // 初始化树列表
        treeListView.setAdapter(new ContactTreeAdapter(
                mContext,
                ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).getPickedContacts(),
                ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).getDisabledContacts()));
        // 初始化搜索列表
        searchListView.setAdapter(new ContactsSelectAdapter(mContext,
                ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).getPickedContacts()));
        // 设置树列表点击事件
        treeListView.setOnItemClickListener(
                ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).createTreeClickListener(onlyDepart));
        // 设置搜索列表点击事件
        searchListView.setOnItemClickListener(
                ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).createSearchClickListener());

        // 显示加载提示进度
        showLoadingDialog(null);
        // 加载组树结构
        ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).loadContactTree();

    }

    @Override
    public synchronized boolean hideLoadingDialog() {
        // Any call that hides the loading dialog also hides the inline bar that afterTextChanged
        // shows for a search, so one call clears both indicators.
        progressBar.setVisibility(View.INVISIBLE);
        return super.hideLoadingDialog();
    }


    /**
     * 返回选人结果
     */
    private void returnSelection() {
        // The picked contacts go under output_selected_contacts and the presenter's
        // search-selected contacts under output_selected_departs. Both are read at the moment of
        // confirming.
        Intent intent = new Intent();
        intent.putExtra("output_selected_contacts",
                ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).getPickedContacts());
        intent.putExtra("output_selected_departs",
                ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).getSelectedSearchContacts());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public ContactTreeAdapter getTreeAdapter(){
        // A ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added, so the wrapper is unwrapped before the cast. If no adapter has been set yet, the
        // cast of null returns null.
        ListAdapter adapter = treeListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            return (ContactTreeAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        else
            return (ContactTreeAdapter) adapter;
    }

    @Override
    public ContactsSelectAdapter getSearchAdapter(){
        // Same unwrapping as getTreeAdapter, applied to the search list.
        ListAdapter adapter = searchListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            return (ContactsSelectAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        else
            return (ContactsSelectAdapter) adapter;
    }

    /**
     * 创建点击事件监听
     * @return 事件监听器
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 返回按钮
                    case R.id.iv_Left:
                        // 当前状态是搜索，返回树状
                        if (searchListView.getVisibility() == View.VISIBLE) {
                            treeListView.setVisibility(View.VISIBLE);
                            searchListView.setVisibility(View.GONE);
                        } else {
                            finish();
                        }
                        break;
                    // 清除按钮
                    case R.id.tv_Cannel:
                        ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).getPickedContacts().clear();
                        ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).getDisabledContacts().clear();
                        getTreeAdapter().notifyDataSetChanged();
                        getSearchAdapter().notifyDataSetChanged();
                        break;
                    // 确定按钮
                    case R.id.tv_Confirm:
                        returnSelection();
                        break;
                }
            }
        };
    }

    /**
     * 创建搜索框输入监听
     * @return 事件监听器
     */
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
                // Runs after every edit. Typing "ab" starts a search for "a" and then another for
                // "ab", and each search first empties the old results and shows the progress bar.
                // Deleting back to an empty box returns to the tree without searching.
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    // 无输入，隐藏搜索，展示树
                    treeListView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                } else {
                    // 搜索状态，隐藏树，展示搜索结果
                    if (searchListView.getVisibility() != View.VISIBLE) {
                        treeListView.setVisibility(View.GONE);
                        searchListView.setVisibility(View.VISIBLE);
                    }
                    // 清除上次搜索记录
                    getSearchAdapter().clearData();
                    // 显示搜索等待提示
                    progressBar.setVisibility(View.VISIBLE);
                    // 搜索
                    ((ContactsSelectContract.ContactMultiPickerContract) getPresenter()).searchContact(keyword);
                }
            }
        };
    }
}
