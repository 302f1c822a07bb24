package com.lorlemex.keyboard.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Bitmaps of stickers and emoji made ready to share as images.
 */
public class EmojiBitmapRenderer {

    /**
     * The image drawn over an opaque white background, for apps that show transparent pixels of a
     * shared image as black.
     */
    public static Bitmap render(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0f, 0f, null);
        return output;
    }
}
