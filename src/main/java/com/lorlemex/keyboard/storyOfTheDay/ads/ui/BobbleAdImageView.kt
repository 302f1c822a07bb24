/*
 * An image view that, on each draw and after its image is rendered, asks its BobbleAdController to
 * log a DISPLAYED event for the ad kind named by type. Callers must set both adManager and type.
 * If either is left unset, or type is neither "native" nor "banner", the view only draws. Logging
 * is skipped while the controller's nativeDisplayed or bannerDisplayed flag is set, or when it
 * holds no ad of that kind. This view reads those flags but never sets them.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.dalnotro.BobbleAdController
import app.util3.AppConstants

class BobbleAdImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    var adManager: BobbleAdController? = null
    /**
     * Only "native" and "banner" lead to logging, so the empty default logs nothing.
     */
    var type: String = ""

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        adManager?.let { manager ->
            if (!manager.nativeDisplayed && type == "native") {
                // Returning here cannot cut the drawing short, because super.onDraw has already
                // rendered the image.
                val ad = manager.getNativeAd() ?: return
                manager.logAdEvent(
                    "BobbleAPI",
                    "native",
                    manager.getNativeRequestId(),
                    ad.title,
                    AppConstants.AdEvent.DISPLAYED,
                    ad.previewResourceType,
                    ad.recommendationIdentifier,
                    "",
                    ad.source
                )

            } else if (!manager.bannerDisplayed && type == "banner") {
                val ad = manager.getBannerAd() ?: return
                manager.logAdEvent(
                    "BobbleAPI",
                    "banner",
                    manager.getBannerRequestId(),
                    ad.title,
                    AppConstants.AdEvent.DISPLAYED,
                    ad.previewResourceType,
                    ad.recommendationIdentifier,
                    "",
                    ad.source
                )

            }
        }
    }


}
