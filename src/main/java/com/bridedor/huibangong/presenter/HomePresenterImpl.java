/*
 * Fills the home screen in a chain of requests. First the banners load and a BannerPagerAdapter is
 * set on the view. After that, the first five company-news notices are requested. Each notice's
 * content is then fetched into that adapter at the notice's position. This order keeps the adapter
 * in place before setContent runs. The content requests run side by side and may finish in any
 * order. Each one writes to its own index. Function codes come straight from preferences.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.HomeContract;
import com.bridedor.huibangong.model.bean.BannerBean;
import com.bridedor.huibangong.model.bean.BannerInfoBean;
import com.bridedor.huibangong.model.bean.NoticeListBean;
import com.bridedor.huibangong.model.dictionary.CompanyDynamicTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.adapter.BannerPagerAdapter;
import com.bridedor.huibangong.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HomePresenterImpl extends BasePresenter<HomeContract.HomeView> implements HomeContract.HomePresenter {
    /**
     * Supplies the user id for the notice list and the stored function codes.
     */
    private UserPreferences preferences;

    public HomePresenterImpl(HomeContract.HomeView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadBanners() {
        // The reply is cast to BannerBean.
        mServerApi.getBanners("").subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSuccess(Object o) {
                handleBanners((BannerBean) o);
            }

            public void handleBanners(BannerBean result){
                // Base success handling runs before the banners are shown.
                super.onSuccess(result);

                showBanners(result.imgList);
            }
        });
    }
    /**
     * Called only from showBanners. Uses the same argument order as DynamicListPresenter: read
     * flag 0, page size 5, page 1.
     */
    public void loadNoticeList() {
        mServerApi.getNoticeList(preferences.getUserId(), CompanyDynamicTypeCode.COMPANY_NEWS.getCode(), 0, 5,
                1)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        handleNoticeList((NoticeListBean) o);
                    }

                    @Override
                    public void onWrong(int code, String msg) {

                        // Only hands the error to the base observer. The banners stay as they are
                        // and no content loads.
                        super.onWrong(code, msg);
                    }

                    public void handleNoticeList(NoticeListBean result){
                        super.onSuccess(result);
                        // Any status other than 1 shows the dialog and starts no content requests.
                        if (result.status != 1) {
                            getView().showWarningDialog("获取数据失败，请稍后重试");
                        } else {

                            List<NoticeListBean.PageBeanBean> pageBeanBeans = result.pageBean;

                            List<String> commonId = new ArrayList<>();
                            // Keeps the notices' order, so a notice's position here becomes its
                            // index in the banner adapter.
                            for(NoticeListBean.PageBeanBean pageBeanBean : pageBeanBeans){
                                commonId.add(pageBeanBean.commonid);
                            }

                            // An empty list sends no content requests.
                            if (commonId.size() > 0) {
                                loadNoticeContents(commonId);
                            }
                        }
                    }
                    });
    }

    @Override
    public Set<String> getFunctionCodes() {
        // Returns the set from preferences as it is.
        return preferences.getFunctionCodes();
    }

    private void showBanners(final List<BannerBean.ImgListBean> banners) {
        // With no banners, no adapter is set and the notice list is never requested.
        if(banners != null && banners.size() >0) {
            // Logs the first banner's title, id and image.
            LogUtils.logInfo(banners.get(0).title+",,"+banners.get(0).mainid+",,"+banners.get(0).img);
            final BannerPagerAdapter adapter = new BannerPagerAdapter(getView().getContext(), banners);
            getView().setBannerAdapter(adapter);

            // Requested only after setBannerAdapter, because the content callbacks write into
            // getBannerAdapter().
            loadNoticeList();
        }
    }
    private void loadNoticeContents(List<String> commonIds) {

        for(int i = 0; i < commonIds.size(); i ++) {

            // Final copy of i for the callback. For example, the reply for the second id goes to
            // index 1.
            final int index = i;
            mServerApi.getContent(commonIds.get(i)).subscribe(new BaseObjectObserver(getView()) {
                @Override
                public void onSuccess(Object bannerInfo) {
                    handleContent((BannerInfoBean.ContentBean) bannerInfo);
                }

                @Override
                public void onError(Throwable e1) {

                    // Forwards to the base observer. That banner slot keeps its old content.
                    super.onError(e1);
                }

                public void handleContent(BannerInfoBean.ContentBean result) {
                    super.onSuccess(result);

                    // Only status "1" fills the slot. Any other status leaves it unchanged.
                    if (result.status.equals("1")) {

                        getView().getBannerAdapter().setContent(result, index);
                    }
                }
            });
        }
    }
    }
