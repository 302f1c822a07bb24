package com.android.inputmethod.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.SmartComposeSettings;
import com.lorlemex.keyboard.model.ads.Trackers;
import com.lorlemex.keyboard.model.smartComposeSettings.TextFieldSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.TutorialPromptSettings;
import com.lorlemex.keyboard.services.KeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.smartsuggestions.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.system.SystemFontSizeDialog;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.webViewPreCache.CacheUrlResourcesKt;
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig;
import analytics.ClipQuickReplyLogger;
import analytics.FontSizeEventLogger;
import app.banner.SearchClickListener;
import clipstate.ClipboardState;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import app.language.ActiveLayouts;
import app.threading.MainThreadScheduler;
import music.MusicManager;
import data.SyncRecord;
import phrasedialog.PhraseDialogListener;
import app.prefs.AdsPlacementsPrefs;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.CricketPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.SmartComposePrefs;
import app.prefs.WebViewSearchPrefs;
import keyboard.drawer.cache.KeyboardDrawerCacheData;
import schedulers.IoScheduler;
import ads.velvitec.VelviTecEventLogger;
import acid.TextHolder;
import tuple.Pair2;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.NetworkUtils;
import app.util3.StringUtils2;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Decides which view fills the keyboard area: the keyboard itself, the overlay container, the
 * custom container or a top overlay. It also answers the listener callbacks it implements.
 */
public final class KeyboardSwitcher  implements
        KeyboardState.SwitchActions, HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface,
        ContentShareSupport, OnboardingLanguageSelectionView.OnboardingLanguageListener,
        TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MusicManager.MusicInterface,
        CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {

    private AppNextSmartSearchView appNextSmartSearchView;

    /**
     * Shows the add or edit phrase dialog as a top overlay and routes key input into its edit
     * text. Every callback except tap removes the overlay and restores the input target first.
     */
    public void showAddOrEditShortcutView(long shortcutId, String updatedText) {
        mPhrasedialog = new AddOrEditPhraseDialog(mThemeContext, shortcutId, updatedText);

        BobbleEditText inputTarget = (BobbleEditText) mPhrasedialog.findViewById(com.lorlemex.keyboard.R.id.add_new_phrase_editText);

        // The dialog goes into the top overlay before its edit text becomes the input target and
        // takes focus.
        addTopOverlayView(mPhrasedialog, false);
        setCustomInputTarget(inputTarget);
        inputTarget.requestFocus();

        setTopOverlayViewDimensions();
        mPhrasedialog.setListener(new PhraseDialogListener() {
            @Override
            public void onShortcutAdd(final String sourceText) {
                // The overlay is removed and input returns to the host field before the insert
                // starts. This happens whatever the outcome of the write.
                removeTopOverlayView();
                restoreInputTarget();

                Single.fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() {
                        // The phrase is stored trimmed. The value returned by insert reaches
                        // onSuccess but is not used there.
                        SyncRecord sourceRecord = new SyncRecord(sourceText.trim());
                        return AppDatabase.getInstance().phraseDao().insert(sourceRecord);
                    }
                }).v(IoScheduler.getIoScheduler()).o(MainThreadScheduler.getMainScheduler()).
                        subscribe(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }


                            @Override
                            public void onSuccess(Long s) {
                                mSuggestionStripView.toggleClipboard(false);
                                mPhrasedialog = null;
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });
            }

            @Override
            public void onShortcutCancel() {
                removeTopOverlayView();
                restoreInputTarget();
                mSuggestionStripView.toggleClipboard(false);
                mPhrasedialog = null;
            }

            @Override
            public void onShortcutEdit(final long id, final String updatedText) {
                removeTopOverlayView();
                restoreInputTarget();
                Single.fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() {
                        // The record is read, renamed with the trimmed text, given a new timestamp
                        // and written back. The callable returns the id it was given.
                        SyncRecord record = AppDatabase.getInstance().phraseDao().getById(id);
                        record.setName(updatedText.trim());
                        record.updateTimestamp();
                        AppDatabase.getInstance().phraseDao().update(record);
                        return id;
                    }
                }).v(IoScheduler.getIoScheduler()).o(MainThreadScheduler.getMainScheduler()).
                        subscribe(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onSuccess(Long s) {
                                ClipQuickReplyLogger.logEditedQuickReply();
                                mSuggestionStripView.toggleClipboard(false);
                                mPhrasedialog = null;
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });
            }

            @Override
            public void onShortcutTap() {
                // false skips the double-tap shift timer. The tap only brings the keyboard back
                // and clears strip selections.
                showKeyboardView(false);
                if (mSuggestionStripView != null) {
                    mSuggestionStripView.removeSelections();
                    mSuggestionStripView.removeIconSelectionColor();
                }
            }
        });
    }

    public void   showAppNextSmartSearchView(boolean forceReset) {
        int orientation = Settings.getInstance().getCurrent().mDisplayOrientation;
        getCurrentPackageName();
        // forceReset drops the current view so the check below can build a fresh one. Without it,
        // a visible view is kept and only the repeat is logged.
        if (forceReset) {
            removeTopView();
            appNextSmartSearchView = null;
        }
        if (appNextSmartSearchView != null && appNextSmartSearchView.isVisible()) {
            VelviTecEventLogger.Companion.logEvent("smart_suggestion_already_shown");
            return;
        }

        Pair2<String, VelviTecConfig> suggestion = mLatinIME.getVelviTec();
        // A new view is built only when nothing else covers the top area and a suggestion exists.
        // A non-null view that is not visible also blocks a rebuild unless forceReset is passed.
        if (!isShowingTopOverlay() &&
                !isCustomViewVisible() &&
                !isOverlayViewVisible() &&
                appNextSmartSearchView == null &&
                suggestion != null) {
            appNextSmartSearchView = new AppNextSmartSearchView(mThemeContext, KeyboardService.currentPackageName, TextHolder.getInstance().getText());
            appNextSmartSearchView.initView(suggestion);

        }
    }

    public void showContextualPrompt(String promptUrl, Prompt prompt, String otfText, String iconUrl,boolean isContextualPromptDefault,String deeplinkId) {
        try {
            // The flag is set before any view work, so the prompt counts as active from the start
            // of this call.
            mIsContextualPromptViewActive = true;
            removeAdoptionPrompt(true);
            if (mSuggestionStripView != null)
                mSuggestionStripView.removeCategoryTabContainer();
            processAndLoadContextualPrompt(mContextualPromptImageView, promptUrl, iconUrl);
            KeyboardDrawerCacheData.markPromptConsumed(prompt.getId());
            try {
                JSONObject prop = new JSONObject();
                prop.put("package_name", KeyboardService.currentPackageName);
                prop.put("session_id", KeyboardService.currentScreenName);
                prop.put("prompt_type", "contextual_prompt");
                prop.put("otf_text",otfText);
                // An empty otfText overrides the prompt_type set above with "auto_default".
                if(otfText.isEmpty()) {
                    prop.put("prompt_type", "auto_default");
                }
                if (prompt.getBrandCampaignId() != null) {
                    prop.put("brand_campaign_id", prompt.getBrandCampaignId());
                }
                prop.put("prompt_id", prompt.getId());
                prop.put("language_code", AppUtils.getLocaleCode());
                if (StringUtils2.isNotEmpty(prompt.getSearchString())) {
                    prop.put("keyword", prompt.getSearchString());
                }
                prop.put("theme_id", ThemeIconManager.getInstance().getTheme().getThemeId());
                if(StringUtils2.isNotEmpty(deeplinkId)){
                    prop.put("deeplink_id", deeplinkId);
                }
                KeyboardEventLogger.getInstance().logEvent("feature", "prompt_displayed", "", "kb_home", 1, prop.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This drops any auto-hide still pending from an earlier prompt, so only the timer for
            // the prompt shown now can remove it.
            mContextualPromptHandler.removeCallbacksAndMessages(null);
            // The display interval is stored in seconds. Casting to long before multiplying keeps
            // large values from overflowing int: 8 gives 8000 ms.
            mContextualPromptHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeContextualPrompt();
                    mContextualPromptHandler.removeCallbacks(this);

                }
            }, ((long) AppPrefs.getInstance().getContextualPromptsDisplayInterval()) * 1000);


            // Only the first action of the prompt drives the browser height, impressions,
            // pre-caching and the click.
            Actions actions = prompt.getActions().get(0);
            // When the target package is installed, the fixed provider from AppConstants is used;
            // otherwise the stored web view height percentage is used. Nothing is set when the
            // metadata has no package name.
            if (actions.getMetadata() != null && actions.getMetadata().getPackageName() != null) {
                if (AppUtils.isPackageInstalled(actions.getMetadata().getPackageName())) {
                    ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(AppConstants.INSTANCE);
                } else {
                    ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(WebViewSearchPrefs.Companion.getInstance().getWebViewHeightPercentage());
                }
            }
            Trackers trackers = actions.getTrackers();
            // The placement id is read once here and reused by the click listener, so impressions
            // and clicks report the same id.
            String promptPlacementId = AdsPlacementsPrefs.getInstance().getKbPromptsPlacementId();
            if (trackers!= null) {
                Tracker.Companion.logMultiple(trackers.getImpression(), null,promptPlacementId);
            }
            ChromeTabServiceProvider.INSTANCE.getInstance().connectToChromeTabsService(mThemeContext);
            if(actions.getMetadata()!=null && StringUtils2.isNotEmpty(actions.getMetadata().getUrl())){
                // The page is pre-cached only when the action carries a non-empty URL.
                CacheUrlResourcesKt.processCacheResourcesRx(mThemeContext, actions.getMetadata().getUrl(), AppPrefs.getInstance().getPreCacheWebviewUrls()).q();
            }
            mContextualPromptImageView.setOnClickListener(view -> onContextualPromptClick(trackers,promptPlacementId,prompt,otfText,deeplinkId,actions,isContextualPromptDefault,view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Context mThemeContext;
    private MainKeyboardView mKeyboardView;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private SuggestionStripView mSuggestionStripView;
    private KeyboardService mLatinIME;
    private TextView mSuggestedTextView;
    private TextView smartComposepromptText;
    private LinearLayout mOverlayContainerLayout;
    private FrameLayout mCustomContainerLayout;
    private AddOrEditPhraseDialog mPhrasedialog;
    private AppCompatImageView mContextualPromptImageView;
    private boolean canShowCricketBar;
    private int mCurrentPromptCount = 0;
    private boolean topItemsEmojiBarHidden, topItemsSuggestionBarHidden;
    public boolean mIsKeyboardOpen = false;
    private final Handler mContextualPromptHandler;
    private boolean mIsVelviTecPromptShown;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private boolean mIsAutoFillMode;
    private boolean mIsContextualPromptViewActive;

    /**
     * Returns true only when the bar is shown. Returns false whenever any condition fails,
     * including before the match window opens.
     */
    public boolean showCricketBarIfPossible(boolean runTimer, boolean blockCustomView, boolean isScoreCardPresent, boolean isTextOutOfBound, boolean inInputView, boolean addToSuggestionStrip) {
        boolean isTimeReached = false;
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(mThemeContext);
        long timeStampUsed = TimeUnit.SECONDS.toMillis(CricketPrefs.getInstance().getPreMatchInterval());
        long preMatchThreshold = CricketPrefs.getInstance().getUpcomingMatchTime() - timeStampUsed;
        long currentTime = System.currentTimeMillis();
        // The window opens preMatchInterval seconds before the stored match time. For example, an
        // interval of 1800 s puts the threshold 1,800,000 ms before the match. From that moment on
        // isTimeReached is true.
        if (preMatchThreshold < currentTime) {
            isTimeReached = true;
        }
        boolean canShowEducation = CricketPrefs.getInstance().canShowCricketEducation();
        // Every condition must hold: a network connection, an input view, no autofill, the kill
        // switch and the bar or education enabled, no score card present, a place in the strip, no
        // block and text in bounds.
        canShowCricketBar = isTimeReached && isNetworkAvailable &&
                inInputView && !mIsRemoveAdoptionPromptDuringAutofillIme && !mIsAutoFillMode && KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()
                && (CricketPrefs.getInstance().isIPLScoreBarEnabled() || canShowEducation) && !isScoreCardPresent &&
                addToSuggestionStrip && !blockCustomView && !isTextOutOfBound;

        if (canShowCricketBar) {
            // When the score manager is not active, the card is stopped before it is shown again.
            if (!CricketScoreManager.isActive())
                stopCricketScoreCard(true);
            if (isTimeReached)
                showCricketScoreCard(runTimer);
            return isTimeReached;
        } else {
            if (runTimer) {
                // The argument is true only when no score card is present, the custom view is not
                // blocking and the text fits. Any one of those conditions passes false.
                stopCricketScoreCard(!(isScoreCardPresent || blockCustomView || isTextOutOfBound));
                // A keyboard session is counted only on the timer path and only when cricket
                // education can no longer be shown.
                if (!canShowEducation) {
                    CricketPrefs.getInstance().incrementUserKbSession(false);
                }
            }
            return false;
        }
    }

    public void showCustomView(View view) {
        // Without a container this does nothing, and the flags below keep their values.
        if (mCustomContainerLayout == null) return;
        // Showing a custom view always ends autofill mode. Top, adoption and overlay views are
        // cleared first so only the custom view remains.
        mIsAutoFillMode = false;
        removeTopView();
        removeAdoptionPrompt(true);
        removeOverlayView();
        mIsKeyboardOpen = true;
        // The container holds one view at a time. Earlier content is removed before the new view
        // is added.
        mCustomContainerLayout.removeAllViews();

        mCustomContainerLayout.setVisibility(View.VISIBLE);
        setCustomViewDimensions();

        removeTabLayout();

        mLatinIME.onShowCustomView();
        updateKeyboardViewVisibility(false);
        mCustomContainerLayout.addView(view);

        ClipboardState clipboardState = KeyboardService.clipboardState;
        // A pending clipboard action is cancelled only while the clipboard is active.
        if (clipboardState.active) {
            clipboardState.pending = false;
        }

    }

    public boolean showFootballBarIfPossible(boolean runTimer, boolean blockCustomView, boolean isScoreCardPresent, boolean isTextOutOfBound, boolean inInputView, boolean addToSuggestionStrip) {
        long nextMatchTimeStamp = FootballPref.getInstance().getUpcomingMatchTime();
        boolean isTimeReached = false;
        long timeStampUsed = TimeUnit.SECONDS.toMillis(FootballPref.getInstance().getPreMatchInterval());
        long preMatchThreshold = nextMatchTimeStamp - timeStampUsed;
        long currentTime = System.currentTimeMillis();
        if (preMatchThreshold < currentTime) {
            isTimeReached = true;

        }
        boolean canShowEducation = FootballPref.getInstance().canShowFootballEducation();
        // Unlike the cricket check, this also needs the cricket IPL bar to be enabled and no
        // custom view on screen. The network check comes last, so it runs only when every earlier
        // condition already holds.
        boolean toShowFootballBar = isTimeReached
                && inInputView && KillSwitchPrefs.getInstance().isFootballScoreBarEnabled()
                && (FootballPref.getInstance().isIPLScoreBarEnabled() || canShowEducation)
                && (CricketPrefs.getInstance().isIPLScoreBarEnabled()) && !isScoreCardPresent &&
                !blockCustomView && !isTextOutOfBound && !isCustomViewVisible() && addToSuggestionStrip
                && NetworkUtils.isNetworkAvailable(mThemeContext);

        if (toShowFootballBar) {
            if (!FootballLiveScore.exists())
                stopFootballScoreCard(true);
            if (isTimeReached)
                showFootballScoreCard(runTimer);
            return isTimeReached;
        } else {
            if (runTimer) {
                stopFootballScoreCard(!(isScoreCardPresent || blockCustomView || isTextOutOfBound));
                if (!canShowEducation)
                    FootballPref.getInstance().incrementUserKbSession(false);
            }
            return false;
        }
    }



    public void showKeyboardView(boolean startDoubleTapShiftKeyTimer) {
        // The two-argument form is called with true as its second argument.
        showKeyboardView(startDoubleTapShiftKeyTimer, true);
    }

    public void showLongPressPromptOnLanguageSelection() {
        if (LanguagePrefs.getInstance().getLayoutSelectedFromKbOnce() == 1) {
            // The count is lowered by one before the adoption prompt check runs again. This
            // applies only when a layout has been picked from the keyboard exactly once.
            mCurrentPromptCount--;
            canShowAdoptionPrompt();
        }
    }

    public void showMenubarOnLanguageChange() {
        if(mLatinIME!=null){
            mLatinIME.showMenuBar();
        }
    }

    public void showOverlayView(View view) {

        if (mOverlayContainerLayout == null) {
            return;
        }
        // A String tag equal to "mic" in any case keeps the top view, and so does a tag that is
        // not a String. Untagged views and other String tags remove it, unless the smart
        // suggestion prompt is showing.
        if (view.getTag() == null ||
                (view.getTag() instanceof String && !((String) view.getTag()).equalsIgnoreCase("mic"))) {
            if (!mIsVelviTecPromptShown) {
                removeTopView();
            }
        }
        if (mLatinIME != null) {
            mLatinIME.closeSuggestionDrawer();
        }
        removeAdoptionPrompt(true);
        mOverlayContainerLayout.removeAllViews();
        mOverlayContainerLayout.setVisibility(View.VISIBLE);
        setOverlayViewDimensions(view);

        // The overlay hides the keyboard, its overlay frame and the emoji row directly, not
        // through updateKeyboardViewVisibility.
        mKeyboardView.setVisibility(View.GONE);
        mMainKeyboardOverlayFrame.setVisibility(View.GONE);
        mEmojiNumberViewHolder.setVisibility(View.GONE);
        mOverlayContainerLayout.addView(view);
        ClipboardState clipboardState = KeyboardService.clipboardState;
        if (clipboardState.active) {
            clipboardState.pending = false;
        }
    }

    public void showSmartComposePrompt(float mediumStepSpeedX, float mediumStepSpeedY) {
        try {
            Settings settings = Settings.getInstance();
            int mDisplayOrientation = settings.getCurrent().mDisplayOrientation;
            // The prompt is portrait-only. In other orientations the suggested text is also
            // cleared.
            boolean shouldShow = mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
            if (!shouldShow) {
                clearSuggestedText();
                return;
            }
            if (SmartComposePrefs.getInstance().isTutorialCompleted())
                return;
            if (!mSuggestedTextView.isShown()) {
                return;
            }

            SmartComposeSettings smartComposeSettings = SmartComposePrefs.getInstance().getSmartComposeSettings();
            if (smartComposeSettings == null || smartComposeSettings.getTextFieldSettings() == null) {
                return;
            }
            TextFieldSettings textFieldSettings = smartComposeSettings.getTextFieldSettings();
            if (textFieldSettings.getTutorialPromptSettings() == null)
                return;
            TutorialPromptSettings tutorialSettings = textFieldSettings.getTutorialPromptSettings();
            if (tutorialSettings.getText() == null)
                return;
            HashMap<String, String> textMap = tutorialSettings.getText();
            Locale locale = LocaleUtils.constructLocaleFromString(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale());
            String localeString = locale.getLanguage();
            // The text is looked up by the layout's language code first, then "en", then the
            // built-in string resource. getLanguage drops any country part, so only the language
            // code is used as the key.
            if (textMap != null && smartComposepromptText != null) {
                if (textMap.containsKey(localeString))
                    smartComposepromptText.setText(textMap.get(localeString));
                else if (textMap.containsKey("en"))
                    smartComposepromptText.setText(textMap.get("en"));
                else
                    smartComposepromptText.setText(mLatinIME.getResources().getString(com.lorlemex.keyboard.R.string.smart_compose_prompt_message));
            }
            if (tutorialSettings.getMaxRetries() != null) {
                int promptCount = SmartComposePrefs.getInstance().getPromptCount();
                int lastPromptVersion = SmartComposePrefs.getInstance().getLastPromptVersion();
                int currentVersion = AppPrefs.getInstance().getKeyboardSessionsVersionSpecific();

                // A stored version of 0 means the prompt has never been shown. It is then shown
                // without checking promptCount.
                if (lastPromptVersion == 0) {
                    // First Time Show Prompt
                    showSmartComposePrompt(mediumStepSpeedX, mediumStepSpeedY, tutorialSettings.getDurationThresholdMs());
                } else if (promptCount <= tutorialSettings.getMaxRetries()) {
                    // A repeat show needs promptCount at or below maxRetries and more than the
                    // retry threshold of sessions since the last show. For example, last 10,
                    // current 25 and threshold 10 gives 15 > 10, so the prompt is shown.
                    if (tutorialSettings.getDurationThresholdMs() != null &&
                            tutorialSettings.getMaxRetries() != null &&
                            (currentVersion - lastPromptVersion) > tutorialSettings.getSuggestedTextRetryThreshold()) {
                        showSmartComposePrompt(mediumStepSpeedX, mediumStepSpeedY, tutorialSettings.getDurationThresholdMs());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSystemFontSizeDialog(final float oldFontScale,final float newFontScale){
        FontSizeEventLogger.logDisplayedFontSizeChanged();
        SystemFontSizeDialog systemFontSizeDialog = new SystemFontSizeDialog(mThemeContext);
        addTopOverlayView(systemFontSizeDialog, false);
        setTopOverlayViewDimensions();
        // Both buttons remove the overlay, store the choice, reload the strip when it is visible
        // and log the old and new scales.
        systemFontSizeDialog.setListener(new SystemFontSizeDialog.SystemFontSizeDialogListener() {
            @Override
            public void onSystemFontSizeDialogCancel() {
                removeTopOverlayView();
                AiUiPrefs.getInstance().setUseSystemFontSize(false);
                AiUiPrefs.getInstance().applyChanges();
                if (mSuggestionStripView != null && mSuggestionStripView.getVisibility() == View.VISIBLE) {
                    mSuggestionStripView.reloadIfVisible();

                }
                FontSizeEventLogger.logCancelFontSizeChanged(String.valueOf(oldFontScale),String.valueOf(newFontScale));

            }

            @Override
            public void onSystemFontSizeDialogOK() {
                removeTopOverlayView();
                AiUiPrefs.getInstance().setUseSystemFontSize(true);
                AiUiPrefs.getInstance().applyChanges();
                if (mSuggestionStripView != null && mSuggestionStripView.getVisibility() == View.VISIBLE) {
                    mSuggestionStripView.reloadIfVisible();
                }
                FontSizeEventLogger.logOkFontSizeChange(String.valueOf(oldFontScale),String.valueOf(newFontScale));


            }
        });
    }

    public void showTopBars() {
        // While the smart suggestion prompt is showing, the bars stay hidden and their flags are
        // kept.
        if(mIsVelviTecPromptShown)
            return;
        // Each bar is restored only if it was hidden, and its flag is reset at the same time.
        if (topItemsSuggestionBarHidden) {
            topItemsSuggestionBarHidden = false;
            if (mLatinIME != null) {
                mLatinIME.setSuggestionStripVisible(true);
            }
        }
        if (topItemsEmojiBarHidden) {
            topItemsEmojiBarHidden = false;
            updateKeyboardViewVisibility(true);
        }
    }

    public void showViewOnAdsLoad(boolean canShowAdoptionPrompt) {
        // The current hidden states of both bars are passed on unchanged.
        showViewOnAdsLoad(canShowAdoptionPrompt, topItemsEmojiBarHidden, topItemsSuggestionBarHidden);
    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
        MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.startDoubleTapShiftKeyTimer();
        }
    }

    public void slideUp(final View view, boolean closeAllDrawer) {
        try {
            if (view != null) {
                // The height is read before posting, so it is the height the view had when slideUp
                // was called. That value is put back once the collapse ends.
                final int height = view.getHeight();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This is checked when the posted runnable runs, not when slideUp is
                            // called. If the keyboard has closed by then, nothing animates.
                            if (isKeyboardOpen()) {
                                ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 0);
                                animator.addUpdateListener(animation -> {
                                    int value = (int) animation.getAnimatedValue();
                                    // Intermediate frames shrink the view. The final frame of 0
                                    // never sets a height; it runs the cleanup instead.
                                    if (value > 0) {
                                        ViewGroup.LayoutParams params = view.getLayoutParams();
                                        params.height = value;
                                        view.setLayoutParams(params);
                                    } else {
                                        cleanupContentSuggestionDrawerView();
                                        // Only a full close restores the original height and hides
                                        // the view. The next time the view is shown, it starts at
                                        // its old size rather than collapsed.
                                        if (closeAllDrawer) {
                                            ViewGroup.LayoutParams params = view.getLayoutParams();
                                            params.height = height;
                                            view.setLayoutParams(params);
                                            view.setVisibility(View.GONE);
                                        }

                                    }
                                });
                                animator.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
