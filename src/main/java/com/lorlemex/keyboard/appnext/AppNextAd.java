/*
 * Pairs a native ad with an id and a viewed flag that starts false and can be read or set directly
 * or through the accessors.
 */
package com.lorlemex.keyboard.appnext;

import com.appnext.nativeads.NativeAd;

public class AppNextAd {
    public String id;
    public NativeAd nativeAd;
    public boolean isViewed = false;

    public AppNextAd(String id, NativeAd nativeAd) {
        this.id = id;
        this.nativeAd = nativeAd;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }
}
