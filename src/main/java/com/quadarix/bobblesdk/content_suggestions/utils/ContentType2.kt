/*
 * Maps each content type to the camel-case string that identifies it. getContentTypeNames collects
 * these strings into a set.
 */
package com.quadarix.bobblesdk.content_suggestions.utils

enum class ContentType2(val contentType: String) {
    STICKER("sticker"),
    MOVIE_GIF("movieGif"),
    EMOJI_STICKER("emojiSticker"),
    POP_TEXT_STYLE("popTextStyle"),
    ANIMATED_STICKER("animatedSticker"),
    PREMIUM_STICKER("premiumSticker"),
    PREMIUM_ANIMATED_STICKER("premiumAnimatedSticker"),
    MEME("meme"),
    STORY("story"),
    GENERIC_CARD("genericCard"),
    GENERIC("generic"),
}
