package com.lorlemex.keyboard.content.gifSetting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.content.gifMovies.customView.TaggedItemView;
import com.lorlemex.keyboard.content.gifMovies.data.models.GifMovieTag;
import com.lorlemex.keyboard.content.gifs.model.GifPackEntity;
import com.lorlemex.keyboard.content.gifs.model.GifTagRecord;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifMedia;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;
import com.lorlemex.keyboard.content.gifs.model.items.GifItem;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.themes.data.network.GifPackApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.prefs.ContentPrefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages of the GIF panel. The first tagPageCount pages (0 or 1) show the GIFs found for the tag
 * (the search query, else the initial tag) under a cancellable tag chip. The next page holds the
 * recent GIFs, and each later page one downloaded pack, in list order. A pack tab carries a red dot
 * until the pack is opened once.
 */
public class GifPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.OnRedDotImageRemoveListener,
        PagerSlidingTabStrip.TabCustomViewProvider {

    /** Told which page the pager settled on. */
    public interface GifRedDotRemoveListener {
        void setCurrentPagerPosition(int position);
    }

    private Context context;
    private GifSettingItemContract.GifSettingListener settingListener;
    private List<GifPackEntity> packs;
    private GifRedDotRemoveListener pageListener;
    private List<GifTagRecord> recents;
    private final boolean contentMode;
    private GifTagContract.GifTagListener tagListener;
    private final List<GifMovieTag> tags;
    private TaggedItemView.TagCancelListener tagCancelListener;
    private final String initialTag;
    private String searchQuery = "";
    private int tagPageCount;
    private int selectedPosition = -1;
    private final Set<Integer> redDots = new HashSet<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public GifPagerAdapter(Context context, GifSettingItemContract.GifSettingListener settingListener,
                           List<GifPackEntity> packs, GifRedDotRemoveListener pageListener, List<GifTagRecord> recents,
                           boolean contentMode, GifTagContract.GifTagListener tagListener, List<GifMovieTag> tags,
                           TaggedItemView.TagCancelListener tagCancelListener, String initialTag) {
        this.context = context;
        this.settingListener = settingListener;
        this.packs = packs;
        this.pageListener = pageListener;
        this.recents = recents;
        this.contentMode = contentMode;
        this.tagListener = tagListener;
        this.tags = tags;
        this.tagCancelListener = tagCancelListener;
        this.initialTag = initialTag == null ? "" : initialTag;
        this.tagPageCount = this.initialTag.isEmpty() ? 0 : 1;
        if (!this.initialTag.isEmpty()) {
            tags.clear();
            tags.add(new GifMovieTag(this.initialTag));
        }
        for (GifPackEntity pack : packs) {
            if (pack.getProgress() == 0 && pack.getId() != null) {
                redDots.add(pack.getId());
            }
        }
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery == null ? "" : searchQuery;
        if (!this.searchQuery.trim().isEmpty()) {
            tagPageCount = 1;
        }
    }

    public int getTagPageCount() {
        return tagPageCount;
    }

    public void setTagPageCount(int tagPageCount) {
        this.tagPageCount = tagPageCount;
        if (tagPageCount == 0) {
            tags.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** Drops pending loads and the listeners, so the view that made this adapter can go. */
    public void release() {
        disposables.clear();
        settingListener = null;
        pageListener = null;
        tagListener = null;
        tagCancelListener = null;
        context = null;
    }

    @Override
    public int getCount() {
        return context == null ? 0 : tagPageCount + 1 + packs.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private String tagText() {
        return searchQuery.trim().isEmpty() ? initialTag : searchQuery;
    }

    private GifPackEntity packAt(int position) {
        int index = position - tagPageCount - 1;
        return index >= 0 && index < packs.size() ? packs.get(index) : null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final Context ctx = container.getContext();
        LinearLayout page = new LinearLayout(ctx);
        page.setOrientation(LinearLayout.VERTICAL);
        RecyclerView grid = new RecyclerView(ctx);
        grid.setLayoutManager(new GridLayoutManager(ctx, 3));
        final GridAdapter gridAdapter = new GridAdapter();
        grid.setAdapter(gridAdapter);
        if (position < tagPageCount) {
            final String tag = tagText();
            TaggedItemView chip = new TaggedItemView(ctx);
            chip.setTextInTaggedText(tag);
            chip.setListener(tagCancelListener);
            page.addView(chip);
            Disposable load = GifPackApi.getInstance().searchGifs(tag, ContentPrefs.getInstance().getGifCategory())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(gifs -> {
                        for (final Gif gif : gifs) {
                            gridAdapter.add(urlOf(gif), () -> {
                                if (tagListener != null) tagListener.onGifPackChanged(new GifItem(gif), tag);
                                if (settingListener != null) settingListener.onGifSelected(gif);
                            });
                        }
                    }, Throwable::printStackTrace);
            disposables.add(load);
            page.setTag(load);
        } else if (position == tagPageCount) {
            for (final GifTagRecord record : recents) {
                gridAdapter.add(record.getUrl(), () -> {
                    if (settingListener != null) settingListener.onRecentGifSelected(record);
                });
            }
        } else {
            final GifPackEntity pack = packAt(position);
            if (pack != null && pack.getId() != null) {
                Disposable load = GifPackApi.getInstance().getGifPack(pack.getId(), ContentPrefs.getInstance().getGifCategory())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(gifPack -> addPackGifs(gifPack, gridAdapter), Throwable::printStackTrace);
                disposables.add(load);
                page.setTag(load);
            }
        }
        page.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        container.addView(page);
        return page;
    }

    private void addPackGifs(GifPack gifPack, GridAdapter gridAdapter) {
        if (gifPack == null || gifPack.getGifs() == null) return;
        for (final Gif gif : gifPack.getGifs()) {
            gridAdapter.add(urlOf(gif), () -> {
                if (settingListener != null) settingListener.onGifSelected(gif);
            });
        }
    }

    private static String urlOf(Gif gif) {
        GifMedia media = gif.getPrimaryMedia() != null ? gif.getPrimaryMedia() : gif.getFallbackMedia();
        return media != null && media.getFile() != null ? media.getFile().getUrl() : null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        Object load = ((View) object).getTag();
        if (load instanceof Disposable) disposables.remove((Disposable) load);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != selectedPosition) {
            selectedPosition = position;
            if (pageListener != null) pageListener.setCurrentPagerPosition(position);
        }
    }

    @Override
    public View getPageTabCustomView(final int position) {
        Context ctx = context;
        if (position < tagPageCount || position == tagPageCount) {
            TextView text = new TextView(ctx);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setText(position < tagPageCount ? tagText() : "Recent");
            return text;
        }
        final GifPackEntity pack = packAt(position);
        FrameLayout tab = new FrameLayout(ctx);
        ImageView icon = new ImageView(ctx);
        if (pack != null && pack.getPath() != null) {
            Glide.with(ctx).load(new File(pack.getPath())).into(icon);
        }
        tab.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (pack != null && redDots.contains(pack.getId())) {
            View dot = new View(ctx);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.RED);
            dot.setBackground(circle);
            int size = (int) (8 * ctx.getResources().getDisplayMetrics().density);
            tab.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
        // A long press asks the host to remove the pack.
        tab.setOnLongClickListener(v -> {
            if (pack != null && pack.getId() != null && settingListener != null) {
                settingListener.removeGif(pack.getId(), position);
                return true;
            }
            return false;
        });
        return tab;
    }

    @Override
    public void onRedDotImageRemove(int position) {
        GifPackEntity pack = packAt(position);
        if (pack != null && redDots.remove(pack.getId())) {
            pack.setOpenCount(1);
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> urls = new ArrayList<>();
        private final List<Runnable> actions = new ArrayList<>();

        void add(String url, Runnable action) {
            if (url == null) return;
            urls.add(url);
            actions.add(action);
            notifyItemInserted(urls.size() - 1);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            Glide.with(image).asGif().load(urls.get(position)).into(image);
            final Runnable action = actions.get(position);
            image.setOnClickListener(v -> action.run());
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }
}
