package com.lorlemex.keyboard.content;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a pack's detail screen (GIF or sticker pack). Position 0 is the header (banner, name,
 * description and the download button); positions 1 to items.size() are the pack's items. Entries
 * past actualCount are blanks that only fill the last row.
 */
public abstract class PackDetailAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final ImageView.ScaleType itemScaleType;
    private List<T> items = new ArrayList<>();
    private String imageUri;
    private int actualCount;
    private int downloadStatus = DownloadStatus.NOT_DOWNLOADED;

    protected PackDetailAdapter(ImageView.ScaleType itemScaleType) {
        this.itemScaleType = itemScaleType;
    }

    /** The pack shown, or false before setData: the grid is then empty. */
    protected abstract boolean hasPack();

    protected abstract String packName();

    protected abstract String packDescription();

    /** The item's preview image, or null when it has none. */
    protected abstract String itemUrl(T item);

    /** The download button was pressed on a pack that is not downloaded, or whose download failed. */
    protected abstract void onDownloadRequested();

    protected void setItems(List<T> items, String imageUri, int actualCount) {
        this.items = items;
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
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return hasPack() ? items.size() + 1 : 0;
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
        image.setScaleType(itemScaleType);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackDetailAdapter.HeaderHolder) {
            ((HeaderHolder) holder).bind();
            return;
        }
        ImageView image = (ImageView) holder.itemView;
        int index = position - 1;
        T item = index < items.size() ? items.get(index) : null;
        String url = index < actualCount && item != null ? itemUrl(item) : null;
        if (url == null) {
            Glide.with(image).clear(image);
            image.setImageDrawable(null);
        } else {
            Glide.with(image).load(url).into(image);
        }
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
                    if (downloadStatus == DownloadStatus.NOT_DOWNLOADED || downloadStatus == DownloadStatus.FAILED) {
                        onDownloadRequested();
                    }
                }
            });
        }

        void bind() {
            if (imageUri != null) {
                Glide.with(banner).load(imageUri).into(banner);
            }
            name.setText(packName());
            description.setText(packDescription());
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
