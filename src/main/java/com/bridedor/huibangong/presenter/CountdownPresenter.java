/*
 * Runs a short startup countdown and answers the view's questions from stored preferences and the
 * current network. The countdown ticks once a second on the main thread and tells the view it
 * finished on completion or on error; stopCountdown cancels it. getSavedType both reads and
 * overwrites the stored network type, so each call compares against the type stored by the
 * previous call.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.androidlib.util.AppUtils;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.FirstContract;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class CountdownPresenter extends BasePresenter<FirstContract.FirstView> implements FirstContract.FirstPresenter {

    private UserPreferences preferences;
    private Subscription subscription;
    private final int totalTicks = 2;
    private final int initialValue = 0;

    public CountdownPresenter(FirstContract.FirstView view) {
        super();
        this.attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    /**
     * 开始倒计时
     */
    @Override
    public void startCountdown() {
        // take(totalTicks) ends the stream after two ticks, about two seconds, which triggers
        // onCompleted. The subscription is kept so that stopCountdown can cancel it before then.
        subscription = Observable.interval(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(totalTicks).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onTick((Long) o);
            }

            @Override
            public void onCompleted() {
                // getView() is checked for null because the view may be gone by the time the timer
                // completes.
                if (getView() != null) {
                    getView().onCountdownFinished();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().onCountdownFinished();
                }
            }

            public void onTick(Long time) {

            }
        });
    }

    @Override
    public void stopCountdown() {
        if (subscription != null) {
            // Unsubscribing stops further ticks, so onCountdownFinished is not called. A null
            // subscription means startCountdown was never run.
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean isRemembered() {
        return preferences.isRemembered();
    }

    @Override
    public boolean isEnabled() {
        return preferences.isEnabled();
    }

    @Override
    public int getNetworkType() {
        return AppUtils.getNetworkType(getView().getContext());
    }

    @Override
    public int getSavedType() {
        // The type saved at the last start, or the current one when none is saved yet. The current
        // type is then saved, so the next start sees whether the network changed.
        int nowType = getNetworkType();
        int savedType = preferences.getSavedType(nowType);
        preferences.setSavedType(nowType);
        return savedType;
    }
}
