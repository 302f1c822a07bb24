/*
 * Keeps one process-wide disk cache of bitmaps keyed by URL or key strings, built on
 * DiskLruImageCache. The wrapped cache is not made when the singleton is, but on first use: every
 * public method calls initDiskLruImageCache when the field is still null, then hands the call to
 * the cache. The application context is taken once, in the constructor. Only getDiskCacheDirectory
 * takes the class lock.
 */
package com.lorlemex.keyboard.singletons;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.DiskLruImageCache;

public class ImageDiskCache {
    private static final String TAG = "f";
    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile ImageDiskCache sInstance;
    private static final String DISK_CACHE_SUB_DIR = "mintkeyboard_cache";
    /**
     * 1024 * 1024 * 15 evaluates to 15,728,640, the size limit passed to the DiskLruImageCache
     * constructor.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 15;
    private Context context;
    private DiskLruImageCache diskLruImageCache = null;

    private ImageDiskCache() {
        context = BobbleApp.getInstance().getApplicationContext();
    }

    public static ImageDiskCache getInstance() {
        if (sInstance == null) {
            synchronized (ImageDiskCache.class) {
                if (sInstance == null) {
                    sInstance = new ImageDiskCache();
                }
            }
        }
        return sInstance;
    }

    public void addBitmapToDiskCache(String url, Bitmap bitmap) {
        if (diskLruImageCache == null) {
            initDiskLruImageCache();
        }
        // A bitmap already stored under this url is left in place, so the first bitmap put for a
        // url is the one kept.
        if (diskLruImageCache == null || diskLruImageCache.getBitmap(url) != null) {
            return;
        }
        diskLruImageCache.put(url, bitmap);
    }

    public void clearDiskLruImageCache() {
        if (diskLruImageCache == null) {
            initDiskLruImageCache();
        }
        diskLruImageCache.clearCache();
    }

    public void deleteCacheForParticularKey(String key) {
        if (diskLruImageCache == null) {
            initDiskLruImageCache();
        }
        if (diskLruImageCache.containsKey(key)) {
            diskLruImageCache.remove(key);
        }
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        if (diskLruImageCache == null) {
            initDiskLruImageCache();
        }
        // A null key returns null, after the cache has been created.
        if (key != null) {
            if (diskLruImageCache == null) {
                return null;
            } else {
                return diskLruImageCache.getBitmap(key);
            }
        } else {
            return null;
        }
    }

    public String getDiskCacheDirectory() {
        synchronized (ImageDiskCache.class) {
            if (diskLruImageCache == null || diskLruImageCache.getDiskLruCache() == null || diskLruImageCache.getCacheFolder() == null) {
                initDiskLruImageCache();
            }
            return diskLruImageCache.getCacheFolder().getAbsolutePath();
        }
    }

    /**
     * Makes the cache only while the field is null, so repeated calls keep the first instance.
     */
    public void initDiskLruImageCache() {
        if (diskLruImageCache == null) {
            diskLruImageCache = new DiskLruImageCache(context, DISK_CACHE_SUB_DIR, DISK_CACHE_SIZE, Bitmap.CompressFormat.PNG, 70);
        }
    }

    public boolean isBitmapPresent(String url) {
        if (diskLruImageCache == null) {
            initDiskLruImageCache();
        }
        return diskLruImageCache.containsKey(url);
    }
}
