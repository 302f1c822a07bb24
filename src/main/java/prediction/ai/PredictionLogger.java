/*
 * Builds JSON about the on-device prediction models and passes the logging payloads to the
 * keyboard event logger. Two getters report, for the current AI prediction language, the
 * dictionary's loaded flag and the model usage. Three log methods record model loads and
 * prediction timeouts. Errors are printed, not thrown, and the log methods still send their event
 * with whatever fields were filled in before a failure.
 */
package prediction.ai;

import com.android.inputmethod.latin.AiDictionary;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import java.util.HashMap;

import org.json.JSONObject;

import app.language.ActiveLayouts;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import smartcompose.SuggestionState;

public class PredictionLogger {
    private static HashMap<String, int[]> cache = new HashMap<>();

    public static JSONObject getLoadStatus() {
        String languageName = AiDictionary.getAIPredictionLanguageName();
        JSONObject json = new JSONObject();
        // With no current AI prediction language the result is an empty object, never a key with
        // an empty name.
        if (languageName.isEmpty()) {
            return json;
        }

        try {
            // The result holds a single key, the language name, mapped to AiDictionary.mIsloaded.
            json.put(languageName, AiDictionary.mIsloaded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public static JSONObject getModelUsage() {
        String languageName = AiDictionary.getAIPredictionLanguageName();
        JSONObject json = new JSONObject();
        try {
            if (!languageName.isEmpty()) {
                json.put(languageName, SuggestionState.getModelUsage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }


    public static void logModelLoad(int eventId, String sessionId, String filesPath, String status, String failedReason, String languageId, String layoutName) {
        JSONObject json = new JSONObject();

        // The event is only sent while the WFST transliteration kill switch is on; otherwise
        // nothing is built or logged.
        if (!KillSwitchPrefs.getInstance().isWfstTransliterationEnabled())
            return;

        String modelName = "";
        String downloadType = "manual";

        try {
            // Takes the last path segment, so "/files/models/en.fst" gives "en.fst". With no
            // slash, lastIndexOf returns -1 and the +1 gives 0, so the whole string is kept.
            modelName = filesPath.substring(filesPath.lastIndexOf("/") + 1);

            Long autoDownloadLanguage = LanguagePrefs.getInstance().getAutoDownloadLanguage();

            // Comparison is by string form, so an auto download id of 12 matches languageId "12".
            // If filesPath is null, the exception skips this check, leaving modelName empty and
            // downloadType "manual".
            if (autoDownloadLanguage != null && languageId.equals(autoDownloadLanguage.toString()))
                downloadType = "auto";

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            json.put("session_id", sessionId);
            json.put("model_type", "FST");
            json.put("model_name", modelName);
            json.put("status", status);
            json.put("failure_reason", failedReason);
            json.put("language_id", languageId);
            json.put("layout_id", layoutName);
            json.put("download_type", downloadType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even when a put failed, carrying the fields added before the failure.
        KeyboardEventLogger.getInstance().logEvent("typing", "model_load", "", "background", eventId, json.toString());
    }

    public static void logPredictionTimeout(int eventId, String sessionId, long smartComposeTime, long predictionTime, long bigramTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", sessionId);
            // Language and layout come from the currently active layout rather than from
            // arguments, unlike the model-load methods.
            json.put("language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            json.put("layout_id", ActiveLayouts.getInstance().getCurrentLayout().getId());
            json.put("smart_compose_time", smartComposeTime);
            json.put("prediction_time", predictionTime);
            json.put("bigram_time", bigramTime);
            // overall_time is the plain sum of the three parts, e.g. 40 + 25 + 10 = 75.
            json.put("overall_time", smartComposeTime + predictionTime + bigramTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent("typing", "prediction_timeout_error", "", "", eventId, json.toString());
    }

    public static void logModelLoadDetailed(int eventId, String sessionId, String failedModelName, String filesPath, String status, String failedReason, String languageId, String layoutName, String onSuccessLabel) {
        JSONObject json = new JSONObject();

        // Gated by the AI model word prediction switch instead of the transliteration one. It adds
        // model_type from failedModelName and model_used from onSuccessLabel, and derives the
        // model name and download type as logModelLoad does.
        if (!KillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled())
            return;

        String modelName = "";
        String downloadType = "manual";

        try {
            modelName = filesPath.substring(filesPath.lastIndexOf("/") + 1);

            Long pAutoDownloadLanguage = LanguagePrefs.getInstance().getAutoDownloadLanguage();
            if (pAutoDownloadLanguage != null && languageId.equals(pAutoDownloadLanguage.toString())) {
                downloadType = "auto";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            json.put("session_id", sessionId);
            json.put("model_type", failedModelName);
            json.put("model_used", onSuccessLabel);
            json.put("model_name", modelName);
            json.put("status", status);
            json.put("failure_reason", failedReason);
            json.put("language_id", languageId);
            json.put("layout_id", layoutName);
            json.put("download_type", downloadType);
            String key = layoutName + "B" + languageId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent("typing", "model_load", "", "background", eventId, json.toString());
    }
}
