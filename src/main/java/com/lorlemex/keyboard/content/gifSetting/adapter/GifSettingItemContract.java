package com.lorlemex.keyboard.content.gifSetting.adapter;

import com.lorlemex.keyboard.content.gifs.model.GifTagRecord;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif;

/**
 * What the GIF pages report to the view that hosts them.
 */
public interface GifSettingItemContract {

    interface GifSettingListener {
        /** The pack gifId, shown on page position, is to be removed. */
        void removeGif(int gifId, int position);

        void onGifSelected(Gif gif);

        void onRecentGifSelected(GifTagRecord item);
    }
}
