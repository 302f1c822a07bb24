/*
 * Renders one top-bar icon whose kind is fixed by an XML attribute, and decides whether that icon
 * is visible for the current editor. Callers drive it through update. update picks an image from
 * theme URIs, theme tint colors, preference paths or remote URLs, falls back to the light or dark
 * drawable resource, and then applies canShow to set VISIBLE or GONE. The two nudge icon types
 * show an animated icon and then swap to a static one on a timer. That timer runs on a main-thread
 * handler, updates shared counters in PromptPrefs and AiUiPrefs, and is cancelled by
 * onDetachedFromWindow. handleContentIcon keeps its own shown counter in ContentPrefs to choose
 * between an animated and a static content icon.
 */
package com.lorlemex.keyboard.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;

import app.analytics3.ErrorEventLogger;
import app.fonts.FontPrefs;
import app.language.ActiveLayouts;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.ContentPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.PromptPrefs;
import app.prompts.ContextualPromptSelector;
import acid.TextHolder;
import app.util3.AppConstants;
import app.util3.FileUtils;
import app.util3.ImageLoadListener;
import app.util3.ImageLoader;
import app.util3.ResourceLoadListener;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

public class TopIconView extends AppCompatImageView {
    /**
     * Bound to the main looper so the delayed icon swaps run on the UI thread and may touch this
     * view; all of its pending work is dropped on detach.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once in init from the XML enum attribute; every branch of canShow and update keys off
     * it.
     */
    private TopBarIcon mIconType;
    /**
     * Resource ids read from XML, -1 when the attribute is absent. The light or dark one is the
     * fallback image whenever a themed or remote image is missing or fails.
     */
    private int mDarkResourceId;
    private int mLightResourceId;
    /**
     * Theme flag from the last update call; handleContentIcon reads it, so update must set it
     * before calling that method.
     */
    private boolean mIsDark;
    /**
     * Optional; null until setLeftStripViewListener is called, and only the FONT type notifies it.
     */
    private LeftStripViewInterface mLeftStripViewInterface;
    private Context mContext;

    public TopIconView( Context context) {
        super(context);
        init(context, null);
    }

    public TopIconView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopIconView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the styleable attributes: index 1 is the icon kind, index 0 the dark drawable and
     * index 2 the light one.
     */
    private void init( Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TopIconView);

        // The stored integer is used as an ordinal into TopBarIcon.values(), so the XML enum order
        // must match the Java enum order; a missing attribute gives ordinal 0, the first constant.
        final int iconIndex = a.getInt(1, 0);
        mIconType = TopBarIcon.values()[iconIndex];

        mLightResourceId = a.getResourceId(2, -1);
        mDarkResourceId = a.getResourceId(0, -1);

        // The initial image prefers the dark drawable and uses the light one only when no dark
        // resource is set; update later replaces it according to the theme.
        int resourceToUse = (mDarkResourceId == -1) ? mLightResourceId : mDarkResourceId;
        setImageResource(resourceToUse);

        // The TypedArray must be recycled after the last read, as the platform requires.
        a.recycle();
    }

    /**
     * Dispatches on the icon kind to one eligibility check. Kinds without a case, such as
     * LANGUAGE_SWITCHER_LABEL, fall through to true and are always shown.
     */
    public boolean canShow( String packageName,  String composingText,  InputAttributes inputAttributes) {
        switch (mIconType) {
            case VOICE:
                return canShowVoiceIcon(packageName, composingText, inputAttributes);
            case SETTINGS:
                return canShowSettingsIcon(packageName, composingText, inputAttributes);
            case FONT:
                return canShowFontIcon(packageName, composingText, inputAttributes);
            case CONTENT:
                return canShowContentIcon(packageName, composingText, inputAttributes);
            case CLIPBOARD:
                return canShowClipboardIcon(packageName, composingText, inputAttributes);
            case PAYMENT:
                return canShowPaymentIcon(packageName, composingText, inputAttributes);
            case SEARCH:
                return canShowSearchIcon(packageName, composingText, inputAttributes);
            case CAMPAIGN:
                return canShowCampaignIcon(packageName, composingText, inputAttributes);
            case UPDATE_ICON:
                return canShowUpdateIcon();
            case LANGUAGE_SWITCHER:
                return canShowSwitcherIcon(packageName, composingText, inputAttributes);
            case MI_MUSIC:
                return canShowMIMusicIcon(packageName, composingText, inputAttributes);
            case SOTD:
                return canShowSOTD(packageName, composingText, inputAttributes);
            case ONLINE_SHOPPING_CART:
                return canShowOnlineShoppingCart(packageName, composingText, inputAttributes);
            case SERVER_CONFIG_ICON:
                return canShowServerConfigIcon(inputAttributes);
        }
        return true;
    }

    /**
     * Hidden while the last top-bar icon preference is "nudgeIcon", ignoring case. That is the
     * same value that makes canShowOnlineShoppingCart true, so these two icons never qualify
     * together. Also hidden for null attributes or secure fields.
     */
    private boolean canShowClipboardIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return !AiUiPrefs.getInstance().getLastTopBarIcon().equalsIgnoreCase("nudgeIcon") && (inputAttributes != null && !inputAttributes.isSecureField());
    }

    private boolean canShowPaymentIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return false;
    }

    /**
     * When the device check in Utils passes or the upgrade setting is disabled, the icon needs
     * both the visibility preference and an app version from AppPrefs.getPlayStoreAppVersion above
     * a fixed threshold. Otherwise it is shown with no further checks.
     */
    private boolean canShowUpdateIcon() {
        if (Utils.isXiaomiDevice() || !AiUiPrefs.getInstance().isUpgradeSettingEnable()) {
            if (AiUiPrefs.getInstance().isVisibilityUpdateIcon()) {
                return AppPrefs.getInstance().getPlayStoreAppVersion() > 144000001;
            }
            return false;
        }
        return true;
    }

    /**
     * composingText only has to be non-null; an empty string still passes.
     */
    private boolean canShowFontIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return packageName != null &&
            inputAttributes != null &&
            inputAttributes.mIsGeneralTextInput &&
            !inputAttributes.isSecureField() &&
            composingText != null;
    }

    private boolean canShowMIMusicIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return packageName != null &&
            Utils.isXiaomiDevice() &&
            KillSwitchPrefs.getInstance().isMiMusicBarEnabled() &&
            Utils.isAppVersionSupported(mContext) &&
            MiMusicPrefs.getInstance().isMiMusicIconOnTopbar() &&
            inputAttributes != null &&
            inputAttributes.mIsGeneralTextInput &&
            !inputAttributes.isSecureField() &&
            composingText != null;
    }

    /**
     * Ignores package name and composing text; besides the kill switch, it excludes email, phone
     * and secure fields.
     */
    private boolean canShowSOTD( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return  inputAttributes != null &&
            !inputAttributes.mIsEmail &&
            !inputAttributes.mIsPhone &&
            !inputAttributes.isSecureField() &&
            KillSwitchPrefs.getInstance().isSotdEnabled();
    }

    /**
     * Requires the switcher preference to equal AppConstants.topBarIconName, ignoring case, and
     * the active layout to pass isCurrentLayoutQwerty.
     */
    private boolean canShowSwitcherIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return packageName != null &&
            LanguagePrefs.getInstance().getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.topBarIconName) &&
            inputAttributes != null &&
            inputAttributes.mIsGeneralTextInput &&
            composingText != null &&
            isCurrentLayoutQwerty();
    }

    /**
     * All three layout fields must be non-null and match exactly, case-sensitively: identifier
     * "qwerty", type "inscript" and character identifier "A". A missing layout returns false.
     */
    private boolean isCurrentLayoutQwerty() {
        return ActiveLayouts.getInstance().getCurrentLayout() != null &&
            ActiveLayouts.getInstance().getCurrentLayout().getIdentifier() != null &&
            ActiveLayouts.getInstance().getCurrentLayout().getType() != null &&
            ActiveLayouts.getInstance().getCurrentLayout().getCharacterIdentifier() != null &&
            (ActiveLayouts.getInstance().getCurrentLayout().getIdentifier().equals("qwerty") &&
            ActiveLayouts.getInstance().getCurrentLayout().getType().equals("inscript") &&
            ActiveLayouts.getInstance().getCurrentLayout().getCharacterIdentifier().equals("A"));
    }

    /**
     * Same conditions as canShowContentIcon: a non-secure, non-search, non-web general text field
     * in a package the registry accepts as a content application.
     */
    private boolean canShowSearchIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return  inputAttributes != null &&
            !inputAttributes.isSecureField() &&
            !isSearchOrUrlField(inputAttributes) &&
            packageName != null &&
            AppPackageRegistry.getInstance().isValidContentApplication(packageName) &&
            inputAttributes.mIsGeneralTextInput;
    }

    private boolean canShowCampaignIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return true;
    }

    private boolean canShowSettingsIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return inputAttributes != null && !inputAttributes.isSecureField();
    }

    private boolean canShowContentIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return inputAttributes != null &&
            !inputAttributes.isSecureField() &&
            !isSearchOrUrlField(inputAttributes) &&
            packageName != null &&
            AppPackageRegistry.getInstance().isValidContentApplication(packageName) &&
            inputAttributes.mIsGeneralTextInput;
    }

    private boolean canShowShareLocationIcon( InputAttributes inputAttributes) {
        return AppPrefs.getInstance().isEnableShareLocation() && inputAttributes != null && !ViewUtils.isPasswordOrIncognito(inputAttributes);
    }

    /**
     * Checks run in order. A null or secure field hides the icon, then no-autocorrect or phone
     * input hides it. An available voice input manager shows it; otherwise the current settings'
     * voice-key flag decides.
     */
    private boolean canShowVoiceIcon( String packageName,  String composingText,  InputAttributes inputAttributes) {
        if (inputAttributes == null) {
            return false;
        }
        if (inputAttributes.isSecureField()) {
            return false;
        } else if (inputAttributes.mInputTypeNoAutoCorrect || inputAttributes.mIsPhone) {
            return false;
        } else if (VoiceInputManager.Companion.getInstance().isVoiceInputAvailable()) {
            return true;
        }

        return Settings.getInstance().getCurrent().mShowsVoiceInputKey;
    }

    /**
     * True for search or web-address fields; null attributes count as neither.
     */
    private boolean isSearchOrUrlField( InputAttributes inputAttributes) {
        return (inputAttributes != null && (inputAttributes.mIsSearch || inputAttributes.mIsWeb));
    }

    /**
     * Shown only with contextual nudges enabled and the last top-bar icon equal to "nudgeIcon".
     * canShowServerConfigIcon uses the same test with "append", so at most one of the two
     * qualifies at a time.
     */
    private boolean canShowOnlineShoppingCart( String packageName,  String composingText,  InputAttributes inputAttributes) {
        return inputAttributes != null && !inputAttributes.isSecureField() && AiUiPrefs.getInstance().isContextualNudgeEnabled() && AiUiPrefs.getInstance().getLastTopBarIcon().equalsIgnoreCase("nudgeIcon");
    }

    private boolean canShowServerConfigIcon( InputAttributes inputAttributes) {
        return inputAttributes != null && !inputAttributes.isSecureField() && AiUiPrefs.getInstance().isContextualNudgeEnabled() && AiUiPrefs.getInstance().getLastTopBarIcon().equalsIgnoreCase("append");
    }

    /**
     * Refreshes the image for the given theme, then recomputes visibility. Image work runs first,
     * so the image is updated even when the icon ends up GONE.
     */
    public void update( String packageName,  String composingText,  InputAttributes inputAttributes, boolean isDark) {
        // Stored before handleContentIcon runs, since that method picks sizes and paths from
        // mIsDark rather than from a parameter.
        mIsDark = isDark;

        if (mIconType == TopBarIcon.CONTENT) {
            // The content icon always takes the non-forced path here; handleContentIcon decides
            // from its counters whether the animated variant is due.
            handleContentIcon(false);
        } else {
            Drawable icon = null;
            Theme theme = ThemeIconManager.getInstance().getTheme();

            // For the theme-driven types, an icon URI wins over a tint color. With neither, icon
            // stays null and the plain resource is applied further down.
            if (mIconType == TopBarIcon.SETTINGS) {
                if (StringUtils2.isNotEmpty(theme.getSettingsIconUri())) {
                    icon = ViewUtils.loadBitmapDrawable(theme.getSettingsIconUri());
                } else if (StringUtils2.isNotEmpty(theme.getSettingsIconColor())) {
                    // Tinting wraps the light or dark resource with DrawableCompat so the color
                    // applies across API levels; Color.parseColor throws on a malformed color
                    // string.
                    Drawable unwrappedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId);
                    icon = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(icon, Color.parseColor(theme.getSettingsIconColor()));
                }
            } else if (mIconType == TopBarIcon.VOICE) {
                if (StringUtils2.isNotEmpty(theme.getVoiceInputIconUri())) {
                    icon = ViewUtils.loadBitmapDrawable(theme.getVoiceInputIconUri());
                } else if (StringUtils2.isNotEmpty(theme.getVoiceInputIconColor())) {
                    Drawable unwrappedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId);
                    icon = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(icon, Color.parseColor(theme.getVoiceInputIconColor()));
                }
            } else if (mIconType == TopBarIcon.CLIPBOARD) {
                if (StringUtils2.isNotEmpty(theme.getClipboardIconImageUri())) {
                    icon = ViewUtils.loadBitmapDrawable(theme.getClipboardIconImageUri());
                } else if (StringUtils2.isNotEmpty(theme.getClipboardIconColor())) {
                    Drawable unwrappedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId);
                    icon = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(icon, Color.parseColor(theme.getClipboardIconColor()));
                }
            } else if (mIconType == TopBarIcon.FONT) {
                // In dark mode, FontPrefs' light icon is loaded and true is passed, so a failed
                // load falls back to the dark resource; light mode does the reverse.
                if (isDark) {
                    renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getLightIcon(), true);
                } else {
                    renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getDarkIcon(), false);
                }
            } else if (mIconType == TopBarIcon.SEARCH) {
                if (StringUtils2.isNotEmpty(theme.getSearchIconUri())) {
                    icon = ViewUtils.loadBitmapDrawable(theme.getSearchIconUri());
                } else if (StringUtils2.isNotEmpty(theme.getSearchIconColor())) {
                    Drawable unwrappedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId);
                    icon = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(icon, Color.parseColor(theme.getSearchIconColor()));
                }
            } else if (mIconType == TopBarIcon.UPDATE_ICON) {
                if (StringUtils2.isNotEmpty(theme.getUpdateIconUri())) {
                    icon = ViewUtils.loadBitmapDrawable(theme.getUpdateIconUri());
                } else if (StringUtils2.isNotEmpty(theme.getUpdateIconUri())) {
                    Drawable unwrappedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId);
                    icon = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(icon, Color.parseColor(theme.getUpdateIconUri()));
                }
            } else if (mIconType == TopBarIcon.LANGUAGE_SWITCHER || mIconType == TopBarIcon.LANGUAGE_SWITCHER_LABEL) {
                if (StringUtils2.isNotEmpty(theme.getLanguagesGlobeIconImageUri())) {
                    icon = ViewUtils.loadBitmapDrawable(theme.getLanguagesGlobeIconImageUri());
                } else if (StringUtils2.isNotEmpty(theme.getLanguageGlobeIconColor())) {
                    Drawable unwrappedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId);
                    icon = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(icon, Color.parseColor(theme.getLanguageGlobeIconColor()));
                }
            } else if (mIconType == TopBarIcon.MI_MUSIC) {
                if (StringUtils2.isNotEmpty(theme.getMiMusicIconUri())) {
                    icon = ViewUtils.loadBitmapDrawable(theme.getMiMusicIconUri());
                } else if (StringUtils2.isNotEmpty(theme.getMiMusicIconColor())) {
                    Drawable unwrappedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId);
                    icon = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(icon, Color.parseColor(theme.getMiMusicIconColor()));
                }
            } else if (mIconType == TopBarIcon.SOTD) {
                // The SOTD URL comes from AiUiPrefs for the current theme and is loaded
                // asynchronously. icon stays null in this branch, so the resource fallback below
                // is applied at once.
                String url = isDark ? AiUiPrefs.getInstance().getKbSotdDarkIcon() : AiUiPrefs.getInstance().getKbSotdLightIcon();

                if (StringUtils2.isNotEmpty(url)) {
                    try {
                        if (Utils.canShowUi(mContext)) {
                            // A failure is logged as an error event tagged with the keyboard
                            // service's current package name; a ready resource sets the drawable,
                            // and clearing removes it.
                            ImageLoader.loadImage(mContext, new ImageLoadListener() {
                                @Override
                                public void onLoadFailed() {
                                    ErrorEventLogger.logError(
                                        "kb_home",
                                        BobbleKeyboardService.currentPackageName,
                                        "",
                                        "Failed to load resource",
                                        "top_bar",
                                        "view"
                                    );
                                }

                                @Override
                                public void onResourceReady() {
                                    //Do nothing
                                }
                            }, new ResourceLoadListener() {
                                @Override
                                public void onResourceReady(Drawable resource) {
                                    setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadCleared() {
                                    setImageDrawable(null);
                                }
                            }, url);
                        }
                    } catch (Exception exp) {
                        // Errors from starting the load are only printed, leaving the current
                        // image.
                        exp.printStackTrace();
                    }
                } else if (StringUtils2.isNotEmpty(theme.getMiMusicIconColor())) {
                    Drawable unwrappedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId);
                    icon = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(icon, Color.parseColor(theme.getMiMusicIconColor()));
                }
            } else if (mIconType == TopBarIcon.ONLINE_SHOPPING_CART || mIconType == TopBarIcon.SERVER_CONFIG_ICON) {
                // Both nudge types share one flow. An eligible session shows the remote icon;
                // otherwise the animated local icon is shown a limited number of times. In both
                // cases a delayed task then switches to the static icon.
                try {
                    // Read before either branch so the animated-icon cap compares against the
                    // stored count.
                    int count = PromptPrefs.getInstance().getContextualPromptNudgeAnimatedIconShownCount();
                    Utils.setCurrentSource("top-bar");

                    // Eligibility is evaluated on the text currently held by TextHolder.
                    if (new ContextualPromptSelector(TextHolder.getInstance().getText()).isSessionEligible()) {
                        // In light mode the light URL is used when set. Otherwise the dark URL is
                        // used, even in light mode, and only with no URL at all does the resource
                        // appear.
                        if (!isDark && PromptPrefs.getInstance().getContextualNudgeLightThemeIconImageUrl() != null) {
                            renderWebViewCampaignTopBarIconRemotely(PromptPrefs.getInstance().getContextualNudgeLightThemeIconImageUrl(), false);
                        } else if (PromptPrefs.getInstance().getContextualNudgeDarkThemeIconImageUrl() != null) {
                            renderWebViewCampaignTopBarIconRemotely(PromptPrefs.getInstance().getContextualNudgeDarkThemeIconImageUrl(), true);
                        } else {
                            setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                        }

                        // Marks the nudge as animating until the delayed task below clears it.
                        AiUiPrefs.getInstance().setContextualPromptNudgeIsAnimating(true);
                        AiUiPrefs.getInstance().applyChanges();

                        // Records the session number in which the nudge was last shown and
                        // increments the total-shown counter, then persists PromptPrefs.
                        int keyboardSessions = AppPrefs.getInstance().getKeyboardSessions();
                        PromptPrefs.getInstance().setContextualNudgeLastShownSession(keyboardSessions);

                        int eligibleSessionCount = PromptPrefs.getInstance().getContextualNudgeTotalShown();
                        PromptPrefs.getInstance().setContextualNudgeTotalShown(++eligibleSessionCount);
                        PromptPrefs.getInstance().apply();

                        // After the configured animation duration, switches to the static icon and
                        // clears the animating flag; onDetachedFromWindow cancels this if the view
                        // leaves the window first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                renderStaticOnlineShoppingTopBarIcon(isDark);
                                AiUiPrefs.getInstance().setContextualPromptNudgeIsAnimating(false);
                                AiUiPrefs.getInstance().applyChanges();

                                mHandler.removeCallbacks(this);
                            }
                        }, AiUiPrefs.getInstance().getContextualNudgeAnimationDuration());
                    } else {
                        // The animated local icon needs three things: the preference flag, at
                        // least one of the two icons not yet clicked, and fewer shows so far than
                        // the configured animation count.
                        if (PromptPrefs.getInstance().isShowAnimatedContextualNudgeIconOnTopBar() && (!AiUiPrefs.getInstance().isClickedTopBarShoppingIcon() || !AiUiPrefs.getInstance().isClickedServerConfigIcon()) && count < AiUiPrefs.getInstance().getContextualNudgeAnimationCount()) {
                            if (!isDark && AiUiPrefs.getInstance().getContextualNudgeIconAnimatedLightTheme() != null) {
                                renderWebViewCampaignTopBarIconLocally(AiUiPrefs.getInstance().getContextualNudgeIconAnimatedLightTheme(), false);
                            } else if (AiUiPrefs.getInstance().getContextualNudgeIconAnimatedDarkTheme() != null) {
                                renderWebViewCampaignTopBarIconLocally(AiUiPrefs.getInstance().getContextualNudgeIconAnimatedDarkTheme(), true);
                            } else {
                                setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                            }

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    renderStaticOnlineShoppingTopBarIcon(isDark);
                                    AiUiPrefs.getInstance().setContextualPromptNudgeIsAnimating(false);
                                    AiUiPrefs.getInstance().applyChanges();

                                    mHandler.removeCallbacks(this);
                                }
                            }, AiUiPrefs.getInstance().getContextualNudgeAnimationDuration());

                            AiUiPrefs.getInstance().setContextualPromptNudgeIsAnimating(true);
                            AiUiPrefs.getInstance().applyChanges();

                            // Example: with an animation count of 3 and a stored count of 2, this
                            // show raises the count to 3. That meets the limit, so the counter
                            // resets to 0 and the animated flag is turned off, and later updates
                            // take the static path.
                            PromptPrefs.getInstance().setContextualPromptNudgeAnimatedIconShownCount(++count);

                            if (count >= AiUiPrefs.getInstance().getContextualNudgeAnimationCount()) {
                                PromptPrefs.getInstance().setContextualPromptNudgeAnimatedIconShownCount(0);
                                PromptPrefs.getInstance().setShowAnimatedContextualNudgeIconOnTopBar(false);
                            }
                        } else {
                            // Static path: no timer is scheduled and the animating flag is cleared
                            // right away.
                            renderStaticOnlineShoppingTopBarIcon(isDark);
                            AiUiPrefs.getInstance().setContextualPromptNudgeIsAnimating(false);
                            AiUiPrefs.getInstance().applyChanges();
                        }
                    }
                } catch (Exception exp) {
                    // Any failure in the nudge flow falls back to the plain resource for the
                    // theme.
                    setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                    exp.printStackTrace();
                }
            }

            // A drawable built by the theme branches is applied directly; otherwise the resource
            // for the theme is set.
            if (icon != null) {
                setImageDrawable(icon);
            } else {
                // Skipped for the two nudge types because their branch has already chosen and set
                // the image.
                if (mIconType != TopBarIcon.ONLINE_SHOPPING_CART && mIconType != TopBarIcon.SERVER_CONFIG_ICON) {
                    setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                }
            }
        }

        // Visibility is computed from canShow after the image work, so callers need only call
        // update.
        boolean isEligible = canShow(packageName, composingText, inputAttributes);

        // Only the FONT type reports its eligibility to the left strip, and only when a listener
        // has been set.
        if (mIconType == TopBarIcon.FONT && mLeftStripViewInterface != null) {
            mLeftStripViewInterface.updateFontKeyContainer(isEligible);
        }

        // GONE removes the icon from layout instead of leaving an empty slot.
        setVisibility(isEligible ? View.VISIBLE : View.GONE);
    }

    /**
     * Prefers the light static icon in light mode, else the dark static icon if set (in either
     * mode), else the resource. The isDark value passed down only affects fallbacks.
     */
    private void renderStaticOnlineShoppingTopBarIcon( boolean isDark) {
        if (!isDark && AiUiPrefs.getInstance().getContextualNudgeIconStaticLightTheme() != null) {
            renderWebViewCampaignTopBarIconLocally(AiUiPrefs.getInstance().getContextualNudgeIconStaticLightTheme(), false);
        } else {
            if (AiUiPrefs.getInstance().getContextualNudgeIconStaticDarkTheme() != null) {
                renderWebViewCampaignTopBarIconLocally(AiUiPrefs.getInstance().getContextualNudgeIconStaticDarkTheme(), true);
            } else {
                setImageResource(isDark ? mDarkResourceId : mLightResourceId);
            }
        }
    }

    /**
     * Loads a URL with Glide straight into this view. A null URL, or a context where
     * Utils.canShowUi fails, uses the resource instead, and exceptions are only printed.
     */
    private void renderWebViewCampaignTopBarIconRemotely( String url, boolean isDark) {
        try {
            if (url != null) {
                if (Utils.canShowUi(mContext)) {
                    Glide.with(mContext).load(url).into(this);
                } else {
                    setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                }
            } else {
                setImageResource(isDark ? mDarkResourceId : mLightResourceId);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Loads a local path only when FileUtils finds the resource. isDark here only chooses which
     * resource to fall back to on a missing file, a blocked UI, a Glide failure or an exception.
     */
    public void renderWebViewCampaignTopBarIconLocally( String fullImagePath, boolean isDark) {
        try {
            if (!FileUtils.resourceExists(getContext(), fullImagePath)) {
                setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                return;
            }

            if (Utils.canShowUi(mContext)) {
                // DiskCacheStrategy.DATA caches the source data rather than the decoded result.
                // The custom ImageViewTarget routes success to setImageDrawable and failure to the
                // resource fallback.
                Glide.with(mContext).load(fullImagePath).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(new com.bumptech.glide.request.target.ImageViewTarget<Drawable>(this) {

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                    }

                    @Override
                    protected void setResource( Drawable resource) {
                        setImageDrawable(resource);
                    }
                });
            } else {
                setImageResource(isDark ? mDarkResourceId : mLightResourceId);
            }
        } catch (Exception exp) {
            setImageResource(isDark ? mDarkResourceId : mLightResourceId);
            exp.printStackTrace();
        }
    }

    /**
     * Set by the owner to receive the FONT icon's eligibility from update.
     */
    public void setLeftStripViewListener( LeftStripViewInterface leftStripViewInterface) {
        this.mLeftStripViewInterface = leftStripViewInterface;
    }

    /**
     * Picks between a static and an animated content icon using ContentPrefs counters; passing
     * true for animateContentIcon forces the animated variant.
     */
    public void handleContentIcon(boolean animateContentIcon) {
        String contentIconPath;

        // Static variant applies when not forced and either the shown count is zero or below, it
        // exceeds the session count, or the destination pack was viewed. It sizes the icon to
        // 32dp, uses AiUiPrefs paths and resets the count to 0.
        if (!animateContentIcon && (ContentPrefs.getInstance().getContentIconShownCount() <= 0 ||
            ContentPrefs.getInstance().getContentIconShownCount() > ContentPrefs.getInstance().getContentIconSessionCount() ||
            ContentPrefs.getInstance().isViewedDestinationPack())) {
            getLayoutParams().width = ViewUtils.dpToPx(32.0F, mContext);
            getLayoutParams().height = ViewUtils.dpToPx(32.0F, mContext);

            if (mIsDark) {
                contentIconPath = AiUiPrefs.getInstance().getContentIconDarkPath();
            } else {
                contentIconPath = AiUiPrefs.getInstance().getContentIconLightPath();
            }

            ContentPrefs.getInstance().setContentIconShownCount(0);
        } else {
            // Animated variant: 35dp, ContentPrefs paths, and the shown count goes up by one.
            // Example with a session count of 3: counts 1, 2 and 3 each take this branch and end
            // at 2, 3 and 4. At 4 the next call goes static and resets to 0, and from 0 it stays
            // static until the count is raised elsewhere or the call is forced.
            getLayoutParams().width = ViewUtils.dpToPx(35.0F, mContext);
            getLayoutParams().height = ViewUtils.dpToPx(35.0F, mContext);

            if (mIsDark) {
                contentIconPath = ContentPrefs.getInstance().getContentIconDarkPath();
            } else {
                contentIconPath = ContentPrefs.getInstance().getContentIconLightPath();
            }

            ContentPrefs.getInstance().setContentIconShownCount(ContentPrefs.getInstance().getContentIconShownCount() + 1);
        }

        // Persists the counter change from either branch before loading.
        ContentPrefs.getInstance().applyChanges();

        // An empty path shows the theme resource. Otherwise Glide loads the path with that
        // resource as placeholder, and nothing is loaded when Utils.canShowUi fails.
        if (StringUtils2.isEmpty(contentIconPath)) {
            setImageResource(mIsDark ? mDarkResourceId : mLightResourceId);
        } else if (Utils.canShowUi(mContext)) {
            Glide.with(mContext)
                    .load(contentIconPath)
                    .placeholder(mIsDark ? mDarkResourceId : mLightResourceId)
                    .into(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message, so the delayed static-icon
        // swaps never run after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Implemented by the left strip to show or hide its font key container from the FONT icon's
     * eligibility.
     */
    public interface LeftStripViewInterface {
        void updateFontKeyContainer(boolean isEligible);
    }
}
