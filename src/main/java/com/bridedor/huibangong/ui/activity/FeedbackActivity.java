/*
 * Shows a feedback screen whose only behaviour is a title bar reading 问题反馈, with a back button
 * that closes it. It reads no Intent data and loads nothing.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
    }

    /**
     * Umeng page tracking, paired with onPause in pauseMobclickAgent.
     */
    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    private void initTitleBar() {
        LinearLayout titleView = findViewFromLayout(R.id.rl_Title);
        TextView txtTitleName = (TextView) titleView.findViewById(R.id.tv_TitleName);
        txtTitleName.setText("问题反馈");

        ImageView btnLeft = (ImageView) titleView.findViewById(R.id.iv_Left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns null, so createPresenter gives the base class no presenter for this screen.
     */
    protected BasePresenter newPresenter() {
        return null;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }
}
