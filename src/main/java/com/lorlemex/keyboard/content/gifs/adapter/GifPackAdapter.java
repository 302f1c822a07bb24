package com.lorlemex.keyboard.content.gifs.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lorlemex.keyboard.content.PackDetailAdapter;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;

import java.util.List;

/** Grid of one GIF pack's detail screen: the pack's header, then its GIFs (see PackDetailAdapter). */
public class GifPackAdapter extends PackDetailAdapter<Gif> {

    public interface GifPackAdapterListener {
        void onDownloadClicked();
    }

    private GifPack gifPack;
    private GifPackAdapterListener listener;

    public GifPackAdapter() {
        super(ImageView.ScaleType.CENTER_CROP);
    }

    public void setListener(GifPackAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<Gif> gifs, Context context, GifPack gifPack, String imageUri, int actualCount) {
        this.gifPack = gifPack;
        setItems(gifs, imageUri, actualCount);
    }

    @Override
    protected boolean hasPack() {
        return gifPack != null;
    }

    @Override
    protected String packName() {
        return gifPack.getName();
    }

    @Override
    protected String packDescription() {
        return gifPack.getDescription();
    }

    /** The GIF's primary file, else its fallback file. */
    @Override
    protected String itemUrl(Gif gif) {
        if (gif.getPrimaryMedia() != null && gif.getPrimaryMedia().getFile() != null) {
            return gif.getPrimaryMedia().getFile().getUrl();
        } else if (gif.getFallbackMedia() != null && gif.getFallbackMedia().getFile() != null) {
            return gif.getFallbackMedia().getFile().getUrl();
        }
        return null;
    }

    @Override
    protected void onDownloadRequested() {
        if (listener != null) {
            listener.onDownloadClicked();
        }
    }
}
