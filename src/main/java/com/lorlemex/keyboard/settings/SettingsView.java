/*
 * Builds the keyboard's pop-up settings menu, a set of tiles for themes, stickers, settings,
 * languages, fonts, music, clipboard or shopping, share location and the user profile, and reports
 * taps to a SettingsListener as a SettingsSection. All inflation and styling happen once in init:
 * each tile icon comes from an image URI in the current Theme when one loads, otherwise from a
 * bundled light or dark drawable picked by the theme. update must be called afterwards with the
 * editor's attributes, because it decides which optional tiles are shown. A background query sets
 * the premium badge; its subscription sits in a CompositeDisposable that onDetachedFromWindow
 * disposes while also clearing Glide's memory cache and telling the listener the menu closed.
 */
package com.lorlemex.keyboard.settings;

import analytics.SettingsEventLogger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import acid.TextHolder;
import app.dictionary.DictionaryRepository;
import app.prompts.ContextualPromptSelector;
import app.util3.FileUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Callable;

import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.PromptPrefs;

public class SettingsView extends LinearLayout implements View.OnClickListener {
    /**
     * Set by update from its scope argument, together with the language tag and input attributes
     * below.
     */
    private String mContainerApp;
    private String mCurrentLanguageCode;
    private Context mContext;
    /**
     * Stays null until update runs; canIncludeMusicIcon and canIncludeClipboardIcon both treat
     * null as a reason to hide their tile.
     */
    private InputAttributes mInputAttributes;
    /**
     * Refers to the same view as the local iconClipboard in init, since both come from
     * R.id.iconClipboard; the campaign and shopping render methods draw into it through this
     * field.
     */
    private ImageView mClipboardIcon;
    private View mClipboardView;
    private View mFontView;
    private View mMusicView;
    private View shareLocationView;
    private SettingsListener mSettingsViewListener;
    /**
     * Holds the premium-count subscription from initiatePremiumIconVisibility. Once
     * onDetachedFromWindow disposes it, RxJava disposes any Disposable added later straight away.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * The dictionary count that counts as a purchase: a count equal to this shows the premium
     * badge even for non-premium users.
     */
    private int successFullyPurchased = 1;
    private AppCompatImageView mRedDotIcon;
    private AppCompatImageView mShareLocationIcon;
    /**
     * Both are assigned only in init's shopping branch and stay 0 otherwise. mDarkResourceId holds
     * the "_light" shopping drawable used on dark themes, the same pairing the other tiles use,
     * where dark themes take "_light" art.
     */
    private int mDarkResourceId, mLightResourceId;
    private TextView mFontsButton;
    /**
     * Every constructor hands off to init, so the layout is inflated and styled at construction
     * however the view is created.
     */
    public SettingsView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * The listener receives section taps, clipboard toggles and onClose; until it is set, those
     * calls do nothing.
     */
    public void setSettingsViewListener(SettingsListener settingsViewListener) {
        mSettingsViewListener = settingsViewListener;
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the layout into this view, wires every tile to onClick, then styles text and icons
     * for the current theme and fills in the profile and clipboard or shopping slots. All of it
     * runs only when the inflater service is available.
     */
    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_settings_view, this);
            mContext = context;
            View themesView = findViewById(R.id.themesView);
            View stickersView = findViewById(R.id.stickersView);
            View settingsView = findViewById(R.id.settingView);
            View languagesView = findViewById(R.id.languagesView);
            shareLocationView = findViewById(R.id.shareLocationView);
            // A disabled share-location tile is only hidden; it still gets the click listener
            // below.
            if (!AppPrefs.getInstance().isEnableShareLocation()) {
                shareLocationView.setVisibility(GONE);
            }
            mFontView = findViewById(R.id.fontView);
            mMusicView = findViewById(R.id.musicView);
            mClipboardView = findViewById(R.id.clipboardView);
            mClipboardIcon = findViewById(R.id.iconClipboard);
            mRedDotIcon = findViewById(R.id.iconRedDot);
            AppCompatImageView iconTheme = findViewById(R.id.iconTheme);
            AppCompatImageView iconSticker = findViewById(R.id.iconSticker);
            AppCompatImageView iconSetting = findViewById(R.id.iconSetting);
            AppCompatImageView iconLanguage = findViewById(R.id.iconLanguage);
            AppCompatImageView iconFont = findViewById(R.id.iconFont);
            AppCompatImageView premiumIcon = findViewById(R.id.premiumIcon);
            AppCompatImageView iconMusic = findViewById(R.id.iconMusic);
            // The same view as mClipboardIcon, held locally so it can be passed to
            // setClipboardIconDrawable.
            AppCompatImageView iconClipboard = findViewById(R.id.iconClipboard);
            mShareLocationIcon = findViewById(R.id.iconLocation);
            TextView themesButton = findViewById(R.id.themesButton);
            TextView stickersButton = findViewById(R.id.stickersButton);
            TextView languagesButton = findViewById(R.id.languagesButton);
            mFontsButton = findViewById(R.id.fontButton);
            TextView settingsButton = findViewById(R.id.settingsButton);
            // The title, description and avatar of the profile block, which is filled differently
            // for logged-in and logged-out users further down.
            TextView textView = findViewById(R.id.loginTextView);
            TextView textViewDescription = findViewById(R.id.loginTextViewDescription);
            AppCompatImageView imageView = findViewById(R.id.loginImageView);
            AppCompatImageView moreButton = findViewById(R.id.moreButton);
            View dividerView = findViewById(R.id.dividerView);
            TextView musicButton = findViewById(R.id.musicButton);
            TextView clipboardButton = findViewById(R.id.clipboardButton);
            TextView shareLocationButton = findViewById(R.id.shareLocationButton);

            themesView.setOnClickListener(this);
            stickersView.setOnClickListener(this);
            settingsView.setOnClickListener(this);
            mFontView.setOnClickListener(this);
            languagesView.setOnClickListener(this);
            mMusicView.setOnClickListener(this);
            mClipboardView.setOnClickListener(this);
            shareLocationView.setOnClickListener(this);

            // The profile container opens USER_PROFILE or LOGIN in onClick, depending on
            // CloudSyncPrefs login state at tap time.
            findViewById(R.id.keyboard_profile_container).setOnClickListener(this);
            // Runs asynchronously; until onSuccess arrives the badge keeps the visibility the
            // layout gives it.
            initiatePremiumIconVisibility(premiumIcon);
            Theme theme = ThemeIconManager.getInstance().getTheme();


            // Decides the text colours and which bundled drawable each icon falls back to.
            boolean isDarkTheme = !theme.isLightTheme();


            // Each drawable stays null when the theme gives no URI or loading returns null, which
            // selects the bundled fallback in the theme branches below.
            Drawable themeDrawable = null, stickerDrawable = null, settingDrawable = null, fontDrawable = null,
                    languageDrawable = null, miMusicDrawable = null, clipboardDrawable = null, mLocationDrawable = null;

            if (StringUtils2.isNotEmpty(theme.getThemesIconUri())) {
                // Padding of 35 pixels per side is applied only on the themed-image path, so
                // bundled fallbacks keep the layout's padding. Here it is set as soon as the URI
                // is non-empty, even if loading then yields null.
                iconTheme.setPadding(35, 35, 35, 35);
                themeDrawable = ViewUtils.loadBitmapDrawable(theme.getThemesIconUri());
            }

            if (StringUtils2.isNotEmpty(theme.getStickersIconUri())) {
                iconSticker.setPadding(35, 35, 35, 35);
                stickerDrawable = ViewUtils.loadBitmapDrawable(theme.getStickersIconUri());
            }

            // Unlike the other tiles, the settings icon is loaded once as a test before padding is
            // applied, so its padding changes only when the image really loads; the image is then
            // loaded a second time for use.
            if (StringUtils2.isNotEmpty(theme.getMoreSettingsIconImageUri()) && (ViewUtils.loadBitmapDrawable(theme.getMoreSettingsIconImageUri()) != null)) {
                iconSetting.setPadding(35, 35, 35, 35);
                settingDrawable = ViewUtils.loadBitmapDrawable(theme.getMoreSettingsIconImageUri());

            }

            if (StringUtils2.isNotEmpty(theme.getFontsIconUri())) {
                iconFont.setPadding(35, 35, 35, 35);
                fontDrawable = ViewUtils.loadBitmapDrawable(theme.getFontsIconUri());
            }

            if (StringUtils2.isNotEmpty(theme.getLanguagesIconUri())) {
                iconLanguage.setPadding(35, 35, 35, 35);
                languageDrawable = ViewUtils.loadBitmapDrawable(theme.getLanguagesIconUri());
            }

            if (StringUtils2.isNotEmpty(theme.getMiMusicIconUri())) {
                iconMusic.setPadding(35, 35, 35, 35);
                miMusicDrawable = ViewUtils.loadBitmapDrawable(theme.getMiMusicIconUri());
            }
            if (StringUtils2.isNotEmpty(theme.getClipboardIconImageUri())) {
                iconClipboard.setPadding(35, 35, 35, 35);
                clipboardDrawable = ViewUtils.loadBitmapDrawable(theme.getClipboardIconImageUri());
            }
            if (StringUtils2.isNotEmpty(theme.getLocationIconUri())) {
                mShareLocationIcon.setPadding(35, 35, 35, 35);
                mLocationDrawable = ViewUtils.loadBitmapDrawable(theme.getLocationIconUri());
            }

            // Dark themes get translucent white labels (alpha B3, with 66 for the description) and
            // the "_light" fallback art. The else branch mirrors this with black text and "_dark"
            // art.
            if (isDarkTheme) {
                themesButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                stickersButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                languagesButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                mFontsButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                settingsButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                textView.setTextColor(Color.parseColor("#B3FFFFFF"));
                textViewDescription.setTextColor(Color.parseColor("#66FFFFFF"));


                musicButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                clipboardButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                shareLocationButton.setTextColor(Color.parseColor("#B3FFFFFF"));

                if (themeDrawable != null) {
                    iconTheme.setImageDrawable(themeDrawable);
                } else {
                    iconTheme.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_theme_icon_setting_menu_light));
                }

                if (stickerDrawable != null) {
                    iconSticker.setImageDrawable(stickerDrawable);
                } else {
                    iconSticker.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sticker_icon_setting_menu_light));
                }

                if (fontDrawable != null) {
                    iconFont.setImageDrawable(fontDrawable);
                } else {
                    iconFont.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.fonts_icon_light));
                }

                if (languageDrawable != null) {
                    iconLanguage.setImageDrawable(languageDrawable);
                } else {
                    iconLanguage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_language_icon_setting_menu_light));
                }

                if (settingDrawable != null) {
                    iconSetting.setImageDrawable(settingDrawable);
                } else {
                    iconSetting.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_setting_icon_setting_menu_light));
                }

                if (miMusicDrawable != null) {
                    iconMusic.setImageDrawable(miMusicDrawable);
                } else {
                    iconMusic.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mi_music_icon_setting_menu_light));
                }

                if (mLocationDrawable != null) {
                    mShareLocationIcon.setImageDrawable(mLocationDrawable);
                } else {
                    mShareLocationIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_location_icon_setting_menu_light));
                }
                // The clipboard icon uses the same themed-image-or-fallback rule through a helper.
                // The shopping block below may replace it.
                setClipboardIconDrawable(R.drawable.ic_clipboard_icon_setting_menu_light, clipboardDrawable, iconClipboard, mContext);
                moreButton.setImageResource(R.drawable.ic_list_icon_dark);
                dividerView.setBackgroundColor(Color.parseColor("#40FFFFFF"));
                // The red dot is set in both branches and stays visible until AiUiPrefs records it
                // as seen.
                mRedDotIcon.setVisibility(AiUiPrefs.getInstance().isRedDotSeen() ? GONE : VISIBLE);
            } else {
                mRedDotIcon.setVisibility(AiUiPrefs.getInstance().isRedDotSeen() ? GONE : VISIBLE);
                themesButton.setTextColor(Color.parseColor("#B3000000"));
                stickersButton.setTextColor(Color.parseColor("#B3000000"));
                languagesButton.setTextColor(Color.parseColor("#B3000000"));
                mFontsButton.setTextColor(Color.parseColor("#B3000000"));
                settingsButton.setTextColor(Color.parseColor("#B3000000"));
                // In light themes the profile title is opaque black, unlike the other labels,
                // which are translucent.
                textView.setTextColor(Color.parseColor("#FF000000"));
                textViewDescription.setTextColor(Color.parseColor("#99000000"));
                musicButton.setTextColor(Color.parseColor("#B3000000"));
                clipboardButton.setTextColor(Color.parseColor("#B3000000"));
                shareLocationButton.setTextColor(Color.parseColor("#B3000000"));


                if (themeDrawable != null) {
                    iconTheme.setImageDrawable(themeDrawable);
                } else {
                    iconTheme.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_theme_icon_setting_menu_dark));
                }

                if (stickerDrawable != null) {
                    iconSticker.setImageDrawable(stickerDrawable);
                } else {
                    iconSticker.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sticker_icon_setting_menu_dark));
                }

                if (fontDrawable != null) {
                    iconFont.setImageDrawable(fontDrawable);
                } else {
                    iconFont.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.fonts_icon_dark));
                }

                if (languageDrawable != null) {
                    iconLanguage.setImageDrawable(languageDrawable);
                } else {
                    iconLanguage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_language_icon_setting_menu_dark));
                }

                if (settingDrawable != null) {
                    iconSetting.setImageDrawable(settingDrawable);
                } else {
                    iconSetting.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_setting_icon_setting_menu_dark));
                }

                if (miMusicDrawable != null) {
                    iconMusic.setImageDrawable(miMusicDrawable);
                } else {
                    iconMusic.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mi_music_icon_setting_menu_dark));
                }

                if (mLocationDrawable != null) {
                    mShareLocationIcon.setImageDrawable(mLocationDrawable);
                } else {
                    mShareLocationIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_location_icon_setting_menu_dark));
                }

                setClipboardIconDrawable(R.drawable.ic_clipboard_icon_setting_menu_dark, clipboardDrawable, iconClipboard, mContext);
                moreButton.setImageResource(R.drawable.ic_list_icon_light);
                dividerView.setBackgroundColor(Color.parseColor("#40000000"));
            }
            // Logged in: the description reads "manage account", and the avatar comes from the
            // stored profile image path.
            if (CloudSyncPrefs.getInstance().isLoggedIn()) {
                String name = CloudSyncPrefs.getInstance().getUserName();
                String number = CloudSyncPrefs.getInstance().getPhoneNumber();
                textViewDescription.setText(mContext.getString(R.string.manage_account));
                textViewDescription.setVisibility(VISIBLE);

                textView.setVisibility(VISIBLE);
                String profileUri = CloudSyncPrefs.getInstance().getProfileImagePath();
                try {
                    if (!TextUtils.isEmpty(profileUri)) {
                        // A path starting with "http" (which also matches "https") is loaded as a
                        // remote URI. Any other non-empty value is treated as a local file path.
                        if (profileUri.startsWith("http")) {
                            // Glide loads only when Utils.canShowUi allows it. Otherwise the
                            // avatar keeps the image the layout gave it, because no placeholder is
                            // applied.
                            if (Utils.canShowUi(context)) {
                                Glide.with(context).load(Uri.parse(profileUri))
                                    .apply(RequestOptions.circleCropTransform()).placeholder(isDarkTheme ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light).into(imageView);
                            }
                        } else {
                            if (Utils.canShowUi(context)) {
                                Glide.with(context).load(Uri.fromFile(new File(profileUri)))
                                    .apply(RequestOptions.circleCropTransform()).placeholder(isDarkTheme ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light).into(imageView);
                            }
                        }
                    } else {
                        imageView.setImageResource(isDarkTheme ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The title prefers the user name, then the phone number. With both empty it shows
                // "manage account" and hides the description, which already holds that same text.
                if (StringUtils2.isNotEmpty(name)) {
                    textView.setText(name);
                } else if (StringUtils2.isNotEmpty(number)) {
                    textView.setText(number);
                } else {
                    textView.setText(mContext.getString(R.string.manage_account));
                    textViewDescription.setVisibility(GONE);
                }
            } else {
                // Logged out: a login prompt with the intro guide text and the bundled avatar for
                // the theme.
                textView.setVisibility(VISIBLE);
                textView.setText(mContext.getString(R.string.Login));
                textViewDescription.setVisibility(VISIBLE);
                textViewDescription.setText(mContext.getString(R.string.intro_user_guide));
                imageView.setImageResource(isDarkTheme ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light);
            }
            // When shopping is enabled, the clipboard slot shows the shopping entry instead
            try {
                // The shopping slot replaces the clipboard slot only when shopping is enabled and
                // the icon type is not "nudgeIcon", compared case-insensitively. onClick repeats
                // this exact test, so the two must stay in step.
                if (AiUiPrefs.getInstance().isShoppingEnabled() && !AiUiPrefs.getInstance().getShoppingIconType().equalsIgnoreCase("nudgeIcon")) {
                    clipboardButton.setText(mContext.getString(R.string.shopping_label));
                    // Both fallback ids are set before any render path runs, because every
                    // fallback in the render methods reads them.
                    mDarkResourceId = R.drawable.ic_online_shopping_icon_setting_menu_light;
                    mLightResourceId = R.drawable.ic_online_shopping_icon_setting_menu_dark;
                    Utils.logEvent("left_menu_tap");
                    // In an eligible session the campaign icon URL is used. A light theme prefers
                    // the light URL, but with no light URL it falls through to the dark URL and
                    // renders with isThemeDark true. If neither exists, the bundled shopping icon
                    // is shown.
                    if (new ContextualPromptSelector(TextHolder.getInstance().getText()).isSessionEligible()) {
                        if (!isDarkTheme && PromptPrefs.getInstance().getCampaignLightIconUrl() != null) {
                            renderWebViewCampaignTopBarIconRemotely(PromptPrefs.getInstance().getCampaignLightIconUrl(), false);
                        } else if (PromptPrefs.getInstance().getCampaignDarkIconUrl() != null) {
                            renderWebViewCampaignTopBarIconRemotely(PromptPrefs.getInstance().getCampaignDarkIconUrl(), true);
                        } else {
                            iconClipboard.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
                        }
                    } else {
                        // Outside an eligible session the shopping icon comes from locally stored
                        // light or dark paths.
                        renderStaticOnlineShoppingTopBarIcon(isDarkTheme);
                    }
                } else {
                    // Without shopping the slot keeps the clipboard label and the themed clipboard
                    // icon set earlier.
                    clipboardButton.setText(mContext.getString(R.string.clipboard));
                }
            } catch (Exception e) {
                // Any exception in the shopping block falls back to the shopping fallback id for
                // the current theme.
                iconClipboard.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts dictionary entries for the premium product key on an io thread and delivers the count
     * on the main thread, where it sets the badge visibility.
     */
    private void initiatePremiumIconVisibility(final AppCompatImageView imageView) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return DictionaryRepository.getInstance().countFor(AiUiPrefs.getInstance().getPremiumProductKey());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the Disposable lets onDetachedFromWindow cancel the query if the
                // view goes away first.
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.add(d);
                }
            }

            @Override
            public void onSuccess(Integer dictionariesCount) {
                // The badge shows when the count is exactly successFullyPurchased or Utils reports
                // a premium user. For example, a count of 0 or 2 for a non-premium user hides it.
                if ((dictionariesCount != successFullyPurchased) && !Utils.isPremiumUser()) {
                    imageView.setVisibility(GONE);
                } else {
                    imageView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The tapped tile is disabled before dispatch, so further taps on it reach no listener
        // while it stays disabled.
        view.setEnabled(false);

        switch (view.getId()) {
            case R.id.themesView: {
                SettingsEventLogger.logClickedThemeOnKbSetting();
                onSettingTap(SettingsSection.THEMES);
                break;
            }
            case R.id.stickersView: {
                onSettingTap(SettingsSection.STICKERS);
                break;
            }
            case R.id.settingView: {
                SettingsEventLogger.logClickedSettingOnKbSetting();
                onSettingTap(SettingsSection.SETTINGS);
                break;
            }
            case R.id.languagesView: {
                onSettingTap(SettingsSection.LANGUAGES);
                break;
            }
            case R.id.fontView: {
                onSettingTap(SettingsSection.FONTS);
                break;
            }
            case R.id.shareLocationView: {
                onSettingTap(SettingsSection.LOCATION);
                break;
            }
            case R.id.musicView: {
                onSettingTap(SettingsSection.MI_MUSIC);
                break;
            }
            case R.id.clipboardView: {
                // Clipboard taps are also throttled. A refused tap returns early, skipping
                // Utils.onMenuItemClicked and leaving the tile disabled.
                if (!Utils.isClickAllowed()) {
                    return;
                }
                // In shopping mode a tap records the shopping-icon tap and calls
                // KeyboardSwitcher.moveTaskToFront instead of opening the clipboard section.
                if (AiUiPrefs.getInstance().isShoppingEnabled() && !AiUiPrefs.getInstance().getShoppingIconType().equalsIgnoreCase("nudgeIcon")) {
                    AiUiPrefs.getInstance().setShoppingIconTapped(Boolean.TRUE);
                    // The flag is persisted through apply right after being set.
                    AiUiPrefs.getInstance().apply();
                    KeyboardSwitcher.getInstance().moveTaskToFront();
                } else {
                    onSettingTap(SettingsSection.CLIPBOARD);
                }
                break;
            }
            case R.id.keyboard_profile_container:
                // Login state is read at tap time, so the route and the logged flag follow the
                // current state, which may differ from the one init rendered.
                if (CloudSyncPrefs.getInstance().isLoggedIn()) {
                    onSettingTap(SettingsSection.USER_PROFILE);
                    SettingsEventLogger.logClickedManageAccount(true);
                } else {
                    onSettingTap(SettingsSection.LOGIN);
                    SettingsEventLogger.logClickedManageAccount(false);
                }
                break;
        }

        // Runs after every tap except a throttled clipboard tap, and also after taps on ids the
        // switch does not handle.
        Utils.onMenuItemClicked();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable.dispose();
            if (Utils.canShowUi(mContext)) {
                Glide.get(mContext).clearMemory();
            }
        }
        if (mSettingsViewListener != null) {
            mSettingsViewListener.onClose();
        }
    }

    /**
     * Loads a stored shopping icon into mClipboardIcon without disk caching or animation. It falls
     * back to the bundled shopping icon when the resource is missing, the UI cannot be shown,
     * Glide fails or anything throws, and it relies on init's shopping branch having set the
     * fallback ids.
     */
    public void renderWebViewCampaignTopBarIconLocally(String localUrl, final boolean isThemeDarkMode) {
        try {
            if (FileUtils.resourceExists(getContext(), localUrl)) {
                if (Utils.canShowUi(mContext)) {
                    Glide.with(mContext).load(localUrl).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                        .into(new ImageViewTarget<Drawable>(mClipboardIcon) {

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                mClipboardIcon.setImageResource(isThemeDarkMode ? mDarkResourceId : mLightResourceId);
                            }

                            @Override
                            protected void setResource(Drawable resource) {
                                mClipboardIcon.setImageDrawable(resource);
                            }
                        });
                } else {
                    mClipboardIcon.setImageResource(isThemeDarkMode ? mDarkResourceId : mLightResourceId);
                }
            } else {
                mClipboardIcon.setImageResource(isThemeDarkMode ? mDarkResourceId : mLightResourceId);
            }
        } catch (Exception e) {
            mClipboardIcon.setImageResource(isThemeDarkMode ? mDarkResourceId : mLightResourceId);
            e.printStackTrace();
        }
    }

    /**
     * Loads a campaign icon by URL. A null URL or an unshowable UI gives the bundled fallback, but
     * a failed network load leaves Glide's default failure handling, and an exception is only
     * printed.
     */
    private void renderWebViewCampaignTopBarIconRemotely(String remoteUrl, boolean isThemeDark) {
        try {
            if (remoteUrl != null && Utils.canShowUi(mContext)) {
                Glide.with(mContext).load(remoteUrl).dontAnimate().into(mClipboardIcon);
            } else {
                mClipboardIcon.setImageResource(isThemeDark ? mDarkResourceId : mLightResourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A light theme prefers the light icon path. Otherwise the dark path is used, even on a light
     * theme with no light path, in which case isThemeDarkMode is true and a failure shows the
     * dark-theme fallback. With neither path the bundled icon for the actual theme is shown.
     */
    private void renderStaticOnlineShoppingTopBarIcon(boolean isThemeDark) {
        if (!isThemeDark && (AiUiPrefs.getInstance().getShoppingLightIconPath() != null)) {
            renderWebViewCampaignTopBarIconLocally(AiUiPrefs.getInstance().getShoppingLightIconPath(), false);
        } else if (AiUiPrefs.getInstance().getShoppingDarkIconPath() != null) {
            renderWebViewCampaignTopBarIconLocally(AiUiPrefs.getInstance().getShoppingDarkIconPath(), true);
        } else {
            mClipboardIcon.setImageResource(isThemeDark ? mDarkResourceId : mLightResourceId);
        }
    }

    /**
     * Uses the theme-supplied drawable when one loaded, otherwise the bundled drawable with the
     * given id.
     */
    private void setClipboardIconDrawable(int drawableId, Drawable clipboardIconDrawable, AppCompatImageView clipboardIcon, Context context) {
        if (clipboardIconDrawable != null) {
            clipboardIcon.setImageDrawable(clipboardIconDrawable);
        } else {
            clipboardIcon.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
        }
    }

    /**
     * Tints every compound drawable with SRC_IN, which keeps each drawable's alpha shape and
     * replaces its colours with the given colour. Null slots are skipped.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (final Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Puts the bundled location icon for the current theme back, replacing any theme image or
     * spinner shown there. Any padding set in init stays as it was.
     */
    public void setLocationIconImageDrawable() {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        boolean isThemeDarModeOn = !theme.isLightTheme();
        if (isThemeDarModeOn) {
            mShareLocationIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_location_icon_setting_menu_light));
        } else {
            mShareLocationIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_location_icon_setting_menu_dark));
        }
    }

    /**
     * Shows the animated share-location spinner in the location icon, with the "_dark" location
     * drawable as the error image in either theme.
     */
    public void handleShareLocationClick() {
        Glide.with(shareLocationView.getContext())
            .asGif()
            .load(R.drawable.share_location_spinner)
            .error(R.drawable.ic_location_icon_setting_menu_dark)
            .into(mShareLocationIcon);
    }

    /**
     * Records the editor context, then recomputes the optional tiles. The font tile uses
     * INVISIBLE, so it keeps its space, while the music and clipboard tiles use GONE and collapse.
     * Call it after construction and whenever the target field changes.
     */
    public void update(String scope, String languageTag, InputAttributes attributes) {
        mContainerApp = scope;
        mCurrentLanguageCode = languageTag;
        mInputAttributes = attributes;
        mFontView.setVisibility(canIncludeFontIcon() ? VISIBLE : INVISIBLE);
        mMusicView.setVisibility(canIncludeMusicIcon() ? VISIBLE : GONE);
        mClipboardView.setVisibility(canIncludeClipboardIcon() ? VISIBLE : GONE);
    }

    /**
     * Returns false, so update always leaves the font tile invisible.
     */
    private boolean canIncludeFontIcon() {
        return false;
    }

    /**
     * Music needs every condition to hold: device support, the kill switch, the music check in
     * Utils, music not being blocked, and non-null attributes that are not a secure field. For
     * example, a secure field hides the tile even when everything else allows it.
     */
    private boolean canIncludeMusicIcon() {
        return Utils.isMusicSupported() && KillSwitchPrefs.getInstance().isMusicEnabled() && Utils.canShowMusic(this.mContext) && !MiMusicPrefs.getInstance().isMusicBlocked() && (mInputAttributes != null) && !mInputAttributes.isSecureField();
    }

    /**
     * The clipboard or shopping tile is hidden before update supplies attributes, and whenever
     * they report a secure field.
     */
    private boolean canIncludeClipboardIcon() {
        return (mInputAttributes != null) && !mInputAttributes.isSecureField();
    }

    /**
     * Forwards the section to the listener. Without a listener the tap is dropped, though onClick
     * still disables the tile.
     */
    private void onSettingTap(SettingsSection section) {
        if (mSettingsViewListener != null) {
            mSettingsViewListener.openSection(section);
        }
    }

    /**
     * Passes the clipboard tile view with the requested visibility so the listener can position or
     * toggle the clipboard against it. Without a listener nothing happens.
     */
    public void toggleClipboard(boolean visibility) {
        if (mSettingsViewListener != null) {
            mSettingsViewListener.onClipboardIconTap(mClipboardView, visibility);
        }
    }
}
