/*
 * Shows the current user's name, department and available time off. On first visibility it shows a
 * loading dialog and calls loadDaysOffInfo. The presenter then fills the three text views through
 * showUserName, showDepart and showHoliday.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.DaysOffContract;
import com.bridedor.huibangong.presenter.DaysOffPresenter;
import com.umeng.analytics.MobclickAgent;

public class DaysOffManageActivity extends BaseActivity implements DaysOffContract.View {
    private TextView userNameView;
    private TextView departView;
    private TextView holidayView;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_days_off_manage;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        userNameView = (TextView) findViewFromLayout(R.id.tv_UserName);
        departView = (TextView) findViewFromLayout(R.id.tv_UserDepart);
        holidayView = (TextView) findViewFromLayout(R.id.tv_UseableHoliday);
    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleView = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        titleView.setText("员工调休时间管理");
        ImageView backView = (ImageView) titleBar.findViewById(R.id.iv_Left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * getPresenter() is cast to DaysOffContract.Presenter in onFirstVisible, so the returned
     * object must implement it.
     */
    protected DaysOffContract.Presenter newPresenter() {
        return new DaysOffPresenter(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The loading dialog is shown before the request, and the data arrives later through the
        // three show callbacks.
        showLoadingDialog(null);
        ((DaysOffContract.Presenter) getPresenter()).loadDaysOffInfo();
    }

    @Override
    public void showUserName(String userName) {
        userNameView.setText(userName);
    }

    @Override
    public void showDepart(String departName) {
        departView.setText(departName);
    }

    @Override
    public void showHoliday(String holiday) {
        // The holiday value is shown as given, after a fixed label; no parsing or unit conversion
        // happens here.
        holidayView.setText("可休时间：" + holiday);
    }
}
