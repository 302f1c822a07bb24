package acid;

import android.content.Context;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Logs one typing session at a time (text updates, word history, language switches, its end).
 * A session that ends with text is kept; flush writes the kept sessions to a file, and
 * syncToServer uploads the files to the log back end and deletes each one that was accepted.
 */
public class AcidLogger {
    public static final String TAG = "AcidLogger";
    private static final String DIR = "acd";
    private static AcidLogger instance;

    private final Context context;
    private boolean started;
    private ServiceCallback callback;
    private JSONArray session = new JSONArray();
    private JSONArray finished = new JSONArray();

    private AcidLogger(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized AcidLogger getInstance(Context context) {
        if (instance == null) {
            instance = new AcidLogger(context);
        }
        return instance;
    }

    public synchronized void startLogger() {
        started = true;
    }

    public synchronized void stopLogger() {
        started = false;
        session = new JSONArray();
    }

    public synchronized void setCallback(ServiceCallback callback) {
        this.callback = callback;
    }

    public synchronized void releaseCallback() {
        callback = null;
    }

    private synchronized void add(String type, Object... keyValues) {
        if (!started) return;
        try {
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("timestamp", System.currentTimeMillis());
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                event.put((String) keyValues[i], keyValues[i + 1]);
            }
            session.put(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new session for a field that already holds text; the key names the field and its text.
     */
    public void startSessionWithText(String sessionKey, String text, CharSequence hint, String packageName, String inputType, long layoutId,
                                     String[] languageIds, String[] languageVersions, String languageCode, float autoCorrectionThreshold,
                                     boolean suggestionsEnabled, boolean bigramPredictionEnabled, boolean isTransliteration) {
        startSession(text, hint, packageName, inputType, layoutId, languageIds, languageVersions, languageCode, autoCorrectionThreshold,
                suggestionsEnabled, bigramPredictionEnabled, isTransliteration);
        add("session_key", "key", sessionKey);
    }

    /**
     * Starts a new session: the events logged so far in the open session are dropped.
     */
    public void startSession(String text, CharSequence hint, String packageName, String inputType, long layoutId,
                             String[] languageIds, String[] languageVersions, String languageCode, float autoCorrectionThreshold,
                             boolean suggestionsEnabled, boolean bigramPredictionEnabled, boolean isTransliteration) {
        finishSessionWithoutText();
        add("session_start", "text", text, "hint", hint == null ? "" : hint.toString(), "package_name", packageName,
                "input_type", inputType, "layout_id", layoutId);
        logLangUpdate(languageCode, layoutId, languageIds, languageVersions, isTransliteration);
        add("settings", "auto_correction_threshold", autoCorrectionThreshold, "suggestions_enabled", suggestionsEnabled,
                "bigram_prediction_enabled", bigramPredictionEnabled);
    }

    public void logTextUpdate(String text) {
        add("text_update", "text", text);
    }

    public void logTextHistory(String event, String in, String out, int wordIndex, boolean isRejected) {
        add("text_history", "event", event, "in", in, "out", out, "index", wordIndex, "rejected", isRejected);
    }

    public void logTextHistoryUpdate(String word, boolean isRejected) {
        add("text_history_update", "word", word, "rejected", isRejected);
    }

    public void logLangUpdate(String languageCode, long languageId, String[] languageIds, String[] languageVersions, boolean isTransliteration) {
        add("lang_update", "language_code", languageCode, "language_id", languageId,
                "language_ids", new JSONArray(Arrays.asList(languageIds)), "language_versions", new JSONArray(Arrays.asList(languageVersions)),
                "transliteration", isTransliteration);
    }

    public void logSessionEnd(String lastWord, boolean isUri, int selectionStart, int selectionEnd) {
        add("session_end", "last_word", lastWord, "is_uri", isUri, "selection_start", selectionStart, "selection_end", selectionEnd);
    }

    /**
     * Keeps the session's events for upload.
     */
    public synchronized void finishSessionWithText() {
        if (session.length() > 0) {
            finished.put(session);
        }
        session = new JSONArray();
    }

    /**
     * A session that left no text is dropped.
     */
    public synchronized void finishSessionWithoutText() {
        session = new JSONArray();
    }

    /**
     * Writes the kept sessions to a new file for the next upload.
     */
    public synchronized void flush() {
        if (finished.length() == 0) return;
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) return;
        File file = new File(dir, "acd_" + System.currentTimeMillis() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(finished.toString().getBytes(StandardCharsets.UTF_8));
            finished = new JSONArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads every flushed file; runs on the caller's thread (a worker).
     */
    public void syncToServer() {
        flush();
        File[] files = new File(context.getFilesDir(), DIR).listFiles();
        if (files == null) return;
        for (File file : files) {
            try {
                String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Request request = new Request.Builder().url(ApiEndPoint.LOG_ACID)
                        .post(RequestBody.create(body, MediaType.get("application/json"))).build();
                try (Response response = BobbleApp.getInstance().getHttpClient().newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
