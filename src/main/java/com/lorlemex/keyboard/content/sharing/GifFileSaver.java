package com.lorlemex.keyboard.content.sharing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import java.io.File;

/**
 * Offers a sticker or GIF file picked outside the keyboard: share it to another app, or hand it to
 * the host's GifSaveCallback to be saved in the gallery.
 */
public class GifFileSaver {
    private AlertDialog dialog;

    public GifFileSaver(Context context) {
    }

    public void shareSticker(Context context, boolean isSticker, Uri fileUri, ContentActionListener.GifSaveCallback callback, boolean redraw, int id) {
        save(context, isSticker, fileUri, callback, redraw, id);
    }

    /** fileUri is a file:// Uri of the finished file; id is the pack (or GIF) it came from. */
    public void save(final Context context, final boolean isSticker, final Uri fileUri, final ContentActionListener.GifSaveCallback callback, boolean redraw, final int id) {
        release();
        final String screen = isSticker ? "sticker_setting" : "gif_setting";
        CharSequence[] options = {context.getString(R.string.share_via), context.getString(R.string.save_to_gallery)};
        dialog = new AlertDialog.Builder(context)
                .setItems(options, (d, which) -> {
                    if (which == 0) {
                        Uri contentUri = FileProvider.getUriForFile(context, "com.lorlemex.keyboard.fileprovider", new File(fileUri.getPath()));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(isSticker ? "image/*" : "image/gif");
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
                        KeyboardEventLogger.getInstance().logEvent("share", isSticker ? "shared_sticker" : "shared_gif", screen, "share", 1, "" + id);
                    } else if (callback != null) {
                        callback.onSaveRequested(fileUri.getPath(), isSticker ? "stickers" : "gifs");
                    }
                })
                .create();
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
