/*
 * Hosts the approval list pages in a ViewPager filled by ApprovalPagerAdapter and linked to a
 * TabLayout, under a title bar whose back arrow closes the screen. It uses no presenter, so
 * createPresenter returns null.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.ui.adapter.ApprovalPagerAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 审批列表主界面
 */
public class AllApprovalListActivity extends BaseActivity {
    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_with_title_and_frags;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupTitleBar();

        ViewPager viewPager = (ViewPager) findViewFromLayout(R.id.vp_FragmentContainer);
        TabLayout guide = (TabLayout) findViewFromLayout(R.id.tl_FragmentsGuide);

        // The adapter is given the support fragment manager, so its pages are fragments owned by
        // this activity.
        ApprovalPagerAdapter adapter = new ApprovalPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tabs are taken from the pager's adapter, which is set on the line above.
        guide.setupWithViewPager(viewPager);
        // With an offscreen limit equal to the page count, every page stays alive once it has been
        // created, so switching tabs does not rebuild pages.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    private void setupTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleText = (TextView) titleBar.findViewById(R.id.tv_TitleName);

        ImageView leftImage = (ImageView) titleBar.findViewById(R.id.iv_Left);
        titleText.setText("审批");

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
