/*
 * Hosts a contact tree fragment and a contact search fragment in one container. It switches
 * between them by hiding one and showing the other, not by replacing them. Both fragments are
 * created with the same selectEnable flag from the intent. The title bar's right icon opens
 * search, showTreeFragment is public for switching back, and setSelectedUser returns the chosen
 * user to the caller. The activity has no presenter.
 */
package com.bridedor.huibangong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.ui.fragment.ContactListFragment;
import com.bridedor.huibangong.ui.fragment.ContactSearchFragment;
import com.umeng.analytics.MobclickAgent;

public class ContactsTreeActivity extends BaseActivity {
    /**
     * Read from input_select_enable with a default of false, and passed unchanged to both
     * fragments.
     */
    private boolean selectEnable;
    private FrameLayout container;
    // 列表框架容器
    private ContactListFragment treeFragment;
    // 搜索框架容器
    private ContactSearchFragment searchFragment;
    /**
     * Set in initVariables from the base class. initFragments, called from initViews, needs it to
     * be set first.
     */
    private FragmentManager fragmentManager;

    @Override
    protected Object createPresenter() {
        // No presenter: the fragments do the work, and this activity only hosts and switches them.
        return null;
    }

    @Override
    protected void initVariables() {
        fragmentManager = getViewFragmentManager();
        selectEnable = getIntent().getBooleanExtra("input_select_enable", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // 初始化标题栏
        initTitleBar();

        container = (FrameLayout) findViewFromLayout(R.id.fl_Container);
        // 初始化 fragment
        initFragments();
    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        ((TextView) titleBar.findViewById(R.id.tv_TitleName)).setText("");
        titleBar.findViewById(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right icon becomes the search button, with its own drawable.
        ImageView rightIcon = (ImageView) titleBar.findViewById(R.id.iv_Right);
        rightIcon.setImageResource(R.drawable.ic_contact_tree_search);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchFragment();
            }
        });
    }



    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    /**
     * Public so code outside this class can report the chosen user. The id and name go back under
     * output_user_id and output_user_name with RESULT_OK, and the screen closes.
     */
    public void setSelectedUser(String userId, String userName) {
        Intent intent = new Intent();
        intent.putExtra("output_user_id", userId);
        intent.putExtra("output_user_name", userName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 初始化 fragment
     */
    private void initFragments() {
        // A recreated activity gets both fragments back from the fragment manager, with the one
        // that was hidden still hidden; only the shown one's hint is set again.
        treeFragment = (ContactListFragment) fragmentManager.findFragmentByTag(ContactListFragment.class.getSimpleName());
        searchFragment = (ContactSearchFragment) fragmentManager.findFragmentByTag(ContactSearchFragment.class.getSimpleName());
        // Both fragments must be found for reuse. If either one is missing, new instances of both
        // are created and added below.
        if (treeFragment != null && searchFragment != null) {
            (treeFragment.isHidden() ? searchFragment : treeFragment).setUserVisibleHint(true);
            return;
        }

        treeFragment = ContactListFragment.newInstance(selectEnable);
        searchFragment = ContactSearchFragment.newInstance(selectEnable);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tags are the class simple names, matching the findFragmentByTag lookups above, so a
        // recreated activity can find these fragments again. Search is added and hidden, leaving
        // the tree as the visible fragment.
        transaction.add(R.id.fl_Container, searchFragment, searchFragment.getClass().getSimpleName());
        transaction.add(R.id.fl_Container, treeFragment, treeFragment.getClass().getSimpleName());
        transaction.hide(searchFragment);
        transaction.show(treeFragment);
        transaction.commit();

        // Here and in both switch methods, only the fragment being shown has its hint set to true.
        // The hidden fragment's hint is left unchanged.
        treeFragment.setUserVisibleHint(true);
    }

    /**
     * 显示搜索 fragment
     */
    private void showSearchFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(treeFragment);
        transaction.show(searchFragment);
        transaction.commit();

        searchFragment.setUserVisibleHint(true);
    }

    /**
     * 显示树 fragment
     */
    public void showTreeFragment() {
        // Mirror of showSearchFragment. It is public so that code outside this class can leave
        // search.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(searchFragment);
        transaction.show(treeFragment);
        transaction.commit();

        treeFragment.setUserVisibleHint(true);
    }
}
