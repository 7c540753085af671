/*
 * Connects RxJava request callbacks to a BaseView. onNext forwards to onSuccess, and onError turns
 * the exception into a code and a user-facing message for onWrong. Subclasses override onSuccess
 * and onWrong, and the base versions of those and onCompleted hide the loading dialog.
 */
package com.bridedor.huibangong.base;

import android.text.TextUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

import com.bridedor.androidlib.util.AppUtils;

public abstract class BaseObjectObserver<T> implements Observer<T> {

    private final static String CLASS_NAME = "BaseObjectObserver";

    private BaseView mBaseView;

    public BaseObjectObserver(BaseView baseView) {
        mBaseView = baseView;
    }


    @Override
    public void onCompleted() {
        mBaseView.hideLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // 连接类错误根据当前网络状态提示用户
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            // Connection, unknown-host and timeout failures get one of two messages, chosen by
            // whether the device reports a network; with no network the second is used, with code
            // 0.
            if (AppUtils.isNetworkConnected(mBaseView.getContext())) {
                onWrong(0, "网络连接异常，请重试");
            } else {
                onWrong(0, "当前网络不可用，请检查您的网络设置");
            }
        } else if (e instanceof NullPointerException) {
            onWrong(0, "数据异常，请稍后重试");
        } else if (e instanceof HttpException) {
            // Only HTTP errors pass a real code, the response status such as 500; every other
            // branch passes 0.
            onWrong(((HttpException) e).code(), "服务器异常，请稍后重试");
        } else {
            onWrong(0, "请求失败，请稍后重试");
        }
    }

    @Override
    public void onNext(T baseDto) {
        onSuccess(baseDto);
    }


    public void onWrong(int errno, String errmsg) {
        mBaseView.hideLoadingDialog();
        // A null or empty message still hides the dialog but shows no toast.
        if (!TextUtils.isEmpty(errmsg)) {
            mBaseView.showToast(errmsg);
        }
    }

    //正常结果
    public void onSuccess(T baseDto) {
        mBaseView.hideLoadingDialog();
    }
}
