/*
 * Base screen for the app's activities: after the library base's onCreate it asks createPresenter
 * for a presenter and, when that is a BasePresenter, attaches this activity as its view, detaching
 * it again in onDestroy. One Handler drives a loading dialog that appears only 200 ms after it is
 * requested and is removed on stop, and a warning dialog that closes itself after 1500 ms. Each
 * new toast cancels the previous one, and onFirstVisible runs on the first onStart of each
 * instance.
 */
package com.bridedor.huibangong.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.ui.activity.MainActivity;
import com.bridedor.huibangong.ui.dialog.CommonDialog;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;

public abstract class BaseActivity<T> extends com.bridedor.androidlib.base.BaseActivity implements BaseView {

    /**
     * 类 名
     */
    protected final String CLASS_NAME = getClass().getSimpleName();

    /*** Presenter 对象 */
    private T mBasePresenter;

    private Handler mHandler;

    protected AlertDialog mLoadingDialog;
    private Runnable mDelayShowDialog;

    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The handler and the delayed-show runnable are built before super.onCreate, so they
        // already exist for any loading-dialog call made while the base class sets up.
        mHandler = new Handler();
        initialLoadingDialog();

        super.onCreate(savedInstanceState);

        // Only a BasePresenter gets attachView; a presenter of any other type is still stored and
        // returned by getPresenter, but nothing attaches it.
        mBasePresenter = createPresenter();
        if (mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The flag belongs to the instance, so a recreated activity, for example after a configuration
     * change, runs onFirstVisible again.
     */
    private boolean mFirstVisible = true;
    @Override
    protected void onStart() {
        super.onStart();
        if (mFirstVisible) {
            mFirstVisible = false;
            onFirstVisible();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping both cancels a show still waiting on the handler and dismisses a dialog already
        // on screen.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
    }

    @Override
    public LifecycleTransformer bindRxRecycleEvent() {
        // Rx streams composed with this transformer stop when the activity reaches DESTROY.
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    public synchronized void showLoadingDialog(String msg) {
        showLoadingDialog();
    }

    @Override
    public synchronized boolean hideLoadingDialog() {
        // Always reports true once any pending or visible loading dialog is gone.
        dismissLoadingDialog();
        return true;
    }

    @Override
    public void showToast(String msg) {
        // The previous toast is cancelled so quick successive messages replace each other instead
        // of queuing.
        hideToast();
        mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void hideToast() {
        if (mToast != null) mToast.cancel();
    }

    @Override
    public void showWarningDialog(String msg) {
        // The layout is set after show(), once the dialog window exists, and findViewById below
        // reads from that layout.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_TRADITIONAL).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(R.layout.dialog_common_warning);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Touches outside are ignored, so this runs on the back key; it closes the whole
                // screen unless it is MainActivity.
                if (!(BaseActivity.this instanceof MainActivity)) {
                    finish();
                }
            }
        });
        TextView textView = (TextView) dialog.findViewById(R.id.tv_Content);
        textView.setText(msg);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may already have cancelled the dialog within the 1500 ms, hence the
                // isShowing check.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1500);
    }

    public void showErrorHintDialog(String message, View.OnClickListener clickListener) {
        CommonDialog dialog = new CommonDialog();
        dialog.setContent(message);
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With a listener the right button runs it; without one the left button is relabelled, and
        // it always just dismisses.
        if (clickListener != null) {
            dialog.setRightClickListener(clickListener);
        } else {
            dialog.setLeftText("我知道了");
        }
        dialog.setContentGravity(Gravity.LEFT);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());

    }

    /**
     * 获取Fragment Manager
     */
    @Override
    public FragmentManager getViewFragmentManager() {
        return getSupportFragmentManager();
    }


    /**
     * The runnable is created once and reused so removeCallbacks can cancel it by identity.
     */
    private void initialLoadingDialog() {
        mDelayShowDialog = new Runnable() {
            @Override
            public void run() {
                mLoadingDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_TRADITIONAL).create();
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.show();
                mLoadingDialog.setContentView(R.layout.dialog_common_loading);
                mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!(BaseActivity.this instanceof MainActivity)) {
                            finish();
                        }
                    }
                });
            }
        };
    }

    private synchronized void showLoadingDialog() {
        // If a show is still pending, it is cancelled and rescheduled, so calls at 0 ms and 150 ms
        // make the dialog appear at 350 ms rather than twice.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            dismissLoadingDialog();
            mHandler.postDelayed(mDelayShowDialog, 200);
        }
    }

    private synchronized void dismissLoadingDialog() {
        // Removing the runnable first means work that ends within 200 ms never shows the dialog at
        // all.
        mHandler.removeCallbacks(mDelayShowDialog);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void setupBaseActivityOptions() {
        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     *  获取 Presenter 对象
     */
    protected T getPresenter() {
        return mBasePresenter;
    }

    /**
     *  创建 具体实例的 Presenter
     */
    protected abstract T createPresenter();

    /**
     * 视图显示时 第一次启动 执行操作
     */
    protected void onFirstVisible() {
    }
}
