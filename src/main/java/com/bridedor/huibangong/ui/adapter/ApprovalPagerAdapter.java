/*
 * Provides a two-tab pager whose pages are both ApprovalListFragment instances, created once in
 * the constructor with arguments 1 and 2. Each tab's label is the titles entry at the same index.
 */
package com.bridedor.huibangong.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridedor.huibangong.ui.fragment.ApprovalListFragment;

import java.util.ArrayList;
import java.util.List;

public class ApprovalPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles = {"待审批","已审批"};
    public ApprovalPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        initFragments();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    private void initFragments() {
        // Order matters here: the fragment made with 1 sits at position 0 and gets the first
        // title, and the one made with 2 gets the second.
        fragments.add(ApprovalListFragment.newInstance(1));
        fragments.add(ApprovalListFragment.newInstance(2));
    }
}
