/*
 * Supplies a two-page approval detail pager built once in the constructor. Page 0 is an
 * UndoApprovalAdviseFragment and page 1 is a CommonListFragment, and both are made from the same
 * step, flow and message ids. Each tab's label is the titles entry at the same index, so titles
 * and fragments must keep the same length and order.
 */
package com.bridedor.huibangong.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridedor.huibangong.ui.fragment.CommonListFragment;
import com.bridedor.huibangong.ui.fragment.UndoApprovalAdviseFragment;

import java.util.ArrayList;
import java.util.List;

public class ApprovalDetailPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles = {"审批意见", "审批日志"};
    private String messageId;

    private String flowId;
    private String stepId;
    private String stepName;
    private String titleName;

    public ApprovalDetailPagerAdapter(FragmentManager fm, String titleName,
                                      String stepId, String flowId, String messageId, String stepName) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.stepId = stepId;
        this.messageId = messageId;
        this.stepName = stepName;
        this.titleName = titleName;
        this.flowId = flowId;
        // initFragments reads the fields, so it must run after they are assigned. The two
        // fragments are created once and returned from the list on every getItem call.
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
        // Only the first page receives titleName and stepName. The second page gets just the three
        // ids.
        fragments.add(UndoApprovalAdviseFragment.newInstance(titleName, stepId, flowId, messageId, stepName));
        fragments.add(CommonListFragment.newInstance(stepId, flowId, messageId));
    }
}
