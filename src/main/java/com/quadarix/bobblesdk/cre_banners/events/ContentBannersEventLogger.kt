/*
 * Sends analytics for carousel banner clicks and views and for invite text shares, each on the IO
 * dispatcher. The two carousel methods first pass the event's trackers to Tracker.logMultiple with
 * the carousel placement id, then log a named event built from ContentBannersEventsData. The two
 * share methods log only the event, with a screen name from BannerUtils.
 */
package com.quadarix.bobblesdk.cre_banners.events

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Logs events for content banner clicks and views and for invite shares.
 */
internal class ContentBannersEventLogger {

    /**
     * Click trackers go out with the event's clickId before custom_banner_clicked is logged. That
     * event adds item, CTA, story and permission labels that the view event lacks.
     */
    suspend fun logCarouselBannerClicked(eventsData: ContentBannersEventsData) =
        withContext(Dispatchers.IO) {
            // Both banner events resolve their placement id from the CONTENT_CATEGORY_CAROUSEL
            // placement.
            val placementId = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_CATEGORY_CAROUSEL)
            Tracker.logMultiple(eventsData.clickTrackers, clickId = eventsData.clickId, placementId = placementId)
            // The single isKeyboardView flag feeds both the session id and the package name
            // fields.
            EventBuilder()
                .withEventName("custom_banner_clicked")
                .withEventAction("feature")
                .withScreenName(eventsData.screenName)
                .withSessionId(eventsData.isKeyboardView)
                .withPackageName(eventsData.isKeyboardView)
                .addLabelParam("banner_nature ", eventsData.bannerNature)
                .addLabelParam("banner_id", eventsData.bannerId, "")
                .addLabelParam("deeplink_id_bg", eventsData.deepLinkId, "")
                .addLabelParam("item_id", eventsData.itemId)
                .addLabelParam("cta_type", eventsData.ctaType)
                .addLabelParam("story_id", eventsData.storyId)
                .addLabelParam("permission_name", eventsData.permissionName)
                .log()
        }

    /**
     * The view event carries head-created and contact-sync flags instead of the click-specific
     * labels.
     */
    suspend fun logCarouselBannerViewed(eventsData: ContentBannersEventsData) =
        withContext(Dispatchers.IO) {
            val placementId = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_CATEGORY_CAROUSEL)
            // Impression trackers are logged with a null clickId, unlike the click path.
            Tracker.logMultiple(eventsData.impressionTrackers, clickId = null, placementId = placementId)
            EventBuilder()
                .withEventName("custom_banner_viewed")
                .withEventAction("feature")
                .withScreenName(eventsData.screenName)
                .withSessionId(eventsData.isKeyboardView)
                .withPackageName(eventsData.isKeyboardView)
                .addLabelParam("banner_nature ", eventsData.bannerNature)
                .addLabelParam("banner_id", eventsData.bannerId, "")
                .addLabelParam("deeplink_id_bg", eventsData.deepLinkId, "")
                .addLabelParam("is_headcreated", eventsData.isHeadcreated)
                .addLabelParam("is_contactsync", eventsData.isContactsync)
                .log()
        }

    /**
     * Records a text share as generic_content_shared, labelled with the share text and the target
     * package. No trackers are sent for it.
     */
    suspend fun logInviteContentShared(shareText: String, packageName: String, isKeyboardView: Boolean) {
        withContext(Dispatchers.IO) {
            EventBuilder()
                .withEventName("generic_content_shared")
                .withEventAction("share")
                .withScreenName(BannerUtils.getStickerCarouselSource(isKeyboardView))
                .withSessionId(isKeyboardView)
                .withPackageName(isKeyboardView)
                .addLabelParam("content_type ", "text")
                .addLabelParam("content_text", shareText)
                .addLabelParam("package_name", packageName)
                .log()
        }
    }

    /**
     * Logs invite_friends with both the clicked and shared labels fixed to 1. The active language
     * locale is read from the cross-app interface at the moment the event is built.
     */
    suspend fun logInviteFriend(shareText: String, packageName: String, isKeyboardView: Boolean) {
        withContext(Dispatchers.IO) {
            EventBuilder()
                .withEventName("invite_friends")
                .withEventAction("setting")
                .withScreenName(BannerUtils.getStickerCarouselSource(isKeyboardView))
                .withSessionId(isKeyboardView)
                .withPackageName(isKeyboardView)
                .addLabelParam("is_clicked ", "1")
                .addLabelParam("is_shared", "1")
                .addLabelParam("shared_package_name", packageName)
                .addLabelParam("shared_text", shareText)
                .addLabelParam("language_name", BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale())
                .log()
        }
    }
}
