/*
 * Base fragment with the same lazy-load and visibility scheme as BaseDialogFragment, plus a
 * view-state bundle per fragment. State that subclasses write in onSaveState is stored in the
 * fragment's arguments when the view is destroyed or instance state is saved. It is read back
 * after the activity is created and handed to onRestoreState. initVariables runs in onCreate and
 * again on every later resume.
 */
package com.bridedor.androidlib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends com.trello.rxlifecycle.components.support.RxFragment {

    public String tag = null;
    protected Activity mActivity;
    protected Bundle savedViewState;
    private boolean firstResume = true;//是否第一次调用onResume
    private boolean firstVisible = true;//是否第一次可见
    private boolean loaded = false;//在懒加载中是否已经进行过懒加载赋值
    private boolean firstInvisible = true;//是否第一次不可见
    private boolean prepared = false;//定义布尔变量prepared标志View是否已经初始化完成

    protected abstract int getLayoutId();

    protected abstract void initVariables();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract void onPaused();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
        initVariables();
        initListeners();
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
        // Inflated with no parent, so no layout params are generated for the root from its XML
        // attributes.
        return getLayoutId() != 0 ? inflater.inflate(getLayoutId(), null) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lazy-load check comes first, so on re-creation lazyLoad can run before
        // onRestoreState sees the saved bundle.
        lazyLoadIfPrepared();
        restoreViewState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) firstResume = false;
        else {
            // Later resumes rerun initVariables before onVisible, so variables are refreshed each
            // time the fragment comes back.
            initVariables();
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The required onPaused hook runs first, then onInvisible, on every pause.
        onPaused();
        onInvisible();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveViewState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving here as well keeps the state when only the view is destroyed, as on a back stack,
        // where onSaveInstanceState is not called.
        saveViewState();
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

    protected void initListeners() {

    }

    /**
     * Runs lazyLoad only on the second call, which comes from onActivityCreated or the first
     * visible hint in either order; the first call just sets prepared.
     */
    private synchronized void lazyLoadIfPrepared() {
        if (prepared) {
            if (!loaded) lazyLoad();
        } else prepared = true;
    }

    protected void lazyLoad() {
        loaded = true;
    }

    /**
     * findViewById的范型方法,在指定view中查找view
     */
    protected <T extends View> T findViewFromView(View view, int id) {
        return view.findViewById(id);
    }

    private void saveViewState() {
        // With no view, the last bundle built is kept. It is stored in the arguments only when the
        // fragment has them, and arguments are saved with the fragment's state, so the bundle
        // outlives re-creation. A fragment created without arguments keeps it only in the field.
        if (getView() != null) savedViewState = createViewState();
        if (savedViewState != null && getArguments() != null)
            getArguments().putBundle("internalSavedViewState_123", savedViewState);
    }

    /**
     * Returns true only when a stored bundle was found and passed to onRestoreState.
     */
    private boolean restoreViewState() {
        boolean result = false;
        Bundle args = getArguments();
        if (args != null) {
            savedViewState = args.getBundle("internalSavedViewState_123");
            if (savedViewState != null) {
                dispatchRestoredState();
                result = true;
            }
        }
        return result;
    }

    private void dispatchRestoredState() {
        if (savedViewState != null) onRestoreState(savedViewState);
    }

    private Bundle createViewState() {
        Bundle bundle = new Bundle();
        onSaveState(bundle);
        return bundle;
    }

    protected void onRestoreState(Bundle savedViewState) {

    }

    protected void onSaveState(Bundle outState) {

    }
}
