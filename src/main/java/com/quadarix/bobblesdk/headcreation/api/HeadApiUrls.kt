package com.quadarix.bobblesdk.headcreation.api

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

/**
 * The heads of the user's account: read to sync down, posted to upload or delete one.
 */
object HeadApiUrls {
    @JvmStatic
    fun getSyncUrl(): String = "${BobbleHeadSDK.baseUrl}/users/characters"

    /** Where a photo is sent to be made into a head, on the bobblification server. */
    @JvmStatic
    fun getHeadCreationUrl(): String = "${BobbleHeadSDK.bobblificationUrl}/bobbleHeads"

    /** Where a premium head request goes, on the unversioned base address. */
    @JvmStatic
    fun getPremiumContentUrl(): String = "${BobbleHeadSDK.premiumContentUrl}/premiumContent/heads"
}
