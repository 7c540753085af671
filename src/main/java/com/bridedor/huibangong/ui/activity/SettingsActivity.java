/*
 * A settings screen whose only action is a row that opens the password-change screen through
 * ActivityNavigator, while the back icon in the title bar finishes it. It holds no state of its
 * own. createPresenter delegates to buildPresenter, which returns null here, so a subclass
 * supplies a presenter by overriding buildPresenter.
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
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends BaseActivity {

    /**
     * 子类初始化成员变量的接口回调方法
     */
    @Override
    protected void initVariables() {
    }

    /**
     * 布局文件id
     *
     * @return 布局文件id
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        LinearLayout ll_ModifyPsd = (LinearLayout) findViewFromLayout(R.id.ll_ModifyPsd);
        // The listener is attached only to this row and chooses its action by view id.
        ll_ModifyPsd.setOnClickListener(createModifyPsdListener());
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
        LinearLayout titleLayout = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView     nameText    = (TextView) titleLayout.findViewById(R.id.tv_TitleName);
        nameText.setText("设置");
        ImageView leftImg = (ImageView) titleLayout.findViewById(R.id.iv_Left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 创建绑定到 Activity 的 Presenter
     */
    @Override
    protected Object createPresenter() {
        // Keeps the override point in buildPresenter; with the default null, nothing in this class
        // calls getPresenter.
        return buildPresenter();
    }

    /**
     * 构建 Presenter
     */
    protected BasePresenter buildPresenter() {
        return null;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    private View.OnClickListener createModifyPsdListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view id other than ll_ModifyPsd falls through the switch with no action.
                int id = v.getId();
                switch (id) {
                    case R.id.ll_ModifyPsd:
                        ActivityNavigator.startModifyPsdActivity(mContext);
                        break;
                }
            }
        };
    }
}
