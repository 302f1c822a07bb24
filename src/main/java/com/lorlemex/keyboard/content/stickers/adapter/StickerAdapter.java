package com.lorlemex.keyboard.content.stickers.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lorlemex.keyboard.content.PackDetailAdapter;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerImages;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;

import java.util.List;

/** Grid of one sticker pack's detail screen: the pack's header, then its stickers (see PackDetailAdapter). */
public class StickerAdapter extends PackDetailAdapter<StickerPack2> {

    public interface StickerAdapterListener {
        void onDownloadClick();
    }

    private StickerPack stickerPack;
    private StickerAdapterListener listener;

    public StickerAdapter() {
        super(ImageView.ScaleType.FIT_CENTER);
    }

    public void setListener(StickerAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<StickerPack2> stickers, Context context, StickerPack stickerPack, String imageUri, int actualCount) {
        this.stickerPack = stickerPack;
        setItems(stickers, imageUri, actualCount);
    }

    @Override
    protected boolean hasPack() {
        return stickerPack != null;
    }

    @Override
    protected String packName() {
        return stickerPack.getName();
    }

    @Override
    protected String packDescription() {
        return stickerPack.getDescription();
    }

    /** The sticker's tiny PNG, else its tiny JPG; null for a blank. */
    @Override
    protected String itemUrl(StickerPack2 sticker) {
        StickerImages images = sticker.getPrimaryImages() != null ? sticker.getPrimaryImages() : sticker.getFallbackImages();
        if (images == null) return null;
        StickerImages.Image image = images.getTinyImage() != null ? images.getTinyImage() : images.getMediumImage();
        return image == null ? null : image.getStickerUrl();
    }

    @Override
    protected void onDownloadRequested() {
        if (listener != null) {
            listener.onDownloadClick();
        }
    }
}
