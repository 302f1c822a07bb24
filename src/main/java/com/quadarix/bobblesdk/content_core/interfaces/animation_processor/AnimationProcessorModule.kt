package com.quadarix.bobblesdk.content_core.interfaces.animation_processor

/**
 * The animation processor module as other modules see it, looked up with BobbleCoreSDK.getModule.
 */
interface AnimationProcessorModule {

    /**
     * Whether this device can render animated content.
     */
    fun isDeviceCompatible(): Boolean
}
