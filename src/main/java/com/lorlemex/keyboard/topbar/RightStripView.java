/*
 * Manages the right-hand end of the suggestion strip: a content icon, its background shape and an
 * image preview ("pop text") of what the user typed. onUpdateText and bindPopText receive typed
 * text and decide what to show. Depending on the target app, the orientation setting, preferences
 * and text length, they may show a circular indicator, look the word up in a content dictionary
 * after a 200 ms delay and load a matching image with Glide, or post the text to the listener's
 * PopTextHandler. updatePopText turns text into an Optional wrapping a (text, bitmap) pair, and
 * postUpdatePopText consumes such an Optional to show or dismiss the preview. The fields mOtfText,
 * mPopTextLoaded and mIsCircularIndicator, plus the tag on mIconBackground, carry this state
 * between calls. clearAndHide and cleanPopText undo it and restore the default icon.
 */
package com.lorlemex.keyboard.topbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.WordComposer;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.Optional;
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler;
import com.quadarix.bobblesdk.poptext.utils.PopTextData;
import com.quadarix.bobblesdk.poptext.utils.PopTextUtil;

import acid.TextHolder;

import app.analytics3.ErrorEventLogger;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import app.prefs.ContentPrefs;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.AnalyticsKeys;
import app.util3.NetworkUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import kotlin.Pair;
import com.bumptech.glide.load.DataSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The preview bar that is put at the right of the suggestion strip.
 */
public class RightStripView extends LinearLayout implements View.OnClickListener {

    /**
     * Pixel size from a dimension resource, read in every constructor; updatePopText subtracts it
     * from the preview height only when dynamic pop-text resizing is enabled.
     */
    int popTextMargin;
    /**
     * Amount in dp that postUpdatePopText adds to the strip's own height when sizing the preview
     * view, so the preview is taller than the strip.
     */
    int poptextHeightOffset;
    /**
     * Right margin in dp given to the icon background while the circular indicator is shown.
     */
    private final float INDICATOR_HORIZONTAL_MARGIN = 5.5F;
    /**
     * These Float tags are stored on mIconBackground to record which indicator is on screen, and
     * getAvailableContentSuggestion maps them back to names; they are compared with equals, so
     * only boxed Floats of the same value match.
     */
    private final float POP_TEXT_TAG = 1.0F;
    private final float SD_INDICATOR_TAG = 2.0F;
    private final float CONTENT_SHAPE_TAG = 3.0F;
    /**
     * Bound to the main looper, so the delayed dictionary lookup and the content-description
     * change both run on the UI thread; deallocateMemory drops everything still pending here.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the text last passed to updatePopText; bindPopText compares against its trimmed form
     * to skip repeats, and cleanPopText empties it.
     */
    private final StringBuilder mCurrentText = new StringBuilder();
    private final io.reactivex.subjects.PublishSubject<Pair<String, Boolean>> mPopTextPublishSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Cleared at the start of updatePopText and in cleanPopText.
     */
    private final io.reactivex.disposables.CompositeDisposable mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Along with mCurrentLanguageCode and mInputAttributes, this lets update skip the icon refresh
     * when nothing has changed; cleanPopText reuses these values for its final
     * updateIconsVisibility call.
     */
    private String mContainerApp = "";
    private String mCurrentLanguageCode = "";
    private int mBackgroundColorValue;
    private boolean mIsDark;
    private io.reactivex.disposables.Disposable mPopTextDispose = null;
    private Bitmap bitmap;
    /**
     * Created lazily in bindPopText and kept weak so the view does not hold its context strongly.
     */
    private WeakReference<Context> mContextWeakReference = null;
    private View mIconBackground;
    private InputAttributes mInputAttributes;
    private ImageView mAngledView;
    /**
     * Zero means the width has not been cached yet; see getPopTextMaxWidth.
     */
    private int mMaxPopTextWidth = 0;
    private TopBarActionListener mRightStripViewListener;
    private ImageView mPoptextView;
    /**
     * Set to true once a preview bitmap is bound in postUpdatePopText. While it is true, update
     * and updateIconsVisibility return at once so the preview is not overwritten; every path
     * through cleanPopText sets it back to false.
     */
    private boolean mPopTextLoaded = false;
    /**
     * True while the circular or dictionary-image indicator owns the slot. While it is set,
     * bindPopText stops posting new pop text and updateIconsVisibility keeps the indicator's size
     * unless it is told to reset.
     */
    private boolean mIsCircularIndicator = false;
    private Animation animZoomIn, animZoomOut;
    /**
     * mOtfText is the unstyled text of the current preview. When it is non-empty, a preview is
     * pending or shown, and the dismissal paths report it before clearing it.
     */
    private String mOtfText, mLastSharedPopText;
    private boolean mIsSuggestionDrawerOpen = false;
    /**
     * Starts false, so the first preview appears without the zoom-in. Each full dismissal sets it
     * to true, so the next preview zooms in and fires a display event.
     */
    private boolean mNeedAnimOnAppear;
    /**
     * Last input seen by onUpdateText or bindPopText; onUpdateText skips the dictionary lookup
     * when the new word equals it, ignoring case.
     */
    private String mCurrentUserInput = "";
    public TopIconView mContentIcon;

    /**
     * Each of the three constructors does the same work: it reads the margin, sets the height
     * offset to 12 dp and calls init, which inflates the child views.
     */
    public RightStripView(Context context) {
        super(context);
        popTextMargin = (int) BobbleCoreSDK.applicationContext.getResources().getDimension(R.dimen.pop_text_margin);
        poptextHeightOffset=12;
        init();
    }

    public RightStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        popTextMargin = (int) BobbleCoreSDK.applicationContext.getResources().getDimension(R.dimen.pop_text_margin);
        poptextHeightOffset=12;
        init();
    }

    public RightStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        popTextMargin = (int) BobbleCoreSDK.applicationContext.getResources().getDimension(R.dimen.pop_text_margin);
        poptextHeightOffset=12;
        init();
    }

    /**
     * Inflates the layout into this view and looks up the child views. If no inflater is
     * available, every child view field stays null and later calls that use them will throw.
     */
    private void init() {
        final LayoutInflater mInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            mInflater.inflate(R.layout.layout_right_strip_view, this);
            mContentIcon = findViewById(R.id.content_key);
            mPoptextView = findViewById(R.id.poptextView);
            mAngledView = findViewById(R.id.angledSeparatorView);

            mIconBackground = findViewById(R.id.iconBackground);

            animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
            animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);

            // Must run after mPoptextView is found, because it hides that view and attaches the
            // zoom listeners that the show and hide paths rely on.
            popTextViewHolder();

            mContentIcon.setOnClickListener(this);
            mPoptextView.setOnClickListener(this);
        }
    }

    /**
     * Queries the read-only content dictionary using the typed word as the previous-word context
     * and an empty composer. If results come back and the drawer-animation preference is on, it
     * shows one result as an image in the preview view. If there are no results, it hands the word
     * to the PopTextHandler instead. Any exception is printed and ignored.
     */
    private void loadAnimationFromContentDict(String currentWordToDecode, ProximityInfo proximityInfo, ReadOnlyBinaryDictionary mContentDict, boolean isStartInput) {
        try {
            // When a non-default font is selected, the dictionary is queried with the unstyled
            // form of the typed word rather than the styled word.
            if (FontPrefs.getInstance().getSelectedFontId() != 0) {
                currentWordToDecode = FontStyler.getInstance().unstyle(currentWordToDecode, FontPrefs.getInstance().getSelectedFontId());
            }
            ArrayList<SuggestedWords.SuggestedWordInfo> suggessions;
            // Passed as the last argument of getSuggestions.
            float[] inputCoord = {-1f};

            SettingsValuesForSuggestion settingsValuesForSuggestion = new SettingsValuesForSuggestion(true, false, null, false);
            // With no dictionary or no network connection the method returns without changing any
            // view or flag.
            if (mContentDict != null && NetworkUtils.isConnected(getContext())) {
                suggessions = mContentDict.getSuggestions(new WordComposer().getComposedDataSnapshot(),
                        new NgramContext(new NgramContext.WordInfo(currentWordToDecode.trim())),
                        proximityInfo.getNativeProximityInfo(),
                        settingsValuesForSuggestion,
                        0,
                        1.0f,
                        inputCoord);
            } else {
                return;
            }

            final String cdnDomainPng = ContentPrefs.getInstance().getIndicatorHostSticker();
            final String cdnDomainGif = ContentPrefs.getInstance().getIndicatorHostAnimatedSticker();
            String completeImageURL = "";
            // An empty result list falls to the else branch, which asks for pop text instead of an
            // image.
            if (StringUtils2.isNonEmptyList(suggessions)) {
                // With results but this preference off, nothing is shown and no flag changes.
                if (ContentPrefs.getInstance().isSuggestionDrawerAnimation()) {
                    // Shuffling makes get(0) a random suggestion, so repeated words can bring
                    // different images.
                    Collections.shuffle(suggessions);
                    String[] arrayOfWords = suggessions.get(0).mWord.split(" ");
                    // The loop keeps the last token that ends in .png or .gif, each prefixed with
                    // its own host. For "a.png b.gif" the URL becomes the GIF host plus "b.gif".
                    // If no token matches, the URL stays empty.
                    for (String word : arrayOfWords) {
                        if (word.endsWith(".png")) {
                            completeImageURL = cdnDomainPng + word;
                        } else if (word.endsWith(".gif")) {
                            completeImageURL = cdnDomainGif + word;
                        }
                    }
                    if (Utils.canShowUi(getContext())) {
                        mPoptextView.invalidate();
                        mPoptextView.startAnimation(animZoomIn);
                        mPoptextView.setVisibility(VISIBLE);

                        // The image fills the whole slot, unlike the bitmap preview, which gets an
                        // explicit width and height.
                        mPoptextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mPoptextView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mPoptextView.setPadding(12, 12, 12, 12);

                        // The flag is cleared before the listener is told about the sd indicator,
                        // then set at the end of this block. From then on, bindPopText stops
                        // posting pop text over the image.
                        mIsCircularIndicator = false;
                        mRightStripViewListener.onUpdateSDIndicator("sd_indicator");

                        // Records the sd indicator for getAvailableContentSuggestion.
                        mIconBackground.setTag(SD_INDICATOR_TAG);
                        Glide.with(getContext())
                                .load(completeImageURL)
                                .placeholder(mIsDark ? R.drawable.ic_content_icon_dark : R.drawable.ic_content_icon_light)
                                .error(!mIsDark ? R.drawable.ic_content_icon_light : R.drawable.ic_content_icon_dark)
                                .listener(new RequestListener<Drawable>() {
                                    // Swaps the content icon for the theme's custom image when
                                    // that URI loads, then logs the error with the exception
                                    // message, or an empty string if there is none. Returning
                                    // false lets Glide go on to apply the error drawable.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        Theme currentTheme = ThemeIconManager.getInstance().getTheme();
                                        if (StringUtils2.isNotEmpty(currentTheme.getContentIconImageUri())) {
                                            if (ViewUtils.loadBitmapDrawable(currentTheme.getContentIconImageUri()) != null) {
                                                mContentIcon.setImageDrawable(DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(currentTheme.getContentIconImageUri())));
                                            }
                                        }
                                        String errorMessage = "";
                                        if (e != null) {
                                            errorMessage = e.getMessage();
                                        }
                                        ErrorEventLogger.logError(AnalyticsKeys.settingKey, BobbleKeyboardService.currentPackageName, "", errorMessage, "kb_home", AnalyticsKeys.viewKey);
                                        return false;
                                    }

                                    // Hides the content icon so the loaded image takes its place.
                                    // Returning false lets Glide set the drawable into
                                    // mPoptextView as usual.
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        mContentIcon.setVisibility(GONE);
                                        return false;
                                    }
                                })
                                .into(mPoptextView);
                        mIsCircularIndicator = true;
                    }

                }
            } else {
                // The word is posted only while this view is on screen and a listener is attached.
                if (isShown() && mRightStripViewListener != null) {
                    final PopTextHandler popTextHandler = mRightStripViewListener.getPopTextHandler();
                    if (popTextHandler != null) {
                        popTextHandler.postPopText(new PopTextHandler.UpdatePopTextData(currentWordToDecode, isStartInput));
                    }
                }
                mIsCircularIndicator = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag before clearAndHide, which only posts its work. When cleanPopText later runs
     * updateIconsVisibility with updatePosition false, the flag is already true, so the default
     * sizing is skipped and the 43.64 dp circle set here stays in place.
     */
    private void loadCircularAnimation() {
        mIsCircularIndicator = true;
        clearAndHide();
        mIconBackground.setTag(CONTENT_SHAPE_TAG);
        ((ViewGroup.MarginLayoutParams) mIconBackground.getLayoutParams()).rightMargin = ViewUtils.dpToPxRounded(INDICATOR_HORIZONTAL_MARGIN, getContext());
        mIconBackground.getLayoutParams().width = ViewUtils.dpToPxRounded(43.64F, getContext());
        mIconBackground.getLayoutParams().height = ViewUtils.dpToPxRounded(43.64F, getContext());
        mIconBackground.setBackground(getContext().getDrawable(mIsDark ? R.drawable.ic_sd_indicator_background_dark : R.drawable.ic_sd_indicator_background_light));
        mRightStripViewListener.onUpdateSDIndicator("content_shape");
    }

    /**
     * Inside the app's own theme activity, once the app reports ready, the tap is refused with a
     * toast; otherwise it goes to the listener and the search dialog state is reset. A null
     * container app name skips the refusal check.
     */
    private void onContentTap() {
        String currentActivityName = AppUtils.getCurrentActivityName(getContext());
        if (StringUtils2.isNotEmpty(currentActivityName) && mContainerApp != null) {
            if ((mContainerApp.equalsIgnoreCase(AppConstants.packageName)) && (currentActivityName.equalsIgnoreCase("com.lorlemex.keyboard.themes.view.ThemeActivity")) && BobbleApp.getInstance().isReady()) {
                Utils.showToastIfAllowed(getContext(), getContext().getResources().getString(R.string.apply_theme_before_using_this_feature));
                return;
            }
        }
        if (mRightStripViewListener != null) {
            mRightStripViewListener.onRightMenuTap(mContentIcon, TopBarIcon.CONTENT);
            CommonSearchDialog.Companion.reset();
        }
    }

    /**
     * Returns at once while a preview bitmap is bound. Otherwise it refreshes the content icon
     * and, unless the circular indicator is kept, restores the default 55 dp full-height
     * background. The angled separator is hidden but still receives the tinted drawable, and any
     * visible preview is hidden.
     */
    private void updateIconsVisibility(String packageName, String language, InputAttributes inputAttributes, boolean isDark, boolean updatePosition) {
        if (mPopTextLoaded) {
            return;
        }
        mContentIcon.update(packageName, language, inputAttributes, isDark);

        Theme currentTheme = ThemeIconManager.getInstance().getTheme();
        if (!mIsCircularIndicator || updatePosition) {
            ((ViewGroup.MarginLayoutParams) mIconBackground.getLayoutParams()).rightMargin = ViewUtils.dpToPxRounded(0.0f, getContext());
            // An Integer tag never equals the Float tags, so getAvailableContentSuggestion returns
            // the empty string after this reset.
            mIconBackground.setTag(0);
            mIconBackground.getLayoutParams().width = ViewUtils.dpToPxRounded(55.0F, getContext());
            mIconBackground.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mIconBackground.setBackground(currentTheme.isLightTheme() ? getContext().getDrawable(R.drawable.ic_bunny_background_light) : getContext().getDrawable(R.drawable.ic_bunny_background_dark));
        }
        mAngledView.setVisibility(GONE);
        // The background follows whatever visibility the icon's own update chose, so a hidden icon
        // also hides its backdrop.
        mIconBackground.setVisibility(mContentIcon.getVisibility());
        // Cover defaults settings with custom tinting
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.keyboard_suggestion_bar_angled_background);
        if (drawable != null) {
            // Uses the colour from setBackgroundColorValue, which is 0 if that was never called.
            DrawableCompat.setTint(drawable, mBackgroundColorValue);
            mAngledView.setImageDrawable(drawable);
        }
        if (mPoptextView != null && View.VISIBLE == mPoptextView.getVisibility()) {
            mPoptextView.setVisibility(GONE);
        }
    }

    /**
     * Checks are applied in order. An invalid target app or a display orientation setting of 2
     * clears everything. Next comes the circular shortcut, then the length limits, and finally the
     * conditions for posting pop text. Any exception is printed and ignored.
     */
    public void bindPopText(String s, boolean isStartInput) {
        try {
            if (StringUtils2.isEmpty(s)) {
                mIsCircularIndicator = false;
            }
            if (!Utils.isValidContentApp(BobbleKeyboardService.currentPackageName) || Settings.getInstance().getCurrent().mDisplayOrientation == 2) {
                clearAndHide();
                return;
            }
            // With the drawer-animation preference off, text longer than one character and within
            // the server limit, not at the start of input, shows the circular indicator instead of
            // pop text. For example "hi" takes this path, but "h" goes on.
            if (!ContentPrefs.getInstance().isSuggestionDrawerAnimation() && StringUtils2.isNotEmpty(s) && s.length() > 1 && (s.length() <= MAX_SERVER_POPTEXT_LENGTH) && !isStartInput) {
                if (!mIsSuggestionDrawerOpen) {
                    loadCircularAnimation();
                }
                return;
            }
            // Stored before the length check, so even over-long text becomes the last seen input.
            mCurrentUserInput = s;
            if (s.length() > MAX_SERVER_POPTEXT_LENGTH || StringUtils2.isEmpty(s)) {
                mIsCircularIndicator = false;
                clearAndHide();
                return;
            }
            // When the held text ends with a space and the indicator preference is on, the
            // single-key rules below are bypassed and nothing is posted.
            boolean ignoreSingleKeyPressRules = TextHolder.getInstance().getText().endsWith(" ") && ContentPrefs.getInstance().isContentIconIndicatorEnabled();
            // Posts only when no indicator is shown and the text is new, compared after trimming
            // ("hello " matches "hello" and is skipped unless isStartInput). The text must also be
            // at most MAX_POPTEXT_LENGTH characters and pass Utils.canUseVoice.
            if (!mIsCircularIndicator && (isStartInput || !mCurrentText.toString().trim().equals(s.trim())) && s.length() <= MAX_POPTEXT_LENGTH && Utils.canUseVoice(getContext()) && !ignoreSingleKeyPressRules) {
                if (mContextWeakReference == null || mContextWeakReference.get() == null) {
                    mContextWeakReference = new WeakReference<>(getContext());
                }
                if (mRightStripViewListener != null) {
                    final PopTextHandler popTextHandler = mRightStripViewListener.getPopTextHandler();
                    if (popTextHandler != null) {
                        popTextHandler.postPopText(new PopTextHandler.UpdatePopTextData(s, isStartInput));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no current preview text it only clears the loaded flag. onlyText true resets just the
     * text, the subscriptions and the flag, and keeps mOtfText so the dismiss animation can still
     * report it. onlyText false also hides and empties the view and reports the dismissal. Every
     * path clears mPopTextLoaded before the finally block, so the updateIconsVisibility call there
     * never takes its early return.
     */
    public void cleanPopText(boolean onlyText, boolean updateIconsVisibility, boolean updatePopTextHeight) {
        try {
            if (StringUtils2.isNotEmpty(mOtfText)) {
                mCompositeDisposable.clear();
                mCurrentText.setLength(0);
                if (mPoptextView != null) {
                    if (!onlyText) {
                        mPoptextView.setVisibility(GONE);
                        mPoptextView.setImageBitmap(null);
                        mPoptextView.setImageDrawable(null);
                        String popTextSource = "system";
                        // The dismissal is reported as coming from the user when the listener says
                        // input was restarted, and otherwise as coming from the system.
                        if (mRightStripViewListener.isInputRestarted() && StringUtils2.isNotEmpty(mOtfText)) {
                            popTextSource = "user";
                        }
                        PopTextActionHandler.onDismissEvent(mOtfText, popTextSource);
                        mOtfText = "";
                        mNeedAnimOnAppear = true;
                    }
                }
                {
                    mPopTextLoaded = false;
                }
                if (updatePopTextHeight) {
                    // Only when asked; clearAndHide and the empty-result path of postUpdatePopText
                    // both ask for it.
                    mRightStripViewListener.updatePopTextFont();
                }
            } else {
                mPopTextLoaded = false;
            }
        } catch (Exception ex) {
            mPopTextLoaded = false;
        } finally {
            updateIconsVisibility(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark, updateIconsVisibility);
        }
    }

    /**
     * Clearing the last input makes the next word count as new in onUpdateText.
     */
    public void clearTypedText() {
        mIsSuggestionDrawerOpen = false;
        mCurrentUserInput = "";
    }

    /**
     * Removes every pending runnable on mHandler, which cancels a scheduled dictionary lookup and
     * the delayed content-description change.
     */
    public void deallocateMemory() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Maps the background tag to a name. A tag of 0 from updateIconsVisibility matches no Float
     * and gives "". If no tag has been set yet, getTag() is null, the equals call throws, and the
     * catch also returns "".
     */
    public String getAvailableContentSuggestion(boolean autoOpenThemesPane) {
        try {
            if (autoOpenThemesPane) {
                return "auto_open";
            } else if (mIconBackground.getTag().equals(POP_TEXT_TAG)) {
                return "poptext";
            } else if (mIconBackground.getTag().equals(SD_INDICATOR_TAG)) {
                return "sd_indicator";
            } else if (mIconBackground.getTag().equals(CONTENT_SHAPE_TAG)) {
                return "content_shape";
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Caches the view width on first use. If this is called before layout, getWidth() is 0,
     * nothing is cached and the next call tries again; once a non-zero width is cached, later
     * resizes are not picked up.
     */
    public int getPopTextMaxWidth() {
        return mMaxPopTextWidth == 0 ? (mMaxPopTextWidth = getWidth()) : mMaxPopTextWidth;
    }

    /**
     * Returns the preview only when it has been laid out with a width and holds a drawable;
     * otherwise null.
     */
    public View getPopTextView() {
        if (mPoptextView != null && mPoptextView.getWidth() > 0 && mPoptextView.getDrawable() != null) {
            return mPoptextView;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Both the icon and the preview open content. A tap inside the 1200 ms throttle window
        // returns early, so it gives no haptic feedback.
        switch (v.getId()) {
            case R.id.content_key:
            case R.id.poptextView: {
                if (!Utils.throttle1200ms()) return;
                onContentTap();
                break;
            }
        }
        Utils.performKeyboardHaptic();
    }

    /**
     * Only resets flags; the views are left as they are.
     */
    public void onCloseSuggestionDrawer() {
        mIsSuggestionDrawerOpen = false;
        mIsCircularIndicator = false;
    }

    /**
     * While this flag is set, onUpdateText hides everything and updatePopText prepares the style
     * without showing a preview.
     */
    public void onOpenSuggestionDrawer() {
        mIsSuggestionDrawerOpen = true;
        clearAndHide();
    }

    /**
     * Runs when the zoom-out animation ends. It reports any remaining preview text as a system
     * dismissal, empties and hides the view, and marks the next preview to zoom in. The tag reset
     * applies to the preview view, not the icon background.
     */
    public void onPopTextDismissAnimationEnd() {
        if (StringUtils2.isNotEmpty(mOtfText)) {
            PopTextActionHandler.onDismissEvent(mOtfText, "system");
        }
        mPoptextView.setVisibility(GONE);
        mPoptextView.setImageBitmap(null);
        mPoptextView.setImageDrawable(null);
        mNeedAnimOnAppear = true;
        mOtfText = "";
        mPoptextView.clearAnimation();
        mPoptextView.setTag("");
    }

    /**
     * Runs the same orientation, app and circular checks as bindPopText, but first bails out while
     * the suggestion drawer is open. It then may schedule a dictionary lookup 200 ms later; any
     * exception is printed and ignored.
     */
    public void onUpdateText(String s, boolean isStartInput, ProximityInfo proximityInfo, ReadOnlyBinaryDictionary contentDict, String packageName) {
        try {
            if (mIsSuggestionDrawerOpen) {
                clearAndHide();
                return;
            }
            if (StringUtils2.isEmpty(s)) {
                mIsCircularIndicator = false;
            }
            if (!Utils.isValidContentApp(packageName) || Settings.getInstance().getCurrent().mDisplayOrientation == 2) {
                clearAndHide();
                return;
            }
            if (!ContentPrefs.getInstance().isSuggestionDrawerAnimation() && StringUtils2.isNotEmpty(s) && s.length() > 1 && (s.length() <= MAX_SERVER_POPTEXT_LENGTH) && !isStartInput) {
                if (!mIsSuggestionDrawerOpen) {
                    loadCircularAnimation();
                }
                return;
            }
            // Final copy so the delayed runnable can capture it.
            final String currentWordToDecode = s;

            // A lookup is scheduled only for a finished word (trailing space or TextHolder reports
            // it complete) that differs from the last input ignoring case, and only when the
            // indicator preference is on. For example, "cat " followed by "Cat " schedules one
            // lookup, not two.
            if ((currentWordToDecode.endsWith(" ") || TextHolder.getInstance().isWordComplete()) && !currentWordToDecode.equalsIgnoreCase(mCurrentUserInput) && ContentPrefs.getInstance().isContentIconIndicatorEnabled()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAnimationFromContentDict(currentWordToDecode, proximityInfo, contentDict, isStartInput);
                        mHandler.removeCallbacks(this);
                    }
                }, 200);
                // Both branches record the input, so the next call compares against this word.
                mCurrentUserInput = s;
            } else {
                mCurrentUserInput = s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the preview and builds fresh zoom animations with listeners. Zoom-in makes the view
     * visible as it starts, which undoes the INVISIBLE set in postUpdatePopText, and clears itself
     * when it ends, so getAnimation() returns null and clearAndHide can later start zoom-out.
     * Zoom-out ends in onPopTextDismissAnimationEnd, which does the actual reset.
     */
    public void popTextViewHolder() {
        mPoptextView.setVisibility(GONE);

        animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onPopTextDismissAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPoptextView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPoptextView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Expects what updatePopText returns: an Optional.Value wrapping a kotlin Pair of text and
     * bitmap. A None, a null, or a pair with no bitmap leads to a full cleanPopText with an icon
     * reset, and a recycled bitmap leads to clearAndHide.
     */
    public void postUpdatePopText(final Optional<?> o) {
        try {
            // The pair's second is used as the bitmap and its first as the displayed text.
            if (o instanceof Optional.Value && ((Pair<?, ?>) ((Optional.Value<?>) o).getElement()).getSecond() != null) {
                bitmap = (Bitmap) ((Pair<?, ?>) ((Optional.Value<?>) o).getElement()).getSecond();
                if (bitmap == null || bitmap.isRecycled()) {
                    clearAndHide();
                } else {
                    mOtfText = (String) ((Pair<?, ?>) ((Optional.Value<?>) o).getElement()).getFirst();
                    // The first preview after a dismissal starts invisible and zooms in; the
                    // zoom-in listener then makes it visible and the display event is reported
                    // once.
                    if (mNeedAnimOnAppear) {
                        mPoptextView.setVisibility(View.INVISIBLE);
                        mPoptextView.startAnimation(animZoomIn);
                        PopTextActionHandler.onDisplayEvent();
                        mNeedAnimOnAppear = false;
                    } else if (mPoptextView != null) {
                        if (mPoptextView.getVisibility() != View.VISIBLE) {
                            mPoptextView.setVisibility(View.VISIBLE);
                        }
                    }
                    // With the drawer-animation preference off and text within the server limit,
                    // the method returns here, so this call does not bind the bitmap or set the
                    // loaded flag.
                    if (!ContentPrefs.getInstance().isSuggestionDrawerAnimation() && (mOtfText.length() <= MAX_SERVER_POPTEXT_LENGTH)) {
                        return;
                    }
                    // Binding is posted to the UI thread. The shared bitmap field is checked again
                    // there, because by then it may have been replaced or recycled.
                    mPoptextView.post(() -> {
                        try {
                            mLastSharedPopText = "";
                            if (bitmap != null && !bitmap.isRecycled()) {
                                ((ViewGroup.MarginLayoutParams) mIconBackground.getLayoutParams()).rightMargin = ViewUtils.dpToPxRounded(0.0f, getContext());
                                mIconBackground.setTag(POP_TEXT_TAG);
                                mIconBackground.setBackground(!mIsDark ? getContext().getDrawable(R.drawable.ic_bunny_background_light) : getContext().getDrawable(R.drawable.ic_bunny_background_dark));
                                mPoptextView.setImageBitmap(bitmap);
                                mPoptextView.getLayoutParams().width = getPopTextMaxWidth();
                                // The preview is made taller than the strip by poptextHeightOffset
                                // dp, and its width is the cached maximum width.
                                mPoptextView.getLayoutParams().height = getHeight()+ ViewUtils.dpToPxRounded(poptextHeightOffset, getContext());
                                // From here until cleanPopText runs, update and
                                // updateIconsVisibility leave the views alone.
                                mPopTextLoaded = true;
                                mPoptextView.setVisibility(View.VISIBLE);
                                mContentIcon.setVisibility(GONE);
                                mIsCircularIndicator = false;
                                mRightStripViewListener.onUpdateSDIndicator("poptext");
                            } else {
                                clearAndHide();
                            }
                        } catch (Exception e) {
                            clearAndHide();
                        }
                    });
                }
            } else {
                cleanPopText(false, true, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts its work to the UI thread. Zoom-out starts only when there is preview text or a
     * drawable and no animation is running. cleanPopText is called with onlyText true, so mOtfText
     * survives for the animation-end handler to report.
     */
    public void clearAndHide() {
        post(() -> {
            if (StringUtils2.isNotEmpty(mOtfText) || (mPoptextView != null && mPoptextView.getDrawable() != null)) {
                if (mPoptextView.getAnimation() == null) {
                    mPoptextView.startAnimation(animZoomOut);
                }
            }
            cleanPopText(true, false, true);
        });
    }

    public void removeCurrentSelection() {
        mContentIcon.setSelected(false);
    }

    /**
     * The listener is used without a null check in loadCircularAnimation, cleanPopText and
     * postUpdatePopText, so it should be set before text starts arriving.
     */
    public void setActionListener(TopBarActionListener listener) {
        mRightStripViewListener = listener;
    }

    /**
     * Only stored; it takes effect the next time updateIconsVisibility tints the separator.
     */
    public void setBackgroundColorValue(int colorValue) {
        mBackgroundColorValue = colorValue;
    }

    public void toggleIcon(TopBarIcon icon) {
        if (icon == TopBarIcon.CONTENT) {
            onContentTap();
        }
    }

    /**
     * Does nothing while a preview is bound. The icon is refreshed only when the package, language
     * or input attributes changed; attributes count as the same only if both are non-null and are
     * the same object, so the first call always refreshes. mIsDark is updated only in that case,
     * so a change in isDark alone is not stored. The content description is set at once, replaced
     * after 1500 ms if the label is non-empty, and any theme icon image is applied on every call.
     */
    public void update(String packageName, String language, InputAttributes inputAttributes, boolean isDark) {
        if (mPopTextLoaded) {
            return;
        }
        final boolean isSamePackageName = mContainerApp != null && mContainerApp.equalsIgnoreCase(packageName);
        final boolean isSameLanguage = mCurrentLanguageCode != null && mCurrentLanguageCode.equalsIgnoreCase(language);
        final boolean isSameRTL = mInputAttributes != null && inputAttributes != null && mInputAttributes == inputAttributes;
        if (!(isSamePackageName && isSameLanguage && isSameRTL)) {
            mContainerApp = packageName;
            mCurrentLanguageCode = language;
            mInputAttributes = inputAttributes;
            mIsDark = isDark;
            updateIconsVisibility(packageName, language, inputAttributes, isDark, false);
        }
        try {
            mContentIcon.setContentDescription(getContext().getString(R.string.mint_keyboard_shown));

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils2.isNotEmpty(getContext().getString(R.string.content_icon_label))) {
                        mContentIcon.setContentDescription(getContext().getString(R.string.content_icon_label));
                    }
                    mHandler.removeCallbacks(this);
                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Theme currentTheme = ThemeIconManager.getInstance().getTheme();

        if (StringUtils2.isNotEmpty(currentTheme.getContentIconImageUri())) {
            if (ViewUtils.loadBitmapDrawable(currentTheme.getContentIconImageUri()) != null) {
                mContentIcon.setImageDrawable(DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(currentTheme.getContentIconImageUri())));
            }
        }
    }

    /**
     * Normalises the text, unstyles it with the selected font and, when the drawer is closed, asks
     * for a preview bitmap sized to the cached width and the strip height. The result is null when
     * no preview comes back or an exception occurs, and postUpdatePopText treats that null like
     * None and dismisses.
     */
    public Optional<?> updatePopText(PopTextHandler.UpdatePopTextData pair) {
        Optional<?> result = null;
        try {
            mCompositeDisposable.clear();
            mCurrentText.setLength(0);
            mCurrentText.append(pair.getText());

            // Empty text returns None before any other state changes; mOtfText keeps its old
            // value.
            if (mCurrentText.length() == 0) {
                return Optional.None.INSTANCE;
            }
            // Trims the text, turns newlines into spaces and collapses whitespace runs, so "
            // hi\n\nthere " becomes "hi there".
            String mText = mCurrentText.toString().trim().replace("\n", " ").replaceAll("\\s+", " ");

            mOtfText = FontStyler.getInstance().unstyle(mText, FontPrefs.getInstance().getSelectedFontId());
            if (!mIsSuggestionDrawerOpen) {
                com.quadarix.bobblesdk.core.api.BobbleResult<Pair<String, Bitmap>> optionalBitmap = PopTextActionHandler.getPopTextPreview(mOtfText, getPopTextMaxWidth(), getHeight()-(PopTextActionHandler.isDynamicPopTextResizingEnabled()?popTextMargin:0), TextUtils.TruncateAt.END, 2);
                Pair<String, Bitmap> stringBitmapPair = optionalBitmap.getOrNull();

                if (stringBitmapPair != null) {
                    result = new Optional.Value<>(stringBitmapPair);
                }
            } else {
                // With the drawer open, any preview is hidden, the text style is prepared only if
                // the text fits the pop-text character limit, and None is returned.
                clearAndHide();
                PopTextUtil popTextUtil = PopTextActionHandler.getMPopTextUtil();
                if (popTextUtil != null && mOtfText.length() <= PopTextData.INSTANCE.getPopTextMaxChar()) {
                    popTextUtil.preparePopTextStyle(mOtfText);
                }
                result = Optional.None.INSTANCE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upper length for text that bindPopText posts to the PopTextHandler.
     */
    private static final int MAX_POPTEXT_LENGTH = 8;
    /**
     * Read once from preferences when the class is initialised, so a later change to that
     * preference does not affect running code.
     */
    private static final int MAX_SERVER_POPTEXT_LENGTH = ContentPrefs.getInstance().getMaxPoptextCharacterCount();


}
