/*
 * Supplies a ViewPager with one guide page per drawable. Only the last page shows the start
 * button, which is wired to the caller's listener. Each page is inflated when the pager requests
 * it and removed in destroyItem. The page view itself serves as the key object, and
 * isViewFromObject compares by identity.
 */
package com.bridedor.huibangong.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter {
  private LayoutInflater inflater;
  private ArrayList<Drawable> pageDrawables;
  private View.OnClickListener startClickListener;
  private int screenHeight;
  private int buttonMargin;

  public GuidePagerAdapter(Context context, ArrayList<Drawable> pageList,
      View.OnClickListener listener) {
    inflater = LayoutInflater.from(context);
    pageDrawables = pageList;
    startClickListener = listener;
    screenHeight = ViewUtils.getScreenHeight(context);
    buttonMargin = ViewUtils.dpToPx(context, 10.0F);
  }

  @Override
  public int getCount() {
    // One page per drawable. The list is used as passed, not copied.
    return pageDrawables.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View guideView = inflater.inflate(R.layout.item_pager_guide, null);
    ImageView iconView = (ImageView) guideView.findViewById(R.id.iv_Guide);
    Button startBtn = (Button) guideView.findViewById(R.id.btn_StartUsing);
    iconView.setImageDrawable(pageDrawables.get(position));
    // Only the last page gets the button and its listener.
    if (position == getCount() - 1) {
      startBtn.setVisibility(View.VISIBLE);
      startBtn.setOnClickListener(startClickListener);
      // 底部按钮位置调整
      if (screenHeight > 0) {
        // The bottom margin is reduced by the screen height minus 10dp. On a 1920px screen where
        // 10dp is 30px, the margin drops by 1890px.
        int offsetY = -(screenHeight - buttonMargin);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) startBtn.getLayoutParams();
        lp.bottomMargin += offsetY;
        startBtn.setLayoutParams(lp);
      }
    }
    // The pager expects instantiateItem to add the page to the container itself. destroyItem
    // removes it again.
    container.addView(guideView);
    return guideView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object view) {
    container.removeView((View) view);
  }
}
