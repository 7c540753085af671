/*
 * Base dialog fragment that inflates a title-less layout, hands the view to initViews, and runs
 * lazyLoad once the activity is created and the dialog has become visible. Visibility comes from
 * setUserVisibleHint, which show calls with true. After the first resume, resume and pause map to
 * onVisible and onInvisible. Subclasses fill in the empty hooks.
 */
package com.bridedor.androidlib.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * DialogFragment基类
 */

public abstract class BaseDialogFragment extends com.trello.rxlifecycle.components.support.RxDialogFragment {

    public String tag = null;
    protected Activity mActivity;
    private boolean firstResume = true;//是否第一次调用onResume
    private boolean firstVisible = true;//是否第一次可见
    private boolean loaded = false;//在懒加载中是否已经进行过懒加载赋值
    private boolean firstInvisible = true;//是否第一次不可见
    private boolean lazyPrepared = false;//定义布尔变量lazyPrepared标志View是否已经初始化完成

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (getLayoutId() != 0) {
            Window window = getDialog().getWindow();
            // requestFeature must come before the window has content, and DialogFragment sets the
            // content only after this view is returned.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // The window's content frame gives layout params to the root; attachToRoot is false,
            // so attaching is left to the dialog.
            view = inflater.inflate(getLayoutId(), (ViewGroup)window.findViewById(android.R.id.content), false);
            onViewInflated(view);
        } else view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoadIfPrepared();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Marks the dialog visible on show, which supplies one of the two calls that
        // lazyLoadIfPrepared needs.
        setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because the first visible state is handled by the lazy-load
        // path.
        if (firstResume) firstResume = false;
        else onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    protected void initData() {

    }

    protected void onViewInflated(View view) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
                lazyLoadIfPrepared();
            } else onVisible();
        } else {
            if (firstInvisible) {
                firstInvisible = false;
                onFirstInvisible();
            } else onInvisible();
        }
    }

    protected void onFirstInvisible() {

    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    /**
     * Needs two calls, one from onActivityCreated and one from the first visible hint, in either
     * order. The first call only sets lazyPrepared; the second runs lazyLoad unless loaded is set.
     * For example, show commits its transaction later, so the hint sets the flag first and
     * onActivityCreated then loads.
     */
    private synchronized void lazyLoadIfPrepared() {
        if (lazyPrepared) {
            if (!loaded) lazyLoad();
        } else lazyPrepared = true;
    }

    /**
     * An override that does not call super leaves loaded false, so any later lazyLoadIfPrepared
     * call would load again.
     */
    protected void lazyLoad() {
        loaded = true;
    }

    /**
     * findViewById的范型方法,在指定view中查找view
     */
    protected <T extends View> T findViewFromView(View view, int id) {
        return view.findViewById(id);
    }
}
