/*
 * Decodes image files into a view. One instance is kept per process, built from the application
 * context. displayImage tags the view with the path and tries the memory cache. On a miss it
 * decodes on one of two worker threads and optionally caches the result. The bitmap is then posted
 * to the main thread, where a tag check drops images for paths the view no longer shows. decode
 * reads the bounds first and then picks a power-of-two sample size.
 */
package com.renvoria.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local image files off the main thread and shows them through the options' displayer.
 * Bitmaps are scaled down to about the screen size, and kept in a memory cache when the options
 * ask for it.
 */
public class ImageLoader {

    /**
     * Created on first use under the class lock.
     */
    private static ImageLoader instance;

    private final LruCache<String, Bitmap> memoryCache;
    /**
     * At most two images decode at once. Later requests wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Posts results to the main looper, because the view may only be changed there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The longer side of the screen in pixels: a 1080×1920 screen gives 1920.
     */
    private final int maxSize;

    private ImageLoader(Context context) {
        // An eighth of the heap, counted in kilobytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measured in kilobytes to match the cache size. For example, a 1000×1000
                // ARGB_8888 bitmap is 4,000,000 bytes, or 3906 KB.
                return bitmap.getByteCount() / 1024;
            }
        };
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the instance holds no activity.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the image file at path in imageView. If the view is given another path before the
     * decoding ends, the older image is dropped.
     */
    public void displayImage(final String path, final ImageView imageView, final DisplayOptions options) {
        // Set before any work, so a later call for the same view replaces the tag and earlier
        // results fail the check.
        imageView.setTag(path);
        // A cache hit is shown right away on the calling thread.
        Bitmap cached = options.cacheInMemory ? memoryCache.get(path) : null;
        if (cached != null) {
            options.displayer.display(cached, imageView);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                // A file that is missing or cannot be decoded shows nothing, and the view keeps
                // its old image.
                if (bitmap == null) {
                    return;
                }
                if (options.cacheInMemory) {
                    memoryCache.put(path, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            options.displayer.display(bitmap, imageView);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only outWidth and outHeight are filled, and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = 1;
        // The sample size doubles while the longer side, halved once more, still reaches maxSize.
        // For 8000 px and maxSize 1920: 4000 gives 2, 2000 gives 4, then 1000 stops, so 4 is used
        // and the image decodes at about 2000 px.
        while (maxSize > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
