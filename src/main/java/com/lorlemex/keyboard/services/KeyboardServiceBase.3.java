package com.lorlemex.keyboard.services;
import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.HardwareEventDecoder;
import com.android.inputmethod.indic.AnimationManager;
import com.android.inputmethod.indic.DictionaryDumpBroadcastReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiBubble;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.permissions.PermissionsManager;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.MintKeyboardUtils;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;

import clipboard.ClipboardTextState;

import io.reactivex.b_2;
import io.reactivex.n_2;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import disposable.DisposableBag;
import disposable.DisposableHandle;

import jobs.JobCancellation;

import suggestion.viewholders.ClipboardAdPolicy;
import analytics.ContentEventLogger;
import analytics.SessionEventLogger;
import analytics.TypingStats;
import keyboard.drawer.cache.KeyboardDrawerCacheData;
import emoji.datastore.EmojiDataStoreHelper;
import app.language.ActiveLayouts;
import app.analytics3.EventLogger;
import app.analytics3.KbSessionLogger;
import app.analytics3.SessionLogger;
import rx.RxSchedulers;
import smartcompose.SuggestionState;
import acid.TextHolder;
import tracking.TypingSessionTracker;
import app.util3.AppStartup;
import app.util3.BaseKeyboardService;
import util.DisplayUtils;
import app.util3.ImageShareUtil;
import app.util3.InputContentHelper;
import util.StringHelper;
import app.util3.Utils;
import keyboard.workers.EmojiPersonalisationThread;
import keyboard.workers.ServiceHandlerThread;

import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.PromptPrefs;
import app.prefs.UserPrefs;
import prefs.WordDeletionPrefs;

public class KeyboardServiceBase extends BaseKeyboardService {
    private static final String LOG_TAG;
    public static String clipboardAdId;
    public static boolean isWordEmojiSyncEnabled;
    public static String kbSessionId;
    public static int pendingCount;
    public static boolean isDBLoaded;
    public static boolean isDBLoading;
    public static boolean isClipboardPromptEnabled;
    public static String currentSessionId;
    public static ClipboardTextState clipboardState;
    private static final Map<String, Pair<String, Boolean>> flaggedPairs;
    private ReadOnlyBinaryDictionary contentDictionary;
    public ReadOnlyBinaryDictionary readOnlyDictionary;
    public View inputView;
    private SuggestionStripView suggestionStripView;
    private ContentSuggestionDrawerCompat contentDrawer;
    private TextView cursorAnchorView;
    private RichInputMethodManager richImm;
    private ArrayList<String> pendingWords;
    private AlertDialog alertDialog;
    private boolean inputStarted;
    public SmartEmojiBubble emojiBubble;
    private ClipboardManager clipboardManager;
    private int inputCharCount;
    private int mSelectionEnd;
    private int contentShapeCount;
    private int deleteThreshold = 5;
    public int currentCursorMode = 0;
    int composingLength = 0;
    private boolean batchFlag = false;
    private int expectedSelectionStart = 0;
    private int expectedSelectionEnd = 0;
    private String currentSuggestionText = "";
    private boolean focusChangedOnClick = false;
    private String pendingText = "";
    private boolean drawerOpen = false;
    private boolean hasPendingReset = false;
    private boolean emojiCommitted = true;
    private final DictionaryFacilitator dictionaryFacilitator =
            new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    final SparseArray<HardwareEventDecoder> mHardwareDecoders = new SparseArray<>(1 /* initialCapacity */);
    public boolean isShiftLocked = false;
    private final BroadcastReceiver dictionaryDumpReceiver = new DictionaryDumpBroadcastReceiver(this);
    private final boolean isLowRamDevice;
    private boolean isComposing;
    private long inputStartTime;
    private boolean inputViewCreated;
    private long lastFinishInputTime;
    private int lastSelectionStart;
    private int lastSelectionEnd;
    private boolean mHasTypedText;
    private int composingStart;
    private int composingEnd;
    private boolean deletedTextInSuggestion;
    private boolean isSessionStarted;
    private boolean backspaceSlideActive;
    private DisposableBag sessionDisposables;
    private final Object lock;
    public Uri pendingShareUri;
    public String pendingShareText;
    private boolean hasPendingSettings;
    private final DisposableBag eventDisposables;
    private TextHolder textHolder;
    private boolean autofillPending;
    public boolean isSearchMode;
    public boolean isStickerMode;
    public boolean isKeyboardVisible;
    private boolean isSuggestionScrollLogged;
    private boolean isPredictionScrollLogged;
    private String lastCommittedText;
    public int lastKeyCode;
    private final ReentrantLock suggestionLock;
    private double typingSpeed;
    private ConcurrentHashMap<String, Long> eventTimestamps;
    private TypingSessionTracker analyticsTracker;
    private String[] mBlockedPackages;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener;
    float keyScale;
    private final BroadcastReceiver mRingerModeReceiver;
    private final InputLogic inputLogic;
    public final UIHandler handler;
    private EmojiPersonalisationThread emojiPersonalisationThread;
    private final Settings settings;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private ServiceHandlerThread backgroundThread;
    private final PopTextHandler mTopBar;

    @Override
    public void onViewClicked(boolean focusChanged) {
        // Backspace-slide state is reset before super runs. Passing true allows suggestion updates
        // and the composing region again.
        resetStatesSetByBackSpaceSlideMode(true);
        super.onViewClicked(focusChanged);
        focusChangedOnClick = focusChanged;
        if (focusChanged) {
            if (mKeyboardSwitcher != null &&
                    mKeyboardSwitcher.isAutofillImeMode()) {
                try {
                    mKeyboardSwitcher.removeSuggestionOverlayView();
                    mKeyboardSwitcher.resetAutoIMEMode();
                    mKeyboardSwitcher.resetKeyBoardHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // An overlay or custom view is closed on tap, and any voice input is released with it.
        // Strip highlights are removed so that no tab stays marked as selected.
        if (KeyboardSwitcher.getInstance().isOverlayViewVisible()
                || KeyboardSwitcher.getInstance().isCustomViewVisible()
        ) {
            VoiceInputManager.Companion.getInstance().release();
            showKeyboardOnly();
            closeSuggestionDrawer();
            CommonSearchDialog.Companion.dismissDialog();

            if (suggestionStripView != null)
            //okay we need to remove the highlights also
            {
                suggestionStripView.removeSelections();
                suggestionStripView.removeIconSelectionColor();
            }
        }

        // A tap inside the same field, with focus unchanged, closes the content drawer with the
        // source "input_field".
        if (!focusChanged && mKeyboardSwitcher != null && contentDrawer != null) {
            drawerOpen = false;
            contentDrawer.hideContentSuggestionDrawer("input_field");
        }

        mHasTypedText = true;
        batchFlag = false;
        // The expected selection is reset to 0 so that a later selection update is not matched
        // against a value from before the click.
        expectedSelectionEnd = 0;
        expectedSelectionStart = 0;
        // The double-tap key code is cleared, so a tap in the field breaks a double-tap sequence.
        AiUiPrefs.getInstance().setTappedKeyCodeInDoubleTap(0);
        AiUiPrefs.getInstance().applyChanges();

    }

    @Override
    public void onWindowHidden() {

        super.onWindowHidden();

        emojiCommitted = true;
        isSessionStarted = false;
        isKeyboardVisible = false;
        drawerOpen = false;
        // This is set on every hide and cleared in closeSuggestionDrawer only while the drawer is
        // shown.
        hasPendingSettings = true;
        hasPendingReset = false;
        removeEmojiBubble();
        pendingWords = null;
        pendingText = "";
        emojiBubble = null;
        KeyboardDrawerCacheData.clearConsumedPromptIds();
        SoundManager.getInstance().removeSounds();
        AnimationManager.getInstance().removeAnimations();
        JobCancellation.cancel(getPrimaryDispatcher().L(), null);
        clearTransientState();
        MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.closing();
        }
        if (AppPrefs.getInstance().isAppPrebundled()) {
            MintKeyboardUtils.handleInstalledApps(this, false);
        }
        if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
            suggestionStripView.mRightStripView.cleanPopText(false, false, true);
        }
        mKeyboardSwitcher.handleOnKeyboardHide();

        VoiceInputManager.Companion.release();

        try {
            AppPrefs.getInstance().endKeyboardSession();
            if (Utils.isValidContentApp(getCurrentPackageName())) {
                AppPrefs.getInstance().endMsgAppsSession();
            }

            if (sessionDisposables != null && !sessionDisposables.isDisposed()) {
                sessionDisposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        textHolder.clear();
        if (handler != null) {
            handler.clearPendingMessages();
        }
        CommonSearchDialog.Companion.dismissDialog();
        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(true);
        // The clipboard panel is collapsed and hidden, so the next show starts with it closed.
        if (clipboardState.isVisible) {
            clipboardState.isExpanded = false;
            clipboardState.isVisible = false;
            if (suggestionStripView != null) {
                suggestionStripView.setClipboardViewVisibility(false);
            }
        }

        // When no finish-input time was recorded, the current time is used, so the close event
        // below is still logged, with a duration of about zero.
        if (lastFinishInputTime == 0) {
            lastFinishInputTime = System.currentTimeMillis();
        }
        if (lastFinishInputTime != 0) {
            SessionEventLogger.logSessionClose(kbSessionId, getCurrentPackageName(), (System.currentTimeMillis() - lastFinishInputTime));
            if (ImageShareUtil.isKeyboardEnabled()) {
                ContentEventLogger.logSuggestionDrawerIconViewed(inputCharCount, mSelectionEnd, contentShapeCount, getCurrentPackageName(), currentSessionId);
                // The counters are reset only on this branch. When the keyboard check fails, they
                // keep counting across sessions.
                inputCharCount = 0;
                mSelectionEnd = 0;
                contentShapeCount = 0;
            }
            TypingStats.logTypingSummary(analyticsTracker);
            TypingStats.resetSessionCounters();
            lastFinishInputTime = 0;
        }

        if (suggestionStripView != null) {
            suggestionStripView.removeMicView();
            if (suggestionStripView.mRightStripView != null) {
                suggestionStripView.mRightStripView.clearTypedText();
            }
        }

        // Keyboard opens are counted only while other languages are active and the layout switcher
        // has never been used.
        if (ActiveLayouts.getInstance().getOtherLanguageIds().size() > 0 && !LanguagePrefs.getInstance().isLayoutSwitcherUsed()) {
            LanguagePrefs.getInstance().setKbOpenCountAfterLayoutSwitcherShown(LanguagePrefs.getInstance().getKbOpenCountAfterLayoutSwitcherShown() + 1);
        }

        // This counter advances only after exactly one language download and more than 3
        // message-app sessions.
        if (LanguagePrefs.getInstance().getLanguageDownloadedOnce() == 1 &&
                AppPrefs.getInstance().getKeyboardSessionsMsgApps() > 3) {
            LanguagePrefs.getInstance().setKbOpenCountAfterLanguageDownloadedOnce(LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() + 1);
        }
        LanguagePrefs.getInstance().setCurrentLanguageIdCount(ActiveLayouts.getInstance().getOtherLanguageIds().size());
        LanguagePrefs.getInstance().applyChanges();
        backgroundThread.requestFlushBuffer();

        // The input lock is released on every hide, so a lock set during a session never carries
        // into the next one.
        setInputLocked(false);

        b_2.n(this::syncEmojiFrequency).r(RxSchedulers.io()).p();

        // The session count is derived from the gap, not from the previous count. Gap 2 with
        // duration 5 gives a count of 3; gap 5 with duration 5, or gap 0, gives 0.
        if (EmojiDataStoreHelper.getEmojiAnimationSessionGap() > 0 && (EmojiDataStoreHelper.getEmojiAnimationSessionGap() < EmojiDataStoreHelper.getEmojiAnimationDurationForKbSession())) {
            EmojiDataStoreHelper.setEmojiAnimationCurrentSessionCount(EmojiDataStoreHelper.getEmojiAnimationSessionGap() + 1);
        } else {
            EmojiDataStoreHelper.setEmojiAnimationCurrentSessionCount(0);
        }
        EmojiDataStoreHelper.setIsEmojiAnimationShownForKbSession(false);

        if (eventDisposables != null) {
            eventDisposables.clear();
        }
        // Dropping the drawer reference makes the next session build a new drawer instead of
        // reusing this one.
        if (contentDrawer != null) {
            contentDrawer = null;
        }
        try {
            if (mKeyboardSwitcher.isAutofillImeMode() || mKeyboardSwitcher.isRemoveAdoptionPromptDuringAutofillImeModeEnabled()) {
                mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(false);
                mKeyboardSwitcher.resetAutoIMEMode();
                mKeyboardSwitcher.removeSuggestionOverlayView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pending handler work and top-bar pop text are cancelled, so nothing posted for this
        // session runs after the window is hidden.
        handler.cancelPending();
        if (mTopBar != null) {
            mTopBar.cancelPopText();
            mTopBar.cancelRefresh();
        }
        if (flaggedPairs != null) {
            flaggedPairs.clear();
        }
    }

    @Override
    public void onWindowShown() {

        super.onWindowShown();

        try {
            drawerOpen = false;
            hidePopText();

            // focusChangedOnClick is set by the last onViewClicked. The autofill overlay is reset
            // only after a click that moved focus while the overlay still has height.
            if (focusChangedOnClick && mKeyboardSwitcher != null && mKeyboardSwitcher.getSuggestionOverlayContainerHeight() > 0) {
                if (mKeyboardSwitcher.isAutofillImeMode()) {
                    mKeyboardSwitcher.resetAutoIMEMode();
                    mKeyboardSwitcher.removeSuggestionOverlayView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // On the devices this check matches, crash collection follows the system upload-log
        // setting. The pref is written only when the two differ.
        if (Utils.isXiaomiDevice()) {
            final boolean logcat_enabled = (Utils.getUploadLogPref(BobbleApp.getInstance().getAppContext()) == 1);
            if (logcat_enabled != UserPrefs.getInstance().isUserExperienceProgrammeOnDevice()) {
                Utils.setCrashlyticsCollection(logcat_enabled);
                UserPrefs.getInstance().setUserExperienceProgrammeOnDevice(logcat_enabled);
                UserPrefs.getInstance().apply();
            }
        }
        EmojiByFrequencyLoader.getInstance().loadUserRecentEmojis();
        String text = TextHolder.getInstance().getText();
        if (text != null && !text.trim().isEmpty() && hasStoragePermission()) {
            EmojiByFrequencyLoader.getInstance().extractFromEditText(text);
        }

        AppPrefs.getInstance().incrementKeyboardSessionsVersionSpecific();
        AppPrefs.getInstance().applyChanges();

        // The share runs 500 ms after the window is shown. An image share also clears the pending
        // text, so the text-only branch below does not commit the same text a second time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingShareUri != null) {
                    shareImageToApp(pendingShareUri, pendingShareText);
                    pendingShareUri = null;
                    pendingShareText = "";
                }
                if (!pendingShareText.isEmpty()) {
                    onPhoneTextCommitted(pendingShareText);
                    pendingShareText = "";
                }
                handler.removeCallbacks(this);
            }
        }, 500);

        // isSessionStarted is cleared only in onWindowHidden, so session setup runs once per
        // visible period. Repeated onWindowShown calls without a hide skip it.
        if (!isSessionStarted) {
            try {

                // The session id is "id_" followed by the epoch milliseconds. It is also copied to
                // currentSessionId and saved in AppPrefs before the open event is logged.
                kbSessionId = "id_";
                kbSessionId += String.valueOf(System.currentTimeMillis());
                currentSessionId = kbSessionId;
                String editorMode = Settings.getInstance().getCurrent().mInputAttributes.mInputTypeString.toLowerCase();
                String inputHint = Settings.getInstance().getCurrent().mInputAttributes.fieldTypeWithHint;

                String orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
                EditorInfo ei = getCurrentInputEditorInfo();
                // The value is -1 when there is no current editor info.
                int fieldId = ei != null ? ei.fieldId : -1;
                AppPrefs.getInstance().setKbSessionId(kbSessionId);
                AppPrefs.getInstance().applyChanges();
                SessionEventLogger.logSessionOpen(kbSessionId, getCurrentPackageName(), orientation, (System.currentTimeMillis() - inputStartTime), Utils.isDarkMode(this), editorMode, fieldId, inputHint);

                // When getKeyboardSessions() reports zero, all three loggers are forced to sync. A
                // failure here is caught, so it does not stop the rest of the session setup.
                if(AppPrefs.getInstance().getKeyboardSessions() == 0){
                    try {
                        KbSessionLogger.getInstance(this).forceSync(false);
                        EventLogger.getInstance(this).requestForceSync(false);
                        SessionLogger.getInstance(this).forceSync(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                deleteThreshold = AppPrefs.getInstance().getDeleteThresholdToStopContentUpdates();
                putPopTextEntry("top-bar", currentSessionId);
                putPopTextEntry("left_menu_tap", currentSessionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Startup work and the ad load run only when the personalization prompt is due and the
            // user is unlocked.
            if (Utils.isPersonalizationPromptDue() && Utils.isUserUnlocked(this)) {
                DisplayUtils.sendDeviceEventBroadcast("Keyboard_isDeviceEnabled", "true");
                AppStartup.runStartupWork(this);
                if (mKeyboardSwitcher != null) {
                    mKeyboardSwitcher.loadAppNextAds();
                    if (mKeyboardSwitcher.isAutofillImeMode()) {
                        mKeyboardSwitcher.resetAutoIMEMode();
                        mKeyboardSwitcher.removeSuggestionOverlayView();
                    }
                }
            }
            // Input views are rebuilt when no AI dictionary is loaded but a prediction URI is set,
            // or when the URI differs from the last one used.
            if ((dictionaryFacilitator.getAiDictionary() == null && !StringHelper.isEmpty(AiDictionary.getAIPredictionUri()))
                    || !AiDictionary.getLastUsedAIURI().equals(AiDictionary.getAIPredictionUri())) {
                initInputViews();
            }
            // This applies the same rule to the smart compose dictionary and its URI.
            if ((dictionaryFacilitator.getSmartComposeDictionary() == null && !StringHelper.isEmpty(SuggestionState.getSmartComposeUri()))
                    || !SuggestionState.getLastUsedAIURI().equals(SuggestionState.getSmartComposeUri())) {
                updateSmartBar();
            }
            if (contentDictionary == null && StringHelper.isNotEmpty(ActiveLayouts.getInstance().getContentPanelIconMappingUri())) {
                loadContentMappingDictionary();
            }
        }
        inputViewCreated = false;
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.onKeyboardShown();
        }
        isSessionStarted = true;

        if (suggestionStripView != null) {
            suggestionStripView.checkForOpenMicView();
        }
        // Prompts are reloaded from the database only when a prompt kind is enabled and both the
        // cache and the prompt prefs are empty.
        if ((KillSwitchPrefs.getInstance().isTypedPromptsEnabled() || KillSwitchPrefs.getInstance().isUntypedPromptsEnabled())
                && KeyboardDrawerCacheData.isPromptsEmpty()
                && PromptPrefs.getInstance().isKeyboardPromptListEmpty()) {
            KeyboardDrawerCacheData.updateContextualPromptFromDb();
        }

        // Word-deletion settings are pushed only for an unlocked user with a pending sync. The
        // pending flag is cleared only after the push succeeds.
        try {
            if (inputLogic != null && Utils.isUserUnlocked(this)
                    && WordDeletionPrefs.isSyncPending()) {
                inputLogic.syncWordDeletionSettings(WordDeletionPrefs.getWordDeletionMode(),
                        WordDeletionPrefs.getWordDeletionCount());
                WordDeletionPrefs.setWordDeletionSyncPending(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            n_2 suggestionCleanerObservable = BobbleApp.getInstance().getAppComponent().getReloadObservable();
            if (suggestionCleanerObservable != null) {
                // The subscription goes into sessionDisposables, which onWindowHidden disposes.
                DisposableHandle disposable = suggestionCleanerObservable.subscribe(event -> handleReloadIntent(event));
                sessionDisposables.add(disposable);
            }
            getSuggestionStripView().refreshViewLayout();
            if (KillSwitchPrefs.getInstance().isLottieAnimationsEnabled()) {
                b_2.n(() -> ensureDatabaseLoaded()).r(RxSchedulers.io()).p();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Bigmoji rendering waits 200 ms after the window is shown.
            handler.postDelayed(this::renderBigmojiForEmoji, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWordSuggestionScroll() {

        // An empty typed word means the strip shows predictions, not suggestions. Each kind of
        // scroll is logged only while its flag is unset.
        if (inputLogic.mWordComposer.getTypedWord().isEmpty()) {
            if (!isPredictionScrollLogged) {
                TypingStats.logPredictionScrolled();
                isPredictionScrollLogged = true;
            }
        } else {
            if (!isSuggestionScrollLogged) {
                TypingStats.logSuggestionScrolled();
                isSuggestionScrollLogged = true;
            }
        }
    }

    public void closeSuggestionDrawer() {
        try {
            // The pending-settings flag is consumed only while the drawer is shown.
            if (hasPendingSettings && isContentDrawerShown()) {
                hasPendingSettings = false;
            }
            // Teardown needs the switcher, the strip and the right strip. If any of them is null,
            // the drawer reference and drawerOpen stay as they are.
            if (isContentDrawerShown() && mKeyboardSwitcher != null && suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                suggestionStripView.mRightStripView.onCloseSuggestionDrawer();
                updateRightStripText();
                mKeyboardSwitcher.removeSuggestionDrawerView(contentDrawer);
                contentDrawer = null;
                mKeyboardSwitcher.canShowSportBar(false);
                drawerOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSuggestionStripVisible(boolean visibility) {
        if (suggestionStripView == null) {
            return;
        }
        if (visibility) {
            suggestionStripView.setVisibility(View.VISIBLE);
        } else {
            suggestionStripView.setVisibility(View.GONE);
        }
    }

    @Override
    public void pasteClipboard(String clipboardText) {
        Resources resources = getResources();
        boolean isPortrait = true;
        // Any orientation other than portrait, including undefined, counts as landscape. Missing
        // resources or configuration leave it as portrait.
        if (resources != null && resources.getConfiguration() != null && resources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = false;
        }
        boolean canShowClipboardAd = false;
        if (clipboardAdId != null) {
            canShowClipboardAd = ClipboardAdPolicy.INSTANCE.canShowClipboardAd(this, clipboardAdId, isPortrait);
        }
        // The text is committed only when an ad id is set and the policy allows it. Otherwise the
        // paste does nothing.
        if (clipboardAdId != null && canShowClipboardAd) {
            isClipboardPromptEnabled = false;
            onPhoneTextCommitted(clipboardText);
            handler.scheduleSwipeFlag();
        }
    }

    @Override
    public void pickSuggestionManually(SuggestedWords.SuggestedWordInfo word, final int multiCodePointEmojiCount) {
        if (mKeyboardSwitcher != null) {

            // The suggested text and smart-compose state are cleared before the pick, so the pick
            // starts from a clean composition.
            mKeyboardSwitcher.clearSuggestedText();

            if (dictionaryFacilitator.getSmartComposeDictionary() != null
                    ) {
                dictionaryFacilitator.getSmartComposeDictionary().reset();
            }
        }
        Utils.performKeyboardHaptic();
        // The pick's result drives the shift-state and suggestion update.
        updateShiftAndSuggestions(
                inputLogic.onPickSuggestionManually(
                        settings.getCurrent(), word, mKeyboardSwitcher.getKeyboardShiftMode(),
                        mKeyboardSwitcher.getCurrentKeyboardScriptId(), handler, multiCodePointEmojiCount));
    }

    public void handleTopBarText(String clickedText) {
        try {
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetContextualPromptFlag();
                mKeyboardSwitcher.removeAdoptionPrompt(true);
            }
            // This toggles the drawer: it opens when hidden and closes when shown. The two -1
            // values are passed as positions for a drawer opened from the top bar.
            if (!isContentDrawerShown()) {
                showContentSuggestionDrawer(false, getCurrentText(), clickedText, -1, -1, "user", "", null);
            } else if (contentDrawer != null) {
                contentDrawer.hideContentSuggestionDrawer("kb_top_bar");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestContactsPermission() {
        PermissionsManager.get(getApplicationContext()).requestPermissions(this, null,
                true,
                getFieldId(), Manifest.permission.READ_CONTACTS);

    }

    public void fetchSuggestedWords(final int cursorPosition, final int wordToCursor,
                                    final Suggest.OnGetSuggestedWordsCallback callback) {
        try {
            final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
            // Without a keyboard, the callback still receives EMPTY, so the caller is answered.
            if (keyboard == null) {
                callback.onGetSuggestedWords(SuggestedWords.EMPTY);
                return;
            }
            InputAttributes mInputAttributes = getInputAttributes();
            // The email variation is false when no input attributes are available.
            boolean mIsEmailTextVariation = mInputAttributes != null && mInputAttributes.mIsEmail;
            inputLogic.getSuggestedWords(settings.getCurrent(), keyboard.getProximityInfo(),
                    keyboard.getLayoutDimenInfo(),
                    mKeyboardSwitcher.getKeyboardShiftMode(), cursorPosition, wordToCursor,
                    mIsEmailTextVariation,
                    callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void changeSubtype(final InputMethodSubtype subtype, boolean isSubtypeChanged) {
        try {
            // The transliterator is dropped only on a real subtype change, and before the settings
            // are applied again.
            if (isSubtypeChanged) {
                inputLogic.deleteWFSTTransliteratorObject();
            }
            applySubtypeSettings(true, isSubtypeChanged, System.currentTimeMillis());
            final String newAdditionalFeaturesPreferences = SubtypeLocaleUtils
                    .getCombiningRulesExtraValue(subtype);
            inputLogic.onSubtypeChanged(newAdditionalFeaturesPreferences,
                    settings.getCurrent());
            // The layout is reloaded before it is refreshed, so the refresh works on the new
            // subtype's layout.
            reloadKeyboardLayout();
            refreshKeyboardLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean commitContentUri(final Uri mLinkUri, final String currentWord) {
        boolean suggestionHandled = handleInputWithSmartActions(currentWord);
        // The && short-circuits: content is committed only when smart-action handling returns
        // true. Otherwise the method returns false without committing.
        boolean status = suggestionHandled && InputContentHelper.getInstance(getApplicationContext()).commitContent("", currentWord, mLinkUri, getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding());

        return status;
    }

    @UsedForTesting
    public void recycle() {
        // Both receivers must be registered before this is called. Android throws
        // IllegalArgumentException when unregistering a receiver that was not registered.
        unregisterReceiver(dictionaryDumpReceiver);
        unregisterReceiver(mRingerModeReceiver);
        inputLogic.recycle();
    }

    @Override
    public void refreshSuggestions() {
        // true asks inputLogic to restart suggestions for the word under the cursor.
        inputLogic.restartSuggestionsOnWordTouchedByCursor(settings.getCurrent(), true,
                mKeyboardSwitcher.getCurrentKeyboardScriptId());
    }

    @Override
    public void resetStatesSetByBackSpaceSlideMode(boolean requestFocus) {
        setSuggestionUpdateAllowed(requestFocus);
        allowComposingRegion(requestFocus);
        // The requestFocus flag also sets whether suggestion updates and the composing region are
        // allowed.
        deletedTextInSuggestion = false;
    }

}
