/*
 * Pairs a home view that sets and returns its banner adapter with a presenter that loads banners
 * and returns function codes as a set.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.ui.adapter.BannerPagerAdapter;

import java.util.Set;

public interface HomeContract {

    interface HomeView extends BaseView {

        void setBannerAdapter(BannerPagerAdapter displayViews);

        BannerPagerAdapter getBannerAdapter();
    }

    interface HomePresenter {

        void loadBanners();

        Set<String> getFunctionCodes();

    }

}
