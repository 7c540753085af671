/*
 * Hosts the four main tabs in a ViewPager driven by a RadioGroup, and on first show runs the
 * update check, the enable check and push setup. The tab to open comes from the "input_which_page"
 * intent extra, both at creation and in onNewIntent. selectPage turns that index into a checked
 * radio button, whose listener moves the pager. A push broadcast receiver is registered on each
 * resume and unregistered on pause, and the back key needs a second press within two seconds to
 * finish.
 */
package com.bridedor.huibangong.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.MainContract;
import com.bridedor.huibangong.presenter.UpdatePresenter;
import com.bridedor.huibangong.receiver.PushManagerReceiver;
import com.bridedor.huibangong.ui.adapter.MainPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 首页，4个标签，消息、首页、通信录、我的
 */
public class MainActivity extends BaseActivity implements MainContract.UpdateView {
    private ViewPager pager;
    private RadioGroup tabGroup;
    private RadioButton homeTab, msgTab, addressTab, mineTab;

    /**
     * The requested tab index, kept so it can be applied again once the tab buttons have been
     * found.
     */
    private int pageIndex;
    /**
     * True while the next back press should only warn. armExitConfirm decides its value on each
     * press.
     */
    private boolean exitPending = true;
    private Handler handler;
    /**
     * Non-null only while a two-second exit window is open. Its presence tells armExitConfirm
     * whether a press is the first or the second.
     */
    private Runnable exitResetTask;
    
    private PushManagerReceiver pushReceiver = null;
    @Override
    protected Object createPresenter() {
        return newPresenter();
    }
    @Override
    protected void initVariables() {
        handler = new Handler();
        pageIndex = getIntent().getIntExtra("input_which_page", 0);
        // If the tab buttons are not yet found, this only stores the index, and initViews applies
        // it again.
        selectPage(pageIndex);
    }
    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }
    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }
    @Override
    protected void onFirstVisible() {
    	super.onFirstVisible();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        	// 低于23时权限在安装时已授予，无需运行时申请
        	((MainContract.Presenter) getPresenter()).checkForUpdate();
        }else {
        	 // On API 23 and later, write-storage permission is requested first and the update
        	 // check runs only after it is granted. On denial nothing further happens.
        	 AndPermission.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionListener() {
                 @Override
                 public void onSucceed(int requestCode, List<String> grantPermissions) {
                     ((MainContract.Presenter) getPresenter()).checkForUpdate();
                 }
                 @Override
                 public void onFailed(int requestCode, List<String> deniedPermissions) {

                 }
             }).start();
		}
       ((MainContract.Presenter) getPresenter()).checkEnable();
       JPushInterface.init(getApplicationContext());
    }
    @Override
	protected void onResume() {
		super.onResume();
		// A new receiver is created on each resume, and onPause unregisters it, keeping
		// registration and unregistration paired.
		registerPushReceiver();
	}
    @Override
	protected void onPause() {
		super.onPause();
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
		}
	}
    public void registerPushReceiver() {
		pushReceiver = new PushManagerReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Highest priority, so this receiver is offered ordered broadcasts of this action before
		// lower-priority receivers.
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction("com.bridedor.huibangong.MESSAGE_RECEIVED_ACTION");
        registerReceiver(pushReceiver, intentFilter);
	}
    @Override
    protected void initViews(Bundle savedInstanceState) {
        pager = (ViewPager) findViewFromLayout(R.id.vp_FragmentContainer);
        CompoundButton.OnCheckedChangeListener tabListener = createTabListener();
        tabGroup = (RadioGroup) findViewFromLayout(R.id.rg_TabButtonGroup);
        homeTab = (RadioButton) findViewFromLayout(R.id.rbtn_HomeTab);
        msgTab = (RadioButton) findViewFromLayout(R.id.rbtn_MsgTab);
        addressTab = (RadioButton) findViewFromLayout(R.id.rbtn_AddressTab);
        mineTab = (RadioButton) findViewFromLayout(R.id.rbtn_MineTab);
        homeTab.setOnCheckedChangeListener(tabListener);
        msgTab.setOnCheckedChangeListener(tabListener);
        addressTab.setOnCheckedChangeListener(tabListener);
        mineTab.setOnCheckedChangeListener(tabListener);
        // Checking the message tab gives a default before the adapter exists. selectPage below
        // then applies the requested index.
        msgTab.setChecked(true);

        PagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Keeps every page alive off screen, so switching tabs does not destroy and recreate the
        // fragments' views.
        pager.setOffscreenPageLimit(adapter.getCount());
        selectPage(pageIndex);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageIndex = intent.getIntExtra("input_which_page", 0);
        selectPage(pageIndex);
    }
    protected MainContract.Presenter newPresenter() {
        return new UpdatePresenter(this);
    }
    private CompoundButton.OnCheckedChangeListener createTabListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    // The pager page is the button's position in the group. The buttons' layout
                    // order must therefore match the pager order, and selectPage assumes msg,
                    // home, address, mine for indexes 0 to 3.
                    int idx = tabGroup.indexOfChild(button);
                    pager.setCurrentItem(idx);
                }
            }
        };
    }
    /**
     * An index outside 0 to 3 only updates pageIndex and checks no tab.
     */
    private void selectPage(int idx) {
        pageIndex = idx;
        if (null != msgTab && homeTab != null && null != addressTab && null != mineTab) {
            switch (idx) {
                case 0:
                    msgTab.setChecked(true);
                    break;
                case 1:
                    homeTab.setChecked(true);
                    break;
                case 2:
                    addressTab.setChecked(true);
                    break;
                case 3:
                    mineTab.setChecked(true);
                    break;
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            armExitConfirm();
            if (exitPending) {
                showToast("再按一次退出程序");
                return true;
            } else {
                // Removes the pending reset so it does not run after finish.
                cancelExitReset();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private void armExitConfirm() {
        if (exitResetTask == null) {
            exitResetTask = new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                    exitResetTask = null;
                }
            };
            // The window opens on the first press, and the posted task closes it after 2000 ms by
            // clearing both fields.
            exitPending = true;
            handler.postDelayed(exitResetTask, 2000);
        } else {
            exitPending = false;
        }
    }
    private void cancelExitReset() {
        if (null != handler) {
            if (null != exitResetTask) {
                handler.removeCallbacks(exitResetTask);
            }
        }
    }
}
