/*
 * Base presenter holding the attached view and a server API. attachView stores the view, reads the
 * server URL from UserPreferences, writes it back, and builds the API from it; an empty URL leaves
 * mServerApi unset. The API is wrapped in a dynamic proxy so that every method returning an
 * Observable is already subscribed on the io scheduler, bound to the view's lifecycle and observed
 * on the main thread. detachView does nothing, so getView keeps returning the last attached view.
 */
package com.bridedor.huibangong.base;

import android.text.TextUtils;

import com.bridedor.huibangong.http.IServerApi;
import com.bridedor.huibangong.http.RetrofitUtils;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import rx.Observable;

public class BasePresenter<T extends BaseView> {

    private T mView;

    protected IServerApi mServerApi;

    protected void createServerApi(String url){
        if (!TextUtils.isEmpty(url)) {
            // Each attachView builds a new Retrofit API and proxy, replacing the previous one.
            mServerApi = new ApiProxyHandler().createProxy(RetrofitUtils.createHttpApi(IServerApi.class,url));
        }
    }

    public void attachView(T mvpView) {
        mView = mvpView;
        UserPreferences preferences = UserPreferences.getInstance(mView.getContext());
        // The stored URL is written back unchanged before use.
        preferences.setServerUrl(preferences.getServerUrl());
        createServerApi(preferences.getServerUrl());
    }

    public void detachView() {
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public T getView() {
        return mView;
    }

    /**
     * The string "null" marks a failed upload: nothing is sent without its files, the loading
     * dialog closes and the user is told.
     */
    protected boolean uploadFailed(String fileIds) {
        // The check compares against the literal text "null", not a null reference; a null fileIds
        // would throw here.
        if (fileIds.equals("null")) {
            getView().hideLoadingDialog();
            getView().showToast("上传附件失败");
        }
        return fileIds.equals("null");
    }

    public void checkViewAttached() {
        // Throws if attachView has never been called, since mView is never cleared.
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }


    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }

    private class ApiProxyHandler implements InvocationHandler {

        private IServerApi target; // 操作的对象

        // 创建代理
        public IServerApi createProxy(IServerApi target) {
            this.target = target;
            // The proxy implements every interface of the Retrofit object and is cast back to
            // IServerApi.
            return (IServerApi) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                    target.getClass().getInterfaces(), this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The real call runs first. Results that are not Observable are returned unchanged.
            Object result = method.invoke(target, args);

            if (result != null && result instanceof Observable) {
                Observable observable = (Observable) result;
                // getView() is read when each call is made, so the stream is bound to whichever
                // view is attached at that moment.
                result = observable.subscribeOn(rx.schedulers.Schedulers.io())
                        .compose(getView().bindRxRecycleEvent())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            }

            return result;
        }

    }

}
