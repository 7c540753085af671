/*
 * Base dialog fragment whose presenter lives as long as the fragment's view: it is created and
 * attached in onViewCreated, detached in onDestroyView, and Rx calls are bound to DESTROY_VIEW.
 * Toasts, loading and warning dialogs and the fragment manager all come from the host activity
 * through getBaseActivity, so the host must be a BaseActivity. onViewInflated gives the dialog
 * window a transparent background and the inflated root view's size.
 */
package com.bridedor.huibangong.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;

public abstract class BaseDialogFragment<T> extends com.bridedor.androidlib.base.BaseDialogFragment implements BaseView {

    /*** Presenter 对象 */
    private T mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created each time the view is created.
        mPresenter = createPresenter();
        if (mPresenter != null && mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog belongs to the host activity; hiding it here keeps one started from
        // this dialog from outliving its view.
        hideLoadingDialog();
        if (mPresenter != null && mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).detachView();
            mPresenter = null;
        }
    }

    @Override
    public Activity getContext() { return getActivity(); }

    public void showLoadingDialog(String msg) {
        getBaseActivity().showLoadingDialog(msg);
    }

    @Override
    public boolean hideLoadingDialog() {
        return getBaseActivity().hideLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        getBaseActivity().showToast(msg);
    }

    @Override
    public void showWarningDialog(String msg) {
        getBaseActivity().showWarningDialog(msg);
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getBaseActivity().getViewFragmentManager();
    }

    @Override
    public LifecycleTransformer bindRxRecycleEvent() {
        // Streams end at DESTROY_VIEW, the same point where the presenter is detached.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    protected BaseActivity getBaseActivity() {
        // The cast throws ClassCastException when the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    /**
     * 获取 Presenter 对象
     */
    protected T getPresenter() {
        return mPresenter;
    }

    /**
     * 创建 具体实例的 Presenter
     */
    protected abstract T createPresenter();


    @Override
    protected void onViewInflated(View inflateView) {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The root view's layout params, which may be MATCH_PARENT or WRAP_CONTENT, become the
        // window size.
        window.setLayout(inflateView.getLayoutParams().width, inflateView.getLayoutParams().height);
    }
}
