package com.quadarix.bobblesdk.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Lists the apps that can take the given intent (share or set-as), loaded in the background; with
 * showSaveToGallery the first entry saves to the gallery instead.
 */
public class ImageShareAsAdapter extends RecyclerView.Adapter<ImageShareAsAdapter.OptionViewHolder> {

    public interface SharingOptionInterface {
        void onLoadCompleted();

        void onOptionSelected(ResolveInfo resolveInfo);

        default void onSaveToGallery() {
        }
    }

    private final Context context;
    private final boolean showSaveToGallery;
    private final List<ResolveInfo> options = new ArrayList<>();
    private SharingOptionInterface sharingInterface;

    public ImageShareAsAdapter(Context context, Intent intent, boolean showSaveToGallery) {
        this.context = context;
        this.showSaveToGallery = showSaveToGallery;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(() -> {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> found = packageManager.queryIntentActivities(intent, 0);
            mainHandler.post(() -> {
                options.clear();
                options.addAll(found);
                notifyDataSetChanged();
                if (sharingInterface != null) {
                    sharingInterface.onLoadCompleted();
                }
            });
        });
    }

    public SharingOptionInterface getSharingInterface() {
        return sharingInterface;
    }

    public void setSharingInterface(SharingOptionInterface sharingInterface) {
        this.sharingInterface = sharingInterface;
    }

    private int offset() {
        return showSaveToGallery ? 1 : 0;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(parent.getContext());
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        label.setMaxLines(2);
        item.addView(label, new LinearLayout.LayoutParams(size * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionViewHolder(item, icon, label);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        if (showSaveToGallery && position == 0) {
            holder.icon.setImageResource(android.R.drawable.ic_menu_save);
            holder.label.setText("Save to gallery");
            holder.itemView.setOnClickListener(v -> {
                if (sharingInterface != null) {
                    sharingInterface.onSaveToGallery();
                }
            });
            return;
        }
        ResolveInfo info = options.get(position - offset());
        PackageManager packageManager = context.getPackageManager();
        holder.icon.setImageDrawable(info.loadIcon(packageManager));
        holder.label.setText(info.loadLabel(packageManager));
        holder.itemView.setOnClickListener(v -> {
            if (sharingInterface != null) {
                sharingInterface.onOptionSelected(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size() + offset();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        OptionViewHolder(LinearLayout itemView, ImageView icon, TextView label) {
            super(itemView);
            this.icon = icon;
            this.label = label;
        }
    }
}
