/*
 * Turns a ViewPager into an endless carousel that advances on its own, with an optional RadioGroup
 * row of indicators. LoopPagerAdapter reports Integer.MAX_VALUE pages and maps each position onto
 * the real items by modulo, so the pager can keep moving forward. A Handler-posted Runnable
 * advances one page per interval. While auto switching is on, a touch pauses it on down and
 * reschedules it on up or cancel.
 */
package com.bridedor.androidlib.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bridedor.huibangong.R;

public class AutoSwitchViewPager extends ViewPager {

    private Context context;
    private Handler handler;
    private Runnable scrollRunnable;
    /**
     * Delay between automatic advances. It starts at 3000 ms and is kept whenever a later call
     * passes 0.
     */
    private long intervalMillis;
    private boolean autoSwitching;

    public AutoSwitchViewPager(Context context) {
        super(context);
        this.context = context;
        // Used whenever a call passes 0 for the interval.
        this.intervalMillis = 3000;
    }

    public AutoSwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.intervalMillis = 3000;
    }

    public void setAdapter(LoopPagerAdapter adapter, RadioGroup rg_indicators){
        setAdapter(adapter);
        // Starting at realCount * 100 lands on real item 0 and leaves room to swipe backwards.
        // With 4 items the pager opens at 400, and 400 % 4 is 0. getRealCount must be above zero,
        // since it is used as a modulus.
        setCurrentItem(adapter.getRealCount() * 100);
        if(rg_indicators != null){
            setupIndicators(rg_indicators, adapter.getRealCount());
            addOnPageChangeListener(createPageChangeListener(rg_indicators));
        }
    }

    private RadioButton createIndicatorButton(Context context){
        RadioButton radioButton = new RadioButton(context);
        radioButton.setButtonDrawable(R.drawable.selecteor_common_splash);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 0, 0);
        radioButton.setLayoutParams(params);
        return radioButton;
    }

    public void setupIndicators(RadioGroup radioGroup, int realCount){
        RadioButton radioButton = createIndicatorButton(context);
        radioGroup.removeAllViews();
        radioGroup.addView(radioButton);
        // One button is added before the loop and realCount - 1 inside it, so 3 real items give 3
        // buttons. At least one button is added even for a count of 0.
        for(int i=0; i < (realCount-1); i++){
            radioGroup.addView(createIndicatorButton(context));
        }
        // Marks the first indicator, matching real item 0, where setAdapter starts the pager.
        radioButton.setChecked(true);
    }

    private OnPageChangeListener createPageChangeListener(final RadioGroup radioGroup){
        return new OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Maps the virtual page to its indicator. With 4 buttons, page 401 checks button
                // 1.
                int realIndex = index % radioGroup.getChildCount();
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(realIndex);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    public void startAutoSwitch(long intervalMillis){
        autoSwitching = true;
        scheduleAutoSwitch(intervalMillis);
    }

    private void scheduleAutoSwitch(long intervalMillis){
        // A value of 0 keeps the current interval, so a resume after a touch reuses whatever
        // startAutoSwitch last set.
        this.intervalMillis = (intervalMillis == 0) ? this.intervalMillis : intervalMillis;
        // Clears any pending advance first, so repeated calls never leave two runnables posted. It
        // also drops the handler and runnable, which are rebuilt below.
        stopAutoSwitch();
        // new Handler() binds to the calling thread's Looper, so scheduling must run on a thread
        // that has one.
        if(handler == null) handler = new Handler();
        if(scrollRunnable == null){
            scrollRunnable = new Runnable() {

                @Override
                public void run() {
                    setCurrentItem(getCurrentItem() + 1);
                    // Reposts itself and reads the field each time, so a changed interval applies
                    // from the next tick.
                    handler.postDelayed(this, AutoSwitchViewPager.this.intervalMillis);
                }
            };
        }
        handler.postDelayed(scrollRunnable, this.intervalMillis);
    }

    public void stopAutoSwitch(){
        if(handler != null){
            handler.removeCallbacks(scrollRunnable);
            handler = null;
            scrollRunnable = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parent views from intercepting the rest of the gesture, so swipes stay with the
        // pager.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(autoSwitching){
                    // A finger going down pauses advancing, so the page does not change under the
                    // user.
                    stopAutoSwitch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(autoSwitching){
                    // Resumes with the stored interval once the finger lifts or the gesture is
                    // cancelled.
                    scheduleAutoSwitch(0);
                }
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public static abstract class LoopPagerAdapter extends PagerAdapter{

        public abstract int getRealCount();
        public abstract View createRealView(ViewGroup container, int realPosition);
        public abstract void destroyRealView(ViewGroup container, int realPosition, Object obj);

        @Override
        public final int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Folds the virtual position onto a real item. With 3 real items, position 7 becomes
            // item 1.
            int realPosition = position % getRealCount();
            return createRealView(container, realPosition);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object obj) {
            int realPosition = position % getRealCount();
            destroyRealView(container, realPosition, obj);
        }
    }

}
