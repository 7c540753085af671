/*
 * Base fragment that ties its presenter to the view lifecycle: attach in onViewCreated, detach and
 * drop it in onDestroyView, with Rx calls bound to DESTROY_VIEW. User feedback (toasts, loading
 * and warning dialogs) and the fragment manager are delegated to the host, which must be a
 * BaseActivity.
 */
package com.bridedor.huibangong.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;

public abstract class BaseFragment<T> extends com.bridedor.androidlib.base.BaseFragment implements BaseView {

    /*** Presenter 对象 */
    private T mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createPresenter supplies the presenter, and it is called on every view creation.
        mPresenter = createPresenter();
        if (mPresenter != null && mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).attachView(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity's loading dialog is hidden so it does not stay up after this fragment's
        // view is gone.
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
        // Also reached from onDestroyView, so it returns false when there is no host activity; the
        // other delegates assume a host.
        return getBaseActivity() != null && getBaseActivity().hideLoadingDialog();
    }

    @Override
    public void showToast(String msg) { getBaseActivity().showToast(msg); }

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
        // Requests end when the view is destroyed, even if the fragment itself is kept.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * 获取 Presenter 对象
     */
    protected T getPresenter() {
        return mPresenter;
    }

    /**
     * 创建 并且返回
     */
    protected abstract T createPresenter();

}
