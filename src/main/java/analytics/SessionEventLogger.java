/*
 * Logs keyboard session open and close, app session open and close, orientation changes and
 * foreground/background transitions. Keyboard open and close share sessionStartTime, so
 * logSessionOpen must run first for logSessionClose to report a meaningful session_time.
 * Enter-foreground and enter-background share foregroundSession in the same way to compute a
 * duration. Keyboard, app-session and orientation events go to the shared keyboard event logger as
 * JSON strings, while foreground events go as data objects to a separate session logger.
 */
package analytics;

import android.util.Pair;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.util3.AnalyticsKeys;
import app.util3.AppConstants;
import app.util3.KeyboardSettings2;
import app.util3.Utils;

import app.fonts.FontPrefs;
import app.language.ActiveLayouts;
import app.prefs.AppPrefs;
import app.prefs.DevicePrefs;
import app.prefs.AiUiPrefs;
import app.prefs.LanguagePrefs;

import app.events.ForegroundEventData;
import app.analytics3.SessionLogger;

public class SessionEventLogger {

    /**
     * Set by logSessionOpen. If logSessionClose runs while this is still 0, session_time is the
     * whole current epoch time in milliseconds.
     */
    private static long sessionStartTime = 0;
    /**
     * Package name and wall-clock millis of the last foreground entry. It is replaced on each
     * entry and never cleared, so two background events for the same package both measure from
     * that one entry.
     */
    private static Pair<String, Long> foregroundSession = null;

    public static void logOrientationChanged(boolean isPortrait) {
        try {
            JSONObject obj = new JSONObject();
            String width = String.valueOf(DevicePrefs.getInstance().getDeviceWidth());
            String height = String.valueOf(DevicePrefs.getInstance().getDeviceHeight());
            // from is height x width and to is width x height, built from the same stored values;
            // width 1080 and height 2400 give "2400x1080" then "1080x2400".
            String oldOrientation = height + "x" + width;
            String newOrientation = width + "x" + height;
            obj.put("dimension_from", oldOrientation);
            obj.put("dimension_to", newOrientation);
            // isPortrait true labels the change as portrait to landscape.
            if (isPortrait) {
                obj.put("from", "portrait");
                obj.put("to", "landscape");
            } else {
                obj.put("from", "landscape");
                obj.put("to", "portrait");
            }
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.sessionKey,
                            "orientation_changed",
                            "",
                            "",
                            1,
                            obj.toString()
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSessionClose(String currentScreenName, String sessionId, long closingTime) {
        // Measured before the payload is built, from the start time set by the last
        // logSessionOpen.
        long sessionTime = System.currentTimeMillis() - sessionStartTime;
        try {
            JSONObject obj = new JSONObject();
            // currentScreenName is sent as session_id and the sessionId argument as package_name,
            // which is left out when null.
            obj.put("session_id", currentScreenName);
            if (sessionId != null) {
                obj.put("package_name", sessionId);
            }
            obj.put("app_version", AppPrefs.getInstance().getAppVersion());
            obj.put("closing_time", closingTime);
            obj.put("word_count", TypingStats.getWordCount());
            obj.put("session_time", sessionTime);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.sessionKey,
                            "session_close",
                            "",
                            "kb_home",
                            1,
                            obj.toString()
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logSessionOpen(String currentScreenName, String previousScreenName, String inputView, long openingTime, boolean isNightMode, String info, int entryPoint, String retentionKpiScreenName) {
        sessionStartTime = System.currentTimeMillis();
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", currentScreenName);
            obj.put("session_counter", AppPrefs.getInstance().getKeyboardSessions());
            // mode is "oobe" when Utils.isDeviceProvisioned returns true, otherwise "normal".
            obj.put("mode", Utils.isDeviceProvisioned() ? "oobe" : "normal");
            obj.put("box_type", info);
            obj.put("field_type", retentionKpiScreenName);
            obj.put("package_name", previousScreenName);
            obj.put("opening_time", openingTime);
            obj.put("app_version", AppPrefs.getInstance().getAppVersion());
            obj.put("is_dark_mode", isNightMode);
            obj.put("orientation", inputView);
            obj.put("emoji_number_row_state", KeyboardSettings2.getStringSetting("emojiNumberMode"));
            obj.put("field_id", entryPoint);
            long lang_id = ActiveLayouts.getInstance().getCurrentLayout().getLanguageId();
            long layoutId = ActiveLayouts.getInstance().getCurrentLayout().getId();
            int selectedFontId = FontPrefs.getInstance().getSelectedFontId();
            // The font is only reported for language id 1, otherwise 0
            int fontId = lang_id == 1 ? selectedFontId : 0;
            // Pipe-joined language id, layout id, font id and a constant 0. Language 1, layout 5
            // and font 3 give "1|5|3|0", while language 2 with the same layout gives "2|5|0|0".
            obj.put("language_layout_font_page", lang_id + "|" + layoutId + "|" + fontId + "|" + "0");
            obj.put("optimized_layout", AiUiPrefs.getInstance().isEnableKeyboardLayoutOptimization() ? 1 : 0);
            // B when the stored language switcher equals the top-bar icon name, ignoring case,
            // otherwise A.
            obj.put("lang_layout_test", LanguagePrefs.getInstance().getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.topBarIconName) ? "B" : "A");
            obj.put("suggestions_variant", Utils.isSuggestionLanguageMatch() ? "A_3suggestions" : "A_2suggestions");
            // Runs on every open whose counter reads 1, before the event is logged; an exception
            // in an earlier put skips it.
            if (AppPrefs.getInstance().getKeyboardSessions() == 1) {
                AppPrefs.getInstance().setFirstKbOpenTimestamp(System.currentTimeMillis());
            }
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.sessionKey,
                            "session_open",
                            "",
                            "kb_home",
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEnterForeground(String sessionId, String packageName) {
        if (sessionId != null && packageName != null) {
            ForegroundEventData foregroundEventData = new ForegroundEventData();
            foregroundEventData.setEventType("enter_foreground");
            // The timestamp is in whole seconds, while the stored entry time stays in milliseconds
            // for the background duration.
            foregroundEventData.setTimestamp(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            foregroundEventData.setSessionId(sessionId);
            foregroundEventData.setPackageName(packageName);
            foregroundSession = new Pair<>(packageName, System.currentTimeMillis());
            try {
                SessionLogger.getInstance(BobbleApp.getInstance()
                        .getApplicationContext()).logEvent(foregroundEventData);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    public static void logEnterBackground(String sessionId, String packageName) {
        if (sessionId != null && packageName != null) {
            // -1 when no foreground entry was recorded for this package
            long duration = -1;
            // Duration is in milliseconds and is computed only when the last entry was for the
            // same package; entry at 1,000,000 and background at 1,004,500 gives "4500".
            if (foregroundSession != null && foregroundSession.first.equals(packageName)) {
                duration = System.currentTimeMillis() - foregroundSession.second;
            }
            ForegroundEventData foregroundEventData = new ForegroundEventData();
            foregroundEventData.setEventType("enter_background");
            foregroundEventData.setTimestamp(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            foregroundEventData.setSessionId(sessionId);
            foregroundEventData.setPackageName(packageName);
            foregroundEventData.setDuration(String.valueOf(duration));
            try {
                SessionLogger.getInstance(BobbleApp.getInstance()
                        .getApplicationContext()).logEvent(foregroundEventData);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

    }

    /**
     * App session, independent of sessionStartTime; the counter and opening time come from the
     * caller.
     */
    public static void logSessionOpened(String currentScreenName, String source, long keyboardSessions, long startingTime, String kbSessionId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", currentScreenName);
            obj.put("source", source);
            obj.put("session_counter", keyboardSessions);
            obj.put("opening_time", startingTime);
            obj.put("kb_session_id", kbSessionId);

            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.sessionKey,
                            "app_session_opened",
                            "",
                            "app_home",
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSessionClosed(String currentScreenName, Long sessionDuration) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", currentScreenName);
            // session_length is the caller's value; a null Long leaves the key out.
            obj.put("session_length", sessionDuration);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.sessionKey,
                            "app_session_closed",
                            "",
                            "app_home",
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
