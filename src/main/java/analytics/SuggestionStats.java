/*
 * Collects per-algorithm counts of suggestion outcomes in one lazily created shared instance, and
 * sends them as a single analytics payload. Three algorithm buckets ("Regex", "WordMap", "WFST")
 * exist from construction on and are never removed. Each recordSuggestionEvent call updates one
 * bucket and bumps a shared counter. Once more than five events have been recorded, sendStats
 * builds the summary JSON, hands it to TypingStats.logTransliterationDictionaryJson, and then
 * resetStats zeroes every bucket and the counter. The counter and lastSessionId are shared by all
 * buckets, so one flush covers all three algorithms.
 */
package analytics;

import com.lorlemex.keyboard.services.BobbleKeyboardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.language.ActiveLayouts;

public class SuggestionStats {
    /**
     * Created on the first getInstance call; getInstance does no locking.
     */
    private static SuggestionStats instance;
    /**
     * Keyed by algorithm name; only the three keys put in the constructor ever exist.
     */
    private HashMap<String, AlgorithmStats> algoStats;
    private String lastSessionId;
    private String lastSessionKey;
    /**
     * Events recorded since the last reset, across all algorithms; drives the automatic flush and
     * the early return in sendStats.
     */
    private int suggestionCount;

    private SuggestionStats() {
        algoStats = new HashMap<>();
        AlgorithmStats regexStats = new AlgorithmStats();
        AlgorithmStats wordMapStats = new AlgorithmStats();
        AlgorithmStats wfstStats = new AlgorithmStats();

        algoStats.put("Regex", regexStats);
        algoStats.put("WordMap", wordMapStats);
        algoStats.put("WFST", wfstStats);

        lastSessionId = null;
        lastSessionKey = null;
        suggestionCount = 0;
    }

    public static SuggestionStats getInstance() {
        if (instance == null) {
            instance = new SuggestionStats();
        }
        return instance;
    }

    public void recordSuggestionEvent(
            String algoUsed,
            String input,
            String suggestion,
            String replacement,
            Boolean isRejected) {

        // algoUsed must be one of the three constructor keys; any other name gets null here, and
        // the next call on stats throws a NullPointerException.
        AlgorithmStats stats = algoStats.get(algoUsed);
        // A non-empty replacement counts as a selection even if isRejected is true, and then no
        // rejection is counted. replacement must be non-null, and isRejected is unboxed, so it
        // must be non-null when replacement is empty.
        if (!replacement.equals("")) stats.incrementSelection();
        else if (isRejected) stats.incrementRejection();
        JSONObject entry = new JSONObject();
        try {
            // The session_id field takes its value from BobbleKeyboardService.keyboardLanguage at
            // the moment of the event.
            entry.put("session_id", BobbleKeyboardService.keyboardLanguage);
            entry.put("algoUsed", algoUsed);
            entry.put("input", input);
            entry.put("suggestion", suggestion);
            entry.put("replacement", replacement);
            entry.put("isRejected", isRejected);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The entry and the total are added whether or not the JSON puts above succeeded.
        stats.addEntry(entry);
        stats.incrementTotal();
        suggestionCount++;
        algoStats.put(algoUsed, stats);
        // Remembered so sendStats can tag the flushed payload; only the most recent event's value
        // is used.
        lastSessionId = BobbleKeyboardService.keyboardLanguage;
        // Flush once more than five suggestions have been recorded.
        if (suggestionCount > 5) {
            // For example, the sixth call raises suggestionCount from 5 to 6, sendStats runs, and
            // its reset brings the count back to 0.
            sendStats();
        }

    }

    /**
     * Zeroes every bucket in place, so the three keys stay in the map and later lookups keep
     * working.
     */
    public void resetStats() {
        for (Map.Entry<String, AlgorithmStats> entry : algoStats.entrySet()) {
            AlgorithmStats stats = entry.getValue();
            stats.reset();
        }
        lastSessionId = null;
        lastSessionKey = null;
        suggestionCount = 0;
    }

    public void sendStats() {
        // With no events since the last reset, nothing is sent and nothing is reset.
        if (suggestionCount == 0) return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", lastSessionId);
            JSONArray sessionDataArray = new JSONArray();
            // HashMap iteration order is unspecified, so the order of the three algorithm objects
            // in sessionData is not fixed.
            for (Map.Entry<String, AlgorithmStats> entry : algoStats.entrySet()) {
                JSONObject algoObject = new JSONObject();
                algoObject.put("algoUsed", entry.getKey());
                algoObject.put("SuggestionStripSelectionCount", entry.getValue().getSelectionCount());
                algoObject.put("RejectionCount", entry.getValue().getRejectionCount());
                algoObject.put("TotalSuggestionCount", entry.getValue().getTotalCount());
                sessionDataArray.put(algoObject);
            }
            jsonObject.put("sessionData", sessionDataArray);
            jsonObject.put("language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            TypingStats.logTransliterationDictionaryJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when building or logging the payload throws, so counts from a failed send
            // are discarded rather than retried.
            resetStats();
        }
    }

    /**
     * Holds one algorithm's counters and raw event entries; only SuggestionStats can construct it.
     */
    public static class AlgorithmStats {
        private final ArrayList<JSONObject> entries;
        private int selectionCount;
        private int rejectionCount;
        private int totalCount;

        public void reset() {
            this.selectionCount = 0;
            this.rejectionCount = 0;
            this.totalCount = 0;
            // entries is still null when the constructor calls reset, so this guard keeps that
            // first call from throwing.
            if (entries != null) {
                this.entries.clear();
            }
        }

        private AlgorithmStats() {
            // reset runs before entries is assigned; the null check in reset is what lets this
            // order work.
            reset();
            this.entries = new ArrayList<>();
        }

        public int getRejectionCount() {
            return rejectionCount;
        }

        public int getSelectionCount() {
            return selectionCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void incrementRejection() {
            this.rejectionCount++;
        }

        public void incrementSelection() {
            this.selectionCount++;
        }

        public void incrementTotal() {
            this.totalCount++;
        }

        public void addEntry(JSONObject entryObject) {
            this.entries.add(entryObject);
        }
    }
}
