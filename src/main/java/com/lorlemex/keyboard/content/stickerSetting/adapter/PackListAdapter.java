package com.lorlemex.keyboard.content.stickerSetting.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.content.stickers.model.StickerPackEntity;

import java.util.List;

/**
 * The downloaded sticker packs, one row each (icon, name and a delete button), shown on the
 * leading page of the sticker settings screen.
 */
public class PackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface PackListener {
        /** The user deleted the pack with this id, at this row. */
        void onStickerDeleted(long id, int position);
    }

    private final List<StickerPackEntity> packs;
    private final PackListener listener;

    public PackListAdapter(List<StickerPackEntity> packs, PackListener listener) {
        this.packs = packs;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = Math.round(48 * parent.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        row.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
        row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView delete = new ImageView(parent.getContext());
        delete.setImageResource(android.R.drawable.ic_menu_delete);
        row.addView(delete, new LinearLayout.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final StickerPackEntity pack = packs.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        ImageView icon = (ImageView) row.getChildAt(0);
        Glide.with(icon).load(pack.getIconPath()).into(icon);
        ((TextView) row.getChildAt(1)).setText(pack.getName());
        row.getChildAt(2).setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at != RecyclerView.NO_POSITION) listener.onStickerDeleted(pack.getId(), at);
        });
    }
}
