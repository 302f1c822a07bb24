package com.quadarix.bobblesdk.core.interfaces.bigmoji

/**
 * The bigmoji module as other modules see it, looked up with BobbleCoreSDK.getModule.
 */
interface BigmojiModule {

    fun getBigmojiCompatibilityManager(): BigmojiCompatibilityManager
}
