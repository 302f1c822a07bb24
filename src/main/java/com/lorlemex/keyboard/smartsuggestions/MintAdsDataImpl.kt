/*
 * Adapts a wrapped native ad to the NativeAd2 interface used by smart suggestions. Properties read
 * straight through to the wrapped ad, and view registration forwards to it. Impression and click
 * listeners, once set, report events through a SuggestionAdLogger tagged with the placement id and
 * the caller's UI type. The unregister methods clear those listeners by passing null.
 */
package com.lorlemex.keyboard.smartsuggestions

import ads.velvitec.AdsProviderFactory
import ads.velvitec.SuggestionAdLogger
import ads.NativeAd2
import android.view.View
import com.lorlemex.keyboard.smartsuggestions.utility.SmartSuggestionsEventUtils
import nativeads.NativeAdWrapper
import acid.TextHolder
import app.util3.AnalyticsKeys
import app.util3.StringUtils2

class MintAdsDataImpl(private val miAds: NativeAdWrapper, private val placementId: String) :
    NativeAd2() {

    /**
     * The factory result is cast with as?, so when it is not a SuggestionAdLogger this stays null
     * and no events are logged.
     */
    val eventLogger =
        AdsProviderFactory.createForScreen("kb_smart_suggestions") as? SuggestionAdLogger

    override fun registerViewForInteraction(parentView: View) {
        miAds.nativeAd.registerViewForInteraction(parentView)
    }

    override fun setImpresstionListener(uiType: String) {
        miAds.nativeAd.setImpressionListener {
            // The flag argument is 1 when TextHolder holds non-empty text at impression time and 0
            // otherwise; the ad id is converted with toInt.
            eventLogger?.logAdViewed(
                miAds.nativeAd.adPackageName,
                AnalyticsKeys.miAdKey,
                SmartSuggestionsEventUtils.TYPE_MI_ADS_SUGGESTIONS,
                placementId,
                if (StringUtils2.isNonEmpty(TextHolder.getInstance().getText())) 1 else 0,
                miAds.nativeAd.adId.toInt(),
                0,
                uiType
            )
        }
    }

    override fun setOnClickListener(uiType: String) {
        miAds.nativeAd.setAdOnClickListener {
            // Unlike the impression event, the click event also carries the ad's category name and
            // the request identifier.
            eventLogger?.logAdClick(
                miAds.nativeAd.adPackageName,
                miAds.nativeAd.categoryName,
                AnalyticsKeys.miAdKey,
                SmartSuggestionsEventUtils.TYPE_MI_ADS_SUGGESTIONS,
                placementId,
                miAds.apiRequestIdentifier,
                if (StringUtils2.isNonEmpty(TextHolder.getInstance().getText())) 1 else 0,
                miAds.nativeAd.adId.toInt(),
                uiType
            )
        }

    }


    override val adIconURL: String get() = miAds.nativeAd.adIconUrl

    override val adPackageName: String get() = miAds.nativeAd.adPackageName

    override val adTitle: String get() = miAds.nativeAd.adTitle

    override val apiRequestIdentifier: String get() = miAds.apiRequestIdentifier

    override fun unregisterImpressionListener() {
        miAds.nativeAd.setImpressionListener(null)
    }

    override fun unregisterOnClickListener() {
        miAds.nativeAd.setAdOnClickListener(null)
    }

    override fun unregisterView() {
        miAds.nativeAd.unregisterView()
    }

}
