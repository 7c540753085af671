package com.bridedor.huibangong.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridedor.huibangong.ui.fragment.CommonListFragment;
import com.bridedor.huibangong.ui.fragment.UndoApprovalAdviseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail pager with two tabs, each built from the IDs given to the constructor. titles[i] labels
 * fragments[i].
 */
public class ApprovalDetailPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles = {"审批意见", "审批日志"};
    private String recordId;

    private String instanceId;
    private String approvalId;
    private String userId;
    private String flowId;

    public ApprovalDetailPagerAdapter(FragmentManager fm, String flowId,
                                      String approvalId, String instanceId, String recordId, String userId) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.approvalId = approvalId;
        this.recordId = recordId;
        this.userId = userId;
        this.flowId = flowId;
        this.instanceId = instanceId;
        // Must run after the field assignments above. Called earlier, every ID handed to the
        // fragments would still be null.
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
        fragments.add(UndoApprovalAdviseFragment.newInstance(flowId, approvalId, instanceId, recordId, userId));
        fragments.add(CommonListFragment.newInstance(approvalId, instanceId, recordId));
    }
}
