/*
 * Wraps one Glide request. The url is loaded into the ImageView, the placeholder resource shows
 * until the image arrives, and Glide.with(context) ties the request to that context's lifecycle.
 */
package com.bridedor.androidlib.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageUtils {

    /**
     * Glide's DiskCacheStrategy.ALL keeps images on disk, so loading the same url again can skip
     * the network.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder){
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
