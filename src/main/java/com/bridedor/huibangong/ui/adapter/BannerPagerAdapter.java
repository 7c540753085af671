/*
 * Feeds a looping banner pager in which each page is an ImageView loading the UserPreferences
 * image prefix plus the banner's img path. Click content arrives separately through setContent
 * into five fixed slots, so it can be filled after the pager exists. A tap reads the slot at the
 * view's tag and, depending on the content's attach and textType, opens a file or starts the
 * banner detail screen.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridedor.androidlib.util.ImageUtils;
import com.bridedor.androidlib.views.AutoSwitchViewPager;
import com.bridedor.huibangong.model.bean.BannerBean;
import com.bridedor.huibangong.model.bean.BannerInfoBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends AutoSwitchViewPager.LoopPagerAdapter {
    private List<BannerBean.ImgListBean> banners;
    private List<BannerInfoBean.ContentBean> contents;
    private Activity activity;
    /**
     * Cached size of banners. A null list becomes an empty list with count 0, so createRealView
     * builds no views.
     */
    private int count;
    private UserPreferences preferences;
    /**
     * Hand-off between createImageView and createClickListener, so it must be set just before the
     * listener is built. The listener copies it into a final local, so each listener keeps its own
     * banner's title.
     */
    private String currentTitle;

    public BannerPagerAdapter(Activity activity, List<BannerBean.ImgListBean> banners) {
        if (banners == null) {
            this.banners = new ArrayList<>();
            count = 0;
        } else {
            this.banners = banners;
            count = banners.size();
        }
        this.activity = activity;
        preferences = UserPreferences.getInstance(activity);
        contents = new ArrayList<>();
        // Five null placeholders let setContent call set(index) in any order. Because set needs an
        // existing slot, an index outside 0 to 4 throws IndexOutOfBoundsException.
        for (int i = 0; i < 5; i++) {
            contents.add(null);
        }
    }

    /**
     * A null content is ignored and leaves the slot as it was.
     */
    public void setContent(BannerInfoBean.ContentBean content, int index) {
        if (content != null) {
            contents.set(index, content);
        }
    }

    @Override
    public int getRealCount() {
        return count;
    }

    @Override
    public View createRealView(ViewGroup container, int position) {
        View itemView = null;
        if (getCount() != 0) {
            // The modulo maps a position onto banners: with 3 banners, position 4 shows
            // banners.get(1). The unreduced position is still the one used as the tag.
            BannerBean.ImgListBean bannerBean = banners.get(position % count);
            itemView = createImageView(bannerBean, position);
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyRealView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View createImageView(BannerBean.ImgListBean bannerBean, int index) {
        ImageView imageView = new ImageView(activity);
        String url = preferences.getImageUrlPrefix() + bannerBean.img;
        ImageUtils.loadImage(activity, url, imageView, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The click handler reads this tag as an index into contents, so it only finds a slot for
        // positions 0 to 4; a banner past them opens nothing.
        imageView.setTag(index);
        currentTitle = bannerBean.title;
        imageView.setOnClickListener(createClickListener());
        return imageView;
    }

    private View.OnClickListener createClickListener() {
        final String title = currentTitle;
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                if (pos < contents.size()) {
                    BannerInfoBean.ContentBean content = contents.get(pos);
                    if (content != null) {
                        // When both attach and textType are set, an empty attach with textType 2
                        // opens content.content, passed as both arguments, and any other
                        // combination shows the detail screen. A null textType shows the detail
                        // screen, and a set textType with a null attach does nothing.
                        if (content.attach != null && content.textType != null) {
                            if (content.attach.size() == 0 && content.textType.equals("2"))
                                ActivityNavigator.openFile(activity, content.content, content.content);
                            else
                                ActivityNavigator.startBannerDetailActivity(activity, title, content);
                        } else if (content.textType == null) {
                            ActivityNavigator.startBannerDetailActivity(activity, title, content);
                        }
                    }
                }
            }
        };
    }
}
