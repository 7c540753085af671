/*
 * Default ImageDisplayer: a bitmap is scaled to fit the view while keeping its aspect ratio, and a
 * resource image is centered without scaling.
 */
package com.renvoria.imageloader.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class DefaultImageDisplayer implements ImageDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void display(int resId, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(resId);
    }
}
