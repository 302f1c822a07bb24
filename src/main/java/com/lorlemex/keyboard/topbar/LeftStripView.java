/*
 * Builds and drives the left half of a keyboard top bar: a row of tappable icons (settings, voice,
 * clipboard, search, font, update, payment, campaign, music, stories, shopping or server-config,
 * language switcher) plus a clipboard preview that can replace the row. The host calls update()
 * with the current app, language and input attributes, and this view caches them, decides each
 * icon's visibility and applies themed drawables. Taps go through onClick, which forwards most
 * actions to the TopBarListener set by setActionListener and then repaints selected and unselected
 * icons in setIconSelectedColor. The cached app, language, attributes and dark flag are shared by
 * the refresh, repaint and clipboard paths, and the clipboard flags live in the static
 * clipboardState of the keyboard service.
 */
package com.lorlemex.keyboard.topbar;

import analytics.ClipQuickReplyLogger;
import analytics.SettingsEventLogger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK;

import suggestion.viewholders.ClipboardAdPolicy;
import campaign.CampaignSchedule;
import app.clipboard.ClipboardPrefs;
import androidx.appcompat.content.res.AppCompatResources;
import app.fonts.FontPrefs;
import app.language.ActiveLayouts;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.MiMusicPrefs;
import app.campaign.CampaignPrefs;
import app.util3.AnalyticsKeys;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

/**
 * One instance handles clicks and long clicks for its own child views, and also acts as the
 * LeftStripViewInterface that the font icon calls back into.
 */
public class LeftStripView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, TopIconView.LeftStripViewInterface {
    /**
     * Receives every forwarded tap. It stays null until setActionListener runs, so taps before
     * then are dropped by the null-checked helpers.
     */
    private TopBarListener mLeftStripViewListener;
    private KeyboardActionListener mKeyboardActionListener;
    private Context mContext;
    /**
     * Starts empty rather than null, so the equalsIgnoreCase comparison in update() can run on the
     * first call whenever the new value is non-null.
     */
    private String mContainerApp = "";
    private String mCurrentLanguageCode = "";
    /**
     * Null until the first update(). The canShow* checks treat null as "hide the icon".
     */
    private InputAttributes mInputAttributes;
    /**
     * Written only inside update() when a refresh happens, and reused by setIconSelectedColor,
     * onClipboardTap and the clipboard preview.
     */
    private boolean mIsDark;
    public TopIconView mSettingsIcon, mClipboardIcon, mFontIcon, mSOTDIcon, mLanguageSwitcherIcon, mOnlineShoppingCart, mMiMusicIcon;
    public TopIconView mUpdateIcon, mServerConfigIcon;
    /**
     * Wrapper around the font icon. updateFontKeyContainer shows or hides it.
     */
    private View mFontKeyLinearLayout;
    public View mLanguageSwitcherContainer;
    public CardView mFontIconIndicator;
    public TopIconView mSwitcherDropDown;
    private TextView mLanguageSwitcherLabel;
    private TopIconView mVoiceIcon;
    private TopIconView mSearchIcon;
    private TopIconView mPaymentIcon;
    private TextView mClipboardTextView;
    /**
     * mClipboardView and mIconsView take turns: when the clipboard preview is shown, the icon row
     * is hidden, and the reverse.
     */
    private AppCompatImageView mClipboardIconView;
    private View mClipboardView, mIconsView;
    /**
     * This is a plain image view, not a TopIconView, so it gets no update() call. Its image is
     * loaded by URL in updateIconsVisibility.
     */
    private AppCompatImageView mCampaignIcon;

    /**
     * Each of the three constructors runs the same init(), so inflation does not depend on how the
     * view is created.
     */
    public LeftStripView(Context context) {
        super(context);
        init(context);
    }

    public LeftStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout directly into this RelativeLayout and then looks up the children. If no
     * inflater is returned, every view field stays null and no listeners are attached.
     */
    private void init(final Context context) {
        mContext = context;
        LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflator != null) {
            layoutInflator.inflate(R.layout.layout_left_strip_view, this);
            mSettingsIcon = findViewById(R.id.settings_key);
            mVoiceIcon = findViewById(R.id.voice_key);
            mClipboardIcon = findViewById(R.id.clipboard_key);
            mSearchIcon = findViewById(R.id.search_key);
            mFontIcon = findViewById(R.id.font_key);
            mFontKeyLinearLayout = findViewById(R.id.font_key_linear_layout);
            mFontIconIndicator = findViewById(R.id.font_key_indicator);
            mLanguageSwitcherIcon = findViewById(R.id.language_switch_key);
            // Hidden at first. updateIconsVisibility later picks between this globe icon and the
            // labelled container.
            mLanguageSwitcherIcon.setVisibility(View.GONE);
            mLanguageSwitcherLabel = findViewById(R.id.language_switch_key_label);
            mSwitcherDropDown = findViewById(R.id.switcher_drop_down);
            mLanguageSwitcherContainer = findViewById(R.id.language_switch_key_container);
            mCampaignIcon = findViewById(R.id.campaign_key);
            mPaymentIcon = findViewById(R.id.payment_key);
            mIconsView = findViewById(R.id.icons_layout);
            mUpdateIcon = findViewById(R.id.update_key);
            mMiMusicIcon = findViewById(R.id.mi_music_key);
            mOnlineShoppingCart = findViewById(R.id.online_shopping_cart);
            mSOTDIcon = findViewById(R.id.sotd_icon);
            mServerConfigIcon = findViewById(R.id.server_config_icon);
            mClipboardView = findViewById(R.id.clipboard_view);
            // These ids are looked up inside mClipboardView rather than the whole strip, so they
            // resolve within that sub-layout.
            mClipboardTextView = mClipboardView.findViewById(R.id.textView);
            mClipboardIconView = mClipboardView.findViewById(R.id.clipboardIcon);

            // default state
            mSearchIcon.setSelected(false);
            // Add listeners
            mSettingsIcon.setOnClickListener(this);
            mVoiceIcon.setOnClickListener(this);
            mClipboardIcon.setOnClickListener(this);
            mFontIcon.setOnClickListener(this);
            mLanguageSwitcherIcon.setOnClickListener(this);
            mUpdateIcon.setOnClickListener(this);
            mSearchIcon.setOnClickListener(this);
            mPaymentIcon.setOnClickListener(this);
            mCampaignIcon.setOnClickListener(this);
            mClipboardView.setOnClickListener(this);
            mMiMusicIcon.setOnClickListener(this);
            mOnlineShoppingCart.setOnClickListener(this);
            // Both language-switcher views also get long-click handling, which onLongClick turns
            // into a long-press event for the listener.
            mLanguageSwitcherIcon.setOnLongClickListener(this);
            mLanguageSwitcherContainer.setOnClickListener(LeftStripView.this);
            mLanguageSwitcherContainer.setOnLongClickListener(this);
            // Passes this view to the font icon as its LeftStripViewInterface, so the font icon
            // can call updateFontKeyContainer.
            mFontIcon.setLeftStripViewListener(this);
            mSOTDIcon.setOnClickListener(this);
            mServerConfigIcon.setOnClickListener(this);
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is currently granted to this context.
     * Context.checkSelfPermission needs API 23 or later.
     */
    public boolean checkRecordAudioPermission() {
        return mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Logs the click and then picks one of two paths: open HomeActivity in a fresh task, or open
     * the stored store URL. If neither branch applies, the tap only logs.
     */
    public void openUpdateScreen() {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "clicked_on_update_icon", "", "kb_home", 1, "");
        if (!Utils.isXiaomiDevice() && AiUiPrefs.getInstance().isUpgradeSettingEnable()) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that
            // is not an Activity. CLEAR_TASK also drops any existing task for that activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        } else {
            // The store link opens only when the stored store version is greater than this fixed
            // value. At or below it, nothing opens.
            if (AppPrefs.getInstance().getPlayStoreAppVersion() > 144000001) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setData(Uri.parse(AppPrefs.getInstance().getPlayStoreUrl()));
                mContext.startActivity(browserIntent);
            }
        }
    }

    /**
     * Only clears the selected flags. The drawables change only when setIconSelectedColor or
     * update() redraws them.
     */
    public void removeCurrentSelection() {
        mSettingsIcon.setSelected(false);
        mVoiceIcon.setSelected(false);
        mPaymentIcon.setSelected(false);
        mClipboardIcon.setSelected(false);
        mSearchIcon.setSelected(false);
        mCampaignIcon.setSelected(false);
        mFontIcon.setSelected(false);
        mUpdateIcon.setSelected(false);
        mLanguageSwitcherIcon.setSelected(false);
        mLanguageSwitcherContainer.setSelected(false);
        mSwitcherDropDown.setSelected(false);
        mMiMusicIcon.setSelected(false);
        mOnlineShoppingCart.setSelected(false);
        mSOTDIcon.setSelected(false);
        mServerConfigIcon.setSelected(false);
    }

    /**
     * The campaign icon needs input attributes, a field that is neither of the two password kinds
     * nor incognito, and an active campaign schedule, checked in that order.
     */
    private boolean canShowCampaignIcon() {
        if (mInputAttributes == null) return false;
        if (mInputAttributes.mIsPasswordField || mInputAttributes.mIsPasswordField2 || mInputAttributes.mIsIncognito)
            return false;
        return CampaignSchedule.isActive();
    }

    /**
     * Landscape returns false before any other check. In portrait, every condition in the chain
     * must hold, including non-null, non-secure input attributes.
     */
    private boolean canShowMusicIcon() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        return Utils.isXiaomiDevice() && KillSwitchPrefs.getInstance().isMiMusicBarEnabled() && Utils.isAppVersionSupported(mContext) && MiMusicPrefs.getInstance().isMiMusicIconOnTopbar() && mInputAttributes != null && !mInputAttributes.isSecureField();
    }

    /**
     * Requires non-null, non-secure attributes, the contextual-nudge flag, and a stored last
     * top-bar icon equal to "append", compared case-insensitively.
     */
    private boolean canShowServerConfigIcon() {
        return mInputAttributes != null && !mInputAttributes.isSecureField() && AiUiPrefs.getInstance().isContextualNudgeEnabled() && AiUiPrefs.getInstance().getLastTopBarIcon().equalsIgnoreCase("append");
    }

    /**
     * Sets only visibility. The icon's drawable comes from updateServerConfigOrShoppingIcon.
     */
    private void checkServerConfigIcon() {
        if (mServerConfigIcon != null) {
            mServerConfigIcon.setVisibility(canShowServerConfigIcon() ? VISIBLE : GONE);
        }
    }

    /**
     * Refreshes icons only when the app, the language or the attributes object differs from the
     * cached one. Example: the same app and language with the very same InputAttributes instance
     * do nothing, while a new instance with identical contents still triggers a refresh.
     */
    public void update(String containerApp, String languageCode, InputAttributes inputAttributes, final boolean isDark) {
        boolean isSameApp = false;
        // A null on either side leaves isSameApp false, which forces a refresh.
        if (mContainerApp != null && containerApp != null)
            isSameApp = mContainerApp.equalsIgnoreCase(containerApp);

        boolean isSameLanguage = false;
        if (mCurrentLanguageCode != null && languageCode != null)
            isSameLanguage = mCurrentLanguageCode.equalsIgnoreCase(languageCode);

        boolean isSameInputAttributes = false;
        // Compares references, not contents. Because the cached field starts null, the first call
        // always refreshes.
        if (mInputAttributes != null && inputAttributes != null)
            isSameInputAttributes = mInputAttributes == inputAttributes;

        // isDark is not compared, so a change in the dark flag alone leaves the cached mIsDark and
        // the icons as they were.
        if (!isSameApp || !isSameLanguage || !isSameInputAttributes) {
            mContainerApp = containerApp;
            mCurrentLanguageCode = languageCode;
            mInputAttributes = inputAttributes;
            mIsDark = isDark;
            updateIconsVisibility(containerApp, languageCode, inputAttributes, isDark);
        }
    }

    /**
     * Order matters: each TopIconView first applies its own update(), then this method overrides
     * visibility for search, music and server config. Campaign, theme drawables and the language
     * switcher follow inside a try block.
     */
    private void updateIconsVisibility(String containerApp, String languageCode, InputAttributes inputAttributes, final boolean isDark) {
        mSettingsIcon.update(containerApp, languageCode, inputAttributes, isDark);
        mVoiceIcon.update(containerApp, languageCode, inputAttributes, isDark);
        mSearchIcon.update(containerApp, languageCode, inputAttributes, isDark);

        // Reads the mInputAttributes field rather than the parameter. When called from update(),
        // the two hold the same object because update() assigns the field first.
        if (AppUtils.isNonSensitiveTextField(mInputAttributes, mContext)) {
            mSearchIcon.setVisibility(VISIBLE);
        } else {
            mSearchIcon.setVisibility(GONE);
        }

        mFontIcon.update(containerApp, languageCode, inputAttributes, isDark);
        mUpdateIcon.update(containerApp, languageCode, inputAttributes, isDark);
        mClipboardIcon.update(containerApp, languageCode, inputAttributes, isDark);
        mPaymentIcon.update(containerApp, languageCode, inputAttributes, isDark);
        mMiMusicIcon.update(containerApp, languageCode, inputAttributes, isDark);
        mSOTDIcon.update(containerApp, languageCode, inputAttributes, isDark);
        // Exactly one of the server-config or shopping-cart icons receives update(), depending on
        // canShowServerConfigIcon.
        updateServerConfigOrShoppingIcon(containerApp, languageCode, inputAttributes, isDark);
        if (canShowMusicIcon()) {
            mMiMusicIcon.setVisibility(VISIBLE);
        } else {
            mMiMusicIcon.setVisibility(GONE);
        }
        // Always show main icons layout and hide clipboard layout
        mIconsView.setVisibility(VISIBLE);
        mClipboardView.setVisibility(GONE);
        checkServerConfigIcon();
        // Color.parseColor throws IllegalArgumentException on an unrecognised colour string. Any
        // exception here is printed, and every step after the failing one is skipped for this
        // refresh.
        try {
            if (!canShowCampaignIcon()) {
                mCampaignIcon.setVisibility(GONE);
            } else {
                // The value returned by getCampaignId is used directly as the image URL. An empty
                // value hides the icon.
                String campaignIconUrl = CampaignSchedule.getCampaignId();
                if (StringUtils2.isEmpty(campaignIconUrl)) {
                    mCampaignIcon.setVisibility(GONE);
                } else {
                    mCampaignIcon.setVisibility(VISIBLE);
                    // The icon is made visible even when canShowUi is false. In that case no image
                    // is loaded on this pass.
                    if (Utils.canShowUi(mContext))
                        Glide.with(mContext).load(Uri.parse(campaignIconUrl)).into(mCampaignIcon);
                    // A stored show-point value of exactly 2 gives the icon a red-dot background.
                    // Any other value clears the background.
                    if (CampaignPrefs.getInstance().getShowPoint() == 2)
                        mCampaignIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_red_dot));
                    else mCampaignIcon.setBackground(null);
                }
            }
            Theme theme = ThemeIconManager.getInstance().getTheme();
            Drawable settingsDrawable = null, searchDrawable = null;
            Drawable voiceDrawable = null, clipBoardDrawable = null;
            Drawable updateDrawable = null, miMusicDrawable = null;
            //Setting Theme
            if (StringUtils2.isNotEmpty(theme.getSettingsIconUri())) {
                settingsDrawable = DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getSettingsIconUri()));
            } else if (StringUtils2.isNotEmpty(theme.getSettingsIconColor())) {
                Drawable f = AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_settings_dark);
                settingsDrawable = DrawableCompat.wrap(f);
                DrawableCompat.setTint(settingsDrawable, Color.parseColor(theme.getSettingsIconColor()));
            }
            if (StringUtils2.isNotEmpty(theme.getVoiceInputIconUri())) {
                voiceDrawable = DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getVoiceInputIconUri()));
            } else if (StringUtils2.isNotEmpty(theme.getVoiceInputIconColor())) {
                Drawable f = AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_voice_dark);
                voiceDrawable = DrawableCompat.wrap(f);
                DrawableCompat.setTint(voiceDrawable, Color.parseColor(theme.getVoiceInputIconColor()));
            }
            if (StringUtils2.isNotEmpty(theme.getClipboardIconImageUri())) {
                clipBoardDrawable = DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getClipboardIconImageUri()));
            } else if (StringUtils2.isNotEmpty(theme.getClipboardIconColor())) {
                Drawable f = AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_clipboard_dark);
                clipBoardDrawable = DrawableCompat.wrap(f);
                DrawableCompat.setTint(clipBoardDrawable, Color.parseColor(theme.getClipboardIconColor()));
            }
            if (StringUtils2.isNotEmpty(theme.getMiMusicIconUri())) {
                miMusicDrawable = DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getMiMusicIconUri()));
            } else if (StringUtils2.isNotEmpty(theme.getMiMusicIconColor())) {
                Drawable f = AppCompatResources.getDrawable(mContext, R.drawable.ic_mi_music_icon_dark);
                miMusicDrawable = DrawableCompat.wrap(f);
                DrawableCompat.setTint(miMusicDrawable, Color.parseColor(theme.getMiMusicIconColor()));
            }
            if (StringUtils2.isNotEmpty(theme.getSearchIconUri())) {
                searchDrawable = DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getSearchIconUri()));
            } else if (StringUtils2.isNotEmpty(theme.getSearchIconColor())) {
                Drawable f = AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_search_dark);
                searchDrawable = DrawableCompat.wrap(f);
                DrawableCompat.setTint(searchDrawable, Color.parseColor(theme.getSearchIconColor()));
            }
            // The update icon always ends up with a drawable. Without a theme URI, it uses the
            // plain resource on most devices, and on devices that pass the device-type check it
            // picks the light variant in dark mode and the dark variant otherwise.
            if (StringUtils2.isNotEmpty(theme.getUpdateIconUri())) {
                updateDrawable = DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getUpdateIconUri()));
            } else {
                Drawable drawable2;
                if (!Utils.isXiaomiDevice()) {
                    drawable2 = AppCompatResources.getDrawable(mContext, R.drawable.icon_update);
                } else {
                    if (Utils.isDarkMode(mContext)) {
                        drawable2 = AppCompatResources.getDrawable(mContext, R.drawable.icon_update_light);
                    } else {
                        drawable2 = AppCompatResources.getDrawable(mContext, R.drawable.icon_update_dark);
                    }
                }
                updateDrawable = DrawableCompat.wrap(drawable2);
                if (StringUtils2.isNotEmpty(theme.getUpdateIconUri())) {
                    DrawableCompat.setTint(updateDrawable, Color.parseColor(theme.getUpdateIconUri()));
                }
            }
            //Setting icons to this wrapped drawable
            if (settingsDrawable != null) mSettingsIcon.setImageDrawable(settingsDrawable);
            if (clipBoardDrawable != null) mClipboardIcon.setImageDrawable(clipBoardDrawable);
            if (voiceDrawable != null) mVoiceIcon.setImageDrawable(voiceDrawable);
            // The font icon is drawn from the FontPrefs dark or light icon, chosen by the isDark
            // argument rather than the cached field.
            if (isDark) {
                mFontIcon.renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getDarkIcon(), true);
            } else {
                mFontIcon.renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getLightIcon(), false);
            }
            if (miMusicDrawable != null) mMiMusicIcon.setImageDrawable(miMusicDrawable);
            if (searchDrawable != null) mSearchIcon.setImageDrawable(searchDrawable);
            if (updateDrawable != null) mUpdateIcon.setImageDrawable(updateDrawable);
            // Color.parseColor on the action colour can throw. That exception lands in the catch
            // and skips the language-switcher step below.
            if (mFontIconIndicator != null)
                mFontIconIndicator.setCardBackgroundColor(Color.parseColor(theme.getActionColor()));

            //Visibility handling for language switcher
            if (LanguagePrefs.getInstance().getLanguageSwitcherPosition().equalsIgnoreCase(AppConstants.topBarIconName)
                    && !Settings.getInstance().getCurrent().mInputAttributes.isSecureField()
                    && !Settings.getInstance().getCurrent().mInputAttributes.mIsPhone) {

                // With a single active layout, or with labels disabled, the globe icon is shown.
                // The "label shown" preference is saved as false so other code can read which form
                // is on screen.
                if (ActiveLayouts.getInstance().getLayouts().size() == 1 || LanguagePrefs.getInstance().isLanguageLabelDisabled()) {
                    LanguagePrefs.getInstance().setLanguageLabelShown(false);
                    LanguagePrefs.getInstance().apply();
                    mLanguageSwitcherIcon.setVisibility(VISIBLE);
                    mLanguageSwitcherContainer.setVisibility(GONE);
                    Drawable dr = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_language_globe_top_bar_icon_dark));
                    DrawableCompat.setTint(dr, Color.parseColor(theme.getKeyTextColor()));
                    if (dr != null) mLanguageSwitcherIcon.setImageDrawable(dr);

                } else {
                    // With two or more layouts and labels enabled, the labelled container shows
                    // the next layout's identifier, or "A" when that identifier is empty.
                    LanguagePrefs.getInstance().setLanguageLabelShown(true);
                    LanguagePrefs.getInstance().apply();
                    mLanguageSwitcherIcon.setVisibility(GONE);
                    mLanguageSwitcherContainer.setVisibility(VISIBLE);
                    if (StringUtils2.isNotEmpty(ActiveLayouts.getInstance().getNextLayout().getLanguageIdentifier())) {
                        mLanguageSwitcherLabel.setText(ActiveLayouts.getInstance().getNextLayout().getLanguageIdentifier());
                    } else {
                        mLanguageSwitcherLabel.setText("A");
                    }

                    // A new LayoutParams object is built on every refresh, replacing whatever
                    // params the label had from the layout file.
                    MarginLayoutParams marginLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Next-layout codes "ta", "ml_IN" and "bn_IN" get a -5 top and 20 bottom
                    // margin with 20sp text. Every other code gets zero margins and 22sp text.
                    if (ActiveLayouts.getInstance().getNextLayout().getLanguageCode().equalsIgnoreCase("ta")
                            || ActiveLayouts.getInstance().getNextLayout().getLanguageCode().equalsIgnoreCase("ml_IN")
                            || ActiveLayouts.getInstance().getNextLayout().getLanguageCode().equalsIgnoreCase("bn_IN")) {
                        marginLayoutParams.setMargins(0, -5, 0, 20);
                        mLanguageSwitcherLabel.setLayoutParams(marginLayoutParams);
                        mLanguageSwitcherLabel.setTextSize(20);
                    } else {
                        marginLayoutParams.setMargins(0, 0, 0, 0);
                        mLanguageSwitcherLabel.setLayoutParams(marginLayoutParams);
                        mLanguageSwitcherLabel.setTextSize(22);
                    }
                    mLanguageSwitcherLabel.setTextColor(Color.parseColor(theme.getKeyTextColor()));
                    // The label is drawn at 70% opacity over the theme's key text colour.
                    mLanguageSwitcherLabel.setAlpha((float) 0.7);
                    Drawable dropDown = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_language_switcher_dropdown_dark));
                    DrawableCompat.setTint(dropDown, Color.parseColor(theme.getKeyTextColor()));
                    if (dropDown != null) mSwitcherDropDown.setImageDrawable(dropDown);
                }
            } else {
                // Outside the allowed positions or fields, both switcher forms are hidden.
                if (mLanguageSwitcherIcon != null) {
                    mLanguageSwitcherIcon.setVisibility(GONE);
                }
                if (mLanguageSwitcherContainer != null) {
                    mLanguageSwitcherContainer.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the server-config icon when it can be shown and exists, and returns right after.
     * Otherwise the shopping cart is updated. Visibility is left to checkServerConfigIcon and to
     * the icons' own update().
     */
    public void updateServerConfigOrShoppingIcon(String containerApp, String languageCode, InputAttributes inputAttributes, final boolean isDark) {
        if (canShowServerConfigIcon()) {
            if (mServerConfigIcon != null) {
                mServerConfigIcon.update(containerApp, languageCode, inputAttributes, isDark);
                return;
            }
        }
        if (mOnlineShoppingCart != null)
            mOnlineShoppingCart.update(containerApp, languageCode, inputAttributes, isDark);
    }

    @Override
    public void onClick(View v) {
        // When the host app is this app's own package and the current activity is the theme
        // screen, a ready app shows a toast and ignores the tap, for every icon.
        String currentActivityName = AppUtils.getBobbleAppId(getContext());
        if (StringUtils2.isNotEmpty(currentActivityName) && mContainerApp != null && mContainerApp.equalsIgnoreCase(AppConstants.packageName) && currentActivityName.equalsIgnoreCase("com.lorlemex.keyboard.themes.view.ThemeActivity")) {
            if (BobbleApp.getInstance().isReady()) {
                Utils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.apply_theme_before_using_this_feature));
                return;
            }
        }
        // Most cases start with a Utils.isClickAllowed gate. A gated or early return also skips
        // the repaint and onIconClickHandled at the end.
        switch (v.getId()) {
            case R.id.settings_key:
                if (!Utils.isClickAllowed()) return;
                onLeftMenuTap(v, TopBarIcon.SETTINGS);
                break;
            case R.id.voice_key:
                if (!Utils.isClickAllowed()) return;
                // The permission prompt is used only when audio permission is missing and the
                // voice key setting is off. In every other case the tap goes to the listener.
                if (!checkRecordAudioPermission() && !Settings.getInstance().getCurrent().mShowsVoiceInputKey) {
                    AiUiPrefs.getInstance().setShowMicView(true);
                    AiUiPrefs.getInstance().apply();
                    mLeftStripViewListener.openPromptForRecordAudioPermission();
                    return;
                } else {
                    onLeftMenuTap(v, TopBarIcon.VOICE);
                    // Reads the selection state after the listener handled the tap: selected
                    // starts voice input, unselected releases the voice manager.
                    if (v.isSelected())
                        toggleVoice();
                    else
                        VoiceInputManager.Companion.getInstance().release();
                    // In tap-input mode the icon is deselected right away, even though voice was
                    // started.
                    if (v.isSelected() && VoiceInputManager.Companion.getInstance().isTapInput()) {
                        v.setSelected(false);
                    }
                }
                break;
            // A tap on the preview pastes its text through onClipboardTap. A tap on the clipboard
            // icon toggles the clipboard panel instead.
            case R.id.clipboard_view:
                if (!Utils.isClickAllowed()) return;
                onClipboardTap();
                break;
            case R.id.clipboard_key:
                if (!Utils.isClickAllowed()) return;
                toggleClipboard(true);
                break;
            case R.id.search_key:
                if (!Utils.isClickAllowed()) return;
                onLeftMenuTap(v, TopBarIcon.SEARCH);
                break;
            case R.id.font_key:
                if (!Utils.isClickAllowed()) return;
                onLeftMenuTap(v, TopBarIcon.FONT);
                break;
            case R.id.update_key:
                if (!Utils.isClickAllowed()) return;
                openUpdateScreen();
                break;
            case R.id.payment_key:
                if (!Utils.isClickAllowed()) return;
                onLeftMenuTap(v, TopBarIcon.PAYMENT);
                break;
            case R.id.campaign_key:
                if (!Utils.isClickAllowed()) return;
                onLeftMenuTap(v, TopBarIcon.CAMPAIGN);
                break;
            case R.id.mi_music_key:
                if (!Utils.isClickAllowed()) return;
                onLeftMenuTap(v, TopBarIcon.MI_MUSIC);
                break;
            case R.id.sotd_icon:
                if (!Utils.isClickAllowed()) return;
                // Opens the stories screen from the keyboard. The source depends on whether the
                // preference allows opening in the story-of-the-day view. The viewed flag is then
                // stored and the click logged.
                BobbleStoryUiSDK.INSTANCE.getStoryUiController().newBuilder(mContext)
                        .setScreenName("kb_sotd_icon")
                        .setKeyboardView(true)
                        .setSource(AiUiPrefs.getInstance().isCanOpenInSotdView() ? StoryUIController.Source.ICON : StoryUIController.Source.VERTICAL_STORIES)
                        .startActivity();
                AiUiPrefs.getInstance().setKbSotdViewed(true);
                SettingsEventLogger.logUserStatsStoryIconClicked(BobbleKeyboardService.currentPackageName, BobbleKeyboardService.currentScreenName, "kb_home");
                break;
            // Both the shopping and the server-config taps save a click flag and then ask the
            // keyboard switcher to move its task to the front.
            case R.id.online_shopping_cart:
                if (!Utils.isClickAllowed()) return;
                AiUiPrefs.getInstance().setClickedServerConfigIcon(Boolean.TRUE);
                AiUiPrefs.getInstance().apply();
                KeyboardSwitcher.getInstance().moveTaskToFront();
                break;
            case R.id.server_config_icon:
                if (!Utils.isClickAllowed()) return;
                AiUiPrefs.getInstance().setClickedTopBarShoppingIcon(Boolean.TRUE);
                AiUiPrefs.getInstance().apply();
                KeyboardSwitcher.getInstance().moveTaskToFront();
                break;
            case R.id.language_switch_key:
                if (!Utils.isClickAllowed()) return;
                onLeftMenuTap(v, TopBarIcon.LANGUAGE_SWITCHER);
                break;
            case R.id.language_switch_key_container:
                if (!Utils.isClickAllowed()) return;
                // Before forwarding, the label is set to the next layout's character identifier.
                // The refresh path uses the language identifier instead.
                mLanguageSwitcherLabel.setText(ActiveLayouts.getInstance().getNextLayout().getCharacterIdentifier());
                onLeftMenuTap(v, TopBarIcon.LANGUAGE_SWITCHER_LABEL);
                break;

        }
        // Runs after every handled tap, so selected icons get their highlighted drawables and the
        // others go back to normal.
        setIconSelectedColor();
        Utils.onIconClickHandled();
    }

    /**
     * Returns the voice icon only when it is not selected and the voice manager is not in
     * tap-input mode, and null in every other case.
     */
    public TopIconView getVoiceIcon() {
        if (mVoiceIcon != null && !mVoiceIcon.isSelected() && !VoiceInputManager.Companion.getInstance().isTapInput())
            return mVoiceIcon;
        return null;
    }

    /**
     * Reports the current visibility, which updateIconsVisibility last set.
     */
    public boolean isCampaignIconVisible() {
        return mCampaignIcon != null && mCampaignIcon.getVisibility() == VISIBLE;
    }

    private void onLeftMenuTap(View view, TopBarIcon topBarIcon) {
        if (mLeftStripViewListener != null)
            mLeftStripViewListener.onLeftMenuTap(view, topBarIcon);
    }

    /**
     * Public, so callers outside this view can pass false to mark taps that did not come from the
     * strip.
     */
    public void toggleClipboard(boolean fromLeftStripView) {
        if (mLeftStripViewListener != null) {
            mLeftStripViewListener.onClipboardIconTap(mClipboardIcon, fromLeftStripView);
        }
    }

    public void toggleVoice() {
        if (mLeftStripViewListener != null) {
            mLeftStripViewListener.onVoiceIconTap();
        }
    }

    /**
     * Does nothing without a listener or with empty clipboard text. Otherwise it redraws every
     * icon from the cached state, restores the icon row, marks the clipboard as shown and not new,
     * and only then hands the text to the listener.
     */
    private void onClipboardTap() {
        if (mLeftStripViewListener != null) {
            String mTapText = BobbleKeyboardService.clipboardState.text;
            if (StringUtils2.isEmpty(mTapText)) return;
            mSettingsIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            mVoiceIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            mFontIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            mUpdateIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            // Unlike updateIconsVisibility, this path also calls update() on the language switcher
            // icon.
            mLanguageSwitcherIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            mClipboardIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            mPaymentIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            mSearchIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            mMiMusicIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            mSOTDIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);

            updateServerConfigOrShoppingIcon(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            if (AppUtils.isNonSensitiveTextField(mInputAttributes, mContext)) {
                mSearchIcon.setVisibility(VISIBLE);
            } else {
                mSearchIcon.setVisibility(GONE);
            }
            if (canShowMusicIcon()) {
                mMiMusicIcon.setVisibility(VISIBLE);
            } else {
                mMiMusicIcon.setVisibility(GONE);
            }
            checkServerConfigIcon();
            BobbleKeyboardService.clipboardState.isShown = true;
            BobbleKeyboardService.clipboardState.isNew = false;
            mIconsView.setVisibility(VISIBLE);
            mClipboardView.setVisibility(GONE);
            mLeftStripViewListener.onClipboardTextTap(mTapText);
        }
    }

    /**
     * Returns true for any view, so the long press is always consumed, even when no listener is
     * set.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.language_switch_key_container:
                if (mLeftStripViewListener != null)
                    mLeftStripViewListener.onLeftMenuTapLongPress(v, TopBarIcon.LANGUAGE_SWITCHER_LABEL);
                break;
            case R.id.language_switch_key:
                if (mLeftStripViewListener != null)
                    mLeftStripViewListener.onLeftMenuTapLongPress(v, TopBarIcon.LANGUAGE_SWITCHER);
                break;
        }
        return true;
    }

    /**
     * Set this before taps arrive. The voice-permission branch of onClick calls the listener
     * without a null check.
     */
    public void setActionListener(TopBarListener leftStripViewListener) {
        mLeftStripViewListener = leftStripViewListener;
    }

    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        mKeyboardActionListener = keyboardActionListener;
    }

    /**
     * Showing needs all three clipboard views, a known foreground package, and approval from
     * ClipboardAdPolicy. If any is missing, the icon row stays as it is.
     */
    public void setClipboardViewVisibility(boolean isVisible) {
        if (isVisible) {
            if (mClipboardView == null || mClipboardTextView == null || mClipboardIconView == null)
                return;

            // Any orientation other than portrait, including an undefined one, counts as not
            // portrait for the policy check.
            boolean isLauchPotrait = true;
            Resources resources = getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null && configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
                    isLauchPotrait = false;
            }

            if (BobbleKeyboardService.currentPackageName != null && ClipboardAdPolicy.INSTANCE.canShowClipboardAd(mContext, BobbleKeyboardService.currentPackageName, isLauchPotrait)) {

                mIconsView.setVisibility(GONE);
                mClipboardView.setVisibility(VISIBLE);
                BobbleKeyboardService.clipboardState.isShown = true;
                mClipboardTextView.setText(BobbleKeyboardService.clipboardState.text);
                // The preview icon follows the cached dark flag from the last refresh.
                mClipboardIconView.setImageResource(mIsDark ? R.drawable.ic_clipboard_icon_dark : R.drawable.ic_clipboard_icon_light);
                // The "copied text shown" event is logged at most once per clipboard id, because
                // the id is marked and saved right after logging.
                if (!ClipboardPrefs.getInstance().isClipboardEventFired(BobbleKeyboardService.clipboardState.id)) {
                    ClipQuickReplyLogger.logCopiedTextShown();
                    ClipboardPrefs.getInstance().markClipboardEventFired(BobbleKeyboardService.clipboardState.id);
                    ClipboardPrefs.getInstance().apply();
                }
            }
        } else {
            //When dismissed, show the icons and hide the clipboard view

            mIconsView.setVisibility(VISIBLE);
            mClipboardView.setVisibility(GONE);
        }
    }

    /**
     * Called by the font icon through LeftStripViewInterface. The null check covers the case where
     * init found no inflater.
     */
    @Override
    public void updateFontKeyContainer(boolean isVisible) {
        if (mFontKeyLinearLayout != null) {
            mFontKeyLinearLayout.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Selected icons get a highlighted drawable; unselected ones are redrawn through their own
     * update(). The selected colour is parsed first and nothing here catches exceptions, so an
     * invalid colour string throws before any icon changes.
     */
    public void setIconSelectedColor() {
        final Theme theme = ThemeIconManager.getInstance().getTheme();
        final String selectedIconColor = theme.getSelectedIconColor();
        final int iconSelectedThemeColor = Color.parseColor(selectedIconColor);
        if (mSettingsIcon.isSelected()) {
            // For each selected icon the image URI is loaded twice: once to check it is not null,
            // and once to use it.
            if (StringUtils2.isNotEmpty(theme.getSettingsSelectedIconImageUri()) && ViewUtils.loadBitmapDrawable(theme.getSettingsSelectedIconImageUri()) != null) {
                mSettingsIcon.setImageDrawable(DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getSettingsSelectedIconImageUri())));
            } else if (StringUtils2.isNotEmpty(theme.getSettingsSelectedIconColor())) {
                final Drawable settingsDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_settings_dark));
                DrawableCompat.setTint(settingsDrawable, Color.parseColor(theme.getSettingsSelectedIconColor()));
                mSettingsIcon.setImageDrawable(settingsDrawable);
            } else {
                final Drawable settingsDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_settings_dark));
                DrawableCompat.setTint(settingsDrawable, iconSelectedThemeColor);
                mSettingsIcon.setImageDrawable(settingsDrawable);
            }
        } else {
            mSettingsIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        }
        if (mVoiceIcon.isSelected()) {
            // The selected voice icon reuses the normal voice image URI. Without one, it falls
            // back to the selected theme colour, with no separate selected-colour step.
            if (StringUtils2.isNotEmpty(theme.getVoiceInputIconUri()) && ViewUtils.loadBitmapDrawable(theme.getVoiceInputIconUri()) != null) {
                mVoiceIcon.setImageDrawable(DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getVoiceInputIconUri())));
            } else {
                final Drawable voiceDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_voice_dark));
                DrawableCompat.setTint(voiceDrawable, iconSelectedThemeColor);
                mVoiceIcon.setImageDrawable(voiceDrawable);
            }
        } else {
            mVoiceIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        }

        if (mClipboardIcon.isSelected()) {
            if (StringUtils2.isNotEmpty(theme.getClipboardSelectedIconImageUri()) && ViewUtils.loadBitmapDrawable(theme.getClipboardSelectedIconImageUri()) != null) {
                mClipboardIcon.setImageDrawable(DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getClipboardSelectedIconImageUri())));
            } else if (StringUtils2.isNotEmpty(theme.getClipboardSelectedIconColor())) {
                final Drawable clipboardDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_clipboard_dark));
                DrawableCompat.setTint(clipboardDrawable, Color.parseColor(theme.getClipboardSelectedIconColor()));
                mClipboardIcon.setImageDrawable(clipboardDrawable);
            } else {
                final Drawable clipboardDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_clipboard_dark));
                DrawableCompat.setTint(clipboardDrawable, iconSelectedThemeColor);
                mClipboardIcon.setImageDrawable(clipboardDrawable);
            }
        } else {
            mClipboardIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        }

        if (mIsDark) {
            mFontIcon.renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getDarkIcon(), true);
        } else {
            mFontIcon.renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getLightIcon(), false);
        }

        // When search is not selected, visibility is recomputed after update(), because the icon's
        // own update may have shown it in a sensitive field.
        if (mSearchIcon.isSelected()) {
            if (StringUtils2.isNotEmpty(theme.getSearchIconUri()) && ViewUtils.loadBitmapDrawable(theme.getSearchIconUri()) != null) {
                mSearchIcon.setImageDrawable(DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getSearchIconUri())));
            } else {
                final Drawable searchDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_search_dark));
                DrawableCompat.setTint(searchDrawable, iconSelectedThemeColor);
                mSearchIcon.setImageDrawable(searchDrawable);
            }
        } else {
            mSearchIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            if (AppUtils.isNonSensitiveTextField(mInputAttributes, mContext)) {
                mSearchIcon.setVisibility(VISIBLE);
            } else {
                mSearchIcon.setVisibility(GONE);
            }
        }
        checkServerConfigIcon();
        // Unless a theme globe image URI is set and loads, every branch ends by setting the fixed
        // ic_blue_language_globe_top_bar_ resource on the icon.
        if (mLanguageSwitcherIcon.isSelected()) {
            if (StringUtils2.isNotEmpty(theme.getLanguagesGlobeIconImageUri()) && ViewUtils.loadBitmapDrawable(theme.getLanguagesGlobeIconImageUri()) != null) {
                mLanguageSwitcherIcon.setImageDrawable(DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getLanguagesGlobeIconImageUri())));
            } else if (StringUtils2.isNotEmpty(theme.getFontSelectedIconColor())) {
                final Drawable r = AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_language_switcher_light);
                DrawableCompat.setTint(DrawableCompat.wrap(r), Color.parseColor(theme.getFontSelectedIconColor()));
                mLanguageSwitcherIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_blue_language_globe_top_bar_));
            } else {
                final Drawable r = AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_language_switcher_light);
                DrawableCompat.setTint(DrawableCompat.wrap(r), iconSelectedThemeColor);
                mLanguageSwitcherIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_blue_language_globe_top_bar_));
            }
        } else {
            final Drawable r = AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_language_switcher_light);
            DrawableCompat.setTint(DrawableCompat.wrap(r), Color.parseColor(theme.getKeyTextColor()));
            mLanguageSwitcherIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_blue_language_globe_top_bar_));
        }

        // When the music icon is selected but the theme gives neither a selected URI nor a
        // selected colour, its current drawable is kept.
        if (mMiMusicIcon.isSelected()) {
            if (StringUtils2.isNotEmpty(theme.getMiMusicSelectedIconUri()) && ViewUtils.loadBitmapDrawable(theme.getMiMusicSelectedIconUri()) != null) {
                mMiMusicIcon.setImageDrawable(DrawableCompat.wrap(ViewUtils.loadBitmapDrawable(theme.getMiMusicSelectedIconUri())));
            } else if (StringUtils2.isNotEmpty(theme.getMiMusicSelectedIconColor())) {
                final Drawable miMusicDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_mi_music_icon_dark));
                DrawableCompat.setTint(miMusicDrawable, Color.parseColor(theme.getMiMusicSelectedIconColor()));
                mMiMusicIcon.setImageDrawable(miMusicDrawable);
            }
        } else {
            mMiMusicIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            if (canShowMusicIcon()) {
                mMiMusicIcon.setVisibility(VISIBLE);
            } else {
                mMiMusicIcon.setVisibility(GONE);
            }
        }
        // Ends by refreshing whichever of the server-config or shopping icons is active, using the
        // cached state.
        updateServerConfigOrShoppingIcon(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
    }
}
