/*
 * ContentView is a keyboard content panel: a row of tab buttons (keyboard, emoji, sticker,
 * GIF/movies, font, meme chat) above a container that holds the panel for the chosen tab. update()
 * stores the host app, language and input attributes, calls setOptions to rebuild the visible tab
 * list and its weights, clears every selection, then selects one tab. loadView builds that tab's
 * child view into mContainer. onClick follows the same select-then-load path for taps, and the
 * keyboard button hands control back through ContentCallback.onCancel. lastShownView carries the
 * previous screen name into each analytics call before it is overwritten. destroy and
 * onDetachedFromWindow tear down child loaders, view models and image caches.
 */
package com.lorlemex.keyboard.content;

import analytics.ContentBuggyEvents;
import analytics.ContentEventLogger2;
import analytics.FontEvents;

import acid.TextHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import app.fonts.FontPrefs;
import app.language.ActiveLayouts;
import app.prefs.ContentPrefs;
import app.prefs.KillSwitchPrefs;
import app.util3.FileUtils;
import app.util3.Utils;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.module.EmojiViewLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewContainer;
import com.lorlemex.keyboard.content.fonts.FontsView;
import com.lorlemex.keyboard.content.textual.TextualContentView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.ImageDiskCache;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.quadarix.bobblesdk.core.utils.ContextUtils;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * Implements ViewModelStoreOwner so child panels can scope view models to this view's own store.
 * FontsView.FontChangeListener lets the font panel push styled text back out through the
 * ContentCallback.
 */
public class ContentView extends RelativeLayout implements View.OnClickListener, FontsView.FontChangeListener, ViewModelStoreOwner {


    /**
     * Tag that marks the font icon so setUnselectedState gives it a stronger tint than the other
     * icons; deSelectAll re-applies it on every reset.
     */
    private static final String FONT_ICON_TAG = "FONT";
    /**
     * Cleared in destroy whenever a child loader is torn down.
     */
    private final ViewModelStore viewModelStore = new ViewModelStore();
    private LinearLayout mContainer, mGifMoviesContainer, mEmojiButtonContainer, mStickersButtonContainer, mMemeChatButtonContainer, mKeyboardButtonContainer, mFontsButtonContainer;
    private AppCompatImageView
            mStickersButton,
            mFontButton,
            mEmojiButton,
            mGifMoviesButton,
            mMemeChatButton;
    private CharSequence mCurrentInputText;
    private KeyboardActionListener mKeyboardActionListener;
    private ContentCallback mContentViewListener;
    private String mContainerApp;
    private String mCurrentLanguageCode;
    private ArrayList<String> mSuggestedEmojis;
    private TextualContentView textualContentView;
    /**
     * Name of the screen shown before the current one. Each branch of loadView logs with the old
     * value and then overwrites it. The initial "kb_home" is what the sticker branch checks to
     * credit a content icon.
     */
    private String lastShownView = "kb_home";
    private ContentRecommendationViewContainer contentRecommendationViewContainer;
    private InputAttributes mInputAttributes;
    private EmojiViewLoader emojiViewLoader;
    private boolean isOtfStickerShared = false;
    /**
     * Snapshot of the typed text, taken trimmed in init and refreshed untrimmed by
     * updateTextForContent.
     */
    private String mCurrentTextForContent = "";
    private boolean isOpenEmojiViewWithOtf = false;
    /**
     * Content tab types in display order, rebuilt by setOptions; positions in it are the page
     * numbers loadView accepts.
     */
    private List<ContentType2> mOptionsList = new ArrayList<>();
    /**
     * Set by update's default branch and cleared only when the GIF/movies branch of loadView
     * consumes it.
     */
    private boolean isComeFromComma = false;
    private int mCurrentPage;
    private boolean mIsFontViewed = false;
    private boolean isFirstTime = false;
    /**
     * Zero until set by a setter or read from ContentPrefs while the content icon shown count is
     * nonzero.
     */
    private int mDeepLinkStickerPackId = 0;
    private boolean mForceOpenStickerPack = false;
    private int mDeepLinkGifPackId = 0;
    /**
     * Read once at construction; setDefaultTextualContentCategory can override it before the font
     * panel is built.
     */
    private int defaultTextualContentCategory = FontPrefs.getInstance().getDefaultCategoryId();
    private Bundle mDeeplinkBundle;
    /**
     * Content id and icon flag reported with the sticker tab event; both are reset to 0 unless the
     * sticker tab opens straight from the home screen.
     */
    long mContentId = 0;
    int mContentIcon = 0;


    /**
     * The bundle is handed to every ContentRecommendationViewContainer and the emoji list to
     * EmojiViewLoader. The XML constructors leave both null.
     */
    public ContentView(final Context context, String container, ArrayList<String> suggestedEmojis, Bundle bundle) {
        super(context);
        mContainerApp = container;
        mSuggestedEmojis = suggestedEmojis;
        mDeeplinkBundle = bundle;
        init();
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Differs from canIncludeFontIcon by requiring a QWERTY current layout instead of a language
     * code. The font tab can therefore be visible while this flag, passed to TextualContentView,
     * is false.
     */
    private boolean canActuallyShowFonts() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && ActiveLayouts.getInstance().getCurrentLayout().isQwerty()
                && AppPackageRegistry.getInstance().isValidFontApplication(mContainerApp);
    }

    /**
     * Always true, so EMOJI is always the first entry of mOptionsList, at index 0.
     */
    private boolean canIncludeEmojiIcon() {
        return true;
    }

    private boolean canIncludeFontIcon() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && mCurrentLanguageCode != null
                && AppPackageRegistry.getInstance().isValidFontApplication(mContainerApp);
    }

    private boolean canIncludeGIFIcon() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && AppPackageRegistry.getInstance().isValidContentApplication(mContainerApp);
    }

    /**
     * Meme chat needs a known language code and its kill-switch flag on, in addition to the
     * general content-app checks.
     */
    private boolean canIncludeMemeChatIcon() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && mCurrentLanguageCode != null
                && KillSwitchPrefs.getInstance().isMemeChatEnabled()
                && AppPackageRegistry.getInstance().isValidContentApplication(mContainerApp);
    }

    /**
     * Same checks as the sticker tab plus the movie GIF kill-switch flag.
     */
    private boolean canIncludeMovieGifIcon() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && AppPackageRegistry.getInstance().isValidContentApplication(mContainerApp)
                && KillSwitchPrefs.getInstance().isMovieGifEnabled();
    }

    /**
     * Stickers need a general text field in an app the registry accepts for content. A null
     * container or null input attributes hides the tab.
     */
    private boolean canIncludeStickerIcon() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && AppPackageRegistry.getInstance().isValidContentApplication(mContainerApp);
    }


    /**
     * Resets every tab icon to unselected before a new tab is chosen, so at most one icon shows
     * the highlight. Null checks let it run even if a button is missing from the layout.
     */
    private void deSelectAll() {
        if (mEmojiButton != null) {
            mEmojiButton.setSelected(false);
            setUnselectedState(mEmojiButton);
        }
        if (mFontButton != null) {
            mFontButton.setSelected(false);
            mFontButton.setTag(FONT_ICON_TAG);
            setUnselectedState(mFontButton);
        }
        if (mStickersButton != null) {
            mStickersButton.setSelected(false);
            setUnselectedState(mStickersButton);
        }
        if (mGifMoviesButton != null) {
            mGifMoviesButton.setSelected(false);
            setUnselectedState(mGifMoviesButton);
        }
        if (mMemeChatButton != null) {
            mMemeChatButton.setSelected(false);
            setUnselectedState(mMemeChatButton);
        }
    }

    /**
     * Inflates the panel layout into this view and caches its tabs, then routes every tab
     * container's taps to onClick and picks icons for the current theme. The sticker cache is
     * cleaned asynchronously first.
     */
    private void init() {
        isFirstTime = true;
        FileUtils.cleanStickerCacheAsync();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.layout_content_view, this);
            // Trimmed here, whereas updateTextForContent later stores the text untrimmed.
            mCurrentTextForContent = TextHolder.getInstance().getText().trim();

            mContainer = findViewById(R.id.container);

            mKeyboardButtonContainer = findViewById(R.id.keyboardButtonContainer);
            mEmojiButtonContainer = findViewById(R.id.emojiButtonContainer);
            mStickersButtonContainer = findViewById(R.id.stickerButtonContainer);
            mMemeChatButtonContainer = findViewById(R.id.memeChatButtonContainer);
            mFontsButtonContainer = findViewById(R.id.fontButtonContainer);
            mGifMoviesContainer = findViewById(R.id.gifMoviesButtonContainer);


            AppCompatImageView mKeyboardButton = findViewById(R.id.keyboardButton);
            View separatorLine = findViewById(R.id.separatorLine);


            mStickersButton = findViewById(R.id.stickersButton);
            mMemeChatButton = findViewById(R.id.memeChatButton);
            mFontButton = findViewById(R.id.fontButton);
            mEmojiButton = findViewById(R.id.emojiButton);
            mGifMoviesButton = findViewById(R.id.gifMoviesButton);

            // Listeners go on the containers rather than the icons, so onClick switches on
            // container ids.
            mKeyboardButtonContainer.setOnClickListener(this);
            mEmojiButtonContainer.setOnClickListener(this);
            mStickersButtonContainer.setOnClickListener(this);
            mMemeChatButtonContainer.setOnClickListener(this);
            mFontsButtonContainer.setOnClickListener(this);
            mGifMoviesContainer.setOnClickListener(this);
            Theme theme = ThemeIconManager.getInstance().getTheme();
            // A missing theme is treated as light.
            boolean isLight = theme == null || theme.isLightTheme();
            if (!isLight) {
                mKeyboardButton.setImageResource(R.drawable.ic_keyboard_light);
                separatorLine.setBackgroundColor(getContext().getColor(R.color.divider_color_dark));
                mStickersButton.setImageResource(R.drawable.ic_sticker_smylie_light);
                mMemeChatButton.setImageResource(R.drawable.meme_chat_icon_dark);
                // In a dark theme the light campaign icon is requested with isDarkTheme true, so
                // any fallback uses the dark-theme font drawable.
                renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getLightIcon(), true);
                mGifMoviesButton.setImageResource(R.drawable.ic_gifs_movies);
                mEmojiButton.setImageResource(R.drawable.ic_emoji_normal_dark);
            } else {
                mKeyboardButton.setImageResource(R.drawable.ic_keyboard_dark);
                separatorLine.setBackgroundColor(getContext().getColor(R.color.divider_color_light));
                mStickersButton.setImageResource(R.drawable.ic_sticker_smylie_dark);
                mMemeChatButton.setImageResource(R.drawable.meme_chat_icon_light);
                mGifMoviesButton.setImageResource(R.drawable.ic_gifs_movies);
                renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getDarkIcon(), false);
                mEmojiButton.setImageResource(R.drawable.ic_emoji_normal_light);


            }
        }
    }

    /**
     * Logs the previous screen and closes the panel through the callback. Without a listener the
     * tap does nothing here.
     */
    private void onKeyboardTap() {
        if (mContentViewListener != null) {
            ContentEventLogger2.logKbIconClicked(lastShownView);
            mContentViewListener.onCancel();
        }
    }


    /**
     * Tints the icon with the theme's selected color using SRC_IN, which keeps only the drawable's
     * shape. A null theme, a null drawable or a bad color string throws; the exception is caught
     * and printed, and the icon keeps its old tint.
     */
    private void setSelectedState(AppCompatImageView view) {
        try {
            if (view != null) {
                Drawable drawable = view.getDrawable();
                drawable.setColorFilter(Color.parseColor(ThemeIconManager.getInstance().getTheme().getSelectedIconColor()), PorterDuff.Mode.SRC_IN);
                view.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors are ARGB strings. In a dark theme the font icon gets alpha 0x80 (128/255, about 50%)
     * white and the others 0x4C (76/255, about 30%) white. In a light theme the font icon gets
     * 0xCC (about 80%) black and the others 30% black. A null theme throws and is caught.
     */
    private void setUnselectedState(AppCompatImageView view) {
        try {
            if (view != null) {
                Drawable drawable = view.getDrawable();
                Theme theme = ThemeIconManager.getInstance().getTheme();
                boolean isFontIcon = view.getTag() != null && view.getTag().equals(FONT_ICON_TAG);

                if (!theme.isLightTheme())
                    drawable.setColorFilter(Color.parseColor(isFontIcon ? "#80FFFFFF" : "#4CFFFFFF"), PorterDuff.Mode.SRC_IN);
                else
                    drawable.setColorFilter(Color.parseColor(isFontIcon ? "#CC000000" : "#4C000000"), PorterDuff.Mode.SRC_IN);

                view.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First branch: runs when no OTF sticker was shared, or one was and the trimmed text is
     * non-empty; it copies the raw text and clears the shared flag. Otherwise, with text "   "
     * say, the raw text is still copied because it is non-empty, and the flag stays set. If the
     * emoji view was opened with text, it copies again and clears that flag.
     */
    private void updateTextForContent() {
        if (!isOtfStickerShared || (isOtfStickerShared && !TextHolder.getInstance().getText().trim().isEmpty())) {
            if (isOtfStickerShared) {
                mCurrentTextForContent = TextHolder.getInstance().getText();
                isOtfStickerShared = false;
            } else {
                mCurrentTextForContent = TextHolder.getInstance().getText();
            }
        } else if (isOtfStickerShared) {
            if (!TextHolder.getInstance().getText().isEmpty()) {
                mCurrentTextForContent = TextHolder.getInstance().getText();
            }
            if (isOpenEmojiViewWithOtf) {
                mCurrentTextForContent = TextHolder.getInstance().getText();
                isOpenEmojiViewWithOtf = false;
            }
        }
    }

    /**
     * Tears down whichever child loader exists and clears the view model store. A second call does
     * nothing, because both fields are nulled.
     */
    public void destroy() {
        if (contentRecommendationViewContainer != null) {
            contentRecommendationViewContainer.destroy();
            contentRecommendationViewContainer = null;
            viewModelStore.clear();
        }

        if (emojiViewLoader != null) {
            emojiViewLoader.selfDestroy(mContainer);
            emojiViewLoader = null;
            viewModelStore.clear();
        }
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    /**
     * Removes the current child and forgets the previous loaders, so search and destroy only reach
     * the new one. If the page is out of range, for example -1 from indexOf when a tab was not
     * added, the container is left empty. Each branch logs using the old lastShownView and then
     * records its own screen name.
     */
    public void loadView(LinearLayout container, int page) {
        if (container.getChildCount() > 0)
            container.removeAllViews();

        if (contentRecommendationViewContainer != null) {
            contentRecommendationViewContainer = null;
        }

        if (emojiViewLoader != null) {
            emojiViewLoader = null;
        }

        // Child panels are built on the application context, not this view's context.
        Context context = BobbleApp.getInstance().getApplicationContext();
        if (page < 0 || page >= mOptionsList.size())
            return;
        switch (mOptionsList.get(page)) {
            case FONT:
                // Its Material tab layout needs the app's theme, which the application context lacks.
                textualContentView = new TextualContentView(new ContextThemeWrapper(context, R.style.AppLightTheme),
                        null, mCurrentInputText, this, canActuallyShowFonts(), KeyboardSwitcher.getInstance().getBobbleKeyboard(), "content_panel", defaultTextualContentCategory);
                // Zero-independent weight 1 with WRAP_CONTENT width lets the font panel take the
                // free width of the container.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                params.gravity = Gravity.START;
                textualContentView.setLayoutParams(params);
                container.addView(textualContentView);
                lastShownView = "kb_font_screen";
                mIsFontViewed = true;
                break;
            case STICKER:
                // While the content icon has been shown at least once, the preferred destination
                // pack overrides any deep-link pack id.
                if (ContentPrefs.getInstance().getContentIconShownCount() != 0) {
                    mDeepLinkStickerPackId = ContentPrefs.getInstance().getDestinationContentPackId();
                }
                updateTextForContent();
                // Example: shown count 2 and lastShownView "kb_home" gives mContentIcon 1 and the
                // stored destination content id. Opening stickers after another tab gives 0 and 0.
                if (ContentPrefs.getInstance().getContentIconShownCount() != 0 && lastShownView.equalsIgnoreCase("kb_home")) {
                    mContentIcon = 1;
                    mContentId = ContentPrefs.getInstance().getDestinationContentId();
                } else {
                    mContentIcon = 0;
                    mContentId = 0;
                }
                ContentEventLogger2.logStickerTabClicked("content_sticker", lastShownView, BobbleKeyboardService.currentScreenName, KeyboardSwitcher.getInstance().getCurrentPackageName(), mDeepLinkStickerPackId, mContentId, "stickers", mContentIcon);
                // The pending source lets later sticker events name the screen the user came from.
                ContentEventLogger2.setPendingSource(lastShownView);
                ContentEventLogger2.logViewedGifPacks(true);
                ContentEventLogger2.setMode(ContentEventLogger2.MODE_DEFAULT);
                lastShownView = "kb_sticker_screen";
                contentRecommendationViewContainer = new ContentRecommendationViewContainer(context, KeyboardSwitcher.getInstance(), "content_sticker", mDeeplinkBundle);
                container.addView(contentRecommendationViewContainer);
                break;
            case MEME_CHAT:
                updateTextForContent();
                contentRecommendationViewContainer = new ContentRecommendationViewContainer(context, KeyboardSwitcher.getInstance(), "meme_chat", mDeeplinkBundle);
                container.addView(contentRecommendationViewContainer);
                ContentEventLogger2.logMemeIconClicked(lastShownView, "kb_meme_screen");
                lastShownView = "kb_meme_screen";
                break;
            case GIF_MOVIES:
                updateTextForContent();
                // Consumes the flag set by update's default branch, taking the raw typed text
                // once.
                if (isComeFromComma) {
                    isComeFromComma = false;
                    mCurrentTextForContent = TextHolder.getInstance().getText();
                }
                contentRecommendationViewContainer = new ContentRecommendationViewContainer(context, KeyboardSwitcher.getInstance(), "movie_gifs", mDeeplinkBundle);
                container.addView(contentRecommendationViewContainer);

                // Same prefs override as the sticker tab, stored in the GIF pack id.
                if (ContentPrefs.getInstance().getContentIconShownCount() != 0) {
                    mDeepLinkGifPackId = ContentPrefs.getInstance().getDestinationContentPackId();
                }
                updateTextForContent();
                ContentEventLogger2.logStickerTabClicked("content_buggy", lastShownView, BobbleKeyboardService.currentScreenName,
                        KeyboardSwitcher.getInstance().getCurrentPackageName(),
                        mDeepLinkGifPackId, 0, "", 0);

                ContentBuggyEvents.logBuggyTabClicked(lastShownView);
                ContentBuggyEvents.setSource(lastShownView);
                ContentBuggyEvents.logBuggyTabLandedDefault();
                lastShownView = "kb_movie_gif_screen";
                break;
            case EMOJI:
                // The emoji panel needs an AppCompat theme on top of the application context.
                Context contextWrapper = new ContextUtils.Modifier(context)
                        .updateTheme(R.style.Theme_AppCompat).modify();

                emojiViewLoader = new EmojiViewLoader(contextWrapper, KeyboardSwitcher.getInstance(), mSuggestedEmojis);
                // Passes the current typed text and suggested emojis so the emoji panel can start
                // from them.
                emojiViewLoader.loadView(container, KeyboardSwitcher.getInstance().getBobbleKeyboard(), 0, TextHolder.getInstance().getText(), mSuggestedEmojis);
                container.addView(emojiViewLoader);
                ContentEventLogger2.logEmojiPanelLanded(lastShownView);
                ContentEventLogger2.markEmojiPackViewed();
                lastShownView = "kb_content_emoji";
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each content tab returns early when its icon is already selected, which also skips the
        // haptic at the end. The keyboard button always reaches it.
        switch (v.getId()) {
            case R.id.keyboardButtonContainer:
                onKeyboardTap();
                CommonSearchDialog.Companion.setTypedText("");
                break;
            case R.id.emojiButtonContainer: {
                if (mEmojiButton.isSelected())
                    return;
                deSelectAll();

                // Non-blank typed text sets the flag that updateTextForContent reads when the
                // emoji view was opened with text.
                if (!TextHolder.getInstance().getText().trim().isEmpty())
                    isOpenEmojiViewWithOtf = true;

                mEmojiButton.setSelected(true);
                // Emoji is always at index 0, so this page is never out of range.
                loadView(mContainer, mOptionsList.indexOf(ContentType2.EMOJI));
                setSelectedState(mEmojiButton);
            }
            break;
            case R.id.stickerButtonContainer: {
                if (mStickersButton.isSelected())
                    return;
                deSelectAll();
                mStickersButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType2.STICKER));
                setSelectedState(mStickersButton);

            }
            break;

            case R.id.memeChatButtonContainer: {
                if (mMemeChatButton.isSelected()) return;
                deSelectAll();
                mMemeChatButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType2.MEME_CHAT));
                setSelectedState(mMemeChatButton);

            }
            break;
            case R.id.fontButtonContainer: {
                if (mFontButton.isSelected()) return;
                deSelectAll();
                mFontButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType2.FONT));
                setSelectedState(mFontButton);
            }
            break;
            case R.id.gifMoviesButtonContainer: {
                if (mGifMoviesButton.isSelected()) return;
                deSelectAll();
                mGifMoviesButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType2.GIF_MOVIES));
                setSelectedState(mGifMoviesButton);
            }
            break;

        }
        // Only reached by taps that did not return early.
        Utils.performKeyboardHaptic();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textualContentView = null;
        if (mIsFontViewed)
            FontEvents.logFontsViewed();
        try {
            Utils.clearStickerDirectory();
            if (Utils.canShowUi(getContext()))
                Glide.get(getContext()).clearMemory();
            // Clear the image disk cache off the main thread
            Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    ImageDiskCache.getInstance().clearDiskLruImageCache();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFontChanged(CharSequence text) {
        if (mContentViewListener != null) {
            mContentViewListener.onTextSelected(text);
        }
    }


    /**
     * Loads the given icon into the font button with Glide, caching source data on disk. The
     * bundled font drawable is used instead when the resource does not exist, UI cannot be shown,
     * the load fails or anything throws. isDarkTheme picks the dark or light drawable for each of
     * these fallbacks.
     */
    public void renderWebViewCampaignTopBarIconLocally(String iconUrl, boolean isDarkTheme) {
        try {
            if (!FileUtils.resourceExists(getContext(), iconUrl)) {
                mFontButton.setImageResource(isDarkTheme ? R.drawable.ic_font_normal_dark : R.drawable.ic_font_normal_light);
                return;
            }
            if (!Utils.canShowUi(getContext())) {
                mFontButton.setImageResource(isDarkTheme ? R.drawable.ic_font_normal_dark : R.drawable.ic_font_normal_light);
                return;
            }
            ((RequestBuilder<Drawable>) Glide.with(getContext()).load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)).into(new ImageViewTarget<Drawable>(mFontButton) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    mFontButton.setImageResource(isDarkTheme ? R.drawable.ic_font_normal_dark : R.drawable.ic_font_normal_light);
                }

                @Override
                protected void setResource(Drawable drawable) {
                    mFontButton.setImageDrawable(drawable);
                }
            });
        } catch (Exception e) {
            mFontButton.setImageResource(!isDarkTheme ? R.drawable.ic_font_normal_light : R.drawable.ic_font_normal_dark);
            e.printStackTrace();
        }
    }

    /**
     * Sends the query to whichever child panel is loaded. A font panel or an empty container
     * receives nothing.
     */
    public void search(String text) {
        if (emojiViewLoader != null) {
            emojiViewLoader.performSearch(text);
        }
        if (contentRecommendationViewContainer != null) {
            contentRecommendationViewContainer.search(text);
        }
    }

    public void setContentViewListener(ContentCallback contentViewListener) {
        mContentViewListener = contentViewListener;
    }

    public void setCurrentInputText(CharSequence s) {
        this.mCurrentInputText = s;
    }

    public void setDeepLinkGifPackId(int id) {
        this.mDeepLinkGifPackId = id;
    }

    public void setDeepLinkStickerPackId(int id) {
        this.mDeepLinkStickerPackId = id;
    }

    /**
     * Unlike setDeepLinkStickerPackId, also sets the force-open flag.
     */
    public void setDeepLinkStickerPackIdFromPrompt(int id) {
        this.mDeepLinkStickerPackId = id;
        this.mForceOpenStickerPack = true;
    }

    public void setDefaultTextualContentCategory(int defaultTextualContentCategory) {
        this.defaultTextualContentCategory = defaultTextualContentCategory;
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.mKeyboardActionListener = listener;
    }

    public void setSearchListener(Context context) {
    }

    /**
     * Rebuilds mOptionsList in a fixed order: emoji, sticker, GIF/movies, font, meme chat.
     * loadView indexes by that order and onClick and update resolve positions through indexOf,
     * which returns the first match or -1 when the type was not added.
     */
    public void setOptions() {
        // Clears and re-adds each type only when its check passes, hiding the containers of the
        // others with GONE.
        mOptionsList.clear();
        if (canIncludeEmojiIcon()) {
            mEmojiButtonContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType2.EMOJI);
        } else {
            mEmojiButtonContainer.setVisibility(GONE);
        }

        if (canIncludeStickerIcon()) {
            mStickersButtonContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType2.STICKER);
        } else {
            mStickersButtonContainer.setVisibility(GONE);
        }

        if (canIncludeMovieGifIcon()) {
            mGifMoviesContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType2.GIF_MOVIES);
        } else {
            mGifMoviesContainer.setVisibility(GONE);
        }

        if (canIncludeFontIcon()) {
            mFontsButtonContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType2.FONT);
        } else {
            mFontsButtonContainer.setVisibility(GONE);
        }

        if (canIncludeMemeChatIcon()) {
            mMemeChatButtonContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType2.MEME_CHAT);
        } else {
            mMemeChatButtonContainer.setVisibility(GONE);
        }

        // Share the tab row equally among the options and the keyboard button
        float weight = 1f / (mOptionsList.size() + 1);
        // Example: with emoji and sticker only, the weight is 1/(2+1), about 0.33 each, keyboard
        // included. With all five it is 1/6. Hidden containers also get the weight but take no
        // space.
        LinearLayout.LayoutParams fontButtonContainerLayoutParams = (LinearLayout.LayoutParams) mFontsButtonContainer.getLayoutParams();
        fontButtonContainerLayoutParams.weight = weight;
        mFontsButtonContainer.setLayoutParams(fontButtonContainerLayoutParams);

        LinearLayout.LayoutParams gifButtonContainerLayoutParams = (LinearLayout.LayoutParams) mGifMoviesContainer.getLayoutParams();
        gifButtonContainerLayoutParams.weight = weight;
        mGifMoviesContainer.setLayoutParams(gifButtonContainerLayoutParams);

        LinearLayout.LayoutParams stickersButtonContainerLayoutParams = (LinearLayout.LayoutParams) mStickersButtonContainer.getLayoutParams();
        stickersButtonContainerLayoutParams.weight = weight;
        mStickersButtonContainer.setLayoutParams(stickersButtonContainerLayoutParams);

        LinearLayout.LayoutParams memeChatButtonContainerLayoutParams = (LinearLayout.LayoutParams) mMemeChatButtonContainer.getLayoutParams();
        memeChatButtonContainerLayoutParams.weight = weight;
        mMemeChatButtonContainer.setLayoutParams(memeChatButtonContainerLayoutParams);

        LinearLayout.LayoutParams emojiButtonContainerLayoutParams = (LinearLayout.LayoutParams) mEmojiButtonContainer.getLayoutParams();
        emojiButtonContainerLayoutParams.weight = weight;
        mEmojiButtonContainer.setLayoutParams(emojiButtonContainerLayoutParams);

        LinearLayout.LayoutParams kbdButtonContainerLayoutParams = (LinearLayout.LayoutParams) mKeyboardButtonContainer.getLayoutParams();
        kbdButtonContainerLayoutParams.weight = weight;
        mKeyboardButtonContainer.setLayoutParams(kbdButtonContainerLayoutParams);
    }

    /**
     * Stores the host app, language and input attributes before setOptions, because every
     * visibility check reads them. An enum switch on a null type throws. If the requested tab was
     * not added, indexOf gives -1 and loadView leaves the container empty while the icon still
     * shows as selected.
     */
    public void update(String container, String languageCode, InputAttributes inputAttributes, ContentType2 type) {
        mContainerApp = container;
        mCurrentLanguageCode = languageCode;
        mInputAttributes = inputAttributes;
        setOptions();
        deSelectAll();
        switch (type) {
            case FONT:
                mFontButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType2.FONT));
                setSelectedState(mFontButton);
                break;
            case STICKER:
                mStickersButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType2.STICKER));
                setSelectedState(mStickersButton);
                break;
            case MEME_CHAT:
                mMemeChatButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType2.MEME_CHAT));
                setSelectedState(mMemeChatButton);
                break;
            // GIF and GIF_MOVIES both open the combined GIF/movies tab.
            case GIF:
            case GIF_MOVIES:
                mGifMoviesButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType2.GIF_MOVIES));
                setSelectedState(mGifMoviesButton);
                break;
            default:
                // Every other type, EMOJI included, opens the emoji tab. It also sets the comma
                // flag, which stays set until the GIF/movies tab is next loaded.
                isComeFromComma = true;
                mEmojiButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType2.EMOJI));
                setSelectedState(mEmojiButton);
                break;
        }


    }
}
