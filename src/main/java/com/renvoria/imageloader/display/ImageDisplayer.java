package com.renvoria.imageloader.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片显示接口
 */

public interface ImageDisplayer {
    /**
     * 显示Bitmap图片
     * @param bitmap
     * @param imageView
     */
    void display(Bitmap bitmap,ImageView imageView);

    /**
     * 显示资源图片
     * @param resId
     * @param imageView
     */
    void display(int resId, ImageView imageView);
}
