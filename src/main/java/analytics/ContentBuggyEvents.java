/*
 * Logs two analytics events for one content tab: a click on the tab and a landing on it. setSource
 * stores a source label and arms the pending flag. logBuggyTabLanded emits the landing event only
 * while that flag is set and then clears it, so each setSource allows one landing event.
 * logBuggyTabLandedDefault replays a landing using the last default pack that was passed in. All
 * of this state is static and shared by every caller.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import acid.TextHolder;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import app.prefs.SslPinningPrefs;

import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

public class ContentBuggyEvents {

    private static String source = "";
    public static boolean pending = false;
    private static HashMap<Integer, Set<String>> suggestionsByType = new HashMap<>();
    private static Map<Integer, Integer> countsByKey = new HashMap<>();
    /**
     * Stays -2 until the first logBuggyTabLanded call, so a default replay made before then
     * reports -2.
     */
    private static long defaultPackShown = -2;
    private static HashMap<String, Integer> suggestionTypes = new HashMap<>();
    static boolean tracked = false;

    public static void setSource(String type) {
        source = type;
        pending = true;
    }

    public static void logBuggyTabClicked(String source) {

        JSONObject payload = new JSONObject();
        try {
            // The caller's source becomes the event's screen argument, and the label is left
            // empty.
            String screen = source;

            int isTextTyped = 0;
            if (TextHolder.getInstance().getText().length() != 0) {
                isTextTyped = 1;
            }
            payload.put("with_text", isTextTyped);
            payload.put("kb_height", KeyboardSwitcher.getInstance().getKeyboardHeight());
            KeyboardEventLogger.getInstance()
                    .logEvent("content", "clicked_buggy_tab",
                            "", screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBuggyTabLanded(long defaultPack, int isSearchBoxOpen) {
        // Stored before the pending check, so even calls that log nothing update the value the
        // default replay uses.
        defaultPackShown = defaultPack;
        if (pending) {

            JSONObject payload = new JSONObject();
            try {
                // With the search box open, the pack is reported as -1 instead of defaultPack.
                if (isSearchBoxOpen == 1) {
                    payload.put("default_pack_shown ", -1);
                } else {
                    payload.put("default_pack_shown ", defaultPack);
                }
                payload.put("is_search_box_open", isSearchBoxOpen);
                int isTextTyped = TextHolder.getInstance().getText().length() == 0 ? 0 : 1;
                payload.put("with_text", isTextTyped);
                payload.put("kb_height", KeyboardSwitcher.getInstance().getKeyboardHeight());

                // When the pinning preference is off, a separate SSL-error event tagged
                // "movie_gif" goes out before the landing event.
                if(!SslPinningPrefs.getInstance().isSslPinningEnabled()){
                    AnalyticsLogger.INSTANCE.logSslErrorShown("movie_gif");
                }
                KeyboardEventLogger.getInstance()
                        .logEvent("content", "landed_on_content_buggy",
                                source, "content_buggy", 1, payload.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the flag clears even when building or sending the payload threw.
            pending = false;
        }
    }

    public static void logBuggyTabLandedDefault() {
        logBuggyTabLanded(defaultPackShown, 0);
    }

}
