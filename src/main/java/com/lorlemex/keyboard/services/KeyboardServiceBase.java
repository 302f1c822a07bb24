/*
 * Runs the keyboard's input method service. It connects the keyboard switcher, the suggestion
 * strip, the input logic and the dictionary facilitator to the platform's input-method lifecycle
 * callbacks, and it lays content panels, prompts and privacy-policy views over the keys. The
 * lifecycle methods set up and tear down paired state: onCreate and onDestroy register and release
 * receivers and listeners, and onWindowShown and onWindowHidden open and close a session id,
 * logging counters and per-session disposables. Delayed or debounced work goes through the nested
 * KeyboardServiceHandler, which keys each job by a message code and usually removes an earlier
 * copy before queuing a new one. While a message with code 1 is queued, that handler does not run
 * start, finish and cleanup calls at once; it records them as flags and replays them later in a
 * fixed order.
 */
package com.lorlemex.keyboard.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryDumpBroadcastReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.contactSync.ContactSyncHelper;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.ContentCallback;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.keyboardPrompts.models.DisplaySettings;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UserLoginActivity;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import com.lorlemex.keyboard.settings.SettingsSection;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;

import analytics.ContentEventLogger2;
import autofill.AutofillImeData;
import config.ConfigHolder;
import app.deeplink.DeepLinkHandlerKt;
import emoji.datastore.EmojiDataStoreHelper;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;
import kotlinx.coroutines.JobKt;
import lang.rules.ScriptMatcher;
import app.language.ActiveLayouts;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;
import app.prefs.KillSwitchPrefs;
import keyboard.drawer.cache.KeyboardDrawerCacheData;
import acid.TextHolder;
import app.util3.AppUtils;
import app.util3.BaseKeyboardService;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;
import keyboard.workers.EmojiPersonalisationThread;
import analytics.SessionEventLogger;
import analytics.SuggestionStats;
import analytics.TypingStats;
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
import androidx.core.content.ContextCompat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InlineSuggestionsRequest;
import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.define.DebugFlags;
import com.android.inputmethod.keyboard.smart_suggestions.AdsAppInterfaceImpl;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetector;
import com.quadarix.smart_suggestions.DirectAdsSDK;
import executors.AppExecutors;
import keyboard.workers.ServiceHandlerThread;
import music.MintMusicManager;
import java.util.concurrent.Callable;
import kotlinx.coroutines.CoroutineScopeKt;
import app.autofill.AutofillImeManager;
import app.util3.AppConstants;
import app.util3.ImageShareUtil;
import app.util3.ViewUtils;
import acid.AcidLogger;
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
import tracking.AnalyticsTracker;
import android.Manifest;
import android.app.AlertDialog;
import android.util.Pair;
import android.util.SparseArray;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodSubtype;
import com.android.inputmethod.event.HardwareEventDecoder;
import com.android.inputmethod.indic.AnimationManager;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiBubble;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.permissions.PermissionsManager;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.MintKeyboardUtils;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import clipboard.ClipboardTextState;
import io.reactivex.Completable;
import io.reactivex.Observable;
import java.util.Map;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import suggestion.viewholders.ClipboardAdPolicy;
import analytics.ContentEventLogger2;
import app.analytics3.EventLogger;
import app.analytics3.KbSessionLogger;
import app.analytics3.SessionLogger;
import io.reactivex.schedulers.Schedulers;
import smartcompose.SuggestionState;
import app.util3.AppStartup;
import util.DisplayUtils;
import app.util3.InputContentHelper;
import util.StringHelper;
import app.prefs.UserPrefs;
import app.prefs.WordDeletionPrefs;
import android.os.Message;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityManager;
import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.Optional;
import app.dictionary2.WordIntentCache;
import app.prefs.DirtyPrefs;
import app.prefs.SettingPrefs;
import app.util3.BobbleKeyboardUtilsKt;
import app.util3.KeyboardSettings2;
import events.InputEvent;
import java.util.LinkedHashSet;
import org.json.JSONObject;
import prompts.PromptFetcher;

public class KeyboardServiceBase extends BaseKeyboardService {
    private boolean contactSuggestionsEnabled;
    private boolean autofillPending;
    /**
     * Static, so one holder is shared by every instance; onHardwareKeyboardAttached resets it and
     * handler message 5 sends it a Commit event, so it must be non-null by then.
     */
    private static ConfigHolder configHolder;
    private int selectionStart;
    private boolean isSuggestionPending;
    public static boolean isDictionaryLoaded;
    public ReentrantLock mDictionaryLock;
    public ReentrantLock emojiBarLock;
    private ContentSuggestionDrawerCompat contentDrawer;
    /**
     * Pop-text handler shared with callers through getPopTextHandler; hidePopText schedules a
     * refresh on it, onWindowHidden cancels its pending pop text and refresh, and onDestroy quits
     * it.
     */
    private final PopTextHandler mTopBar;
    private ClipboardManager clipboardManager;
    /**
     * Set through setFullscreenMode; when true, onComputeInsets makes the whole input view
     * touchable instead of only the keyboard area.
     */
    private boolean fullscreenMode;
    private boolean isFlagP = false;
    /**
     * Accumulated per session and logged with mSelectionEnd and contentShapeCount by
     * onWindowHidden, which then zeroes all three.
     */
    private int inputCharCount;
    public int currentCursorMode = 0;
    private boolean batchInputActive;
    /**
     * Static session descriptors: keyboardLanguage and keyboardLayoutName are attached to the
     * swipe-typing event in handler message 5, while currentPackageName and currentScreenName feed
     * prompt lookup, autofill data and the right strip.
     */
    public static String keyboardLanguage;
    /**
     * Both counters are cleared together in onHardwareKeyboardAttached.
     */
    public static int inputViewCount;
    public static String currentPackageName;
    public static String currentScreenName;
    public static String keyboardLayoutName;
    public static boolean isWordEmojiSyncEnabled;
    public ReadOnlyBinaryDictionary mCachedDictionary;
    /**
     * Its text decides whether sharing content counts an unfinished word in
     * onContentSuggestionShareClick, and stopContextTracking clears it.
     */
    private TextHolder contentSuggestion;
    /**
     * Static cache, so clearAdsState clearing it in onDestroy empties it for every reader at once.
     */
    public static ConcurrentHashMap<String, ArrayList<String>> cachedSuggestions;
    public static int lastSuggestionCount;
    private boolean isPromptShowing;
    private boolean inlineSuggestionsEnabled;

    /**
     * Trimmed text that maybeShowSearchPrompt last accepted; a prompt lookup runs only when the
     * new trimmed text differs, and onWindowHidden resets it to "" so the first text of the next
     * session is evaluated.
     */
    private String pendingText = "";
    /**
     * Passed to the right strip on every updateRightStripText call together with the keyboard's
     * proximity info.
     */
    private ReadOnlyBinaryDictionary dictionary;
    private ScriptMatcher autofillConfig;
    public BigmojiSearchManager bigmojiSdk;
    public BigmojiSoundManager bigmojiHelper;
    public boolean isEmojiEnabled;

    /**
     * Created once with a distracter filter bound to this service; onDestroy closes its
     * dictionaries, removeUserHistoryIfDisabled drops its user history, and onWindowShown checks
     * its AI and smart-compose dictionaries to decide on reloading.
     */
    private final DictionaryFacilitator dictionaryFacilitator =
            new DictionaryFacilitator(
                    new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private final BroadcastReceiver dictionaryDumpReceiver = new DictionaryDumpBroadcastReceiver(this);
    private final boolean isRestricted;

    /**
     * Starts true and is set back to true on every window hide; while true, maybeShowSearchPrompt
     * only records the text and never shows a prompt.
     */
    private boolean emojiCommitted = true;

    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    /**
     * Receives every delayed or debounced job described in KeyboardServiceHandler; onDestroy
     * removes all of its callbacks and messages.
     */
    public final KeyboardServiceHandler handler;

    private SuggestionStripView suggestionStripView;
    private TextView emojiTextView;
    private final SubtypeSwitcher subtypeSwitcher;
    private boolean isSelfHideRequested;
    private boolean isDecoderStarted;
    private EmojiPersonalisationThread keyboardSettingsHelper;
    private boolean isEditing;
    private final InputLogic inputLogic;
    private boolean inputStarted;
    public boolean isShiftLocked;
    public int currentSuggestionIndex;
    private int maxSuggestionCount = 5;

    private static final String LOG_TAG = "KeyboardServiceBase";

    /**
     * JsonObject.addProperty replaces an existing member of the same name, so calling this twice
     * leaves only the last keyword.
     */
    private static void addKeywordToJson(String keyword, JsonObject jsonObject) {
        jsonObject.addProperty("keyword", keyword);
    }

    /**
     * Builds email suggestions from the device accounts: names are collected, de-duplicated,
     * filtered by Patterns.EMAIL_ADDRESS and wrapped as user-typed suggestions with one fixed
     * score. With no account or no name that looks like an email, the list is empty, never null.
     */
    private ArrayList<SuggestedWords.SuggestedWordInfo> getAccountEmailSuggestions() {
        ArrayList<SuggestedWords.SuggestedWordInfo> suggestWordInfo = new ArrayList<SuggestedWords.SuggestedWordInfo>();

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // A HashSet drops repeated names, e.g. one address registered under two account types
        // yields one suggestion; its iteration order, not the account order, decides the order of
        // the result.
        final Set<String> accountSet = new HashSet<>();
        AccountManager accountManager = AccountManager.get(this);
        final Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts) {
            accountSet.add(account.name);
        }

        for(String account : accountSet) {
            if (emailPattern.matcher(account).matches()) {
                // Same score, dictionary and trailing flags as the phone-number suggestion in
                // getUserTypedSuggestion; only the third argument differs, 0 here and 1 there.
                suggestWordInfo.add(new SuggestedWords.SuggestedWordInfo(account, 2147483646,
                        0, Dictionary.DICTIONARY_USER_TYPED, -1, -1, true));
            }
        }

        return suggestWordInfo;
    }

    /**
     * Bundles the AI UI config, whether the current theme is light, and the static package and
     * screen names, so the result reflects whatever those statics held when it is called.
     */
    private AutofillImeData buildThemeConfig() {
        return new AutofillImeData(
                AiUiPrefs.getInstance().getAiUiConfig(),
                ThemeIconManager.getInstance().getTheme().isLightTheme(),
                currentPackageName,
                currentScreenName
        );
    }

    /**
     * Returns the theme's settings icon colour string, falling back to its top key text colour
     * when that is null; the result is still null when both are.
     */
    private String getAutofillPackageName() {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        return (theme.getSettingsIconColor() != null)
                ? theme.getSettingsIconColor()
                : theme.getTopKeyTextColor();
    }

    /**
     * Decides whether typed text should raise a contextual prompt. The prompt is looked up from
     * the unstyled TextHolder text, the layout language, the package and the IME action name; it
     * is shown only once an emoji has not just been committed. Every exception is printed and
     * swallowed.
     */
    private void maybeShowSearchPrompt(String currentText) {
        try {
            // Trimming makes "hi" and "hi " equal, so adding a trailing space alone never triggers
            // a new lookup; a null currentText throws here and ends in the catch below.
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
                // Takes only the language part of the current layout's locale string, e.g. a
                // locale written as "en_IN" gives "en".
                String languageName = LocaleUtils.constructLocaleFromString(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale()).getLanguage();
                String actionImeName = AppUtils.getImeActionName();
                new StringBuilder().append(actionImeName).append("");
                // Uses TextHolder's text, not the currentText argument, and strips the selected
                // font styling first so text typed in a styled font can match plain keywords.
                String unstyledText = FontStyler.getInstance().unstyle(TextHolder.getInstance().getText(), FontPrefs.getInstance().getSelectedFontId());
                mPrompt = KeyboardDrawerCacheData.findPromptByKeyword(unstyledText, languageName, package1Name, actionImeName);
                // The lookup above runs in both branches, but only the non-emoji branch shows it;
                // a null result there goes on to checkAutoOpenPrompt inside showContextualPrompt.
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

    /**
     * Called from onDestroy; dropping the cached dictionary and the shared suggestion map lets a
     * later instance start from empty caches.
     */
    private void clearAdsState() {
        mCachedDictionary = null;
        cachedSuggestions.clear();
    }

    /**
     * Opens the content panel for a content type. It snapshots the current text into TextHolder,
     * stops the cricket score card, clears the switcher's suggested text and prompts, builds a
     * ContentView with the current emoji list, registers it with the switcher and shows it. When
     * mKeyboardSwitcher is null the panel still opens, with an empty emoji list.
     */
    private void openContentPanel(ContentType2 contentType, int categoryId, Bundle sessionIdBundle) {
        String input = getCurrentText();
        TextHolder.getInstance().setText(input);

        if (CricketScoreManager.isActive()) {
            KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
        }

        ArrayList<String> emojiList = new ArrayList<>();

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.clearSuggestedText();
            mKeyboardSwitcher.resetContextualPromptFlag();
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            emojiList = mKeyboardSwitcher.getCurrentEmojiList();
        }

        ContentView mContentView = new ContentView(this, getCurrentPackageName2(), emojiList, sessionIdBundle);

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.setContentView(mContentView);
        }

        mContentView.setCurrentInputText(getAllText());
        mContentView.setKeyboardActionListener(this);
        mContentView.setSearchListener(this);

        // Types are matched by enum name; categoryId becomes a sticker pack, a GIF pack or a font
        // category for those three types and is ignored for all others.
        if (contentType.name().equals("STICKER")) {
            mContentView.setDeepLinkStickerPackIdFromPrompt(categoryId);
        } else if (contentType.name().equals("GIF")) {
            mContentView.setDeepLinkGifPackId(categoryId);

        } else if (contentType.name().equals("FONT")) {
            mContentView.setDefaultTextualContentCategory(categoryId);
        } else {
            // E.g. a MEME_CHAT request while the meme-chat kill switch is off opens the sticker
            // panel instead.
            if (!KillSwitchPrefs.getInstance().isMemeChatEnabled() && contentType.name().equals("MEME_CHAT")) {
                contentType = ContentType2.STICKER;
            }
        }
        mContentView.update(getCurrentPackageName2(), getCurrentLanguage(), getInputAttributes(), contentType);
        // The listener runs after the panel closes: a cancel returns to the keys, and choosing
        // styled text commits that text.
        mContentView.setContentViewListener(new ContentCallback() {
            @Override
            public void onCancel() {

                // In varnmala mode the layout is applied again on cancel so the keys match the
                // current layout after the panel is gone.
                if (ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode()) {
                    LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
                    setKeyboardLayout(currentLayout, true, false);
                }

                showKeyboardOnly();
                EmojiDataStoreHelper.setAnimatedEmojiId("");
                EmojiDataStoreHelper.setIsEmojiAnimationShownForKbSession(false);

                // Each link of this chain can be null, so the content icon is reset only when the
                // whole path exists.
                if (getSuggestionStripView() != null && getSuggestionStripView().mRightStripView != null && getSuggestionStripView().mRightStripView.mContentIcon != null) {
                    getSuggestionStripView().mRightStripView.mContentIcon.handleContentIcon(false);
                }

                updateRightStripText();
            }

            @Override
            public void onTextSelected(CharSequence fontText) {
                // The keyboard is shown and the composing text cleared before the styled text is
                // committed, and the font indicator and font order update after it.
                showKeyboardOnly();
                clearComposingText();
                commitTextForFont(fontText);
                updateFontIndicator();
                KeyboardSwitcher.getInstance().changeFontOrder();
            }
        });
        showCustomView2(mContentView);
    }

    /**
     * Refreshes the right part of the strip from TextHolder's text: with a keyboard loaded it
     * queues pop text through handler message 13 and updates the right strip immediately;
     * otherwise it clears and hides that strip.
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

    /**
     * When personalized dictionaries are off, deletes the stored user history first and then drops
     * the in-memory copy from the facilitator; any failure is reported and swallowed, leaving the
     * history in place.
     */
    private void removeUserHistoryIfDisabled(SettingsValues currentSettings) {
        try {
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

    /**
     * Registers the given context as the clipboard change listener, so the context must implement
     * OnPrimaryClipChangedListener or the cast throws; onCreate passes this and
     * releaseSmartServices undoes it in onDestroy.
     */
    private void initSmartServices(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager == null) {
            return;
        }

        clipboardManager.addPrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) context);
    }

    /**
     * No-op when initSmartServices found no clipboard service, since clipboardManager then stayed
     * null.
     */
    private void releaseSmartServices(Context context) {
        if (clipboardManager == null) {
            return;
        }

        clipboardManager.removePrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) context);
    }

    /**
     * Runs on the io scheduler from onWindowHidden; without storage permission nothing is synced,
     * and word-emoji sync runs only when emoji suggestion personalization is on.
     */
    private void syncEmojiFrequency() {
        try {
            if (hasStoragePermission()) {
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
     * Ends the current session state when a hardware keyboard is attached: primary coroutines are
     * cancelled, switcher memory freed, queued strip updates dropped, input finished, counters,
     * flags, fonts and stored text reset, and language stats saved unless inline suggestions are
     * on.
     */
    private void onHardwareKeyboardAttached() {
        JobKt.cancel(getPrimaryDispatcher().getCoroutineContext(), null);
        if (mKeyboardSwitcher != null) mKeyboardSwitcher.deallocateMemory(null);
        batchInputActive = false;

        // Dropping queued message 2 first keeps a late strip update from running against the input
        // that finishInput ends next.
        handler.cancelSuggestionFetch();


        inputLogic.finishInput();
        clearPopTextIfNeeded();
        if (inputViewCount > 0 || lastSuggestionCount > 0) {
            inputViewCount = 0;
            lastSuggestionCount = 0;
        }

        isEditing = false ;
        isPromptShowing = false ;
        // A self-hide requested earlier is carried out here once; clearing the flag first keeps it
        // from repeating.
        if (isSelfHideRequested) {
            isSelfHideRequested = false;
            requestHideSelf(0);
        }
        // Runs after finishInput so the connection's cached text is dropped only once the session
        // has ended.
        inputLogic.mConnection.setAllTextToNull();
        setEmojiMode(false);
        configHolder.reset();
        contactSuggestionsEnabled = false;
        autofillPending = false;
        clearLastUsedTimes();
        FontStyler.getInstance().reset();
        if (!inlineSuggestionsEnabled) {
            Logger.logTagged(LOG_TAG, " Done Progress..... xxmm");
            saveLanguageStats();
        }
    }

    /**
     * Opens the login screen from the service when Utils.isCrashlyticsOn() is true; otherwise it
     * shows the privacy-policy view for LOGIN, whose accept path calls this method again.
     */
    private void openLoginScreen(){
        if (Utils.isCrashlyticsOn()) {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().applyChanges();
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("country_code", "91");
            if(!BobbleApp.getInstance().isReady()){
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
                // when the app is not ready, CLEAR_TASK also removes any existing task for that
                // activity and the source extra is set to 0.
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
            showSettingsPrivacyPolicy(SettingsSection.LOGIN);
        }
    }

    /**
     * Same launch rules as openLoginScreen, but with no gate and no privacy-policy fallback.
     */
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
        // Walks backwards from the end, one code point per step. E.g. for "ab" followed by one
        // emoji stored as a surrogate pair and a count of 2, step one sees a low surrogate (2),
        // step two sees 'b' (3), so -3 is returned. The sign of codePointCount is ignored, and the
        // text must hold that many code points or charAt throws.
        for (int index = 0; index < Math.abs(codePointCount); index++) {
            if (Character.isLowSurrogate(charSequence.charAt((charSequence.length() - 1) - charCount))) {
                charCount += 2;
            } else {
                charCount++;
            }
        }
        return -charCount;
    }

    /**
     * Logs the sticker-settings click and flags the GIF setting as changed before launching, with
     * the same task flags as openLoginScreen; when the gate is off it shows the STICKERS privacy
     * policy instead.
     */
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
            showSettingsPrivacyPolicy(SettingsSection.STICKERS);
        }
    }

    /**
     * Handles handler message 3 when arg1 is not 0. The strip shows only the first word as the
     * swipe suggestion, and the input logic keeps the full list only when the list is non-empty.
     * mKeyboardSwitcher must be non-null, since it is used unchecked.
     */
    private void showSwipeSuggestions(SuggestedWords suggestedWords, boolean dismissGestureFloatingPreviewText) {
        if (suggestionStripView == null) {
            return;
        }

        if (!mKeyboardSwitcher.canShowSuggestionStripAfterSwipe()) {
            return;
        }

        this.mKeyboardSwitcher.removeSuggestionOverlayView();

        suggestionStripView.setVisibility(View.VISIBLE);

        if (suggestedWords.size() > 0) {
            suggestionStripView.setSwipeSuggestion(suggestedWords.getWord(0));
            inputLogic.mSuggestedWords = suggestedWords;
        }
        final MainKeyboardView keyboardView = mKeyboardSwitcher.getMainKeyboardView();
        // Only the batch path (arg1 == 1, from postSuggestions with batch true) dismisses the
        // gesture's floating preview text.
        if(dismissGestureFloatingPreviewText) keyboardView.dismissGestureFloatingPreviewText();
    }

    /**
     * Shows the prompt's first action as a banner in the switcher, or, when the prompt is null,
     * runs checkAutoOpenPrompt instead. Banner and preview URLs are chosen for the light or dark
     * theme. Nothing is shown when the first action has no display settings.
     */
    private void showContextualPrompt(Prompt mPrompt, String completeStr, boolean isScreenshot) {
        try {

            if(mPrompt != null){
                if(mPrompt.getActions() != null && mPrompt.getActions().size() >= 1 && mPrompt.getActions().get(0) != null){
                    DisplaySettings displaySettings = mPrompt.getActions().get(0).getDisplaySettings();
                    String ACTION_DEEPLINK = null;

                    if (mPrompt.getActions().get(0).getDeeplink() != null) {
                        // A location-permission deeplink is not shown when the contact permission
                        // view can show or fine location is already granted, e.g. a granted
                        // location permission ends the call here.
                        if (mPrompt.getActions().get(0).getDeeplink().startsWith("location/permission")) {
                            if (mKeyboardSwitcher != null && mKeyboardSwitcher.canShowContactPermissionView(getCurrentPackageName2(), Settings.getInstance().getCurrent().mInputAttributes)) {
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

                    if(displaySettings != null){
                        if(theme.isLightTheme()){
                            // The theme-specific banner wins when it is non-empty; otherwise the
                            // generic banner URL is used. The preview always comes from the
                            // theme-specific field and may be null.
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
                        if(contentDrawer != null && contentDrawer.isShown()){
                            closeSuggestionDrawer();
                            // bannerImage and ACTION_DEEPLINK are reassigned above, so copies that
                            // are effectively final are needed for the anonymous Runnable to
                            // capture them.
                            String banner = bannerImage;
                            String preview = previewImage;
                            String deeplink = ACTION_DEEPLINK;

                            // With the drawer open, it is closed first and the prompt shown 100 ms
                            // later; without a drawer, the prompt shows at once.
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
                checkAutoOpenPrompt(completeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows a view from 1 px to its natural height. It measures at screen width with unbounded
     * height, then sets a fixed height on each frame. E.g. with a measured 200 px, frames set
     * 1..199 px and the frame at 200 switches to WRAP_CONTENT so later content changes can resize
     * it. The view must already have layout params, since they are read on every frame.
     */
    public static void animateViewHeight(final View v) {

        if(v == null) return;

        v.measure(View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = v.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(1, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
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
     * Always returns null; a failed contact fetch is only logged in debug builds.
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
     * Returns null, not an empty list, when no phone number is stored or anything throws, so
     * callers must null-check; otherwise the list has exactly one entry holding the stored number.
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
        // Runs through runWhenReady in onCreate, so bigmojiSdk and bigmojiHelper stay null until
        // the app is ready; the sound manager is built on the same search manager and dispatcher.
        bigmojiSdk = new BigmojiSearchManager(getSecondaryDispatcher());
        bigmojiHelper = new BigmojiSoundManager(getSecondaryDispatcher(), bigmojiSdk);
    }

    private void resetSuggestions() {
        try {
            Locale currentSubtypeLocale = subtypeSwitcher.getCurrentSubtypeLocale();
            // An empty subtype locale string falls back to the locale in the resources'
            // configuration; any exception is printed and the reset skipped.
            resetSuggestionsForLocale(TextUtils.isEmpty(currentSubtypeLocale.toString())
                    ? getResources().getConfiguration().locale
                    : currentSubtypeLocale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the privacy policy before content: accepting returns to the keys and opens the content
     * at its default position, while exiting returns to the keys, clears the strip's selections
     * and shows a toast.
     */
    private void showContentPrivacyPolicy(final ContentType2 contentType) {
        OnboardingPrivatePolicyView mOnboardingPrivatePolicyView = new OnboardingPrivatePolicyView(this);
        ContentType2 type2 = contentType;
        mOnboardingPrivatePolicyView.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                showKeyboardOnly();
                showContentWithDefaultPosition(type2, null);
            }

            @Override
            public void onPrivacyPolicyExit() {
                showKeyboardOnly();
                suggestionStripView.removeSelections();
                suggestionStripView.removeIconSelectionColor();
                Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accept_privacy_policy_to_continue));
            }
        });
        showCustomView2(mOnboardingPrivatePolicyView);
    }

    /**
     * Accepting opens the screen for THEMES, LOGIN or STICKERS; any other section only returns to
     * the keys. Exiting behaves as in showContentPrivacyPolicy.
     */
    private void showSettingsPrivacyPolicy(final SettingsSection settingsSection) {
        OnboardingPrivatePolicyView mOnboardingPrivatePolicyView = new OnboardingPrivatePolicyView(this);
        mOnboardingPrivatePolicyView.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                showKeyboardOnly();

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
        showCustomView2(mOnboardingPrivatePolicyView);
    }

    /**
     * Only the top-key and key-border preferences refresh the key view, both with the new value;
     * other keys are ignored, and a null key throws because switch on a String calls hashCode.
     */
    private void onKeyboardPrefChanged(String key, boolean value) {
        switch (key) {
            case "topKeyEnabled":
            case "keyBorderEnabled":
                mKeyboardSwitcher.updateKeyboardView(value);
                break;
        }
    }
    private static boolean debugLogging;
    public static int CONTENT_SUGGESTION_COUNT;
    private int SHRINKWRAP_THRESHOLD = 5;
    private static final boolean isEmojiBubbleVisible = false;
    private boolean batchFlag = false;
    /**
     * Both expected selection bounds are zeroed on every view click.
     */
    private int expectedSelectionEnd = 0;
    private String currentSuggestionText = "";
    private boolean stateFlag = false;
    private RichInputMethodManager richInputMethodManager;
    public View inputView;
    private boolean inputRestarted = false;
    private boolean drawerOpen = false;
    private final BroadcastReceiver dictionaryDumpBroadcastReceiver =
            new DictionaryDumpBroadcastReceiver(this);
    private ConcurrentHashMap<String, Long> mLastUsedTimes;
    /**
     * Set in onFinishInputView and used by onWindowHidden to log the session-close duration, after
     * which it is zeroed.
     */
    private long lastFinishInputTime;
    /**
     * Set in onCreateInputView; the session-open log in onWindowShown reports the time since then.
     */
    private long inputStartTime;
    private boolean logOrientationChanges;
    private BroadcastReceiver mDynamicReceiver;
    private String currentLanguageCode;
    private final Settings settings;
    private AnalyticsTracker analyticsTracker;
    private ServiceHandlerThread backgroundThread;
    private ServiceHandlerThread emojiRowController;
    private SessionHelper sessionHelper;
    private boolean inputViewCreated;
    private Handler mHandler;
    /**
     * mMaxLength, mCursorDelta and currentSuggestionIndex are used as a rectangle's top, split x
     * and height by onComputeInsets when isStripInTopRegion() is true.
     */
    public int mMaxLength;
    public int mCursorDelta;
    /**
     * Compared with "start" in onComputeInsets to pick the left or right part of the strip
     * rectangle, so it must be non-null whenever that branch runs.
     */
    public String mCurrentDictionaryName;
    private SharedPreferences mPreferences;
    private ActiveLayouts keyboardState;
    /**
     * Width of the default display read once in onCreate and returned by getScreenWidth.
     */
    private int displayWidth;
    private final BroadcastReceiver mRingerModeReceiver;
    private final ReentrantLock suggestionLock;
    private final BroadcastReceiver broadcastReceiver;
    private final BroadcastReceiver mLanguageReceiver;
    private int contentShapeCount;
    public boolean isAutoFillSuggestionBannerShownOnce;
    private final BroadcastReceiver broadcastReceiver2;
    /**
     * Used as the x coordinate base for the smart compose prompt in onComputeInsets.
     */
    float mDensityScale;
    private int selectionEnd;

    /**
     * Sets the service up in a fixed order: emoji data loads on a worker thread, shared singletons
     * are initialised before super.onCreate, handler delays and subtype settings follow, then
     * receivers, the clipboard listener, display width, layout language, input views and deferred
     * SDK work. The whole body is one try, so an exception stops every later step.
     */
    @Override
    public void onCreate() {
        mPreferences = AiPrefsProvider.getAiPrefs(BobbleApp.getInstance());
        DirectAdsSDK.adsAppInterface = new AdsAppInterfaceImpl();

        // Emoji data loads on the common thread pool so onCreate does not wait for it.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
            @Override
            public Object call() {
                loadEmojiData();
                return null;
            }
        });
        try {
            Settings.init(this);
            DebugFlags.init(AiPrefsProvider.getAiPrefs(this));
            RichInputMethodManager.init(this);
            // Uses inputLogic.mConnection, so inputLogic must already be set when onCreate runs.
            BobbleEditTextManager.init(inputLogic.mConnection, this);
            richInputMethodManager = RichInputMethodManager.getInstance();
            SubtypeSwitcher.init(this);
            KeyboardSwitcher.init(this);
            AudioAndHapticFeedbackManager.init(this);
            AccessibilityUtils.init(this);
            StatsUtils.init(this);
            super.onCreate();
            // Reads the delay integers from resources; until then every delayed handler message
            // uses 0.
            handler.loadDelays();
            debugLogging = false;
            // The subtype is applied before the settings refresh that follows it.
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
                // Same pairing as the receivers above: mRingerModeReceiver and
                // dictionaryDumpBroadcastReceiver are unregistered in onDestroy and in recycle.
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
            // Display.getSize reports the size available to apps, so displayWidth may exclude
            // system decorations.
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
            // These three calls are queued until the app reports ready, so preferences, layouts
            // and the bigmoji managers may arrive after onCreate returns.
            BobbleApp.getInstance().runWhenReady(this::applyCachedPrefs);
            BobbleApp.getInstance().runWhenReady(this::preloadLayouts);
            TextHolder.getInstance().init(this);
            InputFieldDetector.INSTANCE.init();

            BobbleApp.getInstance().runWhenReady(this::initBigmojiSdk);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Tears down in order: the music browser, unlock state, ads, prompt animation state and both
     * coroutine scopes first, then dictionaries and every receiver registered in onCreate,
     * listeners, threads, caches and switcher memory, and super.onDestroy last. An exception at
     * any step skips the rest, including super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            // The media browser is released only when paused sessions in a row exceed the
            // configured maximum, e.g. 4 against a maximum of 3.
            if (MiMusicPrefs.getInstance().getMusicPauseSessionCount() > MiMusicPrefs.getInstance().getPauseStateMaxConsecutiveSessions()) {
                MintMusicManager.clearMediaBrowser();
            }

            if (Utils.isUserUnlocked(this))
                UnlockPrefs.setUnlockHandled(true);
            stopAdService();
            PromptPrefs.getInstance().resetAnimatedIconState();
            CoroutineScopeKt.cancel(getPrimaryDispatcher(), null);
            CoroutineScopeKt.cancel(getSecondaryDispatcher(), null);
            dictionaryFacilitator.closeDictionaries();
            unregisterReceiver(mRingerModeReceiver);
            unregisterReceiver(dictionaryDumpBroadcastReceiver);
            unregisterReceiver(mLanguageReceiver);
            unregisterReceiver(broadcastReceiver);
            unregisterReceiver(broadcastReceiver2);
            // Only mDynamicReceiver is null-checked; the other four receivers must have been
            // registered in onCreate or unregisterReceiver throws.
            if (mDynamicReceiver != null) {
                unregisterReceiver(mDynamicReceiver);
            }
            releaseSmartServices(this);
            StatsUtils.onDestroy();
            mTopBar.quit();
            ThemeIconManager.onDestroy();
            AcidLogger.getInstance(this).releaseCallback();
            // The emoji row controller gets one last update request before both threads are asked
            // to quit.
            if (this.emojiRowController != null) {
                this.emojiRowController.requestUpdate();
            }
            if (this.backgroundThread != null) {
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

    /**
     * Marks the input view as created, records the start time for the session-open log, zeroes the
     * app icon ads timestamp and loads the theme before the switcher builds the views.
     */
    @Override
    public View onCreateInputView() {
        inputViewCreated = true;
        inputStartTime = System.currentTimeMillis();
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

        // Returns early only when settings exist and application completions are off; with null
        // settings it goes on.
        if (settings.getCurrent() != null && !settings.getCurrent().isApplicationSpecifiedCompletionsOn()) {
            return;
        }

        // Queued strip updates are dropped so they cannot replace the completions shown below.
        handler.cancelSuggestionFetch();

        // Null completions reset the strip to neutral instead of showing an empty list.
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

    /**
     * Closes the input view: marks the keyboard closed, stamps the finish time read by
     * onWindowHidden, finishes the logging and swipe sessions, sends suggestion stats, reloads
     * emoji data when the layout's mapping is outdated, and hands cleanup to the handler, which
     * may defer it while message 1 is queued.
     */
    @Override
    public void onFinishInputView(boolean finishingInput) {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.mIsKeyboardOpen = false;
        }
        lastFinishInputTime = System.currentTimeMillis();
        try {
            // Any exception from these session finishes is printed and the rest of the method
            // still runs.
            inputLogic.onFinishAcid(selectionStart, selectionEnd);
            inputLogic.onFinishSwipeSession();

            SuggestionStats.getInstance().sendStats();
            if (backgroundThread != null) {
                backgroundThread.requestSuggestionRefresh();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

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

        getAiDictionaryCallback().requestReset();
        handler.onWindowHidden2(finishingInput);
    }

    /**
     * Tells the system which part of the input view is keyboard and which is a see-through gap.
     * hiddenTopHeight is the input height minus every visible component; the app's content and
     * visible area start there. E.g. a 1000 px view with a 600 px keyboard, a 100 px strip and a 2
     * px separator gives 298, so touches from y=298 down reach the keyboard.
     */
    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        final SettingsValues settingsValues = settings.getCurrent();
        final View visibleKeyboardView = mKeyboardSwitcher.getVisibleKeyboardView();
        // Without a visible keyboard view or a strip, the insets set by super.onComputeInsets stay
        // in place.
        if (visibleKeyboardView == null || !hasSuggestionStrip()) {
            return;
        }
        final int inputHeight = inputView.getHeight();
        // With a hardware keyboard and the key view gone, the visible top is put at the input
        // view's bottom edge.
        if (settingsValues.mHasHardwareKeyboard
                && visibleKeyboardView.getVisibility() == View.GONE) {
            outInsets.touchableInsets = inputHeight;
            outInsets.visibleTopInsets = inputHeight;
            return;
        }
        // Each component counts only while VISIBLE, so a strip set to GONE by
        // setSuggestionStripVisible adds 0.
        final int suggestionsHeight = (suggestionStripView.getVisibility() == View.VISIBLE)
                        ? suggestionStripView.getHeight() : 0;
        // The adoption prompt height is counted as part of the keyboard height.
        final int visibleKeyboardViewHeight = (visibleKeyboardView.getVisibility() == View.VISIBLE)
                        ? visibleKeyboardView.getHeight() + mKeyboardSwitcher.getAdoptionPromptHeight() : 0;
        final int extKbdHeight = mKeyboardSwitcher.getCustomViewContainerHeight();
        final int overlayHeight = mKeyboardSwitcher.getOverlayViewContainerHeight();
        final int emojiRowHeight = mKeyboardSwitcher.getEmojiNumberRowHeight();
        final int topSeparatorHeight = mKeyboardSwitcher.getTopSeparatorHeight();
        final int topViewHeight = mKeyboardSwitcher.getTopViewContainerHeight();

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
            // With the more-keys panel open, y starts at 0 so the whole input view is touchable.
            // The rectangle's bottom is inputHeight + 100, past the view's bottom edge.
            final int y = mKeyboardSwitcher.isShowingMoreKeysPanel() ? 0 : hiddenTopHeight;
            final int width = visibleKeyboardView.getWidth();
            final int height = inputHeight + 100;
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
            touchRegion.union(new Rect(x, y, x + width, height));
            if (isStripInTopRegion()) {
                // "start" selects the strip area left of mCursorDelta, anything else the area
                // right of it; e.g. with mCursorDelta 300 and width 1080, x runs 0..300 or
                // 300..1080.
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
                // The suggested text view's area is made touchable from the top of the view down
                // to hiddenTopHeight, using the right edge of its global visible rect.
                touchRegion.union(new Rect(rectForTopArea.right - mKeyboardSwitcher.getSuggestedTextView().getWidth(), 0, rectForTopArea.right, hiddenTopHeight));
                outInsets.touchableRegion.set(touchRegion);
                if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().trim().isEmpty()) {
                    // The smart compose prompt check runs 400 ms later and tests the view again,
                    // because its text or visibility may change by then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mKeyboardSwitcher.getSuggestedTextView() == null) {
                                    return;
                                }
                                if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().isEmpty()) {
                                    //smart compose prompt should show only when top view is empty
                                    if (topViewHeight == 0 && extKbdHeight == 0 && mKeyboardSwitcher.getAdoptionPromptHeight() == 0) {
                                        // E.g. at density 2, a 60 px tall rect below 70 px (35 dp)
                                        // with top 200 places the prompt at y = 200 - 60 - 20 =
                                        // 120 and x = mDensityScale - 110.
                                        if (rectForTopArea.bottom - rectForTopArea.top < ViewUtils.dpToPx(35, KeyboardServiceBase.this)) {
                                            mKeyboardSwitcher.showSmartComposePrompt(mDensityScale - ViewUtils.dpToPx(55, KeyboardServiceBase.this), rectForTopArea.top - (rectForTopArea.bottom - rectForTopArea.top) - ViewUtils.dpToPx(10, KeyboardServiceBase.this));
                                        }
                                    }
                                }
                            } finally {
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
        // A top overlay makes the full input width touchable, including the gap above the
        // keyboard, even in fullscreen mode.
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
        // This final set replaces the region set earlier, so every rectangle unioned above counts.
        outInsets.touchableRegion.set(touchRegion);
        outInsets.contentTopInsets = hiddenTopHeight;
        outInsets.visibleTopInsets = hiddenTopHeight;
    }

    /**
     * Before sharing, it counts a word when the content text is non-empty and does not end in a
     * space, clears the composing text when there is no caption, and closes the drawer unless the
     * retain-after-share setting is on.
     */
    @Override
    public void onContentSuggestionShareClick(Uri uri, String caption) {
        try {
            if (contentSuggestion != null && StringUtils2.isNotEmpty(contentSuggestion.getText()) && !contentSuggestion.getText().endsWith(" ")) {
                TypingStats.countWord();
            }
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

    /**
     * Resets input and frees switcher memory on every configuration change. Display metrics,
     * orientation state and logs change only when the orientation really changed, and the subtype
     * and settings reload only when hardware keyboard presence changed. super runs last.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        try {
            resetInputState(true);
            SuggestionStripView stripView = suggestionStripView;
            if (stripView != null) {
                stripView.removeMicView();
                suggestionStripView.removeCategoryTabContainer();
            }
            mKeyboardSwitcher.deallocateMemory(null);
            SettingsValues settingsValues = settings.getCurrent();
            if (settingsValues.mDisplayOrientation != configuration.orientation) {
                try {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    // Screen and device sizes are both set from the same display metrics.
                    DevicePrefs.getInstance().setScreenHeight(displayMetrics.heightPixels);
                    DevicePrefs.getInstance().setScreenWidth(displayMetrics.widthPixels);
                    DevicePrefs.getInstance().setDeviceHeight(displayMetrics.heightPixels);
                    DevicePrefs.getInstance().setDeviceWidth(displayMetrics.widthPixels);
                    DevicePrefs.getInstance().apply();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // SettingsValues is changed in place so the next change compares against the new
                // orientation; e.g. going from portrait to landscape runs this block once, and a
                // second landscape event skips it.
                settingsValues.mDisplayOrientation = configuration.orientation;
                handler.startOrientationChanging();
                inputLogic.onOrientationChange(settings.getCurrent());
                if (logOrientationChanges) {
                    SessionEventLogger.logOrientation(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
                }
            }
            if (settingsValues.mHasHardwareKeyboard != Settings.readHasHardwareKeyboard(configuration)) {
                applySubtype(subtypeSwitcher.getCurrentSubtype());
                reloadSettings();
                // onHardwareKeyboardConnected runs only when the reloaded settings report a
                // hardware keyboard, not when one is removed.
                if (settings.getCurrent().mHasHardwareKeyboard) {
                    onHardwareKeyboardConnected();
                }
            }
            mKeyboardSwitcher.updateForVarnmala("", Boolean.FALSE);
            // Any open dialog is closed when entering landscape.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mKeyboardSwitcher.closeDialog(true);
            }
            super.onConfigurationChanged(configuration);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public InlineSuggestionsRequest onCreateInlineSuggestionsRequest(Bundle bundle) {
        try {
            KeyboardSwitcher keyboardSwitcher = this.mKeyboardSwitcher;
            if (keyboardSwitcher != null && !keyboardSwitcher.isCustomViewVisible()
                    && AutofillPrefs.getInstance().isInlineAutofillEnabled()
                    && !AdUtils.canShowQuickSearchPrompt(getCurrentPackageName())
                    && !AppPackageRegistry.getInstance().isValidAutofillImeBlackListedApplication(getCurrentPackageName())) {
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
        // Returns true only when the picker was actually shown, which needs several enabled input
        // methods or subtypes.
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
            if (settings.getCurrent().mHasHardwareKeyboard) {
                return false;
            }
            boolean readUseFullscreenMode = Settings.readUseFullscreenMode(getResources());
            if (super.onEvaluateFullscreenMode() && readUseFullscreenMode) {
                EditorInfo editorInfo = getCurrentInputEditorInfo();
                // The editor asked for no extract UI
                if (editorInfo != null && (editorInfo.imeOptions & 0x10000000) != 0) {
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
        // When the settings need suggestion lookups, extracted-text cursor moves are ignored and
        // the default handling does not run.
        if (settings.getCurrent().needsToLookupSuggestions()) {
            return;
        }
        super.onExtractedCursorMovement(dx, dy);
    }

    @Override
    public void onExtractedTextClicked() {
        // Same rule as onExtractedCursorMovement, for clicks on the extracted text.
        if (settings.getCurrent().needsToLookupSuggestions()) {
            return;
        }
        super.onExtractedTextClicked();
    }
    public static String clipboardAdId;
    /**
     * Built as "id_" followed by the current millis when a new session opens in onWindowShown, and
     * used for the session-close log in onWindowHidden.
     */
    public static String kbSessionId;
    public static int pendingCount;
    public static boolean isDBLoaded;
    public static boolean isDBLoading;
    public static boolean isClipboardPromptEnabled;
    public static String currentSessionId;
    /**
     * onWindowHidden reads isVisible unchecked, so this static must be set before the window
     * hides.
     */
    public static ClipboardTextState clipboardState;
    /**
     * Static and concurrent; cleared on every window hide.
     */
    private static final Map<String, Pair<String, Boolean>> flaggedPairs = new ConcurrentHashMap<>();
    private ReadOnlyBinaryDictionary contentDictionary;
    public ReadOnlyBinaryDictionary readOnlyDictionary;
    private TextView cursorAnchorView;
    private RichInputMethodManager richImm;
    private ArrayList<String> pendingWords;
    private AlertDialog alertDialog;
    public SmartEmojiBubble emojiBubble;
    private int mSelectionEnd;
    /**
     * Defaults to 5 and is replaced from preferences when each new session opens.
     */
    private int deleteThreshold = 5;
    int composingLength = 0;
    private int expectedSelectionStart = 0;
    private boolean focusChangedOnClick = false;
    private boolean hasPendingReset = false;
    final SparseArray<HardwareEventDecoder> mHardwareDecoders = new SparseArray<>(1 /* initialCapacity */);
    private final boolean isLowRamDevice;
    private boolean isComposing;
    private int lastSelectionStart;
    private int lastSelectionEnd;
    private boolean mHasTypedText;
    private int composingStart;
    private int composingEnd;
    private boolean deletedTextInSuggestion;
    private boolean isSessionStarted;
    private boolean backspaceSlideActive;
    /**
     * Created lazily in onWindowShown and disposed in onWindowHidden; RxJava disposes anything
     * added to a disposed CompositeDisposable at once, which is why a new one is created.
     */
    private CompositeDisposable sessionDisposables;
    private final Object lock;
    public Uri pendingShareUri;
    public String pendingShareText;
    private boolean hasPendingSettings;
    /**
     * onWindowHidden only clears it, so it stays usable for later additions.
     */
    private final CompositeDisposable eventDisposables;
    /**
     * Refers to the TextHolder singleton as it stood when the instance was created.
     */
    private TextHolder textHolder = TextHolder.getInstance();
    public boolean isSearchMode;
    public boolean isStickerMode;
    public boolean isKeyboardVisible;
    /**
     * Each flag stops its kind of scroll from being logged again once set.
     */
    private boolean isSuggestionScrollLogged;
    private boolean isPredictionScrollLogged;
    private String lastCommittedText;
    public int lastKeyCode;
    private double typingSpeed;
    private ConcurrentHashMap<String, Long> eventTimestamps;
    private String[] mBlockedPackages;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener;
    float keyScale;
    private EmojiPersonalisationThread emojiPersonalisationThread;

    /**
     * Handles a tap in the editor. It resets backspace-slide state, records whether focus moved
     * for onWindowShown, leaves autofill IME mode on a focus change, and closes overlays, custom
     * views, voice input and the search dialog. A tap in the same field hides the content drawer.
     */
    @Override
    public void onViewClicked(boolean focusChanged) {
        resetStatesSetByBackSpaceSlideMode(true);
        super.onViewClicked(focusChanged);
        // onWindowShown reads this to decide whether to leave autofill IME mode.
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

        if (!focusChanged && mKeyboardSwitcher != null && contentDrawer != null) {
            drawerOpen = false;
            contentDrawer.hideContentSuggestionDrawer("input_field");
        }

        // Resets the swipe batch flag and the expected selection bounds, and clears the
        // double-tapped key code, on every click.
        mHasTypedText = true;
        batchFlag = false;
        expectedSelectionEnd = 0;
        expectedSelectionStart = 0;
        AiUiPrefs.getInstance().setTappedKeyCodeInDoubleTap(0);
        AiUiPrefs.getInstance().applyChanges();

    }

    /**
     * Ends a keyboard session: it resets prompt, emoji and drawer state, cancels coroutines and
     * queued pop text, disposes per-session subscriptions, logs the session close and typing
     * summary, updates language and emoji-animation counters, and starts an emoji frequency sync
     * in the background.
     */
    @Override
    public void onWindowHidden() {

        super.onWindowHidden();

        // Makes maybeShowSearchPrompt record the next session's first text without showing a
        // prompt.
        emojiCommitted = true;
        isSessionStarted = false;
        isKeyboardVisible = false;
        drawerOpen = false;
        // closeSuggestionDrawer clears this again when it finds the drawer shown.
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

        if (textHolder != null) {
            textHolder.clear();
        }
        if (handler != null) {
            handler.clearPendingMessages();
        }
        CommonSearchDialog.Companion.dismissDialog();
        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(true);
        // Collapses and hides the clipboard view only if it was visible.
        if (clipboardState.isVisible) {
            clipboardState.isExpanded = false;
            clipboardState.isVisible = false;
            if (suggestionStripView != null) {
                suggestionStripView.setClipboardViewVisibility(false);
            }
        }

        // A missing finish time is replaced by now, so the duration logged below is never
        // negative. E.g. finishing the input view at T and hiding at T+50 ms logs 50 ms; with no
        // finish time it logs about 0.
        if (lastFinishInputTime == 0) {
            lastFinishInputTime = System.currentTimeMillis();
        }
        if (lastFinishInputTime != 0) {
            SessionEventLogger.logSessionClose(kbSessionId, getCurrentPackageName(), (System.currentTimeMillis() - lastFinishInputTime));
            if (ImageShareUtil.isKeyboardEnabled()) {
                ContentEventLogger2.logSuggestionDrawerIconViewed(inputCharCount, mSelectionEnd, contentShapeCount, getCurrentPackageName(), currentSessionId);
                inputCharCount = 0;
                mSelectionEnd = 0;
                contentShapeCount = 0;
            }
            TypingStats.logTypingSummary(analyticsTracker);
            TypingStats.resetSessionCounters();
            // Zeroed so the next session's duration starts from its own onFinishInputView.
            lastFinishInputTime = 0;
        }

        if (suggestionStripView != null) {
            suggestionStripView.removeMicView();
            if (suggestionStripView.mRightStripView != null) {
                suggestionStripView.mRightStripView.clearTypedText();
            }
        }

        // Counts keyboard opens while other languages exist and the layout switcher has not been
        // used.
        if (ActiveLayouts.getInstance().getOtherLanguageIds().size() > 0 && !LanguagePrefs.getInstance().isLayoutSwitcherUsed()) {
            LanguagePrefs.getInstance().setKbOpenCountAfterLayoutSwitcherShown(LanguagePrefs.getInstance().getKbOpenCountAfterLayoutSwitcherShown() + 1);
        }

        // Counts opens only after a single language download and more than 3 messaging-app
        // sessions.
        if (LanguagePrefs.getInstance().getLanguageDownloadedOnce() == 1 &&
                AppPrefs.getInstance().getKeyboardSessionsMsgApps() > 3) {
            LanguagePrefs.getInstance().setKbOpenCountAfterLanguageDownloadedOnce(LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() + 1);
        }
        LanguagePrefs.getInstance().setCurrentLanguageIdCount(ActiveLayouts.getInstance().getOtherLanguageIds().size());
        LanguagePrefs.getInstance().applyChanges();
        if (backgroundThread != null) {
            backgroundThread.requestFlushBuffer();
        }

        setInputLocked(false);

        Completable.fromRunnable(this::syncEmojiFrequency).subscribeOn(Schedulers.io()).subscribe();

        // Advances the emoji animation session counter while the gap lies strictly between 0 and
        // the allowed duration, otherwise resets it; e.g. gap 2 with duration 5 stores 3, and gap
        // 5 or 0 stores 0.
        if (EmojiDataStoreHelper.getEmojiAnimationSessionGap() > 0 && (EmojiDataStoreHelper.getEmojiAnimationSessionGap() < EmojiDataStoreHelper.getEmojiAnimationDurationForKbSession())) {
            EmojiDataStoreHelper.setEmojiAnimationCurrentSessionCount(EmojiDataStoreHelper.getEmojiAnimationSessionGap() + 1);
        } else {
            EmojiDataStoreHelper.setEmojiAnimationCurrentSessionCount(0);
        }
        EmojiDataStoreHelper.setIsEmojiAnimationShownForKbSession(false);

        if (eventDisposables != null) {
            eventDisposables.clear();
        }
        if (contentDrawer != null) {
            // Drops the drawer reference without removing its view; closeSuggestionDrawer is the
            // path that also removes the view.
            contentDrawer = null;
        }
        try {
            // Autofill IME mode is left only if it or the adoption-prompt removal is still active.
            if (mKeyboardSwitcher.isAutofillImeMode() || mKeyboardSwitcher.isRemoveAdoptionPromptDuringAutofillImeModeEnabled()) {
                mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(false);
                mKeyboardSwitcher.resetAutoIMEMode();
                mKeyboardSwitcher.removeSuggestionOverlayView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.cancelPending();
        if (mTopBar != null) {
            mTopBar.cancelPopText();
            mTopBar.cancelRefresh();
        }
        if (flaggedPairs != null) {
            flaggedPairs.clear();
        }
    }

    /**
     * Starts or resumes a session. It clears the drawer flag, refreshes emoji data and counters,
     * posts any pending share, and on the first show after a hide creates a session id, logs the
     * open and reloads dictionaries whose configured URI changed. It then refreshes prompts and
     * word-deletion settings, subscribes to reload events and schedules bigmoji rendering.
     */
    @Override
    public void onWindowShown() {

        super.onWindowShown();

        try {
            drawerOpen = false;
            hidePopText();

            // Autofill IME mode is left only when the last click moved focus and the overlay
            // container has a height.
            if (focusChangedOnClick && mKeyboardSwitcher != null && mKeyboardSwitcher.getSuggestionOverlayContainerHeight() > 0) {
                if (mKeyboardSwitcher.isAutofillImeMode()) {
                    mKeyboardSwitcher.resetAutoIMEMode();
                    mKeyboardSwitcher.removeSuggestionOverlayView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (Utils.isXiaomiDevice()) {
            // The upload-log preference counts as on when it equals 1; crash collection and the
            // stored flag change only when that differs from the stored flag, so repeated shows do
            // not rewrite it.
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

        // After 500 ms a pending image share runs first and clears the text as well, so its
        // caption is not committed twice; text alone is committed as phone text.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingShareUri != null) {
                    shareImageToApp(pendingShareUri, pendingShareText);
                    pendingShareUri = null;
                    pendingShareText = "";
                }
                if (StringUtils2.isNotEmpty(pendingShareText)) {
                    onPhoneTextCommitted(pendingShareText);
                    pendingShareText = "";
                }
                handler.removeCallbacks(this);
            }
        }, 500);

        // Runs once per show cycle: onWindowHidden sets isSessionStarted to false and this method
        // sets it to true below.
        if (!isSessionStarted) {
            try {

                kbSessionId = "id_";
                kbSessionId += String.valueOf(System.currentTimeMillis());
                currentSessionId = kbSessionId;
                String editorMode = Settings.getInstance().getCurrent().mInputAttributes.mInputTypeString.toLowerCase();
                String inputHint = Settings.getInstance().getCurrent().mInputAttributes.fieldTypeWithHint;

                String orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
                EditorInfo ei = getCurrentInputEditorInfo();
                int fieldId = ei != null ? ei.fieldId : -1;
                AppPrefs.getInstance().setKbSessionId(kbSessionId);
                AppPrefs.getInstance().applyChanges();
                SessionEventLogger.logSessionOpen(kbSessionId, getCurrentPackageName(), orientation, (System.currentTimeMillis() - inputStartTime), Utils.isDarkMode(this), editorMode, fieldId, inputHint);

                // On the very first keyboard session the three loggers are force-synced once.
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
            // Input views are rebuilt when the AI dictionary is missing while a URI is configured,
            // or when the configured URI differs from the last used one; the smart-compose check
            // below follows the same rule.
            if ((dictionaryFacilitator.getAiDictionary() == null && !StringHelper.isEmpty(AiDictionary.getAIPredictionUri()))
                    || !AiDictionary.getLastUsedAIURI().equals(AiDictionary.getAIPredictionUri())) {
                initInputViews();
            }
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
        // Prompts are reloaded from the database only when a prompt kill switch is on and both
        // prompt caches are empty.
        if ((KillSwitchPrefs.getInstance().isTypedPromptsEnabled() || KillSwitchPrefs.getInstance().isUntypedPromptsEnabled())
                && KeyboardDrawerCacheData.isPromptsEmpty()
                && PromptPrefs.getInstance().isKeyboardPromptListEmpty()) {
            KeyboardDrawerCacheData.updateContextualPromptFromDb();
        }

        try {
            if (inputLogic != null && Utils.isUserUnlocked(this)
                    && WordDeletionPrefs.isSyncPending()) {
                // Word-deletion settings are pushed to the input logic only for an unlocked user
                // with a pending sync, and the pending flag is cleared afterwards.
                inputLogic.syncWordDeletionSettings(WordDeletionPrefs.getWordDeletionMode(),
                        WordDeletionPrefs.getWordDeletionCount());
                WordDeletionPrefs.setWordDeletionSyncPending(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Observable<Object> suggestionCleanerObservable = BobbleApp.getInstance().getAppComponent().getReloadObservable();
            if (suggestionCleanerObservable != null) {
                // Each reload event goes to handleReloadIntent; the subscription is tied to this
                // session's disposables and ends in onWindowHidden.
                Disposable disposable = suggestionCleanerObservable.subscribe(event -> handleReloadIntent(event));
                if (sessionDisposables == null || sessionDisposables.isDisposed()) {
                    sessionDisposables = new CompositeDisposable();
                }
                sessionDisposables.add(disposable);
            }
            // A null strip throws here, which skips the database load below through the catch.
            getSuggestionStripView().refreshViewLayout();
            if (KillSwitchPrefs.getInstance().isLottieAnimationsEnabled()) {
                Completable.fromRunnable(() -> ensureDatabaseLoaded()).subscribeOn(Schedulers.io()).subscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Bigmoji rendering is posted 200 ms after the window shows.
            handler.postDelayed(this::renderBigmojiForEmoji, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty typed word means predictions are on the strip, so the scroll counts as a prediction
     * scroll; otherwise as a suggestion scroll. Each kind is logged at most once while its flag
     * stays set.
     */
    @Override
    public void onWordSuggestionScroll() {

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

    /**
     * Closes the drawer only when it is shown and the switcher, strip and right strip exist: the
     * right strip is told first and its text refreshed, then the view removed and the reference
     * dropped, so isContentDrawerShown reflects the closed state afterwards.
     */
    public void closeSuggestionDrawer() {
        try {
            if (hasPendingSettings && isContentDrawerShown()) {
                hasPendingSettings = false;
            }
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

    /**
     * GONE rather than INVISIBLE frees the strip's space, and onComputeInsets then counts no strip
     * height.
     */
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

    /**
     * Commits the clipboard text only when a clipboard ad id is set and the ad policy allows it
     * for the current orientation; otherwise nothing is pasted. After a paste the clipboard prompt
     * is disabled and handler message 8 sets emojiEnabled2 500 ms later.
     */
    @Override
    public void pasteClipboard(String clipboardText) {
        Resources resources = getResources();
        boolean isPortrait = true;
        // Any orientation other than portrait, including undefined, counts as not portrait.
        if (resources != null && resources.getConfiguration() != null && resources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = false;
        }
        boolean canShowClipboardAd = false;
        if (clipboardAdId != null) {
            canShowClipboardAd = ClipboardAdPolicy.INSTANCE.canShowClipboardAd(this, clipboardAdId, isPortrait);
        }
        if (clipboardAdId != null && canShowClipboardAd) {
            isClipboardPromptEnabled = false;
            onPhoneTextCommitted(clipboardText);
            handler.scheduleSwipeFlag();
        }
    }

    /**
     * Clears suggested text and resets the smart-compose dictionary before the pick, so its state
     * does not carry into the picked word; the pick result then updates shift state and
     * suggestions. mKeyboardSwitcher is used unchecked in the final call.
     */
    @Override
    public void pickSuggestionManually(SuggestedWords.SuggestedWordInfo word, final int multiCodePointEmojiCount) {
        if (mKeyboardSwitcher != null) {

            mKeyboardSwitcher.clearSuggestedText();

            if (dictionaryFacilitator.getSmartComposeDictionary() != null
                    ) {
                dictionaryFacilitator.getSmartComposeDictionary().reset();
            }
        }
        Utils.performKeyboardHaptic();
        updateShiftAndSuggestions(
                inputLogic.onPickSuggestionManually(
                        settings.getCurrent(), word, mKeyboardSwitcher.getKeyboardShiftMode(),
                        mKeyboardSwitcher.getCurrentKeyboardScriptId(), handler, multiCodePointEmojiCount));
    }

    /**
     * Toggles the content drawer from a top-bar tap: opens it for the tapped text when hidden,
     * otherwise hides it with the source "kb_top_bar".
     */
    public void handleTopBarText(String clickedText) {
        try {
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetContextualPromptFlag();
                mKeyboardSwitcher.removeAdoptionPrompt(true);
            }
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

    /**
     * Calls back with SuggestedWords.EMPTY when no keyboard is loaded; otherwise the input logic
     * computes suggestions, with the email flag taken from the input attributes. On an exception
     * it is printed and the callback is not called.
     */
    public void fetchSuggestedWords(final int cursorPosition, final int wordToCursor,
                                    final Suggest.OnGetSuggestedWordsCallback callback) {
        try {
            final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
            if (keyboard == null) {
                callback.onGetSuggestedWords(SuggestedWords.EMPTY);
                return;
            }
            InputAttributes mInputAttributes = getInputAttributes();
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

    /**
     * The transliterator is deleted only when the subtype really changed; settings are reapplied
     * before the combining rules are handed to the input logic, and the layout is reloaded and
     * refreshed last.
     */
    public void changeSubtype(final InputMethodSubtype subtype, boolean isSubtypeChanged) {
        try {
            if (isSubtypeChanged) {
                inputLogic.deleteWFSTTransliteratorObject();
            }
            applySubtypeSettings(true, isSubtypeChanged, System.currentTimeMillis());
            final String newAdditionalFeaturesPreferences = SubtypeLocaleUtils
                    .getCombiningRulesExtraValue(subtype);
            inputLogic.onSubtypeChanged(newAdditionalFeaturesPreferences,
                    settings.getCurrent());
            reloadKeyboardLayout();
            refreshKeyboardLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Because of the &&, content is committed only when handleInputWithSmartActions returns true;
     * otherwise false is returned without trying.
     */
    public boolean commitContentUri(final Uri mLinkUri, final String currentWord) {
        boolean suggestionHandled = handleInputWithSmartActions(currentWord);
        boolean status = suggestionHandled && InputContentHelper.getInstance(getApplicationContext()).commitContent("", currentWord, mLinkUri, getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding());

        return status;
    }

    /**
     * Undoes the two receiver registrations made with the plain registerReceiver in onCreate and
     * recycles the input logic.
     */
    @UsedForTesting
    public void recycle() {
        unregisterReceiver(dictionaryDumpBroadcastReceiver);
        unregisterReceiver(mRingerModeReceiver);
        inputLogic.recycle();
    }

    @Override
    public void refreshSuggestions() {
        // Same restart as handler message 4 with batch flag 1, but run at once instead of
        // debounced.
        inputLogic.restartSuggestionsOnWordTouchedByCursor(settings.getCurrent(), true,
                mKeyboardSwitcher.getCurrentKeyboardScriptId());
    }

    @Override
    public void resetStatesSetByBackSpaceSlideMode(boolean requestFocus) {
        // The same flag both allows suggestion updates and allows the composing region, and
        // deleted-text state is always cleared.
        setSuggestionUpdateAllowed(requestFocus);
        allowComposingRegion(requestFocus);
        deletedTextInSuggestion = false;
    }
    /**
     * Static; set to true by handler message 8, which pasteClipboard schedules through
     * scheduleSwipeFlag.
     */
    public static boolean emojiEnabled2 = false;
    private WordIntentCache intentDetector;
    private TextView popTextView;
    private MainKeyboardView mainKeyboardView;
    private int mSelectionStart;
    private int mCursorPosition;
    private int typedCharCount = 0;
    private int deletedCharCount = 0;
    private boolean isSuggestionPicked = false;
    private boolean isTextSelected = false;
    private String mCurrentText = "";
    private boolean isCursorMoved = false;
    private boolean isFirstInput = true;
    private final boolean isTablet;
    private boolean isLanguageSwitched;
    private boolean isEmojiMode;
    public long lastEditTimestamp;
    /**
     * Used by handler message 7 to fill the emoji bar when emoji personalization is off.
     */
    public ArrayList<String> mSuggestionHistory;
    /**
     * Used by handler message 7 when emoji personalization is on.
     */
    private LinkedHashSet<String> mRecentLanguages;
    public LinkedHashSet<String> dumpDictionaryForDebug;
    private boolean isInputViewCreated;
    public boolean isHeightModeSet;
    public boolean isIncognitoMode;
    private boolean isSubtypeChanged;
    public int suggestionCount;
    private double fontScale;
    private ServiceHandlerThread serviceHandlerThread;

    @Override
    public void onTextReceived(String text) {
        serviceHandlerThread.handleText(text);
    }

    public void setSuggestionSet(LinkedHashSet<String> suggestionSet) {
        // Keeps the caller's set itself, so later changes by the caller are visible here.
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
        // Subtype changes always load settings with the second flag set to true.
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
        // suggestionStripView is used unchecked, so the strip must exist.
        suggestionStripView.makeSpaceForPrediction(originalWord);
    }

    public void hidePopText() {
        // Schedules a refresh of the pop text rather than hiding it directly.
        mTopBar.scheduleRefresh();
    }

    @Override
    public void moveCursor(int offset) {
        performMoveCursor(offset);
    }

    public void scheduleEmojiRow() {
        // Debounced animation of the emoji number row; see
        // KeyboardServiceHandler.scheduleEmojiRow.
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
        // Same call as handleUri.
        return BobbleKeyboardUtilsKt.shareContent(this, uri, null);
    }

    public boolean handleMediaUri(Uri uri) {
        // Same call as handleUri.
        return BobbleKeyboardUtilsKt.shareContent(this, uri, null);
    }

    public boolean hasSuggestionStrip() {
        if (suggestionStripView != null)
            return true;
        else
            return false;
    }

    public boolean isInputPaused() {
        // Returns isKeyboardVisible as it stands; onWindowHidden sets it to false.
        return isKeyboardVisible;
    }

    public void initSoundManager() {
        SoundManager.getInstance().initSounds(BobbleApp.getInstance().getApplicationContext());
    }

    /**
     * Message codes: 0 updates shift state, 1 has no case and only marks a window in which starts
     * and finishes are deferred, 2 updates the strip, 3 shows suggestions, 4 restarts them at the
     * cursor, 5 finishes a swipe batch, 6 resets caches and reloads the keyboard, 7 fills the
     * emoji bar, 8 sets emojiEnabled2, 9 opens the font dialog, 10 toggles stickers, 11 animates
     * the emoji row, 12 animates the theme, 13 and 14 update pop text. Entry points do nothing
     * when getOwnerInstance returns null.
     */
    public static final class KeyboardServiceHandler extends LeakGuardHandlerWrapper<KeyboardServiceBase> {
        /**
         * Read from resources in loadDelays; requestSuggestions and scheduleSuggestionUpdate use
         * it as their delay.
         */
        private int suggestionDelay;
        private int shiftDelay;
        /**
         * Taken from EmojiDataStoreHelper.getMaxEmojiRowCount() and used as a millisecond delay
         * for message 7; it stays 0 when the user is locked.
         */
        private int fetchDelay;
        /**
         * Set through setPending; when true, the next scheduleSuggestionFetch sends message 7 at
         * once and clears it.
         */
        private boolean fetchPending;
        /**
         * saveStateAndSuspend sets deactivated; the next restarting onStartInputView2 turns it
         * into resumedAfterDeactivation, and the next onStartInput2 then queues message 1 for 800
         * ms.
         */
        private boolean deactivated;
        private boolean resumedAfterDeactivation;
        private boolean inputViewPending;
        /**
         * Deferred-call flags set while message 1 is queued and replayed by dispatchPending.
         */
        private boolean inputFlagPending;
        private boolean finishPending;
        /**
         * Compared with the next editor in onStartInput2; onWindowHidden2 clears it after an
         * immediate cleanup.
         */
        private EditorInfo lastEditorInfo;

        private void sendPopText(final String message, final boolean debug) {
            // Only the latest pop text stays queued; arg1 carries the debug flag as 1 or 0.
            removeMessages(13);
            sendMessage(obtainMessage(13, debug ? 1 : 0, 0, message));
        }

        // Runs the callbacks that were deferred while message 1 was pending.
        private void dispatchPending(final KeyboardServiceBase owner, final EditorInfo info, final boolean restarting) {
            // Replays in a fixed order: cleanup, then close, then start. cleanupInputView receives
            // finishPending, not the value first given to onWindowHidden2.
            if (inputFlagPending) {
                owner.cleanupInputView(finishPending);
            }
            if (finishPending) {
                owner.closeKeyboard();
            }
            if (inputViewPending) {
                owner.startInputInternal(info, restarting);
            }
            // Clearing after replay makes each deferred call run once.
            clearPendingFlags();
        }

        private void clearPendingFlags() {
            inputFlagPending = false;
            finishPending = false;
            inputViewPending = false;
        }

        public void postSuggestions(final SuggestedWords suggestions, final boolean batch) {
            // arg1 is 1 for a batch and 2 otherwise; both take the swipe path in message 3, but
            // only 1 dismisses the floating preview.
            removeMessages(3);
            obtainMessage(3, batch ? 1 : 2, 0, suggestions).sendToTarget();
        }

        public void postSuggestionsNow(final SuggestedWords suggestions) {
            // arg1 0 takes the normal strip path in message 3.
            removeMessages(3);
            obtainMessage(3, 0, 0, suggestions).sendToTarget();
        }

        public void saveStateAndSuspend() {
            // Drops the message 1 window and any deferred calls, so nothing queued before
            // suspension replays later.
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

        /**
         * Each case reads ownerInstance again, so a collected owner stops all handling.
         */
        @Override
        public void handleMessage(final Message msg) {
            final KeyboardServiceBase ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }
            KeyboardSwitcher mKeyboardSwitcher = ownerInstance.mKeyboardSwitcher;
            switch (msg.what) {
                case 0:
                    // Uses the current auto-caps and recapitalize states at the time the debounced
                    // message fires.
                    mKeyboardSwitcher.requestUpdatingShiftState(ownerInstance.getCurrentAutoCapsState(), ownerInstance.getCurrentRecapitalizeState());
                    break;
                case 2:
                    // Removes every other queued message 2 first, so a burst scheduled through
                    // scheduleSuggestionUpdate yields one update, carrying the arg1 of the first
                    // to fire.
                    cancelSuggestionFetch();
                    ownerInstance.inputLogic.performUpdateSuggestionStripSync(
                            ownerInstance.settings.getCurrent(), msg.arg1);
                    break;
                case 3:
                    final SuggestedWords suggestedWords = (SuggestedWords) msg.obj;
                    // arg1 0 comes from postSuggestionsNow; the typed word is passed on only when
                    // non-empty.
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
                    // arg1 1 means the request came with batchFlag true.
                    ownerInstance.inputLogic.restartSuggestionsOnWordTouchedByCursor(
                            currentSettings, msg.arg1 == 1, currentKeyboardScriptId);
                    break;
                case 5:
                    ownerInstance.inputLogic.onUpdateTailBatchInputCompleted(ownerInstance.settings.getCurrent(), (SuggestedWords) msg.obj, ownerInstance.mKeyboardSwitcher);
                    // The adoption prompt is removed, the height reset and the strip and menu
                    // shown only when suggestions are looked up.
                    if (ownerInstance.settings.getCurrent().needsToLookupSuggestions()) {
                        ownerInstance.mKeyboardSwitcher.removeAdoptionPrompt(false);
                        ownerInstance.mKeyboardSwitcher.resetKeyBoardHeight();
                        ownerInstance.showSuggestionStrip(ownerInstance.inputLogic.mSuggestedWords);
                        ownerInstance.showMenuAfterSwiping();
                    }

                    JSONObject sessionMetrics = new JSONObject();
                    try {
                        // The logged JSON maps session_id to the keyboard language and swipe_id to
                        // the layout name, with the package name alongside.
                        sessionMetrics.put("package_name", BobbleKeyboardService.currentPackageName);
                        sessionMetrics.put("session_id", BobbleKeyboardService.keyboardLanguage);
                        sessionMetrics.put("swipe_id", KeyboardServiceBase.keyboardLayoutName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    KeyboardEventLogger.getInstance().logEvent("session", "swipe_typing_used", "", "kb_home", 1, sessionMetrics.toString());
                    configHolder.sendInputEvent(InputEvent.Commit);
                    break;
                case 6:
                    final SettingsValues currentValues = ownerInstance.settings.getCurrent();
                    // arg1 is the clear flag and arg2 the delay; this handler is passed so the
                    // input logic can retry, and the keyboard reloads only on success.
                    if (ownerInstance.inputLogic.retryResetCachesAndReturnSuccess(
                            msg.arg1 == 1, msg.arg2, this)) {
                        ownerInstance.mKeyboardSwitcher.loadKeyboard(ownerInstance.getCurrentInputEditorInfo(),
                                currentValues, ownerInstance.getCurrentAutoCapsState(),
                                ownerInstance.getCurrentRecapitalizeState());
                    }
                    break;
                case 7:
                    // With personalization off the suggestion history fills the emoji bar; with it
                    // on the recent language list does. Each is skipped when null.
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
                    // Reads the "from" and "to" sizes that scheduleFontDialog packed.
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
                        // path was sent.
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
                        // Pop text is skipped entirely when ImageShareUtil.isKeyboardEnabled()
                        // returns false.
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
                                // obj carries the Optional passed to postPopTextUpdate.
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
            // From API 24, UserManagerCompat reports whether the user's storage is unlocked;
            // earlier releases are treated as unlocked.
            if (Build.VERSION.SDK_INT >= 24) {
                return androidx.core.os.UserManagerCompat.isUserUnlocked(BobbleApp.getInstance().
                        getApplicationContext());
            }

            return true;
        }

        public void loadDelays() {
            // With no owner every delay stays 0, so delayed messages are sent without waiting.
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
                fetchDelay = EmojiDataStoreHelper.getMaxEmojiRowCount();
            }
        }

        public void flushFinish() {
            // While message 1 is queued the finish is only recorded; otherwise deferred calls
            // replay and the keyboard closes now.
            if (hasMessages(1)) {
                finishPending = true;
            } else {
                final KeyboardServiceBase ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    dispatchPending(ownerInstance, null, false);
                    ownerInstance.closeKeyboard();
                }
            }
        }

        public void onWindowHidden2(final boolean hideMainKeyboardView) {
            // Cleanup is deferred while message 1 is queued; prompt fetching and periodic updaters
            // run in either case.
            if (hasMessages(1)) {
                inputFlagPending = true;
            } else {
                final KeyboardServiceBase ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    ownerInstance.cleanupInputView(hideMainKeyboardView);
                    // Forgetting the editor means the next onStartInput2 cannot treat it as the
                    // same field.
                    lastEditorInfo = null;
                }
            }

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
                // Only a restarting start clears deactivation and marks the resume for
                // onStartInput2.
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
            // Runs even when the start is deferred, so editorInfo must be non-null.
            ChromeTabServiceProvider.INSTANCE.setCurrentPackageName(editorInfo.packageName);
        }

        public void onStartInput2(final EditorInfo editorInfo, final boolean restarting) {
            // A repeat start for an equivalent editor while message 1 is queued drops the deferred
            // calls and skips the session start.
            if (hasMessages(1) && KeyboardId.equivalentEditorInfoForKeyboard(editorInfo, lastEditorInfo)) {
                clearPendingFlags();
            } else {
                if (resumedAfterDeactivation) {
                    resumedAfterDeactivation = false;
                    clearPendingFlags();
                    // After a resume, message 1 opens an 800 ms window in which later start,
                    // finish and cleanup calls are deferred; the pending flags were just cleared,
                    // so the replay below does nothing.
                    sendMessageDelayed(obtainMessage(1), 800L);
                }
                final KeyboardServiceBase ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    dispatchPending(ownerInstance, editorInfo, restarting);
                    ownerInstance.startInputViewSession(editorInfo, restarting);
                    lastEditorInfo = editorInfo;
                }
            }

            // Keep the talkback-related preferences in line with the system accessibility state
            if (KillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()) {
                AccessibilityManager am = (AccessibilityManager) BobbleApp.getInstance().
                        getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                // TalkBack counts as on only when accessibility is enabled and touch exploration
                // is on.
                boolean isTalkBackEnabled = am.isEnabled() && am.isTouchExplorationEnabled();

                // Preferences change only when the state differs from the stored one; e.g. stored
                // off and now on turns touch typing off and double-tap typing on.
                if (isTalkBackEnabled != SettingPrefs.getInstance().isKeyboardTalkbackSetting()) {
                    SettingPrefs.getInstance().setKeyboardTouchTypingEnable(!isTalkBackEnabled);
                    SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(isTalkBackEnabled);
                    SettingPrefs.getInstance().setKeyboardTalkbackSetting(isTalkBackEnabled);

                    // Turning TalkBack on also selects the tall height, the light auto-correct
                    // mode and turns vibration, key sound, key popup and the top key off.
                    if (isTalkBackEnabled) {
                        SettingPrefs.getInstance().setKeyboardSelectedHeightMode(BobbleApp
                                .getInstance().getAppContext().getString(R.string.tall_height));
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

                // When off, the three flags are written again even if unchanged.
                if (!isTalkBackEnabled) {
                    SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
                    SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
                    SettingPrefs.getInstance().setKeyboardTalkbackSetting(false);
                }
                SettingPrefs.getInstance().applyChanges();


                MainKeyboardView mainKeyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
                // The feature flag forces TalkBack off in the key view; otherwise it is switched
                // on only when stored TalkBack and touch typing are both on.
                if (mainKeyboardView != null && ViewUtils.isFeatureEnabled()) {
                    mainKeyboardView.setTalkBackOnOff(false);
                } else if (mainKeyboardView != null && SettingPrefs.getInstance().isKeyboardTalkbackSetting() && SettingPrefs.getInstance().isKeyboardTouchTypingEnabled()) {
                    mainKeyboardView.setTalkBackOnOff(true);
                }
            } else {
                // With blind-support typing disabled by the kill switch, the defaults are touch
                // typing on and double-tap and TalkBack off.
                SettingPrefs.getInstance().setKeyboardTouchTypingEnable(true);
                SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnable(false);
                SettingPrefs.getInstance().setKeyboardTalkbackSetting(false);
                SettingPrefs.getInstance().applyChanges();

            }

            if (ViewUtils.isFeatureEnabled()) {
                // The shift flag is the inverse of the feature flag, and the two other once-tapped
                // flags reset on every start.
                KeyboardState.sISShiftTappedOnce = false;
            } else {
                KeyboardState.sISShiftTappedOnce = true;
            }
            KeyboardState.sIsSwitchAlphaTappedOnce = false;
            KeyboardState.sIsT9SwitchTappedOnce = false;
        }

        void scheduleEmojiRow() {
            // Debounced by 1 s: calls at 0 and 600 ms produce one animation at 1600 ms.
            removeMessages(11);
            sendMessageDelayed(obtainMessage(11), 1000L);
        }

        public void postPopTextUpdate(Optional<? extends Object> text) {
            removeMessages(14);
            sendMessage(obtainMessage(14, text));
        }

        public void postStateUpdate(final boolean clearSuggestions, final int suggestionsDelay) {
            removeMessages(6);
            // Packs the clear flag into arg1 and the delay into arg2 for message 6; only the
            // latest request stays queued.
            sendMessage(obtainMessage(6, clearSuggestions ? 1 : 0, suggestionsDelay, null));
        }

        public void requestSuggestions(final boolean batchFlag, final boolean delay) {
            final KeyboardServiceBase ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }

            // Nothing is queued when suggestions are disabled in user settings.
            if (!ownerInstance.settings.getCurrent().isSuggestionsEnabledPerUserSettings()) {
                return;
            }

            // Only one restart request stays queued; the delayed form waits suggestionDelay.
            removeMessages(4);
            if (delay) {
                sendMessageDelayed(obtainMessage(4, batchFlag ? 1 : 0, 0), suggestionDelay);
            } else {
                sendMessage(obtainMessage(4, batchFlag ? 1 : 0, 0));
            }
        }

        void scheduleFontDialog(float from, float to) {
            removeMessages(9);
            Bundle b = new Bundle();
            b.putFloat("from", from);
            b.putFloat("to", to);
            final Message message = obtainMessage(9);
            message.setData(b);
            // Only the latest dialog request is kept and shown 100 ms later.
            sendMessageDelayed(message, 100L);
        }

        void scheduleSuggestionFetch() {
            removeMessages(7);
            // One immediate send per setPending(true); otherwise it waits fetchDelay, and
            // fetchPending is cleared either way.
            if (fetchPending) {
                sendMessage(obtainMessage(7));
            } else {
                sendMessageDelayed(obtainMessage(7), fetchDelay);
            }
            fetchPending = false;
        }

        void scheduleStateUpdate() {
            removeMessages(0);
            // Debounced shift update: each call restarts the shiftDelay timer.
            sendMessageDelayed(obtainMessage(0), shiftDelay);
        }

        KeyboardServiceHandler(final KeyboardServiceBase ownerInstance) {
            super(ownerInstance);
        }

        private void setPending(boolean pending) {
            fetchPending = pending;
        }

        public void postBatchCompleted(final SuggestedWords suggestedWords) {
            // Not de-duplicated, so every completed batch is processed.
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
            // Earlier copies are not removed here; message 2's handling removes the rest when the
            // first one fires, e.g. calls at 0 and 50 ms with a 100 ms delay give one update at
            // 100 ms.
            sendMessageDelayed(obtainMessage(2, delay, 0), suggestionDelay);
        }

        void scheduleSwipeFlag() {
            // Not de-duplicated; each call sets emojiEnabled2 to true 500 ms later.
            sendMessageDelayed(obtainMessage(8), 500L);
        }
    }
}
