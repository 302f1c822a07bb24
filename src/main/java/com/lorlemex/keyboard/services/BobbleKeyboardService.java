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
import com.android.inputmethod.keyboard.Key;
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

import io.reactivex.disposables.CompositeDisposable;
import app.util3.StringUtils2;
import app.util3.Logger;
import app.util3.BaseKeyboardService;
import app.util3.BobbleKeyboardUtilsKt;
import app.util3.FileUtils;
import app.util3.AppUtils;
import app.prefs.LanguagePrefs;

import config.ConfigHolder;
import tracking.AnalyticsTracker;

import app.language.ActiveLayouts;
import app.permission.PermissionHolder;
import app.share.ShareRequest;
import keyboard.workers.EmojiPersonalisationThread;
import keyboard.workers.ServiceHandlerThread;
import android.text.TextUtils;
import android.view.inputmethod.CursorAnchorInfo;
import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;
import com.android.inputmethod.event.InputTransaction;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.latin.utils.CursorAnchorInfoUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.singletons.LanguageLayoutManager;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.List;
import java.util.regex.Pattern;
import lottie.LottieEmojiMap;
import app.util3.KeyboardSettings2;
import app.util3.Utils;
import app.prefs.AiPrefsProvider;
import app.prefs.AppPrefs;
import app.prefs.KillSwitchPrefs;
import app.flags.RuntimeFlags;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import acid.TextHolder;
import analytics.SessionEventLogger;
import analytics.TypingStats;
import emoji.datastore.EmojiDataStoreHelper;
import keyboard.language.KeyboardLanguageHelper;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import androidx.core.content.ContextCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.csdv.config.CSDConfig;
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionV2;
import com.android.inputmethod.keyboard.csdv.csdv3.ContentSuggestionV3;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.quadarix.bobblesdk.contentsuggestion.config.CSDV3SettingHandler;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler;
import java.util.HashMap;
import app.util3.AppConstants;
import app.util3.NetworkUtils;
import app.util3.ImageShareUtil;
import app.prompts.ContextualPromptSelector;
import io.reactivex.schedulers.Schedulers;
import keyboard.drawer.cache.KeyboardDrawerCacheData;
import lang.rules.LanguageRulesFactory;
import lang.rules.ScriptMatcher;
import smartcompose.SuggestionState;
import android.util.Patterns;
import android.util.PrintWriterPrinter;
import android.util.Printer;
import androidx.core.os.UserManagerCompat;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.android.inputmethod.latin.utils.ApplicationUtils;
import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.clipboard.ui.ClipboardPresenter;
import com.lorlemex.keyboard.settings.SettingsSection;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore;
import app.clipboard.ClipboardPrefs;
import app.dictionary2.WordIntentCache;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import app.language.LanguageUtils;
import app.threading.MainThreadScheduler;
import io.reactivex.disposables.Disposable;
import app.prefs.AdsPrefs;
import analytics.LanguageEvents;
import analytics.SettingsEventLogger;
import android.content.ClipData;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InlineSuggestionsResponse;
import com.android.inputmethod.event.Event;
import com.lorlemex.keyboard.login.ui.LanguageSwitcherView;
import app.util3.ViewUtils;
import app.prefs.MiMusicPrefs;
import app.prefs.AiUiPrefs;
import app.prefs.ContactPrefs;
import app.prefs.KbSessionEventPrefs;
import app.analytics3.KbSessionLogger;
import app.autofill.AutofillImeManager;
import acid.AcidLogger;
import music.MintMusicManager;
import executors.AppExecutors;
import lang.rules.ScriptMatcher;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.ViewGroup;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.keyboard.contactSync.ContactSyncHelper;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.lorlemex.keyboard.content.ContentCallback;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity;
import com.lorlemex.keyboard.content.cre.ContentRecommendationMemeActivity;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.keyboardPrompts.models.DisplaySettings;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UserLoginActivity;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import analytics.ContentEventLogger2;
import autofill.AutofillImeData;
import app.deeplink.DeepLinkHandlerKt;
import java.util.Set;
import kotlinx.coroutines.JobKt;
import app.prefs.CloudSyncPrefs;
import analytics.SuggestionStats;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.inputmethodservice.InputMethodService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InlineSuggestionsRequest;
import com.android.inputmethod.indic.define.DebugFlags;
import com.android.inputmethod.keyboard.smart_suggestions.AdsAppInterfaceImpl;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetector;
import com.quadarix.smart_suggestions.DirectAdsSDK;
import kotlinx.coroutines.CoroutineScopeKt;
import app.prefs.ContentPrefs;
import app.prefs.DevicePrefs;
import app.prefs.PromptPrefs;
import app.prefs.UnlockPrefs;
import com.android.inputmethod.indic.AnimationManager;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.permissions.PermissionsManager;
import com.lorlemex.keyboard.MintKeyboardUtils;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.topbar.RightStripView;
import io.reactivex.Completable;
import io.reactivex.Observable;
import suggestion.viewholders.ClipboardAdPolicy;
import app.analytics3.EventLogger;
import app.analytics3.SessionLogger;
import app.util3.AppStartup;
import util.DisplayUtils;
import app.util3.InputContentHelper;
import util.StringHelper;
import app.prefs.UserPrefs;
import app.prefs.AcceleratedWordDeletionPrefs;
import android.os.Message;
import android.view.accessibility.AccessibilityManager;
import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.Optional;
import app.prefs.DirtyPrefs;
import app.prefs.SettingPrefs;
import events.InputEvent;
import org.json.JSONObject;
import prompts.PromptFetcher;
import android.content.ComponentName;
import android.location.Address;
import android.location.Location;
import app.campaign.CampaignPrefs;
import app.cdn.ApiRequests;
import app.date.FeedbackEmail;
import app.identity.AnonymousIdManager;
import app.prefs.LocationPrefs;
import app.util3.LocationEventLogger;
import app.util3.LocationHelper;
import app.util3.LocationListener;
import campaign.CampaignReporter;
import com.lorlemex.keyboard.content.fonts.FontsView;
import com.lorlemex.keyboard.settings.SettingsListener;
import com.lorlemex.keyboard.settings.SettingsView;
import java.net.URISyntaxException;
import textual.utils.TextualUtils;
import analytics.FontSizeEventLogger;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import events.TimedKeyEvent;
import java.util.Objects;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.android.inputmethod.latin.emoji.EmojiInfo;
import com.lorlemex.keyboard.clipboard.ui.ClipboardSettingActivity;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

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
    public static int correctedCharCount = 0;
    public static boolean isEmptyFieldCheckDisabled;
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
    public static String packageName = "";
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
    private CompositeDisposable disposables = new CompositeDisposable();
    private final Object dictionaryLock = new Object();
    public long lastSearchTime = 0L;
    public Uri mSearchUri = null;
    public String currentWord = "";
    private String lastPackageName = "";
    public ArrayList<String> recentWords = new ArrayList<>();
    private boolean isFirstInputView = true;
    private LinkedHashSet<String> recentEmojis = new LinkedHashSet<>();
    public LinkedHashSet<String> suggestedEmojis = new LinkedHashSet<>();
    private final CompositeDisposable serviceDisposables = new CompositeDisposable();
    public ReentrantLock inputLock = new ReentrantLock();
    public ReentrantLock suggestionUpdateLock = new ReentrantLock();
    private boolean isSelfHideRequested = false;
    private boolean isSelfShowRequested = false;
    private boolean isRestarting = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the service.
     */
    private Handler delayHandler = new Handler();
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
                    String currentPackageName = getCurrentEditorPackageName();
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
                                if (!isInputViewShown()) {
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
                                    if (!isInputViewShown()) {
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
                        if (searchPath != null && !searchPath.isEmpty()) {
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
                        if (!isInputViewShown()) {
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
                                if (isInputViewShown()) {
                                    suggestionStripView.openMicView();
                                } else {
                                    isKeyboardVisible = true;
                                    onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                }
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
                        reloadKeyboardLayout();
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
            String packageName = getCurrentEditorPackageName();
            if (!shareRequest.getPackages().contains(packageName)) {
                return;
            }
            // Expiry uses a strict greater-than. With a tap at 10 000 ms and a timeout of 5 000
            // ms, a field focused at 15 000 ms still receives the text, and one focused at 15 001
            // ms clears the request. A package mismatch above returns without clearing, so the
            // request can still be served in a later matching app.
            if ((System.currentTimeMillis() - shareRequest.getTimeOfTapping()) > shareRequest.getTimeOutInMillis()) {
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
                LayoutsModel activeDictionaryModel = ActiveLayouts.getInstance().getCurrentLayout();
                clearAdsState();
                String copiedEmojiMappingUri = ActiveLayouts.getInstance().getKeywordEmojiUri();
                if (copiedEmojiMappingUri == null){
                    copiedEmojiMappingUri = copyEmojiMappingToCache();
                }
                if (copiedEmojiMappingUri != null && FileUtils.pathExists(copiedEmojiMappingUri)) {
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
                                if (PermissionHolder.getPermissionListener() != null) {
                                    PermissionHolder.getPermissionListener().onPermissionResult(requestCode, permissions, grantResults, recreate);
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
    public static boolean dictionaryReady;
    private ActiveLayouts keyboardState;
    public static boolean emojiEnabled2;
    public static int pendingCount;
    public static boolean isWordEmojiSyncEnabled;
    private ServiceHandlerThread serviceHandlerThread;
    private final Settings settings = Settings.getInstance();

    private long lastFinishInputTime;
    public static String currentScreenName;

    private int mCurrentMode = 0;
    private int bigramFrequency = 0;
    private String currentLanguageCode;

    private int selectionStart;
    private int selectionEnd;

    private CompositeDisposable disposableBag;
    public String currentText;
    public ReentrantLock emojiBarLock = new ReentrantLock();
    private TextHolder textHolder = TextHolder.getInstance();
    private boolean initialised;
    public boolean active;
    public boolean visible;
    private boolean pendingReset;
    public int pendingOffset;

    /**
     * The threshold is applied only when auto-correction is enabled, so a disabled setting leaves
     * the previous threshold in place.
     */
    private void reloadDictionaries(Locale locale) {
        final SettingsValues currentSettingsValues = settings.getCurrent();
        dictionaryFacilitator.resetDictionaries(this, locale,
                currentSettingsValues.mUseContactsDict, currentSettingsValues.mUsePersonalizedDicts,
                false, this);
        if (currentSettingsValues.mAutoCorrectionEnabledPerUserSettings) {
            inputLogic.mSuggest.setAutoCorrectionThreshold(
                    currentSettingsValues.mAutoCorrectionThreshold);
        }
    }

    // Reloads the matching dictionary when a reload action string arrives
    private void onReloadEvent(Object event) {
        if (event instanceof String) {
            String action = (String) event;
            if (action.equals("reloadAiDictIntent")) {
                initInputViews();
            }
            if (action.equals("reloadSmartComposeDictIntent")) {
                updateSmartBar();
            }
        }
    }

    /**
     * Loads URLs from the database only when none are loaded yet.
     */
    private static void ensureDatabaseLoaded() {
        if (!LottieEmojiMap.INSTANCE.getHasEmojiUrls()) {
            LottieEmojiMap.INSTANCE.loadUrls(AppDatabase.getInstance().lottieUrlsDao().getUrls());
        }
    }

    /**
     * Only keys already in the map are changed. The first value is kept, and unknown languages are
     * ignored.
     */
    public static void setFlagTrue(String lang) {
        Pair<String, Boolean> p = flaggedPairs.get(lang);
        if (p != null) {
            flaggedPairs.put(lang, new Pair<>(p.first, Boolean.TRUE));
        }
    }

    /**
     * A shift update of 2 is posted to run later and 1 runs at once. Any other value skips it.
     * Suggestions are refreshed only when the transaction asks.
     */
    private void updateShiftAndSuggestions(InputTransaction inputTransaction) {
        switch (inputTransaction.getRequiredShiftUpdate()) {
            case 2: // update the shift state later
                handler.scheduleStateUpdate();
                break;
            case 1: // update the shift state now
                mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(),
                        getCurrentRecapitalizeState());
                break;
            default:
                break;
        }
        if (inputTransaction.requiresUpdateSuggestions()) {
            final int inputStyle;
            // A strip press is checked before gesture, so a press never counts as batch input.
            if (inputTransaction.mEvent.isSuggestionStripPress()) {
                inputStyle = 0; // no input style
            } else if (inputTransaction.mEvent.isGesture()) {
                inputStyle = 3; // tail batch input
            } else {
                inputStyle = 1; // typing
            }
            handler.scheduleSuggestionUpdate(inputStyle);
        }
    }

    private void applyCachedPrefs() {
        RuntimeFlags.setLevel(LanguagePrefs.getInstance().getTransliterationSuggestCount());
        RuntimeFlags.setEnabled(LanguagePrefs.getInstance().isWordMergingFixEnabled());
    }

    /**
     * Does nothing when there is no input logic or connection. Composing text is cleared before
     * the font text is committed.
     */
    private void commitFontText(String text) {
        boolean toWrite = inputLogic != null && inputLogic.mConnection != null;
        if (!toWrite) return;
        clearComposingText();
        inputLogic.commitTextForFont(text);
    }

    /**
     * Writes mCurrentMode and bigramFrequency as the unigram and bigram max frequencies for the
     * current language.
     */
    private void saveLanguageStats() {
        currentLanguageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
        LanguagePrefs.getInstance().setUnigramPersonalisedDictMaxFreq(currentLanguageCode,    mCurrentMode);
        LanguagePrefs.getInstance().setBigramPersonalisedDictMaxFreq(currentLanguageCode, bigramFrequency);
        LanguagePrefs.getInstance().applyChanges();

    }

    /**
     * The kill-switch setting picks the emoji dictionary path; otherwise mappings are loaded from
     * files.
     */
    private void loadEmojiData() {
        boolean emojiMappingFeatureState = KillSwitchPrefs.getInstance().isEmojiDictMappingEnabled();
        if (emojiMappingFeatureState) {
            initEmojiMappingDictionary();
        } else {
            loadEmojiMappings();
        }
    }

    private void reloadKeyboardLayout() {
        // Reload only once the main keyboard view exists
        if (mKeyboardSwitcher.getMainKeyboardView() != null) {
            mKeyboardSwitcher.loadKeyboard(getCurrentInputEditorInfo(),
                    settings.getCurrent(), getCurrentAutoCapsState(),
                    getCurrentRecapitalizeState());
        }
    }

    /**
     * With key borders off, the flag is always true. With them on, it is true only for a
     * non-English, non-empty locale on a layout that is not in transliteration mode.
     */
    private void updateKeyBorderFlag() {
        SharedPreferences sp = AiPrefsProvider.getAiPrefs(this);
        LanguageLayoutManager.getInstance()
                .loadFallbackLanguageIfDictNotAvailable(sp);
        boolean isTransliteration = Settings.getInstance().getCurrent().mInputAttributes.canUseLanguage;
        // The stored locale is read only when transliteration is available. Otherwise "en_US" is
        // used, which makes the flag false when key borders are on.
        String localeValue = "en_US";
        if (isTransliteration) {
            localeValue = sp.getString("pref_key_locale_value", "en_US");
        }
        if (KeyboardSettings2.getBooleanSetting("keyBorderEnabled")) {
            LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
            isWordEmojiSyncEnabled = !(localeValue.startsWith("en") || currentLayout.isTransliterationMode() || localeValue.isEmpty());
        } else {
            isWordEmojiSyncEnabled = true;
        }

    }

    private void loadEmojiMappings() {
        // If another task holds the lock, loading is skipped, not queued. unlock in finally is
        // reached only after the lock was taken.
        if (!suggestionLock.tryLock()) {
            return;
        }
        try {
            clearAdsState();
            //load emoji data from file
            String emojiMappingData = LanguageLayoutManager.getInstance().getEmojiDataFromFile(getApplicationContext());
            if (StringUtils2.isNotEmpty(emojiMappingData)) {
                LanguageLayoutManager.getInstance().addEmojiFileDataToEmojiMap(emojiMappingData);
            }
            LayoutsModel layoutsModel = ActiveLayouts.getInstance().getCurrentLayout();
            // A layout matches if its language code starts with the selected layout's code.
            if (layoutsModel.getLanguageCode().equals(KeyboardLanguageHelper.getLanguageCodeForSelectedLayout())
                    || layoutsModel.getLanguageCode().startsWith(KeyboardLanguageHelper.getLanguageCodeForSelectedLayout())) {
                // Iterates over a copy of the path list.
                List<String> filePathList = new ArrayList<>(LanguageLayoutManager.getInstance()
                        .getLanguageEmojiLatinMappingFilePaths());
                for (String filePath : filePathList) {
                    if (StringUtils2.isNotEmpty(filePath)) {
                        String emojiLatinDataMapping = LanguageLayoutManager.getInstance()
                                .getEmojiLatinDataMappingFromFile(filePath);
                        if (StringUtils2.isNotEmpty(emojiLatinDataMapping)) {
                            LanguageLayoutManager.getInstance().addEmojiFileDataToEmojiMap(emojiLatinDataMapping);
                        }
                    }
                }
            }

            // Marked updated even when no mapping data was found. An exception skips this, so the
            // layout stays unmarked.
            LanguagePrefs.getInstance().setEmojiMappingUpdated(layoutsModel.getId(), true);
            LanguagePrefs.getInstance().applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            suggestionLock.unlock();
            Logger.logTagged(LOG_TAG, "loadSuggestedWordToEmojiMap");
        }
    }

    // Number of UTF-16 units covered by the given number of code points from the start of the sequence
    private int codeUnitLength(int codePoints, CharSequence sequence) {
        int n = 0;
        int absCodePoints = Math.abs(codePoints);
        int index = 0;
        while (index < absCodePoints && n < sequence.length()) {
            if (Character.isHighSurrogate(sequence.charAt(n))) {
                n += 2;
            }
            else {
                ++n;
            }
            ++index;
        }
        return n;
    }

    /**
     * A failure in the session counters is only printed, so the close event, summary and flush
     * still run.
     */
    public void flushAnalytics() {
        try {
            AppPrefs.getInstance().incrementKeyboardSessions();
            if (Utils.isValidContentApp(getCurrentPackageName())) {
                AppPrefs.getInstance().incrementKeyboardSessionsMsgApps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no recorded finish time, the session close is logged with a duration of about zero,
        // and the time is reset to 0 afterwards.
        if (lastFinishInputTime == 0) {
            lastFinishInputTime = System.currentTimeMillis();
        }
        if (lastFinishInputTime != 0) {
            SessionEventLogger.logSessionClose(AppPrefs.getInstance().getKbSessionId(), currentPackageName, System.currentTimeMillis() - lastFinishInputTime);
            TypingStats.logTypingSummary(analyticsTracker);
            // Counters are reset only after the summary has been logged from them.
            TypingStats.resetSessionCounters();
            lastFinishInputTime = 0;
        }

        analyticsTracker.flush();
    }

    // Copies the bundled latin emoji mapping into the cache dir and returns its path, or null
    private String copyEmojiMappingToCache() {
        boolean copyStatus = false;
        LayoutsModel layoutsModel = ActiveLayouts.getInstance().getCurrentLayout();
        if (layoutsModel.getType().equalsIgnoreCase("macronian") || layoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
            copyStatus = true;
        }
        if (copyStatus) {
            String legacyFilePath = null;
            try (final InputStream is = BobbleApp.getInstance().getResources()
                     .openRawResource(com.lorlemex.keyboard.R.raw.latin_emoji_mapping_dict);
                 final FileOutputStream os = new FileOutputStream(new File(BobbleApp.getInstance().getCacheDir(), "local_emoji_mapping"), false)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                // The path is set only after the whole copy succeeds. Any failure returns null.
                // Both streams are closed by try-with-resources.
                legacyFilePath = new File(BobbleApp.getInstance().getCacheDir(), "local_emoji_mapping").getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return legacyFilePath;

        }
        return null;
    }

    /**
     * Moves the selection by a count of code points, keeping its width. If there is no text in the
     * chosen direction, nothing changes.
     */
    private void moveSelectionByCodePoints(int cursorMovement) {
        if (cursorMovement > 0) {
            // Twice the code-point count is requested because one code point takes one or two
            // UTF-16 units.
            CharSequence textAfterCursor = inputLogic.mConnection.getTextAfterCursor(cursorMovement * 2, 0);
            if (textAfterCursor == null || textAfterCursor.length() == 0) {
                return;
            }
            // codeUnitLength can overshoot by one when the last fetched unit is a high surrogate,
            // so the result is clamped to the text actually fetched. For example, 2 code points
            // over "a😀b" give 3 units, then min(3, 4) = 3.
            cursorMovement = Math.min(codeUnitLength(cursorMovement, textAfterCursor), textAfterCursor.length());

        } else if (cursorMovement < 0) {
            CharSequence textBeforeCursor = inputLogic.mConnection.getTextBeforeCursor(cursorMovement * 2 * -1, 0);
            if (textBeforeCursor == null || textBeforeCursor.length() == 0) {
                return;
            }
            // Backward moves come out negative and are clamped so the cursor never goes further
            // back than the fetched text.
            cursorMovement = Math.max(getCodePointOffset(cursorMovement, textBeforeCursor), textBeforeCursor.length() * -1);

        }
        // The cached selection is shifted before setSelection so the stored bounds match what was
        // requested. A zero movement re-applies the current selection unchanged.
        int newCursorPosition = selectionStart + cursorMovement;
        int newEndPosition = selectionEnd + cursorMovement;

        selectionStart = newCursorPosition;
        selectionEnd = newEndPosition;
        inputLogic.mConnection.setSelection(newCursorPosition, newEndPosition);
    }

    /**
     * When emoji personalisation is off, the emoji row is rebuilt from the text here. Otherwise
     * the work goes to emojiPersonalisationThread. Both paths then update the strip the same way. A
     * null list does nothing.
     */
    private void showSuggestions(SuggestedWords suggestedWords) {
        if(suggestedWords==null){
            return;
        }
        int emojiType = KeyboardSwitcher.getInstance().getEmojiType();
        if (!EmojiDataStoreHelper.getEnableEmojiSuggestionPersonalization()) {

            // EMPTY is compared by identity. With nothing committed or composing, the pending
            // emoji list is cleared rather than filled.
            if (mKeyboardSwitcher != null && settings.isEmojiNumberRowEnabled() && suggestedWords == SuggestedWords.EMPTY &&
                    TextUtils.isEmpty(inputLogic.mConnection.mCommittedTextBeforeComposingText) && TextUtils.isEmpty(inputLogic.mConnection.mComposingText)
                    && suggestionLock.tryLock()) {
                try {
                    setPendingWordList(new ArrayList<>());
                    handler.scheduleSuggestionFetch();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    suggestionLock.unlock();
                }
            } else if (mKeyboardSwitcher != null && settings.isEmojiNumberRowEnabled() && suggestionLock.tryLock()) {
                try {
                    String currentInput = TextHolder.getInstance().getText();
                    String unstyledString = FontStyler.getInstance().unstyle(currentInput, FontPrefs.getInstance().getSelectedFontId());
                    String[] words = (unstyledString != null ? unstyledString.trim() : unstyledString).split(" ");
                    String lastWordCurrentInput;
                    if (words.length > 0) {
                        lastWordCurrentInput = words[words.length - 1];
                    } else {
                        lastWordCurrentInput = "";
                    }
                    if (lastWordCurrentInput != null) {
                        lastWordCurrentInput = lastWordCurrentInput.toLowerCase();
                    }
                    // The current word is lower-cased and NFD-normalized before lookup, the same
                    // form used for the previous words below.
                    String normalizedWord = Normalizer.normalize(lastWordCurrentInput, Normalizer.Form.NFD);
                    ArrayList<String> suggestions = new ArrayList<>();
                    ArrayList<String> emojiSuggestions = new ArrayList<>();
                    // Previous words are used only when the last typed word has no emoji
                    // suggestions of its own.
                    if (lastWordCurrentInput == null || BobbleKeyboardUtilsKt.getSuggestions(this, normalizedWord).isEmpty()) {
                        int maxEmojiSize = EmojiDataStoreHelper.getPermissibleFaceEmojiNumber();
                        String wordsBeforeCursor = inputLogic.mConnection.mCommittedTextBeforeComposingText.toString().toLowerCase();
                        String[] previousWords = Pattern.compile(" ").split(wordsBeforeCursor);
                        List<String> previousTriggerWords = new ArrayList<>();
                        // Words are scanned from the one nearest the cursor backwards. A word is
                        // kept only once, and only if it has emoji suggestions of its own.
                        for (int i = previousWords.length - 1; i >= 0; i--) {
                            String previousWord = previousWords[i];
                            String normalizedPreviousWord = Normalizer.normalize(previousWord, Normalizer.Form.NFD);
                            if (previousTriggerWords.size() <= maxEmojiSize
                                    && !BobbleKeyboardUtilsKt.getSuggestions(this, normalizedPreviousWord).isEmpty()
                                    && !previousTriggerWords.contains(previousWord)) {
                                previousTriggerWords.add(previousWord);
                            }
                        }

                        int[] permissibleEmojiOccurrence = new int[previousTriggerWords.size()];
                        int cursor = 0;
                        int count = 0;
                        // Spread the allowed emoji count round-robin over the collected words
                        while (previousTriggerWords.size() != 0) {
                            permissibleEmojiOccurrence[cursor]++;
                            cursor++;
                            if (cursor == previousTriggerWords.size()) {
                                cursor = 0;
                            }
                            count++;
                            if (count == maxEmojiSize) {
                                break;
                            }
                        }
                        // Each trigger word adds its first permitted number of emojis not already
                        // picked, in order from the word nearest the cursor.
                        for (int i = 0; i < previousTriggerWords.size(); i++) {
                            List<String> x = BobbleKeyboardUtilsKt.getSuggestions(this,
                                    Normalizer.normalize(previousTriggerWords.get(i), Normalizer.Form.NFD));
                            if (x == null) continue;
                            int permissibleEmojiOccurrence_i = 0;
                            for (int j = 0; j < x.size(); j++) {
                                if (permissibleEmojiOccurrence_i >= permissibleEmojiOccurrence[i] || emojiSuggestions.contains(x.get(j)))
                                    continue;
                                permissibleEmojiOccurrence_i++;
                                emojiSuggestions.add(x.get(j));
                            }
                        }
                        // The full lists are appended after the capped picks. The de-duplication
                        // below keeps first occurrences, so the capped picks stay at the front.
                        for (int i = 0; i < previousTriggerWords.size(); i++) {
                            List<String> x = BobbleKeyboardUtilsKt.getSuggestions(this,
                                    Normalizer.normalize(previousTriggerWords.get(i), Normalizer.Form.NFD));
                            if (x == null) continue;
                            emojiSuggestions.addAll(x);
                        }
                    } else {
                        emojiSuggestions.addAll(BobbleKeyboardUtilsKt.getSuggestions(this, normalizedWord));
                    }
                    // Empty and single-space entries are dropped, and repeats are removed while
                    // keeping their first position.
                    for (int i = 0; i < emojiSuggestions.size(); i++) {
                        if (!emojiSuggestions.get(i).equals("") && !emojiSuggestions.get(i).equals(" ") && !suggestions.contains(emojiSuggestions.get(i))) {
                            suggestions.add(emojiSuggestions.get(i));
                        }
                    }
                    setPendingWordList(suggestions);
                    handler.scheduleSuggestionFetch();


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    suggestionLock.unlock();
                }
            }
            final SettingsValues currentSettings = settings.getCurrent();
            inputLogic.setSuggestedWords(suggestedWords, currentSettings, handler);

            if (!hasSuggestionStrip()) {
                // Return if the suggestion strip is not shown.
                return;
            }
            if (!onEvaluateInputViewShown()) {
                return;
            }

            final boolean shouldShowSuggestions = areSuggestionsEnabled();
            if (!shouldShowSuggestions) {
                resetStatesSetByBackSpaceSlideMode(true);
            }
            suggestionStripView.updateSuggestionStripVisibility(shouldShowSuggestions, isFullscreenMode());
            if (!shouldShowSuggestions) {
                return;
            }
            final boolean shouldShowImportantNoticeInsteadOfApplicationSpecifiedCompletions =
                    currentSettings.isApplicationSpecifiedCompletionsOn()
                            && suggestedWords.isEmpty();
            final boolean noSuggestionsToOmitDefaultAndTypedWord =
                    SuggestedWords.EMPTY == suggestedWords
                            || suggestedWords.isPunctuationSuggestions()
                            || shouldShowImportantNoticeInsteadOfApplicationSpecifiedCompletions;

            if (currentSettings.isSuggestionsEnabledPerUserSettings()
                    || currentSettings.isApplicationSpecifiedCompletionsOn()
                    || noSuggestionsToOmitDefaultAndTypedWord) {
                try {
                    String languageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                    // RTL is decided from the current layout's language code. If that lookup
                    // throws, the current subtype is used instead.
                    suggestionStripView.setSuggestions(
                            suggestedWords, SubtypeLocaleUtils.isRtlLanguage(com.android.inputmethod.dictionarypack.LocaleUtils.constructLocaleFromString(languageCode)));
                } catch (Exception e) {
                    suggestionStripView.setSuggestions(suggestedWords,
                            SubtypeLocaleUtils.isRtlLanguage(subtypeSwitcher.getCurrentSubtype()));
                }
            }

        } else {
            emojiPersonalisationThread.requestPersonalisation(suggestedWords, emojiType);
            final SettingsValues currentSettings = settings.getCurrent();
            inputLogic.setSuggestedWords(suggestedWords, currentSettings, handler);

            if (!hasSuggestionStrip()) {
                // Return if the suggestion strip is not shown.
                return;
            }
            if (!onEvaluateInputViewShown()) {
                return;
            }

            final boolean shouldShowSuggestions = areSuggestionsEnabled();
            if (!shouldShowSuggestions) {
                resetStatesSetByBackSpaceSlideMode(true);
            }
            suggestionStripView.updateSuggestionStripVisibility(shouldShowSuggestions, isFullscreenMode());
            if (!shouldShowSuggestions) {
                return;
            }
            final boolean shouldShowImportantNoticeInsteadOfApplicationSpecifiedCompletions =
                    currentSettings.isApplicationSpecifiedCompletionsOn()
                            && suggestedWords.isEmpty();
            final boolean noSuggestionsToOmitDefaultAndTypedWord =
                    SuggestedWords.EMPTY == suggestedWords
                            || suggestedWords.isPunctuationSuggestions()
                            || shouldShowImportantNoticeInsteadOfApplicationSpecifiedCompletions;

            if (currentSettings.isSuggestionsEnabledPerUserSettings()
                    || currentSettings.isApplicationSpecifiedCompletionsOn()
                    || noSuggestionsToOmitDefaultAndTypedWord) {
                try {
                    String languageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                    suggestionStripView.setSuggestions(
                            suggestedWords, SubtypeLocaleUtils.isRtlLanguage(com.android.inputmethod.dictionarypack.LocaleUtils.constructLocaleFromString(languageCode)));
                } catch (Exception e) {
                    suggestionStripView.setSuggestions(suggestedWords,
                            SubtypeLocaleUtils.isRtlLanguage(subtypeSwitcher.getCurrentSubtype()));
                }
            }

        }
    }

    /**
     * Returns null for an unknown key.
     */
    public static Pair<String, Boolean> getFlaggedPair(String key) {
        return flaggedPairs.containsKey(key) ? flaggedPairs.get(key) : null;
    }

    private void setSuggestionUpdateAllowed(boolean mSuggestAllowed) {
        if (suggestionStripView != null) {
            suggestionStripView.allowSuggestionUpdate(mSuggestAllowed);
        }
    }

    /**
     * Loads the stored max frequencies for the current language into the fields that
     * saveLanguageStats writes back.
     */
    private void logLanguageFrequencies() {
        currentLanguageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
        mCurrentMode = LanguagePrefs.getInstance().getUnigramPersonalisedDictMaxFreq(currentLanguageCode);
        bigramFrequency = LanguagePrefs.getInstance().getBigramPersonalisedDictMaxFreq(currentLanguageCode);
        Logger.logTagged(LOG_TAG, "languageCode " + currentLanguageCode + " UniGram " + mCurrentMode + " and BiGram frequency " + bigramFrequency);
    }

    /**
     * Only in fullscreen mode, and only when an anchor view has been set.
     */
    private void updateCursorAnchorInfo() {
        if (!isFullscreenMode()) {
            return;
        }
        final TextView textView = cursorAnchorView;
        if (textView == null) {
            return;
        }
        CursorAnchorInfo cursorAnchorInfo = CursorAnchorInfoUtils.getCursorAnchorInfo(textView);
        inputLogic.onUpdateCursorAnchorInfo(CursorAnchorInfoCompatWrapper.fromObject(cursorAnchorInfo));
    }

    /**
     * Input logic is flushed after the base class finishes input, and the keyboard view is closed
     * last, if it exists.
     */
    private void finishInputInternal() {
        super.onFinishInput();
        if (inputLogic != null) {
            inputLogic.onFlushAcd();
        }
        MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.closing();
        }
    }

    private void finishInputViewInternal(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        onHardwareKeyboardAttached();
    }

    /**
     * No feedback while a finger is being dragged. For threshold above 0, even values give no
     * feedback and odd values give audio only. Haptics happen only at 0. Exceptions are swallowed.
     */
    private void performKeyFeedback(int primaryCode, int threshold) {
        try {
            final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            if (mainKeyboardView != null && mainKeyboardView.isInDraggingFinger()) {
                return;
            }
            if (threshold > 0) {
                if (primaryCode == Key.CODE_DELETE) {
                    // A delete key with nothing to delete gives no feedback.
                    if (!inputLogic.mConnection.canDeleteCharacters()) {
                        return;
                    }
                }
                // Checked after the delete test, so an undeletable delete returns even on odd
                // thresholds.
                if (threshold % 2 == 0) {
                    return;
                }
            }
            AudioAndHapticFeedbackManager audioAndHapticFeedbackManager = AudioAndHapticFeedbackManager.getInstance();
            if (threshold == 0) {
                audioAndHapticFeedbackManager.performHapticFeedback(mainKeyboardView);
            }
            audioAndHapticFeedbackManager.performAudioFeedback(primaryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the lock is held, the update is dropped, not queued.
     */
    private void changeEmojiBar(LinkedHashSet<String> list, boolean newEmoji) {
        if (!this.emojiBarLock.tryLock()) {
            return;
        }

        try {
            this.mKeyboardSwitcher.changeEmojiBarNew(list, newEmoji);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.emojiBarLock.unlock();
        }
    }

    private void startInputInternal(EditorInfo editorInfo, boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        mKeyboardSwitcher.onStartInputInternal(editorInfo, restarting);
    }
    private boolean isActive;
    public boolean mIsDirty = false;
    private boolean hasPendingSettings;
    public ReentrantLock lock;
    private ScriptMatcher autofillConfig;
    private Runnable updateRunnable;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    boolean isTouchTracking;
    float touchStartX;
    float touchStartY;

    /**
     * Colours the navigation bar to match the keyboard, or with a fixed light or dark colour. Any
     * failure, such as a colour string Color.parseColor rejects, is swallowed and the bar is left
     * as it was.
     */
    private void setNavigationBarTheme(boolean useThemeColor){
        try {
            Window window = getWindow().getWindow();
            if (window != null) {
                Theme currentTheme = ThemeIconManager.getInstance().getTheme();
                if(useThemeColor){
                    String navColor = currentTheme.getKeyboardBackgroundColor();
                    // A string longer than 7 characters carries an alpha byte (#AARRGGBB), so the
                    // top bar colour is tried first as an opaque alternative.
                    if(navColor.length() > 7){
                        navColor = currentTheme.getTopBarBackgroundColor();
                    }
                    // If that also has alpha, the alpha is cut off: "#80FF0000".substring(3) is
                    // "FF0000", giving "#FF0000".
                    if(navColor.length() > 7){
                        navColor = "#" + navColor.substring(3);
                    }
                    int color = Color.parseColor(navColor);
                    window.setNavigationBarColor(color);
                }else{
                    if(currentTheme.isLightTheme()){
                        window.setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.light_theme_bg));
                    }else{
                        window.setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_theme_bg));
                    }
                }
                // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, so older devices
                // keep their default icon colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // dark navigation bar icons on light themes
                    View view = window.getDecorView();
                    int flags = view.getSystemUiVisibility();
                    if (currentTheme.isLightTheme()) {
                        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    } else {
                        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                    view.setSystemUiVisibility(flags);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Prepares a new or restarted input view. On restart it first ends the previous ACID and swipe
     * sessions, then sets up the new field. Any exception stops setup part way, so later steps may
     * not run.
     */
    private void startInputViewSession(EditorInfo editorInfo, boolean restarting) {
        try {
            super.onStartInputView(editorInfo, restarting);
            richInputMethodManager.clearSubtypeCaches();
            mIsSuggesting = false;
            // A restart flushes the buffered text into emoji personalisation before clearing it,
            // so that text is counted once and not carried into the next session.
            if (restarting) {
                mIsSuggesting = true;
                mIsDirty = false;
                if (EmojiDataStoreHelper.getEnableEmojiSuggestionPersonalization()) {
                    EmojiPersonalizationUtils.personaliseEmojiSuggestion(TextHolder.getInstance().getText())
                            .subscribeOn(Schedulers.io()).subscribe();
                    TextHolder.getInstance().clear();
                }
                // Ends the sessions using the selection recorded in the previous field.
                inputLogic.onFinishAcid(selectionStart, selectionEnd);
                inputLogic.onFinishSwipeSession();
            }
            clearPopTextIfNeeded();
            // The drawer of the field that was left, or of the text before the restart, closes.
            closeSuggestionDrawer();
            if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                suggestionStripView.mRightStripView.cleanPopText(
                        false,
                        false,
                        false);
            }

            // A field that reports no package falls back to defaultPackageName, so
            // currentPackageName stays set.
            currentPackageName = editorInfo.packageName == null ? defaultPackageName : editorInfo.packageName;
            KeyboardSwitcher switcher = mKeyboardSwitcher;
            handler.setPending(switcher.updateEmojiBarType());

            switcher.updateKeyboardTheme();

            MainKeyboardView mainKeyboardView = switcher.getMainKeyboardView();
            SettingsValues currentSettingsValues = settings.getCurrent();
            // The top bar's keys follow the field's app, language and attributes and the theme.
            suggestionStripView.mLeftStripView.update(currentPackageName, currentLanguageCode,
                    currentSettingsValues.mInputAttributes, !ThemeIconManager.getInstance().getTheme().isLightTheme());
            suggestionStripView.mRightStripView.update(currentPackageName, currentLanguageCode,
                    currentSettingsValues.mInputAttributes, !ThemeIconManager.getInstance().getTheme().isLightTheme());

            // Without a main keyboard view there is nothing to configure. The theme and package
            // updates above are still applied.
            if (mainKeyboardView == null) {
                return;
            }
            // Forward this event to the accessibility utilities, if enabled.
            final AccessibilityUtils accessUtils = AccessibilityUtils.getInstance();
            if (accessUtils.isTouchExplorationEnabled()) {
                accessUtils.onStartInputViewInternal(mainKeyboardView, editorInfo, restarting);
            }
            final boolean inputTypeChanged = !currentSettingsValues.isSameInputType(editorInfo);
            // A fresh start, or a restart whose input type changed, counts as a different field
            // and gets the full reset below.
            final boolean isDifferentTextField = !restarting || inputTypeChanged;

            updateFullscreenMode();
            final InputLogic inputLogicCurrent = inputLogic;
            final Suggest suggestCurrent = inputLogicCurrent.mSuggest;
            boolean needToCallLoadKeyboardLater = false;
            // With a hardware keyboard the soft-input session, ACID and swipe sessions are not
            // started.
            if (!currentSettingsValues.mHasHardwareKeyboard) {
                inputLogicCurrent.startInput(
                        subtypeSwitcher.getCombiningRulesExtraValueOfCurrentSubtype(),
                        currentSettingsValues);
                inputLogic.onStartAcid(editorInfo);
                inputLogic.onStartSwipeSession(editorInfo);
                // When the caches cannot be reset from the initial selection, a state update is
                // posted instead and the keyboard state is saved below, so it can be restored once
                // the layout loads.
                if (inputLogic.mConnection.resetCachesUponCursorMoveAndReturnSuccess(
                        editorInfo.initialSelStart, editorInfo.initialSelEnd, false)) {
                    inputLogic.mConnection.tryFixLyingCursorPosition();
                    handler.requestSuggestions(true, true);
                } else {
                    // the input connection could not be reached; retry later
                    handler.postStateUpdate(isDifferentTextField, 5);
                    needToCallLoadKeyboardLater = true;
                }
            }
            // A failed layout load is logged, not rethrown, so the remaining view setup still
            // runs.
            try {
                this.setKeyboardLayout(ActiveLayouts.getInstance().getCurrentLayout(), restarting, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isDifferentTextField) {
                mainKeyboardView.closing();
                // Settings are read again so the steps below use the current values, not the copy
                // taken before the layout was set.
                currentSettingsValues = settings.getCurrent();

                if (currentSettingsValues.mAutoCorrectionEnabledPerUserSettings) {
                    suggestCurrent.setAutoCorrectionThreshold(
                            currentSettingsValues.mAutoCorrectionThreshold);
                }

                if (needToCallLoadKeyboardLater) {
                    // keep the keyboard state until the layout is loaded again
                    switcher.saveKeyboardState();
                }
            } else if (restarting) {
                // Restarting in the same field keeps its caps and recapitalise state while the
                // keyboard returns to the alphabet layout.
                int mSavedAutoCapsState = getCurrentAutoCapsState();
                int mSavedRecapitalizeState = getCurrentRecapitalizeState();
                switcher.resetKeyboardStateToAlphabet(mSavedAutoCapsState, mSavedRecapitalizeState);
                switcher.requestUpdatingShiftState(mSavedAutoCapsState, mSavedRecapitalizeState);
            }
            setNeutralSuggestionStrip();
            handler.cancelSuggestionFetch();

            // The main dictionary counts as available only when it is initialised, the layout is
            // QWERTY for the current language and bigrams are off.
            mainKeyboardView.setMainDictionaryAvailability(
                    dictionaryFacilitator.hasInitializedMainDictionary() && isQwertyLayout(currentLanguageCode) && !isBigramEnabled);

            mainKeyboardView.setKeyPreviewPopupEnabled(
                    currentSettingsValues.mKeyPreviewPopupOn, currentSettingsValues.mKeyPreviewPopupDismissDelay);
            boolean popupOn = currentSettingsValues.mKeyPreviewPopupOn;
            Theme theme = ThemeIconManager.getInstance().getTheme();
            boolean keyPopupSetInTheme = ThemeIconManager.getInstance().isThemeTemporary() && theme != null && theme.getKeyboardSettings() != null && theme.getKeyboardSettings().getEnableKeyboardKeyPopup() !=null;
            // This call replaces the setting made just above. A temporary theme that defines its
            // own key-popup setting wins over the user preference.
            mainKeyboardView.setKeyPreviewPopupEnabled(
                    keyPopupSetInTheme ? Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyPopup()) : popupOn, currentSettingsValues.mKeyPreviewPopupDismissDelay);
            mainKeyboardView.setSlidingKeyInputPreviewEnabled(currentSettingsValues.mSlidingKeyInputPreviewEnabled);

            boolean killswitchenabled = KillSwitchPrefs.getInstance().isSwipeEnabled();

            // The swipe kill switch turns off gesture input, gesture trail and floating preview
            // together, whatever the user settings say.
            mainKeyboardView.setGestureHandlingEnabledByUser(killswitchenabled && currentSettingsValues.mGestureInputEnabled, killswitchenabled && currentSettingsValues.mGestureTrailEnabled, killswitchenabled && currentSettingsValues.mGestureFloatingPreviewTextEnabled);
            mainKeyboardView.setSuggestionEnabled(currentSettingsValues.needsToLookupSuggestions());
            mainKeyboardView.setOOBEModeEnabled(Utils.isDeviceProvisioned());


            switcher.processOnKBStart();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when READ_CONTACTS is not granted or the lookup throws, so callers must handle
     * null.
     */
    private ArrayList<SuggestedWords.SuggestedWordInfo> getContactSuggestionsIfPermitted() {
        try {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                return getAccountEmailSuggestions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private ReadOnlyBinaryDictionary dictionary;

    /**
     * The mapping path is read on the calling thread and the dictionary is built on the IO
     * scheduler. A null path leaves the previous dictionary in place.
     */
    public void loadContentMappingDictionary() {
        String mappingUri = ActiveLayouts.getInstance().getContentPanelIconMappingUri();
        io.reactivex.Completable.fromRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (mappingUri != null) {
                            File dic = new File(mappingUri);
                            dictionary = new ReadOnlyBinaryDictionary(
                                    mappingUri, 0L, dic.length(),
                                    true, null, "content_mapping");
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Opens the content suggestion drawer. Nothing happens when stickers are not allowed for the
     * current package, when the keyboard check fails, when a drawer is already showing, or in
     * landscape.
     */
    public void showContentSuggestionDrawer(boolean isAutoOpen, String textBeforeCursor, String searchKeyword, Integer categoryId, int promptId, String analyticsSource, String triggerValue, Map<String, String> keywords) {
        try {
            if (!Utils.shouldShowStickerIcon(KeyboardSwitcher.getInstance().getCurrentPackageName())) {
                return;
            }
            if (!ImageShareUtil.isKeyboardEnabled()) {
                return;
            }
            if (!isContentDrawerShown() && mKeyboardSwitcher != null) {
                if (suggestionStripView != null && suggestionStripView.mRightStripView != null
                        && Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                    suggestionStripView.mRightStripView.clearAndHide();
                    mKeyboardSwitcher.resetContextualPromptFlag();
                    mKeyboardSwitcher.removeAdoptionPrompt(true);
                    mKeyboardSwitcher.removeTopView();
                    showKeyboardOnly();
                    // Records whether this opening was automatic. checkAutoOpenPrompt opens the
                    // drawer only while this is true.
                    hasPendingSettings = isAutoOpen;
                    isAutoOpenedDrawer = isAutoOpen;
                    // The drawer is inflated with a context set to the current layout's locale,
                    // the content suggestion style and a night mode that follows the theme.
                    Locale currentLocale = LocaleUtils.constructLocaleFromString(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale());
                    Context changedLocaleContext = ContextUtils.INSTANCE.changeLocale(this, currentLocale);
                    KeyboardDrawerCacheData.INSTANCE.setCurrentFieldType(currentScreenName);

                    CSDConfig config = new CSDConfig(textBeforeCursor,
                            EditorInfoCompat.getContentMimeTypes(getCurrentInputEditorInfo()),
                            this,
                            searchKeyword,
                            isPopTextShowing(),
                            null,
                            analyticsSource,
                            null,
                            promptId,
                            null,
                            new kotlin.Pair<Integer, String>(categoryId, triggerValue),
                            null,
                            false,
                            keywords);

                    // The settings flag chooses between the V3 and V2 drawer. Both get the same
                    // config and context.
                    boolean isCSDV3 = CSDV3SettingHandler.INSTANCE.getSettings().getEnableSuggestionDrawerV3();

                    Context newContext = new ContextUtils.Modifier(changedLocaleContext)
                            .updateTheme(R.style.ContentSuggestionsStyle)
                            .updateUiMode(!ThemeIconManager.getInstance().getTheme().isLightTheme())
                            .modify();
                    // Stays empty when there is no right strip view to ask.
                    String defaultTriggerValue = "";
                    if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                        defaultTriggerValue = suggestionStripView.mRightStripView.getAvailableContentSuggestion(isAutoOpen);
                    }
                    contentDrawer = isCSDV3 ? new ContentSuggestionV3(config, newContext, defaultTriggerValue) : new ContentSuggestionV2(config, newContext, defaultTriggerValue);

                    contentDrawer.loadView(config);
                    if (suggestionStripView != null && contentDrawer.getTabLayout() != null) {
                        suggestionStripView.addCategoryTabContainerView(contentDrawer.getTabLayout());
                    }

                    mKeyboardSwitcher.addViewInContentSuggestionDrawerContainer(contentDrawer, isAutoOpen);
                    if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                        suggestionStripView.mRightStripView.onOpenSuggestionDrawer();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A drawer that is attached but laid out at zero height counts as not shown.
     */
    public boolean isContentDrawerShown() {
        if (contentDrawer != null) {
            return contentDrawer.isShown() && contentDrawer.getHeight() > 0;
        }
        return false;
    }

    /**
     * Clears the shift-lock, fullscreen, height-mode and emoji flags, and the suggestion overlay,
     * before switching content.
     */
    public void toggleContentAfterClearingOverlay(ContentType2 tab, int action, Bundle bundle) {
        isShiftLocked = false;
        fullscreenEnabled = false;
        isHeightModeSet = false;
        isEmojiEnabled = false;
        KeyboardSwitcher.getInstance().removeSuggestionOverlayView();
        toggleContent(tab, action, bundle);
    }

    public void clearPopTextIfNeeded() {
        // Pop text is cleared only once the user has unlocked the device.
        if (Utils.isUserUnlocked(this)) {
            PopTextActionHandler.clearPopText();
        }
    }


    /**
     * Keeps the smart-compose dictionary in step with the current URI. With no URI the dictionary
     * is closed and dropped. With the same URI only the vocabulary validator is renewed for the
     * current language. With any other URI the old dictionary is closed and a new one is built for
     * the facilitator's locale.
     */
    public void updateSmartBar() {
        currentLanguageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
        if(StringUtils2.isEmpty(SuggestionState.getDictionaryUri())){
            if(dictionaryFacilitator.getSmartComposeDictionary() != null){
                dictionaryFacilitator.getSmartComposeDictionary().close();
                dictionaryFacilitator.setSmartComposeDictionary(null);
            }
        } else if(dictionaryFacilitator.getSmartComposeDictionary() != null && dictionaryFacilitator.getSmartComposeDictionary().getCurrentUsedURI().equals(SuggestionState.getDictionaryUri())){
            autofillConfig = LanguageRulesFactory.forLanguage(currentLanguageCode.toLowerCase());
            dictionaryFacilitator.getSmartComposeDictionary().setVocabValidator(autofillConfig);
        } else {
            if(dictionaryFacilitator.getSmartComposeDictionary() != null) {
                dictionaryFacilitator.getSmartComposeDictionary().close();
            }
            dictionaryFacilitator.setSmartComposeDictionary(null);
            autofillConfig = LanguageRulesFactory.forLanguage(currentLanguageCode.toLowerCase());
            SuggestionState smartComposeBinaryDictionary = new SuggestionState(dictionaryFacilitator.getLocale());
            smartComposeBinaryDictionary.setVocabValidator(autofillConfig);
            dictionaryFacilitator.setSmartComposeDictionary(smartComposeBinaryDictionary);
        }
    }


    /**
     * While the app is not ready, the activity is opened in a cleared task and given the source
     * extras. Otherwise only the field id is passed. FLAG_ACTIVITY_NEW_TASK is needed because a
     * service has no activity task of its own.
     */
    public void openLanguageSettings(boolean shouldCloseLongPressKey, String action, String triggerValue, String triggerType) {
        try {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().applyChanges();

            Intent intent = new Intent(this, LanguageBaseActivity.class);

            if (!BobbleApp.getInstance().isReady()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source", 0);
                if (shouldCloseLongPressKey) intent.putExtra("keyboard_source", "from_keyboard_long_press");
                intent.putExtra("action_previous", action);
                intent.putExtra("source_icon", triggerValue);
                intent.putExtra("icon_type", triggerType);

            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getFieldId());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same result as isContentDrawerShown.
     */
    public boolean isContentDrawerVisible() {
        if (contentDrawer != null) {
            return contentDrawer.isShown() && contentDrawer.getHeight() > 0;
        }
        return false;
    }

    /**
     * Starts the home activity from the application context, clearing the task while the app is
     * not ready.
     */
    public void openHomeActivity() {
        AppPrefs.getInstance().setAppOpenSource("keyboard");
        AppPrefs.getInstance().applyChanges();

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        if (!BobbleApp.getInstance().isReady()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("source", 0);
        intent.putExtra("keyboard_source", "from_123");
        intent.putExtra("field_id", getFieldId());
        getApplicationContext().startActivity(intent);
    }


    /**
     * Prompts are not shown in landscape.
     */
    public void showPrompt(Prompt prompt) {
        if (Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        showContextualPrompt(prompt, "", true);
    }

    /**
     * Resetting pendingText lets checkAutoOpenPrompt evaluate the same input again.
     */
    public void clearComposingText() {
        TextHolder.getInstance().clear();
        inputLogic.clearTextOnStickerShare();
        pendingText = "";
    }

    public boolean handleInputWithSmartActions(String pack) {
        return InputContentHelper.getInstance(getApplicationContext())
                .supportsContentType(getCurrentInputEditorInfo(), pack, getCurrentInputConnection(), getCurrentInputBinding());
    }

    /**
     * Commits text and then simulates Enter. For that press the field's action is forced to SEND
     * unless it is already GO, and the original imeOptions are restored afterwards.
     */
    public void commitTextWithEnterAction(CharSequence text) {
        try {
            clearComposingText();
            int previousIme = 0;
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            if (editorInfo != null) {
                previousIme = editorInfo.imeOptions;
                if (editorInfo.imeOptions != EditorInfo.IME_ACTION_GO) {
                    editorInfo.imeOptions = EditorInfo.IME_ACTION_SEND;
                }
            }
            inputLogic.commitTextForFont(text);
            MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            if (mainKeyboardView != null) {
                KeyboardActionListener keyboardActionListener = mainKeyboardView.getKeyboardActionListener();
                if (keyboardActionListener != null) {
                    // simulate a press of the enter key
                    int code = 10;
                    keyboardActionListener.onPressKey(code, 0, true);
                    keyboardActionListener.onCodeInput(code, -1, -1, false);
                    keyboardActionListener.onReleaseKey(code, false, 0);
                }
            }
            if (editorInfo != null) {
                editorInfo.imeOptions = previousIme;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String currentSuggestionText = "";
    private boolean isPending = false;
    private String pendingText = "";
    private boolean isAutoOpenedDrawer = false;

    /**
     * Auto-opens the drawer when the input ends with a prompt keyword for the current language.
     */
    public void checkAutoOpenPrompt(String input) {
        try {
            if (!KeyboardSettings2.getBooleanSetting("auto_open_sd")) {
                return;
            }
            // The same input is evaluated only once in a row.
            if (pendingText.equals(input)) {
                return;
            }
            if (!Utils.shouldShowStickerIcon(KeyboardSwitcher.getInstance().getCurrentPackageName())) {
                return;
            }
            if (!ImageShareUtil.isKeyboardEnabled()) {
                return;
            }
            // No auto-open when the drawer's cached field type matches the current screen name.
            if (!(currentScreenName == null)) {
                if (KeyboardDrawerCacheData.INSTANCE.getCurrentFieldType().equals(currentScreenName)) {
                    return;
                }
            }
            ContextualPromptSelector contextualPromptSelector = new ContextualPromptSelector(input);
            List<Prompt> promptList = contextualPromptSelector.getPromptsForText(input);
            if (promptList == null) {
                return;
            }
            String unstyledInputString = FontStyler.getInstance().unstyle(input.toLowerCase(), FontPrefs.getInstance().getSelectedFontId());
            Prompt foundPrompt = null;
            for (Prompt prompt : promptList) {
                // When the "auto_open_sd" setting is off, every prompt is skipped and nothing
                // matches.
                if (prompt == null || !KeyboardSettings2.getBooleanSetting("auto_open_sd")) {
                    continue;
                }
                if (prompt.getSettings() == null) {
                    continue;
                }
                String currentLanguageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                if (currentLanguageCode == null) {
                    continue;
                }
                HashMap<String, ArrayList<String>> keywords = prompt.getSettings().getKeywords();
                if (keywords != null && keywords.containsKey(currentLanguageCode)) {
                    pendingWords = keywords.get(currentLanguageCode);
                    String lowercaseInputText = unstyledInputString.toLowerCase();
                    // A keyword matches when the input ends with it and either the input is
                    // exactly the keyword or a space comes before it. For "happy birthday" (14
                    // chars) and "birthday" (8), index 14 - 8 - 1 = 5 holds a space, so it
                    // matches. "xbirthday" does not.
                    for (String keyword : pendingWords) {
                        if (!lowercaseInputText.toLowerCase().endsWith(keyword.toLowerCase())) {
                            continue;
                        }
                        int wordLength = keyword.length();
                        if (lowercaseInputText.length() - wordLength - 1 >= 0) {
                            char precedingCharacter = lowercaseInputText.charAt(lowercaseInputText.length() - wordLength - 1);
                            if (precedingCharacter == ' ') {
                                foundPrompt = prompt;
                                break;
                            }
                        }
                        if (lowercaseInputText.equals(keyword.toLowerCase())) {
                            foundPrompt = prompt;
                            break;
                        }
                    }
                }
                if (foundPrompt != null) {
                    break;
                }
            }
            // -1 means the prompt's first action gives no drawer category.
            int categoryId = -1;
            if (foundPrompt != null
                    && foundPrompt.getActions() != null
                    && foundPrompt.getActions().size() > 0
                    && (foundPrompt.getActions().get(0) != null
                    && ((Actions) foundPrompt.getActions().get(0)).getMetadata() != null
                    && ((Actions) foundPrompt.getActions().get(0)).getMetadata().getSuggestionDrawerCategoryId() != null)) {
                categoryId = ((Actions) foundPrompt.getActions().get(0)).getMetadata().getSuggestionDrawerCategoryId();
            }
            // Recorded even when no prompt matched, so an unchanged input is not searched again.
            pendingText = input;
            // Opening also needs emoji mode, a pending auto-open, a network connection and an
            // empty custom view container.
            if (foundPrompt != null && isEmojiMode && hasPendingSettings && NetworkUtils.isConnected(this)) {
                if (mKeyboardSwitcher != null && mKeyboardSwitcher.getCustomViewContainerHeight() == 0) {
                    showContentSuggestionDrawer(true, input, AppConstants.suggestionDrawerAutoOpenKey, categoryId, foundPrompt.getId(), "user", "", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int fieldId;
    public boolean fullscreenEnabled;
    public static String keyboardLanguage;
    public static ConcurrentHashMap<String, ArrayList<String>> wordListCache;
    public static boolean sharedStateFlag;
    public static boolean sharedSessionFlag;
    public static ClipboardTextState clipboardState = new ClipboardTextState();
    private WordIntentCache intentDetector;
    private ArrayList<String> wordBuffer;
    private int savedState;
    int eventCounter = 0;
    private boolean stateChanged = false;
    private String lastInputText = "";
    private boolean pendingUpdate = false;
    private boolean skipPromptOnce = false;
    public ArrayList<String> suggestionWords;
    public LinkedHashSet<String> suggestionWordSet;
    private final CompositeDisposable mEventListener = new CompositeDisposable();
    private boolean isViewReady;
    private TextHolder contentSuggestion = TextHolder.getInstance();
    private Runnable deferredTask;
    private boolean pendingRestart;
    private boolean pendingRecreate;
    public boolean externalStateFlag;
    public boolean externalStateFlagSecondary;
    private String lastTypedWord = "";
    public int trackedValue;

    public void openThemeSettings() {
        // When this check fails, the themes privacy-policy settings are shown instead of the theme
        // screen.
        if (!Utils.isCrashlyticsOn()) {
            showSettingsPrivacyPolicy(SettingsSection.THEMES);
            return;
        }

        try {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().applyChanges();
            Intent intent = new Intent(this, ThemeActivity.class);
            // Before the app is ready, the task is cleared and source 0 is passed. NEW_TASK is
            // needed in both branches because the activity is started from a service context.
            if (!BobbleApp.getInstance().isReady()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source", 0);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getFieldId());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void commitEmojiRowText(CharSequence text) {
        emojiCommitted = false;
        inputLogic.commitTextForNumberEmojiRow(text);
        // Passes the held text with the committed text appended, so onResult sees the text as it
        // is after the commit.
        onResult(TextHolder.getInstance().getText() + text.toString());
    }

    public boolean isPopTextShowing() {
        // Always false in landscape or when the strip or its right part is absent.
        return (suggestionStripView == null || suggestionStripView.mRightStripView == null || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? false : suggestionStripView.mRightStripView.getPopTextView() != null && suggestionStripView.mRightStripView.getPopTextView().getVisibility() == View.VISIBLE;
    }

    /**
     * Synchronized so sentences are added to the user history one at a time. Blank sentences are
     * ignored.
     */
    public synchronized void addSentenceToUserHistory(String sentence) {
        if (StringUtils2.isNotBlank(sentence)) {
            inputLogic.addSentenceToUserHistoryDictionary(settings.getCurrent(), sentence);
        }
    }

    public int getFontId() {
        // Has a side effect: when fontId is -1, the current settings forbid fonts, or
        // currentPackageName is not a valid font application, fontId is overwritten with 0 and 0
        // is returned. It stays 0 until updateFontIndicator reads the selected font again.
        return (fontId == -1 || settings.getCurrent().canNotUseFont || !AppPackageRegistry.getInstance().isValidFontApplication(currentPackageName)) ? fontId = 0 : fontId;
    }

    public void saveLastClipboardText(String clipboardText) {
        // Runs when lastTypedWord, the last text saved here, is empty (as it starts) or differs
        // from clipboardText, ignoring case.
        if (lastTypedWord != null && (lastTypedWord.equalsIgnoreCase("") || !lastTypedWord.equalsIgnoreCase(clipboardText))) {
            Single.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    String recentText = ClipboardPrefs.getInstance().getRecentClipboard();
                    ClipboardPresenter clipboardPresenter = new ClipboardPresenter(BobbleKeyboardService.this, true);
                    if (StringUtils2.isEmpty(recentText)) {
                        ClipboardPrefs.getInstance().saveRecentClipboard(clipboardText);
                        ClipboardPrefs.getInstance().apply();
                        clipboardPresenter.updatePhrase(clipboardText);
                        return true;
                    }
                    // recentText is non-empty here, because the empty case returned above, so
                    // taking the last character is in range.
                    String lastChar = recentText.substring(recentText.length() - 1);
                    // A stored value is treated as the new text plus one trailing character. If
                    // that character is not ACTIVE_SUFFIX, the copy is skipped. Example: stored
                    // "abc" followed by a non-suffix character, with new text "abc", returns
                    // false.
                    if (clipboardText.equals(recentText.substring(0, recentText.length() - 1)) && !lastChar.equals(ClipboardPrefs.ACTIVE_SUFFIX)) {
                        return false;
                    }
                    ClipboardPrefs.getInstance().saveRecentClipboard(clipboardText);
                    ClipboardPrefs.getInstance().apply();
                    clipboardPresenter.updatePhrase(clipboardText);
                    return true;
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new SingleObserver<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    // Shared state is updated only when the value was actually saved. A skipped
                    // duplicate leaves the previous clipboard state untouched.
                    if (success) {
                        clipboardState.text = clipboardText;
                        clipboardState.copiedText = clipboardText;
                        clipboardState.id = clipboardText;
                        clipboardState.copiedAt = System.currentTimeMillis();
                        clipboardState.isFresh = true;
                        clipboardState.isNew = true;
                        clipboardState.canShow = true;
                        clipboardState.isConsumed = false;
                        clipboardState.sourceScreen = currentScreenName;
                        clipboardState.screenName = currentScreenName;
                        lastTypedWord = clipboardText;
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public void reportSettingsError(String className) {
        SettingsValues values = this.settings.getCurrent();
        // Always throws. The message carries the settings dump, the input attributes and the given
        // class name.
        throw new RuntimeException(
                new StringBuilder(values.toString())
                        .append("\nAttributes : ")
                        .append(values.mInputAttributes)
                        .append("\nContext : ")
                        .append(className).toString());
    }

    public void recordIntentInput(String text) {
        // Reads the field once into a local, so a concurrent clearIntentDetector that sets it to
        // null cannot cause a null dereference partway through.
        WordIntentCache intentDetectorLocal = intentDetector;
        if (intentDetectorLocal == null) return;
        intentDetectorLocal.recordInput(text);
    }

    public void showMenuBar() {
        if (suggestionStripView != null) {
            suggestionStripView.showMenuBar();
        }
    }

    public void clearIntentDetector() {
        WordIntentCache intentDetectorLocal = intentDetector;
        if (intentDetectorLocal == null) return;
        // The dictionary is cleared before the reference is dropped, so the last holder releases
        // its data.
        intentDetectorLocal.clearDictionary();
        intentDetector = null;
    }

    public void showMenuBarOnLanguageChange() {
        if (suggestionStripView != null) {
            suggestionStripView.showMenuBarOnLanguageChange(isFullscreenMode());
        }
    }

    public boolean isStripInTopRegion() {
        // True only when the bubble exists, is shown and has a positive height.
        return (emojiBubble == null || !emojiBubble.isShown() || emojiBubble.getHeight() <= 0) ? false : true;
    }

    public void suggestRecentEmojis(String text1) {
        try {
            FontStyler fontStyler = FontStyler.getInstance();
            int activeFontId = FontPrefs.getInstance().getSelectedFontId();
            // Strips the selected font styling so the emoji lookup sees plain characters.
            text1 = fontStyler.unstyle(text1, activeFontId);
            // tryLock drops this request when another suggestion pass holds the lock; it is not
            // queued.
            if (suggestionLock.tryLock()) {
                try {
                    LinkedHashSet<EmojiWithScore> list = getEmojisWithScore(text1);
                    if (mKeyboardSwitcher != null) {
                        mKeyboardSwitcher.recentSuggestedEmojiHolder.insert(list);
                    }
                } finally {
                    suggestionLock.unlock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dumpDictionary(final String word) {
        // A null locale means the dictionaries were never set up, so the layout is refreshed first
        // to give the facilitator a locale.
        if (dictionaryFacilitator.getLocale() == null) {
            reloadKeyboardLayout();
        }
        dictionaryFacilitator.dumpDictionaryForDebug(word);
    }

    public boolean hasStoragePermission() {
        // From API 24 this returns whether the user's storage is unlocked. Earlier versions always
        // return true.
        if (Build.VERSION.SDK_INT >= 24) {
            return UserManagerCompat.isUserUnlocked(getApplicationContext());
        }
        return true;
    }

    public void reloadLayouts() {
        try {
            // Advances to the next active layout, then applies it. A failure is logged and leaves
            // the keyboard on its current layout.
            ActiveLayouts.getInstance().switchToNextLayout();
            setKeyboardLayout(ActiveLayouts.getInstance().getCurrentLayout(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendTypingIntents() {
        WordIntentCache intentDetectorLocal = intentDetector;
        if (intentDetectorLocal == null) return;
        try {
            // Draining empties the cache, so each detected intent is logged at most once.
            // Exceptions after the drain lose the drained entries.
            List<WordIntentCache.IntentActivityData> dataList =
                    intentDetectorLocal.drainIntents();

            if (dataList.isEmpty()) {
                return;
            }

            Gson gson = BobbleApp.getInstance().getGson();

            for (WordIntentCache.IntentActivityData data : dataList) {
                WordIntentCache.IntentActivityModelInfo modelInfo = data.getModelInfo();
                JsonObject jsonObject = new JsonObject();
                jsonObject.add("package_name",
                        gson.toJsonTree(currentPackageName));
                jsonObject.add("language_code",
                        gson.toJsonTree(modelInfo.getLanguageCode()));
                jsonObject.add("keyboard_language_id",
                        gson.toJsonTree(modelInfo.getLanguageId()));
                jsonObject.add("keyboard_layout_id",
                        gson.toJsonTree(modelInfo.getLayoutId()));
                jsonObject.add("keyboard_language_version",
                        gson.toJsonTree(modelInfo.getLanguageVersion()));
                jsonObject.add("intents",
                        Utils.buildJsonFromSet(data.getIntentList(),
                                BobbleKeyboardService::addKeywordToJson));
                // One log event is sent per drained entry, each with its own model language,
                // layout and version.
                KeyboardEventLogger.getInstance().logContentActivity("typing_content_intent_detected", jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeEmojiBubble() {
        if (emojiBubble != null) {
            emojiBubble.removeExistingView(rootView);
        }
    }

    public void updateContentDrawer() {
        if (contentDrawer != null && contentSuggestion != null) {
            contentDrawer.onTextInput(contentSuggestion.getText(), isPopTextShowing(), false);
        }
    }

    public void updateFontIndicator() {
        try {
            fontId = FontPrefs.getInstance().getSelectedFontId();
            if (suggestionStripView != null) {
                // The font indicator shows only for a non-default font on a QWERTY layout. The
                // font is loaded in every case.
                if (fontId != 0 && ActiveLayouts.getInstance().getCurrentLayout().isQwerty()) {
                    suggestionStripView.mLeftStripView.mFontIconIndicator.setVisibility(View.VISIBLE);
                } else {
                    suggestionStripView.mLeftStripView.mFontIconIndicator.setVisibility(View.GONE);
                }
            }
            FontStyler.getInstance().loadFont(fontId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLanguageChanged(LayoutsModel currentLayout, LayoutsModel newLayout) {
        try {
            Logger.logTagged("LanguageDebugging", "updateLanguage() called");
            // Only layout updates within the same language are handled. A change of language id
            // returns without reloading anything.
            if (currentLayout.getLanguageId() != newLayout.getLanguageId()) {
                return;
            }

            boolean didWeUpdateDictionary = false;
            if (!StringUtils2.areEqual(currentLayout.getDictionaryUri(), newLayout.getDictionaryUri())) {
                Logger.logTagged("LanguageDebugging", "updateLanguage() - reloading main dictionary");
                didWeUpdateDictionary = true;
                Intent intent = new Intent();
                intent.setAction("com.reload.dictionary");
                // setPackage keeps the reload broadcast inside this app's own package.
                intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
            }

            if (!StringUtils2.areEqual(currentLayout.getKeywordEmojiMappingUri(), newLayout.getKeywordEmojiMappingUri())
                    || !StringUtils2.areEqual(currentLayout.getLatinKeywordEmojiMappingUri(), newLayout.getLatinKeywordEmojiMappingUri())) {
                // A changed emoji mapping is only logged here; no reload is triggered from this
                // method.
                Logger.logTagged("LanguageDebugging", "updateLanguage() - reloading emoji mapping");
            }

            if (!StringUtils2.areEqual(currentLayout.getTransliterationMappingUri(), newLayout.getTransliterationMappingUri())) {
                Logger.logTagged("LanguageDebugging", "updateLanguage() - reloading transliteration mapping");
                // Transliteration is reloaded only when isBigramEnabled, and only if the current
                // subtype declares a TransliterationMethod.
                if (isBigramEnabled) {
                    InputMethodSubtype subtype = subtypeSwitcher.getCurrentSubtype();
                    if (subtype.containsExtraValueKey("TransliterationMethod")) {
                        try {
                            String method = subtype.getExtraValueOf("TransliterationMethod");
                            inputLogic.enableTransliteration(true, method,
                                    getApplicationContext(), System.currentTimeMillis(), subtypeSwitcher.getCurrentSubtypeLocale());
                        } catch (Exception e) {
                            Logger.logError("LanguageDebugging", "Error in loading transliteration", e);
                        }
                    }
                }
            }

            if (!StringUtils2.areEqual(currentLayout.getTransliterationModelURI(), newLayout.getTransliterationModelURI())) {
                Logger.logTagged("LanguageDebugging", "updateLanguage() - reloading transliteration wfst mapping");
                if (isBigramEnabled) {
                    inputLogic.applyFSTTransliterationWithDebounce(true, getApplicationContext(),
                            System.currentTimeMillis());
                }
            }

            /* handle aiDictionary */
            if (!didWeUpdateDictionary && !StringUtils2.areEqual(currentLayout.getWordPredictionModelResourcesFileUri(), newLayout.getWordPredictionModelResourcesFileUri())) {
                Intent intent = new Intent();
                intent.setAction("com.reload.aidictionary");
                intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
            }

            /* handle intent dictionary*/
            if (StringUtils2.hasChanged(currentLayout.getContentIntentDetectionDictionaryURIOrMerged(),
                    newLayout.getContentIntentDetectionDictionaryURIOrMerged())) {

                // The emoji row is cleared only once the app reports ready.
                BobbleApp.getInstance().runWhenReady(
                        emojiRowController::requestClear
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onResult(String currentText) {
        try {
            boolean mEmptyText = false;
            // mEmptyText is true only when the text became empty while a suggestion pass was
            // active. It suppresses the drawer update and the auto-open prompt check below.
            if (currentText.isEmpty() && mIsSuggesting) {
                mEmptyText = true;
            }
            mIsSuggesting = false;
            // The && binds tighter than ||, so landscape alone takes this branch even when
            // inputLogic is null. Otherwise more than maxSuggestionCount deletes (6 or more with
            // the default 5) hides the right strip. The content drawer still updates unless the
            // text just went empty.
            if (inputLogic != null && inputLogic.getDeleteCount() > maxSuggestionCount || Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                    suggestionStripView.mRightStripView.clearAndHide();
                }

                if (!mEmptyText) {
                    updateContentDrawer();
                }
                return;
            }
            // A dirty state returns before the prompt logic, so skipPromptOnce is not reset on
            // this path or the one above.
            if (mIsDirty) {
                return;
            }
            // The search prompt needs all of these: a non-secure field, a network, emoji mode,
            // both prompt switches on, no loaded voice view, and no pending skip. If any one
            // fails, the auto-open check runs instead, and only for non-empty text.
            if (!Settings.getInstance().getCurrent().mInputAttributes.isSecureField() && NetworkUtils.isNetworkAvailable(this) && isEmojiMode && KillSwitchPrefs.getInstance().isTypedPromptsEnabled() && AdsPrefs.getInstance().isContextualPromptSettingEnabled() && !VoiceInputManager.Companion.getInstance().isKeyboardViewLoaded() && !skipPromptOnce) {
                maybeShowSearchPrompt(currentText);
            } else if (!mEmptyText) {
                checkAutoOpenPrompt(currentText);
            }

            if (!mEmptyText) {
                updateContentDrawer();
            }
            if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                if (mKeyboardSwitcher != null && (mKeyboardSwitcher.getKeyboard() != null)) {
                    handler.sendPopText(currentText, false);
                    suggestionStripView.mRightStripView.onUpdateText(currentText, false, mKeyboardSwitcher.getKeyboard().getProximityInfo(), dictionary, currentPackageName);
                } else {
                    suggestionStripView.mRightStripView.clearAndHide();
                }
            }
            // Clears the one-shot skip only after a full pass, so it applies to exactly one
            // complete onResult.
            skipPromptOnce = false;
            if (mKeyboardSwitcher != null)
                mKeyboardSwitcher.notifyTextChange();

            SmartEmojiHelperKt.renderBigmojiForEmoji(this, currentText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetDictionaries() {
        try {
            final SettingsValues currentSettingsValues = settings.getCurrent();
            dictionaryFacilitator.resetDictionaries(this,
                    dictionaryFacilitator.getLocale(), currentSettingsValues.mUseContactsDict, currentSettingsValues.mUsePersonalizedDicts, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleIntentDetection(boolean force) {
        // The work is added to mEventListener, and updateContentDrawer runs on the main-thread
        // scheduler.
        mEventListener.add(io.reactivex.Completable.fromRunnable(() -> updateContentDrawer())
                .subscribeOn(MainThreadScheduler.getMainScheduler())
                .subscribe());
    }

    @Override
    public void hideSuggestionStrip() {
        if (mKeyboardSwitcher != null)
            mKeyboardSwitcher.resetKeyboardOverlay();

        if (suggestionStripView != null) {
            suggestionStripView.removeSelections();
            suggestionStripView.removeIconSelectionColor();
        }
        if (mKeyboardSwitcher != null)
            mKeyboardSwitcher.showKeyboardView(false);
    }

    public int[] getKeyCoordinates(int[] text) {
        Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
        // Without a keyboard, every code point maps to the coordinate pair (-1, -1).
        return (keyboard == null) ? CoordinateUtils.newCoordinateArray(text.length, -1, -1) : keyboard.getCoordinates(text);
    }

    public void updateSuggestionTheme() {
        if (suggestionStripView != null) {
            suggestionStripView.updateSuggestionStripTheme();
        }

        // Runs after the strip theme update so that, whenever a theme is set, the strip background
        // ends up transparent.
        if (ThemeIconManager.getInstance().getTheme() != null && suggestionStripView != null) {
            suggestionStripView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onImeVisibilityChanged(boolean isImeVisible) {
        // Only a change to visible resets the overlay, height and view visibility. Hiding does
        // nothing here.
        if (mKeyboardSwitcher != null && isImeVisible) {
            mKeyboardSwitcher.removeSuggestionOverlayView();
            mKeyboardSwitcher.resetKeyBoardHeight();
            mKeyboardSwitcher.updateKeyboardViewVisibility(true);
        }
    }

    public String getLocaleValue() {
        // Falls back to "en_US" when the field disallows language use or the preference is unset.
        return (settings.getCurrent().mInputAttributes.canUseLanguage) ? mPreferences.getString("pref_key_locale_value", "en_US") : "en_US";
    }

    public final void onPhoneTextCommitted(String text) {
        InputAttributes currentInputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        // With no input attributes nothing is committed and onResult is not called.
        if (currentInputAttributes == null) {
            return;
        }
        if (currentInputAttributes.mIsPhone) {
            Matcher matcher = Patterns.PHONE.matcher(text);
            // Phone fields commit only the matched number, which is group 0, the whole match.
            // Non-matching text commits nothing, yet onResult still receives the original text.
            if (matcher.matches() && matcher.groupCount() > 0) {
                String group = matcher.group(0);
                if (StringUtils2.isNotBlank(group)) {
                    commitTextForFont(group);
                }
            }
        } else {
            commitTextForFont(text);
        }
        onResult(text);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter fout, String[] args) {
        super.dump(fd, fout, args);

        final Printer p = new PrintWriterPrinter(fout);
        p.println("BobbleKeyboard state :");
        p.println("  VersionCode = " + ApplicationUtils.getVersionCode(this));
        p.println("  VersionName = " + ApplicationUtils.getVersionName(this));
        final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
        // Prints -1 as the mode when no keyboard is loaded.
        p.println("  Keyboard mode = " + (keyboard != null ? keyboard.mId.mMode : -1));
        p.println(settings.getCurrent().dump());
    }

    @Override
    public void onLanguageSelected() {
        try {
            final LayoutsModel primaryLayout =
                    ActiveLayouts.getInstance().getCurrentLayout();
            // A layout failure is only logged. The overlay reset and strip changes below still
            // run.
            setKeyboardLayout(primaryLayout, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeOverlay();
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.resetKeyboardOverlay();
        }
        suggestionStripView.mLeftStripView.mLanguageSwitcherIcon.setVisibility(View.GONE);
        suggestionStripView.mLeftStripView.mLanguageSwitcherContainer.setVisibility(View.VISIBLE);
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.showLongPressPromptOnLanguageSelection();
        }
    }

    public String getCurrentEditorPackageName() {
        // Returns an empty string when there is no current editor.
        return getCurrentInputEditorInfo() != null ? getCurrentInputEditorInfo().packageName : "";
    }

    public String getCurrentPackageName() {
        return currentPackageName;
    }

    public void loadIntentDetector() {
        try {
            // The existing detector is reused and always cleared first. When the layout has no
            // intent dictionary URI, it stays empty.
            if (intentDetector == null) {
                intentDetector = new WordIntentCache();
            }
            intentDetector.clearDictionary();
            LayoutsModel model = ActiveLayouts.getInstance().getCurrentLayout();
            String detectorLanguage = model.getContentIntentDetectionDictionaryURIOrMerged();

            Pair<String, String> result = null;
            // Merged dictionaries take their codes and versions from LanguageUtils. Otherwise the
            // layout's single language code and current version are used.
            if (model.isMergedIntentDetectionDictionaryPresent()) {
                result = LanguageUtils.getLanguageCodesAndVersions(model);
            } else {
                result = new Pair<>(model.getLanguageCode(), String.valueOf(model.getCurrentVersion()));
            }

            if (detectorLanguage != null) {
                WordIntentCache.IntentActivityModelInfo intentActivityModelInfo =
                        new WordIntentCache.IntentActivityModelInfo(result.first, result.second, model.getId(), model.getLanguageId());
                intentDetector.openDictionary(detectorLanguage,
                        intentActivityModelInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean dictionaryEnabled;
    private boolean trainKeys;
    private double fontScale;
    private int sdIndicatorCount;
    public static int lastSuggestionCount;
    private boolean contactSuggestionsEnabled;
    private ScriptMatcher vocabValidator;
    private boolean inputViewCreated;
    private long inputStartTime;
    private int popTextCount;
    private boolean inputSettled;
    public static String sessionId = "";
    float suggestedTextX;
    float suggestedTextY;
    public int currentSuggestionIndex;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        queryHardwareKeyboard(keyCode);
        return super.onKeyDown(keyCode, keyEvent);
    }

    public void onKeyboardTouchUp() {
        inputLogic.resetDeleteVars();
        // The bar hidden for a swipe is shown again once, on the first touch-up after batch input
        // starts.
        if (batchFlag) {
            batchFlag = false;
            suggestionStripView.showBobbleBarAfterSwipe();
        }

    }

    @Override
    public void onLanguageSwitcherLabelLongPress() {

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }

        // With more than two visible layouts a picker overlay is shown; with two or fewer,
        // language settings are opened instead.
        if (ActiveLayouts.getInstance().getVisibleLayouts().size() > 2) {
            LanguagePrefs.getInstance().setLongPressOnLanguageLabel(true);
            LanguagePrefs.getInstance().applyChanges();
            List<Long> langIds = ActiveLayouts.getInstance().getOtherLanguageIds();
            final LanguageSwitcherView langaugeSwitcher = new LanguageSwitcherView(this, this, langIds);

            langaugeSwitcher.setVisibility(View.VISIBLE);

            showOverlay(langaugeSwitcher);
        } else {
            openLanguageSettings(false, "long_press",
                            "top_bar_icon",
                    "inkeyboard_language_switcher");
        }

        LanguageEvents.logLanguageSwitcherLongPress("long_press",
                AppConstants.topBarIconName, ActiveLayouts.getInstance().getVisibleLayouts().size(),
                currentScreenName, getCurrentEditorPackageName());

    }

    @Override
    public void onLanguageSwitcherLabelTap() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        // The next layout is taken before the switch key is handled, and its long name is shown
        // only when non-empty.
        LayoutsModel layoutsModel = ActiveLayouts.getInstance().getNextLayout();
        if (StringUtils2.isNotEmpty(layoutsModel.getLongName())) {
            Utils.showToastIfAllowed(getApplicationContext(), layoutsModel.getLongName());
        }
        LanguageEvents.logLanguageSwitcherLongPress("tap",
                AppConstants.topBarIconName, ActiveLayouts.getInstance().getVisibleLayouts().size(),
                currentScreenName, getCurrentEditorPackageName());
        inputLogic.handleLanguageSwitchKey();
    }

    @Override
    public void onLanguageSwitcherLongPress() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        // Long-pressing the globe acts only when exactly one layout is active; otherwise it does
        // nothing here.
        if (ActiveLayouts.getInstance().getLayouts().size() == 1) {
            openLanguageSettings(false, "long_press",
                            "top_bar_icon",
                    "globe");
            LanguageEvents.logLanguageSwitcherLongPress("long_press",
                    AppConstants.topBarIconName, ActiveLayouts.getInstance().getVisibleLayouts().size(),
                    currentScreenName, getCurrentEditorPackageName());
        }
    }

    @Override
    public void onLanguageSwitcherTap(boolean closeOverlay) {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        LanguageEvents.logLanguageSwitcherLongPress("tap",
                AppConstants.topBarIconName, ActiveLayouts.getInstance().getVisibleLayouts().size(),
                currentScreenName, getCurrentEditorPackageName());
        List<Long> langIds = ActiveLayouts.getInstance().getOtherLanguageIds();
        // Any other language opens the picker and resets the globe tap count; with none, settings
        // are opened and the globe prompt is cleared.
        if (ActiveLayouts.getInstance().getOtherLanguageIds().size() > 0) {
            final LanguageSwitcherView langaugeSwitcher = new LanguageSwitcherView(this, this, langIds);
            langaugeSwitcher.setVisibility(View.VISIBLE);
            showOverlay(langaugeSwitcher);
            LanguagePrefs.getInstance().setGlobeTapCount(0);
            LanguagePrefs.getInstance().applyChanges();

            // With closeOverlay the overlay shown above is removed straight away; otherwise the
            // switcher's overlay state is reset.
            if (closeOverlay) {
                removeOverlay();
            } else {
                if (mKeyboardSwitcher != null) {
                    mKeyboardSwitcher.resetKeyboardOverlay();
                }
            }
        } else {
            openLanguageSettings(false, "single_tap",
                            "top_bar_icon",
                    "globe");
            LanguagePrefs.getInstance().setGlobePromptPending(false);
            LanguagePrefs.getInstance().applyChanges();
        }
    }

    @Override
    public void onMusicIconTap() {
        MintMusicManager.launchMediaApp(this, currentScreenName, getCurrentEditorPackageName());
        // The redirection count is bumped on every tap. For example, with prompt intervals [3,
        // 10], reaching 3 marks the tutorial prompt as showable, but only while the music bar is
        // disabled.
        MiMusicPrefs.getInstance().setMusicAppRedirectionCount(MiMusicPrefs.getInstance().getMusicAppRedirectionCount() + 1);
        MiMusicPrefs.getInstance().apply();
        if(!MiMusicPrefs.getInstance().isMiMusicBarEnable()) {
            if(MiMusicPrefs.getInstance().getSettingTutorialPromptIntervalAsIntegers().contains(MiMusicPrefs.getInstance().getMusicAppRedirectionCount())) {
            MiMusicPrefs.getInstance().setCanShowMusicAppRedirectionCount(true);
            MiMusicPrefs.getInstance().apply();
            }
        }
        AiUiPrefs.getInstance().setMiMusicBarViewed(true);
        AiUiPrefs.getInstance().applyChanges();
    }

    @Override
    public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
        emojiCommitted = false;
        try {
            // A failure in key feedback is swallowed so the press still reaches the switcher.
            this.performKeyFeedback(primaryCode, repeatCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mKeyboardSwitcher.onPressKey(primaryCode, isSinglePointer, getCurrentAutoCapsState(), getCurrentRecapitalizeState(), inputLogic);
        // Enter additionally notifies the content panel's search with the current field id.
        if(primaryCode == Key.CODE_ENTER){
            mKeyboardSwitcher.searchKeyPressedOnContentPanel(getFieldId(),"");
        }
    }
    @Override
    public void onPrimaryClipChanged() {
        try {
            if (!ClipboardPrefs.getInstance().isClipboardEnabled() || clipboardManager == null) {
                return;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return;
            }
            ClipData.Item item = null;
            // Only the first clip item is read; a clip with no items ends here without saving.
            try {
                item = clipData.getItemAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item == null) {
                return;
            }
            CharSequence addedText = item.getText();
            if (addedText == null) {
                return;
            }
            String addedTextStr = addedText.toString();
            // Text is trimmed before saving, so "  abc \n" is stored as "abc" and whitespace-only
            // clips are ignored.
            if (StringUtils2.isNotEmpty(addedTextStr)) {
                String strippedText = addedTextStr.trim();
                if (StringUtils2.isNotEmpty(strippedText)){
                    // The copy is recorded for the top bar and the smart suggestions, which offer
                    // it until it is used.
                    clipboardTextState.text = strippedText;
                    clipboardTextState.copiedAt = System.currentTimeMillis();
                    clipboardTextState.canShow = true;
                    clipboardTextState.isConsumed = false;
                    DirectAdsSDK.INSTANCE.setClipBoardData(clipboardTextState);
                    saveLastClipboardText(strippedText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInlineSuggestionsResponse(InlineSuggestionsResponse response) {
        try {
            // Returning false declines the inline suggestions. That happens for an empty response,
            // a missing switcher, a visible custom view, a pending quick-search prompt, the
            // autofill kill switch being off, or a blacklisted package.
            if (response.getInlineSuggestions().size() == 0) {
                return false;
            }
            if (mKeyboardSwitcher == null || mKeyboardSwitcher.isCustomViewVisible() || AdUtils.canShowQuickSearchPrompt(getCurrentEditorPackageName())
                    || !KillSwitchPrefs.getInstance().isAutoFillImeEnabled() || AppPackageRegistry.getInstance().isValidAutofillImeBlackListedApplication(getCurrentEditorPackageName())) {
                return false;
            }
            // The adoption prompt is cleared before the autofill view is built so the two do not
            // show together.
            mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(true);
            return AutofillImeManager.createAutofillImeView(getApplicationContext(),
                    ThemeIconManager.getInstance().getTheme().isLightTheme(),
                    buildThemeConfig(), getCurrentEditorPackageName(),
                    AppConstants.packageName,
                    getAutofillPackageName()).inlineSuggestionResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onReleaseKey(int primaryCode, boolean withSliding, int keyIndex) {
        // Delete resets the delete counter before the switcher sees the release.
        if (primaryCode == Key.CODE_DELETE && inputLogic != null) {
            inputLogic.resetDeleteCounter();
        }
        mKeyboardSwitcher.onReleaseKey(primaryCode, withSliding, getCurrentAutoCapsState(), getCurrentRecapitalizeState(), keyIndex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean hasPermission) {
        try {
            ContactPrefs.getInstance().setContactPermissionResult(hasPermission);
            ContactPrefs.getInstance().applyChanges();
            mKeyboardSwitcher.updateContactSuggestionFlag();
            String screenName = AiUiPrefs.getInstance().getCurrentScreen();
            // The prompt label is sent only for the "kb_home" screen; other screens log an empty
            // label.
            SettingsEventLogger.logPromptClicked(currentPackageName, currentScreenName, screenName.equalsIgnoreCase("kb_home") ? getResources().getString(com.lorlemex.keyboard.R.string.tap_to_get_contact_suggestions) : "", "contact_suggestion",
                    hasPermission ? 1 : 0, screenName);
            this.handleContactPermissionResult(requestCode, permissions, grantResults, hasPermission);
            // The contacts sync runs on a common worker thread after the permission result is
            // stored.
            AppExecutors.getInstance().getExecutors().forCommonThreadTasks().execute(this::startContactsSyncTask);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onStartBatchInput() {
        // batchFlag marks a gesture in progress until the next touch-up restores the bar.
        inputLogic.onStartBatchInput(settings.getCurrent(), mKeyboardSwitcher, handler);
        batchFlag = true;
        if (settings.getCurrent().needsToLookupSuggestions()) {
            hideSuggestionMenu();
        }
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        this.handleDirectSharing();
        BobbleKeyboardUtilsKt.checkForClipBoard(this);
        if (getCurrentEditorPackageName() != null && (KillSwitchPrefs.getInstance().isSessionEventLoggingEnabled())) {
            try {
                // Session events are keyed to the last foreground package kept in a static field.
                // When a different package starts input, the old session is closed first, then a
                // new "id_<millis>" session is opened for the new package. The same package
                // starting input again neither closes nor opens a session.
                if (StringUtils2.isNotEmpty(defaultPackageName) && StringUtils2.isNotEmpty(sessionId) && StringUtils2.notEquals(getCurrentEditorPackageName(), defaultPackageName)) {
                    SessionEventLogger.logEnterBackground(defaultPackageName, this.sessionId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (StringUtils2.notEquals(getCurrentEditorPackageName(), defaultPackageName)) {
                defaultPackageName = getCurrentEditorPackageName();
                sessionId = "id_" + System.currentTimeMillis();
                SessionEventLogger.logEnterForeground(defaultPackageName,
                        sessionId);
            }
        }

        if (editorInfo != null && editorInfo.packageName != null) {
            this.updateAdQuery(editorInfo.packageName);
        }
        if ((KillSwitchPrefs.getInstance().isKeyboardSessionEventEnabled())) {
            // The force-upload interval is in seconds and is converted to milliseconds as a long,
            // so large intervals do not overflow int. For example, 3600 gives 3,600,000 ms since
            // the last forced upload.
            if (System.currentTimeMillis() - KbSessionEventPrefs.getInstance().getLastUploadedForceEventTime() >= (KbSessionEventPrefs.getInstance().getForceUploadInterval() * 1000L)) {
                try {
                    KbSessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.handler.handleStartInput(editorInfo, restarting);
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        // The start time is recorded only on a fresh start, not a restart, before the input view
        // exists.
        if (!restarting && !inputViewCreated) {
            inputStartTime = System.currentTimeMillis();
        }
        inputRestarted = restarting;

        if (editorInfo != null) {
            if (!Utils.isIpcAllowed()) {
                Settings.getInstance().disableIpcCalls = true;
            } else {
                boolean isBuggy = false;
                if (editorInfo.privateImeOptions != null) {
                    isBuggy = "BobbleBuggyEditText".equals(editorInfo.privateImeOptions);
                }
                // disableIpcCalls ends up true when the editor's privateImeOptions is exactly
                // "BobbleBuggyEditText", whatever the package; otherwise it is true only when
                // packageName equals "ai.bobble.tools.keyboardmonkey". A null packageName falls
                // back to the marker check alone.
                Settings.getInstance().disableIpcCalls = editorInfo.packageName != null && !isBuggy
                        ? "ai.bobble.tools.keyboardmonkey".equals(editorInfo.packageName) : isBuggy;
            }
        }
        String heightString = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
        if (StringUtils2.isNotEmpty(heightString)) {
            mKeyboardSwitcher.onHeightChanged(heightString);
        }
        applySubtype(subtypeSwitcher.getCurrentSubtype());
        setEmojiMode(true);
        emojiEnabled2 = true;
        resetStatesSetByBackSpaceSlideMode(true);
        handler.handleStartInputView(editorInfo, restarting);
        logLanguageFrequencies();
        // Language broadcast and the custom-theme check run only on a fresh start, not when the
        // same editor restarts input.
        if (!restarting) {
            Bundle bundle = new Bundle();
            bundle.putString("currentLanguageCode", currentLanguageCode);
            emojiRowController.sendCurrentLanguage(bundle);
            if (!ThemeIconManager.getInstance().isThemeValidStill(getApplicationContext())) {
                mKeyboardSwitcher.updateOnCustomThemeDelete();
            }
        }
        // currentLanguageCode must be non-null here; this call is outside any try block.
        vocabValidator = LanguageRulesFactory.forLanguage(currentLanguageCode.toLowerCase());
        inputLogic.setVocabValidator(vocabValidator);
        currentCursorMode = 0;
        String[] features = {AppConstants.mimeTypeGif,
                AppConstants.mimeTypePng, AppConstants.mimeTypeWebpSticker, AppConstants.mimeTypeJpeg};
        // These checks only ever set the GIF and sticker support flags to true; nothing in this
        // method clears them for a later editor.
        for (String feature : features) {
            boolean enabled = InputContentHelper.getInstance(getApplicationContext()).supportsContentType(editorInfo, feature, getCurrentInputConnection(), getCurrentInputBinding());
            if (enabled) {
                if (feature.equals(AppConstants.mimeTypeGif)) {
                    this.contactSuggestionsEnabled = true;
                } else if (feature.equals(AppConstants.mimeTypePng) || feature.equals(AppConstants.mimeTypeWebpSticker) || feature.equals(AppConstants.mimeTypeJpeg)) {
                    this.autofillPending = true;
                }
            }
        }
        // If registering the callback throws, the callback is released so the logger does not keep
        // a half-registered service.
        try {
            AcidLogger.getInstance(this).setCallback(this);
        } catch (Exception e) {
            AcidLogger.getInstance(this).releaseCallback();
            e.printStackTrace();
        }
    }

    @Override
    public void onSuggestionCloseClick() {
        if (this.mKeyboardSwitcher != null) {
            this.mKeyboardSwitcher.removeTopView();
            this.mKeyboardSwitcher.canShowSportBar(false);
        }
    }

    @Override
    public void onSuggestionDrawerCloseTransitionEnd() {
        if (this.contentDrawer != null) {
            this.contentDrawer.setVisibility(View.GONE);
            this.contentDrawer = null;
        }
        if (this.suggestionStripView != null && this.suggestionStripView.mRightStripView != null) {
            this.suggestionStripView.mRightStripView.onCloseSuggestionDrawer();
        }

        // Autofill IME mode is cleared on the KeyboardSwitcher singleton, not on the field, so it
        // resets even when the field is null.
        KeyboardSwitcher.getInstance().setIsAutoFillImeMode(false);
        if (this.mKeyboardSwitcher != null && !this.mKeyboardSwitcher.isAdoptionPromptVisible() && !this.mKeyboardSwitcher.isIsNotificationViewShown()) {
            this.mKeyboardSwitcher.canShowSportBar(false);
        }
        // drawerOpen must be false before updateRightStripText so the strip text reflects the
        // closed drawer.
        this.drawerOpen = false;
        updateRightStripText();
        if (this.mKeyboardSwitcher != null) {
            this.mKeyboardSwitcher.cleanupContentSuggestionDrawerView();
        }
    }

    @Override
    public void onTextInput(String str, int inputtedWith) {
        try {
            clearContentShared();
            // Typed text goes through InputLogic as a software text event, and Varnmala layouts
            // need an explicit suggestion refresh afterwards.
            Event softwareTextEvent = Event.createSoftwareTextEvent(str, 0);
            this.updateShiftAndSuggestions(this.inputLogic.onTextInput(settings.getCurrent(), softwareTextEvent, mKeyboardSwitcher.getKeyboardShiftMode(), handler, inputtedWith));
            mKeyboardSwitcher.onCodeInput(-4, getCurrentAutoCapsState(), getCurrentRecapitalizeState());
            if (ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode()) {
                handler.requestSuggestions(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        try {
            // Fullscreen mode skips both the InputLogic update and the ghost text positioning.
            if (isFullscreenMode()) {
                return;
            }
            inputLogic.onUpdateCursorAnchorInfo(CursorAnchorInfoCompatWrapper.fromObject(cursorAnchorInfo));
            if (mKeyboardSwitcher == null) {
                return;
            }
            TextView textView = mKeyboardSwitcher.getSuggestedTextView();
            boolean isPortrait = Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
            // The ghost text is only positioned in portrait and when nothing is selected; other
            // states keep its previous position.
            if (isPortrait && !inputLogic.mConnection.hasSelection()) {
                Matrix matrix = cursorAnchorInfo.getMatrix();
                // A rect from the insertion marker is mapped through the cursor matrix, and Y is
                // the mapped top less the status bar height. X is the unmapped marker x plus a dp
                // offset and is not passed through the matrix.
                RectF rect = new RectF(cursorAnchorInfo.getInsertionMarkerHorizontal(), cursorAnchorInfo.getInsertionMarkerBaseline(), 0, 0);
                matrix.mapRect(rect);
                suggestedTextY = rect.top;
                suggestedTextY -= mKeyboardSwitcher.getStatusBarHeight();
                suggestedTextX = cursorAnchorInfo.getInsertionMarkerHorizontal() + ViewUtils.dpToPx(SuggestionState.suggestionOffset, BobbleApp.getInstance());
                textView.setX(suggestedTextX);
                textView.setY(suggestedTextY);
                // setFirstBaselineToTopHeight exists only from API 28 (P), so older devices skip
                // the baseline alignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    textView.setFirstBaselineToTopHeight((int) (cursorAnchorInfo.getInsertionMarkerBaseline() - textView.getTop()));
                }
                try {
                    if (mKeyboardSwitcher == null) {
                        return;
                    }
                    String textBeforeCursor = TextHolder.getInstance().getText();
                    if (!SuggestionState.suggestedText.isEmpty()) {
                        // With no text before the cursor there is nothing to compare against, so
                        // the suggestion is left untouched.
                        if (textBeforeCursor.isEmpty()) {
                            return;
                        }
                        // Only the last character before the cursor is compared with the first
                        // character of the ghost text. A match means the user typed the predicted
                        // character, so that character is dropped from the suggestion: "llo"
                        // becomes "lo" after typing "l". Any mismatch discards the whole
                        // suggestion.
                        String cursorChar = textBeforeCursor.charAt(textBeforeCursor.length() - 1) + "";
                        char firstLetter = mKeyboardSwitcher.getSuggestedTextView().getText().charAt(0);
                        if ((firstLetter + "").equals(cursorChar)) {
                            if (mKeyboardSwitcher.getSuggestedTextView().isShown()) {
                                String newSuggestedText = mKeyboardSwitcher.getSuggestedTextView().getText().toString().substring(1);
                                SuggestionState.suggestedText = newSuggestedText;
                                mKeyboardSwitcher.setSuggestedTextOnInputField(newSuggestedText, false);
                                mKeyboardSwitcher.removeSmartComposePrompt();
                            }
                        } else {
                            SuggestionState.suggestedText = "";
                            mKeyboardSwitcher.clearSuggestedText();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateMainDictionaryAvailability(boolean isMainDictionaryAvailable) {
        MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            // The main dictionary counts as available only for a QWERTY layout with no pending
            // settings, and suggestions are re-requested either way.
            mainKeyboardView.setMainDictionaryAvailability(isMainDictionaryAvailable && isQwertyLayout(currentLanguageCode) && !hasPendingSettings);
        }
        this.handler.requestSuggestions(true, false);
    }

    @Override
    public void onUpdateSDIndicator(String str) {
        // Unknown indicator names are ignored; the counters only grow.
        switch (str) {
            case "sd_indicator":
                sdIndicatorCount++;
                break;
            case "content_shape":
                contentShapeCount++;
                break;
            case "poptext":
                popTextCount++;
                break;
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        try {
            // The new selection bounds are stored before the superclass runs, so they are current
            // during its handling.
            selectionStart = newSelStart;
            selectionEnd = newSelEnd;
            super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
            textHolder.setCandidatesStart(candidatesStart);
            textHolder.setCandidatesEnd(candidatesEnd);
            if (debugLogging) {
                StringBuilder sb = new StringBuilder();
                sb.append("onUpdateSelection: oss=");
                sb.append(oldSelStart);
                sb.append(", ose=");
                sb.append(oldSelEnd);
                sb.append(", nss=");
                sb.append(newSelStart);
                sb.append(", nse=");
                sb.append(newSelEnd);
                sb.append(", cs=");
                sb.append(candidatesStart);
                sb.append(", ce=");
                sb.append(candidatesEnd);
            }
            // The difference between the new and old selection start, per the InputMethodService
            // onUpdateSelection argument order. A jump of 4 or more, e.g. old 10 and new 15 giving
            // 5, schedules onResult with the current text 200 ms later on the main looper. Each
            // qualifying update posts its own runnable, so rapid jumps can deliver several
            // results.
            int diff = newSelStart - oldSelStart;
            if (diff >= 4) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onResult(TextHolder.getInstance().getText());
                        handler.removeCallbacks(this);
                    }
                }, 200);
            }
            // A negative difference means the cursor moved backwards, so the inline suggested text
            // no longer fits and is cleared.
            if (diff < 0 && mKeyboardSwitcher != null) {
                mKeyboardSwitcher.clearSuggestedText();
            }
            SettingsValues current = settings.getCurrent();
            if (!current.mHasHardwareKeyboard && inputLogic.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, current)) {
                mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(), getCurrentRecapitalizeState());
            }
            String lines = TextHolder.getInstance().getText();
            if (lines != null) {
                // The Varnmala update gets the text up to the cursor. With text "hello" and
                // newSelStart = 3 it receives "hel". A cursor at 0, or past the end of the held
                // text, sends an empty string with the reset flag instead, so substring never runs
                // out of range.
                if (newSelStart == 0 || lines.length() < newSelStart) {
                    mKeyboardSwitcher.updateForVarnmala("", true);
                } else if (newSelStart <= lines.length()) {
                    mKeyboardSwitcher.updateForVarnmala(lines.substring(0, newSelStart), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean isSuggestionPending;
    public static boolean isDictionaryLoaded;
    public ReentrantLock mDictionaryLock;
    private boolean batchInputActive;
    public static int inputViewCount;
    public static String keyboardLayoutName;
    public static ConcurrentHashMap<String, ArrayList<String>> cachedSuggestions = new ConcurrentHashMap<>();
    private boolean isPromptShowing;
    private boolean inlineSuggestionsEnabled;
    private boolean isRestricted;
    private TextView emojiTextView;
    private boolean isEditing;

    private static void addKeywordToJson(String keyword, JsonObject jsonObject) {
        jsonObject.addProperty("keyword", keyword);
    }

    /**
     * Account names go through a set so duplicates are dropped. Only names matching
     * Patterns.EMAIL_ADDRESS become suggestions, in set order. With no accounts, this returns an
     * empty list.
     */
    private ArrayList<SuggestedWords.SuggestedWordInfo> getAccountEmailSuggestions() {
        ArrayList<SuggestedWords.SuggestedWordInfo> suggestWordInfo = new ArrayList<SuggestedWords.SuggestedWordInfo>();

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        final Set<String> accountSet = new HashSet<>();
        AccountManager accountManager = AccountManager.get(this);
        final Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts) {
            accountSet.add(account.name);
        }

        for(String account : accountSet) {
            if (emailPattern.matcher(account).matches()) {
                // 2147483646 is Integer.MAX_VALUE - 1, the score these entries carry among
                // suggestions.
                suggestWordInfo.add(new SuggestedWords.SuggestedWordInfo(account, 2147483646,
                        0, Dictionary.DICTIONARY_USER_TYPED, -1, -1, true));
            }
        }

        return suggestWordInfo;
    }

    private AutofillImeData buildThemeConfig() {
        // This is a snapshot of the static package and screen names at call time, not a live view.
        return new AutofillImeData(
                AppPrefs.getInstance().getKbSessionId(),
                currentPackageName,
                ThemeIconManager.getInstance().getTheme().getThemeName(),
                keyboardCurrentHeight()
        );
    }

    private String getAutofillPackageName() {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        // This returns the theme's settings icon colour, or the top key text colour when that is
        // null.
        return (theme.getSettingsIconColor() != null)
                ? theme.getSettingsIconColor()
                : theme.getTopKeyTextColor();
    }

    private void maybeShowSearchPrompt(String currentText) {
        try {
            // The prompt lookup runs only when the trimmed input differs from the last recorded
            // text. Any exception is swallowed, so a failed lookup never interrupts typing.
            if (!pendingText.equals(currentText.trim())) {

                // do not show if a quick search prompt can be shown
                if(AdUtils.canShowQuickSearchPrompt(currentPackageName)){
                    return;
                }

                // do not show if the emoji search panel is visible
                if(KeyboardSwitcher.getInstance().isEmojiSearchPanelVisible()){
                    return;
                }

                String package1Name = currentPackageName;
                Prompt mPrompt = null;
                // Prompts are matched by the language code of the current layout's locale, not by
                // the full locale.
                String languageName = LocaleUtils.constructLocaleFromString(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale()).getLanguage();
                String actionImeName = AppUtils.getImeActionName();
                new StringBuilder().append(actionImeName).append("");
                // The keyword is matched against the text with the selected font styling removed,
                // so styled letters still hit plain keywords.
                String unstyledText = FontStyler.getInstance().unstyle(TextHolder.getInstance().getText(), FontPrefs.getInstance().getSelectedFontId());
                mPrompt = KeyboardDrawerCacheData.findPromptByKeyword(unstyledText, languageName, package1Name, actionImeName);
                if (emojiCommitted) {
                    pendingText = currentText.trim();
                } else {
                    showContextualPrompt(mPrompt, currentText, false);
                    pendingText = currentText.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAdsState() {
        mCachedDictionary = null;
        // cachedSuggestions is static, so clearing it affects every instance of the service.
        cachedSuggestions.clear();
    }

    private void openContentPanel(ContentType2 contentType, int categoryId, Bundle sessionIdBundle) {
        String input = getCurrentText();
        // The current text is stored in TextHolder before the panel is built, because the panel
        // and the strip read it from there.
        TextHolder.getInstance().setText(input);

        if (CricketScoreManager.isActive()) {
            KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
        }

        ArrayList<String> emojiList = new ArrayList<>();

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.clearSuggestedText();
            mKeyboardSwitcher.resetContextualPromptFlag();
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            // Without a switcher, the panel gets an empty emoji list.
            emojiList = mKeyboardSwitcher.getCurrentEmojiList();
        }

        ContentView mContentView = new ContentView(this, getCurrentEditorPackageName(), emojiList, sessionIdBundle);

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.setContentView(mContentView);
        }

        mContentView.setCurrentInputText(getAllText());
        mContentView.setKeyboardActionListener(this);
        mContentView.setSearchListener(this);

        // The content type is compared by enum name. categoryId is passed as a sticker pack, GIF
        // pack or font category, depending on the type.
        if (contentType.name().equals("STICKER")) {
            mContentView.setDeepLinkStickerPackIdFromPrompt(categoryId);
        } else if (contentType.name().equals("GIF")) {
            mContentView.setDeepLinkGifPackId(categoryId);

        } else if (contentType.name().equals("FONT")) {
            mContentView.setDefaultTextualContentCategory(categoryId);
        } else {
            // MEME_CHAT falls back to STICKER when the kill switch disables it. This happens
            // before update() so the panel opens on stickers.
            if (!KillSwitchPrefs.getInstance().isMemeChatEnabled() && contentType.name().equals("MEME_CHAT")) {
                contentType = ContentType2.STICKER;
            }
        }
        mContentView.update(getCurrentEditorPackageName(), getCurrentKBLanguageCode(), getInputAttributes(), contentType);
        mContentView.setContentViewListener(new ContentCallback() {
            @Override
            public void onCancel() {

                // Cancelling re-applies a Varnmala layout, resets the per-session emoji animation
                // state and restores the content icon before the strip text is refreshed.
                if (ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode()) {
                    LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
                    setKeyboardLayout(currentLayout, true, false);
                }

                showKeyboardOnly();
                EmojiDataStoreHelper.setAnimatedEmojiId("");
                EmojiDataStoreHelper.setIsEmojiAnimationShownForKbSession(false);

                if (getSuggestionStripView() != null && getSuggestionStripView().mRightStripView != null && getSuggestionStripView().mRightStripView.mContentIcon != null) {
                    getSuggestionStripView().mRightStripView.mContentIcon.handleContentIcon(false);
                }

                updateRightStripText();
            }

            @Override
            public void onTextSelected(CharSequence fontText) {
                showKeyboardOnly();
                // Composing text is cleared before the styled text is committed. The font
                // indicator and font order are then updated to the chosen font.
                clearComposingText();
                commitTextForFont(fontText);
                updateFontIndicator();
                KeyboardSwitcher.getInstance().changeFontOrder();
            }
        });
        showCustomView(mContentView);
    }

    /**
     * This refreshes the right strip from the text in TextHolder. The refresh needs the keyboard
     * for its proximity info.
     */
    private void updateRightStripText() {
        if (suggestionStripView != null) {
            if (this.mKeyboardSwitcher != null && suggestionStripView.mRightStripView != null && this.mKeyboardSwitcher.getKeyboard() != null) {
                if (handler != null) {
                    handler.sendPopText(TextHolder.getInstance().getText(), false);
                }

                suggestionStripView.mRightStripView.onUpdateText(
                        TextHolder.getInstance().getText(), false,
                        this.mKeyboardSwitcher.getKeyboard().getProximityInfo(), dictionary, currentPackageName);
            } else {
                suggestionStripView.mRightStripView.clearAndHide();
            }
        }
    }

    private void removeUserHistoryIfDisabled(SettingsValues currentSettings) {
        try {
            // With personalization off, both the stored history dictionaries and the one loaded in
            // the facilitator are removed. Failures are reported, not thrown.
            if (!currentSettings.mUsePersonalizedDicts) {
                PersonalizationHelper.removeAllUserHistoryDictionaries(this);
                // Remove UserHistoryDictionary from mDictionaryFacilitator.
                dictionaryFacilitator.clearUserHistoryDictionary();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.reportToCrashlytics(e);
        }
    }

    private void initSmartServices(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager == null) {
            return;
        }

        // The context must implement ClipboardManager.OnPrimaryClipChangedListener or this cast
        // throws ClassCastException. releaseSmartServices must get the same context so that the
        // same listener is removed.
        clipboardManager.addPrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) context);
    }

    private void releaseSmartServices(Context context) {
        // This is a no-op when initSmartServices never got a clipboard service.
        if (clipboardManager == null) {
            return;
        }

        clipboardManager.removePrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) context);
    }

    private void syncEmojiFrequency() {
        try {
            if (hasStoragePermission()) {
                // Nothing syncs without storage permission. Word-emoji sync also needs emoji
                // personalization to be enabled.
                EmojiByFrequencyLoader.getInstance().sync().subscribe();

                if (EmojiDataStoreHelper.getEnableEmojiSuggestionPersonalization()) {
                    EmojiPersonalizationUtils.syncWordEmoji();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This ends the current input session. It cancels jobs, frees keyboard memory and resets
     * per-session flags, counters, font styling and autofill state.
     */
    private void onHardwareKeyboardAttached() {
        JobKt.cancel(getPrimaryDispatcher().getCoroutineContext(), null);
        if (mKeyboardSwitcher != null) mKeyboardSwitcher.deallocateMemory(null);
        batchInputActive = false;

        // A pending suggestion fetch is cancelled before input is finished, so no late result
        // arrives for the ended session.
        handler.cancelSuggestionFetch();


        inputLogic.finishInput();
        clearPopTextIfNeeded();
        if (inputViewCount > 0 || lastSuggestionCount > 0) {
            inputViewCount = 0;
            lastSuggestionCount = 0;
        }

        isEditing = false ;
        isPromptShowing = false ;
        // A hide that the service requested itself is honoured once, and the flag is cleared
        // first.
        if (isSelfHideRequested) {
            isSelfHideRequested = false;
            requestHideSelf(0);
        }
        inputLogic.mConnection.setAllTextToNull();
        setEmojiMode(false);
        configHolder.reset();
        contactSuggestionsEnabled = false;
        autofillPending = false;
        clearLastUsedTimes();
        FontStyler.getInstance().reset();
        // Language stats are saved only when inline suggestions are off.
        if (!inlineSuggestionsEnabled) {
            Logger.logTagged(LOG_TAG, " Done Progress..... xxmm");
            saveLanguageStats();
        }
    }

    private void openLoginScreen(){
        if (Utils.isCrashlyticsOn()) {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().applyChanges();
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("country_code", "91");
            // When the app is not ready, CLEAR_TASK starts the screen in a fresh task and "source"
            // is set to 0. NEW_TASK is needed in both cases because the start goes through the
            // application context, not an activity.
            if(!BobbleApp.getInstance().isReady()){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source", 0);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getFieldId());
            if (getApplicationContext() != null) {
                getApplicationContext().startActivity(intent);
            }
        } else {
            // The privacy policy view comes first. Accepting it calls openLoginScreen again, which
            // checks the same condition once more.
            showSettingsPrivacyPolicy(SettingsSection.LOGIN);
        }
    }

    private void openProfileScreen(){
        AppPrefs.getInstance().setAppOpenSource("keyboard");
        AppPrefs.getInstance().applyChanges();
        Intent intent = new Intent(this, UserProfileActivity.class);
        if(!BobbleApp.getInstance().isReady()){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("source", 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("field_id", getFieldId());
        if (getApplicationContext() != null) {
            getApplicationContext().startActivity(intent);
        }

    }

    // Converts a count of code points before the cursor into a negative char offset,
    // counting a surrogate pair as two chars.
    private int getCodePointOffset(int codePointCount, CharSequence charSequence) {
        int charCount = 0;
        // Worked example: for text "a😀" and a count of 1, the last char is the low half of a
        // surrogate pair, so 2 chars are counted and -2 is returned. The sign of codePointCount is
        // ignored. The walk assumes the text ends on a whole pair. If the count is larger than the
        // text has room for, the walk stops at the start of the text.
        for (int index = 0; index < Math.abs(codePointCount) && charCount < charSequence.length(); index++) {
            if (Character.isLowSurrogate(charSequence.charAt((charSequence.length() - 1) - charCount))) {
                charCount += 2;
            } else {
                charCount++;
            }
        }
        return -charCount;
    }

    private void openStickersScreen(){
        if (Utils.isCrashlyticsOn()) {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().applyChanges();
            Intent intent = new Intent(this, ContentRecommendationViewActivity.class);
            ContentEventLogger2.logStickerSettingClicked();
            ContentEventLogger2.setGifSettingChanged(true);
            intent.putExtra("intent_coming_from", 0);
            if(!BobbleApp.getInstance().isReady())
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source", 0);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getFieldId());
            if (getApplicationContext() != null) {
                getApplicationContext().startActivity(intent);
            }
        } else {
            // The privacy policy view comes first. Accepting it calls openStickersScreen again,
            // which checks the same condition once more.
            showSettingsPrivacyPolicy(SettingsSection.STICKERS);
        }
    }

    private void showSwipeSuggestions(SuggestedWords suggestedWords, boolean dismissGestureFloatingPreviewText) {
        if (suggestionStripView == null) {
            return;
        }

        // The strip is left untouched when the switcher rules out showing it after a swipe.
        if (!mKeyboardSwitcher.canShowSuggestionStripAfterSwipe()) {
            return;
        }

        this.mKeyboardSwitcher.removeSuggestionOverlayView();

        suggestionStripView.setVisibility(View.VISIBLE);

        // Only the top word is shown on the strip. An empty result keeps the previous
        // inputLogic.mSuggestedWords.
        if (suggestedWords.size() > 0) {
            suggestionStripView.setSwipeSuggestion(suggestedWords.getWord(0));
            inputLogic.mSuggestedWords = suggestedWords;
        }
        final MainKeyboardView keyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if(dismissGestureFloatingPreviewText) keyboardView.dismissGestureFloatingPreviewText();
    }

    private void showContextualPrompt(Prompt mPrompt, String completeStr, boolean isScreenshot) {
        try {

            if(mPrompt != null){
                // Only the first action of a prompt is used. A prompt without a usable first
                // action shows nothing.
                if(mPrompt.getActions() != null && mPrompt.getActions().size() >= 1 && mPrompt.getActions().get(0) != null){
                    DisplaySettings displaySettings = mPrompt.getActions().get(0).getDisplaySettings();
                    String ACTION_DEEPLINK = null;

                    if (mPrompt.getActions().get(0).getDeeplink() != null) {
                        // A location-permission prompt is suppressed when the contact permission
                        // view can be shown instead, or when fine location is already granted.
                        if (mPrompt.getActions().get(0).getDeeplink().startsWith("location/permission")) {
                            if (mKeyboardSwitcher != null && mKeyboardSwitcher.canShowContactPermissionView(getCurrentEditorPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                                return;
                            } else if (Utils.hasFineLocation(getApplicationContext())) {
                                return;
                            }
                        }
                        ACTION_DEEPLINK = DeepLinkHandlerKt.getDeepLinkId(mPrompt.getActions().get(0).getDeeplink());
                    }

                    String bannerImage = "";
                    String previewImage = "";

                    Theme theme = ThemeIconManager.getInstance().getTheme();

                    // A theme-specific banner is preferred, falling back to the generic banner.
                    // The preview image has no fallback.
                    if(displaySettings != null){
                        if(theme.isLightTheme()){
                            if(StringUtils2.isNotEmpty(displaySettings.getLightThemeBannerImageURL())){
                                bannerImage = displaySettings.getLightThemeBannerImageURL();
                            } else {
                                bannerImage = displaySettings.getBannerImageURL();
                            }
                            previewImage = displaySettings.getLightThemePreviewImageURL();
                        } else {
                            if(StringUtils2.isNotEmpty(displaySettings.getDarkThemeBannerImageURL())){
                                bannerImage = displaySettings.getDarkThemeBannerImageURL();
                            } else {
                                bannerImage = displaySettings.getBannerImageURL();
                            }
                            previewImage = displaySettings.getDarkThemePreviewImageURL();
                        }
                    }

                    if (mKeyboardSwitcher != null && displaySettings != null && bannerImage != null) {
                        // With the suggestion drawer open, it is closed first and the prompt is
                        // posted 100 ms later. The values are copied into locals so the anonymous
                        // Runnable can capture them.
                        if(contentDrawer != null && contentDrawer.isShown()){
                            closeSuggestionDrawer();
                            String banner = bannerImage;
                            String preview = previewImage;
                            String deeplink = ACTION_DEEPLINK;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mKeyboardSwitcher.showContextualPrompt(banner, mPrompt, completeStr, preview, isScreenshot, deeplink);
                                    handler.removeCallbacks(this);
                                }
                            }, 100);
                        } else {
                            mKeyboardSwitcher.showContextualPrompt(bannerImage, mPrompt, completeStr, previewImage, isScreenshot, ACTION_DEEPLINK);
                        }
                    }
                }
            }  else{
                // When no prompt matched, the auto-open check runs instead.
                checkAutoOpenPrompt(completeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void animateViewHeight(final View v) {

        if(v == null) return;

        // Measuring at the exact screen width with an unbounded height yields the view's natural
        // height for the animation target.
        v.measure(View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = v.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(1, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // Each frame below the target sets a fixed height. Once the target is reached, the
                // height switches to WRAP_CONTENT so later content changes still resize the view.
                // Example: a measured height of 120 gives fixed heights from 1 up to 119, then
                // WRAP_CONTENT. With a measured height of 1 or less, every frame sets
                // WRAP_CONTENT.
                if (height > value) {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.height = value;
                    v.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    v.setLayoutParams(layoutParams);
                }
            }
        });
        animator.start();
    }

    /**
     * This always returns null. Failures are only logged in debug builds.
     */
    private Object syncContacts() {
        try {
            ContactSyncHelper contactSyncHelper = new ContactSyncHelper(this);
            contactSyncHelper.fetchAndSyncContacts();
        } catch (Exception e) {
            Logger.printIfDebug(e);
        }
        return null;
    }

    /**
     * This returns null, not an empty list, when no phone number is stored or on any error, so
     * callers must check for null.
     */
    private ArrayList<SuggestedWords.SuggestedWordInfo> getUserTypedSuggestion() {
        try {
            if (!StringUtils2.isNotEmpty(CloudSyncPrefs.getInstance().getUserPhoneNumber()))
                return null;
            ArrayList<SuggestedWords.SuggestedWordInfo> suggestWordInfo = new ArrayList<SuggestedWords.SuggestedWordInfo>();
            suggestWordInfo.add(new SuggestedWords.SuggestedWordInfo(String.valueOf(CloudSyncPrefs.getInstance().getUserPhoneNumber()), 2147483646,
                    1, Dictionary.DICTIONARY_USER_TYPED, -1, -1, true));

            return suggestWordInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void stopContextTracking() {
        if (contentSuggestion != null) {
            contentSuggestion.clear();
        }
    }

    private void initBigmojiSdk() {
        bigmojiSdk = new BigmojiSearchManager(getSecondaryDispatcher());
        // The sound manager takes the search manager, so the search manager must be created first.
        // Both run on the secondary dispatcher.
        bigmojiHelper = new BigmojiSoundManager(getSecondaryDispatcher(), bigmojiSdk);
    }

    private void resetSuggestions() {
        try {
            Locale currentSubtypeLocale = subtypeSwitcher.getCurrentSubtypeLocale();
            // An empty subtype locale falls back to the configuration locale. Any failure,
            // including a null subtype locale, is caught here.
            reloadDictionaries(TextUtils.isEmpty(currentSubtypeLocale.toString())
                    ? getResources().getConfiguration().locale
                    : currentSubtypeLocale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showContentPrivacyPolicy(final ContentType2 contentType) {
        OnboardingPrivatePolicyView mOnboardingPrivatePolicyView = new OnboardingPrivatePolicyView(this);
        ContentType2 type2 = contentType;
        mOnboardingPrivatePolicyView.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                // Acceptance reopens the requested content at its default position. Exit clears
                // the strip selection and shows a toast instead.
                showKeyboardOnly();
                openContentPanelAtStart(type2, null);
            }

            @Override
            public void onPrivacyPolicyExit() {
                showKeyboardOnly();
                suggestionStripView.removeSelections();
                suggestionStripView.removeIconSelectionColor();
                Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accept_privacy_policy_to_continue));
            }
        });
        showCustomView(mOnboardingPrivatePolicyView);
    }

    private void showSettingsPrivacyPolicy(final SettingsSection settingsSection) {
        OnboardingPrivatePolicyView mOnboardingPrivatePolicyView = new OnboardingPrivatePolicyView(this);
        mOnboardingPrivatePolicyView.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                showKeyboardOnly();

                // Only these sections act after acceptance. Any other section just returns to the
                // keyboard.
                switch (settingsSection) {
                    case THEMES:
                        openThemeSettings();
                        break;
                    case LOGIN:
                        openLoginScreen();
                        break;
                    case STICKERS:
                        openStickersScreen();
                        break;
                }

            }

            @Override
            public void onPrivacyPolicyExit() {
                showKeyboardOnly();
                suggestionStripView.removeSelections();
                suggestionStripView.removeIconSelectionColor();
                Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accept_privacy_policy_to_continue));
            }
        });
        showCustomView(mOnboardingPrivatePolicyView);
    }

    private void onKeyboardPrefChanged(String key, boolean value) {
        // Only these two keys redraw the keyboard view. Other keys are ignored. A null key throws
        // NullPointerException, as with any switch on a String.
        switch (key) {
            case "topKeyEnabled":
            case "keyBorderEnabled":
                mKeyboardSwitcher.updateKeyboardView(value);
                break;
        }
    }
    public static int CONTENT_SUGGESTION_COUNT;
    private int SHRINKWRAP_THRESHOLD = 5;
    private boolean stateFlag = false;
    public View inputView;
    private final BroadcastReceiver dictionaryDumpBroadcastReceiver =
            new DictionaryDumpBroadcastReceiver(this);
    private boolean logOrientationChanges;
    private Handler mHandler;
    public int mMaxLength;
    public int mCursorDelta;
    public String mCurrentDictionaryName;
    public boolean isAutoFillSuggestionBannerShownOnce;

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
            // ContextCompat keeps the receivers of the app's own broadcasts private on every
            // release: before Android 13, which ignores the not-exported flag, it asks senders for
            // the signature permission that the manifest declares. The three-argument
            // registerReceiver overload used further down exists from API 26; older releases use
            // the two-argument form. Each receiver registered here is unregistered in onDestroy,
            // so the two lists must stay in step.
            ContextCompat.registerReceiver(this, mLanguageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.settings.update");
            ContextCompat.registerReceiver(this, broadcastReceiver2, intentFilter2, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter intentFilterDynamic = new IntentFilter();
            intentFilterDynamic.addAction("com.wfst.file.changed");
            intentFilterDynamic.addAction("com.wfst.killswitch.changed");
            ContextCompat.registerReceiver(this, mDynamicReceiver, intentFilterDynamic, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter intentFilterSettings = new IntentFilter();
            intentFilterSettings.addAction(AppConstants.openKeyboardAction);
            ContextCompat.registerReceiver(this, broadcastReceiver, intentFilterSettings, ContextCompat.RECEIVER_NOT_EXPORTED);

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
            CoroutineScopeKt.cancel(getPrimaryDispatcher(), null);
            CoroutineScopeKt.cancel(getSecondaryDispatcher(), null);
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
                AutofillImeManager.setImeStateListener(null);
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
        emojiRowController.requestReset();
        handler.handleFinishInputView(finishingInput);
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
                                        if (rectForTopArea.bottom - rectForTopArea.top < ViewUtils.dpToPx(35, BobbleKeyboardService.this)) {
                                            mKeyboardSwitcher.showSmartComposePrompt(mDensityScale - ViewUtils.dpToPx(55, BobbleKeyboardService.this), rectForTopArea.top - (rectForTopArea.bottom - rectForTopArea.top) - ViewUtils.dpToPx(10, BobbleKeyboardService.this));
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
            resetStatesSetByBackSpaceSlideMode(true);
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
                handler.saveStateAndSuspend();
                inputLogic.onOrientationChange(settings.getCurrent());
                if (logOrientationChanges) {
                    SessionEventLogger.logOrientationChanged(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
                }
            }
            // Plugging in or removing a hardware keyboard reapplies the subtype and reloads the
            // settings. The connect hook runs only when a keyboard is now present.
            if (settingsValues.mHasHardwareKeyboard != Settings.readHasHardwareKeyboard(configuration)) {
                applySubtype(subtypeSwitcher.getCurrentSubtype());
                loadSettingsSoundAndVibrateChange();
                if (settings.getCurrent().mHasHardwareKeyboard) {
                    onHardwareKeyboardAttached();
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
                    && KillSwitchPrefs.getInstance().isAutoFillImeEnabled()
                    && !AdUtils.canShowQuickSearchPrompt(getCurrentPackageName())
                    && !AppPackageRegistry.getInstance().isValidAutofillImeBlackListedApplication(getCurrentPackageName())) {
                // The adoption prompt is removed before the request is built, so it does not share
                // the top area with the inline suggestions.
                this.mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(true);
                AutofillImeManager.setImeStateListener(this);
                return AutofillImeManager.createAutofillImeView(getApplicationContext(),
                        ThemeIconManager.getInstance().getTheme().isLightTheme(), buildThemeConfig(),
                        currentPackageName, AppConstants.packageName, getAutofillPackageName())
                        .inlineSuggestionRequest();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public boolean onCustomRequest(int requestCode) {
        if (isDialogShowing()) {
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
        Logger.logTagged("BobbleAcidLogger", "onExtractTextContextMenuItem called, id : " + String.valueOf(id));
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
    public static String clipboardAdId;
    public static String kbSessionId;
    public static boolean isDBLoaded;
    public static boolean isDBLoading;
    public static boolean isClipboardPromptEnabled;
    public static String currentSessionId;
    private ReadOnlyBinaryDictionary contentDictionary;
    private RichInputMethodManager richImm;
    private int deleteThreshold = 5;
    private boolean focusChangedOnClick = false;
    private boolean hasPendingReset = false;
    final SparseArray<HardwareEventDecoder> mHardwareDecoders = new SparseArray<>(1 /* initialCapacity */);
    private boolean isLowRamDevice;
    private boolean isComposing;
    private int lastSelectionStart;
    private int lastSelectionEnd;
    private boolean mHasTypedText;
    private int composingStart;
    private int composingEnd;
    private boolean deletedTextInSuggestion;
    private boolean isSessionStarted;
    private boolean backspaceSlideActive;
    private CompositeDisposable sessionDisposables;
    public Uri pendingShareUri;
    public String pendingShareText = "";
    private CompositeDisposable eventDisposables;
    public boolean isSearchMode;
    public boolean isStickerMode;
    private boolean isSuggestionScrollLogged;
    private boolean isPredictionScrollLogged;
    public int lastKeyCode;
    private double typingSpeed;
    private ConcurrentHashMap<String, Long> eventTimestamps;
    float keyScale;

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
            CommonSearchDialog.Companion.reset();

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
        JobKt.cancel(getPrimaryDispatcher().getCoroutineContext(), null);
        stopContextTracking();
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

        VoiceInputManager.Companion.getInstance().release();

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
            handler.cancelSuggestionRequests();
        }
        CommonSearchDialog.Companion.reset();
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
                ContentEventLogger2.logSuggestionDrawerIconViewed(inputCharCount, mSelectionEnd, contentShapeCount, getCurrentPackageName(), currentSessionId);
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

        Completable.fromRunnable(this::syncEmojiFrequency).subscribeOn(Schedulers.io()).subscribe();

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
                // currentSessionId and currentScreenName and saved in AppPrefs before the open event
                // is logged.
                kbSessionId = "id_";
                kbSessionId += String.valueOf(System.currentTimeMillis());
                currentSessionId = kbSessionId;
                currentScreenName = kbSessionId;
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
            if (dictionary == null && StringHelper.isNotEmpty(ActiveLayouts.getInstance().getContentPanelIconMappingUri())) {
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
                    && AcceleratedWordDeletionPrefs.isSyncPending()) {
                inputLogic.syncWordDeletionSettings(AcceleratedWordDeletionPrefs.isEnabled(),
                        AcceleratedWordDeletionPrefs.getInitiateWordDeletionAfter());
                AcceleratedWordDeletionPrefs.setSyncPending(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Observable<Object> suggestionCleanerObservable = BobbleApp.getInstance().getAppComponent().toObservable();
            if (suggestionCleanerObservable != null) {
                // The subscription goes into sessionDisposables, which onWindowHidden disposes.
                Disposable disposable = suggestionCleanerObservable.subscribe(event -> onReloadEvent(event));
                if (sessionDisposables == null || sessionDisposables.isDisposed()) {
                    sessionDisposables = new CompositeDisposable();
                }
                sessionDisposables.add(disposable);
            }
            getSuggestionStripView().refreshViewLayout();
            if (KillSwitchPrefs.getInstance().isLottieAnimationsEnabled()) {
                Completable.fromRunnable(() -> ensureDatabaseLoaded()).subscribeOn(Schedulers.io()).subscribe();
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
            // the drawer reference and drawerOpen stay as they are. A drawer that the finish of
            // the input view already took off the screen is torn down too.
            if (contentDrawer != null && mKeyboardSwitcher != null && suggestionStripView != null && suggestionStripView.mRightStripView != null) {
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
            reloadKeyboardLayout();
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
        unregisterReceiver(dictionaryDumpBroadcastReceiver);
        unregisterReceiver(mRingerModeReceiver);
        inputLogic.recycle();
    }

    public void refreshSuggestions() {
        // true asks inputLogic to restart suggestions for the word under the cursor.
        inputLogic.restartSuggestionsOnWordTouchedByCursor(settings.getCurrent(), true,
                mKeyboardSwitcher.getCurrentKeyboardScriptId());
    }

    public void resetStatesSetByBackSpaceSlideMode(boolean requestFocus) {
        setSuggestionUpdateAllowed(requestFocus);
        allowComposingRegion(requestFocus);
        // The requestFocus flag also sets whether suggestion updates and the composing region are
        // allowed.
        deletedTextInSuggestion = false;
    }
    private TextView popTextView;
    private int mSelectionStart;
    private int mCursorPosition;
    private int deletedCharCount = 0;
    public static boolean isSuggestionPicked = false;
    private boolean isTextSelected = false;
    private String mCurrentText = "";
    private boolean isCursorMoved = false;
    private boolean isTablet;
    private boolean isLanguageSwitched;
    public long lastEditTimestamp;
    public ArrayList<String> mSuggestionHistory;
    private LinkedHashSet<String> mRecentLanguages;
    public LinkedHashSet<String> dumpDictionaryForDebug;
    private boolean isInputViewCreated;
    public boolean isIncognitoMode;
    public int suggestionCount;

    @Override
    public void onTextSelected(String text) {
        // Received text is handed to the service thread rather than processed on the caller's
        // thread.
        onPhoneTextCommitted(text);
    }

    public void setSuggestionSet(LinkedHashSet<String> suggestionSet) {
        this.dumpDictionaryForDebug = suggestionSet;
    }

    public String getContainerPackageName() {
        return getCurrentEditorPackageName();
    }

    public String getCurrentKBLanguageCode() {
        return currentLanguageCode;
    }

    public InputAttributes getInputAttributes() {
        return settings.getCurrent().mInputAttributes;
    }

    public boolean getIsDeletedTextInSuggestion() {
        return this.deletedTextInSuggestion;
    }

    @Override
    public PopTextHandler getPopTextHandler() {
        return mTopBar;
    }

    public int getScreenWidth() {
        return displayWidth;
    }

    @Override
    public void onClipClicked(String text) {
        onPhoneTextCommitted(text);
    }

    public DictionaryFacilitator getDictionaryFacilitator() {
        return dictionaryFacilitator;
    }

    @Override
    public void onAddRequested() {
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

    public void moveCursor(int offset) {
        moveSelectionByCodePoints(offset);
    }

    public void scheduleEmojiRow() {
        handler.scheduleEmojiRow();
    }

    public void onCancelBatchInput() {
        inputLogic.onCancelBatchInput(handler);
    }

    @Override
    public void onCancelInput() {
    }

    public void onClickBackPressOnContentSearch() {
        mKeyboardSwitcher.closeDialog(false);
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        changeSubtype(subtype, true);
    }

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

    public void onSwitchKeyboardView() {
        mKeyboardSwitcher.updateKeyboardOverlay();
    }

    @Override
    public void onTapEmoji(String emoji) {
        mKeyboardSwitcher.commitEmoji(emoji);
    }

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

    public void toggleActions() {
        mKeyboardSwitcher.toggleActions();
    }

    @Override
    public void onKeyboardTapped() {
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
    public static final class KeyboardServiceHandler extends LeakGuardHandlerWrapper<BobbleKeyboardService> {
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
        private void dispatchPending(final BobbleKeyboardService owner, final EditorInfo info, final boolean restarting) {
            if (inputFlagPending) {
                owner.finishInputViewInternal(finishPending);
            }
            if (finishPending) {
                owner.finishInputInternal();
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

            final BobbleKeyboardService ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }

            if (ownerInstance.isInputViewShown()) {
                ownerInstance.mKeyboardSwitcher.saveKeyboardState();
            }
        }

        @Override
        public void handleMessage(final Message msg) {
            final BobbleKeyboardService ownerInstance = getOwnerInstance();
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
                            ownerInstance.recordIntentInput(ownerInstance.inputLogic.mWordComposer.getTypedWord());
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
                        sessionMetrics.put("package_name", BobbleKeyboardService.currentPackageName);
                        sessionMetrics.put("session_id", BobbleKeyboardService.keyboardLanguage);
                        sessionMetrics.put("swipe_id", BobbleKeyboardService.keyboardLayoutName);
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
                return androidx.core.os.UserManagerCompat.isUserUnlocked(BobbleApp.getInstance().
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
                final BobbleKeyboardService ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    // No editor is available on finish, so a deferred input-view start is replayed
                    // with null info.
                    dispatchPending(ownerInstance, null, false);
                    ownerInstance.finishInputInternal();
                }
            }
        }

        public void handleFinishInputView(final boolean finishingInput) {
            if (hasMessages(1)) {
                inputFlagPending = true;
            } else {
                final BobbleKeyboardService ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    ownerInstance.finishInputViewInternal(finishingInput);
                    // Forgetting the last editor means the next handleStartInputView cannot be
                    // absorbed as an equivalent restart. When the hide is deferred, the value is
                    // kept.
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

        public void handleStartInput(final EditorInfo editorInfo, final boolean restarting) {
            if (hasMessages(1)) {
                inputViewPending = true;
            } else {
                // Only a restart after saveStateAndSuspend sets resumedAfterDeactivation. The next
                // handleStartInputView consumes it to open the deferral window.
                if (deactivated && restarting) {
                    deactivated = false;
                    resumedAfterDeactivation = true;
                }

                final BobbleKeyboardService ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    dispatchPending(ownerInstance, editorInfo, restarting);
                    ownerInstance.startInputInternal(editorInfo, restarting);
                }

            }
            // This runs whether the start was deferred or not, so editorInfo must be non-null
            // here.
            ChromeTabServiceProvider.INSTANCE.setCurrentPackageName(editorInfo.packageName);
        }

        public void handleStartInputView(final EditorInfo editorInfo, final boolean restarting) {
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
                    // handleStartInput, handleFinishInputView and flushFinish calls that arrive
                    // inside it are recorded as flags instead of run.
                    sendMessageDelayed(obtainMessage(1), 800L);
                }
                final BobbleKeyboardService ownerInstance = getOwnerInstance();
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

                        KeyboardSettings2.commitSettings();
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
            final BobbleKeyboardService ownerInstance = getOwnerInstance();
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

        KeyboardServiceHandler(final BobbleKeyboardService ownerInstance) {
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
    private boolean keyboardMode2;
    private int keyboardMode;
    private int actionCount = 0;
    private boolean enabledAtStart;
    /**
     * cursorPosition, composingEnd, mLastCommitted and mScrollOffset hold the backspace-slide
     * state set in setParametersForBackSpaceSlideMode.
     */
    private int cursorPosition;
    private String mLastCommitted;
    private int mScrollOffset;
    private boolean viewAttached;
    private boolean overlayVisible;
    public long lastEventTime;
    public Uri contentUri;
    public String shareText;
    private boolean windowVisible;
    private Runnable pendingRunnable;
    private boolean restartPending;
    private boolean updatePending;
    public boolean restartInput;
    public boolean reloadKeyboard;
    public int selectedIndex;

    public void requestRecordAudioPermission() {
        PermissionsManager.get(getApplicationContext()).requestPermissions(
                this, null, true, getFieldId(), "android.permission.RECORD_AUDIO");
    }

    @Override
    public void setExtractView(final View view) {
        // The old view has to be captured before super.setExtractView runs, so the pre-draw
        // listener can be detached from it afterwards.
        final TextView previous = cursorAnchorView;
        super.setExtractView(view);
        View extractEditText;
        final TextView current;
        // Only an android.R.id.inputExtractEditText that is a TextView is tracked. Any other view,
        // or a null view, clears the tracking.
        if (view != null && (extractEditText = view.findViewById(android.R.id.inputExtractEditText)) instanceof TextView) {
            current = (TextView) extractEditText;
        } else {
            current = null;
        }
        // Returning early when the view is unchanged keeps the listener from being registered
        // twice on the same observer.
        if (previous == current) {
            return;
        }
        if (previous != null) {
            previous.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        }
        cursorAnchorView = current;
        if (current != null) {
            current.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
    }

    @Override
    public void setInputView(View view) {
        super.setInputView(view);
        inputView = view;
        rootView = view;
        // The input view must contain R.id.suggestion_strip_view, because the result is used
        // without a null check.
        suggestionStripView = view.findViewById(R.id.suggestion_strip_view);
        suggestionStripView.setKeyboardActionListener(this);
        ThemeIconManager.getInstance().getTheme();

        // The strip listener is attached only when hasSuggestionStrip() is true. The keyboard
        // action listener is always attached.
        if(hasSuggestionStrip()){
            suggestionStripView.setListener(this, view);
        }
    }

    @Override
    public void setNeutralSuggestionStrip() {
        final SuggestedWords neutralSuggestions = SuggestedWords.EMPTY;
        // Allows the transliterator to replace the current word again once the strip is neutral.
        inputLogic.mWordComposer.setCanReplaceWithTransliterator(true);
        showSuggestions(neutralSuggestions);
    }

    public void setParametersForBackSpaceSlideMode() {

        // Takes a snapshot of the committed text once, when the slide begins, so every later call
        // to setSelectionOnBackSpaceSlide indexes the same string. Pending suggestion fetches are
        // cancelled and input is finished first, so the snapshot is not taken while a word is
        // still composing.
        handler.cancelSuggestionFetch();
        inputLogic.finishInput();
        cursorPosition = selectionEnd;
        composingEnd = selectionEnd;
        mLastCommitted = inputLogic.mConnection.mCommittedTextBeforeComposingText.toString();
        mScrollOffset = mLastCommitted.length();

        // Keeps the cursor inside the snapshot, because the left walk reads charAt(cursorPosition
        // - 1) and below.
        if(cursorPosition > mLastCommitted.length())
            cursorPosition = mLastCommitted.length();
    }

    public void setSelectionOnBackSpaceSlide(int numberOfSpacesToMove) {

        // A negative count slides left and a positive one slides right, both by whole words. Zero
        // does nothing. Sliding left stops at 0, and sliding right never starts at or past
        // composingEnd.
        if (numberOfSpacesToMove<0) {
            if(cursorPosition == 0)
                return;
            numberOfSpacesToMove = numberOfSpacesToMove * -1;
            boolean partOfWord = false;
            int spaceCount = 0;
            int index = 0;
            // Walks left from the cursor through the snapshot. Spaces before the first word
            // character are skipped and counted. The loop stops on the space that completes the
            // requested word count, and that space is not counted, so the cursor lands at the
            // start of a word. Example: text "ab cd ef", cursor 8, move -1: 'f' and 'e' are
            // counted (index 2), the space at 5 stops the loop, and the cursor becomes 6. If no
            // such space is found, index equals the old cursor and the cursor ends at 0.
            for (int i = cursorPosition - 1; i >= 0; i--) {
                if (!partOfWord) {
                    partOfWord = mLastCommitted.charAt(i) != ' ';
                } else {
                    if (mLastCommitted.charAt(i) == ' ') {
                        spaceCount = spaceCount + 1;
                        if (spaceCount == numberOfSpacesToMove)
                            break;
                        partOfWord = false;
                    }
                }
                index = index + 1;

            }
            cursorPosition = cursorPosition - index;
            // The selection always runs from the moved cursor to composingEnd, so the span between
            // them stays selected while the slide continues. The call is issued five times in a
            // row.
            for(int j = 0; j < 5; j++)
                inputLogic.mConnection.setSelection(cursorPosition, composingEnd );
        } else if (numberOfSpacesToMove > 0) {
            if(cursorPosition >= composingEnd)
                return;
            boolean partOfWord = false;
            int spaceCount = 0;
            int index = 0;
            // Walks right, bounded by mScrollOffset, which is the snapshot length. When a word
            // ends, the inner loop consumes the whole run of spaces, so the cursor lands on the
            // first character of the next word. Example: "ab  cd", cursor 0, move +1: 'a' and 'b'
            // give index 2, the two spaces give 4, and the loop breaks with the cursor at 4.
            for (int i = cursorPosition; i > -1 && i < mScrollOffset; i++) {
                if (!partOfWord) {

                    partOfWord = i < mLastCommitted.length() && mLastCommitted.charAt(i) != ' ';
                } else {
                    if (i < mLastCommitted.length() && mLastCommitted.charAt(i) == ' ') {
                        // skip the whole run of spaces
                        while (i < mScrollOffset && mLastCommitted.charAt(i) == ' ') {
                            index = index + 1;
                            i = i + 1;
                        }
                        spaceCount = spaceCount + 1;
                        if (spaceCount == numberOfSpacesToMove)
                            break;
                        partOfWord = false;
                    }
                }
                index = index + 1;

            }
            cursorPosition = cursorPosition + index;
            for(int j = 0; j < 5; j++)
                inputLogic.mConnection.setSelection(cursorPosition, composingEnd );

        }


    }

    public void showSmartComposeOnEditText(String smartCompose) {
        String composeText = smartCompose;
        // Blank text is ignored. The inline suggestion is shown only in portrait orientation.
        if (composeText.trim().isEmpty())
            return;


        boolean isPotrait = Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
        if(isPotrait && mKeyboardSwitcher != null){
             mKeyboardSwitcher.setSuggestedTextOnInputField(composeText, true);
        }


    }

    @Override
    public void showSuggestionStrip(SuggestedWords suggestedWords) {


        SuggestedWords suggestedWordToshow = mKeyboardSwitcher.canShowSuggestionStripAfterSwipe() ? suggestedWords : null;



        // When the switcher refuses the strip after a swipe, the method returns before any display
        // or accessibility update.
        if (suggestedWordToshow==null)
            return;

        // An empty result is replaced by the shared SuggestedWords.EMPTY instance, because every
        // branch below compares against it by reference (==).
        if (suggestedWordToshow.isEmpty()) {
            suggestedWordToshow = SuggestedWords.EMPTY;
        }
        final SuggestedWords neutralSuggestions = SuggestedWords.EMPTY;
        // Empty suggestions show the neutral strip except in two cases. In an email field with a
        // blank language code, contact suggestions are offered. In a phone field that is not a
        // date field, suggestions the user has typed are offered. Either case falls back to the
        // empty list when nothing is available.
        if (neutralSuggestions == suggestedWordToshow && !settings.getCurrent().mInputAttributes.mIsEmail
                && (!settings.getCurrent().mInputAttributes.mIsPhone || settings.getCurrent().mInputAttributes.mIsDate)) {
            setNeutralSuggestionStrip();
        } else if (neutralSuggestions == suggestedWordToshow && settings.getCurrent().mInputAttributes.mIsEmail && StringUtils2.isBlank(getCurrentKBLanguageCode())) {
            ArrayList<SuggestedWords.SuggestedWordInfo> contactSuggestions = getContactSuggestionsIfPermitted();
            if (contactSuggestions != null && contactSuggestions.size() > 0) {
                final SuggestedWords contactSuggestionToshow = new SuggestedWords(contactSuggestions, null,
                        true, false, true, 6);
                showSuggestions(contactSuggestionToshow);
            } else {
                showSuggestions(suggestedWordToshow);
            }


        } else if (neutralSuggestions == suggestedWordToshow && settings.getCurrent().mInputAttributes.mIsPhone && !settings.getCurrent().mInputAttributes.mIsDate) {
            ArrayList<SuggestedWords.SuggestedWordInfo> contactSuggestions = getUserTypedSuggestion();
            if (contactSuggestions != null && contactSuggestions.size() > 0) {
                final SuggestedWords contactSuggestionToshow = new SuggestedWords(contactSuggestions, null,
                        false, false, false, 1);
                showSuggestions(contactSuggestionToshow);
            } else {
                showSuggestions(suggestedWordToshow);
            }


        } else {

            Boolean isBigramprediction = KillSwitchPrefs.getInstance().isBigramPredictionEnabled();
            // Bigram predictions are stored only between words: nothing is being composed, and the
            // committed text before the cursor is not blank. Both the local flag and the
            // kill-switch flag must also be on.
            if (isBigramEnabled && inputLogic != null && inputLogic.mWordComposer != null && !inputLogic.mWordComposer.isComposingWord() && inputLogic.mConnection != null && inputLogic.mConnection.mCommittedTextBeforeComposingText != null && StringUtils2.isNotBlank(inputLogic.mConnection.mCommittedTextBeforeComposingText.toString())  && isBigramprediction) {
                inputLogic.mWordComposer.setBigramPredictions(suggestedWordToshow);
            }

            showSuggestions(suggestedWordToshow);
        }
        // Uses the typed word from the incoming suggestedWords, not from the replacement object.
        AccessibilityUtils.getInstance().setAutoCorrection(suggestedWordToshow, suggestedWords.mTypedWord);

    }

    @Override
    public void showWindow(boolean showInput) {
        try {
            super.showWindow(showInput);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleAutoCorrect(boolean mAutoCorrectOn) {
        // A return value of 0 shows the auto-correct-off toast. The subtype is then reapplied, so
        // input logic picks up the changed setting.
        if(settings.enableAutoCorrect(mAutoCorrectOn) == 0) {
            Utils.showToastIfAllowed(this, getString(R.string.auto_correct_off));
        }
        inputLogic.onSubtypeChanged(SubtypeLocaleUtils.getCombiningRulesExtraValue(subtypeSwitcher.getCurrentSubtype()), settings.getCurrent());
        applySubtype(subtypeSwitcher.getCurrentSubtype());
    }

    public void shareLocation(SettingsView settingsView, String triggerPoint) {
        // When offline, the icon is reset and the keyboard view is shown again without any
        // location being requested.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            LocationEventLogger.Companion.logNoInternetToast(true);
            settingsView.setLocationIconImageDrawable();
            Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getString(R.string.no_internet_connection));
            KeyboardSwitcher.getInstance().showKeyboardView(true);
        } else {

            settingsView.handleShareLocationClick();
            AppPrefs.getInstance().incrementLocationClickCount();
            LocationEventLogger.Companion.logLocationIconClick();

            // Without permission, the method asks for it and stops. A toast appears only when no
            // request was issued. The location is not requested until the user taps again.
            if(!Utils.hasLocationPermission(getApplicationContext(), true)){
                // request for location permission
                if (!LocationHelper.Companion.requestLocationPermission(this, triggerPoint, getFieldId(), false)) {
                    Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getString(R.string.please_enable_location_permission));
                }
                return;
            } else {
                boolean isGPSEnabled = Utils.isGpsEnabled(getApplicationContext());
                if (!isGPSEnabled) {
                    // The never-ask-again flag is cleared before the location settings screen is
                    // opened. The field id and the source travel in the intent extras.
                    if (AppPrefs.getInstance().isLocationPermissionNeverAskAgain()) {
                        AppPrefs.getInstance().setLocationPermissionNeverAskAgain(false);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("field_id",getFieldId());
                    intent.putExtra("from", "shareLocationView");
                    LocationHelper.Companion.launchGpsEnable(intent);
                    return;
                }
            }
            LocationEventLogger.Companion.logEventType("location_requested");
            LocationHelper.Companion.requestLiveLocation(new LocationListener() {
                // Returns "label: address\n\n url", or "label: url" when the first address line is
                // blank, and stores the same string as the last known location. It returns "" when
                // the list is empty or an exception is thrown, and onSuccess treats "" as nothing
                // to insert.
                private String  buildAddressText(String locationUrl, Location location, List<Address> address) {
                    try {
                        String addressText = "";
                        if(StringUtils2.isNotEmpty(address)) {
                            if (StringUtils2.isNotBlank(address.get(0).getAddressLine(0)))
                                addressText = address.get(0).getAddressLine(0) + "\n\n ";
                            else
                                LocationEventLogger.Companion.logLocationFailure("Address Not Found");

                            String location_text = LocationPrefs.Companion.getInstance().getLocationText(currentLanguageCode) + ": ";
                            String locationText = (location_text + addressText);
                            AppPrefs.getInstance().setLastKnownLocation(locationText + locationUrl);
                            LocationEventLogger.Companion.logLocationShared(location.getLatitude(), location.getLongitude(), address, "Success");
                            return locationText + locationUrl;
                        } else {
                            LocationEventLogger.Companion.logLocationFailure("Address Not Found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        LocationEventLogger.Companion.logLocationFailure("Network Error");
                    }

                    return "";

                }

                @Override
                public void onLocation(Location location) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    String locationUrl = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
                    // The address lookup runs on the IO executor and the result is delivered on
                    // the main thread, because onSuccess commits text and touches views.
                    LocationHelper.Companion.getAddresses(latitude, longitude)
                            .subscribeOn(Schedulers.from(AppExecutors.getExecutor()))
                            .map(address -> buildAddressText(locationUrl, location, address))
                            .observeOn(MainThreadScheduler.getMainScheduler())
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(String deviceLocation) {
                                    // Text is committed only when the string is non-empty and
                                    // isShiftLocked() returns true. The location icon is reset in
                                    // either case.
                                    if (!deviceLocation.isEmpty() && isShiftLocked()) {
                                        commitFontText(deviceLocation);
                                        KeyboardSwitcher.getInstance().showKeyboardView(true);
                                    }
                                    settingsView.setLocationIconImageDrawable();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    LocationEventLogger.Companion.logLocationFailure("fail to fetch Latitude Longitude");
                                }
                            });

                }

                @Override
                public void onError(String exceptionString) {
                }
            });
        }

    }

    @Override
    public void toggleCampaign() {
        final int redirectType = CampaignPrefs.getInstance().getRedirectType();
        // Redirect type 2 launches a stored intent URI, and type 1 opens a stored browser URL. Any
        // other type only counts and reports the tap.
        if (redirectType == 2) {
            String appIntent = CampaignPrefs.getInstance().getAppIntent();
            if (StringUtils2.isBlank(appIntent)) {
                return;
            }
            try {
                Intent intent = Intent.parseUri(appIntent, Intent.URI_INTENT_SCHEME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (redirectType == 1) {
            String browserUrl = CampaignPrefs.getInstance().getBrowserUrl();

            if (StringUtils2.isBlank(browserUrl)) {
                return;
            }
            if (!browserUrl.startsWith("http")) {
                browserUrl = "http://" + browserUrl;
            }
            String targetPackage = "com.android.browser";
            // The stock browser's search activity is targeted only when that package is installed
            // and can resolve its search intent. Otherwise the URL goes to any activity that can
            // view it.
            if(AppUtils.isPackageInstalled(targetPackage) && AppUtils.canResolveIntent("com.android.browser.browser_search")) {
                Intent browserSearchIntent = new Intent(Intent.ACTION_SEARCH);
                browserSearchIntent.putExtra("query", browserUrl);
                browserSearchIntent.setComponent(new ComponentName(targetPackage, targetPackage + ".BrowserActivity"));
                browserSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserSearchIntent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (browserIntent.resolveActivity(getPackageManager()) != null)
                    startActivity(browserIntent);
            }
        }

        // This point is reached only when no blank intent or URL caused an early return, so only
        // those taps are counted and reported.
        CampaignPrefs.getInstance().incrementTapCount();
        CampaignReporter.report(1, CampaignPrefs.getInstance().getTapCount());
    }

    @Override
    public void toggleClipboard(boolean isEmojiView, boolean isTabVisible) {
        if (isEmojiView) {
            emojiEnabled2 = true;
            removeOverlay();
        } else {
            String landingTab = ClipboardPrefs.getInstance().getLandingTab();
            // Opens on the clips tab only when the tab is visible and the stored landing tab is
            // "clips", ignoring case. Voice input is released before the clipboard opens.
            boolean shouldStartClipboardFromClipTab = isTabVisible && landingTab.equalsIgnoreCase("clips");
            emojiEnabled2 = false;
            VoiceInputManager.Companion.getInstance().release();
            KeyboardSwitcher.getInstance().toggleClipboard(shouldStartClipboardFromClipTab);
        }
    }

    @Override
    public void toggleContent(final ContentType2 contentType) {
        toggleContent(contentType, -1, null);
    }

    @Override
    public void toggleFonts(boolean showFonts) {
        // Where font sharing is allowed, fonts open in the content panel. Otherwise an overlay
        // re-commits the field's existing text in the chosen font.
        if (TextualUtils.isFontSharingAllowed(currentPackageName, getInputAttributes())) {
            analytics2.KeyboardEventLogger.INSTANCE.logIconClicked(FontPrefs.getInstance().getDefaultCategoryId());
            toggleContent(ContentType2.FONT, FontPrefs.getInstance().getDefaultCategoryId(), null);
        } else {
            CharSequence text = getAllText();
            final boolean isQwertyLayout = ActiveLayouts.getInstance().getCurrentLayout().isQwerty();

            FontsView fontsView = new FontsView(this, text, false, isQwertyLayout);
            fontsView.setFontsViewActionListener(new FontsView.FontChangeListener() {
                @Override
                public void onFontChanged(CharSequence text) {
                    removeOverlay();
                    if (mKeyboardSwitcher != null) {
                        mKeyboardSwitcher.resetKeyboardOverlay();
                    }
                    suggestionStripView.removeSelections();
                    suggestionStripView.removeIconSelectionColor();
                    clearComposingText();
                    // Composing text is cleared first, so the font text is not merged into a
                    // pending composition.
                    commitTextForFont(text);
                    updateFontIndicator();
                    KeyboardSwitcher.getInstance().changeFontOrder();
                }
            });
            if(mKeyboardSwitcher != null){
                mKeyboardSwitcher.resetAutoIMEMode();
            }

            showOverlay(fontsView);
        }

    }

    public void toggleMicViewLoaderState() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.switchToVoiceTOTextView();
        }
    }


    public void toggleRatings(final int rating) {

        if (rating == 5) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.packageName));

                // NEW_TASK is always set. CLEAR_TASK is added only while the app is not ready.
                if (!BobbleApp.getInstance().isReady()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                super.startActivity(intent);
                SettingsEventLogger.logLandedOnGooglePlayForRating();

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            // The feedback report is sent only for a rating of 5. Lower ratings go to a feedback
            // email instead.
            HashMap<String, String> params = new HashMap<>();
            params.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
            params.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
            params.put("sdkVersion", Build.VERSION.RELEASE);
            params.put("type", "ratings");
            params.put("deviceType", "android");
            params.put("ratings", String.valueOf(rating));
            ApiRequests.sendFeedback(params, null);
        } else {
            FeedbackEmail.sendFeedbackEmail(this, rating, true);
        }
    }

    @Override
    public void toggleSettings(boolean hideSettings, boolean openShareLocation) {
        // Hiding removes the overlay and resets keyboard overlay state without building a new
        // settings view.
        if (hideSettings) {
            removeOverlay();
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetKeyboardOverlay();
            }
            return;
        }
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.resetContextualPromptFlag();
            mKeyboardSwitcher.updateKeyboardOverlay();
        }
        SettingsView settingsView = new SettingsView(this);
        settingsView.update(getCurrentEditorPackageName(), getCurrentKBLanguageCode(), getInputAttributes());
        settingsView.setSettingsViewListener(new SettingsListener() {
            @Override
            public void onClose() {
                if (mKeyboardSwitcher != null && suggestionStripView.mLeftStripView != null
                        && suggestionStripView.mLeftStripView.mSettingsIcon.isSelected()) {
                    mKeyboardSwitcher.resetSuggestionStripViewUi();
                }
            }

            @Override
            public void openSection(SettingsSection section) {
                switch (section) {
                    case LOGIN:
                        openLoginScreen();
                        break;
                    case THEMES:
                        openThemeSettings();
                        break;
                    case STICKERS:
                        openStickersScreen();
                        break;
                    case LANGUAGES:
                        LanguageEvents.logLanguageOnKbSettingTapped();
                        openLanguageSettings(false, "other", "other", "other");
                        break;
                    case FONTS:
                        suggestionStripView.removeSelections();
                        suggestionStripView.removeIconSelectionColor();
                        toggleContent(ContentType2.FONT);
                        break;
                    case SETTINGS:
                        openHomeActivity();
                        break;
                    case USER_PROFILE:
                        openProfileScreen();
                        break;
                    case MI_MUSIC:
                        onMusicIconTap();
                        break;
                    case CLIPBOARD:
                        toggleClipboard(false, false);
                        break;
                    case LOCATION:
                        shareLocation(settingsView, "share_location_icon");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClipboardIconTap(View view, boolean isSelected) {
                suggestionStripView.onClipboardIconTap(view, isSelected);
            }
        });
        // Sharing the location starts before the settings overlay is shown, using the same view
        // that is later displayed.
        if (openShareLocation) {
            shareLocation(settingsView, "share_location_icon");
        }
        showOverlay(settingsView);
    }

    public boolean areSuggestionsEnabled(){

        SettingsValues settingsValues = settings.getCurrent();
        final boolean suggestionsEnabledAtStart = settingsValues.mInputAttributes.mShouldShowSuggestions;
        // Suggestions from the input attributes count only if the user settings also allow them.
        final boolean inputAttributesAndUserSettingsAreSuggestionsEnabled = suggestionsEnabledAtStart && settingsValues.isSuggestionsEnabledPerUserSettings();
        final boolean shouldShowSuggestionCandidates = settingsValues.mShowsVoiceInputKey || inputAttributesAndUserSettingsAreSuggestionsEnabled || settingsValues.isApplicationSpecifiedCompletionsOn();
        // Password fields and incognito fields suppress suggestions even when the voice key or
        // application completions would otherwise show them.
        final boolean shouldSuppressSuggestions = settingsValues.mInputAttributes.mIsPasswordField || settingsValues.mInputAttributes.mIsPasswordField2 || settingsValues.mInputAttributes.mIsIncognito;

        return shouldShowSuggestionCandidates && !shouldSuppressSuggestions;

    }

    public void applyThemeAnimation(int position){
        Theme theme = ThemeIconManager.getInstance().getTheme();
        if(theme != null && theme.getAnimationEffects() != null) {
            int size = theme.getAnimationEffects().length;
        }
    }

    public static boolean emojiSuggestionsEnabled;

    public static boolean emojiEnabled;
    private Runnable deferredRefresh;

    public boolean isContentShared;

    public boolean isAskSuggestionVisible;
    private BroadcastReceiver mSystemReceiver;
    private BroadcastReceiver mAppReceiver;
    private BroadcastReceiver mRuntimeReceiver;

    float scaleFactor;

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
        showOverlayView(view);
    }

    private void showOverlayView(View view) {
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
        removeOverlayView();
    }

    private void removeOverlayView() {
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
     * An emoji just went into the field: the next text result only records the text, no prompt.
     */
    public void onEmojiCommitted() {
        emojiCommitted = true;
    }

    public void onContentSuggestionDrawerShown() {
        drawerOpen = true;
    }

    /**
     * The textual-content and exclusive-deals prompts open the font tab at their configured
     * textual category; the prompt text itself was only shown in the prompt.
     */
    public void launchTextualPromptActivity(String promptText) {
        toggleContent(ContentType2.FONT, PromptPrefs.getInstance().getDefaultTextualContentPromptCategoryId(), null);
    }

    public void launchExclusiveDealsPromptActivity(String promptText) {
        toggleContent(ContentType2.FONT, PromptPrefs.getInstance().getDefaultTextualCategoryId(), null);
    }

    /**
     * Opens the meme chat screen the way the app's home screen does, as a new task from the
     * service.
     */
    public void launchMemeChatDetailActivity(String promptText) {
        Intent intent = new Intent(this, ContentRecommendationMemeActivity.class);
        intent.putExtra("intent_coming_from", "meme_chat");
        intent.putExtra("landing_category_meme_deeplink", new Bundle());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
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

    public final void showCustomView(View view) {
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
            if (ViewUtils.isFeatureEnabled() && intCode != -7) {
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
                    source = AppConstants.suggestionDrawerPopTextKey;
                } else if (availableContentSuggestion.equals("sd_indicator")) {
                    source = AppConstants.suggestionDrawerSdIndicatorKey;
                } else if (availableContentSuggestion.equals("content_shape")) {
                    source = AppConstants.suggestionDrawerContentShapeKey;
                }
                handleTopBarText(source);
                suggestionStripView.mRightStripView.cleanPopText(false, true, false);
                drawerOpen = true;
                ContentEventLogger2.logSuggestionDrawerIconClicked(availableContentSuggestion, getCurrentEditorPackageName(), currentScreenName);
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
        String packageName = getCurrentEditorPackageName();
        // The two listed packages get the sticker MIME type, but only for webp files. Everything
        // else stays PNG.
        if (packageName != null && (packageName.equalsIgnoreCase("com.whatsapp") || packageName.equalsIgnoreCase("com.whatsapp.w4b")) && fileExtension.equalsIgnoreCase("webp")) {
            mimeType = AppConstants.mimeTypeWebpSticker;
        }

        // For this package the image is sent through a share intent instead of being committed
        // into the editor. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
        // service context.
        if (packageName != null && packageName.equalsIgnoreCase("com.Slack")) {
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
                onPhoneTextCommitted(appPackageName);
            }
            InputContentHelper.getInstance(getApplicationContext()).commitContent
                    ("", mimeType, uri, getCurrentInputEditorInfo(),
                            getCurrentInputConnection(), getCurrentInputBinding());
        }

    }

    private void preloadLayouts() {
        BobbleKeyboardUtilsKt.updateContactListCollector(this);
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
    public void onEditRequested(long i, String suggestion) {
        KeyboardSwitcher.getInstance().showAddOrEditShortcutView(i, suggestion);
    }

    public void clearRecentEmojis() {
        KeyboardSwitcher.getInstance().recentSuggestedEmojiHolder.clear();
    }

    @Override
    public void clickOnItemInMyApps(String appInfo) {
        onPhoneTextCommitted(appInfo);
    }

    public void clearInputField() {
        BobbleKeyboardUtilsKt.clearTextFromInput(this);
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

    public void onKeyboardRefresh() {}

    public void onContentClosed() {}

    public ServiceHandlerThread getServiceHandlerThread() {
        return serviceHandlerThread;
    }
    public static boolean subtypeChangedFlag = false;

    private String lastText;

    /**
     * Returns "" for password fields, and also when no connection is bound, when IPC calls are
     * disabled, or when the editor returns no text. The password check comes first, so no IPC
     * happens for those fields.
     */
    public String getCurrentText() {
        boolean isPassword = settings.getCurrent().mInputAttributes.mIsPasswordField;
        if (isPassword) {
            return "";
        }
        String fullText = "";
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ExtractedText extractedText = null;
            if (!Settings.getInstance().disableIpcCalls) {
                Logger.logTagged(LOG_TAG, "triggering getExtractedText IPC round trip (getCurrentText)");
                // ic only gates the read; the text itself comes from the input logic's active
                // connection.
                extractedText = inputLogic.mConnection.getActiveInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
            }

            if (extractedText != null) {
                CharSequence text = extractedText.text;
                fullText = text == null ? "" : text.toString();
            }
        }
        return fullText;
    }

    public void sendDeleteKey() {
        // -5 is the delete key code, -2 marks an event without touch coordinates
        onCodeInput(-5, -2, -2, false);
        flushAnalytics();
    }

    /**
     * An in-keyboard edit text known to BobbleEditTextManager overrides the host editor. Every
     * caller of this method, including getFieldId and loadSettingsAndSubtypes, sees that override.
     */
    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        EditorInfo editorInfo = BobbleEditTextManager.getInstance().getEditorInfo();
        if (editorInfo == null) {
            return super.getCurrentInputEditorInfo();
        }
        return editorInfo;

    }

    /**
     * tryLock means a caller never blocks. If the emoji bar lock is held, this update is dropped
     * and the previous set stays.
     */
    public void setPendingSuggestionSet(LinkedHashSet<String> pendingSuggestionSet) {
        final boolean acquired = emojiBarLock.tryLock();
        if (acquired) {
            mRecentLanguages = pendingSuggestionSet;
            emojiBarLock.unlock();
        }
    }

    /**
     * The switcher is told first, then any open dialog is dismissed and its reference cleared, and
     * only then does the window hide.
     */
    @Override
    public void hideWindow() {
        mKeyboardSwitcher.onHideWindow();

        if (isDialogShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        super.hideWindow();
    }

    public int getFieldId() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo != null) {
            return getCurrentInputEditorInfo().fieldId;
        }
        return -1;
    }

    /**
     * Read-and-clear: returns true once per time the flag is set, then false until it is set
     * again.
     */
    @Override
    public boolean isInputRestarted() {
        boolean restarted = this.inputRestarted;
        if (restarted) {
            this.inputRestarted = false;
            return true;
        }
        return false;
    }

    @Override
    public void onOpenLanguageRequested() {
        openLanguageSettings(false, "other", "add_more_languages", "other");
    }

    /**
     * Any exception from the IPC round trip yields "", never a partial result.
     */
    public String getFullText() {
        String fullText;
        try {
            CharSequence text = "";
            if (getCurrentInputConnection() != null) {
                ExtractedText extractedText = null;
                if (!Settings.getInstance().disableIpcCalls) {
                    Logger.logTagged(LOG_TAG, "triggering getExtractedText IPC round trip (getExtractedText)");
                    extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
                }
                if (extractedText != null) {
                    text = extractedText.text;
                    if (text == null) {
                        text = "";
                    }
                }
            }
            fullText = text.toString();
        } catch (Exception e) {
            e.printStackTrace();
            fullText = "";
        }
        return fullText;

    }

    /**
     * Worked example for "good night" (2 words): with 4 emojis for "night", index 0 scores (1 -
     * 0/4) * 2/2 = 1.0 and index 3 scores 0.25. Index 0 for "good" scores 1.0 * 1/2 = 0.5. An
     * empty set comes back when the suggestion lock is busy.
     */
    public LinkedHashSet<EmojiWithScore> getEmojisWithScore(String text) {
        LinkedHashSet<EmojiWithScore> emojis = new LinkedHashSet<>();
        if (suggestionLock.tryLock()) {
            try {
                // Consecutive spaces yield empty words. They are skipped but still count in
                // words.length: "a  b" has 3 entries, so "b" scores with 3/3.
                String[] words = text.split(" ");
                for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
                    String word = words[wordIndex];
                    if (!word.isEmpty()) {
                        List<String> emojiList = BobbleKeyboardUtilsKt.getSuggestions(this, word);
                        if (emojiList != null && !emojiList.isEmpty()) {
                            // Walking from last to first adds lower-scored emojis before
                            // higher-scored ones. Only emojis known to EmojiUnicodeMapper are
                            // kept.
                            for (int emojiIndex = emojiList.size() - 1; emojiIndex >= 0; emojiIndex--) {
                                String emoji = emojiList.get(emojiIndex);
                                if (EmojiUnicodeMapper.getInstance().get(emoji) != null) {
                                    // Earlier emojis of a word and later words in the text score higher
                                    emojis.add(new EmojiWithScore(emoji,
                                            (1.0F - emojiIndex * 1.0F / emojiList.size()) * (wordIndex + 1) / words.length));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.printIfDebug(e);
            } finally {
                suggestionLock.unlock();
            }
        }
        return emojis;
    }

    /**
     * The input type is rewritten in place before InputAttributes is built, so the attributes and
     * any later reader of this EditorInfo see the rewritten type. Settings reload only when
     * reloadSettings is true; otherwise the feedback manager and dictionaries use the values
     * already loaded.
     */
    void loadSettingsAndSubtypes(InputMethodSubtype subtype, boolean reloadSettings) {
        try {
            Locale currentSubtypeLocale = subtypeSwitcher.getCurrentSubtypeLocale();
            EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
            if (currentInputEditorInfo != null) {
                String packageName = currentInputEditorInfo.packageName;
                // Short-message fields are handled as plain multi-line text fields
                if (packageName != null
                        && (packageName.equals("com.google.android.talk") || currentInputEditorInfo.inputType == 180289)) {
                    currentInputEditorInfo.inputType = 180225;
                }
            }
            InputAttributes attributes = new InputAttributes(currentInputEditorInfo, isFullscreenMode(),
                    getPackageName());
            if (reloadSettings) {
                settings.loadSettings(this, currentSubtypeLocale, attributes);
            }
            SettingsValues current = settings.getCurrent();
            AudioAndHapticFeedbackManager.getInstance().onSettingsChanged(current);
            resetSuggestions();
            // A given subtype restricts dictionaries to that one subtype. With null, every enabled
            // subtype is used.
            if (subtype != null) {
                List<InputMethodSubtype> subtypes = new ArrayList<>();
                subtypes.add(subtype);
                dictionaryFacilitator.updateEnabledSubtypes(subtypes);
            } else {
                dictionaryFacilitator.updateEnabledSubtypes(richInputMethodManager.getMyEnabledInputMethodSubtypeList(true));
            }
            removeUserHistoryIfDisabled(current);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.logErrorToCrashlytics(LOG_TAG, e);
        }
    }

    /**
     * The language is set before the try, so it sticks even if the reload fails.
     * subtypeChangedFlag is cleared last, even after a failed reload. model and its type must be
     * non-null.
     */
    public void setKeyboardLayout(LayoutsModel model, boolean reload, boolean forceReload) {
        LanguageLayoutManager.getInstance().setKeyboardLanguage(model);
        try {
            if (!reload) {
                updateFontIndicator();
            }
            reloadLanguageSettings(reload, forceReload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The menu bar is shown for every layout type except transliteration; the comparison
        // ignores case.
        if (!model.getType().equalsIgnoreCase("transliteration")) {
            showMenuBarOnLanguageChange();
        }
        subtypeChangedFlag = false;
    }

    /**
     * Does nothing when there is no switcher or the suggestion lock is already held. Concurrent
     * calls are dropped, not queued.
     */
    public void updateEmojiSuggestions(SuggestedWords suggestedWords, int maxRecentWords) {

        if (mKeyboardSwitcher == null) {
            return;
        }
        final boolean acquired = suggestionLock.tryLock();
        if (acquired) {

            try {
                int numberOfEmoji = EmojiDataStoreHelper.getEmojiSuggestionBarDelayInterval();
                int permissible = EmojiDataStoreHelper.getPermissibleFaceEmojiNumber();
                // Worked example: 10 and 3 give a cap of 7. The cap is applied only in the space
                // branch.
                numberOfEmoji -= permissible;


                LinkedHashSet<String> mCorrectedWordSet = new LinkedHashSet<>();
                LinkedHashSet<String> mLocalDictionaryEmojiList = new LinkedHashSet<>();
                LinkedHashSet<String> mCurrentTypedTextSuggestionList = new LinkedHashSet<>();
                LinkedHashSet<String> mCurrentTypingSuggestionList = new LinkedHashSet<>();
                LinkedHashSet<String> mLocalDictionarySuggestionList = new LinkedHashSet<>();
                LinkedHashSet<String> mTopSuggestionPendingList = new LinkedHashSet<>();


                String text = TextHolder.getInstance().getText();
                text = FontStyler.getInstance().unstyle(text, FontPrefs.getInstance().getSelectedFontId());
                // String.split drops trailing empty strings, so "hi " gives ["hi"] and lastWord is
                // "hi" even after a space; that is why lastCharIsSpace is read from the text
                // itself. Text made only of spaces splits into an empty array and lastWord stays
                // "".
                String[] words = text.split(" ");
                String lastWord = "";
                boolean lastCharIsSpace = false;
                if (words.length > 0) {
                    lastWord = words[words.length - 1];
                    // Arrays.asList is a view of the array, so this reverses words in place; the
                    // space branch below visits the most recent word first. lastWord is taken
                    // before the reversal.
                    Collections.reverse(Arrays.asList(words));
                }

                // lastCharIsSpace is only computed for a non-empty lastWord. Empty or all-space
                // text leaves it false and goes to the typing branch with an empty lastWord.
                if ((lastWord != null) && (!lastWord.isEmpty())) {
                    lastWord = lastWord.toLowerCase();
                    if (!text.isEmpty() && text.length() > 0) {
                        lastCharIsSpace = Character.isWhitespace(text.charAt(text.length() - 1));
                    }
                }

                // Clearing first makes the event indices below start at 0 for this update.
                EmojiPersonalizationUtils.clearEmojiWordEventList();

                // The typing branch (text not ending in whitespace) suggests for the word in
                // progress. The other branch suggests for every word, most recent first, and caps
                // the result at numberOfEmoji.
                if ((lastWord != null) && !lastCharIsSpace) {

                    HashMap<String, EmojiInfo> mLocaldictionaryEmojiSuggestionsList;
                    String mCurrentTypedText = Normalizer.normalize(lastWord.toLowerCase(), Normalizer.Form.NFD);

                    mLocaldictionaryEmojiSuggestionsList = EmojiPersonalizationUtils.getEmojiByWord(mCurrentTypedText, maxRecentWords);

                    if (mLocaldictionaryEmojiSuggestionsList != null && mLocaldictionaryEmojiSuggestionsList.size() > 0) {


                        mLocalDictionaryEmojiList.addAll(mLocaldictionaryEmojiSuggestionsList.keySet());
                        for (int i = 0; i < mLocalDictionaryEmojiList.size(); i++)
                            EmojiPersonalizationUtils.setEmojiWordListEvent(i, "local_dict");
                    }

                    List<String> autocorrectionList;
                    List<String> suggestionList;

                    if (!lastWord.isEmpty()) {
                        autocorrectionList = BobbleKeyboardUtilsKt.getSuggestions(this, lastWord);
                        mCorrectedWordSet.addAll(autocorrectionList);
                    }

                    if (suggestedWords.mTypedWord != null) {

                        suggestionList = BobbleKeyboardUtilsKt.getSuggestions(this, suggestedWords.mTypedWord);
                        mCurrentTypedTextSuggestionList.addAll(suggestionList);

                    }

                    // Only labels 1 and 2 are looked up here; the typed word is covered through
                    // mTypedWord.
                    if (suggestedWords.size() > 1) {
                        String secondSuggestion = suggestedWords.getLabel(1);
                        suggestionList = BobbleKeyboardUtilsKt.getSuggestions(this, secondSuggestion);
                        mCurrentTypingSuggestionList.addAll(suggestionList);
                    }
                    if (suggestedWords.size() > 2) {
                        String thirdSuggestion = suggestedWords.getLabel(2);
                        suggestionList = BobbleKeyboardUtilsKt.getSuggestions(this, thirdSuggestion);
                        mCurrentTypingSuggestionList.addAll(suggestionList);
                    }


                    if (mCorrectedWordSet.size() != 0) {
                        Iterator<String> iterator = mCorrectedWordSet.iterator();
                        int i = 0;
                        // Indices continue from the current event count, so each source's events
                        // are appended after earlier ones instead of overwriting them. The first
                        // source that adds an emoji keeps its tag, because later duplicates are
                        // skipped. Sources are taken in this order: last word, typed word, then
                        // the second and third suggestions.
                        if (EmojiPersonalizationUtils.getEmojiWordListEvent().size() != 0)
                            i = EmojiPersonalizationUtils.getEmojiWordListEvent().size();

                        while (iterator.hasNext()) {
                            String mNext = iterator.next();

                            if (!mTopSuggestionPendingList.contains(mNext)) {
                                if (Utils.isEmojiSupported(mNext)) {
                                    mTopSuggestionPendingList.add(mNext);
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(i, "current_type_word");
                                    i++;
                                }
                            }
                        }

                    }


                    if (mCurrentTypedTextSuggestionList.size() != 0) {
                        Iterator<String> iterator = mCurrentTypedTextSuggestionList.iterator();
                        int i = 0;
                        if (EmojiPersonalizationUtils.getEmojiWordListEvent().size() != 0)
                            i = EmojiPersonalizationUtils.getEmojiWordListEvent().size();

                        while (iterator.hasNext()) {
                            String mNext = iterator.next();

                            if (!mTopSuggestionPendingList.contains(mNext)) {
                                if (Utils.isEmojiSupported(mNext)) {
                                    mTopSuggestionPendingList.add(mNext);
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(i, "suggested_word");
                                    i++;
                                }
                            }
                        }
                    }
                    if (mCurrentTypingSuggestionList.size() != 0) {
                        Iterator<String> iterator = mCurrentTypingSuggestionList.iterator();
                        int i = 0;
                        if (EmojiPersonalizationUtils.getEmojiWordListEvent().size() != 0)
                            i = EmojiPersonalizationUtils.getEmojiWordListEvent().size();

                        while (iterator.hasNext()) {
                            String mNext = iterator.next();

                            if (!mTopSuggestionPendingList.contains(mNext)) {
                                if (Utils.isEmojiSupported(mNext)) {
                                    mTopSuggestionPendingList.add(mNext);
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(i, "OTF");
                                    i++;
                                }
                            }
                        }
                    }

                    if (mLocalDictionaryEmojiList.size() > 0) {
                        mLocalDictionaryEmojiList.addAll(mTopSuggestionPendingList);
                    } else {
                        mLocalDictionaryEmojiList.addAll(mTopSuggestionPendingList);
                    }

                    // The top list goes to the suggestion set. The pending set holds the
                    // local-dictionary emojis first, then the top list: LinkedHashSet keeps
                    // insertion order and addAll leaves existing entries where they are. The
                    // pending set is dropped if emojiBarLock is busy.
                    setSuggestionSet(mTopSuggestionPendingList);
                    setPendingSuggestionSet(mLocalDictionaryEmojiList);
                    handler.scheduleSuggestionFetch();
                } else {

                    LinkedHashSet<String> mWordEmojiTempList = new LinkedHashSet<>();
                    LinkedHashSet<String> mTopWordPendingList = new LinkedHashSet<>();

                    LinkedHashSet<String> mWordEmojiList = new LinkedHashSet<>();
                    LinkedHashSet<String> mWordTempList = new LinkedHashSet<>();
                    List<String> suggestionList;


                    for (String mWord : words) {
                        HashMap<String, EmojiInfo> mWordEmojis;
                        String mCurrentTypedText = Normalizer.normalize(mWord.toLowerCase(), Normalizer.Form.NFD);


                        // In this branch the lookup key carries a trailing space, unlike the
                        // typing branch.
                        mWordEmojis = EmojiPersonalizationUtils.getEmojiByWord(mCurrentTypedText.toLowerCase() + " ", maxRecentWords);

                        if (mWordEmojis != null && mWordEmojis.size() > 0) {

                            mWordEmojiList.addAll(mWordEmojis.keySet());
                            for (int i = 0; i < mWordEmojiList.size(); i++)
                                EmojiPersonalizationUtils.setEmojiWordListEvent(i, "local_dict");

                        }

                        suggestionList = BobbleKeyboardUtilsKt.getSuggestions(this, mCurrentTypedText);
                        mWordEmojiTempList.addAll(suggestionList);
                        mWordTempList.addAll(BobbleKeyboardUtilsKt.getSuggestions(this, mCurrentTypedText));
                    }

                    Iterator<String> iterator = mWordEmojiTempList.iterator();
                    int i = 0;
                    if (EmojiPersonalizationUtils.getEmojiWordListEvent().size() != 0)
                        i = EmojiPersonalizationUtils.getEmojiWordListEvent().size();

                    while (iterator.hasNext()) {
                        String mNext = iterator.next();

                        if (!mTopWordPendingList.contains(mNext)) {

                            mTopWordPendingList.add(mNext);
                            EmojiPersonalizationUtils.setEmojiWordListEvent(i, "suggested_word");
                            i++;

                        }
                    }
                    if (mWordEmojiList.size() > 0) {
                        mWordEmojiList.addAll(mTopWordPendingList);
                    } else {
                        mWordEmojiList.addAll(mTopWordPendingList);
                    }
                    setSuggestionSet(mTopWordPendingList);
                    // Keeps the first numberOfEmoji entries in insertion order, with
                    // local-dictionary emojis ahead. For example, 9 entries with a cap of 7 keep
                    // the first 7.
                    if (mWordEmojiList.size() > numberOfEmoji) {
                        ArrayList<String> tempArrayList = new ArrayList<>(mWordEmojiList);

                        mWordEmojiList = new LinkedHashSet<>(tempArrayList.subList(0, numberOfEmoji));
                    }
                    setPendingSuggestionSet(mWordEmojiList);
                    handler.scheduleSuggestionFetch();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                suggestionLock.unlock();
            }
        }
    }

    public void updatePopTextState() {

        if (!ImageShareUtil.isKeyboardEnabled()) {
            return;
        }

        if (!Utils.isUserUnlocked(this)) {
            return;
        }

        if (!Utils.isCrashlyticsOn()) {
            return;
        }

        final InputAttributes inputAttributes = getInputAttributes();
        // && short-circuits, so the later checks on currentPackageName run only after hasText
        // accepts it. Setup below still runs when the state is invalid; the session simply gets
        // false.
        final boolean isValidStateToShowPopText = StringUtils2.hasText(
                                                        currentPackageName
                                                    ) &&
                                                    Utils.isValidContentApp(
                                                        currentPackageName
                                                    ) &&
                                                    !currentPackageName.contains(
                                                        AppConstants.packageName
                                                    ) &&
                                                    inputAttributes != null &&
                                                    inputAttributes.mIsGeneralTextInput &&
                                                    !Settings.getInstance().
                                                            getCurrent().
                                                            mInputAttributes.
                                                            isSecureField() &&
                                                    inputAttributes.canShowGifAndStickerIcon;

        PopTextActionHandler.updatePopTextCurrentSession(
            isValidStateToShowPopText
        );

        PopTextActionHandler.setUpPopTextView(currentLanguageCode);
        // The right strip is refreshed only when every view in the chain exists.
        if (suggestionStripView != null && suggestionStripView.mRightStripView != null && this.mKeyboardSwitcher != null && this.mKeyboardSwitcher.getKeyboard() != null) {
            suggestionStripView.mRightStripView.onUpdateText(TextHolder.getInstance().getText(), true, this.mKeyboardSwitcher.getKeyboard().getProximityInfo(), dictionary, currentPackageName);
        }
    }

    /**
     * Same non-blocking rule as setPendingSuggestionSet: a busy lock drops the update.
     */
    public void setPendingWordList(ArrayList<String> pendingWordList) {
        final boolean acquired = emojiBarLock.tryLock();
        if (acquired) {
            mSuggestionHistory = pendingWordList;
            emojiBarLock.unlock();
        }
    }

    public void onCommitChosenEmoji(SettingsValues currentSettings, String word, int caseType, String suggestionOrigin) {


        try {
            // The flag is cleared before the commit and stays cleared if the commit throws.
            emojiCommitted = false;
            inputLogic.commitChosenEmoji(currentSettings, word, caseType, suggestionOrigin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onTextUpdated(String text) {
        Logger.logTagged("K_DEBUG", text);

        try {

            // A word is counted only when the argument doesn't end in a space and the last word
            // wasn't picked from the suggestion bar. The picked flag is reset afterwards either
            // way.
            if (StringUtils2.hasText(text)) {
                if (text.endsWith(" ")) {
                  // no-op
                } else {
                    if (!AiUiPrefs.getInstance().isLastWordPickedFromSuggestionBar()) {
                        TypingStats.countWord();
                    }
                }
            }
            AiUiPrefs.getInstance().setLastWordPickedFromSuggestionBar(false);
            AiUiPrefs.getInstance().applyChanges();
            // Composer state is captured now because the posted task runs later, when the composer
            // may already hold a different word.
            final boolean composingWord = getInputLogic().mWordComposer.isComposingWord();
            final int composingWordLength = getInputLogic().mWordComposer.getTypedWord().length();
            handler.post(() -> logSmartEvent(composingWord, composingWordLength));
            // Worker messages go out in this order. An exception stops the rest of them, while the
            // flag reset above has already been applied.
            emojiRowController.sendWordUpdate(text);
            emojiRowController.requestSuggestionRefresh();
            backgroundThread.sendCorrection(text);
            emojiRowController.sendSentence(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewStateChanged(View keyboardView, boolean isShownModeSameAsKeyboard) {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.updateAutoImeStripView(keyboardView, isShownModeSameAsKeyboard);
        }
    }

    @Override
    public int keyboardCurrentHeight() {
        if (mKeyboardSwitcher != null) {
            return mKeyboardSwitcher.getKeyboardHeight();
        }
        return 0;
    }

    /**
     * Unlike loadSettingsAndSubtypes, this always reloads and has no exception handling. It needs
     * mKeyboardSwitcher to be set.
     */
    @UsedForTesting
    void loadSettingsSoundAndVibrateChange() {
        Locale currentSubtypeLocale = subtypeSwitcher.getCurrentSubtypeLocale();
        EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
        InputAttributes attributes = new InputAttributes(currentInputEditorInfo, isFullscreenMode(), getPackageName());
        settings.loadSettings(this, currentSubtypeLocale, attributes);
        SettingsValues current = settings.getCurrent();
        AudioAndHapticFeedbackManager.getInstance()
                .onSoundAndVibrateChange(current, mKeyboardSwitcher.getMainKeyboardView());
    }

    /**
     * The selection is read before deleting, since nothing is selected afterwards. With no
     * selection, nothing happens.
     */
    public void onBackSpaceSlideModeFinished() {
        final CharSequence selectedText = inputLogic.mConnection.getSelectedText(0);
        if (selectedText == null || selectedText.length() == 0) {
            return;
        }
        final String deletedWord = selectedText.toString();
        inputLogic.deleteSelectedText();
        // Offer the deleted text back as a suggestion
        final SuggestedWords.SuggestedWordInfo wordInfo = new SuggestedWords.SuggestedWordInfo(deletedWord, 2147483646, 1,
                Dictionary.DICTIONARY_USER_TYPED, -1, -1, true);
        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestedWordInfoList = new ArrayList<>();
        suggestedWordInfoList.add(wordInfo);
        final SuggestedWords suggestedWords = new SuggestedWords(suggestedWordInfoList, null, deletedWord, false, false, false,
                1, -1);
        String languageCode;

        // Any failure resolving the active layout, including a null layout, falls back to the
        // current subtype for the RTL check.
        try {
            languageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
            suggestionStripView.setDeletedWordAsSuggestion(suggestedWords, SubtypeLocaleUtils.isRtlLanguage(
                    com.android.inputmethod.dictionarypack.LocaleUtils.constructLocaleFromString(languageCode)));
        } catch (Exception e) {
            suggestionStripView.setDeletedWordAsSuggestion(suggestedWords, SubtypeLocaleUtils.isRtlLanguage(subtypeSwitcher.getCurrentSubtype()));
        }

        resetStatesSetByBackSpaceSlideMode(false);

        // The flag is set both here and in inputLogic so that both hold the same value.
        deletedTextInSuggestion = true;
        inputLogic.setDeletedTextInSuggestion(true);
        int cursorMoveSteps;
        // Two steps when the cursor isn't at the start of the text, one at position 0.
        if (inputLogic.mConnection.getExpectedSelectionStart() > 0) {
            cursorMoveSteps = 2;
        } else {
            cursorMoveSteps = 1;
        }
        final InputTransaction inputTransaction = new InputTransaction(settings.getCurrent(), null, SystemClock.uptimeMillis(),
                inputLogic.mSpaceState,
                inputLogic.getActualCapsMode(settings.getCurrent(), mKeyboardSwitcher.getKeyboardShiftMode()));
        inputTransaction.requireShiftUpdate(cursorMoveSteps);
        updateShiftAndSuggestions(inputTransaction);
    }

    @Override
    public void onClipboardSettingTap() {
        Intent intent = new Intent(getApplicationContext(), ClipboardSettingActivity.class);
        // When the app isn't ready, the activity starts in a cleared task with source 0.
        if (!BobbleApp.getInstance().isReady()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("source", 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The field id is -1 when there is no editor info.
        intent.putExtra("field_id", getFieldId());
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void onCloseTransitionStart() {
        // Tabs are removed only when a content drawer exists.
        if (contentDrawer != null) {
            SuggestionStripView suggestionStripView = getSuggestionStripView();
            if (suggestionStripView != null) {
                suggestionStripView.removeCategoryTabContainer();
            }
        }
    }

    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        // Forwards with 0 as the extra argument.
        onCodeInput(primaryCode, x, y, isKeyRepeat, 0);
    }

}
