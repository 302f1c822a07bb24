/*
 * Declares checks for sticker and GIF support, plus calls that share a content Uri as a sticker, a
 * GIF, plainly or with a format description.
 */
package com.lorlemex.keyboard.interfaces;

import android.net.Uri;

public interface ContentShareSupport {

    boolean isStickerSupported();

    boolean isGifSupported();

    boolean shareSticker(Uri contentData);

    boolean shareGif(Uri contentData);

    void shareContent(Uri contentData, boolean shouldLogStickerShareEvent);

    boolean shareFormat(Uri contentData, String description);
}
