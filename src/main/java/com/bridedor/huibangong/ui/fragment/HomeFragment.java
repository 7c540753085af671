/*
 * Builds the home tab: a title bar, a banner pager that switches pages on its own with a
 * radio-group indicator, and a four-column grid of function entries. The grid adapter is rebuilt
 * from the presenter's current function codes on lazyLoad and again when a result for request code
 * 10001 comes back. Banner loading is started through the presenter. The banner adapter is
 * installed only through setBannerAdapter, which also starts the automatic switching.
 */
package com.bridedor.huibangong.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridedor.androidlib.views.AutoSwitchViewPager;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.HomeContract.HomePresenter;
import com.bridedor.huibangong.contract.HomeContract.HomeView;
import com.bridedor.huibangong.presenter.HomePresenterImpl;
import com.bridedor.huibangong.ui.adapter.BannerPagerAdapter;
import com.bridedor.huibangong.ui.adapter.HomeFunctionAdapter2;
import com.umeng.analytics.MobclickAgent;

public class HomeFragment extends BaseFragment implements HomeView {

    private RecyclerView          functionList;
    private RadioGroup            indicatorGroup;
    private AutoSwitchViewPager   bannerPager;

    @Override
    protected void initVariables() { MobclickAgent.onResume(getContext());}
    @Override
    protected void onPaused() {MobclickAgent.onPause(getContext()); }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initTitleBar(view);
        functionList = findViewFromView(view, R.id.rv_FunctionList);
        bannerPager = findViewFromView(view, R.id.vp_Banner);
        indicatorGroup = findViewFromView(view, R.id.rg_Splash);

        // Four columns, so for example ten function codes fill rows of 4, 4 and 2.
        functionList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
    }

    private void initTitleBar(View view) {
        LinearLayout titleBar = findViewFromView(view, R.id.rl_Title);    // 设置TitleBar
        ((TextView)titleBar.findViewById(R.id.tv_TitleName)).setText("慧办公");
        // INVISIBLE rather than GONE keeps the icon's space, so the title keeps its place in the
        // bar.
        titleBar.findViewById(R.id.iv_Left).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        ((HomePresenter)getPresenter()).loadBanners();
        refreshFunctionList();
    }

    @Override
    public void setBannerAdapter(BannerPagerAdapter bannerAdapter) {
        // The indicator group is passed in with the adapter so the pager can drive it as pages
        // change.
        bannerPager.setAdapter(bannerAdapter, indicatorGroup);
        // The interval is in milliseconds: 3000L switches pages every 3 seconds.
        bannerPager.startAutoSwitch(3000L);    // 自动轮播
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 10001 triggers a rebuild; the result code and the data are not
            // checked, and other codes are ignored.
            case 10001:
                refreshFunctionList();
                break;
        }
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenterImpl(this);
    }

    private void refreshFunctionList() {
        // A new adapter is created on each call instead of updating the old one, so whatever codes
        // the presenter returns now replace the grid completely.
        functionList.setAdapter(new HomeFunctionAdapter2(getActivity(), this, ((HomePresenter)getPresenter()).getFunctionCodes()));
    }

    @Override
    public BannerPagerAdapter getBannerAdapter() {
        return (BannerPagerAdapter) bannerPager.getAdapter();
    }
}
