package com.lorlemex.keyboard.content.stickerSetting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.gifMovies.customView.TaggedItemView;
import com.lorlemex.keyboard.content.gifMovies.data.models.GifMovieTag;
import com.lorlemex.keyboard.content.stickers.model.RecentStickersModel1;
import com.lorlemex.keyboard.content.stickers.model.StickerPackEntity;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.content.stickers.model.StickerPackDao;

import java.io.File;
import java.util.List;

import app.gifs.GifApi;
import app.util3.AppUtils;
import executors.AppExecutors;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages of the sticker panel: first the tag page (the stickers found for the tag or search text,
 * only while one is set), then the leading page (recent stickers in the keyboard, the list of
 * downloaded packs in settings), then one page per pack. So pack i sits at position
 * getHeaderPageCount() + 1 + i. Each tab shows the pack icon, with a red dot until the pack is
 * first opened.
 */
public class StickerPackAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabCustomViewProvider,
        PagerSlidingTabStrip.OnRedDotImageRemoveListener {

    private final Context context;
    private final List<StickerPackEntity> packs;
    private final PackListAdapter.PackListener packListener;
    private final List<RecentStickersModel1> recents;
    private final boolean contentMode;
    private final StickerGridAdapter.StickerListener stickerListener;
    private final List<GifMovieTag> taggedItems;
    private final TaggedItemView.TagCancelListener tagCancelListener;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final SparseArray<View> redDots = new SparseArray<>();
    private String tag;
    private String searchQuery = "";
    private int tagPageCount;
    private int selectedPage = -1;

    public StickerPackAdapter(Context context, List<StickerPackEntity> packs, PackListAdapter.PackListener packListener,
                              List<RecentStickersModel1> recents, boolean contentMode,
                              StickerGridAdapter.StickerListener stickerListener, List<GifMovieTag> taggedItems,
                              TaggedItemView.TagCancelListener tagCancelListener, String tagFilter) {
        this.context = context;
        this.packs = packs;
        this.packListener = packListener;
        this.recents = recents;
        this.contentMode = contentMode;
        this.stickerListener = stickerListener;
        this.taggedItems = taggedItems;
        this.tagCancelListener = tagCancelListener;
        this.tag = tagFilter == null ? "" : tagFilter;
        updateTagPageCount();
    }

    private void updateTagPageCount() {
        tagPageCount = tag.trim().isEmpty() && searchQuery.trim().isEmpty() ? 0 : 1;
    }

    public void setSearchQuery(String query) {
        searchQuery = query == null ? "" : query;
        updateTagPageCount();
        notifyDataSetChanged();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
        updateTagPageCount();
        notifyDataSetChanged();
    }

    public int getTagPageCount() {
        return tagPageCount;
    }

    /** 0 drops the tag page (and the tag and search text it showed). */
    public void setTagPageCount(int count) {
        if (count == 0) {
            tag = "";
            searchQuery = "";
        }
        tagPageCount = count;
        notifyDataSetChanged();
    }

    public int getHeaderPageCount() {
        return tagPageCount;
    }

    public void setSelectedPage(int page) {
        selectedPage = page;
    }

    public void onPageChanged(int position) {
        selectedPage = position;
    }

    public void release() {
        disposables.clear();
        redDots.clear();
    }

    @Override
    public int getCount() {
        return tagPageCount + 1 + packs.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        Object load = ((View) object).getTag();
        if (load instanceof Disposable) disposables.remove((Disposable) load);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page;
        if (position < tagPageCount) {
            page = tagPage();
        } else if (position == tagPageCount) {
            page = leadingPage();
        } else {
            page = packPage(packs.get(position - tagPageCount - 1));
        }
        container.addView(page);
        return page;
    }

    private RecyclerView grid() {
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return grid;
    }

    private View tagPage() {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        final String text = !tag.trim().isEmpty() ? tag.trim() : searchQuery.trim();
        LinearLayout chips = new LinearLayout(context);
        for (GifMovieTag item : taggedItems) {
            chips.addView(chip(item.getTag()));
        }
        if (!tag.trim().isEmpty()) chips.addView(chip(tag.trim()));
        page.addView(chips);
        RecyclerView grid = grid();
        final StickerGridAdapter adapter = new StickerGridAdapter(stickerListener, -2, text);
        grid.setAdapter(adapter);
        page.addView(grid);
        Disposable load = GifApi.INSTANCE.searchStickers(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    List<StickerPack2> stickers = model.getStickers();
                    if (stickers != null) {
                        // A sticker saved earlier for this tag is sent from its file.
                        for (StickerPack2 sticker : stickers) {
                            String path = AppUtils.getStickerFilePath(text, "" + sticker.getId());
                            if (path != null && new File(path).exists()) sticker.setLocalPath(path);
                        }
                    }
                    adapter.setStickers(stickers);
                }, Throwable::printStackTrace);
        disposables.add(load);
        page.setTag(load);
        return page;
    }

    private View chip(String text) {
        TaggedItemView chip = new TaggedItemView(context);
        chip.setTextInTaggedText(text);
        chip.setListener(tagCancelListener);
        return chip;
    }

    private View leadingPage() {
        RecyclerView list;
        if (contentMode) {
            list = grid();
            list.setAdapter(new StickerGridAdapter(stickerListener, recents));
        } else {
            list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(new PackListAdapter(packs, packListener));
        }
        return list;
    }

    private View packPage(final StickerPackEntity pack) {
        RecyclerView grid = grid();
        final StickerGridAdapter adapter = new StickerGridAdapter(stickerListener, pack.getId(), pack.getName());
        grid.setAdapter(adapter);
        Disposable load = GifApi.INSTANCE.getStickerPack(pack.getId(), AppUtils.getDeviceId(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stickerPack -> adapter.setStickers(stickerPack.getStickers()), Throwable::printStackTrace);
        disposables.add(load);
        grid.setTag(load);
        return grid;
    }

    @Override
    public View getPageTabCustomView(int position) {
        if (position < tagPageCount) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText("#");
            return text;
        }
        if (position == tagPageCount) {
            ImageView recent = new ImageView(context);
            recent.setImageResource(contentMode ? R.drawable.ic_recent : android.R.drawable.ic_menu_manage);
            return recent;
        }
        StickerPackEntity pack = packs.get(position - tagPageCount - 1);
        FrameLayout tab = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        Glide.with(icon).load(pack.getIconPath()).into(icon);
        tab.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (pack.getViewCount() == 0) {
            View dot = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.RED);
            dot.setBackground(circle);
            int size = Math.round(8 * context.getResources().getDisplayMetrics().density);
            tab.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            redDots.put(position, dot);
        }
        return tab;
    }

    /** The pack's first visit: its red dot goes, and the pack is stored as viewed. */
    @Override
    public void onRedDotImageRemove(int position) {
        View dot = redDots.get(position);
        if (dot == null) return;
        dot.setVisibility(View.GONE);
        redDots.remove(position);
        int index = position - tagPageCount - 1;
        if (index < 0 || index >= packs.size()) return;
        final StickerPackEntity pack = packs.get(index);
        pack.setViewCount(pack.getViewCount() + 1);
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(() -> StickerPackDao.getInstance().update(pack));
    }
}
