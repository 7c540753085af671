/*
 * Shows company dynamics of one type in two pages, unread and read, with radio tabs in the title
 * bar in place of a title. The type comes from the intent and is passed to ReadStatePagerAdapter.
 * Two listeners keep the pager and the tabs in step: checking a tab moves the pager, and selecting
 * a page checks the matching tab.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.model.dictionary.CompanyDynamicTypeCode;
import com.bridedor.huibangong.ui.adapter.ReadStatePagerAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 公司动态界面
 */

public class CompanyDynamicActivity extends BaseActivity{

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton unreadTab;
    private RadioButton readTab;
    private Context context;
    /**
     * Defaults to the code of CompanyDynamicTypeCode.COMPANY_NOTICE when the intent has no
     * input_dynamic_type extra.
     */
    private int dynamicType;

    @Override
    protected Object createPresenter() {
        return null;
    }


    @Override
    protected void initVariables() {
        dynamicType = getIntent().getIntExtra("input_dynamic_type",
                CompanyDynamicTypeCode.COMPANY_NOTICE.getCode());
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_with_title_and_frags2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // setupTitleBar runs first because it sets unreadTab and readTab, which the page listener
        // below uses.
        setupTitleBar();
        // The activity itself is kept as the context and handed to the adapter.
        context = this;

        viewPager = (ViewPager) findViewFromLayout(R.id.vp_FragmentContainer);

        final ReadStatePagerAdapter readStatePagerAdapter = new ReadStatePagerAdapter(getSupportFragmentManager(), dynamicType, context);
        viewPager.setAdapter(readStatePagerAdapter);

        // With an offscreen limit equal to the page count, both pages stay alive once created.
        viewPager.setOffscreenPageLimit(readStatePagerAdapter.getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 map to tabs; any other position leaves the tabs
                // unchanged. Checking a tab fires RadioCheckedListener, which moves the pager to
                // the page already shown.
                if (position == 0) {
                    unreadTab.setChecked(true);
                } else if (position == 1) {
                    readTab.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
        tabGroup = (RadioGroup) titleBar.findViewById(R.id.rg_common);
        unreadTab = (RadioButton) titleBar.findViewById(R.id.rb_unread);
        readTab = (RadioButton) titleBar.findViewById(R.id.rb_read);

        tabGroup.setOnCheckedChangeListener(new RadioCheckedListener());

        ImageView leftImage = (ImageView) titleBar.findViewById(R.id.iv_Left);

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * An inner class so it can reach viewPager; rb_unread goes to page 0 and rb_read to page 1,
     * and any other id is ignored.
     */
    class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_unread:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.rb_read:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    }
}
