/*
 * Provides a ViewPager with the main tab fragments in a fixed order: messages, home, address book,
 * mine. createFragments runs once from the constructor. For each tab it reuses a fragment the
 * FragmentManager already holds under that tab's tag and creates a new one otherwise. getItem then
 * only returns entries from that list, and getCount stays four.
 */
package com.bridedor.huibangong.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridedor.huibangong.ui.fragment.AddressBookFragment;
import com.bridedor.huibangong.ui.fragment.HomeFragment;
import com.bridedor.huibangong.ui.fragment.MessageFragment;
import com.bridedor.huibangong.ui.fragment.MineFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    // fragment的tag名称
    private final String msgTag = "fragment_tag_msg";
    private final String homeTag = "fragment_tag_home";
    private final String addressTag = "fragment_tag_address";
    private final String mineTag = "fragment_tag_mine";

    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<Fragment>();
        fragmentManager = fm;

        createFragments();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    private void createFragments() {
        // 获取可能已创建的fragment
        Fragment msgFragment = fragmentManager.findFragmentByTag(msgTag);
        // When the manager already holds a fragment under this tag, it is reused instead of a
        // second instance being created.
        if (msgFragment == null) {
            msgFragment = new MessageFragment();
        }

        Fragment homeFragment = fragmentManager.findFragmentByTag(homeTag);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }

        Fragment addressFragment = fragmentManager.findFragmentByTag(addressTag);
        if (addressFragment == null) {
            addressFragment = new AddressBookFragment();
        }

        Fragment mineFragment = fragmentManager.findFragmentByTag(mineTag);
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }

        // The index here is the tab position, so getItem(1) returns the home fragment.
        fragments.add(0, msgFragment);
        fragments.add(1, homeFragment);
        fragments.add(2, addressFragment);
        fragments.add(3, mineFragment);
    }
}
