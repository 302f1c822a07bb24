package com.lorlemex.keyboard.services;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;
import com.android.inputmethod.event.InputTransaction;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiBubble;
import com.android.inputmethod.latin.utils.CursorAnchorInfoUtils;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.singletons.LanguageLayoutManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import lottie.LottieEmojiMap;

import rx.DisposableBag;

import app.util3.BaseKeyboardService;
import app.util3.BobbleKeyboardUtilsKt;
import app.util3.KeyboardSettings2;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;

import app.prefs.AiPrefsProvider;
import app.prefs.AppPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;

import app.language.ActiveLayouts;
import app.flags.RuntimeFlags;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import acid.TextHolder;
import analytics.SessionEventLogger;
import analytics.TypingStats;
import emoji.datastore.EmojiDataStoreHelper;
import workers.KeyboardSettingsHelper;
import keyboard.workers.ServiceHandlerThread;
import keyboard.language.KeyboardLanguageHelper;

import tracking.AnalyticsTracker;
import tracking.ConfigHolder;

public class BobbleKeyboardService extends BaseKeyboardService {
    private AnalyticsTracker analyticsTracker;
    private static final String LOG_TAG;
    public static boolean dictionaryReady;
    private ActiveLayouts keyboardState;
    public static boolean emojiEnabled2;
    private final DictionaryFacilitator dictionaryFacilitator =
            new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private static final Map<String, Pair<String, Boolean>> flaggedPairs;
    public static int pendingCount;
    private KeyboardSettingsHelper keyboardSettingsHelper;
    public static String currentPackageName;
    public static boolean isWordEmojiSyncEnabled;
    private static ConfigHolder configHolder;
    private ServiceHandlerThread serviceHandlerThread;
    public SmartEmojiBubble emojiBubble;
    private TextView cursorAnchorView;
    public BigmojiSearchManager bigmojiSdk;
    private SuggestionStripView suggestionStripView;
    private final Settings settings;
    private final SubtypeSwitcher subtypeSwitcher;
    private final InputLogic inputLogic;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    public final KeyboardServiceHandler handler;

    private long lastFinishInputTime;
    public static String currentScreenName;

    private int mCurrentMode = 0;
    private int bigramFrequency = 0;
    private String currentLanguageCode;

    private int selectionStart;
    private int selectionEnd;

    private DisposableBag disposableBag;
    public String currentText;
    public ReentrantLock emojiBarLock;
    private TextHolder textHolder;
    private boolean initialised;
    public boolean active;
    public boolean visible;
    private boolean pendingReset;
    public int pendingOffset;
    private final ReentrantLock suggestionLock;
    private HashSet<Character> emojiTriggerChars;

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
                reloadAiDictionary();
            }
            if (action.equals("reloadSmartComposeDictIntent")) {
                reloadSmartComposeDictionary();
            }
        }
    }

    /**
     * Loads URLs from the database only when none are loaded yet.
     */
    private static void ensureDatabaseLoaded() {
        if (!LottieEmojiMap.hasEmojiUrls()) {
            LottieEmojiMap.loadUrls(AppDatabase.getInstance().urlDao().getEmojiUrls());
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
                handler.postUpdateShiftState();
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
            handler.postUpdateSuggestionStrip(inputStyle);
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
    private void flushAnalytics() {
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
    private void moveCursor2(int cursorMovement) {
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
     * the work goes to keyboardSettingsHelper. Both paths then update the strip the same way. A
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
                            suggestedWords, SubtypeLocaleUtils.isRtlLanguage(com.android.inputmethod.latin.utils.LocaleUtils.constructLocaleFromString(languageCode)));
                } catch (Exception e) {
                    suggestionStripView.setSuggestions(suggestedWords,
                            SubtypeLocaleUtils.isRtlLanguage(subtypeSwitcher.getCurrentSubtype()));
                }
            }

        } else {
            keyboardSettingsHelper.requestPersonalisation(suggestedWords, emojiType);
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
                            suggestedWords, SubtypeLocaleUtils.isRtlLanguage(com.android.inputmethod.latin.utils.LocaleUtils.constructLocaleFromString(languageCode)));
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
                // -5 is the delete key code
                if (primaryCode == -5) {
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
    private void changeEmojiBar(LinkedHashSet<String> list, boolean z) {
        if (!this.emojiBarLock.tryLock()) {
            return;
        }

        try {
            this.mKeyboardSwitcher.changeEmojiBarNew(list, z);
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

}
