package com.quadarix.bobblesdk.headcreation.api

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

/**
 * Addresses of the head endpoints on the app's server. The base address comes from the host app
 * at initialise, so a run points it at whatever server it uses.
 */
class HeadApi private constructor() {

    /**
     * The user's synced head characters.
     */
    fun syncDownstream(): String = HeadApiUrls.getSyncUrl()

    /**
     * Receives a photo that head creation failed on, for debugging.
     */
    fun uploadRequest(): String = "${BobbleHeadSDK.baseUrl}/bobbleHeads/debugImages"

    companion object {
        @JvmStatic
        val instance = HeadApi()

        /**
         * A contact's character shared with the user.
         */
        @JvmStatic
        fun connectionCharacterUrl(): String = "${BobbleHeadSDK.baseUrl}/users/connectionCharacter"
    }
}
