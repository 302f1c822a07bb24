package com.android.inputmethod.keyboard;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.appnext.nativeads.NativeAd;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.appnext.RecommendedAppView;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;
import com.lorlemex.keyboard.custom.webSearch.ChromeTab;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.interfaces.StartInputViewListener;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.lorlemex.keyboard.smartsuggestions.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView;

import analytics.AdEventLogger;
import analytics.LanguageEvents;
import analytics.OnboardingEventLogger;
import acid.TextHolder;
import app.ui.binding2.ContentSearchBarWrapperBinding;
import app.deeplink.DeepLinkHandlerKt;
import keyboardprefs.EmojiRowPrefs;
import app.language.ActiveLayouts;
import app.analytics3.EventLogger;
import app.analytics3.KbSessionLogger;
import app.analytics3.SessionLogger;
import music.MintMusicManager;
import app.prefs.AiUiPrefs;
import app.prefs.EventPrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.UserPrefs;
import app.prefs.WebViewSearchPrefs;
import app.banner.SearchClickListener;
import app.util3.AnalyticsKeys;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface, ContentShareSupport,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        MintMusicManager.MintMusicInterface, CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {

    private MainKeyboardView mKeyboardView;
    private SuggestionStripView mSuggestionStripView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private BobbleKeyboardService mLatinIME;
    private KeyboardState mState;
    private SubtypeSwitcher mSubtypeSwitcher;
    private View mTopSeparatorView;
    private OnboardingLanguageSelectionView mOnboardingView;
    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;

    private UepPermissionView uepPermissionView;
    private boolean mIsLanguageSelectionShown = false;
    private boolean mIsPrivacyPolicyShown = false;
    private StartInputViewListener mStartInputViewListener;
    private boolean mIsAutoFillMode;
    public boolean mIsKeyboardOpen;
    private boolean mIsVelviTecPromptShown, mCanShowVelviTecPrompt;
    private AppNextSmartSearchView appNextSmartSearchView;
    private CommonSearchDialog mCommonSearchDialog;
    private Context mThemeContext;
    private LinearLayout mTopOverlayView;


    @Override
    public void onEmojiTap(String emojiText) {
        clearSuggestedText();
        if (mIsAutoFillMode) {
            removeSuggestionOverlayView();
            updateKeyboardViewVisibility(true);
        }
        handlePromptVisibilityOnKeyInput();
        resetKeyBoardHeight();
        if (mSuggestionStripView != null) {
            if (!VoiceInputManager.Companion.getInstance().isKeyboardViewLoaded()) {
                mSuggestionStripView.removeMicView();
            }
        }
        // The emoji is counted in the frequency list before it is committed.
        EmojiByFrequencyLoader.getInstance().insertEmoji(emojiText);
        // For CJK languages the emoji goes through onTextTap instead of the emoji commit path.
        if (isCJKLanguage()) {
            onTextTap(emojiText);
        } else {
            mLatinIME.onCommitChosenEmoji(mLatinIME.getSettings().getCurrent(), emojiText, 1, "");
        }
    }

    public void onHideWindow() {
        if (mKeyboardView != null)
            mKeyboardView.onHideWindow();
    }

    @Override
    public void onInitMediaRedirection() {
        AiUiPrefs.getInstance().setMiMusicBarViewed(true);
        AiUiPrefs.getInstance().applyChanges();
    }

    /**
     * Runs on every show, but the prompt block is gated by mIsKeyboardOpen, so it runs once per
     * open until that flag is reset.
     */
    public void onKeyboardShown() {
        if (mLatinIME.isHardwareKeyboard() && mLatinIME.currentWord.isEmpty()) {
            showKeyboardView(true);
        }
        if (mLatinIME.isInputPaused()) {
            mLatinIME.isKeyboardVisible = false;
            mSuggestionStripView.openMicView();
        }

        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.updatePreferences();
            mEmojiNumberViewHolder.updateAdditionalEmojiView();
        }

        // Both onboarding flags are one-shot: the event is logged on the first show after the view
        // was raised, then cleared.
        if (mIsLanguageSelectionShown) {
            LanguageEvents.logLanguageSelectionLanded(getCurrentPackageName());
            mIsLanguageSelectionShown = false;
        }

        if (mIsPrivacyPolicyShown) {
            OnboardingEventLogger.logTermsDisplayed();
            mIsPrivacyPolicyShown = false;
        }
        if (!mIsKeyboardOpen) {
            mCanShowVelviTecPrompt = AdUtils.canShowQuickSearchPrompt(getCurrentPackageName());
            // The smart-search prompt takes priority: it stops an active cricket score card and
            // hides emoji-row ads. When it cannot show, a visible one is removed instead.
            if (mCanShowVelviTecPrompt && !isNotificationViewShown()) {
                if (CricketScoreManager.isActive()) {
                    stopCricketScoreCard(true);
                }
                showAppNextSmartSearchView(false);
                if (mEmojiNumberViewHolder != null) {
                    mEmojiNumberViewHolder.hideAds();
                }
            } else {
                if (appNextSmartSearchView != null && appNextSmartSearchView.isShown()) {
                    removeTopView();
                    mIsVelviTecPromptShown = false;
                }
                canShowContextualPrompt();

                // The rating prompt only shows when no onboarding or permission view is on screen.
                if (mOnboardingView != null && mOnboardingView.getVisibility() == View.GONE) {
                    if (mOnboardingPrivatePolicyView != null && mOnboardingPrivatePolicyView.getVisibility() == View.GONE) {
                        if (!AiUiPrefs.getInstance().isShowMicView()) {
                            if (uepPermissionView != null && uepPermissionView.getVisibility() == View.GONE)
                                showRatingPrompt();
                        }
                    }


                }
            }

            mIsKeyboardOpen = true;
        }
    }

    public void onLanguageChange() {
        if (mLatinIME != null) {
            mLatinIME.refreshLanguage();
        }
        changeSubtype();
    }

    @Override
    public void onLiveStreamFailed() {
        // A failed live stream falls back to the music bar only where the football prompt is
        // allowed.
        if (Utils.canShowFootballPrompt(mThemeContext)) {
            initMiMusicBar();
        }
    }

    @Override
    public void onMediaStateChanged(boolean isPlaying) {
        MiMusicPrefs.getInstance().setMiMusicPlaying(isPlaying);
        MiMusicPrefs.getInstance().apply();
    }

    public void onNetworkStateChanged() {
        if (mKeyboardView != null)
            mKeyboardView.updateShortcutKey(mSubtypeSwitcher.isShortcutImeReady());
    }

    @Override
    public void onPrivacyPolicyAccept() {

        // Only accepting, not exiting, asks for the notification permission and forces the log
        // syncs.
        DeepLinkHandlerKt.handleDeeplinkRx(getInstance().getBobbleKeyboard(),
                "askPermission?id=notification",
                new DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.NOTIFICATION)).subscribe();

        if (mOnboardingPrivatePolicyView != null) {
            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
        }
        AiUiPrefs.getInstance().setPrivacyPolicyViewActive(false);
        AiUiPrefs.getInstance().applyChanges();
        OnboardingEventLogger.logTermsAgreed();
        // Each sync is wrapped on its own, so one failure neither skips the others nor prevents
        // handleOnPrivacyPolicyShown.
        try {
            KbSessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).requestForceSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleOnPrivacyPolicyShown();
    }

    @Override
    public void onPrivacyPolicyExit() {
        if (mOnboardingPrivatePolicyView != null) {
            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
        }
        AiUiPrefs.getInstance().setPrivacyPolicyViewActive(false);
        AiUiPrefs.getInstance().applyChanges();
        OnboardingEventLogger.logTermsExited();
        handleOnPrivacyPolicyShown();
    }

    /**
     * The state machine processes the release first, so any mode checks below see the layout after
     * the key took effect.
     */
    public void onReleaseKey(final int code, final boolean withSliding, final int x, final int y,
                             final int locale) {
        mState.onReleaseKey(code, withSliding, x, y);
        // Codes -3, -17 and -10, or any locale above 0, reset the varnmala text to empty.
        if (code == -3 || code == -17 || code == -10 || locale > 0)
            updateForVarnmala("", false);
        if (code == -10)
            mLatinIME.initInputViews();
        // Input views are rebuilt before the smart bar and content mapping dictionary are reloaded
        // for the same code.
        if (code == -10) {
            mLatinIME.updateSmartBar();
            mLatinIME.loadContentMappingDictionary();
        }

        if (code == -3) {
            // This is evaluated after mState.onReleaseKey, so it reads the mode the key just
            // switched to.
            if (mState.isAlphabetMode()) {
                AiUiPrefs.getInstance().markNumberLayoutSwitched();
                AiUiPrefs.getInstance().applyChanges();
                animateEmojiRow();
            }
        }
    }

    @Override
    public void onRowStateChange(int rowState, boolean isEmojiTextToggleSupported) {
        SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();
        if (isEmojiTextToggleSupported && currentSettingsValues.mInputAttributes
                .mIsGeneralTextInput && Utils.isValidContentApp(getCurrentPackageName()) &&
                Settings.getInstance().isEmojiBarInDynamicMode()) {
            EmojiRowPrefs.setLastEmojiNumberRowState(rowState);
        }
        ActiveLayouts.getInstance().getCurrentLayout();
        // Top visuals are turned off only for the emoji row; every other row state turns them on.
        if (rowState == EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI.ordinal()) {
            mKeyboardView.setTopVisuals(false);
        } else {
            mKeyboardView.setTopVisuals(true);
        }
    }

    /**
     * Moves the existing search bar into an overlay wrapper and routes keyboard input to its
     * field. Any exception is printed and the overlay is left unfinished.
     */
    @Override
    public void onSearchClicked(ContentSearchBarView searchBar) {
        try {
            setCustomInputTarget(searchBar.getEditText());
            searchBar.getEditText().requestFocus();
            showKeyboardView(false, false);

            // The wrapper is inflated without attaching; addTopOverlayView below attaches it.
            ContentSearchBarWrapperBinding wrapperBinding = ContentSearchBarWrapperBinding.inflate(LayoutInflater.from(mThemeContext), mTopOverlayView, false);
            ViewGroup root = wrapperBinding.getRoot();

            ViewGroup originalParent = (ViewGroup) searchBar.getParent();

            // A view can have only one parent, so adding it to the wrapper first would throw
            // IllegalStateException.
            if (originalParent != null) {
                originalParent.removeView(searchBar);
            }

            root.addView(searchBar);
            ViewGroup.LayoutParams params = searchBar.getLayoutParams();
            // This cast holds only if the wrapper root gives the bar FrameLayout params; otherwise
            // the ClassCastException lands in the catch and no overlay is added.
            FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) params;
            p1.gravity = Gravity.BOTTOM;
            p1.height = ViewGroup.LayoutParams.WRAP_CONTENT;


            addTopOverlayView(root, false);
            setTopOverlayViewDimensions();

            // The same close action is shared by back press and item commit, so both leave the
            // search the same way.
            Runnable closeSearch = this::onSearchClosed;

            searchBar.setOnBackClickListener(() -> onSearchBackPressed(closeSearch));

            searchBar.setOnItemCommitListener(queryText -> onSearchItemCommitted(closeSearch, queryText));


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * When the search dialog is still attached at a new input start, the overlay is removed and
     * the input target is restored before the keyboard is shown again. Otherwise keys would keep
     * going into the dialog's field instead of the newly focused editor. The listener is notified
     * and suggestions are cleared on every start, dialog or not.
     */
    public void onStartInputInternal(final EditorInfo editorInfo, final boolean restarting) {
        if (null != mCommonSearchDialog && mCommonSearchDialog.isViewAttached()) {
            removeTopOverlayView();
            restoreInputTarget();
            mCommonSearchDialog.cleanText();
            restoreInputTarget();
            mLatinIME.showKeyboardOnly();
        }
        if (mStartInputViewListener != null) {
            mStartInputViewListener.onStartInputView(restarting);
        }
        clearSuggestedText();
    }

    @Override
    public void onTextTap(String actionTitle) {
        if (mIsAutoFillMode) {
            TextHolder.getInstance().setText(actionTitle);
            removeSuggestionOverlayView();
            updateKeyboardViewVisibility(true);
        }
        // Numeric text is sent as one digit key code. Other text is only stored in autofill mode
        // and is never committed here.
        if (StringUtils2.isNumeric(actionTitle)) {
            clearSuggestedText();
            try {
                int charCode = Integer.parseInt(actionTitle);
                mLatinIME.commitDigitKey(charCode);
            } catch (final NumberFormatException e) {
                mLatinIME.commitSequence(actionTitle);
            } finally {
                if (mSuggestionStripView != null) {
                    if (!VoiceInputManager.Companion.getInstance().isKeyboardViewLoaded()) {
                        mSuggestionStripView.removeMicView();
                    }
                }
            }

        }
    }

    public void openAppNextAppsView(int position, List<NativeAd> appList) {
        if (CricketScoreManager.isActive()) {
            stopCricketScoreCard(true);
        }
        clearSuggestedText();
        removeSuggestionOverlayView();
        removeTopView();
        try {
            // A null list logs a "static" click. A position at or beyond the list size, or an
            // entry without a package name, logs nothing. Logging failures never block opening the
            // view.
            if (appList != null) {
                if (appList.size() > position && appList.get(position).getAppPackageName() != null) {
                    AdEventLogger.logAdIconClicked("dynamic", appList.get(position).getAppPackageName());
                }
            } else {
                AdEventLogger.logAdIconClicked("static", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View topRecommendedAppsView = new RecommendedAppView(mThemeContext, position, mLatinIME, getCurrentPackageName(), appList);
        cleanupContentSuggestionDrawerView();
        BobbleKeyboardService.emojiEnabled2 = false;
        showCustomView(topRecommendedAppsView);
    }

    /**
     * The panel opens only in portrait. In landscape the prompt, top view and height are still
     * reset, but nothing is shown. Any exception ends the setup without a trace.
     */
    public void openContentSearchPanel(String text, String stickerSessionId, boolean isOmojiActive) {
        try {
            mIsAutoFillMode = false;
            resetContextualPromptFlag();
            removeTopView();
            removeAdoptionPrompt(true);
            resetKeyBoardHeight();
            Configuration configuration = mThemeContext.getResources().getConfiguration();

            if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation) {
                removeCustomView();
                // The separator stays hidden while the dialog is open; closeDialog brings it back.
                mTopSeparatorView.setVisibility(View.GONE);
                mCommonSearchDialog = new CommonSearchDialog(mThemeContext, text, stickerSessionId, isOmojiActive, TextHolder.getInstance().getText(), mLatinIME.getFieldId());
                String packageName = getCurrentPackageName();
                // A null package name counts as not the onboarding keyboard; the comparison
                // ignores case.
                if (packageName != null && packageName.equalsIgnoreCase(AppConstants.packageName)) {
                    mCommonSearchDialog.isVisibleOnboardingKeyboard(true);
                } else {
                    mCommonSearchDialog.isVisibleOnboardingKeyboard(false);
                }

                mCommonSearchDialog.setActionListener(new CommonSearchDialog.CommonSearchDialogInterface() {
                    @Override
                    public void closeDialog() {
                        if (mTopSeparatorView != null) {
                            mTopSeparatorView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mCommonSearchDialog.setListener(this);
                mCommonSearchDialog.init();
                BobbleEditText editText = (BobbleEditText) mCommonSearchDialog.findViewById(com.lorlemex.keyboard.R.id.gif_movies_edittext);
                if (mSuggestionStripView != null) {
                    mSuggestionStripView.showBackPressImage();
                }
                // The overlay is attached before the edit text becomes the input target and takes
                // focus.
                addTopOverlayView(mCommonSearchDialog, true);
                setCustomInputTarget(editText);
                editText.requestFocus();
                setTopOverlayViewDimensions();
                if (mLatinIME != null) {
                    mLatinIME.closeSuggestionDrawer();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void openSecuritySettings(final Context context) {
        try {
            // Only Xiaomi devices get a settings screen. If nothing resolves security settings, it
            // falls back to general settings. Other devices just set the user experience
            // preference.
            if (Utils.isXiaomiDevice()) {
                final Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                // NEW_TASK is required when starting an activity from a non-activity context such
                // as the input method service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    final Intent intent2 = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }
                hideWindow();
            } else {
                UserPrefs.getInstance().setUserExperienceProgramme(true);
                UserPrefs.getInstance().apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openWebViewTab() {
        try {
            getInstance().clearTextOnShare();
            boolean isContextualPromptNudgeAnimating = AiUiPrefs.getInstance().isContextualPromptNudgeAnimating();
            Intent intent = null;
            int type = 0;
            // While the nudge animates, the tap follows the last used view type; otherwise it
            // follows the nudge action type. type 1 marks ChromeTab.
            if (isContextualPromptNudgeAnimating) {
                if (Objects.equals(AiUiPrefs.getInstance().getLastUsedWebViewIntentType(), "webView")) {
                    intent = new Intent(mThemeContext, WebSearchView.class);
                } else {
                    intent = new Intent(mThemeContext, ChromeTab.class);
                    type = 1;
                }
                // Clearing the flag makes the next tap use the action type instead.
                AiUiPrefs.getInstance().setContextualPromptNudgeIsAnimating(false);
                AiUiPrefs.getInstance().applyChanges();

            } else {
                boolean isChromeTab = Objects.equals(AiUiPrefs.getInstance().getContextualNudgeActionType(), "chrometab");
                if (isChromeTab) {
                    intent = new Intent(mThemeContext, ChromeTab.class);
                    type = 1;
                } else {
                    intent = new Intent(mThemeContext, WebSearchView.class);
                }
            }
            // Height uses the default scale when the nudge app is installed, otherwise the stored
            // web view percentage.
            boolean canShowContextualNudgePeekInd = AppUtils.isPackageInstalled(AiUiPrefs.getInstance().getContextualNudgeActionAppPackageName());
            if (canShowContextualNudgePeekInd) {
                ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(AppConstants.defaultScale);
            } else {
                ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(WebViewSearchPrefs.Companion.getInstance().getWebViewHeightPercentage());
            }

            // Analytics sit in their own try, so a logging failure never stops the launch.
            try {
                String brandId = EventPrefs.getInstance().getLastBrandCampaignId();
                JSONObject properties = new JSONObject();
                properties.put("session_id", BobbleKeyboardService.currentScreenName);
                properties.put("package_name", BobbleKeyboardService.currentPackageName);
                properties.put("icon_type", isContextualPromptNudgeAnimating ? AnalyticsKeys.dynamicKey : AnalyticsKeys.staticKey);
                properties.put("last_top_bar_icon", AiUiPrefs.getInstance().getLastTopBarIcon());

                // An open web tab reports its own brand id; otherwise the prompt's campaign id is used.
                if ((ChromeTab.isRunningChromeTab || WebSearchView.isRunningWebView) && brandId != null) {
                    properties.put("brand_id", brandId);
                    intent.putExtra("contextual_prompt_brand_campaign_id", brandId);
                } else {
                    properties.put("brand_campaign_id", AiUiPrefs.getInstance().getContextualNudgeBrandCampaignId());
                    intent.putExtra("contextual_prompt_brand_campaign_id", AiUiPrefs.getInstance().getContextualNudgeBrandCampaignId());
                }
                KeyboardEventLogger.getInstance().logEvent("feature"
                        , "store_icon_clicked", "", "kb_home", 1, properties.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("utmCampaign", WebViewSearchPrefs.Companion.getInstance().getUtmCampaign());
            intent.putExtra("utmMedium", WebViewSearchPrefs.Companion.getInstance().getUtmMedium());
            intent.putExtra("utm_source", WebViewSearchPrefs.Companion.getInstance().getUtmSource());
            intent.putExtra("COMPANION_WEB_URL", AiUiPrefs.getInstance().getContextualNudgeActionUrl());
            intent.putExtra("comes_from", AnalyticsKeys.iconKey);
            if (mLatinIME != null && mLatinIME.getInputAttributes() != null) {
                intent.putExtra("is_general_field", AppUtils.isGeneralTextInputAllowed(mLatinIME.getInputAttributes(), mThemeContext));
            }
            intent.putExtra("source", 0);
            intent.putExtra("field_id", getCurrentFieldId());
            intent.putExtra("package_name_to_share", BobbleKeyboardService.currentPackageName);
            ChromeTabServiceProvider.INSTANCE.getInstance().connectToChromeTabsService(mThemeContext);
            intent.putExtra("productShareMessage", WebViewSearchPrefs.Companion.getInstance().getShareMessage());
            // ChromeTab is brought to the front over existing instances. WebSearchView reuses its
            // task only when stopped; otherwise CLEAR_TASK starts it in a fresh task.
            if (type != 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("contextual_prompt_web_view_url", AiUiPrefs.getInstance().getContextualNudgeActionUrl());
            } else {
                if (WebSearchView.Companion.isOnStop()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("contextual_prompt_web_view_url", AiUiPrefs.getInstance().getContextualNudgeActionUrl());
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("contextual_prompt_web_view_url", AiUiPrefs.getInstance().getContextualNudgeActionUrl());
                }
            }
            mThemeContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
