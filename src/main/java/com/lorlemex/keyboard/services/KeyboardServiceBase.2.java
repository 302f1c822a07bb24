package com.lorlemex.keyboard.services;
import analytics.SessionEventLogger;
import analytics.SuggestionStats;
import analytics.TypingStats;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InlineSuggestionsRequest;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.DictionaryDumpBroadcastReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.define.DebugFlags;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.smart_suggestions.AdsAppInterfaceImpl;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetector;
import com.quadarix.smart_suggestions.DirectAdsSDK;

import bi.AppExecutors;
import keyboard.workers.EmojiPersonalisationThread;
import keyboard.workers.ServiceHandlerThread;
import music.MintMusicManager;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.language.ActiveLayouts;

import rq.m0_2;

import app.autofill.AutofillImeManager;
import app.util3.AppConstants;
import app.util3.BaseKeyboardService;
import app.util3.ImageShareUtil;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;
import acid.AcidLogger;
import acid.TextHolder;
import lang.rules.SessionHelper;
import app.prefs.AdsPrefs;
import app.prefs.AiPrefsProvider;
import app.prefs.AutofillPrefs;
import app.prefs.ContentPrefs;
import app.prefs.DevicePrefs;
import app.prefs.LanguagePrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.PromptPrefs;
import app.prefs.UnlockPrefs;
import zh.AnalyticsTracker;
import zh.ConfigHolder;

public class KeyboardServiceBase extends BaseKeyboardService {
    private static boolean debugLogging;
    public static int CONTENT_SUGGESTION_COUNT;
    private int SHRINKWRAP_THRESHOLD = 5;
    private static final boolean isEmojiBubbleVisible;
    public static String currentPackageName;
    public static String currentScreenName;
    public int currentCursorMode = 0;
    private boolean batchFlag = false;
    private int expectedSelectionEnd = 0;
    private String currentSuggestionText = "";
    private boolean stateFlag = false;
    private RichInputMethodManager richInputMethodManager;
    public View inputView;
    private SuggestionStripView suggestionStripView;
    private boolean inputStarted;
    private boolean inputRestarted = false;
    private boolean drawerOpen = false;
    private final DictionaryFacilitator dictionaryFacilitator =
            new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private final BroadcastReceiver dictionaryDumpBroadcastReceiver =
            new DictionaryDumpBroadcastReceiver(this);
    private ConcurrentHashMap<String, Long> mLastUsedTimes;
    private long lastFinishInputTime;
    private long inputStartTime;
    private boolean logOrientationChanges;
    private BroadcastReceiver mDynamicReceiver;
    private String currentLanguageCode;

    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private final SubtypeSwitcher subtypeSwitcher;
    private final Settings settings;
    public BigmojiSearchManager bigmojiSdk;
    private static ConfigHolder configHolder;
    private AnalyticsTracker analyticsTracker;
    private ServiceHandlerThread backgroundThread;
    private ServiceHandlerThread emojiRowController;
    private SessionHelper sessionHelper;
    private final PopTextHandler mTopBar;
    private boolean autofillPending;
    private boolean inlineSuggestionsEnabled;
    private boolean inputViewCreated;
    public boolean isEmojiEnabled;
    private Handler mHandler;
    public int mMaxLength;
    public int mCursorDelta;
    public int currentSuggestionIndex;
    public String mCurrentDictionaryName;
    public final KeyboardServiceHandler handler;
    private SharedPreferences mPreferences;
    private EmojiPersonalisationThread keyboardSettingsHelper;
    private ActiveLayouts keyboardState;
    private int displayWidth;
    private final BroadcastReceiver mRingerModeReceiver;
    private final ReentrantLock suggestionLock;
    private final BroadcastReceiver broadcastReceiver;
    private final BroadcastReceiver mLanguageReceiver;
    private boolean fullscreenMode;
    private int contentShapeCount;
    public boolean isAutoFillSuggestionBannerShownOnce;
    private final BroadcastReceiver broadcastReceiver2;
    private TextHolder contentSuggestion;
    float mDensityScale;
    private final InputLogic inputLogic;
    private int selectionStart;
    private int selectionEnd;

    @Override
    public void onCreate() {
        mPreferences = AiPrefsProvider.getAiPrefs(BobbleApp.getInstance());
        DirectAdsSDK.adsAppInterface = new AdsAppInterfaceImpl();

        // Emoji data loads on a common background thread, so service creation does not wait for
        // it.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
            @Override
            public Object call() {
                loadEmojiData();
                return null;
            }
        });
        // Every step runs in one try block. An exception at any step skips all later steps,
        // including the receiver registrations and the view setup, and is only printed.
        try {
            // Settings and RichInputMethodManager are initialised first, because later steps read
            // them through their singletons. getInstance is called only after init.
            Settings.init(this);
            DebugFlags.init(AiPrefsProvider.getAiPrefs(this));
            RichInputMethodManager.init(this);
            BobbleEditTextManager.init(inputLogic.mConnection, this);
            richInputMethodManager = RichInputMethodManager.getInstance();
            SubtypeSwitcher.init(this);
            KeyboardSwitcher.init(this);
            AudioAndHapticFeedbackManager.init(this);
            AccessibilityUtils.init(this);
            StatsUtils.init(this);
            // The superclass onCreate runs after the singletons it may use have been set up, and
            // before the handler delays and the subtype are applied.
            super.onCreate();
            handler.loadDelays();
            debugLogging = false;
            applySubtype(subtypeSwitcher.getCurrentSubtype());
            applySubtypeSettings(false, true, System.currentTimeMillis());


            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.settings.changed");
            intentFilter.addAction("com.reload.dictionary");
            // The three-argument registerReceiver overload exists from API 26; older releases use
            // the two-argument form. Each receiver registered here is unregistered in onDestroy,
            // so the two lists must stay in step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mLanguageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mLanguageReceiver, intentFilter);
            }

            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.settings.update");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(broadcastReceiver2, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver2, intentFilter2);
            }

            IntentFilter intentFilterDynamic = new IntentFilter();
            intentFilterDynamic.addAction("com.wfst.file.changed");
            intentFilterDynamic.addAction("com.wfst.killswitch.changed");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mDynamicReceiver, intentFilterDynamic, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mDynamicReceiver, intentFilterDynamic);
            }

            IntentFilter intentFilterSettings = new IntentFilter();
            intentFilterSettings.addAction(AppConstants.openKeyboardAction);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(broadcastReceiver, intentFilterSettings, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, intentFilterSettings);
            }

            IntentFilter intentFilterRinger = new IntentFilter();
            intentFilterRinger.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mRingerModeReceiver, intentFilterRinger, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mRingerModeReceiver, intentFilterRinger);
            }

            IntentFilter intentFilterDictionaryDump = new IntentFilter();
            intentFilterDictionaryDump.addAction("com.android.inputmethod.latin.DICT_DUMP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(dictionaryDumpBroadcastReceiver, intentFilterDictionaryDump, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(dictionaryDumpBroadcastReceiver, intentFilterDictionaryDump);
            }
            initSmartServices(this);
            StatsUtils.onCreate(settings.getCurrent());
            // The default display's width is recorded once, at creation.
            Display getOrient = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            getOrient.getSize(size);
            displayWidth = size.x;
            ActiveLayouts activeLayouts = ActiveLayouts.getInstance();
            LayoutsModel layoutsModel = activeLayouts.getCurrentLayout();
            currentLanguageCode = layoutsModel.getLanguageCode();
            initInputViews();
            loadContentMappingDictionary();
            updateSmartBar();

            if (CricketScoreManager.isActive()) {
                KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
            }
            BobbleApp.getInstance().runWhenReady(this::applyCachedPrefs);
            BobbleApp.getInstance().runWhenReady(this::preloadLayouts);
            TextHolder.getInstance().init(this);
            InputFieldDetector.INSTANCE.init();

            BobbleApp.getInstance().runWhenReady(this::initBigmojiSdk);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The media browser is cleared only once the count of paused sessions exceeds the
            // configured maximum run of consecutive sessions.
            if (MiMusicPrefs.getInstance().getMusicPauseSessionCount() > MiMusicPrefs.getInstance().getPauseStateMaxConsecutiveSessions()) {
                MintMusicManager.clearMediaBrowser();
            }

            if (Utils.isUserUnlocked(this))
                UnlockPrefs.setUnlockHandled(true);
            stopAdService();
            PromptPrefs.getInstance().resetAnimatedIconState();
            m0_2.d(getPrimaryDispatcher(), null);
            m0_2.d(getSecondaryDispatcher(), null);
            // Dictionaries are closed and receivers unregistered before the worker threads quit
            // and before the superclass onDestroy, which runs last.
            dictionaryFacilitator.closeDictionaries();
            unregisterReceiver(mRingerModeReceiver);
            unregisterReceiver(dictionaryDumpBroadcastReceiver);
            unregisterReceiver(mLanguageReceiver);
            unregisterReceiver(broadcastReceiver);
            unregisterReceiver(broadcastReceiver2);
            unregisterReceiver(mDynamicReceiver);
            releaseSmartServices(this);
            StatsUtils.onDestroy();
            mTopBar.quit();
            ThemeIconManager.onDestroy();
            AcidLogger.getInstance(this).releaseCallback();
            this.emojiRowController.requestUpdate();
            if (this.backgroundThread != null) {
                // quitSafely lets the messages already due run before the looper stops.
                this.backgroundThread.quitSafely();
            }
            if (this.emojiRowController != null) {
                this.emojiRowController.quitSafely();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AutofillImeManager.setService(null);
            }

            AppNextCachedAds.getInstance().disposeAdsViewData();
            clearAdsState();
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.deallocateMemory("destroy");
            }
            if (handler != null){
                // Passing null removes every pending callback and message on the handler,
                // including any delayed prompt runnable.
                handler.removeCallbacksAndMessages(null);
            }
            super.onDestroy();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFinishSlidingInput() {
        // User finished sliding-tracing input.
        mKeyboardSwitcher.onFinishSlidingInput(
                getCurrentAutoCapsState(), getCurrentRecapitalizeState());
    }

    @Override
    public View onCreateInputView() {
        inputViewCreated = true;
        // The input start time is reset whenever the view is recreated, not only when a field
        // starts.
        inputStartTime = System.currentTimeMillis();
        // The stored timestamp is set to 0 each time the input view is created.
        AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0L);
        AdsPrefs.getInstance().apply();
        ThemeIconManager.getInstance().loadCurrentTheme(getApplicationContext());
        return mKeyboardSwitcher.onCreateInputView(true);
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] applicationSpecifiedCompletions) {
        if (debugLogging && applicationSpecifiedCompletions != null) {
            for (int i = 0; i < applicationSpecifiedCompletions.length; ++i) {
                CompletionInfo ci = applicationSpecifiedCompletions[i];
                new StringBuilder().append("  #").append(i).append(": ").append(ci);
            }
        }

        // When settings are not loaded yet (null), app completions are still shown.
        if (settings.getCurrent() != null && !settings.getCurrent().isApplicationSpecifiedCompletionsOn()) {
            return;
        }

        // A pending suggestion fetch is cancelled first, so it cannot overwrite the app's
        // completions.
        handler.cancelSuggestionFetch();

        // A null array means the app withdrew its completions, so the strip goes back to neutral.
        if (applicationSpecifiedCompletions == null) {
            setNeutralSuggestionStrip();
            return;
        }

        final ArrayList<SuggestedWords.SuggestedWordInfo> applicationSuggestedWords =
                SuggestedWords.getFromApplicationSpecifiedCompletions(
                        applicationSpecifiedCompletions);
        final SuggestedWords suggestedWords = new SuggestedWords(applicationSuggestedWords,
                null,
                false,
                false,
                false,
                4);
        showSuggestions(suggestedWords);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // The open flag is cleared before the try block, so it is reset even when the session
        // statistics throw.
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.mIsKeyboardOpen = false;
        }
        lastFinishInputTime = System.currentTimeMillis();
        try {
            inputLogic.onFinishAcid(selectionStart, selectionEnd);
            inputLogic.onFinishSwipeSession();

            SuggestionStats.getInstance().sendStats();
            if (backgroundThread != null) {
                backgroundThread.requestSuggestionRefresh();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // This runs outside the try block, so a failure here propagates to the caller.
        LayoutsModel layoutsModel = ActiveLayouts.getInstance().getCurrentLayout();
        boolean isEmojiMappingUptoDate = LanguagePrefs.getInstance().isEmojiMappingUpdated(layoutsModel.getId());
        // Reload the emoji data in the background while the mapping for the current layout is outdated
        if (!isEmojiMappingUptoDate) {
            AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
                @Override
                public Object call() {
                    loadEmojiData();
                    return null;
                }
            });
        }

        // These resets run on every finish of the input view, whether finishingInput is true or
        // false.
        getAiDictionaryCallback().requestReset();
        handler.onWindowHidden2(finishingInput);
    }

    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        final SettingsValues settingsValues = settings.getCurrent();
        final View visibleKeyboardView = mKeyboardSwitcher.getVisibleKeyboardView();
        // Without a keyboard view or a suggestion strip, the insets set by the superclass are left
        // as they are.
        if (visibleKeyboardView == null || !hasSuggestionStrip()) {
            return;
        }
        final int inputHeight = inputView.getHeight();
        // With a hardware keyboard and the on-screen keys gone, the method returns here, before
        // any touch region is built.
        if (settingsValues.mHasHardwareKeyboard
                && visibleKeyboardView.getVisibility() == View.GONE) {
            outInsets.touchableInsets = inputHeight;
            outInsets.visibleTopInsets = inputHeight;
            return;
        }
        final int suggestionsHeight = (suggestionStripView.getVisibility() == View.VISIBLE)
                        ? suggestionStripView.getHeight() : 0;
        final int visibleKeyboardViewHeight = (visibleKeyboardView.getVisibility() == View.VISIBLE)
                        ? visibleKeyboardView.getHeight() + mKeyboardSwitcher.getAdoptionPromptHeight() : 0;
        final int extKbdHeight = mKeyboardSwitcher.getCustomViewContainerHeight();
        final int overlayHeight = mKeyboardSwitcher.getOverlayViewContainerHeight();
        final int emojiRowHeight = mKeyboardSwitcher.getEmojiNumberRowHeight();
        final int topSeparatorHeight = mKeyboardSwitcher.getTopSeparatorHeight();
        final int topViewHeight = mKeyboardSwitcher.getTopViewContainerHeight();

        // The inset line is the input view height minus every visible band stacked under it;
        // everything above it is see-through app content. Example: input 1000, keyboard 600 with
        // no adoption prompt, separator 2, suggestions 120, all other bands 0, gives 1000 - 600 -
        // 2 - 120 = 278. Any new band added to the layout must be subtracted here too, or the app
        // content gets covered.
        final int hiddenTopHeight = inputHeight - visibleKeyboardViewHeight - topSeparatorHeight - suggestionsHeight
                - extKbdHeight - overlayHeight - emojiRowHeight
                - mKeyboardSwitcher.getSuggestionOverlayContainerHeight() - topViewHeight;
        final Region touchRegion = new Region();
        if (fullscreenMode) {
            // The whole input view is touchable
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
            touchRegion.union(new Rect(0, 0, inputView.getWidth(), inputView.getHeight()));
        } else {
            final int x = 0;
            // While the more-keys panel is open the touch area starts at the very top, so the
            // panel stays touchable even where it reaches above the inset line.
            final int y = mKeyboardSwitcher.isShowingMoreKeysPanel() ? 0 : hiddenTopHeight;
            final int width = visibleKeyboardView.getWidth();
            // The touch rectangle's bottom edge sits 100 px past the input view's bottom edge.
            final int height = inputHeight + 100;
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
            touchRegion.union(new Rect(x, y, x + width, height));
            // Here mMaxLength and currentSuggestionIndex give the top and the height of an extra
            // touch rectangle, and mCursorDelta splits it horizontally. When
            // mCurrentDictionaryName equals "start", the part from the left edge to mCursorDelta
            // is used; otherwise the part from mCursorDelta to the right edge.
            if (isStripInTopRegion()) {
                if (mCurrentDictionaryName.equals("start")) {
                    touchRegion.union(new Rect(x, mMaxLength, x + mCursorDelta, mMaxLength + currentSuggestionIndex));
                } else {
                    touchRegion.union(new Rect(x + mCursorDelta, mMaxLength, x + width, mMaxLength + currentSuggestionIndex));
                }
            }
            boolean isSuggestionTextViewShown = mKeyboardSwitcher.getSuggestedTextView().isShown();
            if (isSuggestionTextViewShown && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().isEmpty()) {
                Rect rectForTopArea = new Rect();
                mKeyboardSwitcher.getSuggestedTextView().getGlobalVisibleRect(rectForTopArea);
                // This opens the column above the inset line, from the top of the window down,
                // directly above the suggested text view, so taps on that view reach the keyboard.
                touchRegion.union(new Rect(rectForTopArea.right - mKeyboardSwitcher.getSuggestedTextView().getWidth(), 0, rectForTopArea.right, hiddenTopHeight));
                // The final set at the end of the method replaces this region with the complete
                // one.
                outInsets.touchableRegion.set(touchRegion);
                if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().trim().isEmpty()) {
                    // The prompt is placed after 400 ms, so that a later layout pass has settled
                    // the text view's bounds. The runnable reuses the rectangle, topViewHeight and
                    // extKbdHeight captured in this pass.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mKeyboardSwitcher.getSuggestedTextView() == null) {
                                    return;
                                }
                                // After the delay the view may be hidden or empty, so both are
                                // checked again.
                                if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().isEmpty()) {
                                    //smart compose prompt should show only when top view is empty
                                    if (topViewHeight == 0 && extKbdHeight == 0 && mKeyboardSwitcher.getAdoptionPromptHeight() == 0) {
                                        // The prompt is shown only when the text view is shorter
                                        // than 35 dp. It is placed at x = mDensityScale - 55 dp,
                                        // and at y = its top, minus its own height, minus 10 dp.
                                        // With a density of 1, a top of 200 and a bottom of 230,
                                        // the height is 30, so y = 200 - 30 - 10 = 160.
                                        if (rectForTopArea.bottom - rectForTopArea.top < ViewUtils.dpToPx(35, KeyboardServiceBase.this)) {
                                            mKeyboardSwitcher.showSmartComposePrompt(mDensityScale - ViewUtils.dpToPx(55, KeyboardServiceBase.this), rectForTopArea.top - (rectForTopArea.bottom - rectForTopArea.top) - ViewUtils.dpToPx(10, KeyboardServiceBase.this));
                                        }
                                    }
                                }
                            } finally {
                                // The runnable posts itself nowhere else, so this only drops any
                                // copy still queued.
                                handler.removeCallbacks(this);
                            }
                        }
                    }, 400);
                }
            } else if (mKeyboardSwitcher.isShowingTopOverlay()) {
                touchRegion.union(new Rect(x, 0, x + width, hiddenTopHeight));
            }
            touchRegion.union(new Rect(x, y, x + width, height));
        }
        // A top overlay widens the touch area to the full input view width and adds the band above
        // the inset line. This also applies in fullscreen mode, on top of the region built there.
        if (mKeyboardSwitcher.isShowingTopOverlay()) {
            final int x = 0;
            final int y = mKeyboardSwitcher.isShowingMoreKeysPanel() ? 0 : hiddenTopHeight;
            final int width = inputView.getWidth();
            final int height = inputHeight + 100;
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
            touchRegion.union(new Rect(x, y, x + width, height));
            if (mKeyboardSwitcher.isShowingTopOverlay()) {
                touchRegion.union(new Rect(x, 0, x + width, hiddenTopHeight));
            }
        }
        outInsets.touchableRegion.set(touchRegion);
        // Content and visible insets both use the inset line, so the app is resized to the space
        // above the keyboard's visible bands.
        outInsets.contentTopInsets = hiddenTopHeight;
        outInsets.visibleTopInsets = hiddenTopHeight;
    }

    @Override
    public void onContentSuggestionShareClick(Uri uri, String caption) {
        try {
            // Shared text that does not end in a space is an unfinished word, and it is counted as
            // one typed word before the share.
            if (contentSuggestion != null && StringUtils2.isNotEmpty(contentSuggestion.getText()) && !contentSuggestion.getText().endsWith(" ")) {
                TypingStats.countWord();
            }
            // With no caption, the composing text is dropped, so that no half-typed word is left
            // behind the shared image.
            if (StringUtils2.isEmpty(caption)) {
                clearComposingText();
            }
            if (!ContentPrefs.getInstance().isRetainAfterContentShare()) {
                closeSuggestionDrawer();
            }
            ImageShareUtil.shareImageAndText(uri, caption);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        try {
            // Input state is reset and strip extras are removed before any comparison. This
            // happens on every configuration change, not only on rotation.
            resetInputState(true);
            SuggestionStripView stripView = suggestionStripView;
            if (stripView != null) {
                stripView.removeMicView();
                suggestionStripView.removeCategoryTabContainer();
            }
            mKeyboardSwitcher.deallocateMemory(null);
            SettingsValues settingsValues = settings.getCurrent();
            // Screen and device sizes are both stored from the new display metrics only when the
            // orientation actually changed. A failure while storing them does not stop the
            // orientation handling.
            if (settingsValues.mDisplayOrientation != configuration.orientation) {
                try {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    DevicePrefs.getInstance().setScreenHeight(displayMetrics.heightPixels);
                    DevicePrefs.getInstance().setScreenWidth(displayMetrics.widthPixels);
                    DevicePrefs.getInstance().setDeviceHeight(displayMetrics.heightPixels);
                    DevicePrefs.getInstance().setDeviceWidth(displayMetrics.widthPixels);
                    DevicePrefs.getInstance().apply();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The new orientation is stored before the input logic is told, so it sees the
                // updated settings.
                settingsValues.mDisplayOrientation = configuration.orientation;
                handler.startOrientationChanging();
                inputLogic.onOrientationChange(settings.getCurrent());
                if (logOrientationChanges) {
                    SessionEventLogger.logOrientation(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
                }
            }
            // Plugging in or removing a hardware keyboard reapplies the subtype and reloads the
            // settings. The connect hook runs only when a keyboard is now present.
            if (settingsValues.mHasHardwareKeyboard != Settings.readHasHardwareKeyboard(configuration)) {
                applySubtype(subtypeSwitcher.getCurrentSubtype());
                reloadSettings();
                if (settings.getCurrent().mHasHardwareKeyboard) {
                    onHardwareKeyboardConnected();
                }
            }
            mKeyboardSwitcher.updateForVarnmala("", Boolean.FALSE);
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mKeyboardSwitcher.closeDialog(true);
            }
            // The superclass runs last, after this class has finished its own reset.
            super.onConfigurationChanged(configuration);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public InlineSuggestionsRequest onCreateInlineSuggestionsRequest(Bundle bundle) {
        try {
            KeyboardSwitcher keyboardSwitcher = this.mKeyboardSwitcher;
            // Inline autofill is requested only when no custom view is showing, the setting is on,
            // no quick-search prompt can show for the current package, and the package is not on
            // the block list. In every other case null is returned and no inline suggestions are
            // requested.
            if (keyboardSwitcher != null && !keyboardSwitcher.isCustomViewVisible()
                    && AutofillPrefs.getInstance().isInlineAutofillEnabled()
                    && !AdUtils.canShowQuickSearchPrompt(getCurrentPackageName())
                    && !AppPackageRegistry.getInstance().isValidAutofillImeBlackListedApplication(getCurrentPackageName())) {
                // The adoption prompt is removed before the request is built, so it does not share
                // the top area with the inline suggestions.
                this.mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(true);
                AutofillImeManager.setService(this);
                return AutofillImeManager.create(getApplicationContext(),
                        ThemeIconManager.getInstance().getTheme().isLightTheme(), getAutofillImeData(),
                        currentPackageName, AppConstants.appName, getAutofillRemoteData())
                        .inlineSuggestionRequest();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onCustomRequest(int requestCode) {
        if (isShowingOptionDialog()) {
            return false;
        }
        // Request code 1 opens the input method picker
        if (requestCode != 1) {
            return false;
        }
        if (richInputMethodManager.hasMultipleEnabledIMEsOrSubtypes(true)) {
            richInputMethodManager.getInputMethodManager().showInputMethodPicker();
            return true;
        }
        return false;
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        boolean useFullscreen = false;
        try {
            // A hardware keyboard always disables fullscreen.
            if (settings.getCurrent().mHasHardwareKeyboard) {
                return false;
            }
            boolean readUseFullscreenMode = Settings.readUseFullscreenMode(getResources());
            // Fullscreen needs both the platform's own decision and the resource setting.
            if (super.onEvaluateFullscreenMode() && readUseFullscreenMode) {
                EditorInfo editorInfo = getCurrentInputEditorInfo();
                // The editor asked for no extract UI
                if (editorInfo != null && (editorInfo.imeOptions & 0x10000000) != 0) {
                    // useFullscreen is never changed, so this branch returns false.
                    return useFullscreen;
                }
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onExtractTextContextMenuItem(int id) {
        Logger.d("BobbleAcidLogger", "onExtractTextContextMenuItem called, id : " + String.valueOf(id));
        return super.onExtractTextContextMenuItem(id);
    }

    @Override
    public void onExtractedCursorMovement(int dx, int dy) {
        // While suggestions need lookups, cursor moves in the extract view are not passed to the
        // default handling.
        if (settings.getCurrent().needsToLookupSuggestions()) {
            return;
        }
        super.onExtractedCursorMovement(dx, dy);
    }

    @Override
    public void onExtractedTextClicked() {
        // While suggestions need lookups, taps on the extracted text are not passed to the default
        // handling.
        if (settings.getCurrent().needsToLookupSuggestions()) {
            return;
        }
        super.onExtractedTextClicked();
    }
}
