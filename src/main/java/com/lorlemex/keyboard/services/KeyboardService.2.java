package com.lorlemex.keyboard.services;

import analytics.ContentEventLogger2;
import analytics.FontSizeEventLogger;
import analytics.TypingStats;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.singletons.LanguageLayoutManager;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;

import disposables.DisposableBag;
import events.TimedKeyEvent;
import executors.AppExecutors;
import acid.TextHolder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.language.ActiveLayouts;

import app.prefs.ContactPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;

import lang.rules.LanguageRulesFactory;
import lang.rules.ScriptMatcher;

import tracking.AnalyticsTracker;
import tracking.ConfigHolder;

import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.BaseKeyboardService;
import utils.FeatureConstants;
import app.util3.FileUtils;
import app.util3.InputContentHelper;
import utils.KeyboardUtils;
import app.util3.NetworkUtils;
import app.util3.StringUtils2;
import app.util3.Utils;

import keyboard.workers.EmojiPersonalisationThread;
import keyboard.workers.ServiceHandlerThread;

public class KeyboardService extends BaseKeyboardService {
    public static int lastSuggestionCount;

    private AnalyticsTracker analyticsTracker;
    private EmojiPersonalisationThread keyboardSettingsHelper;

    public BigmojiSoundManager bigmojiHelper;

    private static final String LOG_TAG;
    public static String currentPackageName;
    private static String defaultPackageName;

    public static String keyboardLayoutName;

    public static boolean emojiSuggestionsEnabled;

    public static boolean sIsBigmojiEnabled;

    public static boolean emojiEnabled;

    private static final Map<String, Pair<String, Boolean>> flaggedPairs;

    public static String currentScreenName;

    private static boolean debugLogging;
    private Handler mHandler;

    // ---*************VIEWS*************---
    private SuggestionStripView suggestionStripView;
    private MainKeyboardView mainKeyboardView;
    private ContentSuggestionDrawerCompat contentDrawer;
    private ActiveLayouts keyboardState;
    public View rootView;

    private static ConfigHolder configHolder;

    public int currentCursorMode = 0;
    private boolean batchFlag = false;
    private int expectedSelectionStart = 0;
    private int expectedSelectionEnd = 0;
    private boolean fullscreenMode;
    private boolean drawerOpen = false;
    private boolean inputStarted;
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));

    public boolean fullscreenEnabled;

    public boolean mIsDirty = false;

    private String currentLanguageCode;

    private boolean isBigramEnabled;
    private String mCurrentText;
    private boolean hasPendingSettings;

    private boolean isDecoderStarted;

    private ScriptMatcher autofillConfig;
    private TextHolder contentSuggestion;
    private final Runnable deferredRefresh;

    private boolean isHeightModeSet;

    public boolean isEmojiEnabled;

    private boolean isSubtypeChanged;
    private int maxSuggestionCount = 5;

    private final ReentrantLock suggestionLock;

    public String mCurrentDictionaryName;

    public boolean isContentShared;
    private boolean autofillPending;

    public boolean contactSuggestionsEnabled;
    private AlertDialog alertDialog;
    private ConcurrentHashMap<String, Long> mLastUsedTimes;

    public boolean isAskSuggestionVisible;

    private RichInputMethodManager richInputMethodManager;

    public ReentrantLock emojiBarLock;
    private ServiceHandlerThread emojiRowController;
    private ServiceHandlerThread serviceHandlerThread;

    private TextView cursorAnchorView;

    private final BroadcastReceiver mRingerModeReceiver;

    private final DisposableBag mEventListener;
    private LinkedHashSet<String> mRecentLanguages;
    private SharedPreferences mPreferences;

    private final BroadcastReceiver broadcastReceiver;
    private final BroadcastReceiver mSystemReceiver;
    private final BroadcastReceiver mAppReceiver;
    private BroadcastReceiver mRuntimeReceiver;

    private String[] mBlockedPackages;

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    float scaleFactor;

    public boolean isEmojiMode;

    private final InputLogic inputLogic;
    public final KeyboardServiceHandler handler;
    private final Settings settings;
    private final SubtypeSwitcher subtypeSwitcher;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;

    public boolean isEmojiCapable() {
        return autofillPending && !AppUtils.isNougatWorkaroundNeeded();
    }

    public static String getCurrentDictionaryName() {
        return defaultPackageName;
    }

    public boolean isSplitLayout() {
        return contactSuggestionsEnabled;
    }

    public boolean isOverlayShown() {
        return inputStarted;
    }

    public boolean isFloatingMode() {
        return isEmojiEnabled;
    }

    public boolean isHardwareKeyboard() {
        return isSubtypeChanged;
    }

    public boolean isToolbarVisible() {
        return isHeightModeSet;
    }

    public boolean isShiftLocked() {
        return isEmojiMode;
    }

    /**
     * Without a window token there is nothing to ask the input method manager, so the
     * language-switch-key setting decides. Any exception gives false.
     */
    public boolean shouldOfferSwitchingToNextIme() {
        try {
            final boolean canIgnoreIme = settings.getCurrent().isLanguageSwitchKeyEnabled();
            final IBinder token = getWindow().getWindow().getAttributes().token;
            if (token == null) {
                return canIgnoreIme;
            } else {
                return this.richInputMethodManager.shouldOfferSwitchingToNextInputMethod(token,
                        canIgnoreIme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void updateFullscreenMode() {
        super.updateFullscreenMode();

        try {

            final Window window = getWindow().getWindow();
            ViewLayoutUtils.updateLayoutHeightOf(window, ViewGroup.LayoutParams.MATCH_PARENT);
            if (rootView != null) {
                // In fullscreen the input area and root view wrap their content, otherwise they
                // fill the height. Bottom gravity keeps the keyboard at the lower edge in both
                // cases. These views are only adjusted once rootView exists.
                final int layoutHeight = isFullscreenMode()
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : ViewGroup.LayoutParams.MATCH_PARENT;
                final View inputArea = window.findViewById(
                        android.R.id.inputArea);
                ViewLayoutUtils.updateLayoutHeightOf(inputArea, layoutHeight);
                ViewLayoutUtils.updateLayoutGravityOf(inputArea, Gravity.BOTTOM);
                ViewLayoutUtils.updateLayoutHeightOf(rootView, layoutHeight);
            }

            inputLogic.onUpdateFullscreenMode(isFullscreenMode());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updatePopTextFont() {
        clearPopTextIfNeeded();
        hidePopText();
    }

    public void updateEmojiBar(ArrayList<String> emojis) {
        // Skip the update when another thread is already changing the emoji bar
        if (emojiBarLock.tryLock()) {
            try {
                mKeyboardSwitcher.changeEmojiBar(emojis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                emojiBarLock.unlock();
            }
        }
    }

    public void onDigitInput(int digit) {
        // Converts the digit to its character, for example 7 becomes '7'. Only 0 to 9 give digits;
        // 10 would give ':'.
        Event event = Event.createSoftwareKeypressEvent((char) (digit + '0'), 0, -1, -1, false, 0);
        if (mKeyboardSwitcher == null) {
            return;
        }
        updateShiftAndSuggestions(inputLogic.onCodeInput(settings.getCurrent(), event,
                mKeyboardSwitcher.getKeyboardShiftMode(),
                mKeyboardSwitcher.getCurrentKeyboardScriptId(), handler));
    }

    /**
     * Reloads the keyboard layout and other keyboard resources according to update languages
     * like <em>Decoder Language, Layouts, Symbols, Emoji</em> and also resets the size.
     */
    public void reloadLanguageSettings(final boolean isTipsShown, final boolean isHardwareKeyboard) {
        LanguageLayoutManager.getInstance().loadFallbackLanguageIfDictNotAvailable(mPreferences);
        final InputMethodSubtype inputMethodSubtype = subtypeSwitcher.getCurrentSubtype();
        applySubtype(inputMethodSubtype);

        final boolean canUseLanguage = settings.getCurrent().mInputAttributes.canUseLanguage;
        String subtypeExtraValue = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
        String subtypeLocale = "en_US";

        // When the input attributes do not allow a language, the built-in en_US locale and default
        // extra values are used instead of the stored preferences.
        if (canUseLanguage) {
            subtypeLocale = mPreferences.getString("pref_key_locale_value", "en_US");
            subtypeExtraValue = mPreferences.getString("pref_key_extra_value",
                    "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable");
        }

        LayoutsModel layoutsModel = ActiveLayouts.getInstance().getCurrentLayout();
        String layoutLangCode = layoutsModel.getLanguageCode();
        inputLogic.updateTransliterationAlgo(layoutsModel.getTransliterationAlgorithmPreferenceOrder());
        // Auto-capitalisation is turned off for any non-QWERTY layout and for transliteration
        // mode.
        inputLogic.setShouldNotAutoCapitalize(!layoutsModel.isQwerty() || layoutsModel.isTransliterationMode());

        // Rules are looked up by the lowercased layout language code, and the same object is
        // handed to inputLogic.
        autofillConfig = LanguageRulesFactory.forLanguage(layoutLangCode.toLowerCase());
        inputLogic.setVocabValidator(autofillConfig);

        mKeyboardSwitcher.updateOnThemeChange();

        InputMethodSubtype.InputMethodSubtypeBuilder inputMethodSubtypeBuilder = new InputMethodSubtype.InputMethodSubtypeBuilder();
        inputMethodSubtypeBuilder.setSubtypeLocale(subtypeLocale);
        inputMethodSubtypeBuilder.setSubtypeMode("keyboard");
        inputMethodSubtypeBuilder.setSubtypeExtraValue(subtypeExtraValue);
        InputMethodSubtype inputMethodSubtypedefault = inputMethodSubtypeBuilder.build();
        // The subtype built from preferences becomes the shortcut IME's subtype before the
        // keyboard is switched to it.
        subtypeSwitcher.updateShortcutIMEManually(inputMethodSubtypedefault);

        changeSubtype(inputMethodSubtypedefault, isHardwareKeyboard);
        // The key border flag is refreshed only when tips are not shown.
        if (!isTipsShown) {
            updateKeyBorderFlag();
        }

        // Compared case-insensitively, but stored with the layout's own case. Listeners are told
        // the old and new codes only on a real change, and only if the emoji row controller
        // exists.
        if (!layoutLangCode.toLowerCase().equals(currentLanguageCode.toLowerCase())) {
            String oldLanguageCode = currentLanguageCode;
            currentLanguageCode = layoutLangCode;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("previousLanguageCode", oldLanguageCode);
                bundle.putString("currentLanguageCode", currentLanguageCode);
                if (emojiRowController != null) {
                    emojiRowController.sendLanguageChange(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * currentLanguageCode is refreshed even when no AI dictionary is kept.
     */
    public void initInputViews() {
        currentLanguageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
        // With no prediction URI, any existing AI dictionary is closed and detached.
        if (StringUtils2.isEmpty(AiDictionary.getAIPredictionUri())) {
            if (dictionaryFacilitator.getAiDictionary() != null) {
                dictionaryFacilitator.getAiDictionary().close();
                dictionaryFacilitator.setAiDictionary(null);
            }
            return;
        }
        // With the same URI, the loaded dictionary is kept and only its rules are refreshed for
        // the current language.
        if (dictionaryFacilitator.getAiDictionary() != null && dictionaryFacilitator.getAiDictionary().getCurrentUsedURI().equals(AiDictionary.getAIPredictionUri())) {
            autofillConfig = LanguageRulesFactory.forLanguage(currentLanguageCode.toLowerCase());
            dictionaryFacilitator.getAiDictionary().setVocabValidator(autofillConfig);
            return;
        }
        // With a different URI, the old dictionary is closed before a new one is built for the
        // facilitator's locale.
        if (dictionaryFacilitator.getAiDictionary() != null) {
            dictionaryFacilitator.getAiDictionary().close();
        }
        dictionaryFacilitator.setAiDictionary(null);
        AiDictionary aiDictionary = new AiDictionary(dictionaryFacilitator.getLocale());
        autofillConfig = LanguageRulesFactory.forLanguage(currentLanguageCode.toLowerCase());
        aiDictionary.setVocabValidator(autofillConfig);
        dictionaryFacilitator.setAiDictionary(aiDictionary);
    }

    public void showOverlay(final View view) {
        showOverlayView2(view);
    }

    private void showOverlayView2(View view) {
        KeyboardSwitcher.getInstance().showOverlayView(view);
    }

    private void showKeyboardViewOnly() {
        KeyboardSwitcher.getInstance().showKeyboardView(false);
    }

    public final void showKeyboardOnly() {
        showKeyboardViewOnly();
    }

    private boolean isDialogShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * Sync proceeds only if all of these hold: the kill switch allows it, the user is unlocked,
     * the interval has elapsed, both flags are on, a network is available, and contact permission
     * is granted both in preferences and by the system.
     */
    public void requestContactsSync() {
        if (!KillSwitchPrefs.getInstance().isContactSyncEnabled()
                || !Utils.isUserUnlocked(this)) {
            return;
        }

        final long timeStamp = ContactPrefs.getInstance().getContactSyncedTimeStamp();
        // The interval is stored in seconds. For example, 3600 means at least 3,600,000 ms since
        // the last sync.
        if (System.currentTimeMillis() - timeStamp < (ContactPrefs.getInstance().getContactSyncedTimeInterval() * 1000L)) {
            return;
        }
        if (!Utils.isCrashlyticsOn() || !Utils.isAnalyticsFlagEnabled()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())
                && ContactPrefs.getInstance().isContactPermissionGranted() &&
                getApplicationContext().checkSelfPermission(
                        android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // The sync runs on the common executor, not on the calling thread.
            AppExecutors.getInstance().
                    getExecutors().forCommonThreadTasks().submit(this::syncContacts);
        }
    }

    private void showCustomViewInDrawer(View view) {
        KeyboardSwitcher.getInstance().showCustomView(view);
    }

    public void clearContentShared() {
        if (contentDrawer != null) {
            contentDrawer.setContentShared(false);
        }
    }

    public final void removeOverlay() {
        removeOverlayView2();
    }

    private void removeOverlayView2() {
        KeyboardSwitcher.getInstance().removeOverlayView();
    }

    public void onCommonTaskRun(String currentPackageName, final String previousPackageName) {
        // Emoji data is loaded on the common executor so the caller is not blocked.
        AppExecutors.getInstance().
                getExecutors().forCommonThreadTasks().submit((Callable<Void>) () -> {
            loadEmojiData();
            return null;
        });
    }

    public void setSuggestionHidden() {
        fullscreenMode = true;
    }

    public void resetOverlayFlag() {
        fullscreenMode = false;
    }

    /**
     * Characters are counted only when localSearchMode is true.
     */
    private static void logSmartEvent(final boolean localSearchMode, final int length) {
        if (localSearchMode) {
            TypingStats.addCharacters(length);
        }
    }

    public void onTouchPositionChanged(float x, float y) {
        FontSizeEventLogger.logDetectedSystemFontSizeChange(String.valueOf(x), String.valueOf(y));
        handler.scheduleFontDialog(x, y);
    }

    public final void showCustomView2(View view) {
        showCustomViewInDrawer(view);
    }

    private Object startContactsSyncTask() {
        requestContactsSync();
        return null;
    }

    private void putPopTextEntry(String key, String value) {
        // A repeated key replaces the earlier entry, and its flag is reset to false.
        flaggedPairs.put(key, new Pair<>(value, false));
    }

    public void setInputLocked(boolean locked) {
        mIsDirty = locked;
    }

    private boolean isQwertyLayout(final String languageCode) {
        return ActiveLayouts.getInstance().getCurrentLayout().isQwerty();
    }

    @Override
    public void onCodeInput(final int intCode, final int x, final int y, boolean tapped, int keyindex) {
        // elapsedRealtimeNanos is monotonic, so the recorded duration is unaffected by wall-clock
        // changes. It is measured on every path: early return, exception or normal completion.
        long startTime = SystemClock.elapsedRealtimeNanos();
        try {
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.removeSmartComposePrompt();
            }
            clearContentShared();
            mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            int keyX = mainKeyboardView.getKeyX(x);
            final int keyY = mainKeyboardView.getKeyY(y);

            int keyCode = intCode;
            // Track repeated taps on the same key; a repeated tap is consumed here
            if (FeatureConstants.isFeatured() && intCode != -7) {
                if (!batchFlag && expectedSelectionStart == 0) {
                    expectedSelectionEnd = intCode;
                } else if (intCode != expectedSelectionEnd) {
                    batchFlag = false;
                    if (intCode == -1) {
                        KeyboardState.sISShiftTappedOnce = false;
                    }
                    if (intCode == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }
                    if (intCode == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }

                    expectedSelectionEnd = intCode;
                }

                if (!batchFlag && expectedSelectionEnd != 0 && intCode == expectedSelectionEnd) {
                    batchFlag = true;

                    if (intCode == -1) {
                        KeyboardState.sISShiftTappedOnce = true;
                    } else {
                        KeyboardState.sISShiftTappedOnce = false;
                    }
                    if (intCode == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = true;
                    } else {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }
                    if (intCode == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = true;
                    } else {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }

                    expectedSelectionStart = 1;
                    // Returning here still runs the finally block, so consumed taps are also timed
                    // and recorded.
                    return;
                } else if (!batchFlag) {
                    expectedSelectionEnd = intCode;
                    expectedSelectionStart = 0;
                } else if (batchFlag) {
                    if (intCode == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }
                    if (intCode == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }
                }
            }

            // The layout switcher is marked as used only when at least one other language is
            // active.
            if (-10 == intCode) {
                if (ActiveLayouts.getInstance().getOtherLanguageIds().size() > 0) {
                    LanguagePrefs.getInstance().setLayoutSwitcherUsed(true);
                    LanguagePrefs.getInstance().applyChanges();
                }
            }

            // On a non-alphabet keyboard, or when no keyboard is loaded, -1 is forwarded to
            // inputLogic as -13. The switcher and the theme animation below still receive the
            // original intCode.
            switch (intCode) {
                case -1:
                    final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
                    if (keyboard == null || !keyboard.mId.isAlphabetKeyboard()) {
                        keyCode = -13;
                    }
                    break;
            }

            if (-7 == intCode) {
                subtypeSwitcher.switchToShortcutIME(this);
            }
            // The handler is created lazily on the calling thread's looper. Each code 32 posts
            // deferredRefresh 100 ms later, and earlier posts are not removed, so fast repeats
            // queue several runs.
            if (intCode == 32) {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(deferredRefresh, 100L);
            }
            final Event event = createKeypressEvent(keyCode, keyX, keyY, tapped, keyindex);
            final InputTransaction completeInputTransaction =
                    inputLogic.onCodeInput(settings.getCurrent(),
                            event,
                            mKeyboardSwitcher.getKeyboardShiftMode(),
                            mKeyboardSwitcher.getCurrentKeyboardScriptId(), handler);

            updateShiftAndSuggestions(completeInputTransaction);

            mKeyboardSwitcher.onCodeInput(intCode, getCurrentAutoCapsState(), getCurrentRecapitalizeState());

            applyThemeAnimation(intCode);
            VoiceInputManager instance = VoiceInputManager.Companion.getInstance();
            Objects.requireNonNull(instance);
            if (!instance.isKeyboardViewLoaded()) {
                mKeyboardSwitcher.closeVoiceInputView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            analyticsTracker.record(new TimedKeyEvent(intCode, SystemClock.elapsedRealtimeNanos() - startTime));
        }
    }

    @Override
    public void toggleContent(ContentType2 contentType, int position, Bundle bundle) {
        String source = "poptext";
        try {
            if (!Utils.isCrashlyticsOn()) {
                showContentPrivacyPolicy(contentType);
                return;
            }
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetContextualPromptFlag();
            }
            String availableContentSuggestion = suggestionStripView.mRightStripView.getAvailableContentSuggestion(false);
            ContentType2 fontType = ContentType2.FONT;
            // In portrait, a pending content suggestion is shown in the top bar instead of opening the panel
            if (contentType != fontType && contentType != ContentType2.EMOJI && !drawerOpen && !isContentDrawerShown()
                    && (isPopTextShowing() || StringUtils2.isNotEmpty(availableContentSuggestion)) && bundle == null
                    && Settings.getInstance().getCurrent().mDisplayOrientation == 1) {
                // Unrecognised suggestion values keep the default source "poptext".
                if (availableContentSuggestion.equals("poptext")) {
                    source = AppConstants.CONTENT_SOURCE_POPTEXT;
                } else if (availableContentSuggestion.equals("sd_indicator")) {
                    source = AppConstants.CONTENT_SOURCE_SD_INDICATOR;
                } else if (availableContentSuggestion.equals("content_shape")) {
                    source = AppConstants.CONTENT_SOURCE_CONTENT_SHAPE;
                }
                handleTopBarText(source);
                suggestionStripView.mRightStripView.cleanPopText(false, true, false);
                drawerOpen = true;
                ContentEventLogger2.logDrawerSuggestionShown(availableContentSuggestion, getCurrentPackageName2(), currentScreenName);
            } else {
                openContentPanel(contentType, position, bundle);
                drawerOpen = false;
                mKeyboardSwitcher.cleanupContentSuggestionDrawerView();
                SuggestionStripView stripView = suggestionStripView;
                if (stripView != null) {
                    RightStripView rightStripView = stripView.mRightStripView;
                    if (rightStripView != null) {
                        rightStripView.onCloseSuggestionDrawer();
                    }
                }
            }
            // The icon click is logged after either branch, but never for emoji or font.
            if (contentType != ContentType2.EMOJI && contentType != fontType) {
                ContentEventLogger2.logContentIconClicked(currentScreenName, currentPackageName, availableContentSuggestion, contentSuggestion.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openContentPanelAtStart(ContentType2 contentType, Bundle bundle) {
        openContentPanel(contentType, 0, bundle);
    }

    private void queryHardwareKeyboard(int value) {
        isHardwareKeyboard();
    }

    private void applyNavigationBarTheme(boolean enabled) {
        setNavigationBarTheme(enabled);
    }

    private int getCurrentAutoCapsState() {
        return inputLogic.getCurrentAutoCapsState(settings.getCurrent());
    }

    private void renderBigmojiForEmoji() {
        SmartEmojiHelperKt.renderBigmojiForEmoji(this, getCurrentText());
    }

    /**
     * Codes of 0 or less are passed as key codes with no code point. Positive codes are passed as
     * code points with key code 0. For example, -13 becomes (NOT_A_CODE_POINT, -13) and 97 becomes
     * (97, 0).
     */
    private static Event createKeypressEvent(final int keyCode,
                                             final int x, final int y, boolean isKeyRepeat, int keyIndex) {
        if (keyCode <= 0) {
            return Event.createSoftwareKeypressEvent(Event.NOT_A_CODE_POINT, keyCode, x, y, isKeyRepeat, keyIndex);
        } else {
            return Event.createSoftwareKeypressEvent(keyCode, 0 /* keyCode */, x, y, isKeyRepeat, keyIndex);
        }
    }

    private int getCurrentRecapitalizeState() {
        return inputLogic.getCurrentRecapitalizeState();
    }

    public void shareImageToApp(Uri uri, final String appPackageName) {

        String mimeType = AppConstants.mimeTypePng;
        // The file extension is read from the URI string and compared case-insensitively.
        final String fileExtension = FileUtils.getFileExtension(uri.toString());
        String packageName = getCurrentPackageName2();
        // The two listed packages get the sticker MIME type, but only for webp files. Everything
        // else stays PNG.
        if (packageName != null && (packageName.equalsIgnoreCase("com.whatsapp") || packageName.equalsIgnoreCase("com.whatsapp.w4b")) && fileExtension.equalsIgnoreCase("webp")) {
            mimeType = AppConstants.mimeTypeWebpSticker;
        }

        // For this package the image is sent through a share intent instead of being committed
        // into the editor. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
        // service context.
        if (packageName.equalsIgnoreCase("com.Slack")) {
            Intent shareIntent;
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage(packageName);
            if (StringUtils2.isNotEmpty(appPackageName))
                shareIntent.putExtra(Intent.EXTRA_TEXT, appPackageName);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(shareIntent);

        } else {
            // Non-empty appPackageName text is committed first, so it lands before the image.
            if (!appPackageName.isEmpty()) {
                commitPhoneText(appPackageName);
            }
            InputContentHelper.getInstance(getApplicationContext()).commitContent
                    ("", mimeType, uri, getCurrentInputEditorInfo(),
                            getCurrentInputConnection(), getCurrentInputBinding());
        }

    }

    private void preloadLayouts() {
        KeyboardUtils.updateContactListCollector(this);
    }

    private void allowComposingRegion(final boolean useComposing) {
        inputLogic.mConnection.allowSetComposingRegion(useComposing);
    }

    private void clearLastUsedTimes() {
        mLastUsedTimes.clear();
    }

    @Override
    public void currentContentSuggestionPositionY(int y) {

    }

    @Override
    public void recordWordTimestamp(long i, String suggestion) {
        KeyboardSwitcher.getInstance().showAddOrEditShortcutView(i, suggestion);
    }

    public void clearRecentEmojis() {
        KeyboardSwitcher.getInstance().recentSuggestedEmojiHolder.clear();
    }

    @Override
    public void clickOnItemInMyApps(String appInfo) {
        commitSequence(appInfo);
    }

    public void showSuggestionStrip2() {
        KeyboardUtils.clearTextFromInput(this);
    }

    public void hideSuggestionMenu() {
        suggestionStripView.hideMenuWhileSwiping();
        mKeyboardSwitcher.clearSuggestedText();
    }

    public void showMenuAfterSwiping() {
        suggestionStripView.showMenuAfterSwiping();
    }

    public void commitTextForFont(CharSequence textForFont) {
        inputLogic.commitTextForFont(textForFont);
    }

    public CharSequence getAllText() {
        // When inputLogic is null, an empty string is returned rather than null.
        CharSequence allText = "";
        if (inputLogic != null) {
            allText = inputLogic.getAllText();
        }
        return allText;
    }

    public void onTextReceived(String text) {}

    public void onKeyboardRefresh() {}

    public void onContentClosed() {}

    public ServiceHandlerThread getServiceHandlerThread() {
        return serviceHandlerThread;
    }
}
