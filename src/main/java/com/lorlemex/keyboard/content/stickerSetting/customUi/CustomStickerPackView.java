/*
 * Shows the user's sticker packs as pages of a ViewPager with a tab strip, and turns a picked
 * sticker into a saved image file that is shared. Loading runs as a chain of RxJava steps:
 * loadStickers reads the packs, loadRecentStickers reads the recent stickers, and then either
 * setupAdapter runs directly (for RESET_PAGE and KEEP_PAGE) or setupPages first works out a start
 * page. Pager position 0 is a leading page, so pack pages are offset by one from stickerList, and
 * tag pages shift them further. Search state is shared through CommonSearchDialog and reset
 * through the string events "cleanText", "removeSearchView" and "cleanTag" on the app event bus.
 * Every subscription is collected in disposables, which onDetachedFromWindow disposes.
 */
package com.lorlemex.keyboard.content.stickerSetting.customUi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.analytics.ContentAnalytics;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.gifMovies.customView.PagerBackgroundView;
import com.lorlemex.keyboard.content.gifMovies.customView.TaggedItemView;
import com.lorlemex.keyboard.content.gifMovies.data.models.GifMovieTag;
import com.lorlemex.keyboard.content.sharing.ContentActionListener;
import com.lorlemex.keyboard.content.sharing.GifFileSaver;
import com.lorlemex.keyboard.content.stickerSetting.adapter.PackListAdapter;
import com.lorlemex.keyboard.content.stickerSetting.adapter.StickerGridAdapter;
import com.lorlemex.keyboard.content.stickerSetting.adapter.StickerPackAdapter;
import com.lorlemex.keyboard.content.stickers.activity.BobbleStoreActivity;
import com.lorlemex.keyboard.content.stickers.model.RecentStickersModel1;
import com.lorlemex.keyboard.content.stickers.model.StickerPackEntity;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.content.stickers.model.RecentStickerDao;
import com.lorlemex.keyboard.content.stickers.model.StickerPackDao;
import executors.AppExecutors;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.config.DisplayConfig;
import app.util3.AnalyticsKeys;
import app.util3.AppUtils;
import com.lorlemex.keyboard.utils.EmojiBitmapRenderer;
import app.util3.FileUtils;
import app.util3.StorageUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the tag, pack, sticker-grid and tab-strip listener interfaces, so the adapters and
 * the tab strip call back into this view for deletes, picks, tag cancels and tab taps.
 */
public class CustomStickerPackView extends RelativeLayout implements TaggedItemView.TagCancelListener, PackListAdapter.PackListener, StickerGridAdapter.StickerListener, PagerSlidingTabStrip.PagerSlidingListener {
    // Reload mode that restores the page that was shown before the reload
    private static int RESET_PAGE = -2;
    // Reload mode that re-selects the current page and updates its pack
    private static int KEEP_PAGE = -3;
    private Context context;
    protected boolean contentMode = false;
    /**
     * Holds -1 until the first selectPage call, and selectPage uses that value to log the first
     * shown pack once; after that it holds the last selected pager position.
     */
    private int currentPage = -1;
    /**
     * Holds the previous position seen by the page listener, which is passed to the swipe log so
     * it can report from and to pages.
     */
    private int lastPage = -1;
    /**
     * Holds the number of entities the current adapter was built from; -1 means no adapter yet,
     * and any other mismatch makes setupAdapter build a new adapter.
     */
    private int stickerCount = -1;
    private int startPage = 1;
    /**
     * Holds the loaded pack list; pager position p maps to index p - 1 when there are no tag
     * pages, and the analytics and view-count updates depend on that mapping.
     */
    private List<StickerPackEntity> stickerList;
    private StickerShareListener shareListener;

    private PagerSlidingTabStrip tabStrip;
    private FrameLayout clearTextLayout;
    private AppCompatImageView addButton;
    private ViewPager viewPager;
    private PagerBackgroundView backgroundView;
    private StickerPackAdapter stickerAdapter;
    private TextView searchInput;
    private TextView contentEdit;
    private RelativeLayout searchViewLayout;
    private ConstraintLayout searchViewContainer;
    private ImageView backButton;
    private ImageView searchIcon;
    private ImageView clearTextButton;
    private ImageView themeTint;
    /**
     * Passed into every StickerPackAdapter this view builds, so the adapter and this view work on
     * the same list object.
     */
    private List<GifMovieTag> taggedItems = new ArrayList<>();
    private String searchTag = "";
    /**
     * Stays 1 until the first onPageSelected with a loaded list, so that first programmatic
     * selection is not logged as a tab click.
     */
    private int initialLoad = 1;
    /**
     * Read in saveStickerFile to choose between WebP output and rendered PNG output; it stays
     * empty unless setPackageName is called.
     */
    private String packageName = "";

    /**
     * Passed unchanged to GifFileSaver.shareSticker when a sticker is shared outside content mode.
     */
    private ContentActionListener.GifSaveCallback stickerConfig;

    /**
     * Inflation constructor: contentMode stays false and tagFilter keeps its field initializer
     * value, because Java runs all field initializers before this body, wherever they are
     * declared.
     */
    public CustomStickerPackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The fields are assigned before initView because initView reads contentMode for the error
     * view and the theming, and the adapter built later reads tagFilter and searchTag.
     */
    public CustomStickerPackView(Context context, Boolean contentMode, ContentActionListener.GifSaveCallback config, String initialTagFilter, String tagFilter) {
        super(context);
        this.searchTag = initialTagFilter;
        this.contentMode = contentMode;
        this.stickerConfig = config;
        initialLoad = 1;
        this.tagFilter = tagFilter;
        initView(context);
    }

    public void setStickerShareListener(StickerShareListener listener) {
        shareListener = listener;
    }

    /**
     * Receives the FileProvider content URI of a saved sticker in content mode, and the add-button
     * tap in content mode.
     */
    public interface StickerShareListener {
        void onStickerUriReady(Uri uri);
        void onStickerRequestAdd();
    }

    /**
     * onSearchQueryChanged gets the query or an empty string when search is dismissed;
     * onPrepareSelection is called before a local-file sticker (id -2) is loaded.
     */
    public interface SearchCallback {
        void onSearchQueryChanged(String query);
        void onPrepareSelection();
    }

    SearchCallback searchCallback;
    /**
     * Holds the saver used outside content mode; each new share releases the previous one before
     * replacing it, and detach releases the last one.
     */
    GifFileSaver stickerSaver;
    View divider;

    public void setSearchCallback(SearchCallback callback) {
        searchCallback = callback;
    }


    /**
     * Binds the child views, installs click and scroll listeners, starts the async load, applies
     * the theme and subscribes to the event bus. The event bus subscription is made after the view
     * lookups, so its handlers can touch searchInput, viewPager and tabStrip.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_view_sticker, this);
            // ViewGroups skip onDraw by default; clearing this flag lets onDraw below draw the
            // separator line.
            setWillNotDraw(false);
            // Loads the stored display settings before anything reads the last sticker page from
            // them.
            DisplayConfig.getInstance().load();
            tabStrip = findViewById(R.id.stickerPagerIndicator);
            tabStrip.setPageListener(this);
            clearTextLayout = findViewById(R.id.clearText);
            addButton = findViewById(R.id.add_sticker);
            viewPager = findViewById(R.id.stickerViewPager);
            searchInput = findViewById(R.id.searchEditText);
            contentEdit = findViewById(R.id.content_edit);
            searchViewLayout = findViewById(R.id.content_search_view);
            searchViewContainer = findViewById(R.id.search_view_container);
            searchViewContainer.setVisibility(GONE);
            backButton = findViewById(R.id.backkey);
            searchIcon = findViewById(R.id.content_search);
            clearTextButton = findViewById(R.id.clearTextButton);
            themeTint = findViewById(R.id.dialog_theme_color);
            divider = findViewById(R.id.divider);

            final CustomSSLPinningErrorView customSSLPinningErrorView = findViewById(R.id.ssl_errorview);
            AppUtils.showErrorView(customSSLPinningErrorView, contentMode, context, "");
            // The search pill resizes as the tab strip scrolls. Nothing happens in landscape or
            // when the strip is hidden. With tag pages it stays expanded. Otherwise it turns
            // compact when scrollX reaches 0 or less (unless the old offset was exactly 191 or 93)
            // and expanded when scrollX exceeds 290. For example, scrolling from 150 back to 0
            // gives compact, and scrolling to 300 gives expanded.
            tabStrip.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) return;
                    if (tabStrip.getVisibility() == GONE) {
                        return;
                    }
                    if (stickerAdapter != null && stickerAdapter.getTagPageCount() != 0) {
                        showExpandedSearch(false);
                    } else {
                        if (scrollX <= 0 && oldScrollX != 191 && oldScrollX != 93) {
                            showCompactSearch(true);
                        }
                        if (scrollX > 290) {
                            showExpandedSearch(false);
                        }
                    }
                }
            });
            // -1 is neither RESET_PAGE nor KEEP_PAGE, so the first load goes through setupPages
            // and computes its own start page.
            loadStickers(context, -1);
            // Restores a search left open in the shared CommonSearchDialog state. searchQuery is
            // set here, on the main thread, before the async load reaches setupAdapter, so the
            // first adapter is built with it.
            if (CommonSearchDialog.Companion.getSearchText().isEmpty() && !CommonSearchDialog.Companion.isSearchActive()) {
                hideSearchBar();
            } else {
                showSearchBar();
                searchQuery = CommonSearchDialog.Companion.getSearchText();
                searchInput.setText(CommonSearchDialog.Companion.getSearchText());
            }

            // Tapping the compact search area sends an empty query, so the callback opens search
            // without a filter.
            searchViewLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchCallback != null) {
                        searchCallback.onSearchQueryChanged("");
                    }
                }
            });

            // The text is read and dispatched before hideSearchBar, because hideSearchBar empties
            // the field.
            searchInput.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchSearch(searchInput.getText().toString());
                    hideSearchBar();
                }
            });

            // Clearing posts "cleanText" instead of resetting here, so every subscriber to the
            // bus, this view included, runs the same reset in its handler.
            clearTextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentAnalytics.logSearchCleared(ContentType2.STICKER.name(), false);
                    BobbleApp.getInstance().getEventBus().post("cleanText");
                }
            });

            // Sends an empty query and posts "removeSearchView"; the bus handler then empties the
            // field, hides the container and marks search inactive.
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentAnalytics.logSearchClosed(ContentType2.STICKER.name(), false);
                    searchCallback.onSearchQueryChanged("");
                    BobbleApp.getInstance().getEventBus().post("removeSearchView");
                }
            });

            // In content mode the add request goes to shareListener; in settings mode the store
            // activity opens with isKeyBoard false. The logged event name also depends on the
            // mode.
            addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!contentMode) {
                        KeyboardEventLogger.getInstance().logEvent("setting", "clicked_add_more_on_sticker_setting", "", "sticker_setting", 1, "");
                    } else {
                        KeyboardEventLogger.getInstance().logEvent("setting", "clicked_add_more_on_content_sticker", "", "content_sticker", 1, "");
                    }
                    if (contentMode) {
                        if (shareListener != null) {
                            shareListener.onStickerRequestAdd();
                        }
                    } else {
                        Intent intent = new Intent(context, BobbleStoreActivity.class);
                        intent.putExtra("isKeyBoard", false);
                        context.startActivity(intent);
                    }
                }
            });
        }


        // This part runs outside the inflater check. It themes the view: content mode follows the
        // keyboard Theme's isLightTheme, and settings mode follows AppUtils.isDarkTheme with a
        // black or settings background.
        backgroundView = findViewById(R.id.categoryStrip);
        backgroundView.setContentMode(contentMode);
        Theme theme = ThemeIconManager.getInstance().getTheme();


        if (contentMode) {
            if (theme.isLightTheme()) {

                addButton.setBackgroundResource(R.drawable.ic_plus_dark);

                divider.setBackgroundColor(context.getColor(R.color.divider_color));
                searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_search_black_24dp));
                searchInput.setBackground(context.getDrawable(R.drawable.white_button_background_language));
                contentEdit.setAlpha(0.8f);

            } else {
                addButton.setBackgroundResource(R.drawable.ic_plus_light);
                divider.setBackgroundColor(context.getColor(R.color.divider_color_vertical));
                contentEdit.setBackground(context.getDrawable(R.drawable.dark_edit_text));
                contentEdit.setHintTextColor(context.getColor(R.color.search_edit_text));

                searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_content_search_dark));
                searchInput.setBackground(context.getDrawable(R.drawable.dark_edit_text));
                searchInput.setTextColor(context.getColor(R.color.text_color_gif_movies_dark));
                backButton.setImageDrawable(context.getDrawable(R.drawable.ic_empty_suggestion_arrow_dark));
                clearTextButton.setBackground(context.getDrawable(R.drawable.ic_clear_text_dark));
            }
        } else {
            if (AppUtils.isDarkTheme(context)) {
                addButton.setBackgroundResource(R.drawable.ic_plus_light);
                divider.setBackgroundColor(context.getColor(R.color.divider_color_vertical));
                setBackgroundColor(Color.BLACK);
            } else {
                addButton.setBackgroundResource(R.drawable.ic_plus_dark);
                divider.setBackgroundColor(context.getColor(R.color.divider_color));
                setBackgroundColor(context.getColor(R.color.bg_sticker_setting));
            }
        }


        addButton.setContentDescription(context.getString(R.string.add_stcikers));
        // The tint overlay takes the theme's top bar colour and overlay opacity; Color.parseColor
        // throws IllegalArgumentException if the theme string is not a valid colour.
        themeTint.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
        themeTint.setAlpha(theme.getKeyboardOverlayOpacity());
        // The subscription is kept in disposables, so onDetachedFromWindow stops this view from
        // reacting to later bus events.
        disposables.add(BobbleApp.getInstance().getEventBus().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof String) {
                    String action = (String) o;
                    // Only search visibility is reset here; the adapter and pages are left as they
                    // are.
                    if (action.equals("removeSearchView")) {
                        searchInput.setText("");
                        searchViewContainer.setVisibility(GONE);
                        CommonSearchDialog.Companion.setSearchActive(false);

                    } else if (action.equals("cleanText")) {
                        searchInput.setText("");
                        hideSearchBar();
                        CommonSearchDialog.Companion.setSearchText("");
                        CommonSearchDialog.Companion.setSearchActive(false);
                        if (viewPager != null) {
                            stickerAdapter.setSearchQuery("");

                            viewPager.setAdapter(stickerAdapter);
                            tabStrip.setViewPager(viewPager);
                            // Page restore: with header pages it goes to 0; otherwise a stored 0
                            // becomes 1 (the first pack page) and any other stored value is used
                            // as is. For example, with no header pages and a stored 3, it goes to
                            // page 3.
                            int savedPage = DisplayConfig.getInstance().getLastStickerPage();

                            if(stickerAdapter.getHeaderPageCount()>0){
                                selectPage(0,false);
                            }else{
                                if (savedPage == 0) {
                                    selectPage(1,false);
                                } else {
                                    selectPage(savedPage, false);
                                }
                            }
                            updateSearchLayout();

                        }
                    } else if (action.equals("cleanTag")) {
                        resetPages();
                    }

                }
            }
        }));
    }

    /**
     * A null query is dropped; an empty one is still dispatched.
     */
    private void dispatchSearch(String query) {
        if (query != null)
            searchCallback.onSearchQueryChanged(query);
    }

    /**
     * Search is never shown in landscape. If it is open when the view is in landscape, a
     * "cleanText" is posted and the bar is hidden. Outside content mode it does nothing, and a
     * blank shared search text hides the bar instead of showing it. Otherwise the tabs, divider
     * and add button are hidden while the search container shows.
     */
    private void showSearchBar() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (searchViewContainer.getVisibility() == VISIBLE) {
                BobbleApp.getInstance().getEventBus().post("cleanText");
                hideSearchBar();
            }
            return;
        }
        if (!contentMode) return;
        if (CommonSearchDialog.Companion.getSearchText().trim().isEmpty()) {
            hideSearchBar();
            return;
        }
        searchViewContainer.setVisibility(View.VISIBLE);
        searchInput.setVisibility(VISIBLE);
        searchInput.setText("");
        searchViewLayout.setVisibility(GONE);
        tabStrip.setVisibility(GONE);
        divider.setVisibility(GONE);
        addButton.setVisibility(GONE);


    }

    /**
     * Restores the browsing state: tabs, divider and add button are visible, and the search input
     * is emptied and hidden.
     */
    private void hideSearchBar() {
        searchInput.setText("");
        searchInput.setVisibility(GONE);
        searchViewContainer.setVisibility(View.GONE);
        tabStrip.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        addButton.setVisibility(VISIBLE);
    }

    /**
     * Collects every subscription this view starts. Once it is disposed, RxJava disposes any
     * Disposable added later at once, so loads started after detach are cancelled.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Reads packs on the io scheduler and continues on the main thread. The active packs come
     * first and the non-hidden packs are appended; that order sets the pager order. page is passed
     * down the chain to pick how the pager position is restored. Load errors are ignored, which
     * leaves the current pages as they are.
     */
    public void loadStickers(final Context context, final int page) {
        Single.fromCallable(new Callable<List<StickerPackEntity>>() {
            @Override
            public List<StickerPackEntity> call() {
                List<StickerPackEntity> list = StickerPackDao.getInstance().getPacksByActive(true);
                list.addAll(StickerPackDao.getInstance().getPacksByHidden(false));
                return list;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<StickerPackEntity>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<StickerPackEntity> stickerPackEntities) {
                        onStickersLoaded(stickerPackEntities);
                    }

                    private void onStickersLoaded(List<StickerPackEntity> stickerPackEntities) {
                        // stickerList is set before the recent stickers load, so the page listener
                        // and tab analytics can resolve pack ids by then.
                        stickerList = stickerPackEntities;
                        loadRecentStickers(context, stickerPackEntities, page);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Reads all recent stickers on the io scheduler. RESET_PAGE and KEEP_PAGE go straight to
     * setupAdapter to keep the current position, and any other page value goes through setupPages.
     */
    private void loadRecentStickers(final Context context, final List<StickerPackEntity> entities, final int page) {
        Single.fromCallable(new Callable<List<RecentStickersModel1>>() {
            @Override
            public List<RecentStickersModel1> call() {
                return loadRecentList();
            }

            private List<RecentStickersModel1> loadRecentList() {
                List<RecentStickersModel1> list = RecentStickerDao.getInstance().getAll();
                return list;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<RecentStickersModel1>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<RecentStickersModel1> recentStickersModels) {
                        onRecentLoaded(recentStickersModels);
                    }

                    private void onRecentLoaded(List<RecentStickersModel1> recentStickersModels) {
                        if (page == RESET_PAGE || page == KEEP_PAGE) {
                            setupAdapter(context, entities, recentStickersModels, page);
                        } else {
                            setupPages(context, entities, recentStickersModels, page);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Works out a start index on the io scheduler. It takes the first active, non-hidden entity;
     * failing that, the first inactive, non-hidden entity; failing that, the stored page shifted
     * back by one, unless it is 0 with no recents. For example, with [active hidden, active
     * visible, inactive visible], index 0 is skipped because it is hidden and the result is 1. An
     * active entity never sets the second index, because the first branch takes it.
     */
    private void setupPages(final Context context, final List<StickerPackEntity> entities, final List<RecentStickersModel1> recentStickersModels, final int page) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return computeStartPage();
            }

            private Integer computeStartPage() {
                int start1 = -1, start2 = -1;
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).isActive() && start1 == -1) {
                        if (!entities.get(i).isHidden()){
                            start1 = i;
                        }
                    } else if (!entities.get(i).isActive() && start2 == -1) {
                        if (!entities.get(i).isHidden()){
                            start2 = i;
                        }
                    }
                }
                if (start1 != -1) {
                    return start1;
                } else if (start2 != -1) {
                    return start2;
                } else {
                    // Fallback example: a stored page of 4 returns 3, and the main-thread step
                    // then selects 3 + 1 = 4, the same page. A stored 0 with recents returns -1,
                    // which selects page 0.
                    int savedPage = DisplayConfig.getInstance().getLastStickerPage();
                    if (savedPage == 0 && recentStickersModels.size() == 0) {
                        return savedPage;
                    } else {
                        return savedPage - 1;

                    }
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Integer start) {
                        onStartPageComputed(start);
                    }

                    // The adapter is built first so selectPage has pages to move to. With tag
                    // pages it lands on 0; otherwise it lands on start + 1, because pack pages
                    // follow the leading page.
                    private void onStartPageComputed(Integer start) {
                        setupAdapter(context, entities, recentStickersModels, page);
                        if (stickerAdapter.getTagPageCount() > 0) {
                            selectPage(0, false);
                        } else {
                            selectPage(start + 1, false);
                        }

                        // A pack chosen at a start index above 0 is marked active and saved. Index
                        // 0 and the negative fallback values skip this, and the size check keeps
                        // the fallback index inside the list.
                        if (start > 0) {
                            if (entities.size()>start){
                                updateStickerPack(entities.get(start));
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Sets active on the same entity object held in the lists, then writes it on the io scheduler;
     * the row count it returns is not used.
     */
    private void updateStickerPack(final StickerPackEntity entity) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return updateEntity();
            }

            private Integer updateEntity() {
                entity.setActive(true);
                return StickerPackDao.getInstance().update(entity);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        onUpdated(integer);
                    }

                    private void onUpdated(Integer integer) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Builds or reuses the pager adapter and then places the pager. pageNum captures the position
     * before any new adapter is attached, which RESET_PAGE later restores. A new adapter is built
     * only on the first call or when the entity count changed.
     */
    private void setupAdapter(final Context context, final List<StickerPackEntity> entities, final List<RecentStickersModel1> recentStickersModels, final int page) {
        int pageNum = viewPager == null ? -1 : viewPager.getCurrentItem();
        if (viewPager != null && page == RESET_PAGE) {
            pageNum = viewPager.getCurrentItem();
        }

        if (stickerCount == -1 || stickerCount != entities.size()) {
            stickerAdapter = new StickerPackAdapter(context, entities, this, recentStickersModels, contentMode, this, taggedItems, this,tagFilter);
            stickerAdapter.setSearchQuery(searchQuery);
            viewPager.setAdapter(stickerAdapter);
            viewPager.setOffscreenPageLimit(1);
            tabStrip.setViewPager(viewPager);
            updateSearchLayout();
            // When the count changed after the first build, the pager goes to the first non-active
            // entity plus the leading page. For example, [active, active, inactive] gives index 2
            // and page 3; if every entity is active, index equals the size.
            if (stickerCount != entities.size() && stickerCount != -1) {
                int index;
                for (index = 0; index < entities.size() && entities.get(index).isActive(); index++) ;
                selectPage(index + 1, false);
            }
            stickerCount = entities.size();
            tabStrip.setOnRedDotImageRemoveListener(stickerAdapter);
        }

        if (page == RESET_PAGE) {
            selectPage(pageNum, false);
        } else if (page == KEEP_PAGE) {
            // KEEP_PAGE re-selects the current item and, past the leading page, marks that item's
            // pack active. For example, item 3 updates entities.get(2).
            if (viewPager != null) {
                selectPage(viewPager.getCurrentItem(), false);
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.getCurrentItem();
                }

                if (currentPage > 0 && (viewPager.getCurrentItem() - 1) < entities.size()) {
                    updateStickerPack(entities.get(viewPager.getCurrentItem() - 1));
                }
            }
        }

        // On page 0 the pager ends on 1 when there are no recents. With recents it moves to 1 and
        // back to 0, so it passes through a page change and ends on 0. Any other position is set
        // again in place.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            if (recentStickersModels.size() == 0) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(0);
            }
        } else if (viewPager != null) {
            int index = viewPager.getCurrentItem();
            viewPager.setCurrentItem(index);
        }


        // A fresh listener is installed each time setupAdapter runs. It logs selections, stores
        // the page as the last sticker page and updates the selected pack's view data.
        // previousState and dragging live in this listener, so a new listener starts idle.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int previousState = ViewPager.SCROLL_STATE_IDLE;
            boolean dragging = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("onPageSelected : ", position + "");
                try {
                    // Outside content mode, each selection is logged with 0 for the leading page
                    // or the pack id at position - 1; positions past the list are not logged.
                    if (!contentMode) {
                        if (position == 0) {
                            GifAnalytics.logPackSelected(position);
                        } else if (stickerList != null && position >= 1 && position - 1 < stickerList.size())
                            GifAnalytics.logPackSelected(stickerList.get(position - 1).getId().intValue());
                    }
                    if (stickerAdapter != null) {
                        stickerAdapter.onPageChanged(position);
                    }

                    // This stored page is the value later read by the cleanText reset, resetPages
                    // and the start-page fallback.
                    currentPage = position;
                    DisplayConfig.getInstance().setLastStickerPage(position);
                    DisplayConfig.getInstance().apply();

                    if (stickerList != null) {
                        if (position > 0 && position <= stickerList.size()) {
                            GifAnalytics.logPackViewed(stickerList.get(position - 1).getId());
                        }
                        if (dragging) {
                            GifAnalytics.logPackSwiped(position, lastPage, stickerList, contentMode);
                        }
                        // The first selection after loading only consumes initialLoad. Later
                        // non-drag selections outside content mode count as tab clicks, and drags
                        // are logged as swipes from lastPage.
                        if (CustomStickerPackView.this.initialLoad == 1) {
                            CustomStickerPackView.this.initialLoad = 0;
                        } else if (!contentMode && !dragging) {
                            GifAnalytics.logPackTabClicked(position, stickerList);
                        }
                        lastPage = position;
                    }

                    // Runs on a shared executor, so the database write leaves the main thread. It
                    // sets view count 1 and the current time on the pack at position - 1. Any
                    // exception, including an out-of-range index, is printed and not rethrown.
                    AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
                        @Override
                        public Object call() {

                            try {
                                if (stickerList != null && stickerList.get(position - 1) != null) {
                                    stickerList.get(position - 1).setViewCount(1);
                                    stickerList.get(position - 1).setLastUsedTime(System.currentTimeMillis());
                                    StickerPackDao.getInstance().update(stickerList.get(position - 1));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                        dragging = true;
                    } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                        dragging = false;
                    }
                    previousState = state;
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private void setEventRedDotLog(StickerPackEntity packEntity) {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.RED_DOT_CATEGORY, AnalyticsKeys.RED_DOT_ACTION, "", AnalyticsKeys.RED_DOT_SCREEN, AnalyticsKeys.RED_DOT_VALUE, "");
    }

    /**
     * Deletes the pack on the io scheduler and then reloads with RESET_PAGE, so the pager keeps
     * its index. In content mode the panel closes at once, without waiting for the delete.
     */
    @Override
    public void onStickerDeleted(final long id, int position) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return deleteSticker();
            }

            private Integer deleteSticker() {
                return StickerPackDao.getInstance().deleteById(id);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        if (disposables != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        onDeleted(integer);
                    }

                    private void onDeleted(Integer integer) {
                        loadStickers(context, CustomStickerPackView.RESET_PAGE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        if (contentMode)
            AppUtils.closeContentPanel();

    }

    /**
     * prepareStickerFile runs first for every pick. An id of -2 with a local path decodes the
     * stored file. Other picks load the preview image URL, falling back to the thumbnail URL. The
     * panel closes in content mode only when a source was found.
     */
    @Override
    public void onStickerPackSelected(StickerPack2 placeholder, int id, String name) {
        AppUtils.prepareStickerFile(name, "" + placeholder.getId());
        if (id == -2 && searchCallback != null) {
            searchCallback.onPrepareSelection();
        }
        String url = null;
        boolean isFile = false;
        if (id == -2 && placeholder.getLocalPath() != null) {
            url = AppUtils.getStickerFilePath(name, "" + placeholder.getId());
            isFile = true;
            loadStickerImage(url, false, id, placeholder, isFile);
        } else {
            if (placeholder.getImages().getPreviewImage() != null) {
                url = placeholder.getImages().getPreviewImage().getUrl();
            } else if (placeholder.getImages().getThumbnailImage() != null) {
                url = placeholder.getImages().getThumbnailImage().getUrl();
            }
            loadStickerImage(url, false, id, placeholder, isFile);
        }

        if (url != null && contentMode) {
            AppUtils.closeContentPanel();
        }
    }

    public void setContentMode(boolean contentMode) {
        this.contentMode = contentMode;
    }

    /**
     * The first-ever selection is logged, unless flag is true; resetPages passes true to skip it.
     * currentPage is set before the pager moves, and the move is not animated. The adapter is told
     * the selected page and refreshed.
     */
    public void selectPage(int index, Boolean flag) {
        if (currentPage == -1 && !flag) {
            logStickerShown(index);
        }
        currentPage = index;
        if (index == 0) {
            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }
        }
        viewPager.setCurrentItem(index, false);

        if (stickerAdapter != null) {
            stickerAdapter.setSelectedPage(index);
            stickerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Nothing happens when AppUtils reports the context as not valid. For a file, BitmapFactory
     * decodes on the io scheduler; a null result makes RxJava's fromCallable signal an error,
     * which is printed. Otherwise Glide delivers the bitmap. Either way, saveStickerFile and
     * saveRecentSticker then start their own background chains, so the two writes run in no fixed
     * order.
     */
    public void loadStickerImage(final String url, final boolean redraw, final int id, final StickerPack2 placeholder, boolean isFile) {
        if (AppUtils.isContextValid(context)) {
            if (isFile) {
                Single.fromCallable(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        return decodeBitmap();
                    }

                    private Bitmap decodeBitmap() {
                        return BitmapFactory.decodeFile(url);
                    }
                })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Bitmap>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                if (disposables != null)
                                    disposables.add(d);
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                onBitmapDecoded(bitmap);
                            }

                            private void onBitmapDecoded(Bitmap bitmap) {
                                saveStickerFile(bitmap, url, redraw, placeholder.getId());
                                saveRecentSticker(bitmap, placeholder, id);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });
            } else {
                com.bumptech.glide.Glide
                        .with(context)
                        .asBitmap()
                        .load(url)
                        .into(new com.bumptech.glide.request.target.CustomTarget() {
                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }

                            @Override
                            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                                onBitmapLoaded((Bitmap) resource, transition);
                            }

                            public void onBitmapLoaded(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                saveStickerFile(resource, url, redraw, placeholder.getId());
                                saveRecentSticker(resource, placeholder, id);
                            }
                        });
            }

        }
    }

    /**
     * A local sticker (id -2) is written out as a JPEG and that path is recorded; other stickers
     * record their preview or thumbnail URL. The model stores the pack id both as a string and as
     * a number, and the insert result is not used.
     */
    private void saveRecentSticker(final Bitmap bitmap, final StickerPack2 placeholder, final int id) {
        Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                return saveRecent();
            }

            private Long saveRecent() {
                String uri = null;
                if (id == -2) {
                    uri = StorageUtils.saveBitmapAsJpeg(context, bitmap, "recent_sticker_");
                } else if (placeholder.getImages().getPreviewImage() != null) {
                    uri = placeholder.getImages().getPreviewImage().getUrl();
                } else if (placeholder.getImages().getThumbnailImage() != null) {
                    uri = placeholder.getImages().getThumbnailImage().getUrl();
                }
                Log.d("uri_recent_image", uri + "");
                RecentStickersModel1 stickerModel = new RecentStickersModel1(placeholder.getId() + "", placeholder.getId(), uri, id, placeholder.getWidth(), placeholder.getHeight());
                Long ret = RecentStickerDao.getInstance().insert(stickerModel);
                return ret;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (disposables != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Long aLong) {
                        onRecentSaved(aLong);
                    }

                    private void onRecentSaved(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * uri.getPath() becomes the url argument, so the saved file name comes from the last segment
     * of that path.
     */
    public void addStickerFromUri(final Uri uri, boolean redraw, final int id) {
        if (AppUtils.isContextValid(context)) {
            com.bumptech.glide.Glide
                    .with(context)
                    .asBitmap()
                    .load(uri)
                    .into(new com.bumptech.glide.request.target.CustomTarget() {
                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }

                        @Override
                        public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                            onBitmapLoaded(((Bitmap) resource), transition);
                        }

                        public void onBitmapLoaded(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            saveStickerFile(resource, uri.getPath(), redraw, id);
                        }
                    });
        }
    }


    /**
     * Loads a bitmap from the given string through Glide and saves and shares it under a name
     * taken from the last segment of the string.
     */
    public void addStickerFromUrl(final String url, boolean redraw, final int id) {
        if (AppUtils.isContextValid(context)) {
            com.bumptech.glide.Glide
                    .with(context)
                    .asBitmap()
                    .load(url)
                    .into(new com.bumptech.glide.request.target.CustomTarget() {
                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }

                        @Override
                        public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                            onBitmapLoaded(((Bitmap) resource), transition);
                        }

                        public void onBitmapLoaded(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            saveStickerFile(resource, url, redraw, id);
                        }
                    });
        }
    }


    /**
     * Writes the bitmap on the io scheduler. When packageName matches either of the two package
     * names checked below (ignoring case) and WebP saving is not disabled, the raw bitmap is saved
     * as WebP. Otherwise the bitmap goes through EmojiBitmapRenderer.render and is saved as PNG,
     * except that a matching package with WebP disabled keeps the raw bitmap. The file URI goes to
     * the main-thread step.
     */
    private void saveStickerFile(final Bitmap source, final String url, final Boolean redraw, final int id) {
        Single.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() {
                return saveToFile();
            }

            private Uri saveToFile() {
                boolean isWhatsApp = false;
                if (packageName != null
                        && (packageName.equalsIgnoreCase("com.whatsapp") ||
                        packageName.equalsIgnoreCase("com.whatsapp.w4b"))) {
                    isWhatsApp = true;
                }

                Bitmap bitmap = processBitmap(source, isWhatsApp);
                String path = getStickerPath(url, isWhatsApp);
                if (isWhatsApp && !AppUtils.isWebpSaveDisabled()) {
                    StorageUtils.saveBitmapAsWebp(bitmap, path);
                } else {
                    StorageUtils.saveBitmapAsPng(bitmap, path);
                }
                return Uri.fromFile(new File(path));
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        if (disposables != null)
                            disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        onSaved(uri);
                    }

                    private void onSaved(Uri uri) {
                        try {
                            // Content mode converts the file to a content URI for the
                            // shareListener. Settings mode releases any earlier GifFileSaver and
                            // shares through a new one. Exceptions here, such as FileProvider
                            // rejecting a path outside its configured roots, are printed.
                            if (contentMode) {
                                Uri contentUri = FileProvider.getUriForFile(context, "com.lorlemex.keyboard.fileprovider", new File(uri.getPath()));
                                if (shareListener != null)
                                    shareListener.onStickerUriReady(contentUri);
                            } else {
                                if (stickerSaver != null) {
                                    stickerSaver.release();
                                }
                                stickerSaver = new GifFileSaver(context);
                                stickerSaver.shareSticker(context, true, uri, stickerConfig, redraw, id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Only the rendered branch changes the bitmap; a matching package gets the source unchanged.
     */
    private Bitmap processBitmap(Bitmap source, boolean isWhatsApp) {
        Bitmap bitmap = null;
        if (isWhatsApp) {
            bitmap = source;
        } else {
            bitmap = EmojiBitmapRenderer.render(source);
        }
        return bitmap;
    }


    /**
     * Strings that match Patterns.WEB_URL go through Uri.parse; others go to Glide as a plain
     * string. Both save with redraw true under the recent entry's pack id.
     */
    @Override
    public void onRecentStickerClicked(RecentStickersModel1 stickerModel) {
        if (Patterns.WEB_URL.matcher(stickerModel.getUrl()).matches()) {
            addStickerFromUri(Uri.parse(stickerModel.getUrl()), true, stickerModel.getPackId());
        } else {
            addStickerFromUrl(stickerModel.getUrl(), true, stickerModel.getPackId());
        }
        if (contentMode)
            AppUtils.closeContentPanel();
    }

    /**
     * Creates the stickers directory if needed and names the file after the last '/' segment; with
     * no '/', lastIndexOf gives -1 and the whole string is used. For example, ".../abc.png" gives
     * abc.png, or abc.webp when the WebP branch applies.
     */
    public String getStickerPath(String url, boolean isWhatsApp) {
        StorageUtils.createResourceDir(context, "resources", "stickers");
        int index = url.lastIndexOf("/");
        String fileName = url.substring(index + 1);
        if (isWhatsApp && !AppUtils.isWebpSaveDisabled()) {
            fileName = ".webp";
            fileName = FileUtils.removeExtension(url.substring(index + 1)) + fileName;
        }

        return StorageUtils.buildFilePath(context, fileName, "resources", "stickers");
    }

    /**
     * Posts "cleanTag" so the bus handler runs resetPages, and logs the cancelled tag.
     */
    @Override
    public void onTagCancelled(String tag) {
        BobbleApp.getInstance().getEventBus().post("cleanTag");
        GifAnalytics.logTagCancelled(tag);
    }


    /**
     * Drops the tag pages, re-attaches the adapter and rebinds the strip. The stored page is read
     * before the selectPage calls so the restore uses the value from before this reset: a stored 0
     * becomes 1, and any other value is used directly.
     */
    private void resetPages() {
        stickerAdapter.setTagPageCount(0);
        int savedPage = DisplayConfig.getInstance().getLastStickerPage();
        viewPager.setAdapter(stickerAdapter);
        selectPage(0, true);
        tabStrip.setViewPager(viewPager);
        updateSearchLayout();

        if (savedPage == 0) {
            selectPage(1, true);
        } else {
            selectPage(savedPage, true);
        }
    }

    /**
     * Logs the shown pack again for the current position; nothing happens before the first
     * selection.
     */
    public void logCurrentPage() {
        if (currentPage >= 0)
            logStickerShown(currentPage);
    }


    /**
     * The event is flagged as a search context when the search container is visible. Failures in
     * looking up the id are printed instead of thrown.
     */
    private void logStickerShown(Integer index) {
        try {
            int isSearchContext = 0;
            if (searchViewContainer.getVisibility() == View.VISIBLE) {
                isSearchContext = 1;
            }
            GifAnalytics.logStickerPackShown(getStickerIdAt(index.intValue()), contentMode, isSearchContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String searchQuery = "";
    private String tagFilter = "";

    /**
     * Positions up to the header count are logged as -1; later ones map to stickerList after
     * subtracting the headers and the leading page. For example, with 1 header page, position 3
     * logs stickerList[1]. Out-of-range positions are not logged.
     */
    @Override
    public void getCurrentTabPosition(int position) {
        try {
            if (stickerAdapter != null) {
                if (position < (stickerAdapter.getHeaderPageCount() + 1)) {
                    GifAnalytics.logContentPackClicked(-1L);
                } else if (stickerList.size() > position - stickerAdapter.getHeaderPageCount() - 1 && position - stickerAdapter.getHeaderPageCount() - 1 >= 0) {
                    GifAnalytics.logContentPackClicked((long) stickerList.get(position - stickerAdapter.getHeaderPageCount() - 1).getId().intValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * KEEP_PAGE keeps the current pager item and refreshes the active flag of the pack shown
     * there.
     */
    public void reloadStickers() {
        loadStickers(context, KEEP_PAGE);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    Canvas canvas = new Canvas();
    Paint paint = new Paint();
    /**
     * Set by showCompactSearch and cleared by showExpandedSearch.
     */
    boolean compactMode = false;

    /**
     * Landscape leaves the layout alone. The expanded pill is used only when tagFilter is
     * non-empty and a tag is selected; every other case gets the compact pill.
     */
    public void updateSearchLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) return;
        if (!tagFilter.isEmpty() && TaggedItemView.Companion.isTagSelected()) {
            showExpandedSearch(false);
        } else {
            showCompactSearch(false);
        }
    }


    /**
     * Acts only while a tag is selected. A new tag, compared after trimming, replaces the
     * adapter's tag and re-attaches the adapter. An empty tag lands on page 1 and a non-empty tag
     * on page 0. Re-picking the same non-empty tag just returns to page 0, and any exception is
     * printed.
     */
    public void filterByTag(String tag) {
        try {
            if (TaggedItemView.Companion.isTagSelected() && !tag.trim().equals(stickerAdapter.getTag().trim())) {
                if (viewPager != null) {
                    stickerAdapter.setTag(tag);
                    DisplayConfig.getInstance().getLastStickerPage();

                    selectPage(0, false);
                    viewPager.setAdapter(stickerAdapter);

                    updateSearchLayout();
                    if (tag.trim().isEmpty()) {
                        tabStrip.setViewPager(viewPager);

                        selectPage(1, false);

                    } else {
                        viewPager.setAdapter(stickerAdapter);
                        tabStrip.setViewPager(viewPager);
                        updateSearchLayout();
                        selectPage(0, false);

                    }
                }

            } else if (TaggedItemView.Companion.isTagSelected() && !tag.trim().isEmpty()) {
                selectPage(0, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a one-pixel stroke at the bottom edge of the search area, across its width, in the
     * theme's top separator colour, then lets the parent draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        int height = searchViewLayout.getHeight();
        Theme theme = ThemeIconManager.getInstance().getTheme();
        paint.setColor(Color.parseColor(theme.getTopSeparatorColor()));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        if (compactMode) {
            this.canvas.drawLine(0, height, searchViewLayout.getWidth(), height, paint);
        } else {
            this.canvas.drawLine(0, height, searchViewLayout.getWidth(), height, paint);
        }

        super.onDraw(this.canvas);
    }

    /**
     * In settings mode, or when the tab strip is hidden, the search area is hidden instead. Sizes
     * are in dp times the rounded screen density, so a density of 2.75 uses 3 and the 20 dp icon
     * becomes 60 px. The field is cleared and set to a fixed 29 dp square.
     */
    private void showExpandedSearch(boolean animate) {
        if (!contentMode || tabStrip.getVisibility() != VISIBLE)  {
            searchViewLayout.setVisibility(GONE);
            return;
        }
        compactMode = false;

        contentEdit.setText("");
        int scale = Math.round(getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20 * scale, 20 * scale);
        params.setMargins(12 * scale, 4 * scale, 13 * scale, 0);

        searchIcon.setLayoutParams(params);
        RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(29 * scale, 29 * scale);
        editTextParams.setMargins(8 * scale, 0, 8 * scale, 0);

        contentEdit.setLayoutParams(editTextParams);
        contentEdit.setPadding(23 * scale, 0, 8 * scale, 0);

        if (searchViewLayout.getVisibility() == GONE) {
            searchViewLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * Same guard as the expanded form. The field wraps its content at 29 dp high with 12sp text
     * and a sticker search hint, and the icon sits 14 dp from the left.
     */
    private void showCompactSearch(boolean shouldScroll) {
        if (!contentMode || tabStrip.getVisibility() != VISIBLE) {
            searchViewLayout.setVisibility(GONE);
            return;
        }
        compactMode = true;
        int scale = Math.round(getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20 * scale, 20 * scale);
        params.setMargins(14 * scale, 4 * scale, 0, 0);

        searchIcon.setLayoutParams(params);
        contentEdit.setPadding(30*scale, 0, 8*scale, 0);
        contentEdit.setTextSize(12f);
        contentEdit.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,29 * scale);
        editTextParams.setMargins(10* scale, 0, 8* scale, 0);
        contentEdit.setHint(context.getString(R.string.search_sticker));

        contentEdit.setLayoutParams(editTextParams);
        if (searchViewLayout.getVisibility() == GONE) {
            searchViewLayout.setVisibility(VISIBLE);

        }
    }

    // Maps a pager position to the id used for logging: -2 and -1 for the leading pages, else the pack id
    public int getStickerIdAt(int index) {
        if (index == 0 && stickerAdapter.getTagPageCount() > 0) {
            return -2;
        } else if (index == stickerAdapter.getTagPageCount()) {
            return -1;
        } else {
            // Example: with 1 tag page, index 3 maps to stickerList[3 - 1 - 1], which is
            // stickerList[1].
            return stickerList.get(index - stickerAdapter.getTagPageCount() -1).getId();
        }
    }


    /**
     * Flushes session analytics, releases the adapter, drops the pager, adapter and list
     * references, disposes every subscription and releases the saver. Any exception along the way
     * is printed so detaching still completes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GifAnalytics.flushSessionEvents(contentMode);
        try {
            if (stickerAdapter != null) {
                stickerAdapter.release();
            }
            if (viewPager != null) {
                viewPager = null;
            }
            if (stickerAdapter != null) {
                stickerAdapter = null;
            }
            if (stickerList != null) {
                stickerList = null;
            }

            disposables.dispose();
            if (stickerSaver != null) {
                stickerSaver.release();
                stickerSaver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
    }
}
