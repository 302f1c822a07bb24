/*
 * Kinds of keyboard content an entry can belong to.
 */
package com.lorlemex.keyboard.content;

public enum ContentType2 {
    EMOJI,
    STICKER,
    GIF,
    GIF_MOVIES,
    FONT,
    THEME,
    SCOREBAR,
    MEME_CHAT
}
