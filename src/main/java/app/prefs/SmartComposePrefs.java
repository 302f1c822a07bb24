/*
 * Keeps smart compose settings, received as server JSON, in a protected preference file. It also
 * keeps tutorial-prompt bookkeeping: prompt count, last prompt session and time, and usage and
 * completion flags. A double-checked singleton opens the file once, setters stage values on the
 * shared static editor, and applyChanges writes them. Settings are stored as JSON and rebuilt with
 * Gson on every read, so each call returns a new object.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.SmartComposeSettings;

public class SmartComposePrefs {
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile SmartComposePrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    @SuppressLint("CommitPrefEdits")
    private SmartComposePrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "smart_compose_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    public static SmartComposePrefs getInstance() {
        if (instance == null) {
            synchronized (SmartComposePrefs.class) {
                if (instance == null) {
                    instance = new SmartComposePrefs();
                }
            }
        }
        return instance;
    }

    public void applyChanges() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * With no stored response the built-in JSON is parsed, giving smart compose disabled with one
     * package entry and tutorial prompt settings. If parsing throws, a default-constructed
     * settings object is returned instead.
     */
    public SmartComposeSettings getSmartComposeSettings() {
        try {
            Gson gson = new Gson();
            String serverResponse = prefs.getString("smart_compose_server_response", "{\"enable\":false,\"suggestionBarSettings\":{\"enable\":true},\"textFieldSettings\":{\"enable\":true,\"packages\":[{\"color\":{\"dark\":\"#ffffffaa\",\"light\":\"#000000aa\"},\"leftOffset\":48,\"names\":[\"com.whatsapp\"],\"rightOffset\":65}],\"tutorialPromptSettings\":{\"consecutiveSessionsMaxRetries\":1,\"durationThresholdMs\":1000,\"maxRetries\":1,\"suggestedTextRetryThreshold\":10,\"text\":{\"en\":\"Tap on suggestion to select\"}}}}");
            return gson.fromJson(serverResponse, new TypeToken<SmartComposeSettings>() {
            }.getType());
        }catch (Exception e){
            e.printStackTrace();
            return  new SmartComposeSettings();
        }
    }

    /**
     * putLong unboxes the Long, so a null argument throws NullPointerException.
     */
    public void setLastPromptTime(Long time) {
        editor.putLong("last_smart_compose_prompt_time", time);
    }

    public  int getPromptCount() {
        return prefs.getInt("smart_compose_prompt_count", 0);
    }

    public boolean isSmartComposeUsed() {
        return prefs.getBoolean("smartComposeUsed", false);
    }

    public int getLastPromptSession() {
        return prefs.getInt("last_smart_compose_prompt_session", 0);
    }

    public Long getLastPromptTime() {
        return prefs.getLong("last_smart_compose_prompt_time", 0);
    }

    public void setSmartComposeUsed(boolean value) {
        editor.putBoolean("smartComposeUsed", value);
    }

    public void setLastPromptSession(int value) {
        editor.putInt("last_smart_compose_prompt_session", value);
    }

    public void setPromptCount(int value) {
        editor.putInt("smart_compose_prompt_count", value);
    }

    /**
     * A null argument is serialized as the JSON literal null, which getSmartComposeSettings then
     * reads back as null rather than as the built-in default.
     */
    public void setSmartComposeSettings(SmartComposeSettings smartComposeSettings) {
        Gson gson = BobbleApp.getInstance().getGson();
        editor.putString("smart_compose_server_response", gson.toJson(smartComposeSettings));
    }

    /**
     * Reads the same key as getLastPromptSession, so it returns the last prompt session number.
     */
    public int getLastPromptVersion() {
        return getLastPromptSession();
    }

    public boolean isTutorialCompleted() {
        return prefs.getBoolean("tutorial_completed", false);
    }
}
