/*
 * Mutable holder of ad lists, each starting empty; ads and mNativeAds may also be set to null.
 */
package com.lorlemex.keyboard.model.ads

import com.appnext.nativeads.NativeAd

import java.util.ArrayList

class CampaignAd {
    var ads: ArrayList<Ads>? = arrayListOf()
    var mNativeAds: ArrayList<NativeAd>? = arrayListOf()
    var miAds: ArrayList<Ads> = arrayListOf()
}
