/*
 * Supplies a two-tab pager built once in the constructor, with a DynamicReadFragment first and a
 * CompanyDynamicFragment second, both created from the same type value. Each tab's label is the
 * titles entry at the same index.
 */
package com.bridedor.huibangong.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridedor.huibangong.ui.fragment.CompanyDynamicFragment;
import com.bridedor.huibangong.ui.fragment.DynamicReadFragment;

import java.util.ArrayList;
import java.util.List;

public class ReadStatePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles = {"未读", "已读"};
    private int type;
    private Context context;

    public ReadStatePagerAdapter(FragmentManager fm, int type, Context context) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.context = context;
        this.type = type;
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
        // Only the first fragment receives the context. The second takes type alone.
        fragments.add(DynamicReadFragment.newInstance(type, context));
        fragments.add(CompanyDynamicFragment.newInstance(type));
    }
}
