package com.lorlemex.keyboard.content.gifSetting.adapter;

import com.lorlemex.keyboard.content.gifs.model.items.GifItem;

/**
 * What a tag page reports about the GIF shown or shared on it.
 */
public interface GifTagContract {

    interface GifTagListener {
        void onGifPackShared(String name, String itemName, String gifCode);

        void onGifPackChanged(GifItem item, String itemName);
    }
}
