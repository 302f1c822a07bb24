/*
 * Caches Typeface objects loaded from assets by path so each font is created once; the check, load
 * and store all run under the cache's lock, so concurrent callers share one instance.
 */
package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();


    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                Typeface t = Typeface.createFromAsset(c.getAssets(), String.format("%s", assetPath));
                cache.put(assetPath, t);
            }
            return cache.get(assetPath);
        }
    }
}
