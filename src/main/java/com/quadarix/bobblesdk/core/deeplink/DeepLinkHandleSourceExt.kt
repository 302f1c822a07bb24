package com.quadarix.bobblesdk.core.deeplink

/**
 * Where a deeplink was opened from, as the deeplink handlers and their analytics read it.
 */
fun DeepLinkHandleSource.isFromKeyboard(): Boolean = sourceType == DeepLinkHandleSourceType.KEYBOARD

fun DeepLinkHandleSource.isFromNotification(): Boolean = sourceType == DeepLinkHandleSourceType.NOTIFICATION

/**
 * The placement's name in lower case, for example "quick_reply".
 */
val DeepLinkSourcePlacement.placement: String
    get() = name.lowercase()

/**
 * The placement the deeplink came from, or "deeplink" when none is known.
 */
fun DeepLinkHandleSource.getPlacement(): String = placementLocation?.placement ?: "deeplink"
