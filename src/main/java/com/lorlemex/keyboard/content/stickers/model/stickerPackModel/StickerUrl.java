package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import ae.a_2;
import ae.c_2;

/**
 * Holds a single url field and has no accessor for it.
 */
public class StickerUrl {
    @a_2
    @c_2("url")
    private String url;
}
