package com.quadarix.bobblesdk.headcreation.api

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

/**
 * The heads of the user's account: read to sync down, posted to upload or delete one.
 */
object HeadApiUrls {
    @JvmStatic
    fun getSyncUrl(): String = "${BobbleHeadSDK.baseUrl}/users/characters"
}
