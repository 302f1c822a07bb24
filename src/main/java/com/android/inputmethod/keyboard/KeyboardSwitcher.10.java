package com.android.inputmethod.keyboard;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.emoji.RecentSuggestedEmojiHolder;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.services.KeyboardServiceBase;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.lorlemex.keyboard.smartsuggestions.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.music.helper.MusicPlayerConnector;
import java.util.ArrayList;
import java.util.Collection;

import analytics.SettingsEventLogger;
import acid.TextHolder;
import app.banner.SearchClickListener;
import campaign.CampaignReporter;
import app.campaign.CampaignPrefs;
import emojiquery.EmojiQueryBuilder;
import emojiquery.EmojiQueryState;
import emoji.datastore.EmojiDataStoreHelper;
import lottie.PopupHost;
import music.MintMusicManager;
import nm.c_2;
import app.prefs.AcdPrefs;
import app.prefs.AdsPrefs;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.EmojiStickerPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.UserPrefs;
import app.util3.AppConstants;
import app.util3.NetworkUtils;
import app.util3.StringUtils2;
import app.util3.Utils;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface, ContentShareSupport,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MintMusicManager.MintMusicInterface,
        CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {
    private AppCompatImageView mContextualPromptImageView;
    private PopupHost mInputViewInterface;
    private Handler mHandler;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private LinearLayout mSuggestionOverlayContainer;
    private LinearLayout mOverlayContainerLayout;
    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;
    private OnboardingLanguageSelectionView mOnboardingView;
    public RecentSuggestedEmojiHolder recentSuggestedEmojiHolder;
    private InputView mCurrentInputView;
    private View mTopSeparatorView;
    public boolean mIsKeyboardOpen;
    private KeyboardServiceBase mLatinIME;
    private boolean topItemsEmojiBarHidden;
    private c_2 mPromptDisposable;
    private boolean topItemsSuggestionBarHidden;
    private c_2 matchDisposable, footballMatchDisposable;
    private boolean mIsLanguageSelectionShown = false;
    private boolean mIsPrivacyPolicyShown = false;
    private c_2 mDisposable;
    private boolean mCanShowVelviTecPrompt;
    private boolean mIsVelviTecPromptShown;
    public PopupWindow currentTutorialWindow;
    private SuggestionStripView mSuggestionStripView;
    private Context mThemeContext;
    private FrameLayout mContentSuggestionDrawerView;
    private FrameLayout mTopContainer;
    private FootballScoreCardView footballScoreCardView;
    private AppNextSmartSearchView appNextSmartSearchView;
    private View mMintMusicView;
    private ContentView mContentView;
    private final Handler mMediaTutorialHandler;
    private final Handler mContextualPromptHandler;
    private boolean mMintMusicViewVisible;
    private boolean mIsAdoptionPromptVisible;
    private boolean mIsNotificationViewShown;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private boolean mIstMusicHideViewShown;
    private boolean mIsAutoFillMode;
    private boolean mIsScoreBarTurnOnPromptVisible;
    private boolean mIsPromptAutoCancelled;
    private boolean mIsContactSuggestionClicked;
    private boolean mIsContextualPromptViewActive;
    private boolean mIsContextualPromptDefaultOpen;
    private CricketScoreCardView cricketScoreCardView;
    private UepPermissionView uepPermissionView;
    public boolean isUEPGoToSettingsClicked;
    private boolean mIsContactSuggestionViewShown;

    /**
     * Sum of the keypad, emoji number row, suggestion bar and top separator; top containers and
     * overlays are not included.
     */
    public int getKeyboardHeight() {
        return getKeyPadHeight() + getEmojiNumberRowHeight() + getSuggestionBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
    }

    public int getKeyboardShiftMode() {
        Keyboard keyboard = getKeyboard();
        // With no keyboard yet, the mode counts as unshifted (0).
        if (keyboard == null) {
            return 0;
        }
        int elementId = keyboard.mId.mElementId;
        // Maps the shifted keyboard element ids to their shift mode values.
        switch (elementId) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The pause-session count is updated and persisted before the showBar check, so it advances
     * even for calls that do not show the bar.
     */
    @Override
    public void getMediaConnection(final boolean showBar, boolean pauseAction, MusicPlayerConnector musicSession) {
        if (!pauseAction) {
            MiMusicPrefs.getInstance().setMusicPauseSessionCount((MiMusicPrefs.getInstance().getMusicPauseSessionCount() + 1L));
        } else {
            MiMusicPrefs.getInstance().setMusicPauseSessionCount(0L);
        }
        MiMusicPrefs.getInstance().apply();
        // The bar is skipped once consecutive non-pause calls exceed the maximum. For example,
        // with a maximum of 3, counts 1 to 3 show the bar and the 4th does not, until a pause call
        // resets the count to 0.
        if (!showBar || MiMusicPrefs.getInstance().getMusicPauseSessionCount() > MiMusicPrefs.getInstance().getPasueStateMaxConsecutiveSessions()) {
            return;
        }
        mMintMusicView = MintMusicManager.createMusicView(mThemeContext, getMiMusicData(), getCurrentPackageName(), musicSession);
        addTopView(mMintMusicView, false, false);
        clearSuggestedTextWithKBClose();
        mMintMusicViewVisible = true;
        mIstMusicHideViewShown = false;
        MintMusicManager.showMiMusicBar();
        if (!MiMusicPrefs.getInstance().isMiMusicCancelTutorialShown()) {
            // The minimum initial session duration is in seconds; for example, 5 becomes a 5000 ms
            // delay before the cancel tutorial.
            long duration = MiMusicPrefs.getInstance().getMinimumIntialSessionDuration() * 1000L;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Visibility is rechecked when the delay fires. If the bar was hidden
                    // meanwhile, the tutorial is neither shown nor marked as shown, so a later
                    // session can still show it.
                    if (mMintMusicViewVisible) {
                        MintMusicManager.showMediaCancelTutorial();
                        MiMusicPrefs.getInstance().setMiMusicCancelTutorialShown(true);
                        MiMusicPrefs.getInstance().apply();
                    }
                    mMediaTutorialHandler.removeCallbacks(this);
                }
            };
            mMediaTutorialHandler.postDelayed(r, duration);
        }
    }

    /**
     * Returns 0 when the view is missing or hidden; a visible view not yet laid out also reports
     * 0.
     */
    public int getOverlayViewContainerHeight() {
        if (mOverlayContainerLayout == null) {
            return 0;
        }
        return mOverlayContainerLayout.getVisibility() == View.VISIBLE ? mOverlayContainerLayout.getHeight() : 0;
    }

    /**
     * Returns the input view's top y on screen, or 0 if the lookup throws, for example while the
     * input view is still null.
     */
    public int getStatusBarHeight() {
        try {
            int[] locations = new int[2];
            mCurrentInputView.getLocationOnScreen(locations);
            return locations[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Live suggestions for the current query win; recent suggestions are used only when that list
     * is empty.
     */
    public Collection<com.quadarix.bobblesdk.bigmoji.sdk.e_2> getSuggestedEmoji() {
        String currentText = EmojiQueryBuilder.getInstance().buildQuery(TextHolder.getInstance().getText(),
                EmojiQueryState.getInstance().getState());
        Collection<com.quadarix.bobblesdk.bigmoji.sdk.e_2> emojiList = mLatinIME.getEmojiSuggestions(currentText);
        if (!emojiList.isEmpty()) {
            return emojiList;
        } else
            return recentSuggestedEmojiHolder.getRecentSuggestedEmojis();
    }

    /**
     * With personalization on, a new list copied from the dictionary dump is returned. Otherwise
     * the history list itself is returned, so changes made by the caller reach mSuggestionHistory.
     */
    public ArrayList<String> getSuggestedEmojis() {

        ArrayList<String> emojis = new ArrayList<>();
        if (EmojiDataStoreHelper.getEnableEmojiSuggestionPersonalization()) {
            return new ArrayList<>(mLatinIME.dumpDictionaryForDebug);
        } else {
            emojis = mLatinIME.mSuggestionHistory;
        }
        return emojis;
    }

    public int getSuggestionOverlayContainerHeight() {
        if (mSuggestionOverlayContainer == null) {
            return 0;
        }
        return mSuggestionOverlayContainer.getVisibility() == View.VISIBLE ? mSuggestionOverlayContainer.getHeight() : 0;
    }

    public int getTopSeparatorHeight () {
        if (mTopSeparatorView != null && mTopSeparatorView.getVisibility() == View.VISIBLE) {
            return mTopSeparatorView.getHeight();
        } else {
            return 0;
        }
    }

    public int getTopViewContainerHeight() {
        int height = 0;
        if (mTopContainer != null && mTopContainer.getVisibility() == View.VISIBLE) {
            height = mTopContainer.getHeight();
        }
        if (mContentSuggestionDrawerView != null && mContentSuggestionDrawerView.getVisibility() == View.VISIBLE) {
            // A visible drawer with a nonzero height replaces the top container's height rather
            // than adding to it. For example, a top container of 120 px and a drawer of 300 px
            // give 300; a drawer not yet laid out (height 0) leaves 120.
            if (mContentSuggestionDrawerView.getHeight() != 0) {
                height = mContentSuggestionDrawerView.getHeight();
            }
        }
        return height;
    }

    public StickerEmojiPrefUpdate getUpdatedStickerEmojiPreferences() {
        int numberOfAnimation = EmojiStickerPrefs.getInstance().getNumPhases();
        // numPhases must be nonzero or this division throws. For example, a 3000 ms timeout over 3
        // phases gives 1000 ms per animation; integer division drops any remainder.
        int singleDurationPerAnimation = EmojiStickerPrefs.getInstance().getShareTimeoutInterval() / numberOfAnimation;
        int maximumWidth = EmojiStickerPrefs.getInstance().getMaxEmojiWidth();
        int minimumWidth = EmojiStickerPrefs.getInstance().getMinEmojiWidth();
        // -1 means the sticker is not shown; otherwise the phase count is passed on.
        int shouldShowSticker = EmojiStickerPrefs.getInstance().shouldShowTutorial() ? -1 : numberOfAnimation;

        // The sticker is also hidden for an unknown package, for fields that disallow GIF and
        // sticker icons, for apps not registered as content apps, and for this app's own package.
        if (getInstance().getCurrentPackageName() == null || !Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon || !AppPackageRegistry.getInstance().isValidContentApplication(getInstance().getCurrentPackageName()) || getInstance().getCurrentPackageName().equalsIgnoreCase(AppConstants.packageName)) {
            shouldShowSticker = -1;
        }
        return new StickerEmojiPrefUpdate(shouldShowSticker, singleDurationPerAnimation, maximumWidth, minimumWidth);
    }

    /**
     * Resets every per-session flag and tears down session-bound views, subscriptions and pending
     * callbacks, so nothing from this session runs after the keyboard closes.
     */
    public void handleOnKeyboardHide() {
        mIsAutoFillMode = false;
        mIsRemoveAdoptionPromptDuringAutofillIme = false;
        mIsScoreBarTurnOnPromptVisible = false;
        mIsPromptAutoCancelled = false;
        mIsContextualPromptDefaultOpen = false;
        mIsContactSuggestionViewShown = false;
        removeTopView();
        removeAdoptionPrompt(true);
        mIsAdoptionPromptVisible = false;
        mIsContextualPromptViewActive = false;
        if (mContextualPromptImageView != null) {
            mContextualPromptImageView.setImageDrawable(null);
            mContextualPromptImageView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.destroy();
            mContentView = null;
        }
        clearSuggestedTextWithKBClose();
        mIsVelviTecPromptShown = false;
        mIsNotificationViewShown = false;
        mIsKeyboardOpen = false;

        if (currentTutorialWindow != null && currentTutorialWindow.isShowing()) {
            currentTutorialWindow.dismiss();
        }
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.dismissPopupWindowEAS();
        }
        if (CricketScoreManager.isActive()) {
            stopCricketScoreCard(false);
        }
        // Leaves the keypad view shown for the next open.
        showKeyboardView(true);
        removeTopOverlayView();
        removeSuggestionOverlayView();
        if (mSuggestionStripView != null) {
            mSuggestionStripView.hideBackPressImage();
        }
        CricketLiveScoreManager.getInstance().setKeyboardOpen(false);
        FootballLiveStreamManager.getInstance().setKeyboardOpen(false);
        if (matchDisposable != null) {
            matchDisposable.dispose();
        }
        if (footballMatchDisposable != null) {
            footballMatchDisposable.dispose();
        }
        if (cricketScoreCardView != null) {
            cricketScoreCardView.handleKBClose();
        }
        if (footballScoreCardView != null) {
            footballScoreCardView.handleKBClose();
        }

        if (mPromptDisposable != null) {
            mPromptDisposable.dispose();
        }
        // Passing null removes all pending callbacks and messages on these handlers.
        mHandler.removeCallbacksAndMessages(null);
        mContextualPromptHandler.removeCallbacksAndMessages(null);

        MintMusicManager.clearInterfaces();
        if (mMintMusicView != null) {
            mMintMusicView = null;
        }
        if (mMediaTutorialHandler != null) {
            mMediaTutorialHandler.removeCallbacksAndMessages(null);
        }
        if (footballScoreCardView != null) {
            footballScoreCardView.handleKBClose();
        }
        CricketLiveScoreManager.getInstance().clearKBInstance();
        if (mInputViewInterface != null) {
            mInputViewInterface.dismiss();
        }
        // A contact suggestion click is logged once, at close, then cleared so the next session
        // starts unlogged.
        if (mIsContactSuggestionClicked) {
            SettingsEventLogger.logPromptClicked(KeyboardServiceBase.currentPackageName, KeyboardServiceBase.currentScreenName,
                    mThemeContext.getResources().getString(com.lorlemex.keyboard.R.string.tap_to_get_contact_suggestions),
                    "contact_suggestion", -1, "kb_home");
            mIsContactSuggestionClicked = false;
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Chooses between the UEP permission view, the privacy policy overlay and language onboarding
     * for this session. Unless the method returns early, suggestions always end up disabled.
     */
    public void handleOnKeyboardShown() {
        // After the user returns from the UEP settings screen, the system upload-log setting is
        // read again and crash collection follows it. The flag is cleared below, so this runs once
        // per visit.
        if (isUEPGoToSettingsClicked) {
            if (Utils.isXiaomiDevice()) {
                boolean isUEPEnabled = (Utils.getUploadLogPref(BobbleApp.getInstance().getAppContext()) == 1);
                if (isUEPEnabled != UserPrefs.getInstance().isUserExperienceProgrammeOnDevice()) {
                    Utils.setCrashlyticsCollection(isUEPEnabled);
                    UserPrefs.getInstance().setUserExperienceProgrammeOnDevice(isUEPEnabled);
                    UserPrefs.getInstance().apply();
                }
            }
            Utils.setupFirebaseAnalyticsEvents();
        }
        isUEPGoToSettingsClicked = false;
        // While the privacy policy view is active and the orientation has not changed, the view is
        // left as it is. The rest of this method is skipped, including the keyboard-open flags for
        // live scores.
        if (AiUiPrefs.getInstance().isPrivacyPolicyViewActive() && !checkIfOrientationChangesOnPP()) {
            return;
        }
        CricketLiveScoreManager.getInstance().setKeyboardOpen(true);
        FootballLiveStreamManager.getInstance().setKeyboardOpen(true);

        boolean isPrebundledApp = AppPrefs.getInstance().isAppPrebundled();
        boolean shouldShowPrivacyPolicy = !AppPrefs.getInstance().isAppPrebundled() && !UserPrefs.getInstance().isPrivacyPolicyAccepted();
        // Equivalent to: the device is provisioned, or the app is not prebundled and the policy
        // was already accepted.
        if (Utils.isDeviceProvisioned() || (!isPrebundledApp && !shouldShowPrivacyPolicy)) {
            if (shouldShowUepPermissionView()) {
                uepPermissionView.setVisibility(View.VISIBLE);
                uepPermissionView.update();
                AiUiPrefs.getInstance().setUepPermissionViewActive(true);
                // Overlays are sized to the full keyboard height so they cover the keypad, emoji
                // row, suggestion bar and separator.
                uepPermissionView.getLayoutParams().height = getKeyboardHeight();
            } else {
                if (AiUiPrefs.getInstance().isUepPermissionViewActive()) {
                    AiUiPrefs.getInstance().setUepPermissionViewActive(false);
                }
                uepPermissionView.setVisibility(View.GONE);
            }
            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
            handleOnPrivacyPolicyShown();
        } else if (mOnboardingPrivatePolicyView != null) {
            if (AcdPrefs.getInstance().isPrivacyPolicyAccepted()) {
                mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                handleOnPrivacyPolicyShown();
            } else {
                String packageName = getCurrentPackageName();
                if (StringUtils2.isExcludedPackage(packageName)) {
                    mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                    handleOnPrivacyPolicyShown();
                } else if (Settings.getInstance().getCurrent().mInputAttributes == null || (Settings.getInstance().getCurrent().mInputAttributes != null
                        && Settings.getInstance().getCurrent().mInputAttributes.isSecureField() || (UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount() >= UserPrefs.getInstance().getIgnorePrivacyPolicyServerCount()))
                        || mIsLanguageSelectionShown) {
                    mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                    handleOnPrivacyPolicyShown();
                } else {
                    mOnboardingPrivatePolicyView.setPackageName(packageName);
                    AiUiPrefs.getInstance().setPrivacyPolicyViewActive(true);
                    AiUiPrefs.getInstance().applyChanges();
                    mOnboardingPrivatePolicyView.update(this);
                    mOnboardingPrivatePolicyView.setVisibility(View.VISIBLE);
                    mOnboardingPrivatePolicyView.getLayoutParams().height = getKeyboardHeight();
                    // Every display counts as an ignore; once the current count reaches the server
                    // count, the check above stops showing the policy.
                    int currentCount = UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount();
                    UserPrefs.getInstance().setIgnorePrivacyPolicyCurrentCount(currentCount + 1);
                    UserPrefs.getInstance().apply();
                    mIsPrivacyPolicyShown = true;
                }
            }
        }
        mLatinIME.setSuggestionsEnabled(false);
    }

    /**
     * Does nothing on provisioned devices, including the campaign view count. Language onboarding
     * shows only for users not yet onboarded, outside excluded packages, and when
     * canShowOnboardingView allows it.
     */
    public void handleOnPrivacyPolicyShown() {
        if (Utils.isDeviceProvisioned()) {
            return;
        }
        if (mOnboardingView != null) {
            if (UserPrefs.getInstance().isUserOnboarded()) {
                mIsLanguageSelectionShown = false;
                mOnboardingView.setVisibility(View.GONE);
            } else {
                String packageName = getCurrentPackageName();
                if (StringUtils2.isExcludedPackage(packageName)) {
                    mOnboardingView.setVisibility(View.GONE);
                } else if (canShowOnboardingView()) {

                    mIsLanguageSelectionShown = true;
                    mOnboardingView.updateList();
                    mOnboardingView.setPackageName(packageName);
                    mOnboardingView.update();
                    mOnboardingView.setVisibility(View.VISIBLE);
                    mOnboardingView.getLayoutParams().height = getKeyboardHeight();

                } else {
                    mOnboardingView.setVisibility(View.GONE);
                }
            }
        }
        // Each call made while the campaign icon is visible counts one more view and reports the
        // new total.
        if (mSuggestionStripView != null && mSuggestionStripView.isCampaignIconVisible()) {
            CampaignPrefs.getInstance().incrementViewCount();
            CampaignReporter.report(2, CampaignPrefs.getInstance().getViewCount());
        }
    }

    public void hideTopBars() {
        this.hideTopBars(topItemsEmojiBarHidden, topItemsSuggestionBarHidden);
    }

    public void hideWindow() {
        if (mLatinIME != null) {
            mLatinIME.hideWindow();
        }
    }

    /**
     * The anchor is set only if the input view already exists; otherwise only the host is stored.
     */
    public void initialiseKeyboardInputView(PopupHost mInputViewInterface) {
        this.mInputViewInterface = mInputViewInterface;
        if (this.mCurrentInputView != null && this.mInputViewInterface != null) {
            this.mInputViewInterface.setAnchorView(mCurrentInputView);
        }
    }

    public boolean isFormatDirectShareSupported(String packageName) {
        if (StringUtils2.isServiceReady(mLatinIME) && StringUtils2.isSupportedFormat(packageName)) {
            return mLatinIME.handleInputWithSmartActions(packageName);
        }
        return false;
    }

    @Override
    public boolean isGifSupported() {
        if (mLatinIME != null) {
            return mLatinIME.isSplitLayout();
        }
        return false;
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        return keyboardView != null && keyboardView.isInDoubleTapShiftKeyTimeout();
    }

    /**
     * True whenever the contact permission view can show, regardless of the adoption prompt flag.
     */
    public boolean isNotificationViewShown() {
        if (!canShowContactPermissionView(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes))
            return mIsAdoptionPromptVisible;
        else
            return true;
    }

    @Override
    public boolean isStickerSupported() {
        if (mLatinIME != null) {
            return mLatinIME.isEmojiCapable();
        }
        return false;
    }

    public void loadAppNextAds() {
        if (Utils.isDeviceProvisioned()) {
            return;
        }
        // Ads load only in portrait and only once the emoji number row exists.
        if (mEmojiNumberViewHolder == null || Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        mCanShowVelviTecPrompt = AdUtils.canShowQuickSearchPrompt(getCurrentPackageName());
        // The native row ad is off whenever the quick-search prompt may show; the static variant
        // ignores that prompt, so it can still be enabled alongside it.
        boolean isAppNextNativeAdEnabled = KillSwitchPrefs.getInstance().isAdLayoutEmojiNumRowEnabled() && AdsPrefs.getInstance().isRecommendedAdsEnabled() && canShowEmojiNumberRow() && !getCurrentPackageName().equalsIgnoreCase("ai.bobble.tools.keyboardmonkey") && !mCanShowVelviTecPrompt;
        boolean isAppNextNativeAdEnabledStatic = KillSwitchPrefs.getInstance().isStaticAdLayoutEmojiNumRowEnabled() && AdsPrefs.getInstance().isRecommendedAdsEnabled() && canShowEmojiNumberRow() && !getCurrentPackageName().equalsIgnoreCase("ai.bobble.tools.keyboardmonkey");
        if (!isAppNextNativeAdEnabled) {
            if (!isAppNextNativeAdEnabledStatic) {
                mEmojiNumberViewHolder.hideAds();
                return;
            }
            mEmojiNumberViewHolder.updateStaticAds();
        } else {
            // With native ads on, a smart-search view still on screen is removed and its shown
            // flag cleared.
            if (appNextSmartSearchView != null && appNextSmartSearchView.isShown()) {
                removeTopView();
                mIsVelviTecPromptShown = false;
            }
        }
        // Secure fields hide ads, even when the static layout was just updated above.
        if (Settings.getInstance().getCurrent().mInputAttributes.isSecureField()) {
            mEmojiNumberViewHolder.hideAds();
            return;
        }
        // Without a network the current ad state is left as it is: ads are neither hidden nor
        // reloaded.
        if (!NetworkUtils.isNetworkAvailable(mThemeContext)) {
            return;
        }
        if (isAppNextNativeAdEnabled) {
            // Cached icon ads are reused when some are loaded and the last fetch is younger than
            // the fetch interval, which is in seconds. For example, with an interval of 300 and a
            // last fetch 200000 ms ago, 200000 < 300000, so the cached ads are shown and no
            // request is made.
            if (!(mEmojiNumberViewHolder.getNativeAdSize() > 0
                    && AdsPrefs.getInstance().getLastAppnextIconAdsCallTimestamp() != 0L
                    && System.currentTimeMillis() - AdsPrefs.getInstance().getLastAppnextIconAdsCallTimestamp() <
                    AdsPrefs.getInstance().getFetchedTimeInterval() * 1000L)) {
                // The timestamp is stamped before the load is issued, so the interval counts from
                // the request whether or not it returns ads.
                AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(System.currentTimeMillis());
                AdsPrefs.getInstance().apply();
            } else {
                mEmojiNumberViewHolder.showAds();
                mEmojiNumberViewHolder.updateAdLayout();
                return;
            }
        } else {
            // Banner ads are refetched when the cached trending list is empty, no fetch was ever
            // stamped (0), or the interval has fully elapsed; otherwise nothing is loaded.
            if (StringUtils2.isEmptyList(AppNextCachedAds.getInstance().getTrendingNativeAdList())
                    || AdsPrefs.getInstance().getLastAppnextTopBannerAdsCallTimestamp() == 0L
                    || System.currentTimeMillis() - AdsPrefs.getInstance().getLastAppnextTopBannerAdsCallTimestamp() >=
                    AdsPrefs.getInstance().getFetchedTopBannerAdsTimeInterval() * 1000L) {
                AdsPrefs.getInstance().setLastAppnextTopBannerAdsCallTimestamp(System.currentTimeMillis());
                AdsPrefs.getInstance().apply();
            } else {
                return;
            }
        }
        mEmojiNumberViewHolder.loadAppNextAds(getCurrentPackageName());
    }

}
