/*
 * Shows one pending approval as a set of tabbed fragments. The title, step, flow and message
 * identifiers and the step name come from intent extras. They are handed to
 * ApprovalDetailPagerAdapter, and the TabLayout mirrors its pages. Hosted fragments can place an
 * action in the title bar through setRightButton. A result for request code 10002 with RESULT_OK
 * makes this screen set RESULT_OK itself and finish, which passes the outcome back to the screen
 * that started it.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.ui.adapter.ApprovalDetailPagerAdapter;
import com.umeng.analytics.MobclickAgent;

public class UndoApprovalDetailActivity extends BaseActivity {
    private String title;
    private String stepId;
    private String stepName;
    private String flowId;
    private String messageId;

    private TextView titleText;
    private TextView rightText;

    @Override
    protected Object createPresenter() {
        return null;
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
    protected void initVariables() {
        Intent intent = getIntent();
        title = intent.getStringExtra("input_title_name");
        stepId = intent.getStringExtra("input_step_id");
        flowId = intent.getStringExtra("input_flow_id");
        messageId = intent.getStringExtra("input_message_id");
        // Each key must match the one the caller put into the intent; a missing key gives null,
        // and the adapter receives that null unchanged.
        stepName = intent.getStringExtra("imput_step_name");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_with_title_and_frags;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        ViewPager vp_FragmentContainer = (ViewPager) findViewFromLayout(R.id.vp_FragmentContainer);
        TabLayout tl_FragmentsGuide = (TabLayout) findViewFromLayout(R.id.tl_FragmentsGuide);
        ApprovalDetailPagerAdapter adapter = new ApprovalDetailPagerAdapter(getSupportFragmentManager(),
                title,stepId,flowId,messageId,stepName);
        vp_FragmentContainer.setAdapter(adapter);
        tl_FragmentsGuide.setupWithViewPager(vp_FragmentContainer);
        // A limit equal to the page count keeps every page alive off screen. All fragments are
        // created up front, and none is rebuilt when the user switches tabs.
        vp_FragmentContainer.setOffscreenPageLimit(adapter.getCount());
    }

    private void initTitleBar() {
        LinearLayout titleLayout = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        titleText = (TextView) titleLayout.findViewById(R.id.tv_TitleName);
        titleText.setText(title);
        // Kept in a field but left unchanged until setRightButton is called.
        rightText = (TextView) titleLayout.findViewById(R.id.tv_Right);
        ImageView leftIcon = (ImageView) titleLayout.findViewById(R.id.iv_Left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Must run after initViews, because rightText is null until initTitleBar sets it. Each call
     * makes the text visible and replaces the previous text and listener.
     */
    public void setRightButton(String rightStr, View.OnClickListener listener) {
        rightText.setText(rightStr);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(listener);
    }

    /**
     * 提交按钮点击之后，在这里返回到待办列表，并刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or any result other than RESULT_OK, leaves the screen open.
        switch (requestCode) {
            case 10002:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
        }
    }
}
