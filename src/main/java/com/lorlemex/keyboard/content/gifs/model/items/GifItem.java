package com.lorlemex.keyboard.content.gifs.model.items;

import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif;

/**
 * A GIF as an entry of a GIF page.
 */
public class GifItem {

    private final Gif gif;

    public GifItem(Gif gif) {
        this.gif = gif;
    }

    public Gif getGif() {
        return gif;
    }
}
