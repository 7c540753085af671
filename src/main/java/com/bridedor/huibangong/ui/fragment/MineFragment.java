/*
 * Builds the "mine" tab: eight labelled menu rows, a user avatar, the user name and a logout
 * button. They all share one click listener that opens a screen based on the view id. lazyLoad
 * fetches the UserPreferences instance and shows the user name supplied by the presenter. The
 * avatar tap depends on those preferences being loaded already. Logout clears the session through
 * the presenter, opens the login screen and finishes the hosting activity.
 */
package com.bridedor.huibangong.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.MineContract.MinePresenter;
import com.bridedor.huibangong.contract.MineContract.MineView;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.presenter.SessionPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.umeng.analytics.MobclickAgent;

public class MineFragment extends BaseFragment implements MineView {

    private TextView                userNameView;
    /**
     * Assigned only in lazyLoad; the avatar click reads the user id from it.
     */
    public UserPreferences          userPreferences;


    @Override
    protected void initVariables() {
        MobclickAgent.onResume(getContext());
    }

    @Override
    protected void onPaused() {
        MobclickAgent.onPause(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        LinearLayout llMineInfo = findViewFromView(view, R.id.ll_MineInfo);
        LinearLayout llMineCollection = findViewFromView(view, R.id.ll_MineCollection);
        LinearLayout llMineAnnualLeave = findViewFromView(view, R.id.ll_MineAnnualLeave);
        LinearLayout llMineDaysOff = findViewFromView(view, R.id.ll_MineDaysOff);
        LinearLayout llMineFlow = findViewFromView(view, R.id.ll_MineFlow);
        LinearLayout llMineFeedback = findViewFromView(view, R.id.ll_MineFeedback);
        LinearLayout llMineAboutUs = findViewFromView(view, R.id.ll_MineAboutUs);
        LinearLayout llMineSettings = findViewFromView(view, R.id.ll_MineSettings);
        LinearLayout llTopView = findViewFromView(view, R.id.ll_TopView);
        Button btnLogout = findViewFromView(view, R.id.btn_Logout);
        ImageView ivUserAvatar = findViewFromView(view, R.id.iv_UserAvatar);
        userNameView = findViewFromView(view, R.id.tv_UserName);

        // Each row reuses the same item layout, so setMenuItem fills that row's icon and label.
        setMenuItem(llMineInfo, R.drawable.ic_mine_my_info, "个人资料");
        setMenuItem(llMineCollection, R.drawable.ic_mine_collection, "我的收藏");
        setMenuItem(llMineAnnualLeave, R.drawable.ic_mine_annual_leave, "年休假管理");
        setMenuItem(llMineDaysOff, R.drawable.ic_mine_days_off, "员工调休时间管理");
        setMenuItem(llMineFlow, R.drawable.ic_mine_flow, "设置流程代理人");
        setMenuItem(llMineFeedback, R.drawable.ic_mine_feedback, "问题反馈");
        setMenuItem(llMineAboutUs, R.drawable.ic_mine_about_us, "关于我们");
        setMenuItem(llMineSettings, R.drawable.ic_mine_settings, "设置");

        // 添加点击监听
        View.OnClickListener clickListener = createClickListener();
        llMineInfo.setOnClickListener(clickListener);
        llMineCollection.setOnClickListener(clickListener);
        llMineAnnualLeave.setOnClickListener(clickListener);
        llMineDaysOff.setOnClickListener(clickListener);
        llMineFlow.setOnClickListener(clickListener);
        llMineFeedback.setOnClickListener(clickListener);
        llMineAboutUs.setOnClickListener(clickListener);
        llMineSettings.setOnClickListener(clickListener);
        btnLogout.setOnClickListener(clickListener);
        ivUserAvatar.setOnClickListener(clickListener);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        userPreferences = UserPreferences.getInstance(mActivity);
        // The displayed name comes from the presenter, not from userPreferences.
        userNameView.setText(((MinePresenter)getPresenter()).getUserName());
    }

    @Override
    protected MinePresenter createPresenter() {
        return new SessionPresenter(this);
    }


    /**
     * Takes the icon before the name, the reverse of MessageFragment's setMenuItem.
     */
    private void setMenuItem(LinearLayout linearLayout, int leftIconId, String name) {
        ((ImageView)linearLayout.findViewById(R.id.iv_ItemLeftIcon)).setImageResource(leftIconId);
        ((TextView)linearLayout.findViewById(R.id.tv_ItemName)).setText(name);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_MineInfo:
                        ActivityNavigator.startUserInfoEditableActivity(mActivity);
                        break;
                    case R.id.ll_MineAnnualLeave:
                        ActivityNavigator.startHolidayManageActivity(mActivity);
                        break;
                    case R.id.ll_MineDaysOff:
                        ActivityNavigator.startDaysOffManageActivity(mActivity);
                        break;
                    case R.id.ll_MineFlow:
                        ActivityNavigator.startFlowProxySetActivity(mActivity);
                        break;
                    case R.id.ll_MineFeedback:
                        ActivityNavigator.startFeedbackActivity(mActivity);
                        break;
                    case R.id.ll_MineAboutUs:
                        ActivityNavigator.startAboutUsActivity(mActivity);
                        break;
                    case R.id.ll_MineSettings:
                        ActivityNavigator.startSettingsActivity(mActivity);
                        break;
                    case R.id.iv_UserAvatar:    // 打开用户信息界面
                        // Opens the read-only profile of the logged-in user, using the id stored
                        // in preferences; userPreferences must already have been set by lazyLoad.
                        ActivityNavigator.startUserInfoActivity(getActivity(), userPreferences.getUserId());
                        break;
                    case R.id.btn_Logout://退出登陆
                        ((MinePresenter)getPresenter()).clearSession();
                        ActivityNavigator.startLoginActivity(getActivity());
                        getActivity().finish();
                        break;
                }
            }
        };
    }

}
