/*
 * Sends a notice's new read status to the server with the stored token, and gives the view the
 * stored server URL.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.BannerDetailContract;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;

public class NoticeStatusPresenter extends BasePresenter<BannerDetailContract.NoticeDetailView>
        implements BannerDetailContract.NoticeDetailPresenter {
    private final int pageSize;
    private UserPreferences preferences;

    public NoticeStatusPresenter(BannerDetailContract.NoticeDetailView view) {
        super();
        pageSize = 10;
        super.attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    /**
     * The service call takes the notice id before the status, the reverse of this method's
     * parameter order.
     */
    @Override
    public void updateStatus(String noticeStatus, String noticeId) {
        mServerApi.updateNoticeStatus(preferences.getToken(), noticeId, noticeStatus)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((StatusBean) t);
                    }

                    // Only the base observer's handling runs on success; this presenter sends the
                    // view no callback.
                    public void handleSuccess(StatusBean noticeReadStatusBean) {
                        super.onSuccess(noticeReadStatusBean);
                    }
                });
    }

    @Override
    public String getServerUrl() {
        return preferences.getServerUrl();
    }
}
