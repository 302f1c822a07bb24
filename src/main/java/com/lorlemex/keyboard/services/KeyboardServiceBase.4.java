package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.Optional;

import app.dictionary2.WordIntentCache;
import app.language.ActiveLayouts;
import app.prefs.DirtyPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.SettingPrefs;
import app.util3.BaseKeyboardService;
import app.util3.BobbleKeyboardUtilsKt;
import app.util3.ImageShareUtil;
import app.util3.KeyboardSettings2;
import app.util3.StringUtils2;
import app.util3.ViewUtils;
import config.ConfigHolder;
import emoji.datastore.EmojiDataStoreHelper;
import events.InputEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;
import keyboard.workers.EmojiPersonalisationThread;
import keyboard.workers.ServiceHandlerThread;
import org.json.JSONObject;
import prompts.PromptFetcher;

/**
 * Input method service core. It keeps the editor and typing state and delegates keyboard views to
 * mKeyboardSwitcher, input handling to inputLogic, and deferred UI work to handler.
 */
public class KeyboardServiceBase extends BaseKeyboardService {
    public static String currentPackageName;
    public static String keyboardLanguage;
    public static String keyboardLayoutName;
    public static boolean emojiEnabled2 = false;
    public static String currentScreenName;
    private static ConfigHolder configHolder;
    private ReadOnlyBinaryDictionary dictionary;
    public ReadOnlyBinaryDictionary mCachedDictionary;
    private WordIntentCache intentDetector;
    public View inputView;
    private SuggestionStripView suggestionStripView;
    private TextView popTextView;
    private int displayWidth;
    private MainKeyboardView mainKeyboardView;
    private boolean fullscreenMode;
    private boolean inputStarted;
    private ClipboardManager clipboardManager;
    private int mSelectionEnd;
    private int mSelectionStart;
    public BigmojiSearchManager bigmojiSdk;
    private int mCursorPosition;
    /**
     * Upper limit of five suggestions by default.
     */
    private int maxSuggestionCount = 5;
    public int currentCursorMode = 0;
    int composingLength = 0;
    private boolean inputRestarted = false;
    private int typedCharCount = 0;
    private int deletedCharCount = 0;
    private String pendingText = "";
    private boolean isSuggestionPicked = false;
    private boolean isTextSelected = false;
    private String mCurrentText = "";
    private boolean isCursorMoved = false;
    private boolean isEditing = false;
    private boolean isFirstInput = true;
    /**
     * Built during field initialization with this service as its context, so it exists before any
     * other setup runs.
     */
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private final boolean isTablet;
    private boolean isLanguageSwitched;
    private String currentLanguageCode;
    private boolean deletedTextInSuggestion;
    private boolean isEmojiMode;
    public long lastEditTimestamp;
    private String lastCommittedText;
    public ArrayList<String> mSuggestionHistory;
    private LinkedHashSet<String> mRecentLanguages;
    public LinkedHashSet<String> dumpDictionaryForDebug;
    private ActiveLayouts keyboardState;
    private boolean isInputViewCreated;
    public boolean isHeightModeSet;
    public boolean isIncognitoMode;
    public boolean isKeyboardVisible;
    private boolean isSubtypeChanged;
    public int currentSuggestionIndex;
    public int suggestionCount;
    private final ReentrantLock suggestionLock;
    private double fontScale;
    private final BroadcastReceiver broadcastReceiver;
    private final InputLogic inputLogic;
    public final KeyboardServiceHandler handler;
    private EmojiPersonalisationThread keyboardSettingsHelper;
    private final Settings settings;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private ServiceHandlerThread serviceHandlerThread;
    private final PopTextHandler mTopBar;

    @Override
    public void onTextReceived(String text) {
        // Received text is handed to the service thread rather than processed on the caller's
        // thread.
        serviceHandlerThread.handleText(text);
    }

    public void setSuggestionSet(LinkedHashSet<String> suggestionSet) {
        this.dumpDictionaryForDebug = suggestionSet;
    }

    @Override
    public String getContainerPackageName() {
        return getCurrentPackageName2();
    }

    @Override
    public String getCurrentKBLanguageCode() {
        return currentLanguageCode;
    }

    @Override
    public InputAttributes getInputAttributes() {
        return settings.getCurrent().mInputAttributes;
    }

    @Override
    public boolean getIsDeletedTextInSuggestion() {
        return this.deletedTextInSuggestion;
    }

    @Override
    public PopTextHandler getPopTextHandler() {
        return mTopBar;
    }

    @Override
    public int getScreenWidth() {
        return displayWidth;
    }

    @Override
    public void commitText(String text) {
        commitTextToEditor(text);
    }

    public DictionaryFacilitator getDictionaryFacilitator() {
        return dictionaryFacilitator;
    }

    @Override
    public void closeKeyboardSession() {
        KeyboardSwitcher.getInstance().showAddOrEditShortcutView(-1L, "");
    }

    void applySubtype(final InputMethodSubtype subtype) {
        // Always passes true to loadSettingsAndSubtypes.
        loadSettingsAndSubtypes(subtype, true);
    }

    public void setEmojiMode(boolean isEmoji) {
        this.isEmojiMode = isEmoji;
    }

    public void setFullscreenMode(boolean fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    public InputLogic getInputLogic() {
        return inputLogic;
    }

    public void makeSpaceForSuggestion(String originalWord) {
        suggestionStripView.makeSpaceForPrediction(originalWord);
    }

    public void hidePopText() {
        mTopBar.scheduleRefresh();
    }

    @Override
    public void moveCursor(int offset) {
        performMoveCursor(offset);
    }

    public void scheduleEmojiRow() {
        handler.scheduleEmojiRow();
    }

    @Override
    public void onCancelBatchInput() {
        inputLogic.onCancelBatchInput(handler);
    }

    @Override
    public void onCancelInput() {
    }

    @Override
    public void onClickBackPressOnContentSearch() {
        mKeyboardSwitcher.closeDialog(false);
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        switchToSubtype(subtype, true);
    }

    @Override
    public void onEndBatchInput(InputPointers pointers) {
        inputLogic.onEndBatchInput(pointers);
    }

    @Override
    public void onFinishInput() {
        // The finish goes through the handler, so it is deferred while the start window is open.
        handler.flushFinish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSwitchKeyboardView() {
        mKeyboardSwitcher.updateKeyboardOverlay();
    }

    @Override
    public void onTapEmoji(String emoji) {
        mKeyboardSwitcher.commitEmoji(emoji);
    }

    @Override
    public void onUpdateBatchInput(InputPointers pointers) {
        inputLogic.onUpdateBatchInput(settings.getCurrent(), pointers, mKeyboardSwitcher);
    }

    @Override
    public void openPromptForRecordAudioPermission() {
        requestRecordAudioPermission();
    }

    public ReentrantLock getSuggestionLock() {
        return suggestionLock;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public void removeMenuBar() {
    }

    public SuggestionStripView getSuggestionStripView() {
        return suggestionStripView;
    }

    public boolean handleUri(Uri uri) {
        return BobbleKeyboardUtilsKt.shareContent(this, uri, null);
    }

    @Override
    public void setCandidatesView(View view) {
    }

    @Override
    public void toggleActions() {
        mKeyboardSwitcher.toggleActions();
    }

    @Override
    public void toggleKeyboard() {
        showKeyboardOnly();
    }

    @Override
    public void togglePayment() {
        KeyboardSwitcher.getInstance().togglePayment();
    }

    @Override
    public void toggleSearch() {
        mKeyboardSwitcher.openContentSearchPanel("", "", true);
    }

    @Override
    public void toggleVoice() {
        toggleMicViewLoaderState();
    }

    public boolean handleContentUri(Uri uri) {
        return BobbleKeyboardUtilsKt.shareContent(this, uri, null);
    }

    public boolean handleMediaUri(Uri uri) {
        return BobbleKeyboardUtilsKt.shareContent(this, uri, null);
    }

    public boolean hasSuggestionStrip() {
        if (suggestionStripView != null)
            return true;
        else
            return false;
    }

    public boolean isInputPaused() {
        return isKeyboardVisible;
    }

    public void initSoundManager() {
        SoundManager.getInstance().initSounds(BobbleApp.getInstance().getApplicationContext());
    }

    /**
     * Runs UI work on the service's thread. The owner is held through LeakGuardHandlerWrapper and
     * may be gone, so each entry point checks it. Most posts first remove the same message code,
     * so only the latest request of a kind survives.
     */
    public static final class KeyboardServiceHandler extends LeakGuardHandlerWrapper<KeyboardServiceBase> {
        private int suggestionDelay;
        private int shiftDelay;
        private int fetchDelay;
        private boolean fetchPending;
        private boolean deactivated;
        private boolean resumedAfterDeactivation;
        private boolean inputViewPending;
        private boolean inputFlagPending;
        private boolean finishPending;
        private EditorInfo lastEditorInfo;

        private void sendPopText(final String message, final boolean debug) {
            removeMessages(13);
            // arg1 is 1 for debug text and 0 otherwise. Only the latest pop text is kept.
            sendMessage(obtainMessage(13, debug ? 1 : 0, 0, message));
        }

        // Runs the callbacks that were deferred while message 1 was pending.
        private void dispatchPending(final KeyboardServiceBase owner, final EditorInfo info, final boolean restarting) {
            if (inputFlagPending) {
                owner.cleanupInputView(finishPending);
            }
            if (finishPending) {
                owner.closeKeyboard();
            }
            if (inputViewPending) {
                owner.startInputInternal(info, restarting);
            }
            clearPendingFlags();
        }

        private void clearPendingFlags() {
            inputFlagPending = false;
            finishPending = false;
            inputViewPending = false;
        }

        public void postSuggestions(final SuggestedWords suggestions, final boolean batch) {
            removeMessages(3);
            // arg1 selects the path in case 3: 0 is the regular strip, 1 a batch swipe result, and
            // 2 a non-batch swipe result.
            obtainMessage(3, batch ? 1 : 2, 0, suggestions).sendToTarget();
        }

        public void postSuggestionsNow(final SuggestedWords suggestions) {
            removeMessages(3);
            obtainMessage(3, 0, 0, suggestions).sendToTarget();
        }

        /**
         * Drops the message 1 gate and every deferred flag, so callbacks held back during the gate
         * are discarded rather than replayed later. The deactivated flag is set even when the
         * service is already gone.
         */
        public void saveStateAndSuspend() {
            removeMessages(1);
            clearPendingFlags();
            deactivated = true;

            final KeyboardServiceBase ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }

            if (ownerInstance.isInputViewShown()) {
                ownerInstance.mKeyboardSwitcher.saveKeyboardState();
            }
        }

        @Override
        public void handleMessage(final Message msg) {
            final KeyboardServiceBase ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }
            KeyboardSwitcher mKeyboardSwitcher = ownerInstance.mKeyboardSwitcher;
            switch (msg.what) {
                case 0:
                    mKeyboardSwitcher.requestUpdatingShiftState(ownerInstance.getCurrentAutoCapsState(), ownerInstance.getCurrentRecapitalizeState());
                    break;
                case 2:
                    // Removes any other queued message 2, since scheduleSuggestionUpdate does not
                    // de-duplicate. Several schedules therefore collapse into one synchronous
                    // update.
                    cancelSuggestionFetch();
                    ownerInstance.inputLogic.performUpdateSuggestionStripSync(
                            ownerInstance.settings.getCurrent(), msg.arg1);
                    break;
                case 3:
                    final SuggestedWords suggestedWords = (SuggestedWords) msg.obj;
                    // Only regular suggestions re-sync the typed word. Both swipe codes go to
                    // showSwipeSuggestions, with the batch flag taken from arg1 == 1.
                    if (msg.arg1 == 0) {
                        ownerInstance.showSuggestionStrip(suggestedWords);
                        if (StringUtils2.isNotEmpty(ownerInstance.inputLogic.mWordComposer.getTypedWord())) {
                            ownerInstance.updateTypedWord(ownerInstance.inputLogic.mWordComposer.getTypedWord());
                        }
                    } else {
                        ownerInstance.showSwipeSuggestions((SuggestedWords) msg.obj, msg.arg1 == 1);
                    }
                    break;
                case 4:
                    final SettingsValues currentSettings = ownerInstance.settings.getCurrent();
                    final int currentKeyboardScriptId = ownerInstance.mKeyboardSwitcher.getCurrentKeyboardScriptId();
                    ownerInstance.inputLogic.restartSuggestionsOnWordTouchedByCursor(
                            currentSettings, msg.arg1 == 1, currentKeyboardScriptId);
                    break;
                case 5:
                    ownerInstance.inputLogic.onUpdateTailBatchInputCompleted(ownerInstance.settings.getCurrent(), (SuggestedWords) msg.obj, ownerInstance.mKeyboardSwitcher);
                    // The strip, prompt and height are refreshed only when suggestions are looked
                    // up. The swipe event is logged and a Commit input event is sent in every
                    // case.
                    if (ownerInstance.settings.getCurrent().needsToLookupSuggestions()) {
                        ownerInstance.mKeyboardSwitcher.removeAdoptionPrompt(false);
                        ownerInstance.mKeyboardSwitcher.resetKeyBoardHeight();
                        ownerInstance.showSuggestionStrip(ownerInstance.inputLogic.mSuggestedWords);
                        ownerInstance.showMenuAfterSwiping();
                    }

                    JSONObject sessionMetrics = new JSONObject();
                    try {
                        sessionMetrics.put("package_name", KeyboardServiceBase.currentPackageName);
                        sessionMetrics.put("session_id", KeyboardServiceBase.keyboardLanguage);
                        sessionMetrics.put("swipe_id", KeyboardServiceBase.keyboardLayoutName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    KeyboardEventLogger.getInstance().logEvent("session", "swipe_typing_used", "", "kb_home", 1, sessionMetrics.toString());
                    configHolder.sendInputEvent(InputEvent.Commit);
                    break;
                case 6:
                    final SettingsValues currentValues = ownerInstance.settings.getCurrent();
                    if (ownerInstance.inputLogic.retryResetCachesAndReturnSuccess(
                            msg.arg1 == 1, msg.arg2, this)) {
                        // The keyboard is reloaded only when the cache reset succeeded. On
                        // failure, the retry is left to retryResetCachesAndReturnSuccess.
                        ownerInstance.mKeyboardSwitcher.loadKeyboard(ownerInstance.getCurrentInputEditorInfo(),
                                currentValues, ownerInstance.getCurrentAutoCapsState(),
                                ownerInstance.getCurrentRecapitalizeState());
                    }
                    break;
                case 7:
                    // With personalization off, the stored suggestion history feeds the emoji bar.
                    // With it on, the recent set is used. A null source leaves the bar unchanged.
                    if (!EmojiDataStoreHelper.getEnableEmojiSuggestionPersonalization()) {
                        ArrayList<String> history = ownerInstance.mSuggestionHistory;
                        if (history != null) {
                            ownerInstance.updateEmojiBar(history);
                        }
                        break;
                    }
                    if (ownerInstance.mRecentLanguages != null)
                        ownerInstance.changeEmojiBar(ownerInstance.mRecentLanguages, false);
                    break;
                case 8:
                    emojiEnabled2 = true;
                    break;
                case 9:
                    Bundle bundle = msg.getData();
                    float mDisplayFontSize = bundle.getFloat("from");
                    float mDisplayCopiedFontSize = bundle.getFloat("to");
                    ownerInstance.mKeyboardSwitcher.showSystemFontSizeDialog(mDisplayFontSize, mDisplayCopiedFontSize);
                    break;
                case 10:
                    ownerInstance.toggleContent(ContentType2.STICKER);
                    break;
                case 11:
                    mKeyboardSwitcher.animateEmojiNumberRow();
                    break;
                case 12:
                    try {
                        // The theme animation plays only while shift is locked and a non-empty
                        // path was attached. Failures are logged and do not stop the handler.
                        if (ownerInstance.isShiftLocked()) {
                            String animationPath = msg.getData().getString("animationPath");
                            if (StringUtils2.isNotEmpty(animationPath)) {
                                ownerInstance.mKeyboardSwitcher.animateTheme(animationPath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    try {
                        // Pop text is dropped while ImageShareUtil.isKeyboardEnabled() is false.
                        // Missing strip views are skipped rather than treated as errors.
                        if (!ImageShareUtil.isKeyboardEnabled()) break;
                        final String message = (String) msg.obj;
                        final boolean debug = (msg.arg1 == 1);
                        SuggestionStripView stripView = ownerInstance.getSuggestionStripView();
                        if (stripView != null) {
                            RightStripView mRightStripView = stripView.mRightStripView;
                            if (mRightStripView != null) {
                                mRightStripView.bindPopText(message, debug);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    try {
                        SuggestionStripView stripView = ownerInstance.getSuggestionStripView();
                        if (stripView != null) {
                            RightStripView mRightStripView = stripView.mRightStripView;
                            if (mRightStripView != null) {
                                mRightStripView.postUpdatePopText((Optional) msg.obj);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        public boolean isDeviceSupported() {
            // Below API 24 every device counts as supported.
            if (Build.VERSION.SDK_INT >= 24) {
                return androidx.core.os.s_2.a(BobbleApp.getInstance().
                        getApplicationContext());
            }

            return true;
        }

        public void loadDelays() {
            final Context ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }

            final Resources res = ownerInstance.getResources();
            suggestionDelay = res.getInteger(
                    R.integer.config_delay_in_milliseconds_to_update_suggestions);
            shiftDelay = res.getInteger(
                    R.integer.config_delay_in_milliseconds_to_update_shift_state);

            if (isDeviceSupported()) {
                // fetchDelay keeps its previous value (0 on first load) when the device check
                // fails. With 0, scheduleSuggestionFetch posts with no wait.
                fetchDelay = EmojiDataStoreHelper.getMaxEmojiRowCount();
            }
        }

        public void flushFinish() {
            if (hasMessages(1)) {
                finishPending = true;
            } else {
                final KeyboardServiceBase ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    // No editor is available on finish, so a deferred input-view start is replayed
                    // with null info.
                    dispatchPending(ownerInstance, null, false);
                    ownerInstance.closeKeyboard();
                }
            }
        }

        public void onWindowHidden2(final boolean hideMainKeyboardView) {
            if (hasMessages(1)) {
                inputFlagPending = true;
            } else {
                final KeyboardServiceBase ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    ownerInstance.cleanupInputView(hideMainKeyboardView);
                    // Forgetting the last editor means the next onStartInput2 cannot be absorbed
                    // as an equivalent restart. When the hide is deferred, the value is kept.
                    lastEditorInfo = null;
                }
            }

            // Prompt fetching and periodic updaters run on every hide, deferred or not.
            PromptFetcher.INSTANCE.fetchPrompts(
                    BobbleApp.getInstance().getApplicationContext(), false);

            BobbleCoreSDK.INSTANCE.runPeriodicUpdaters(false);
        }

        public void cancelPending() {
            cancelPopText();
            cancelPopTextUpdate();
        }

        public void onStartInputView2(final EditorInfo editorInfo, final boolean restarting) {
            if (hasMessages(1)) {
                inputViewPending = true;
            } else {
                // Only a restart after saveStateAndSuspend sets resumedAfterDeactivation. The next
                // onStartInput2 consumes it to open the deferral window.
                if (deactivated && restarting) {
                    deactivated = false;
                    resumedAfterDeactivation = true;
                }

                final KeyboardServiceBase ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    dispatchPending(ownerInstance, editorInfo, restarting);
                    ownerInstance.startInputInternal(editorInfo, restarting);
                }

            }
            // This runs whether the start was deferred or not, so editorInfo must be non-null
            // here.
            ChromeTabServiceProvider.INSTANCE.setCurrentPackageName(editorInfo.packageName);
        }

        public void onStartInput2(final EditorInfo editorInfo, final boolean restarting) {
            // Message 1 has no case in handleMessage and only marks a waiting window. While it is
            // queued, a start for an editor equivalent to the last one is absorbed: deferred work
            // is discarded and no new session starts.
            if (hasMessages(1) && KeyboardId.equivalentEditorInfoForKeyboard(editorInfo, lastEditorInfo)) {
                clearPendingFlags();
            } else {
                if (resumedAfterDeactivation) {
                    resumedAfterDeactivation = false;
                    clearPendingFlags();
                    // After a suspend, the first start opens an 800 ms window. The
                    // onStartInputView2, onWindowHidden2 and flushFinish calls that arrive inside
                    // it are recorded as flags instead of run.
                    sendMessageDelayed(obtainMessage(1), 800L);
                }
                final KeyboardServiceBase ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    dispatchPending(ownerInstance, editorInfo, restarting);
                    // The pending flags were either cleared just above or replayed by
                    // dispatchPending, so the session starts with no stale deferred work.
                    ownerInstance.startInputViewSession(editorInfo, restarting);
                    lastEditorInfo = editorInfo;
                }
            }

            // Keep the talkback-related preferences in line with the system accessibility state
            if (KillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()) {
                AccessibilityManager am = (AccessibilityManager) BobbleApp.getInstance().
                        getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                boolean isTalkBackEnabled = am.isEnabled() && am.isTouchExplorationEnabled();

                if (isTalkBackEnabled != SettingPrefs.getInstance().isKeyboardTalkbackSetting()) {
                    SettingPrefs.getInstance().setKeyboardTouchTypingEnable(!isTalkBackEnabled);
                    SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(isTalkBackEnabled);
                    SettingPrefs.getInstance().setKeyboardTalkbackSetting(isTalkBackEnabled);

                    if (isTalkBackEnabled) {
                        SettingPrefs.getInstance().setKeyboardSelectedHeightMode(BobbleApp
                                .getInstance().getAppContext().getString(R.string.tall_height));
                        // Marks the height as a user setting so the forced value is treated as
                        // changed.
                        DirtyPrefs.getInstance().setUserSettingDirty("keyboard_selected_height_mode");
                        DirtyPrefs.getInstance().apply();

                        SettingPrefs.getInstance().setAutoCorrectModeFromServer(BobbleApp
                                .getInstance().getAppContext().getString(R.string.auto_correct_light));

                        KeyboardSettings2.setStringSetting("vibrationMode", "off", false);
                        KeyboardSettings2.setBooleanSetting("keySound", false, false);
                        KeyboardSettings2.setBooleanSetting("keyPopupEnabled", false, false);
                        KeyboardSettings2.setBooleanSetting("topKeyEnabled", false, false);

                        KeyboardSettings2.clearSetting("keyPopupEnabled");
                        KeyboardSettings2.clearSetting("topKeyEnabled");
                        KeyboardSettings2.clearSetting("keySound");
                        KeyboardSettings2.clearSetting("vibrationMode");

                        KeyboardSettings2.commit();
                        KeyboardSettings2.saveSettings();
                    }
                }

                // While talkback is off, the touch-typing defaults are rewritten on every start,
                // even when nothing changed.
                if (!isTalkBackEnabled) {
                    SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
                    SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
                    SettingPrefs.getInstance().setKeyboardTalkbackSetting(false);
                }
                SettingPrefs.getInstance().applyChanges();


                MainKeyboardView mainKeyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
                // The isFeatureEnabled check wins and switches talkback off in the view. Otherwise
                // it is switched on only when both talkback and touch typing are stored as
                // enabled, and is never switched off on that path.
                if (mainKeyboardView != null && ViewUtils.isFeatureEnabled()) {
                    mainKeyboardView.setTalkBackOnOff(false);
                } else if (mainKeyboardView != null && SettingPrefs.getInstance().isKeyboardTalkbackSetting() && SettingPrefs.getInstance().isKeyboardTouchTypingEnabled()) {
                    mainKeyboardView.setTalkBackOnOff(true);
                }
            } else {
                // With the kill switch off, talkback typing is always reset to the defaults.
                SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
                SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
                SettingPrefs.getInstance().setKeyboardTalkbackSetting(false);
                SettingPrefs.getInstance().applyChanges();

            }

            // The tap-once flags are static and reset on every input start. Shift starts as
            // already tapped unless isFeatureEnabled is true.
            if (ViewUtils.isFeatureEnabled()) {
                KeyboardState.sISShiftTappedOnce = false;
            } else {
                KeyboardState.sISShiftTappedOnce = true;
            }
            KeyboardState.sIsSwitchAlphaTappedOnce = false;
            KeyboardState.sIsT9SwitchTappedOnce = false;
        }

        void scheduleEmojiRow() {
            removeMessages(11);
            // A newer request restarts the 1 s wait, so a burst of calls animates the row once.
            sendMessageDelayed(obtainMessage(11), 1000L);
        }

        public void postPopTextUpdate(Optional<? extends Object> text) {
            removeMessages(14);
            sendMessage(obtainMessage(14, text));
        }

        public void postStateUpdate(final boolean clearSuggestions, final int suggestionsDelay) {
            removeMessages(6);
            // arg1 is the clear flag (1 or 0) and arg2 the suggestion delay. Case 6 hands both,
            // together with this handler, to the cache retry. The message itself is sent without
            // delay.
            sendMessage(obtainMessage(6, clearSuggestions ? 1 : 0, suggestionsDelay, null));
        }

        public void requestSuggestions(final boolean batchFlag, final boolean delay) {
            final KeyboardServiceBase ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }

            // When suggestions are off, this returns before removeMessages, so an already queued
            // message 4 still runs.
            if (!ownerInstance.settings.getCurrent().isSuggestionsEnabledPerUserSettings()) {
                return;
            }

            removeMessages(4);
            if (delay) {
                // arg1 carries the batch flag as 1 or 0; case 4 reads it back with arg1 == 1.
                sendMessageDelayed(obtainMessage(4, batchFlag ? 1 : 0, 0), suggestionDelay);
            } else {
                sendMessage(obtainMessage(4, batchFlag ? 1 : 0, 0));
            }
        }

        void scheduleFontDialog(float from, float to) {
            removeMessages(9);
            Bundle b = new Bundle();
            // The keys "from" and "to" must match those read in case 9.
            b.putFloat("from", from);
            b.putFloat("to", to);
            final Message message = obtainMessage(9);
            message.setData(b);
            // Replaces any pending dialog request and shows it after 100 ms.
            sendMessageDelayed(message, 100L);
        }

        void scheduleSuggestionFetch() {
            removeMessages(7);
            // fetchPending is a one-shot request for an immediate post. It is reset after every
            // schedule, so the next call waits fetchDelay again.
            if (fetchPending) {
                sendMessage(obtainMessage(7));
            } else {
                sendMessageDelayed(obtainMessage(7), fetchDelay);
            }
            fetchPending = false;
        }

        void scheduleStateUpdate() {
            removeMessages(0);
            // Repeated calls within shiftDelay collapse into a single shift-state update.
            sendMessageDelayed(obtainMessage(0), shiftDelay);
        }

        KeyboardServiceHandler(final KeyboardServiceBase ownerInstance) {
            super(ownerInstance);
        }

        private void setPending(boolean pending) {
            fetchPending = pending;
        }

        public void postBatchCompleted(final SuggestedWords suggestedWords) {
            obtainMessage(5, suggestedWords).sendToTarget();
        }

        public void cancelSuggestionFetch() {
            removeMessages(2);
        }

        public void cancelPopText() {
            removeMessages(13);
        }

        public void cancelPopTextUpdate() {
            removeMessages(14);
        }

        public void cancelSuggestionRequests() {
            removeMessages(4);
        }

        public boolean hasPendingSuggestions() {
            return hasMessages(2);
        }

        public void scheduleSuggestionUpdate(final int delay) {
            // Earlier message 2 posts are not removed here. The caller's delay travels in arg1,
            // while the message itself waits suggestionDelay.
            sendMessageDelayed(obtainMessage(2, delay, 0), suggestionDelay);
        }

        void scheduleSwipeFlag() {
            // Earlier posts are not removed. emojiEnabled2 becomes true 500 ms after each call,
            // and nothing in this class resets it.
            sendMessageDelayed(obtainMessage(8), 500L);
        }
    }
}
