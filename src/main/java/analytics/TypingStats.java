/*
 * Collects per-session typing analytics in static counters and maps, and sends them to
 * KeyboardEventLogger as JSON strings under the feature key with the "kb_home" screen, along with
 * single-action events. The count, add and record methods are called while typing to build up
 * totals. logTypingSummary later reads all of them, together with layout, language, theme and font
 * state, sends one "typing_summary" event and then clears the per-session state. Word,
 * numeric/emoji, top-key and smart-compose counts live in the nested Counters singleton instead,
 * and only resetSessionCounters clears them. The class-level state is static and shared, and the
 * only locking is in Counters creation.
 */
package analytics;

import android.util.Pair;

import com.android.inputmethod.latin.utils.BinaryDictionaryUtils;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import app.util3.AnalyticsKeys;
import tracking.AnalyticsTracker;
import app.fonts.FontPrefs;
import app.language.ActiveLayouts;
import app.language.LanguageUtils;
import prediction.ai.PredictionLogger;
import app.prefs.LanguagePrefs;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypingStats {
    /**
     * Per-algorithm counters keyed by the algorithm string given to the count methods. A key is
     * absent until its first count, so the sent maps hold only algorithms that actually occurred.
     */
    private static final HashMap<String, Integer> predictAlgoShown = new HashMap<>();
    private static final HashMap<String, Integer> predictAlgoUsed = new HashMap<>();
    /**
     * Declared as HashSet but built as LinkedHashSet, so generated algorithm names keep
     * first-insertion order and repeated adds are ignored.
     */
    private static final HashSet<String> predictAlgoGenerated = new LinkedHashSet<>();
    private static final HashMap<String, Integer> suggestAlgoUsed = new HashMap<>();
    private static final HashMap<String, Integer> suggestAlgoShown = new HashMap<>();
    private static final HashSet<String> suggestAlgoGenerated = new LinkedHashSet<>();
    /**
     * One entry per suggestion pick, holding its bar index. size() gives the pick total, and
     * suggestPositionCounts turns the list into a histogram.
     */
    private static final List<Integer> suggestPositions = new ArrayList<>();
    /**
     * One entry per addPredictSaved call, later histogrammed by predictPositionCounts.
     */
    private static final List<Integer> predictPositions = new ArrayList<>();
    private static final HashMap<String, Integer> transAlgo = new HashMap<>();
    private static final HashMap<String, Integer> transAlgoUndo = new HashMap<>();
    private static final HashSet<String> transAlgoGenerated = new LinkedHashSet<>();

    private static int predictShown = 0;
    private static int suggestShown = 0;
    private static int predictionUsed = 0;
    /**
     * The empty string means unset; logTypingSummary leaves out smartcompose_predict_location in
     * that case.
     */
    private static String smartComposeLocation = "";
    /**
     * recordSuggestion increments this and resetStats zeroes it.
     */
    private static int predictCount = 0;
    private static int suggestionChars = 0;
    private static int suggestionCharsSaved = 0;
    private static int predictSavedCharacters = 0;
    private static int transCount = 0;
    private static int transUndoCount = 0;
    private static int characterCount = 0;
    /**
     * Net character count: logAutoCorrected adds on "continued" and subtracts on "deleted", so the
     * value can go negative.
     */
    private static int autocorrectCharsSaved = 0;
    private static int macronicSuggestCount = 0;

    public static void countTransAlgo(String algo) {
        // Get-or-zero, then increment: the first call for "x" stores 1 and the second stores 2. A
        // null algo is a valid HashMap key and is counted the same way.
        TypingStats.transAlgo.put(algo, (TypingStats.transAlgo.get(algo) == null ? 0 : TypingStats.transAlgo.get(algo)) + 1);
    }

    /**
     * Same get-or-zero increment as countTransAlgo, but into the undo map.
     */
    public static void countTransAlgoUndo(String algo) {
        TypingStats.transAlgoUndo.put(algo, (TypingStats.transAlgoUndo.get(algo) == null ? 0 : TypingStats.transAlgoUndo.get(algo)) + 1);
    }

    /**
     * Fields are filled in order. If the current-layout lookup or any put throws, the catch prints
     * the trace and no event is sent.
     */
    public static void logTransliterationDictionary(long langId, long version) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("dictionary_version", version);
            // The "layout" key takes the langId argument, while language_id comes from the
            // currently active layout.
            json.put("layout", langId);
            json.put("language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "transliteration_dictionary", "", "kb_home", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's JSON unchanged. Unlike the other log methods it has no try block, so a
     * null jsonObject throws to the caller.
     */
    public static void logTransliterationDictionaryJson(JSONObject jsonObject) {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "transliteration_dictionary", "", "kb_home", 1, jsonObject.toString());
    }

    public static void logTypingSummary(AnalyticsTracker api) {
        JSONObject json = new JSONObject();

        try {
            // Average keyboard typing pace
            int wordCount = getWordCount();
            int numericEmojiCount = getNumericEmojiCount();
            int topKeysCount = getTopKeysCount();
            // Converts the tracker's nanosecond duration to milliseconds, truncating: 2,500,000 ns
            // becomes 2 ms.
            long keyStroke = TimeUnit.MILLISECONDS.convert(api.getDurationNanos(), TimeUnit.NANOSECONDS);

            // Don't log if there are no events to report.
            if (wordCount == 0 && numericEmojiCount == 0 && topKeysCount == 0 && predictAlgoShown.size() == 0)
                return;

            LayoutsModel layout = ActiveLayouts.getInstance().getCurrentLayout();
            // The pair's first value becomes language_code and its second becomes
            // language_version.
            Pair<String, String> languageCodesAndVersions = LanguageUtils.getLanguageCodesAndVersions(layout);

            // create json
            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("word_count", wordCount);
            json.put("smart_compose_word_count", getSmartComposeWordCount());
            json.put("numeric_emoji_number_row", numericEmojiCount);
            json.put("top_keys_used", topKeysCount);
            json.put("avg_key_stroke_time", keyStroke);
            json.put("layout_id", layout.getId());
            json.put("language_code", languageCodesAndVersions.first);
            json.put("language_version", languageCodesAndVersions.second);

            // getMergedLanguageVersions builds a new array on each call, so it runs twice here. It
            // is empty unless more than one additional language code exists.
            if (getMergedLanguageVersions().length() > 0)
                json.put("merged_languages", getMergedLanguageVersions());

            // A merged Latin dictionary version of 0 counts as absent, and the key is left out.
            if (LanguagePrefs.getInstance().getMergedLatinDictVersion() != 0) {
                json.put("merged_dictionary_version", LanguagePrefs.getInstance().getMergedLatinDictVersion());
            }

            json.put("theme_id", ThemeIconManager.getInstance().getTheme().getThemeId());

            // These UserPrefs per-session counts are written only when positive, and they are
            // zeroed after the event is sent below.
            if (UserPrefs.getInstance().getAutoCorrectionUsedCountPerSession() > 0)
                json.put("auto_corrected", UserPrefs.getInstance().getAutoCorrectionUsedCountPerSession());
            if (UserPrefs.getInstance().getAutoCorrectUndoCountPerSession() > 0)
                json.put("auto_corrected_undo", UserPrefs.getInstance().getAutoCorrectUndoCountPerSession());
            if (TypingStats.suggestPositions.size() > 0)
                json.put("suggestions_used", TypingStats.suggestPositions.size()); // it is actually total suggestion picked count.

            if (UserPrefs.getInstance().getPredictionUsedCountPerSession() > 0)
                json.put("prediction_used", UserPrefs.getInstance().getPredictionUsedCountPerSession());

            json.put("package_name", BobbleKeyboardService.currentPackageName);
            json.put("predict_algo_shown_count", TypingStats.predictAlgoShown);
            json.put("predict_algo_used_count", TypingStats.predictAlgoUsed);
            json.put("predict_shown_count", TypingStats.predictShown);
            json.put("prediction_used", TypingStats.predictionUsed);
            json.put("predict_algo_generated", TypingStats.predictAlgoGenerated);
            json.put("predict_model_status", PredictionLogger.getLoadStatus());
            json.put("smartcompose_model_status",PredictionLogger.getModelUsage());
            // Position histograms map each position to how many times it occurred, e.g. positions
            // [0, 2, 0] become {"0":2,"2":1}.
            json.put("predict_pos_count", predictPositionCounts());
            if (!TypingStats.smartComposeLocation.isEmpty()) {
                json.put("smartcompose_predict_location", TypingStats.smartComposeLocation);
            }
            json.put("character_count", characterCount);
            json.put("suggestion_chars_count", TypingStats.suggestionChars);
            json.put("suggestion_chars_saved", TypingStats.suggestionCharsSaved);
            json.put("suggest_algo_used_count", TypingStats.suggestAlgoUsed);
            json.put("suggest_algo_shown_count", TypingStats.suggestAlgoShown);
            json.put("suggest_algo_generated", TypingStats.suggestAlgoGenerated);
            json.put("predict_saved_characters", TypingStats.predictSavedCharacters);
            json.put("suggest_pos_count", suggestPositionCounts());
            json.put("suggest_shown_count", TypingStats.suggestShown);

            json.put("macronic_suggest_count", macronicSuggestCount);
            json.put("autocorrect_char_saved", autocorrectCharsSaved);

            json.put("trans_count", transCount);
            json.put("trans_undo_count", transUndoCount);
            json.put("trans_algo_count", TypingStats.transAlgo);
            json.put("trans_algo_undo_count", TypingStats.transAlgoUndo);
            json.put("trans_algo_generated", TypingStats.transAlgoGenerated);

            json.put("font_id", FontPrefs.getInstance().getSelectedFontId());

            // The resets below run only after the send call returns. If anything above throws, the
            // catch skips them and every count carries into the next summary.
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "typing_summary", "", "kb_home", 1, json.toString());
            UserPrefs.getInstance().setAutoCorrectionUsedCountPerSession(0);
            UserPrefs.getInstance().setPredictionUsedCountPerSession(0);
            UserPrefs.getInstance().setAutoCorrectUndoCountPerSession(0);
            UserPrefs.getInstance().apply();
            // Counters values (word, numeric/emoji, top keys, smart compose) are not cleared here;
            // resetSessionCounters does that separately.
            TypingStats.resetStats();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * is_swipe is sent as 1 or 0, and inputWordIndex is passed through unchanged. The language
     * pair's second value goes to dictionary_used and its first to merged_language.
     */
    public static void logPredictionClicked(boolean isSwipe, int inputWordIndex) {
        JSONObject json = new JSONObject();

        try {
            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("layout", ActiveLayouts.getInstance().getCurrentLayout().getId());
            Pair<String, Integer> homeLanguage = LanguageUtils.getLanguageVersionPair();
            json.put("dictionary_used", homeLanguage.second);
            json.put("merged_language", homeLanguage.first);
            json.put("is_swipe", isSwipe ? 1 : 0);
            json.put("input_word_index", inputWordIndex);

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "clicked_word_prediction_on_kb_home", "", "kb_home", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as logPredictionClicked, without is_swipe and input_word_index.
     */
    public static void logPredictionScrolled() {
        JSONObject json = new JSONObject();

        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("layout", ActiveLayouts.getInstance().getCurrentLayout().getId());
            Pair<String, Integer> homeLanguage = LanguageUtils.getLanguageVersionPair();
            json.put("dictionary_used", homeLanguage.second);
            json.put("merged_language", homeLanguage.first);

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "scrolled_word_prediction", "", "kb_home", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors logPredictionClicked, under the suggestion event name.
     */
    public static void logSuggestionClicked(boolean isSwipe, int inputWordIndex) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("layout", ActiveLayouts.getInstance().getCurrentLayout().getId());
            Pair<String, Integer> homeLanguage = LanguageUtils.getLanguageVersionPair();
            json.put("dictionary_used", homeLanguage.second);
            json.put("merged_language", homeLanguage.first);
            json.put("is_swipe", isSwipe ? 1 : 0);
            json.put("input_word_index", inputWordIndex);

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "clicked_word_suggestion_on_kb_home", "", "kb_home", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors logPredictionScrolled, under the suggestion event name.
     */
    public static void logSuggestionScrolled() {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("layout", ActiveLayouts.getInstance().getCurrentLayout().getId());
            Pair<String, Integer> homeLanguage = LanguageUtils.getLanguageVersionPair();
            json.put("dictionary_used", homeLanguage.second);
            json.put("merged_language", homeLanguage.first);

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "scrolled_word_suggestion", "", "kb_home", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes or empties every static stat of this class but leaves the Counters singleton alone.
     * Only logTypingSummary calls it, and only after a send that did not throw.
     */
    private static void resetStats() {
        TypingStats.suggestPositions.clear();
        TypingStats.predictPositions.clear();
        TypingStats.predictShown = 0;
        TypingStats.suggestShown = 0;
        TypingStats.predictionUsed = 0;
        TypingStats.predictAlgoShown.clear();
        TypingStats.predictAlgoUsed.clear();
        TypingStats.predictAlgoGenerated.clear();
        TypingStats.suggestAlgoUsed.clear();
        TypingStats.suggestAlgoGenerated.clear();
        TypingStats.suggestAlgoShown.clear();
        TypingStats.smartComposeLocation = "";
        TypingStats.predictCount = 0;
        macronicSuggestCount = 0;
        suggestionChars = 0;
        suggestionCharsSaved = 0;
        predictSavedCharacters = 0;
        characterCount = 0;
        autocorrectCharsSaved = 0;
        transCount = 0;
        transUndoCount = 0;
        transAlgo.clear();
        transAlgoUndo.clear();
        transAlgoGenerated.clear();
    }

    /**
     * Each call adds length to the saved-character total and records one position, so
     * predictPositions.size() equals the number of calls since the last reset.
     */
    public static void addPredictSaved(int length, int position) {
        TypingStats.predictSavedCharacters += length;
        predictPositions.add(position);
    }

    /**
     * Zeroes the Counters fields, which include those logTypingSummary checks before returning
     * early. It does not touch the static stats that resetStats clears.
     */
    public static void resetSessionCounters() {
        Counters.getInstance().resetWordCount();
        Counters.getInstance().resetNumericEmojiCount();
        Counters.getInstance().resetTopKeysCount();
        Counters.getInstance().resetPendingCount();
        Counters.getInstance().resetSmartComposeWordCount();
    }

    /**
     * Returns an empty array unless more than one additional language code exists. Otherwise it
     * holds one single-key object per distinct language id of the active layouts, in layout order,
     * with id and version both as strings: ids 5, 5, 7 with versions 3, 3, 2 give
     * [{"5":"3"},{"7":"2"}]. On an error the trace is printed and the array built so far is
     * returned.
     */
    public static JSONArray getMergedLanguageVersions() {
        JSONArray jsonArray = new JSONArray();
        try {
            if (LanguageUtils.getAdditionalLanguageCodes() != null && LanguageUtils.getAdditionalLanguageCodes().size() > 1) {
                List<LayoutsModel> selectedLanguages = ActiveLayouts.getInstance().getLayouts();
                // Tracks language ids already emitted, so a language shared by several layouts
                // appears once with the first layout's version.
                Map<Object, Object> languageVersion = new HashMap<>();
                for (int i = 0; i < selectedLanguages.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    if (!languageVersion.containsKey(selectedLanguages.get(i).getLanguageId())) {
                        jsonObject.put("" + selectedLanguages.get(i).getLanguageId(), "" + selectedLanguages.get(i).getCurrentVersion());
                        jsonArray.put(jsonObject);
                        languageVersion.put(selectedLanguages.get(i).getLanguageId(), selectedLanguages.get(i).getCurrentVersion());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Each position key maps to its occurrence count in predictPositions. A repeated position
     * rewrites the same key with the same frequency, and an empty list yields {}.
     */
    private static JSONObject predictPositionCounts() throws JSONException {
        JSONObject json = new JSONObject();

        for (int position: predictPositions) {
            json.put(String.valueOf(position), Collections.frequency(predictPositions, position));
        }

        return json;
    }

    /**
     * Same histogram as predictPositionCounts, built over suggestPositions.
     */
    private static JSONObject suggestPositionCounts() throws JSONException {
        JSONObject json = new JSONObject();

        for (int position: suggestPositions) {
            json.put(String.valueOf(position), Collections.frequency(suggestPositions, position));
        }

        return json;
    }

    /**
     * A true flag is sent as "continued" and adds deleteCount to autocorrectCharsSaved. A false
     * flag is sent as "deleted" and subtracts it, so +3 followed by -5 leaves -2. If the layout or
     * language lookup throws first, the counter is not changed.
     */
    public static void logAutoCorrected(boolean flag, int deleteCount) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("layout", ActiveLayouts.getInstance().getCurrentLayout().getId());

            Pair<String, Integer> languageVersionPair = LanguageUtils.getLanguageVersionPair();
            json.put("dictionary_used", languageVersionPair.second);
            json.put("merged_language", languageVersionPair.first);

            if (flag) {
                autocorrectCharsSaved += deleteCount;
                json.put("next_action", "continued");
            } else {
                autocorrectCharsSaved -= deleteCount;
                json.put("next_action", "deleted");
            }

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "auto_corrected", "", "kb_home", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "layout" key takes the langID argument; no current-layout lookup is done.
     */
    public static void logDictionaryUpdated(long langID, long version) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("dictionary_version", version);
            json.put("layout", langID);

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "dictionary_updated", "", "kb_home", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * is_word_deletion is written as a JSON boolean, unlike the 1/0 integers used for is_swipe.
     */
    public static void logLongPressBackspace(boolean isWordDeletion) {
        JSONObject json = new JSONObject();
        try {
            json.put("is_word_deletion", isWordDeletion);

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "long_press_backspace", "", "kb_home", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lazily created singleton holding the counts that the static wrappers below forward to.
     * resetStats never touches it; only resetSessionCounters and the setters change its values
     * outside the count methods.
     */
    private static class Counters {
        /**
         * volatile so that the double-checked creation in getInstance hands other threads a fully
         * built instance.
         */
        private static volatile Counters instance;

        private int wordCount = 0;
        private int topKeysCount = 0;
        private int numericEmojiCount = 0;
        private int pendingCount = 0;
        private int smartComposeWordCount = 0;


        /**
         * The outer unsynchronized check skips the lock once the instance exists. The inner check
         * stops two threads that both saw null from each creating one.
         */
        public static Counters getInstance() {
            if (instance == null) {
                synchronized (Counters.class) {
                    if (instance == null) {
                        instance = new Counters();
                    }
                }
            }
            return instance;
        }

        void resetNumericEmojiCount() {
            numericEmojiCount = 0;
        }

        void resetPendingCount() {
            pendingCount = 0;
        }

        void resetSmartComposeWordCount() {
            smartComposeWordCount = 0;
        }

        void resetTopKeysCount() {
            topKeysCount = 0;
        }

        void resetWordCount() {
            wordCount = 0;
        }

        public int getNumericEmojiCount() {
            return numericEmojiCount;
        }

        public int getSmartComposeWordCount() {
            return smartComposeWordCount;
        }

        public int getTopKeysCount() {
            return topKeysCount;
        }

        int getWordCount() {
            return wordCount;
        }

        void countNumericEmoji() {
            numericEmojiCount++;
        }

        void countTopKeys() {
            topKeysCount++;
        }

        void countWord() {
            wordCount++;
        }

        /**
         * The setters overwrite the value rather than add to it, unlike the count methods.
         */
        public void setSmartComposeWordCount(int smartComposeWordCount) {
            this.smartComposeWordCount = smartComposeWordCount;
        }

        public void setWordCount(int wordCount) {
            this.wordCount = wordCount;
        }
    }

    /**
     * Replaces the Counters word count, while countWord adds one to it.
     */
    public static void setWordCount(int wordCount) {
        Counters.getInstance().setWordCount(wordCount);
    }

    /**
     * An empty string makes logTypingSummary leave out the location key.
     */
    public static void setSmartComposeLocation(String smartComposeLocation) {
        TypingStats.smartComposeLocation = smartComposeLocation;
    }

    /**
     * Adds to characterCount, which is sent as character_count and cleared by resetStats.
     */
    public static void addCharacters(int count) {
        TypingStats.characterCount += count;
    }

    public static void setSmartComposeWordCount(int wordCount) {
        Counters.getInstance().setSmartComposeWordCount(wordCount);
    }

    public static int getNumericEmojiCount() {
        return Counters.getInstance().getNumericEmojiCount();
    }

    public static int getSmartComposeWordCount() {
        return Counters.getInstance().getSmartComposeWordCount();
    }

    public static int getTopKeysCount() {
        return Counters.getInstance().getTopKeysCount();
    }

    public static int getWordCount() {
        return Counters.getInstance().getWordCount();
    }



    public static void countMacronicSuggest() {
        macronicSuggestCount++;
    }

    public static void countWord() {
        Counters.getInstance().countWord();
    }

    public static void countNumericEmoji() {
        Counters.getInstance().countNumericEmoji();
    }

    /**
     * Same get-or-zero increment as countTransAlgo.
     */
    public static void countPredictAlgoShown(String sa) {
        TypingStats.predictAlgoShown.put(sa, (TypingStats.predictAlgoShown.get(sa) == null ? 0 : TypingStats.predictAlgoShown.get(sa)) + 1);
    }

    public static void countPredictAlgoUsed(String sa) {
        TypingStats.predictAlgoUsed.put(sa, (TypingStats.predictAlgoUsed.get(sa) == null ? 0 : TypingStats.predictAlgoUsed.get(sa)) + 1);
    }

    /**
     * The set drops duplicate names.
     */
    public static void addPredictAlgoGenerated(String sa) {
        TypingStats.predictAlgoGenerated.add(sa);
    }

    public static void countPredictionUsed() {
        TypingStats.predictionUsed++;
    }

    public static void countPredictShown() {
        TypingStats.predictShown++;
    }

    public static void countSuggestAlgoShown(String sa) {
        TypingStats.suggestAlgoShown.put(sa, (TypingStats.suggestAlgoShown.get(sa) == null ? 0 : TypingStats.suggestAlgoShown.get(sa)) + 1);
    }

    public static void countSuggestAlgoUsed(String sa) {
        TypingStats.suggestAlgoUsed.put(sa, (TypingStats.suggestAlgoUsed.get(sa) == null ? 0 : TypingStats.suggestAlgoUsed.get(sa)) + 1);
    }

    public static void addSuggestAlgoGenerated(String sa) {
        TypingStats.suggestAlgoGenerated.add(sa);
    }

    /**
     * Increments predictCount and maps a null suggestion or result to "". It then adds the
     * suggestion length to suggestionChars and the edit distance between result and suggestion to
     * suggestionCharsSaved, and records the bar index in suggestPositions. E.g. suggestion "hello"
     * adds 5 to suggestionChars.
     */
    public static void recordSuggestion(String suggestion, String result, int suggestBarIndex) {
        TypingStats.predictCount++;
        if (suggestion == null) suggestion = "";
        if (result == null) result = "";
        int suggestlen = suggestion.length();
        int resdist = 0;
        // If editDistance throws IllegalArgumentException, the trace is printed and 0 is added,
        // but the length and position are still recorded.
        try {
            resdist = BinaryDictionaryUtils.editDistance(result, suggestion);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        TypingStats.suggestionChars += suggestlen;
        TypingStats.suggestionCharsSaved += resdist;

        suggestPositions.add(suggestBarIndex);
    }

    public static void countSuggestShown() {
        TypingStats.suggestShown++;
    }

    public static void addTransAlgoGenerated(String algo) {
        TypingStats.transAlgoGenerated.add(algo);
    }

    public static void countTransUndo() {
        TypingStats.transUndoCount++;
    }

    public static void countTrans() {
        TypingStats.transCount++;
    }

    public static void countTopKeys() {
        Counters.getInstance().countTopKeys();
    }
}
