package com.quadarix.bobblesdk.core.enums

/**
 * Values of the host app that a module may ask for through CrossAppInterface.getAppElement.
 */
enum class AppElements {
    KB_LANGUAGE_CODE, GAID, FACEBOOK_ID, DEVICE_ID
}
