/*
 * Shows an about screen with a title bar and back arrow, four labelled rows and an app version
 * line. initViews finds the rows, labels each through bindItem and attaches one shared click
 * listener. The version text is filled later, in onFirstVisible, from the
 * AboutUsContract.Presenter returned by getPresenter. That presenter comes from buildPresenter,
 * which a subclass can override.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.AboutUsContract;
import com.bridedor.huibangong.presenter.AboutUsPresenter;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们界面
 */

public class AboutUsActivity extends BaseActivity
        implements AboutUsContract.View {
    /**
     * Kept as a field because it is looked up in initViews but written only in onFirstVisible.
     */
    private TextView versionText;

    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The title bar is set up before any row is looked up or labelled.
        setupTitleBar();

        /*
            公司简介
         */
        LinearLayout companyBreifLayout = (LinearLayout) findViewFromLayout(R.id.ll_CompanyBrief);
        /*
            版本更新
         */
        LinearLayout versionUpdateLayout = (LinearLayout) findViewFromLayout(R.id.ll_NewVersion);
        /*
            版本说明
         */
        LinearLayout versionDescLayout = (LinearLayout) findViewFromLayout(R.id.ll_VersionDesc);
        /*
            用户协议
         */
        LinearLayout userProtocolLayout = (LinearLayout) findViewFromLayout(R.id.ll_UserProtocol);

        /*
            APP版本
         */
        versionText = (TextView) findViewFromLayout(R.id.tv_AppVersion);

        // bindItem assumes each row layout contains a TextView with id tv_ItemName.
        bindItem(companyBreifLayout, "公司简介");
        bindItem(versionUpdateLayout, "版本更新");
        bindItem(versionDescLayout, "版本说明");
        bindItem(userProtocolLayout, "使用协议");

        // One listener instance serves all four rows and tells them apart by view id.
        View.OnClickListener listener = createItemClickListener();
        companyBreifLayout.setOnClickListener(listener);
        versionUpdateLayout.setOnClickListener(listener);
        versionDescLayout.setOnClickListener(listener);
        userProtocolLayout.setOnClickListener(listener);
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        // The title and back icon are searched for only among the title bar's descendants, so the
        // same ids used elsewhere in the layout do not interfere.
        TextView titleText = (TextView) titleBar.findViewById(R.id.tv_TitleName);

        ImageView leftImage = (ImageView) titleBar.findViewById(R.id.iv_Left);
        titleText.setText("关于我们");

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow just closes this screen and sets no result.
                finish();
            }
        });
    }

    /**
     * Protected so a subclass can supply another AboutUsContract.Presenter; createPresenter
     * returns whatever this builds.
     */
    protected AboutUsContract.Presenter buildPresenter() {
        return new AboutUsPresenter(this);
    }

    /**
     * 友盟统计
     */
    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // The cast relies on the presenter being an AboutUsContract.Presenter, which holds for the
        // one buildPresenter returns; a returned value X is shown as "版本X".
        versionText.setText("版本" + ((AboutUsContract.Presenter) getPresenter()).getAppVersion());

        MobclickAgent.onResume(this);
    }

    /**
     * Writes the label into the row's own tv_ItemName child, so each row keeps its separate label.
     */
    private void bindItem(LinearLayout layout, String content) {
        TextView title = (TextView) layout.findViewById(R.id.tv_ItemName);
        title.setText(content);
    }

    private View.OnClickListener createItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is one case per row id; a click on a view with any other id passes through
                // the switch without effect.
                switch (v.getId()) {
                    case R.id.ll_CompanyBrief:
                        break;

                    case R.id.ll_NewVersion:
                        break;

                    case R.id.ll_VersionDesc:
                        break;

                    case R.id.ll_UserProtocol:
                        break;
                }
            }
        };
    }
}
