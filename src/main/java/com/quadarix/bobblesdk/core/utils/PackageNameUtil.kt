/*
 * Holds Android package names of messaging and social apps and checks whether a name belongs to
 * one of four WhatsApp builds.
 */
package com.quadarix.bobblesdk.core.utils

const val WHATSAPP = "com.whatsapp"
const val WHATSAPP_BLUE = "com.blueWAplus"
const val WHATSAPP_FOR_BUSINESS = "com.whatsapp.w4b"
const val WHATSAPP_GB = "com.gbwhatsapp"

const val INSTAGRAM = "com.instagram.android"
const val INSTAGRAM_LITE = "com.instagram.lite"

const val FACEBOOK = "com.facebook.katana"
const val FACEBOOK_LITE = "com.facebook.lite"

const val MESSENGER = "com.facebook.orca"
const val MESSENGER_LITE = "com.facebook.mlite"

const val SNAPCHAT = "com.snapchat.android"

const val SHARECHAT = "in.mohalla.sharechat"
const val SHARECHAT_LITE = "in.mohalla.sharechatlite"

/**
 * Compares case-insensitively against each WhatsApp constant, so "COM.WHATSAPP" matches but
 * "com.whatsapp.beta" does not; null returns false.
 */
fun isWhatsappVariant(packageName: String?): Boolean {
    return packageName?.equals(WHATSAPP, ignoreCase = true) == true
        || packageName?.equals(WHATSAPP_FOR_BUSINESS, ignoreCase = true) == true
        || packageName?.equals(WHATSAPP_BLUE, ignoreCase = true) == true
        || packageName?.equals(WHATSAPP_GB, ignoreCase = true) == true
}
