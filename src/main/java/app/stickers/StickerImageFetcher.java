package app.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.CustomTextDetails;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.Placement2;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerImages;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;

import java.io.File;
import java.io.FileOutputStream;

import app.util3.Utils;

/**
 * Renders a custom-text sticker: the typed text drawn in the sticker's text box on its image
 * without text, saved as the sticker file for that text (the file sendSticker shares).
 */
public class StickerImageFetcher {

    private final StickerPack2 sticker;
    private final String text;

    public StickerImageFetcher(Context context, StickerPack2 sticker, String text) {
        this.sticker = sticker;
        this.text = text;
    }

    /** Returns the rendered file's path; an existing file for the same text and sticker is reused. */
    public String fetch(Context context) {
        String path = Utils.buildStickerFilePath(text, sticker.getId() + "");
        if (new File(path).exists()) {
            return path;
        }
        StickerImages images = sticker.getPrimaryImages() != null ? sticker.getPrimaryImages() : sticker.getFallbackImages();
        StickerImages.Image image = images.getTinyImage() != null ? images.getTinyImage() : images.getMediumImage();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap base = Glide.with(context).asBitmap().load(image.getUrl()).submit().get();
            Bitmap bitmap = base.copy(Bitmap.Config.ARGB_8888, true);
            drawText(new Canvas(bitmap), bitmap.getWidth(), sticker.getCustomTextDetails());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (Exception e) {
            new File(path).delete();
            throw new RuntimeException(e);
        }
    }

    /** Centres the text in the text box, scaled from the sticker's original size, shrunk to fit. */
    private void drawText(Canvas canvas, int width, CustomTextDetails details) {
        Integer originalWidth = details.getOriginalWidth();
        float scale = originalWidth != null && originalWidth > 0 ? width / (float) originalWidth : 1f;
        Placement2 box = details.getPosition();
        float left = box != null && box.getX() != null ? box.getX() * scale : 0;
        float top = box != null && box.getY() != null ? box.getY() * scale : 0;
        float boxWidth = box != null && box.getWidth() != null ? box.getWidth() * scale : width - left;
        float boxHeight = box != null && box.getHeight() != null ? box.getHeight() * scale : canvas.getHeight() - top;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(boxHeight);
        if (details.getFont() != null) {
            try {
                paint.setColor(Color.parseColor(details.getFont().getColor()));
            } catch (Exception ignored) {
                // An unreadable colour keeps black.
            }
            if (details.getFont().getSize() != null) {
                paint.setTextSize(Math.min(boxHeight, details.getFont().getSize() * scale));
            }
        }
        while (paint.measureText(text) > boxWidth && paint.getTextSize() > 8) {
            paint.setTextSize(paint.getTextSize() - 1);
        }
        float x = left + (boxWidth - paint.measureText(text)) / 2;
        float y = top + boxHeight / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, x, y, paint);
    }
}
