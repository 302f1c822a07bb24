/*
 * Builds and logs analytics events for custom banners: one method records a click, the other a
 * view. Both send the same fields through a fresh EventBuilder chain and differ only in the event
 * name, so a new field must be added to both.
 */
package app.banner

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

object BannerEventLogger {
    fun logBannerClick(
        screenName: String,
        bannerUrl: String?,
        type:String,
        packId:Int?,
        isKeyboardView:Boolean?,
        deeplinkId:String?
    ){
        // Null bannerUrl, packId or deeplinkId values are passed straight to addLabelParam, and
        // the keyboard-view flag feeds both the session id and package name builders.
        EventBuilder().withEventName("custom_banner_clicked")
            .withEventAction("feature").withScreenName(screenName)
            .withSessionId(isKeyboardView).withPackageName(isKeyboardView)
            .addLabelParam("type", type)
            .addLabelParam("pack", packId )
            .addLabelParam("banner_url", bannerUrl)
            .addLabelParam("deeplinkId", deeplinkId)
            .log()
    }


    fun logBannerView(
        screenName: String,
        bannerUrl: String?,
        type:String,
        packId:Int?,
        isKeyboardView:Boolean?,
        deeplinkId:String?
    ){
        EventBuilder().withEventName("custom_banner_viewed")
            .withEventAction("feature").withScreenName(screenName)
            .withSessionId(isKeyboardView).withPackageName(isKeyboardView)
            .addLabelParam("type", type)
            .addLabelParam("pack", packId )
            .addLabelParam("banner_url", bannerUrl)
            .addLabelParam("deeplinkId", deeplinkId)
            .log()
    }
}
