package com.lorlemex.keyboard.content.stickers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.content.gifs.adapter.DownloadStatus;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerImages;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one sticker pack's detail screen. Position 0 is the header (banner, name, description
 * and the download button); positions 1 to stickers.size() are the stickers. Entries past
 * actualCount are blanks that only fill the last row.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface StickerAdapterListener {
        void onDownloadClick();
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_STICKER = 1;

    private List<StickerPack2> stickers = new ArrayList<>();
    private StickerPack stickerPack;
    private String imageUri;
    private int actualCount;
    private int downloadStatus = DownloadStatus.NOT_DOWNLOADED;
    private StickerAdapterListener listener;

    public void setListener(StickerAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<StickerPack2> stickers, Context context, StickerPack stickerPack, String imageUri, int actualCount) {
        this.stickers = stickers;
        this.stickerPack = stickerPack;
        this.imageUri = imageUri;
        this.actualCount = actualCount;
        notifyDataSetChanged();
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
        notifyItemChanged(0);
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_STICKER;
    }

    @Override
    public int getItemCount() {
        return stickerPack == null ? 0 : stickers.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(ctx);
        }
        ImageView image = new ImageView(ctx);
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind();
            return;
        }
        ImageView image = (ImageView) holder.itemView;
        int index = position - 1;
        String url = index < actualCount && index < stickers.size() ? previewUrl(stickers.get(index)) : null;
        if (url == null) {
            Glide.with(image).clear(image);
            image.setImageDrawable(null);
        } else {
            Glide.with(image).load(url).into(image);
        }
    }

    /** The sticker's tiny PNG, else its tiny JPG; null for a blank. */
    private static String previewUrl(StickerPack2 sticker) {
        if (sticker == null) return null;
        StickerImages images = sticker.getPrimaryImages() != null ? sticker.getPrimaryImages() : sticker.getFallbackImages();
        if (images == null) return null;
        StickerImages.Image image = images.getTinyImage() != null ? images.getTinyImage() : images.getMediumImage();
        return image == null ? null : image.getStickerUrl();
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        private final ImageView banner;
        private final TextView name;
        private final TextView description;
        private final Button download;

        HeaderHolder(Context ctx) {
            super(new LinearLayout(ctx));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            banner = new ImageView(ctx);
            banner.setAdjustViewBounds(true);
            name = new TextView(ctx);
            description = new TextView(ctx);
            download = new Button(ctx);
            layout.addView(banner);
            layout.addView(name);
            layout.addView(description);
            layout.addView(download);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a pack that is not downloaded yet, or whose download failed, starts one.
                    if (listener != null && (downloadStatus == DownloadStatus.NOT_DOWNLOADED
                            || downloadStatus == DownloadStatus.FAILED)) {
                        listener.onDownloadClick();
                    }
                }
            });
        }

        void bind() {
            if (imageUri != null) {
                Glide.with(banner).load(imageUri).into(banner);
            }
            name.setText(stickerPack.getName());
            description.setText(stickerPack.getDescription());
            switch (downloadStatus) {
                case DownloadStatus.DOWNLOADING:
                    download.setText("Downloading");
                    download.setEnabled(false);
                    break;
                case DownloadStatus.DOWNLOADED:
                    download.setText("Downloaded");
                    download.setEnabled(false);
                    break;
                case DownloadStatus.FAILED:
                    download.setText("Retry");
                    download.setEnabled(true);
                    break;
                default:
                    download.setText("Download");
                    download.setEnabled(true);
            }
        }
    }
}
