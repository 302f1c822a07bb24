/*
 * Builds the banners base URL once, appending a trailing slash.
 */
package com.quadarix.bobblesdk.cre_banners.domain

import com.quadarix.bobblesdk.core.BobbleCoreSDK

private val BASE_URL_PATH: String = "${BobbleCoreSDK.crossAppInterface.baseUrl()}/"

fun getBaseUrl(): String {
    return BASE_URL_PATH
}
