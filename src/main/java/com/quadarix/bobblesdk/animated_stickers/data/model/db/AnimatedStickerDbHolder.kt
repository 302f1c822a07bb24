/*
 * Declares AnimatedStickerDbHolder, an empty class that the event logger takes as a nullable
 * argument.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.db

class AnimatedStickerDbHolder
