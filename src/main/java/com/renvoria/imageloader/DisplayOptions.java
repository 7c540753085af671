/*
 * Options that cannot change once built, made by Builder. The fields are package-private so
 * ImageLoader reads them directly. Both caches default to false.
 */
package com.renvoria.imageloader;

import com.renvoria.imageloader.display.DefaultImageDisplayer;
import com.renvoria.imageloader.display.ImageDisplayer;

/**
 * How ImageLoader shows one image: whether the decoded bitmap is kept in memory, and which
 * displayer puts it into the view.
 */
public class DisplayOptions {

    /**
     * Checked by displayImage before looking up the cache and again after decoding.
     */
    final boolean cacheInMemory;
    /**
     * Kept for remote sources; local files are read in place and never copied to disk.
     */
    final boolean cacheOnDisk;
    final ImageDisplayer displayer;

    private DisplayOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        // A missing displayer becomes a DefaultImageDisplayer, so ImageLoader calls display
        // without a null check.
        displayer = builder.displayer != null ? builder.displayer : new DefaultImageDisplayer();
    }

    /**
     * Each setter returns the builder for chaining. Every build creates new options from the
     * current values.
     */
    public static class Builder {
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private ImageDisplayer displayer;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder displayer(ImageDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
