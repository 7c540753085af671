/*
 * Shows a user's annual leave summary: name, department, several leave figures, a work start date
 * and a leave period. On first display it shows a loading dialog and asks HolidayManagePresenter
 * to load the data. The presenter then fills the screen through the HolidayManageView setters,
 * each of which writes one string into one TextView found in initViews. The back arrow in the
 * title bar closes the screen.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.contract.HolidayManageContract;
import com.bridedor.huibangong.presenter.HolidayManagePresenter;
import com.bridedor.huibangong.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class HolidayManageActivity extends BaseActivity implements HolidayManageContract.HolidayManageView {
    private TextView userNameText;
    private TextView userDepartText;

    private TextView useableHolidayText;
    private TextView remaindHolidayText;
    private TextView usedHolidayText;

    private TextView joinWorkTimeText;

    private TextView holidayStartTimeText;
    private TextView holidayEndTimeText;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initVariables() {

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
        return R.layout.activity_holiday_manage;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The title bar is built from views inside rl_Title, which this layout must declare as a
        // LinearLayout for the cast to succeed.
        initTitleBar();
        // Every setter below writes into one of these fields, so the presenter must not call a
        // setter before this lookup has run.
        userNameText = (TextView) findViewFromLayout(R.id.tv_UserName);
        userDepartText = (TextView) findViewFromLayout(R.id.tv_UserDepart);

        useableHolidayText = (TextView) findViewFromLayout(R.id.tv_UseableHoliday);
        remaindHolidayText = (TextView) findViewFromLayout(R.id.tv_RemaindHoliday);
        usedHolidayText = (TextView) findViewFromLayout(R.id.tv_UsedHoliday);

        joinWorkTimeText = (TextView) findViewFromLayout(R.id.tv_JoinWorkTime);

        holidayStartTimeText = (TextView) findViewFromLayout(R.id.tv_HolidayStartTime);
        holidayEndTimeText = (TextView)findViewFromLayout(R.id.tv_HolidayEndTime);

    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        title.setText("年休假管理");
        ImageView back = (ImageView) titleBar.findViewById(R.id.iv_Left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * onFirstVisible casts getPresenter() back to HolidayManageContract.Presenter, so whatever
     * this returns must implement that contract.
     */
    protected HolidayManageContract.Presenter newPresenter() {
        return new HolidayManagePresenter(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The dialog goes up before the request starts, and nothing in this class hides it, so the
        // result handling has to dismiss it.
        showLoadingDialog(null);
        ((HolidayManageContract.Presenter) getPresenter()).loadHolidayManageInfo();
    }

    /**
     * Called by the presenter once data arrives; the string is shown exactly as given, and no
     * formatting or null handling happens here.
     */
    @Override
    public void setUserName(String name) {
        userNameText.setText(name);
    }

    @Override
    public void setUserDepart(String depart) {
        userDepartText.setText(depart);
    }

    @Override
    public void setUseableHoliday(String useable) {
        useableHolidayText.setText(useable);
    }

    @Override
    public void setRemaindHoliday(String remaind) {
        remaindHolidayText.setText(remaind);
    }

    @Override
    public void setUsedHoliday(String used) {
        usedHolidayText.setText(used);
    }

    @Override
    public void setJoinWorkTime(String time) {
        joinWorkTimeText.setText(time);
    }

    @Override
    public void setHolidayStartTime(String startTime) {
        holidayStartTimeText.setText(startTime);
    }

    @Override
    public void setHolidayEndTime(String endTime) {
        holidayEndTimeText.setText(endTime);
    }
}
