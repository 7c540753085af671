/*
 * Runs the first-run guide: four full-screen images in a ViewPager whose adapter also receives a
 * click listener that leaves the guide. That listener sends a logged-in user to the main screen
 * and anyone else to login, then closes the guide. No presenter is used; createPresenter hands the
 * base class the null that newPresenter returns.
 */
package com.bridedor.huibangong.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.adapter.GuidePagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initMobclickAgent() {
        // Umeng analytics tracking for this screen starts here and ends in pauseMobclickAgent, so
        // the two calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewFromLayout(R.id.vp_guide);
        GuidePagerAdapter adapter = new GuidePagerAdapter(mContext, createGuideDrawables(), createFinishClickListener());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    protected void setupBaseActivityOptions() {
        super.setupBaseActivityOptions();
        // Runs after the base options are applied, so the full-screen flag is added on top of them
        // and the status bar stays hidden for the whole guide.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private ArrayList<Drawable> createGuideDrawables() {
        ArrayList<Drawable> drawables = new ArrayList<>();
        drawables.add(mRes.getDrawable(R.drawable.img_guide_image1));
        drawables.add(mRes.getDrawable(R.drawable.img_guide_image2));
        drawables.add(mRes.getDrawable(R.drawable.img_guide_image3));
        drawables.add(mRes.getDrawable(R.drawable.img_guide_image4));
        return drawables;
    }

    private View.OnClickListener createFinishClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read at click time, not when the guide opens, so it reflects
                // whatever is stored when the user leaves the guide.
                if (UserPreferences.getInstance(mContext).isLoggedIn()) {
                    ActivityNavigator.startMainActivity(mContext);
                } else {
                    ActivityNavigator.startLoginActivity(mContext);
                }
                // Finishing after starting the next screen takes the guide off the back stack, so
                // Back from main or login does not return here.
                finish();
            }
        };
    }

    protected BasePresenter newPresenter() {
        return null;
    }
}
