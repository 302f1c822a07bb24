/*
 * Shows the user's GIF packs as pages of a ViewPager under a tab strip, either inside the keyboard
 * content panel (content mode) or on a settings screen. Packs are read from the Room database on
 * an RxJava IO thread, then recent GIF records, and only then is a GifPagerAdapter built and a
 * page chosen. Page 0 holds the tag and recent page, and page p≥1 holds pack p-1. The view and the
 * app-wide event bus share the search state through the strings "cleanText", "removeSearchView"
 * and "cleanTag". A tapped GIF is downloaded with AndroidNetworking and then either passed as a
 * content URI to a share listener or handed to GifFileSaver. Detaching disposes every subscription
 * and nulls the pager, adapter and pack list.
 */
package com.lorlemex.keyboard.content.gifSetting.customUI;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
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

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.analytics.ContentAnalytics;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.gifMovies.customView.TaggedItemView;
import com.lorlemex.keyboard.content.gifMovies.data.models.GifMovieTag;
import com.lorlemex.keyboard.content.gifSetting.adapter.GifPagerAdapter;
import com.lorlemex.keyboard.content.gifSetting.adapter.GifSettingItemContract;
import com.lorlemex.keyboard.content.gifSetting.adapter.GifTagContract;
import com.lorlemex.keyboard.content.gifs.model.RecentGifDao;
import com.lorlemex.keyboard.content.gifs.MintGifStoreActivity;
import com.lorlemex.keyboard.content.gifs.model.GifPackEntity;
import com.lorlemex.keyboard.content.gifs.model.GifTagRecord;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.Gif;
import com.lorlemex.keyboard.content.gifs.model.items.GifItem;
import com.lorlemex.keyboard.content.sharing.ContentActionListener;
import com.lorlemex.keyboard.content.sharing.GifFileSaver;
import com.lorlemex.keyboard.content.gifMovies.customView.PagerBackgroundView;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.custom.ThemedProgressBar;
import com.lorlemex.keyboard.database.room.AppDatabase;
import executors.AppExecutors;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.model.Theme;
import app.prefs.AppPrefs;
import com.lorlemex.keyboard.config.DisplayConfig;
import app.util3.AnalyticsKeys;
import app.util3.AppUtils;
import app.util3.StorageUtils;
import com.androidnetworking.AndroidNetworking;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CustomGifPackView extends RelativeLayout implements
        TaggedItemView.TagCancelListener, GifSettingItemContract.GifSettingListener, GifPagerAdapter.GifRedDotRemoveListener,
        GifTagContract.GifTagListener, PagerSlidingTabStrip.PagerSlidingListener {

    /**
     * Sentinel position for loadGifs: rebuild while keeping the page the pager currently shows.
     * Any value other than the two sentinels sends the load through updateAdapter, which picks a
     * starting pack.
     */
    private static int POSITION_CURRENT = -2;
    /**
     * Sentinel position for loadGifs: reselect the current page and mark its pack as used.
     */
    private static int POSITION_DEFAULT = -3;
    /**
     * Packs from the last load. Packs the user added come first, then the rest. Page p≥1 maps to
     * gifs[p-1]. The field is nulled on detach, so the page listener checks it for null.
     */
    private List<GifPackEntity> gifs;
    private Context context;
    private GifPagerAdapter adapter;
    private ViewPager viewPager;
    private RelativeLayout searchView;
    private ThemedProgressBar progressBar;
    private PagerSlidingTabStrip tabStrip;
    private AppCompatImageView addStickerIcon;
    /**
     * Handed to every new adapter as its own list, next to the recent GIF records passed with it.
     */
    private List<GifMovieTag> tags = new ArrayList<>();
    private TextView contentEdit;
    private ImageView searchIcon;
    private TextView searchEditText;
    private ImageView backButton;
    private ImageView themeColorIcon;
    private ImageView themeAlphaIcon;
    private ImageView clearTextIcon;
    private FrameLayout clearTextButton;
    private SearchListener searchListener;
    private PagerBackgroundView categoryStrip;
    private View divider;
    private ConstraintLayout searchContainer;
    /**
     * Holds -1 until a page is selected. selectPage logs a page view only while the value is still
     * -1, so only the first selection is logged.
     */
    private int currentPage = -1;
    /**
     * Holds 1 until the first onPageSelected call in this view's lifetime. That first selection is
     * not logged as a click and does not update previousPage.
     */
    private int initialPageFlag = 1;
    /**
     * Chooses between sharing a URI and saving the file after a download. It also selects the
     * theming branch and controls whether the search bar can appear.
     */
    protected Boolean contentMode = false;
    /**
     * Pack count when the adapter was last built, or -1 before the first build. setupAdapter
     * builds a new adapter only when this count differs from the new list's size.
     */
    private int cachedListSize = -1;
    /**
     * Seeded from CommonSearchDialog at init and given to each adapter that setupAdapter builds.
     */
    private String searchQuery = "";
    /**
     * Last selected page after the first selection. It is passed to the swipe analytics.
     */
    private int previousPage = -1;
    /**
     * Stays empty unless the content-mode constructor passes a tag. updateSearchLayout compacts
     * the search field only when this is non-empty.
     */
    private String initialTag = "";
    /**
     * Holds the event-bus and database subscriptions. Once it is disposed on detach, any later
     * add() disposes the new subscription at once, so late results are not delivered.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private AppCompatImageView addStickerButton;

    /**
     * Constructor used for layout inflation: contentMode stays false and there is no save callback
     * or share listener.
     */
    public CustomGifPackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * contentMode and the callback must be set before initView, because initView reads contentMode
     * for the progress bar, the category strip and theming. The callback is kept through a
     * WeakReference, so this view does not keep it alive.
     */
    public CustomGifPackView(Context context, boolean isContentMode, ContentActionListener.GifSaveCallback callback,
                             String imageUri, String tag) {
        super(context);
        this.contentMode = isContentMode;
        cropCallbackRef = new WeakReference<>(callback);
        if (CommonSearchDialog.Companion.getSearchText().isEmpty()) this.initialTag = tag;
        else this.initialTag = tag;
        initView(context);
    }

    /**
     * Read only in content mode. Each use checks get() for null, so a collected listener silently
     * drops the share or add-more action.
     */
    private WeakReference<GifShareListener> shareListenerRef;

    public void setGIFShareListener(GifShareListener shareListener) {
        this.shareListenerRef = new WeakReference<>(shareListener);
    }

    /**
     * Held strongly. notifySearch and the back button call it without a null check, so it must be
     * set before the user can tap those views.
     */
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }


    /**
     * Inflates the layout and binds views, subscribes to the event bus, restores the search state,
     * starts the first load and applies the theme. If no inflater is returned it exits before
     * binding, and every view field stays null.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;
        inflater.inflate(R.layout.custom_view_sticker, this);

        // A ViewGroup skips onDraw by default; this lets the separator line in onDraw be drawn.
        setWillNotDraw(false);
        // Loads the stored display settings so that getLastGifTab returns the saved tab.
        DisplayConfig controller = DisplayConfig.getInstance();
        controller.load();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.stickerPagerIndicator);
        tabStrip.setPageListener(this);
        addStickerButton = (AppCompatImageView) findViewById(R.id.add_sticker);
        viewPager = (ViewPager) findViewById(R.id.stickerViewPager);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.update(contentMode);
        addStickerIcon = findViewById(R.id.add_sticker);
        contentEdit = findViewById(R.id.content_edit);
        searchView = findViewById(R.id.content_search_view);
        searchIcon = findViewById(R.id.content_search);
        searchEditText = findViewById(R.id.searchEditText);
        categoryStrip = findViewById(R.id.categoryStrip);
        divider = findViewById(R.id.divider);
        searchContainer = findViewById(R.id.search_view_container);
        categoryStrip.setContentMode(contentMode);
        backButton = findViewById(R.id.backkey);
        themeColorIcon = findViewById(R.id.dialog_theme_color);
        themeAlphaIcon = findViewById(R.id.dialog_theme_alpha);
        clearTextIcon = findViewById(R.id.clearTextButton);
        clearTextButton = findViewById(R.id.clearText);
        // Stays hidden until setSearchCompact or setSearchExpanded shows it, which they do only in
        // content mode.
        searchView.setVisibility(View.GONE);
        AppUtils.showErrorView((CustomSSLPinningErrorView) findViewById(R.id.ssl_errorview), contentMode, context, "");
        // The bus is app-wide, so every live instance reacts to these strings, including messages
        // sent by this view's own buttons. Objects that are not strings, and other strings, are
        // ignored.
        disposables.add(BobbleApp.getInstance().getEventBus().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof String) {
                    // Clears the shared search state and gives the adapter an empty query, then
                    // reattaches it so the pages rebuild. It selects page 0 when there are tag
                    // pages, otherwise the saved tab, or page 1 when the saved tab is 0. Example:
                    // saved tab 4 with no tag pages selects page 4.
                    if (((String) o).equals("cleanText")) {
                        searchEditText.setText("");
                        CommonSearchDialog.Companion.setSearchText("");
                        CommonSearchDialog.Companion.setSearchActive(false);
                        hideSearchBar();
                        int newPos = DisplayConfig.getInstance().getLastGifTab();
                        // viewPager is null after detach. The adapter is used here without a null
                        // check.
                        if (viewPager != null) {
                            adapter.setSearchQuery("");
                            viewPager.setAdapter(adapter);
                            tabStrip.setViewPager(viewPager);
                            updateSearchLayout();
                            if (adapter.getTagPageCount() > 0) {
                                selectPage(0, false);
                            } else if (newPos == 0) selectPage(1, false);
                            else selectPage(newPos, false);
                        }
                    } else if (((String) o).equals("removeSearchView")) {
                        // Only blanks the text and hides the container; the tab strip's visibility
                        // is left as it is.
                        searchEditText.setText("");
                        searchContainer.setVisibility(View.GONE);
                    } else if (((String) o).equals("cleanTag")) {
                        // Posted by onTagCancelled; reloadAdapter drops the tag pages.
                        reloadAdapter();
                    }
                }
            }
        }));
        // Switches the search field between expanded and compact as the tab strip scrolls. It does
        // nothing in landscape or while the strip is hidden. When tag pages exist, the field is
        // always compact.
        tabStrip.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return;
                }
                if (tabStrip.getVisibility() == View.GONE) {
                    return;
                }
                if (adapter != null && adapter.getTagPageCount() != 0) {
                    setSearchCompact(false);
                } else {
                    // Scrolling back to the start expands the field unless the previous offset
                    // was exactly 191 or 93. Scrolling past 290px makes it compact.
                    if (scrollX <= 0 && oldScrollX != 191 && oldScrollX != 93) {
                        setSearchExpanded(true);
                    }
                    if (scrollX > 290) {
                        setSearchCompact(false);
                    }
                }
            }
        });
        // Takes the search state from CommonSearchDialog's static fields. showSearchBar clears the
        // edit text, so the query has to be written back after it runs, not before.
        if (CommonSearchDialog.Companion.getSearchText().isEmpty() && !CommonSearchDialog.Companion.isSearchActive()) {
            hideSearchBar();
            viewPager.setVisibility(View.VISIBLE);
        } else {
            showSearchBar();
            searchQuery = CommonSearchDialog.Companion.getSearchText();
            searchEditText.setText(CommonSearchDialog.Companion.getSearchText());
        }
        // Tapping the collapsed search view sends an empty query to the listener.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) searchListener.onSearchTextChanged("");
            }
        });
        // Sends the text before hideSearchBar runs, because hideSearchBar clears the edit text.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySearch(searchEditText.getText().toString());
                hideSearchBar();
            }
        });
        // Posts "cleanText" instead of clearing locally, so the bus subscription does the reset
        // for every subscribed view.
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentAnalytics.logSearchCleared(ContentType2.GIF.name(), false);
                BobbleApp.getInstance().getEventBus().send("cleanText");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentAnalytics.logSearchClosed(ContentType2.GIF.name(), false);
                searchListener.onSearchTextChanged("");
                BobbleApp.getInstance().getEventBus().send("removeSearchView");
            }
        });
        // -1 matches neither sentinel, so the first load goes through updateAdapter and opens the
        // first new pack it finds.
        loadGifs(context, -1);
        addStickerIcon.setContentDescription(context.getString(R.string.add_gifs));
        addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                // In content mode the share listener handles adding packs; otherwise the store
                // activity opens with isKeyBoard set to false. The analytics event name also
                // depends on the mode.
                if (contentMode) {
                    if (shareListenerRef != null && shareListenerRef.get() != null) {
                        shareListenerRef.get().onAddMoreGifs();
                    }
                } else {
                    Intent intent = new Intent(context, MintGifStoreActivity.class);
                    intent.putExtra("isKeyBoard", false);
                    context.startActivity(intent);
                }
                if (contentMode) {
                    GifAnalytics.logEvent("clicked_add_more_on_content_gif", "content_gif");
                } else {
                    GifAnalytics.logEvent("clicked_add_more_on_gif_setting", "gif_setting");
                }

            }
        });

        // Content mode follows the keyboard theme's light or dark flag. Settings mode follows
        // AppUtils.isDarkTheme and also paints this view's background. Color.parseColor throws
        // IllegalArgumentException when the theme's top-bar color string is malformed.
        Theme theme = ThemeIconManager.getInstance().getTheme();
        if (contentMode) {
            if (theme.isLightTheme()) {
                addStickerIcon.setBackgroundResource(R.drawable.ic_plus_dark);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_search_black_24dp));
                searchEditText.setBackground(context.getDrawable(R.drawable.white_button_background_language));
                contentEdit.setAlpha(0.8f);
            } else {
                addStickerIcon.setBackgroundResource(R.drawable.ic_plus_light);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color_vertical));
                contentEdit.setBackground(context.getDrawable(R.drawable.dark_edit_text));
                searchIcon.setImageDrawable(context.getDrawable(R.drawable.ic_content_search_dark));
                contentEdit.setHintTextColor(context.getColor(R.color.search_edit_text));
                searchEditText.setBackground(context.getDrawable(R.drawable.dark_edit_text));
                searchEditText.setTextColor(context.getResources().getColor(R.color.text_color_gif_movies_dark));
                backButton.setImageDrawable(context.getDrawable(R.drawable.ic_empty_suggestion_arrow_dark));
                clearTextIcon.setBackground(context.getDrawable(R.drawable.ic_clear_text_dark));
            }
        } else {
            if (AppUtils.isDarkTheme(context)) {
                addStickerIcon.setBackgroundResource(R.drawable.ic_plus_light);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color_vertical));
                setBackgroundColor(Color.BLACK);
            } else {
                addStickerIcon.setBackgroundResource(R.drawable.ic_plus_dark);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                setBackgroundColor(context.getResources().getColor(R.color.bg_sticker_setting));
            }
        }
        themeColorIcon.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
        themeColorIcon.setAlpha(theme.getKeyboardOverlayOpacity());
    }

    /**
     * Runs the two database queries on an IO thread and stores the result on the main thread, then
     * chains to loadTags with the same position. If the query fails, nothing else happens and the
     * current adapter stays.
     */
    public void loadGifs(final Context context, final int position) {
        Single.fromCallable(new Callable<List<GifPackEntity>>() {
            @Override
            public List<GifPackEntity> call() {
                return queryGifPacks();
            }

            public List<GifPackEntity> queryGifPacks() {
                List<GifPackEntity> gifPacks = GifPackEntity.fromItems(AppDatabase.getInstance().gifPackDao().findPacks(true));
                List<GifPackEntity> notAddedGifPacks = GifPackEntity.fromItems(AppDatabase.getInstance().gifPackDao().findOtherPacks(false));
                // Added packs (findPacks(true)) stay in front of the packs that were not added,
                // which fixes the page order.
                gifPacks.addAll(notAddedGifPacks);
                return gifPacks;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<GifPackEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets detach cancel a pending load.
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<GifPackEntity> packs) {
                        onPacksLoaded(packs);
                    }

                    void onPacksLoaded(List<GifPackEntity> packs) {
                        // Replaced before the adapter is rebuilt, so the page listener and
                        // getGifIdAt see the new list.
                        gifs = packs;
                        loadTags(context, packs, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Loads the recent GIF records on an IO thread. The two sentinel positions go straight to
     * setupAdapter. Any other position goes through updateAdapter, which first chooses a pack. A
     * failed query stops the chain.
     */
    private void loadTags(final Context context, final List<GifPackEntity> packs, final int position) {
        Single.fromCallable(new Callable<List<GifTagRecord>>() {
            @Override
            public List<GifTagRecord> call() {
                return queryTags();
            }

            public List<GifTagRecord> queryTags() {
                return RecentGifDao.getInstance().getRecent(0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<GifTagRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<GifTagRecord> tags) {
                        onTagsLoaded(tags);
                    }

                    void onTagsLoaded(List<GifTagRecord> tags) {
                        if (position == POSITION_CURRENT || position == POSITION_DEFAULT) {
                            setupAdapter(context, packs, tags, position);
                        } else {
                            updateAdapter(packs, tags, position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Used only outside content mode, as the callback that receives the saved file.
     */
    private WeakReference<ContentActionListener.GifSaveCallback> cropCallbackRef;

    /**
     * Chooses the starting pack on an IO thread, then builds the adapter and opens that pack on
     * the main thread.
     */
    private void updateAdapter(final List<GifPackEntity> packs, final List<GifTagRecord> tags, final int position) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return findSelectedIndex();
            }

            public Integer findSelectedIndex() {
                int index = -1;
                int nonUsedIndex = -1;
                // Takes the first featured pack that is not used; failing that, the first
                // non-featured unused pack. Example: [featured used, featured unused, plain
                // unused] gives index 1, so page 2 opens.
                for (int i = 0; i < packs.size(); i++) {
                    if (packs.get(i).isFeatured() && index == -1) {
                        if (!packs.get(i).isUsed()) {
                            index = i;
                        }
                    } else if (!packs.get(i).isFeatured() && nonUsedIndex == -1 && !packs.get(i).isUsed()) {
                        nonUsedIndex = i;
                    }
                }
                if (index != -1) {
                    return index;
                } else if (nonUsedIndex != -1) {
                    return nonUsedIndex;
                } else {
                    // Fallback to the saved tab: tab N gives index N-1, so that
                    // selectPage(index+1) returns to tab N. Example: tab 3 gives index 2, then
                    // page 3. Tab 0 gives index 0 when there are no records (page 1) and -1 when
                    // there are records (page 0).
                    int newPos = DisplayConfig.getInstance().getLastGifTab();
                    if (newPos == 0 && tags.size() == 0) return newPos;
                    else return newPos - 1;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Integer index) {
                        onIndexReady(index);
                    }

                    // Opens the tag page when tag pages exist, otherwise page index+1. The chosen
                    // pack is then marked as used so it is not picked as new next time. An index
                    // of -1 or one out of range skips the marking.
                    void onIndexReady(Integer index) {
                        setupAdapter(context, packs, tags, position);
                        if (adapter.getTagPageCount() > 0) {
                            viewPager.setCurrentItem(0);
                        } else {
                            selectPage(index + 1, false);
                        }
                        if (index >= 0 && packs.size() > index) {
                            markGifUsed(packs.get(index));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * When the search container is visible, it also logs a view with id -1 and search flag 1.
     * Errors from getGifIdAt, such as an index out of range, are caught and printed.
     */
    private void logPageView(Integer position) {
        try {
            int isSc = 0;
            if (searchContainer.getVisibility() == View.VISIBLE) {
                isSc = 1;
                GifAnalytics.logPackViewed(-1L, contentMode, 1);
            }
            GifAnalytics.logPackViewed(getGifIdAt(position), contentMode, isSc);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the used flag on the same entity object held in gifs, then writes it to the database on
     * an IO thread. The row count returned is ignored.
     */
    private void markGifUsed(final GifPackEntity pack) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return markUsed();
            }

            public Integer markUsed() {
                pack.setUsed(true);
                return AppDatabase.getInstance().gifPackDao().update(pack);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Integer pack) {
                        onMarked(pack);
                    }

                    void onMarked(Integer pack) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Rebuilds the adapter only on the first call or when the pack count changes, then places the
     * pager according to the sentinel and replaces the page listener.
     */
    private void setupAdapter(Context context, List<GifPackEntity> gifs, List<GifTagRecord> tags, int position) {
        // Captured before setAdapter, because installing a new adapter can move the current item.
        int newPosition = viewPager != null && position == POSITION_CURRENT ? viewPager.getCurrentItem() : -1;
        if (cachedListSize == -1 || cachedListSize != gifs.size()) {
            adapter = new GifPagerAdapter(context, this, gifs, this, tags,
                    contentMode, this, this.tags, this, initialTag);
            adapter.setSearchQuery(searchQuery);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(1);
            tabStrip.setViewPager(viewPager);
            updateSearchLayout();
            // On a later rebuild with a different count, it jumps past the leading used packs.
            // Example: [used, used, unused] gives selectIndex 2, then page 3. If every pack is
            // used, page size+1 is selected.
            if (cachedListSize != gifs.size() && cachedListSize != -1) {
                int selectIndex;
                // skip the leading packs that are already used
                for (selectIndex = 0; selectIndex < gifs.size() && gifs.get(selectIndex).isUsed(); selectIndex++) {
                }
                selectPage(selectIndex + 1, false);
            }
            cachedListSize = gifs.size();
            tabStrip.setOnRedDotImageRemoveListener(adapter);
        }
        // For POSITION_CURRENT, the captured page wins over the jump above. For POSITION_DEFAULT,
        // selectPage sets currentPage to the visible page, and the pack on that page is marked
        // used when it is page 1 or later and in range.
        if (position == POSITION_CURRENT) {
            selectPage(newPosition, false);
        } else if (position == POSITION_DEFAULT) {
            selectPage(viewPager.getCurrentItem(), false);
            int index = viewPager.getCurrentItem();
            index = index > 0 ? index : 0;
            index = currentPage;
            if (index > 0 && index - 1 < gifs.size()) {
                markGifUsed(gifs.get(currentPage - 1));
            }
        }
        // A pager on page 0 ends on page 1 when there are no recent records. When there are
        // records, it steps to page 1 and back, so it ends on page 0 after a real page change.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            if (tags.size() == 0) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(0);
            }
        } else {
            if (viewPager != null) {
                int currentIndex = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentIndex);
            }
        }

        // Installed anew on every setupAdapter call. scrollState and userDragged belong to this
        // listener instance; initialPageFlag and previousPage belong to the view.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int scrollState = 0;
            boolean userDragged = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    if (!contentMode) {
                        if (position == 0) {
                            GifAnalytics.logTabSelected(position);
                        } else if (CustomGifPackView.this.gifs != null
                                && position >= 1 && position - 1 < CustomGifPackView.this.gifs.size()) {
                            GifAnalytics.logTabSelected(CustomGifPackView.this.gifs.get(position - 1).getId());
                        }
                    }
                    if (adapter != null) {
                        adapter.setSelectedPosition(position);
                    }
                    currentPage = position;
                    DisplayConfig.getInstance().setLastGifTab(position);
                    DisplayConfig.getInstance().apply();
                    if (CustomGifPackView.this.gifs != null) {
                        if (position > 0 && position <= CustomGifPackView.this.gifs.size()) {
                            GifAnalytics.logPackOpened(CustomGifPackView.this.gifs.get(position - 1).getId());
                        }
                        if (userDragged) {
                            GifAnalytics.logPackSwiped(position, previousPage, CustomGifPackView.this.gifs, contentMode);
                        }
                        // Only the first selection in the view's lifetime skips the click log.
                        // Clicks are logged only in settings mode and only when the change did not
                        // come from a drag.
                        if (initialPageFlag == 1) {
                            initialPageFlag = 0;
                        } else {
                            if (!contentMode && !userDragged) {
                                GifAnalytics.logPackClicked(position, CustomGifPackView.this.gifs);
                            }
                            previousPage = position;
                        }
                    }
                    // The database write runs on the shared executor. The bounds are checked again
                    // inside the task, because gifs can be replaced or nulled before it runs. The
                    // open count is set to 1, not incremented.
                    AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Object>() {
                        @Override
                        public Object call() {
                            try {
                                if (CustomGifPackView.this.gifs != null && position > 0
                                        && position - 1 < CustomGifPackView.this.gifs.size()
                                        && CustomGifPackView.this.gifs.get(position - 1) != null) {
                                    CustomGifPackView.this.gifs.get(position - 1).setOpenCount(1);
                                    CustomGifPackView.this.gifs.get(position - 1).setLastOpenedTime(System.currentTimeMillis());
                                    AppDatabase.getInstance().gifPackDao()
                                            .update(CustomGifPackView.this.gifs.get(position - 1));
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
                    // ViewPager scroll states: 1 is dragging, 2 is settling, 0 is idle. Dragging
                    // then settling marks a swipe, and settling then idle clears the mark.
                    if (scrollState == 1 && state == 2) {
                        userDragged = true;
                    } else if (scrollState == 2 && state == 0) {
                        userDragged = false;
                    }
                    scrollState = state;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Logs a keyboard-view event built only from the fixed AnalyticsKeys values.
     */
    private void setEventRedDotLog(GifPackEntity pack) {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.SCREEN_NAME, AnalyticsKeys.EVENT_ACTION, "",
                AnalyticsKeys.EVENT_TYPE, AnalyticsKeys.KEYBOARD_VIEW, "");
    }

    /**
     * With T tag pages: index 0 gives -2 when T>0, index T gives -1, and other indexes give
     * gifs[index-T-1]. Example: T=0 and index 2 give gifs[1]; T=1 and index 3 give gifs[1]. An
     * index outside the list throws, and callers catch it.
     */
    public int getGifIdAt(int index) {
        if (index == 0 && adapter.getTagPageCount() > 0) return -2;
        if (index == adapter.getTagPageCount()) return -1;
        return gifs.get(index - adapter.getTagPageCount() - 1).getId();
    }

    @Override
    public void removeGif(final int gifId, int position) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return deleteGifRecord();
            }

            public Integer deleteGifRecord() {
                return AppDatabase.getInstance().gifPackDao().deleteById(gifId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Integer count) {
                        onRemoved(count);
                    }

                    void onRemoved(Integer count) {
                        loadGifs(context, POSITION_CURRENT);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
        if (contentMode) AppUtils.closeContentPanel();
    }

    /**
     * Null queries are dropped; other queries require searchListener to be set.
     */
    private void notifySearch(String query) {
        if (query != null) {
            searchListener.onSearchTextChanged(query);
        }
    }

    /**
     * Only one saver is kept at a time. The previous one is released before a new one is created,
     * and the last one is released on detach.
     */
    GifFileSaver fileSaver;

    @Override
    public void onGifSelected(Gif gif) {
        Boolean isWebp = false;
        if (gif.getPrimaryMedia().getFile().getUrl() != null) {
            downloadGif(gif.getPrimaryMedia().getFile().getUrl(),
                    gif.getId(), isWebp);
        } else if (gif.getFallbackMedia().getFile().getUrl() != null) {
            downloadGif(gif.getFallbackMedia().getFile().getUrl(),
                    gif.getId(), isWebp);
        }
        saveGifRecord(gif);
        if (contentMode) AppUtils.closeContentPanel();
    }

    /**
     * Needs a non-null viewPager and adapter. Page 0 forces an adapter refresh. The page switch
     * does not animate. Only the very first selection is logged, and only when skipUpdate is
     * false.
     */
    public void selectPage(int position, Boolean skipUpdate) {
        if (currentPage == -1 && !skipUpdate) {
            logPageView(position);
        }
        currentPage = position;
        if (position == 0 && adapter != null) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(position, false);
        adapter.setSelectedPosition(position);
    }

    @Override
    public void onRecentGifSelected(GifTagRecord item) {
        Boolean isProfileImageAndGif = true;
        downloadGif(item.getUrl(), item.getId(),
                isProfileImageAndGif);
        if (contentMode) AppUtils.closeContentPanel();
    }

    /**
     * Inserts a record in the background without waiting for it. Primary media is preferred, and
     * nothing is inserted when both media are null.
     */
    private void saveGifRecord(final Gif gif) {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                if (gif.getPrimaryMedia() != null) {
                    RecentGifDao.getInstance()
                            .insert(new GifTagRecord(gif.getId(),
                                    gif.getPrimaryMedia().getFile().getUrl(),
                                    gif.getPrimaryMedia().getWidth(),
                                    gif.getPrimaryMedia().getHeight()));
                } else if (gif.getFallbackMedia() != null) {
                    RecentGifDao.getInstance()
                            .insert(new GifTagRecord(gif.getId(),
                                    gif.getFallbackMedia().getFile().getUrl(),
                                    gif.getFallbackMedia().getWidth(),
                                    gif.getFallbackMedia().getHeight()));
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The file name is the text after the last '/'. Example: "a/b/c.gif?w=1" gives "c.gif?w=1",
     * and a URL with no slash is used whole. A later download with the same name writes to the
     * same path.
     */
    public void downloadGif(String gifUrl, int type, Boolean isProfileImageAndGif) {
        progressBar.setVisibility(VISIBLE);

        StorageUtils.createResourceDir(context,
                "resources",
                "bobbleAnimations");

        String fileName = gifUrl.substring(gifUrl.lastIndexOf("/") + 1);

        String profileContentPath = AppPrefs.getInstance().getFilesPath() +
                File.separator + "resources" +
                File.separator + "bobbleAnimations";
        File outputFile = new File(profileContentPath + File.separator + fileName);
        AndroidNetworking
                .download(gifUrl, profileContentPath, fileName)
                .setPriority(Priority.IMMEDIATE)
                .build()
                .startDownload(new GifDownloadListener(this,
                        type,
                        outputFile.getAbsolutePath(),
                        isProfileImageAndGif));
    }

    /**
     * Static and holding the view weakly, so a pending download does not keep the view alive. If
     * the view has been collected, the result is dropped. The contentMode field holds the
     * isProfileImageAndGif flag, not the view's mode.
     */
    private static class GifDownloadListener implements DownloadListener {

        private final WeakReference<CustomGifPackView> viewRef;
        private final int tabIndex;
        private final boolean contentMode;
        private final String filePath;

        private GifDownloadListener(CustomGifPackView view,
                                    int type,
                                    String outputPath,
                                    boolean isProfileImageAndGif) {
            this.viewRef = new WeakReference<>(view);
            this.contentMode = isProfileImageAndGif;
            this.tabIndex = type;
            this.filePath = outputPath;
        }

        @Override
        public void onDownloadComplete() {
            try {
                CustomGifPackView view = viewRef.get();
                if (view != null) {
                    view.handleDownloadedGif(tabIndex, filePath, contentMode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed download only hides the progress bar.
         */
        @Override
        public void onError(ANError anError) {
            try {
                CustomGifPackView view = viewRef.get();
                if (view != null) {
                    view.hideProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The choice between the two paths uses the view's contentMode, not the flag argument. The
     * flag and tabIndex go to GifFileSaver. Content mode wraps the file in a FileProvider URI; the
     * other mode passes a file URI. The progress bar is hidden even when no listener or callback
     * is alive.
     */
    private void handleDownloadedGif(int tabIndex, String filePath, boolean profileImageAndGifContentMode) {
        try {
            File outputFile = new File(filePath);
            if (contentMode) {
                if (shareListenerRef != null && shareListenerRef.get() != null) {
                    Uri uri = FileProvider.getUriForFile(context,
                            "com.lorlemex.keyboard.fileprovider",
                            outputFile);
                    shareListenerRef.get().onGifShared(uri);
                }
            } else {
                try {
                    if (cropCallbackRef != null && cropCallbackRef.get() != null) {
                        if (fileSaver != null) fileSaver.release();
                        fileSaver = new GifFileSaver(context);
                        fileSaver.save(context, false,
                                Uri.fromFile(outputFile),
                                cropCallbackRef.get(),
                                profileImageAndGifContentMode,
                                tabIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            progressBar.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTagCancelled(String tag) {
        GifAnalytics.logTagCancelled(tag);
        BobbleApp.getInstance().getEventBus().send("cleanTag");
    }

    public void refreshCurrentPage() {
        if (currentPage >= 0) logPageView(currentPage);
    }

    @Override
    public void getCurrentTabPosition(int currentPosition) {
        try {
            GifAnalytics.logCurrentTab((long) getGifIdAt(currentPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to page 0 only when a tag is selected and the adapter has tag pages.
     */
    public void resetToFirstPage() {
        if (TaggedItemView.Companion.isTagSelected()) {
            if (adapter != null && adapter.getTagPageCount() > 0) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Receives the typed query, or "" when the search is opened, cleared or closed.
     */
    public interface SearchListener {
        void onSearchTextChanged(String query);
    }

    /**
     * Used only in content mode: one method receives the downloaded file's URI, the other handles
     * the add button.
     */
    public interface GifShareListener {
        void onGifShared(Uri uri);

        void onAddMoreGifs();
    }

    /**
     * These adapter callbacks are accepted and ignored.
     */
    @Override
    public void onGifPackShared(String name, String itemName, String gifCode) {

    }

    @Override
    public void onGifPackChanged(GifItem item, String itemName) {

    }

    @Override
    public void setCurrentPagerPosition(int position) {

    }

    /**
     * Reloads with POSITION_DEFAULT, so the current page is reselected and its pack is marked
     * used.
     */
    public void reloadGifs() {
        loadGifs(context, POSITION_DEFAULT);
    }

    /**
     * Removes the tag pages and reattaches the same adapter. It then selects the saved tab, or
     * page 1 when the saved tab is 0, without logging a view. Example: saved tab 0 opens the first
     * pack.
     */
    private void reloadAdapter() {
        adapter.setTagPageCount(0);
        int newPosition = DisplayConfig.getInstance().getLastGifTab();
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        if (newPosition == 0) {
            selectPage(1, true);
        } else {
            selectPage(newPosition, true);
        }
        updateSearchLayout();
    }

    /**
     * Only in content mode with a non-blank shared search text. In landscape, an open container is
     * closed through "cleanText" instead. Otherwise it shows the search field and hides the tab
     * strip, divider and add button, and clears the text.
     */
    private void showSearchBar() {
        if (!contentMode) {
            return;
        }
        if (CommonSearchDialog.Companion.getSearchText().trim().isEmpty()) {
            hideSearchBar();
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (searchContainer.getVisibility() == View.VISIBLE) {
                BobbleApp.getInstance().getEventBus().send("cleanText");
                hideSearchBar();
            }
            return;
        }
        searchContainer.setVisibility(VISIBLE);
        searchEditText.setVisibility(VISIBLE);
        searchEditText.setText("");
        searchView.setVisibility(GONE);
        tabStrip.setVisibility(GONE);
        divider.setVisibility(GONE);
        addStickerButton.setVisibility(GONE);
    }

    /**
     * Also clears the edit text, so callers that need the text must read it first.
     */
    private void hideSearchBar() {
        searchEditText.setText("");
        searchEditText.setVisibility(GONE);
        searchContainer.setVisibility(GONE);
        tabStrip.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        addStickerButton.setVisibility(VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Keeps the last canvas passed to onDraw; the paint is reconfigured on every draw.
     */
    Canvas canvas = new Canvas();
    Paint paint = new Paint();
    /**
     * Set to true by setSearchExpanded and to false by setSearchCompact.
     */
    boolean searchFocused = false;

    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        int canvasSizeForSeparator = searchView.getHeight();
        Theme theme = ThemeIconManager.getInstance().getTheme();
        paint.setColor(Color.parseColor(theme.getTopSeparatorColor()));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        if (searchFocused) {
            canvas.drawLine(0f, canvasSizeForSeparator, searchView.getWidth(),
                    canvasSizeForSeparator, paint);
        } else {
            canvas.drawLine(0f, canvasSizeForSeparator, searchView.getWidth(),
                    canvasSizeForSeparator, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Hides the search view unless the view is in content mode and the tab strip is visible.
     * Otherwise it shrinks the field to a 29 dp square and clears it. The density is rounded, so
     * at 2.75 the scale is 3 and 20 dp becomes 60 px.
     */
    private void setSearchCompact(boolean logView) {
        if (!contentMode || tabStrip.getVisibility() != View.VISIBLE) {
            searchView.setVisibility(View.GONE);
            return;
        }
        searchFocused = false;
        contentEdit.setText("");
        int scale = Math.round(getResources().getDisplayMetrics().density);
        int pixVal = (int) (20 * scale);
        RelativeLayout.LayoutParams searchParam = new RelativeLayout.LayoutParams(pixVal, pixVal);
        searchParam.setMargins((int) (12 * scale), (int) (4 * scale), (int) (13 * scale), 0);
        searchIcon.setLayoutParams(searchParam);
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams((int) (29 * scale), (int) (29 * scale));
        contentParam.setMargins((int) (8 * scale), 0, (int) (8 * scale), 0);
        contentEdit.setLayoutParams(contentParam);
        contentEdit.setPadding((int) (23 * scale), 0, (int) (8 * scale), 0);
        if (searchView.getVisibility() == View.GONE) {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing in landscape. It compacts the field only when initialTag is set and either a
     * tag is selected or the strip's selected x is not 0. In every other case it expands the
     * field.
     */
    public void updateSearchLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        int currentSelectedItem = tabStrip.getSelectedPosX();
        if (!initialTag.isEmpty() && (TaggedItemView.Companion.isTagSelected() || currentSelectedItem != 0)) {
            setSearchCompact(false);
        } else {
            setSearchExpanded(false);
        }
    }

    /**
     * Same guard as setSearchCompact. The field gets wrap-content width, a 29 dp height, the
     * search hint and 12 sp text. The width set just before is replaced by the new params.
     */
    private void setSearchExpanded(boolean logView) {
        if (!contentMode || tabStrip.getVisibility() != View.VISIBLE) {
            searchView.setVisibility(View.GONE);
            return;
        }
        searchFocused = true;
        int scale = Math.round(getResources().getDisplayMetrics().density);
        int pixValSuggetionIcon = (int) (20 * scale);
        RelativeLayout.LayoutParams searchParam = new RelativeLayout.LayoutParams(pixValSuggetionIcon, pixValSuggetionIcon);
        searchParam.setMargins((int) (14 * scale), (int) (4 * scale), 0, 0);
        searchIcon.setLayoutParams(searchParam);
        contentEdit.setPadding((int) (30 * scale), 0, (int) (8 * scale), 0);
        contentEdit.setTextSize(12f);
        contentEdit.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (29 * scale));
        contentParam.setMargins((int) (10 * scale), 0, (int) (8 * scale), 0);
        contentEdit.setHint(getResources().getString(R.string.search_gif));
        contentEdit.setLayoutParams(contentParam);
        if (searchView.getVisibility() == View.GONE) {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GifAnalytics.logScreenClosed(contentMode);
        try {
            // After dispose, the bus subscription is gone, and any later load subscription is
            // cancelled as soon as it is added.
            disposables.clear();
            disposables.dispose();
            if (adapter != null) {
                adapter.release();
            }
            if (viewPager != null) {
                viewPager = null;
            }
            if (adapter != null) {
                adapter = null;
            }
            if (gifs != null) {
                gifs = null;
            }
            if (fileSaver != null) {
                fileSaver.release();
                fileSaver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
