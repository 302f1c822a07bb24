package com.quadarix.bobblesdk.core.constants

/**
 * Constants shared by the SDKs.
 */
object CommonConstants {
    /** User agent for tracker calls, so ad servers see a browser. */
    const val CHROME_USER_AGENT =
        "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
}
