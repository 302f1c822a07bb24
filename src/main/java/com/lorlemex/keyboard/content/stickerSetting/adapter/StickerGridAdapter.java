package com.lorlemex.keyboard.content.stickerSetting.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.content.stickers.model.RecentStickersModel1;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerImages;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the sticker pager as a grid: either the stickers of a pack (or of a tag search), or
 * the recently sent stickers. A tap hands the sticker to the StickerListener.
 */
public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface StickerListener {
        /** id is the pack id, or -2 for a sticker of the tag page; name is the pack name or tag. */
        void onStickerPackSelected(StickerPack2 sticker, int id, String name);

        void onRecentStickerClicked(RecentStickersModel1 stickerModel);
    }

    private final StickerListener listener;
    private final int packId;
    private final String packName;
    private final List<StickerPack2> stickers = new ArrayList<>();
    private final List<RecentStickersModel1> recents = new ArrayList<>();

    /** A grid of a pack's (or a tag's) stickers. */
    public StickerGridAdapter(StickerListener listener, int packId, String packName) {
        this.listener = listener;
        this.packId = packId;
        this.packName = packName;
    }

    /** A grid of the recent stickers. */
    public StickerGridAdapter(StickerListener listener, List<RecentStickersModel1> recents) {
        this(listener, -1, "");
        this.recents.addAll(recents);
    }

    public void setStickers(List<StickerPack2> list) {
        stickers.clear();
        if (list != null) stickers.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return recents.isEmpty() ? stickers.size() : recents.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        int size = Math.round(72 * parent.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = size / 12;
        image.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        if (!recents.isEmpty()) {
            final RecentStickersModel1 recent = recents.get(position);
            Glide.with(image).load(recent.getUrl()).into(image);
            image.setOnClickListener(v -> listener.onRecentStickerClicked(recent));
            return;
        }
        final StickerPack2 sticker = stickers.get(position);
        StickerImages images = sticker.getImages();
        StickerImages.Image thumbnail = images == null ? null
                : images.getThumbnailImage() != null ? images.getThumbnailImage() : images.getPreviewImage();
        Glide.with(image).load(sticker.getLocalPath() != null ? sticker.getLocalPath()
                : thumbnail != null ? thumbnail.getStickerUrl() : null).into(image);
        image.setOnClickListener(v -> listener.onStickerPackSelected(sticker, packId, packName));
    }
}
