/*
 * Immutable holder for one banner analytics event, where only the keyboard-view flag, deep link id
 * and screen name must be given and every other field, including both tracker lists, defaults to
 * null.
 */
package com.quadarix.bobblesdk.cre_banners.events

import com.quadarix.bobblesdk.core.model.Tracker

data class ContentBannersEventsData(
    val isKeyboardView: Boolean,
    val bannerNature: String? = null,
    val bannerId: String? = null,
    val deepLinkId: String,
    val screenName: String,
    val itemId: String? = null,
    val isHeadcreated: String? = null,
    val isContactsync: String? = null,
    val ctaType: String? = null,
    val storyId: String? = null,
    val permissionName: String? = null,
    val clickTrackers: List<Tracker>? = null,
    val impressionTrackers: List<Tracker>? = null,
    val clickId:String?=null,
)
