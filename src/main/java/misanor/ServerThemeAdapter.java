package misanor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.ThemeEvents;
import app.util3.ViewUtils;
import listeners.CategoryClickListener;
import listeners.ThemeClickListener;

/**
 * The themes of one server category, as preview images. Collapsed it shows the first row of six;
 * expanded, every theme added so far. A tap (outside selection mode) opens the theme through the
 * screen's ThemeClickListener, with the theme's image urls to download.
 */
public class ServerThemeAdapter extends RecyclerView.Adapter<ServerThemeAdapter.ThemeViewHolder> {

    private static final int COLLAPSED_COUNT = 6;

    private final Context context;
    private final boolean selectionMode;
    private boolean expanded;
    private final List<ThemeModel> localThemes;
    private final String categoryName;
    private final int categoryId;
    private final List<ApiTheme> themes = new ArrayList<>();
    private CategoryClickListener themeListener;
    private RecyclerView recyclerView;

    public ServerThemeAdapter(Context context, boolean selectionMode, boolean expanded, List<ThemeModel> localThemes,
                              String categoryName, int categoryId) {
        this.context = context;
        this.selectionMode = selectionMode;
        this.expanded = expanded;
        this.localThemes = localThemes;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    public void setThemeListener(CategoryClickListener themeListener) {
        this.themeListener = themeListener;
    }

    /** Appends a page of themes; append is true for the pages after the first. */
    public void addThemes(List<ApiTheme> newThemes, boolean append) {
        if (!append) {
            themes.clear();
        }
        themes.addAll(newThemes);
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /** Records an impression for each theme whose preview is on screen now. */
    public void refreshVisibleBadges() {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            if (position >= 0 && position < themes.size() && ViewUtils.isViewVisibleOnScreen(recyclerView.getChildAt(i))) {
                ThemeEvents.trackApiThemeImpression(themes.get(position), categoryId);
            }
        }
    }

    @Override
    public int getItemCount() {
        return expanded ? themes.size() : Math.min(themes.size(), COLLAPSED_COUNT);
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView preview = new ImageView(context);
        preview.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        preview.setAdjustViewBounds(true);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ThemeViewHolder(preview);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        ApiTheme theme = themes.get(position);
        Glide.with(context).load(theme.getThemePreviewImageXHDPIURL()).into(holder.preview);
        holder.preview.setAlpha(selectionMode ? 0.5f : 1f);
        holder.preview.setContentDescription(categoryName);
        holder.preview.setOnClickListener(selectionMode ? null : (View v) -> {
            if (themeListener instanceof ThemeClickListener) {
                ThemeEvents.logOneTheme(theme.getThemeId(), theme.brandCampaignId, categoryId);
                ((ThemeClickListener) themeListener).onThemeItemClicked(toThemeModel(theme), imageUrls(theme), categoryId);
            }
        });
    }

    /** The stored copy of the theme when the screen holds one, else the theme as the server gives it. */
    private ThemeModel toThemeModel(ApiTheme theme) {
        if (localThemes != null && theme.getThemeId() != null) {
            for (ThemeModel local : localThemes) {
                if (local.serverThemeId == theme.getThemeId()) {
                    return local;
                }
            }
        }
        return ThemeModel.fromThemeAPIModel(theme);
    }

    /** The theme's icon and key image urls, keyed by their field names, as ThemeDownloader reads them. */
    private static Map<String, String> imageUrls(ApiTheme theme) {
        Map<String, String> urls = new HashMap<>();
        JsonObject json = BobbleApp.getInstance().getGson().toJsonTree(theme).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getKey().endsWith("ImageURL") && entry.getValue().isJsonPrimitive()) {
                urls.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return urls;
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;

        ThemeViewHolder(ImageView preview) {
            super(preview);
            this.preview = preview;
        }
    }
}
