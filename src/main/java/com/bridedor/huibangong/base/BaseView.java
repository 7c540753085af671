package com.bridedor.huibangong.base;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * A screen implements this so shared request code can show toasts and dialogs, bind Rx lifecycles
 * and hide loading.
 */
public interface BaseView {

    Activity getContext();

    void showToast(String msg);

    void showWarningDialog(String msg);

    FragmentManager getViewFragmentManager();

    com.trello.rxlifecycle.LifecycleTransformer bindRxRecycleEvent();

    boolean hideLoadingDialog();
}
