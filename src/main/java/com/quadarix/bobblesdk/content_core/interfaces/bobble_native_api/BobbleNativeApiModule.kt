package com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api

import com.quadarix.bobblesdk.core.interfaces.BobbleModule

/**
 * The native API module (WebP/GIF conversion, head rendering). Content code finds it with
 * BobbleCoreSDK.getModule and does without it when it is not registered.
 */
abstract class BobbleNativeApiModule : BobbleModule() {

    abstract val webpConvertor: NativeWebpConvertor

    abstract fun getHeadProcessor(): NativeHeadProcessor?
}
