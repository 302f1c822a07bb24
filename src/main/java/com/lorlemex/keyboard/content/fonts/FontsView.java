/*
 * Builds the keyboard's font picker by inflating a layout that holds a vertical font list, an
 * optional horizontal font-sticker strip and a block overlay, then filling both lists off the main
 * thread. init runs from every constructor and creates the adapters before updateFontList and
 * updateFontStickersData load data, because both loaders' callbacks write into those adapters. A
 * font tap comes back from FontAdapter through onFontSelected and reaches the host only if
 * setFontsViewActionListener was called. Every Rx subscription goes into one CompositeDisposable,
 * which onDetachedFromWindow clears and disposes after logging view events and clearing Glide's
 * memory cache.
 */
package com.lorlemex.keyboard.content.fonts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.disposables.CompositeDisposable;
import fonts.FontAdapter;
import app.fonts.FontPrefs;
import app.fonts.StickerAdapter;

import app.fonts.FontModel;
import fontmodel.FontStickerModel;

import app.util3.AppUtils;
import app.util3.Utils;

import app.prefs.AiUiPrefs;
import app.prefs.KillSwitchPrefs;

import app.language.ActiveLayouts;
import analytics.FontEvents;
import app.cdn.ApiRequests;

/**
 * Keyboard view that lists the available fonts and font stickers.
 */
public class FontsView extends ScrollView implements FontAdapter.OnFontSelectedListener {

    /**
     * Filled by updateFontList, which loads only while the adapter has zero items, so an adapter
     * that is already filled is never reloaded.
     */
    private FontAdapter mFontAdapter;
    /**
     * Stays null when the font-sticker kill switch is off, which is why updateFontStickersData and
     * onDetachedFromWindow check it first.
     */
    private StickerAdapter fontStickerAdapter;
    /**
     * Holds both the database and the network subscriptions, so that after detaching the view gets
     * no more callbacks from them on the main thread.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * True only when the four-argument constructor passes fromContent as true, and it decides
     * whether logFontsViewed fires on detach.
     */
    private boolean mFromContent = false;
    /**
     * Stays empty for the XML constructors, so the sticker search sends an empty query and the
     * detach log reports the source as server.
     */
    private String mCurrentInputText = "";
    // Listener notified when a font is chosen

    private FontChangeListener mFontsViewActionListener;
    /**
     * When false, setUpBlockView shows an overlay naming the current language over the font list
     * instead of hiding it.
     */
    private boolean canShowFonts = true;

    /**
     * Listener for all the events offered by {@link FontsView}.
     */
    public interface FontChangeListener {
        /**
         * Called when a font has been selected.
         */

        void onFontChanged(CharSequence typedWord);
    }

    /**
     * The fields are set before init because init reads mCurrentInputText for both adapters and
     * canShowFonts for the block overlay.
     */
    public FontsView(Context context, CharSequence inputText, boolean fromContent, boolean canShowFonts) {
        super(context);
        // inputText must not be null. It is kept as typed: a font pick rewrites the field with it.
        this.mCurrentInputText = inputText.toString();
        this.mFromContent = fromContent;
        this.canShowFonts = canShowFonts;
        init();
    }

    /**
     * Inflation from XML keeps the defaults: empty text, fromContent false and fonts shown.
     */
    public FontsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * init method for the FontsView view.
     */
    private void init() {
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated and both adapters stay null, and the null checks
        // in the later methods allow for that.
        if (inflater == null) {
            return;
        }

        inflater.inflate(R.layout.keyboard_options_fonts, this);
        RecyclerView fontRecyclerView = findViewById(R.id.fontRecyclerView);

        AppUtils.showErrorView((CustomSSLPinningErrorView) findViewById(R.id.ssl_errorview), true, getContext(), "");

        // The adapter gets the typed text and this view as its selection listener, so taps are
        // routed to onFontSelected.
        mFontAdapter = new FontAdapter(getContext(), this, mCurrentInputText);
        fontRecyclerView.setAdapter(mFontAdapter);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fontRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL);

        CardView fontRecyclerViewCard = findViewById(R.id.fontRecyclerViewCard);
        RecyclerView fontStickerRecyclerView = findViewById(R.id.recyclerViewFontSticker);

        // A null theme takes the light divider and card colour, the same fallback setUpBlockView
        // uses.
        Theme theme = ThemeIconManager.getInstance().getTheme();
        setUpBlockView(theme);
        Drawable mDivider;
        if (null != theme && !theme.isLightTheme()) {
            mDivider = ContextCompat.getDrawable(getContext(), R.drawable.layout_horizontal_divider_dark);
            fontRecyclerViewCard.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.textual_font_card_background_dark));
        } else {
            mDivider = ContextCompat.getDrawable(getContext(), R.drawable.layout_horizontal_divider_light);
            fontRecyclerViewCard.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.textual_font_card_background_light));
        }

        // getDrawable can return null, and in that case the decoration keeps its default divider.
        if (mDivider != null) {
            dividerItemDecoration.setDrawable(mDivider);
        }

        fontRecyclerView.addItemDecoration(dividerItemDecoration);
        // This must come after the adapter exists, because updateFontList does nothing while
        // mFontAdapter is null.
        updateFontList();


        FontEvents.setDefaultFont(FontPrefs.getInstance().getSelectedFontId());
        // Marks the font view as seen and applies the change right away.
        AiUiPrefs.getInstance().setKbFontViewed(true);
        AiUiPrefs.getInstance().applyChanges();

        //for font sticker feature.
        if (KillSwitchPrefs.getInstance().isFontStickerEnabled()) {
            fontStickerRecyclerView.setVisibility(VISIBLE);
            // The sticker search uses the trimmed text, so "hi " and "hi" send the same query.
            fontStickerAdapter = new StickerAdapter(getContext(), mCurrentInputText.trim());
            fontStickerRecyclerView.setAdapter(fontStickerAdapter);
            fontStickerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            // Runs only after fontStickerAdapter is set, since the request's callbacks write into
            // it.
            updateFontStickersData();
        } else {
            fontStickerRecyclerView.setVisibility(GONE);
        }

    }

    /**
     * Shows or hides the overlay over the font list. When fonts are blocked, its label reads, for
     * example, "Hindi Fonts" for a layout whose language name is Hindi, and its colours follow the
     * theme.
     */
    private void setUpBlockView(Theme theme) {
        FrameLayout blockView = findViewById(R.id.blockFontView);
        if (canShowFonts) {
            blockView.setVisibility(GONE);
        } else {
            blockView.setVisibility(VISIBLE);
            TextView language_name = blockView.findViewById(R.id.language_name);
            TextView comming_soon = blockView.findViewById(R.id.comingSoon);

            language_name.setText(String.format("%s Fonts", ActiveLayouts.getInstance().getCurrentLayout().getLanguageName()));

            // Dark themes get the opaque dark background with white text, while a light or null
            // theme gets the light background with the black_transparent_66 text colour.
            if (null != theme && !theme.isLightTheme()) {
                blockView.setBackgroundResource(R.color.hideFontOpaqueDark);
                comming_soon.setTextColor(getResources().getColor(R.color.white));
                language_name.setTextColor(getResources().getColor(R.color.white));
            } else {
                blockView.setBackgroundResource(R.color.hideFontOpaqueLight);
                comming_soon.setTextColor(getResources().getColor(R.color.black_transparent_66));
                language_name.setTextColor(getResources().getColor(R.color.black_transparent_66));
            }
        }
    }

    /**
     * update sticker list from server.
     */
    private void updateFontStickersData() {
        if (fontStickerAdapter == null) {
            return;
        }
        // Runs the request on the io scheduler and delivers the result on the main thread, where
        // the adapter may be touched.
        ApiRequests.searchFontStickers(mCurrentInputText.trim())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FontStickerModel>() {
                    @Override
                    public void onSuccess(FontStickerModel fontStickerModel) {
                        // The active layout's language code is the key into both the server's
                        // defaultList and the saved per-language lists.
                        String activeLanguage = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                        // A LinkedHashSet keeps the server's order and drops repeated names.
                        Set<String> languageFonts = new LinkedHashSet<>();
                        if (fontStickerModel != null && fontStickerModel.getDefaultList() != null) {
                            try {
                                // Caches the whole response as JSON so onError can rebuild it when
                                // a later request fails.
                                FontPrefs.getInstance().saveLastStickerList(BobbleApp.getInstance().getGson().toJson(fontStickerModel));
                                JsonObject defaultList = fontStickerModel.getDefaultList();
                                if (defaultList.has(activeLanguage)) {
                                    JsonArray languageList = defaultList.getAsJsonArray(activeLanguage);
                                    // An empty array for the language saves nothing, so the
                                    // previously saved list for it stays in place.
                                    if (languageList.size() > 0) {
                                        for (int i = 0; i < languageList.size(); i++) {
                                            languageFonts.add(languageList.get(i).getAsString());
                                        }
                                        FontPrefs.getInstance().saveDefaultStickerList(activeLanguage, languageFonts);
                                    }
                                }
                            } catch (Exception e) {
                                // A parse error only skips the saving, and stickers can still be
                                // shown below using the fallback list.
                                e.printStackTrace();
                            }
                        }
                        // Falls back to the saved list when the server gave none for this
                        // language, for example when defaultList has no key for the active code.
                        if (languageFonts.isEmpty()) {
                            languageFonts = FontPrefs.getInstance().getStickerList(activeLanguage);
                        }
                        // A missing or empty sticker list leaves the adapter's current content as
                        // it is.
                        if (fontStickerModel != null && fontStickerModel.getStickers() != null && fontStickerModel.getStickers().size() > 0) {
                            fontStickerAdapter.updateStickers(fontStickerModel.getStickers(), languageFonts);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This is the offline path: it rebuilds the last cached response and pairs
                        // it with the saved per-language list, and a null parse result leaves the
                        // adapter unchanged.
                        String activeLanguage = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                        String stickerModel = FontPrefs.getInstance().getLastStickerList();
                        FontStickerModel fontStickerModel = new Gson().fromJson(stickerModel, FontStickerModel.class);

                        if (fontStickerModel != null && fontStickerModel.getStickers() != null && fontStickerModel.getStickers().size() > 0) {
                            fontStickerAdapter.updateStickers(fontStickerModel.getStickers(), FontPrefs.getInstance().getStickerList(activeLanguage));
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Registered so that onDetachedFromWindow can cancel a request that is
                        // still in flight.
                        compositeDisposable.add(d);
                    }
                });
    }


    @Override
    protected void onDetachedFromWindow() {
        if (mFromContent) {
            FontEvents.logFontsViewed();
        }
        if (fontStickerAdapter != null) {
            fontStickerAdapter.disposeDisposable();
        }
        // Logs the trimmed query with the source "server" when it is empty and "user" otherwise,
        // so "  " logs as server and "hi " logs "hi" as user.
        FontEvents.logStickersViewed(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale(),
                ActiveLayouts.getInstance().getCurrentLayout().getLanguageId(),
                mCurrentInputText.trim(), mCurrentInputText.trim().isEmpty() ? "server" : "user",
                KeyboardSwitcher.getInstance().getCurrentPackageName());
        // The Glide memory cache is cleared only when Utils.canShowUi allows UI work for this
        // context.
        if (Utils.canShowUi(getContext())) {
            com.bumptech.glide.Glide.get(getContext()).clearMemory();
        }

        // clear cancels the pending subscriptions, and dispose then makes the container dispose
        // anything added later at once, so this view cannot load data again after detaching.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable.dispose();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onFontSelected(CharSequence fontCharacter, int position) {
        // Without a listener a tap is neither logged nor passed on.
        if (null != mFontsViewActionListener) {
            FontEvents.logFontSelected(position);
            mFontsViewActionListener.onFontChanged(fontCharacter);
        }
    }

    /**
     * Loads only into an empty adapter. The list comes from the FontPrefs cache, and when that is
     * empty it comes from the database, which then seeds the cache.
     */
    public void updateFontList() {
        if (mFontAdapter != null && mFontAdapter.getItemCount() == 0) {
            final List<FontModel> displayList = new ArrayList<>();
            displayList.clear();
            Single.fromCallable(new Callable<List<FontModel>>() {
                @Override
                public List<FontModel> call() {
                    List<FontModel> fontList;
                    // With an empty cache the list is read from the database, reordered and saved
                    // to prefs before it is returned.
                    if (FontPrefs.getInstance().getFonts().size() == 0) {
                        fontList = AppDatabase.getInstance().fontDao().getFontList();
                        // Move the selected font to the second position
                        if (FontPrefs.getInstance().getSelectedFontId() != 0) {
                            // An id of 0 means no font is selected. Otherwise the match is moved
                            // to index 1, so [A,B,C,S] becomes [A,S,B,C], and the break ends the
                            // loop right after the list changes so the iterator is not advanced.
                            for (FontModel model : fontList) {
                                if (model.getId() == FontPrefs.getInstance().getSelectedFontId()) {
                                    fontList.remove(model);
                                    fontList.add(1, model);
                                    break;
                                }
                            }
                        }
                        FontPrefs.getInstance().saveFonts(fontList);
                        FontPrefs.getInstance().applyEdits();
                        if (null != fontList) {
                            try {
                                // The first font is marked as viewed with the current time and
                                // written back, and any failure here, such as an empty list, is
                                // only printed.
                                fontList.get(0).setFontViewed(1);
                                fontList.get(0).timeStampVisited = System.currentTimeMillis();
                                AppDatabase.getInstance().fontDao().update(fontList.get(0));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The cached path skips both the reordering and the viewed update.
                        fontList = FontPrefs.getInstance().getFonts();
                    }
                    return fontList;
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<FontModel>>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onSuccess(List<FontModel> fontModels) {
                    // The results are copied into a fresh list before being handed to the adapter.
                    displayList.addAll(fontModels);
                    mFontAdapter.updateList(displayList);
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    public void setFontsViewActionListener(FontChangeListener fontsViewActionListener) {
        mFontsViewActionListener = fontsViewActionListener;
    }
}
