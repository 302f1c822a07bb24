package com.lorlemex.keyboard.services;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.HardwareEventDecoder;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.DictionaryDumpBroadcastReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiBubble;
import com.android.inputmethod.latin.BinaryDictionary;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.JniUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.contacts.ui.ContactPermissionActivity;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;

import clipboard.ClipboardTextState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import disposables.DisposableBag;

import app.util3.StringUtils2;
import app.util3.Logger;
import app.util3.BaseKeyboardService;
import app.util3.BobbleKeyboardUtilsKt;
import app.util3.FileUtils;
import app.util3.AppUtils;
import app.prefs.LanguagePrefs;

import analytics.ConfigHolder;
import analytics.AnalyticsTracker;

import controller.KeyboardController;
import datasource.DataSource;
import datasource.DataSourceProvider;
import store.SettingsStore;
import app.language.ActiveLayouts;
import app.permission.PermissionHolder;
import app.share.ShareRequest;
import keyboard.workers.EmojiPersonalisationThread;
import keyboard.workers.ServiceHandlerThread;

/**
 * Input method service that ties input logic, dictionaries, suggestion strip and keyboard
 * switching to broadcasts from the app. Many static fields are shared by every instance and are
 * not reset per session.
 */
public class BobbleKeyboardService extends BaseKeyboardService {
    private final static String LOG_TAG = "p";
    private static boolean debugLogging = false;
    public static String currentPackageName;
    public static boolean sIsBigmojiEnabled = false;
    /**
     * Evaluated once at class load. It is true on API 30 (Android 11) and later.
     */
    private final static boolean isEmojiBubbleVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    private static String defaultPackageName = "";
    public static String currentIdPrefix = "id_";
    public static String defaultIdPrefix = "id_";
    public static ConcurrentHashMap<String, ArrayList<String>> cachedWordLists = new ConcurrentHashMap<>();
    public static boolean isFreshStart = true;
    public static int typedWordCount = 0;
    public static int typedCharCount = 0;
    public static boolean isSessionActive = false;
    public static int sessionSwitchCount = 0;
    public static boolean isContentOpen = false;
    public static boolean isSearchOpen = false;
    public static boolean isVoiceActive = false;
    public static boolean isFirstInput = true;
    public static String lastCommittedText = "";
    public static ClipboardTextState clipboardTextState = new ClipboardTextState();
    private static final Map<String, Pair<String, Boolean>> flaggedPairs = new ConcurrentHashMap<>();
    private static ConfigHolder configHolder = ConfigHolder.getInstance();

    static {
        // Runs once when the class loads, before any instance exists, so native-backed dictionary
        // classes such as ReadOnlyBinaryDictionary can be built by field initializers and later
        // calls.
        JniUtils.loadNativeLibrary();
    }

    private ReadOnlyBinaryDictionary readOnlyDictionary;
    public ReadOnlyBinaryDictionary mCachedDictionary;
    private KeyboardController keyboardController;
    public View rootView;
    private SuggestionStripView suggestionStripView;
    private ContentSuggestionDrawerCompat contentDrawer;
    private TextView cursorAnchorView;
    private RichInputMethodManager richInputMethodManager;
    private int mSelectionEnd;
    private boolean inputStarted;
    private ArrayList<String> pendingWords;
    private AlertDialog alertDialog;
    private SharedPreferences mPreferences;
    private int keyboardHeight;
    private MainKeyboardView mainKeyboardView;
    private boolean cachingFlag;
    private boolean fullscreenMode;
    public SmartEmojiBubble emojiBubble;
    private ClipboardManager clipboardManager;
    private int displayWidth;
    private int inputCharCount;
    public BigmojiSearchManager bigmojiSdk;
    private int fontId;
    public BigmojiSoundManager bigmojiHelper;
    private int maxSuggestionCount = 5;
    public int currentCursorMode = 0;
    int composingLength = 0;
    private boolean searchWebViewLoaded = false;
    private int expectedSelectionStart = 0;
    private int expectedSelectionEnd = 0;
    private String packageName = "";
    private boolean batchFlag = false;
    private boolean isDecoderModel = false;
    private String mClass = "";
    private boolean inputRestarted = false;
    private boolean drawerOpen = false;
    private boolean emojiCommitted = true;
    private final DictionaryFacilitator dictionaryFacilitator =
            new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    /**
     * Initial capacity for one decoder.
     */
    final SparseArray<HardwareEventDecoder> hardwareEventDecoders = new SparseArray<>(1);
    public boolean isDecoderStarted = false;
    private final BroadcastReceiver dictionaryDumpReceiver = new DictionaryDumpBroadcastReceiver(this);
    private final boolean isServiceReady = true;
    private boolean mIsSuggesting = false;
    private long lastUpdateTime = 0L;
    private boolean isEmojiSearching = false;
    private long lastInputTime = 0L;
    private int currentMode = 1;
    private int previousMode = 1;
    private boolean pendingLayoutUpdate = false;
    private String whiteSpaceFlag = "";
    private int oldSelStart = 0;
    private int oldSelEnd = 0;
    private int newSelStart = 0;
    private int newSelEnd = 0;
    private String lastSearchQuery = "";
    private int retryCount = 0;
    private boolean isInputViewShown = false;
    private boolean isCandidatesShown = false;
    private boolean isExtractViewShown = false;
    private boolean isEmojiMode = false;
    private boolean isQuickSearchShown = false;
    private BinaryDictionary binaryDictionary = null;
    private boolean isBigramEnabled = false;
    private DisposableBag disposables = new DisposableBag();
    private final Object dictionaryLock = new Object();
    public long lastSearchTime = 0L;
    public Uri mSearchUri = null;
    public String currentWord = "";
    private String lastPackageName = "";
    public ArrayList<String> recentWords = new ArrayList<>();
    private boolean isFirstInputView = true;
    private LinkedHashSet<String> recentEmojis = new LinkedHashSet<>();
    public LinkedHashSet<String> suggestedEmojis = new LinkedHashSet<>();
    private final DisposableBag serviceDisposables = new DisposableBag();
    public ReentrantLock inputLock = new ReentrantLock();
    public ReentrantLock suggestionUpdateLock = new ReentrantLock();
    private boolean isSelfHideRequested = false;
    private boolean isSelfShowRequested = false;
    private boolean isRestarting = false;
    private DataSource dataSource = DataSourceProvider.get();
    private SettingsStore settingsStore = SettingsStore.getInstance();
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the service.
     */
    private Handler delayHandler = new Handler();
    private final Runnable delayedRunnable = () -> handleDelayedTask();
    private ActiveLayouts activeLayouts = ActiveLayouts.getInstance();
    private boolean isContentPending = false;
    private boolean isSearchPending = false;
    public boolean isFlagP = false;
    public boolean isShiftLocked = false;
    public boolean isHeightModeSet = false;
    public boolean isEmojiEnabled = false;
    public boolean isSubtypeChanged = false;
    public boolean isKeyboardVisible = false;
    public boolean autofillPending = false;
    private boolean isThemeChanged = false;
    private boolean isLayoutChanged = false;
    private String lastLayoutId = "";
    public int contentShapeCount = 100;
    public int startOffset = 0;
    public int endOffset = 0;
    public String alignment = "end";
    private final ReentrantLock suggestionLock = new ReentrantLock();
    private double keyboardScale = 100.0;
    private ConcurrentHashMap<String, Long> mLastUsedTimes = new ConcurrentHashMap<>();
    private HashSet<Character> emojiTriggerChars = new HashSet<>();
    private AnalyticsTracker analyticsTracker = new AnalyticsTracker();
    private String[] mBlockedPackages = new String[0];
    /**
     * Returning true lets every draw proceed. The listener only refreshes cursor anchor info just
     * before each frame.
     */
    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            updateCursorAnchorInfo();
            return true;
        }
    };
    boolean mIsSizeCalculated = false;
    float mDensityScale = 0.0f;
    float mTouchY = 0.0f;
    private final BroadcastReceiver mRingerModeReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only ringer mode changes are forwarded to the feedback manager; other
                    // actions are ignored.
                    if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                        AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
                    }
                }
            };
    /**
     * Receiver for content, location, search and mic requests aimed at the current input field.
     */
    private final BroadcastReceiver broadcastReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    String currentPackageName = getCurrentPackageName2();
                    String defaultLauncherPackage = AppUtils.getDefaultLauncherPackage(context);
                    boolean isAppActivity = "com.lorlemex.keyboard.activities.HomeActivity"
                            .equals(AppUtils.getBobbleAppId(getApplicationContext()));
                    final EditorInfo editorInfo = getCurrentInputEditorInfo();
                    String source = intent.getStringExtra("source");
                    // A request is honoured only for the focused editor. Its field id must not be
                    // -1 and must equal the intent's field_id. A missing field_id reads as -1, so
                    // it never matches.
                    if (editorInfo != null && editorInfo.fieldId != -1) {
                        KeyboardSwitcher.getInstance().resetContentDeepLink();
                        int fieldId = intent.getIntExtra("field_id", -1);

                        if (editorInfo.fieldId == fieldId) {
                            source = intent.getStringExtra("source");
                            // Content flags are only raised outside the default launcher and
                            // outside HomeActivity. A null package name on either side skips this
                            // block.
                            if (currentPackageName != null
                                    && defaultLauncherPackage != null
                                    && !currentPackageName.equals(defaultLauncherPackage) && !isAppActivity) {
                                if (StringUtils2.isNotEmpty(source)) {
                                    // Source names compare case-insensitively. Both sticker
                                    // sources set the same flag, and an unknown source sets
                                    // nothing.
                                    if (source.equalsIgnoreCase("stickers")) {
                                        isFlagP = true;
                                    } else if (source.equalsIgnoreCase("head_stickers")) {
                                        isFlagP = true;
                                    } else if (source.equalsIgnoreCase("gifs")) {
                                        isShiftLocked = true;
                                    } else if (source.equalsIgnoreCase("font")) {
                                        isHeightModeSet = true;
                                    } else if (source.equalsIgnoreCase("bigMoji")) {
                                        isEmojiEnabled = true;
                                    }
                                }

                                // When the keyboard is hidden, the flags just set are left for it
                                // to act on once shown. When it is already shown, only
                                // head_stickers opens content at once, and the deep link is reset
                                // again so it is not opened a second time.
                                if (!isKeyboardShown()) {
                                    isSelfHideRequested = true;
                                    onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                } else {
                                    if (StringUtils2.isNotEmpty(source) && source.equalsIgnoreCase("head_stickers")) {
                                        isFlagP = true;
                                        toggleContentAfterClearingOverlay(ContentType2.STICKER, KeyboardSwitcher.getInstance().getStickerPackIdToOpen(), null);
                                        KeyboardSwitcher.getInstance().resetContentDeepLink();
                                    }
                                }
                            }

                            // Unlike the block above, this runs in any app, including the
                            // launcher, whenever the intent carries a source extra.
                            if (intent.hasExtra("source")) {

                                // A location share with permission granted hides the strip after
                                // 100 ms instead of showing the keyboard.
                                if (source != null && source.equalsIgnoreCase("shareLocationView") &&
                                        intent.getBooleanExtra("PERMISSION_LOCATION", false)) {
                                    new Handler().postDelayed(this::hideSuggestionStrip, 100);
                                } else {
                                    if (!isKeyboardShown()) {
                                        onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                    } else {
                                        Logger.logTagged("LOCATION", "Keyboard is already open");
                                        KeyboardSwitcher.getInstance().showKeyboardView(true);
                                    }
                                }
                            }
                        }
                    }
                    // Handle keyboard deep link
                    if (editorInfo != null && intent.getIntExtra("keyboard_deep_link", -1) != -1) {
                        int linkID = intent.getIntExtra("keyboard_deep_link", -1);
                        if (linkID != -1) {
                            mKeyboardSwitcher.setDeepLink(linkID, editorInfo.fieldId, intent.getExtras());
                            return;
                        }
                    }
                    // Handle search web view request
                    String searchPath = intent.getStringExtra("search_webView_path");
                    // Search requests are limited to the same packages as the content flags.
                    // Either a non-empty path or non-empty text sets isSubtypeChanged.
                    if (source != null && source.equalsIgnoreCase("search_webView") && currentPackageName != null &&
                            defaultLauncherPackage != null && !currentPackageName.equals(defaultLauncherPackage) && !isAppActivity) {
                        currentWord = intent.getStringExtra("search_webView_path_text");
                        if (!searchPath.isEmpty()) {
                            isSubtypeChanged = true;
                            mSearchUri = Uri.parse(searchPath);
                        }

                        // The text extra may be absent; normalizing it to empty lets the isEmpty
                        // checks below run on every path.
                        if (currentWord == null) {
                            currentWord = "";
                        }

                        if (!currentWord.isEmpty()) {
                            isSubtypeChanged = true;
                        }

                        // While the keyboard is hidden, the text stays in currentWord for later.
                        // When it is shown with no self-hide pending, the text is committed now
                        // and cleared so it is not committed twice.
                        if (!isKeyboardShown()) {
                            isSelfHideRequested = true;
                            onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        } else {
                            if (StringUtils2.isNotEmpty(currentWord) && !isSelfHideRequested) {
                                onPhoneTextCommitted(currentWord);

                                currentWord = "";
                            }
                        }
                    }
                    // Reset for every intent that gets past the deep-link return. It is set again
                    // only when the mic is requested while the keyboard is hidden.
                    isKeyboardVisible = false;
                    boolean showVoiceKeyboard = intent.getBooleanExtra("load_mic_view", false);
                    if (editorInfo != null && editorInfo.fieldId != -1) {
                        int fieldId = intent.getIntExtra("field_id", -1);

                        if (editorInfo.fieldId == fieldId) {
                            if (showVoiceKeyboard) {
                                if (isKeyboardShown()) {
                                    suggestionStripView.openMicView();
                                } else {
                                    isKeyboardVisible = true;
                                    onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                }
                                onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        }
                    }
                }

                private void hideSuggestionStrip() {
                    toggleSettings(false, true);
                }
            };
    /**
     * Receiver for settings change and dictionary reload. Update keyboard and dictionaries.
     */
    private final BroadcastReceiver mLanguageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    // The current subtype is reapplied before the layout, sound and vibration
                    // settings, and height are refreshed.
                    if (action != null && action.equals("com.settings.changed")) {
                        applySubtype(subtypeSwitcher.getCurrentSubtype());
                        refreshKeyboardLayout();
                        loadSettingsSoundAndVibrateChange();
                        KeyboardSwitcher.getInstance().resetKeyBoardHeight();
                    } else if (action != null && action.equals("com.reload.dictionary")) {
                        // Views and dictionaries are rebuilt before the subtype is reapplied, and
                        // the keyboard view is updated last.
                        Logger.logTagged("LanguageDebugging", "Asked to reload main dictionary");
                        updateSmartBar();
                        initInputViews();
                        loadContentMappingDictionary();
                        resetDictionaries();
                        applySubtype(subtypeSwitcher.getCurrentSubtype());
                        mKeyboardSwitcher.updateKeyboardView(false);
                    }
                }
            };
    /**
     * Receiver for ui setting change. Update UI.
     */
    private final BroadcastReceiver broadcastReceiver2 =
            new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    String action = intent.getAction();
                    if (action != null && action.equalsIgnoreCase("com.settings.update")) {
                        String prefKey = intent.getStringExtra("com.settings.name");
                        boolean force = intent.getBooleanExtra("isForced", false);
                        // A missing or empty preference name is ignored. isForced defaults to
                        // false when absent.
                        if (StringUtils2.isNotEmpty(prefKey)) {
                            onKeyboardPrefChanged(prefKey, force);
                        }
                    }
                }
            };
    private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equalsIgnoreCase("com.wfst.killswitch.changed")) {
                // Forwarded only when the value extra is present. The default of true applies only
                // if that extra is not a boolean.
                if (intent.hasExtra("killswitch_new_value")) {
                    boolean newVal = intent.getBooleanExtra("killswitch_new_value", true);
                    getInputLogic().notifyWFSTKillSwitchChanged(newVal);
                }
            } else if (action != null && action.equalsIgnoreCase("com.wfst.file.changed")) {
                // File changes are acted on only while transliteration is enabled. The reload
                // passes true as the network-online argument.
                if (isBigramEnabled) {
                    inputLogic.applyFSTTransliterationWithDebounce(true, getApplicationContext(), System.currentTimeMillis());
                }
            }

        }
    };
    /**
     * Fields initialize in source order, so dictionaryFacilitator, declared above, already exists
     * here. Moving this field above it would hand InputLogic a null facilitator.
     */
    private final InputLogic inputLogic = new InputLogic(this, this, dictionaryFacilitator);
    public final KeyboardServiceHandler handler = new KeyboardServiceHandler(this);
    private EmojiPersonalisationThread emojiPersonalisationThread = new EmojiPersonalisationThread(this);
    private final Settings mSettings = Settings.getInstance();
    private final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher = KeyboardSwitcher.getInstance();
    private ServiceHandlerThread backgroundThread;
    private ServiceHandlerThread emojiRowController;
    private final PopTextHandler mTopBar;

    public BobbleKeyboardService() {
        super();

        // Punctuation and symbols only. Letters, digits, space, apostrophe, underscore, and
        // brackets other than parentheses are not in the set.
        emojiTriggerChars.add('.');
        emojiTriggerChars.add(',');
        emojiTriggerChars.add('!');
        emojiTriggerChars.add('@');
        emojiTriggerChars.add('$');
        emojiTriggerChars.add('%');
        emojiTriggerChars.add('^');
        emojiTriggerChars.add('&');
        emojiTriggerChars.add('*');
        emojiTriggerChars.add('(');
        emojiTriggerChars.add(')');
        emojiTriggerChars.add('-');
        emojiTriggerChars.add('+');
        emojiTriggerChars.add('=');
        emojiTriggerChars.add('"');
        emojiTriggerChars.add('/');
        emojiTriggerChars.add('?');
        emojiTriggerChars.add(':');
        emojiTriggerChars.add(';');
        emojiTriggerChars.add('|');
        emojiTriggerChars.add('\\');
        emojiTriggerChars.add('~');
        emojiTriggerChars.add('`');
        emojiTriggerChars.add('#');
        // Two named handler threads are created per service instance. The top bar handler is
        // started here in the constructor.
        backgroundThread = new ServiceHandlerThread(this, "BobbleKeyboardFrequentTaskRunnable");
        emojiRowController = new ServiceHandlerThread(this, "BobbleKeyboardHeavyTaskRunnable");
        mTopBar = new PopTextHandler(this);
        mTopBar.start();
    }

    private void handleDirectSharing() {
        if (mKeyboardSwitcher != null && mKeyboardSwitcher.getDirectSharingAttributes() != null) {
            ShareRequest shareRequest = mKeyboardSwitcher.getDirectSharingAttributes();
            String packageName = getCurrentPackageName2();
            if (!shareRequest.getPackages().contains(packageName)) {
                return;
            }
            // Expiry uses a strict greater-than. With a tap at 10 000 ms and a timeout of 5 000
            // ms, a field focused at 15 000 ms still receives the text, and one focused at 15 001
            // ms clears the request. A package mismatch above returns without clearing, so the
            // request can still be served in a later matching app.
            if ((System.currentTimeMillis() - shareRequest.getTapTimestamp()) > shareRequest.getTimeoutMillis()) {
                //We have timed out
                mKeyboardSwitcher.clearDirectSharingAttributes();
                return;
            }
            BobbleKeyboardUtilsKt.sendInputText(this, shareRequest, packageName);
        }

    }

    private void applySubtypeSettings(boolean isNetworkOnline, boolean force, Long currentTimeMillis) {
        Locale currentLocale = subtypeSwitcher.getCurrentSubtypeLocale();
        // Only English or an empty language code counts as non-Indic. Every other language sets
        // the Indic flag.
        if (currentLocale.getLanguage().equals("en") || currentLocale.getLanguage().equals("")) {
            inputLogic.setIndic(false);
        } else {
            inputLogic.setIndic(true);
        }

        String lang = currentLocale.getLanguage();
        String country = currentLocale.getCountry();

        // Only zh-CN and ja-JP are treated as CJK without spaces. zh-TW, or zh with no country,
        // keeps spaces on.
        if ((lang != null && country != null && country.equalsIgnoreCase("CN") && lang.equalsIgnoreCase("zh"))
                || (country.equalsIgnoreCase("JP") && lang.equalsIgnoreCase("ja"))) {
            inputLogic.setIsCJK(true);
            getSettings().getCurrent().mSpacingAndPunctuations.mCurrentLanguageHasSpaces = false;
        } else {
            inputLogic.setIsCJK(false);
            getSettings().getCurrent().mSpacingAndPunctuations.mCurrentLanguageHasSpaces = true;
        }
        InputMethodSubtype currentSubtype = subtypeSwitcher.getCurrentSubtype();

        // find transliteration extra value, enable if found
        if (currentSubtype.containsExtraValueKey("TransliterationMethod")) {
            try {
                String transliteratorMethod = currentSubtype.getExtraValueOf("TransliterationMethod");
                inputLogic.enableTransliteration(isNetworkOnline, transliteratorMethod, getApplicationContext(), currentTimeMillis, currentLocale);

                // FST transliteration is applied only on the first enabling pass or when forced.
                // Later calls with the flag already set only re-run enableTransliteration.
                // Clearing isBigramEnabled in the else branch makes the next enabling pass apply
                // it again.
                if (!isBigramEnabled || force) {
                    inputLogic.applyFSTTransliterationWithDebounce(isNetworkOnline, getApplicationContext(), currentTimeMillis);
                }
                isBigramEnabled = true;
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            isBigramEnabled = false;
            inputLogic.disableTransliteration();
        }
    }

    private void initEmojiMappingDictionary() {
        // tryLock never waits. If another thread holds suggestionLock, this call returns without
        // loading anything and the mapping stays as it was. The unlock below is reached only on
        // the path that acquired the lock.
        if (suggestionLock.tryLock()) {
            try {
                LayoutsModel activeDictionaryModel = ActiveLayouts.getInstance().getActiveLayout();
                clearAdsState();
                String copiedEmojiMappingUri = ActiveLayouts.getInstance().getEmojiMappingPath();
                if (copiedEmojiMappingUri == null){
                    copiedEmojiMappingUri = copyEmojiMappingToCache();
                }
                if (copiedEmojiMappingUri != null && FileUtils.fileExists(BobbleApp.y().getApplicationContext(), copiedEmojiMappingUri)) {
                    File sourceFile = new File(copiedEmojiMappingUri);
                    // The whole file is mapped, from offset 0 to its current length.
                    mCachedDictionary = new ReadOnlyBinaryDictionary(
                            copiedEmojiMappingUri, 0, sourceFile.length(), true, null, "content_mapping");

                    // The mapping is marked loaded, keyed by the active layout id, only after the
                    // file was found and the dictionary was built.
                    LanguagePrefs.getInstance().setContentMappingLoaded(activeDictionaryModel.getId(), true);
                    LanguagePrefs.getInstance().apply();
                }
            } catch (Exception e) {
                // Failures are swallowed here. A failure before the assignment above leaves
                // mCachedDictionary unchanged.
                e.printStackTrace();

            } finally {
                suggestionLock.unlock();
                Logger.logTagged(LOG_TAG, "initEmojiMappingDictionary");
            }
        }
    }

    private void handleContactPermissionResult(final int requestCode, final String[] permissions,
                                               final int[] grantResults, final boolean recreate) {
        try {
            // Only the first permission and its first result are examined, and only when that
            // permission is READ_CONTACTS.
            if (permissions != null && permissions.length > 0 && permissions[0].equalsIgnoreCase("android.permission.READ_CONTACTS")) {
                if (grantResults != null && grantResults.length > 0) {
                    // On grant, smart search opens only in emoji mode and when the prompt is
                    // allowed for currentPackageName. A grant outside those conditions does
                    // nothing.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && isEmojiMode
                            && mKeyboardSwitcher != null && AdUtils.canShowQuickSearchPrompt(currentPackageName)) {
                        mKeyboardSwitcher.showAppNextSmartSearchView(true);
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        Intent intent = new Intent(BobbleKeyboardService.this, ContactPermissionActivity.class);
                        ArrayList<String> permissionList = new ArrayList<>();
                        permissionList.add("android.permission.READ_CONTACTS");
                        intent.putStringArrayListExtra("request_permission", permissionList);
                        // NEW_TASK is required to start an activity from a service context.
                        // CLEAR_TASK and EXCLUDE_FROM_RECENTS keep the prompt in a fresh task that
                        // does not appear in recents.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        // Invoke onPermission callback with a delay of 200ms
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PermissionHolder.get() != null) {
                                    PermissionHolder.get().onRequestPermissionsResult2(requestCode, permissions, grantResults, recreate);
                                }
                                handler.removeCallbacks(this);
                            }
                        }, 200);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
