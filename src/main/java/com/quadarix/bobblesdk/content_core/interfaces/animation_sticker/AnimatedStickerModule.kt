package com.quadarix.bobblesdk.content_core.interfaces.animation_sticker

/**
 * The animated sticker module as other modules see it, looked up with BobbleCoreSDK.getModule.
 */
interface AnimatedStickerModule {

    fun getAnimatedStickerCompatibilityManager(): AnimatedStickerCompatibilityManager

    fun getAnimatedStickerManager(): AnimatedStickerManager
}
