package com.lorlemex.keyboard.services;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.Pair;
import android.util.Patterns;
import android.util.PrintWriterPrinter;
import android.util.Printer;
import android.view.View;
import android.view.inputmethod.InputMethodSubtype;
import androidx.core.os.UserManagerCompat;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiBubble;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.utils.ApplicationUtils;
import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.clipboard.ui.ClipboardPresenter;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.settings.SettingsSection;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.topbar.TopBarController;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore;

import app.clipboard.ClipboardPrefs;
import clipboardstate.ClipboardTextState;
import emojirow.EmojiRowController;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import app.dictionary2.WordIntentCache;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

import app.language.ActiveLayouts;
import app.language.LanguageUtils;

import app.threading.MainThreadScheduler;

import disposal.DisposableBag;
import disposal.DisposableHandle;

import rxschedulers.IoScheduler;

import acid.TextHolder;

import app.util3.StringUtils2;
import app.util3.Logger;
import app.util3.BaseKeyboardService;
import app.util3.NetworkUtils;
import app.util3.Utils;

import app.prefs.AdsPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.AppPrefs;

public class BobbleKeyboardService extends BaseKeyboardService {
    public static String currentPackageName;
    private static final boolean isEmojiBubbleVisible;
    public static String keyboardLanguage;
    public static ConcurrentHashMap<String, ArrayList<String>> wordListCache;
    public static boolean sharedStateFlag;
    public static boolean sharedSessionFlag;
    public static String currentScreenName;
    public static ClipboardTextState clipboardState;
    private ReadOnlyBinaryDictionary dictionary;
    private WordIntentCache intentDetector;
    public View rootView;
    private SuggestionStripView suggestionStripView;
    private ContentSuggestionDrawerCompat contentDrawer;
    private int fontId;
    private boolean mIsSuggesting;
    private ArrayList<String> wordBuffer;
    private SharedPreferences mPreferences;
    private MainKeyboardView mainKeyboardView;
    private boolean fullscreenMode;
    public SmartEmojiBubble emojiBubble;
    private int savedState;
    private int maxSuggestionCount = 5;
    int eventCounter = 0;
    private boolean stateChanged = false;
    private String lastInputText = "";
    private boolean pendingUpdate = false;
    private boolean skipPromptOnce = false;
    private boolean emojiCommitted = true;
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    public boolean mIsDirty = false;
    private boolean isEmojiMode;
    private boolean isBigramEnabled;
    public ArrayList<String> suggestionWords;
    public LinkedHashSet<String> suggestionWordSet;
    private final DisposableBag mEventListener;
    private boolean isViewReady;
    private TextHolder contentSuggestion;
    private final Runnable deferredTask;
    private boolean pendingRestart;
    private boolean pendingRecreate;
    public boolean externalStateFlag;
    public boolean externalStateFlagSecondary;
    private String lastTypedWord;
    public int trackedValue;
    private final ReentrantLock suggestionLock;
    private final BroadcastReceiver broadcastReceiver;
    private final InputLogic inputLogic;
    public final KeyboardServiceHandler handler;
    private final Settings settings;
    private final SubtypeSwitcher subtypeSwitcher;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private EmojiRowController emojiRowController;
    private final TopBarController topBarController;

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
        // Runs only when lastTypedWord is non-null and is either empty or differs from
        // clipboardText, ignoring case. A null lastTypedWord means nothing is ever saved here.
        if (lastTypedWord != null && (lastTypedWord.equalsIgnoreCase("") || !lastTypedWord.equalsIgnoreCase(clipboardText))) {
            Single.l(new Callable<Boolean>() {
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
            }).v(IoScheduler.instance()).o(IoScheduler.instance()).a(new SingleObserver<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    // Shared state is updated only when the value was actually saved. A skipped
                    // duplicate leaves the previous clipboard state untouched.
                    if (success) {
                        clipboardState.text = clipboardText;
                        clipboardState.copiedAt = System.currentTimeMillis();
                        clipboardState.isFresh = true;
                        clipboardState.isConsumed = false;
                        clipboardState.sourceScreen = currentScreenName;
                        lastTypedWord = clipboardText;
                    }
                }

                @Override
                public void onSubscribe(DisposableHandle d) {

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
                    LinkedHashSet<EmojiWithScore> list = getEmojiSuggestions(text1);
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
            refreshKeyboardLayout();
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
                jsonObject.r("package_name",
                        gson.y(currentPackageName));
                jsonObject.r("language_code",
                        gson.y(modelInfo.getLanguageCode()));
                jsonObject.r("keyboard_language_id",
                        gson.y(modelInfo.getLanguageId()));
                jsonObject.r("keyboard_layout_id",
                        gson.y(modelInfo.getLayoutId()));
                jsonObject.r("keyboard_language_version",
                        gson.y(modelInfo.getLanguageVersion()));
                jsonObject.r("intents",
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
        // The work is added to mEventListener, and updateContentShared runs on the main-thread
        // scheduler.
        mEventListener.add(io.reactivex.b_2.n(() -> updateContentShared(force))
                .r(MainThreadScheduler.getMainScheduler())
                .p());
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

    public String getCurrentPackageName2() {
        // Returns an empty string when there is no current editor.
        return getCurrentInputEditorInfo() != null ? getCurrentInputEditorInfo().packageName : "";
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

}
