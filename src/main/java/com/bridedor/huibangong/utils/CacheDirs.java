/*
 * Picks the directory used for downloaded files and makes sure it exists.
 */
package com.bridedor.huibangong.utils;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded files are kept.
 */
public class CacheDirs {

    /**
     * The external cache directory, or the internal one when no external storage is mounted.
     */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Missing directories are created with their parents. The directory is returned either
        // way.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
