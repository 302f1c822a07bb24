package com.lorlemex.keyboard.content.sharing;

/**
 * Callbacks from the sticker and GIF screens to the activity that hosts them.
 */
public interface ContentActionListener {

    /** The host saves a sticker or GIF file to the gallery (it may need the storage permission first). */
    interface GifSaveCallback {
        /** contentType is "stickers" or "gifs". */
        void onSaveRequested(String filePath, String contentType);
    }
}
