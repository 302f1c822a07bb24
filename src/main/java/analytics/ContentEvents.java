/*
 * Sends analytics for the content screen's search: collapse-arrow taps, search box and search icon
 * taps, suggestion and homophone clicks, the search popup landing and popup closes, all under the
 * "content" category through the shared event logger. Methods that take a content type and an
 * oldPreview flag choose the screen the same way: "kb_home" for the old preview, otherwise the
 * screen name resolveSource maps from the type. Suggestions are classified by suggestionType from
 * the integer style stored for them in the suggestions map. Any exception while building a payload
 * is printed, and that event is not sent.
 */
package analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import acid.TextHolder;

import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentEvents {
    /**
     * When true, the next logSearchBoxClicked call is swallowed and the flag is reset, so one
     * search-box event is skipped each time it is set.
     */
    private static boolean suppressNextSearchBox = false;

    /**
     * CONTENT SCREEN
     **/

    public static void logCollapseArrow(String sessionId, String packageName, String buttonClick, String source) {

        JSONObject payload = new JSONObject();
        try {
            payload.put("session_id", sessionId);
            payload.put("package_name", packageName);
            payload.put("from", buttonClick);
            // The collapse is reported as going from buttonClick to source, while the event's
            // screen is fixed to "kb_home".
            payload.put("to", source);
            KeyboardEventLogger.getInstance()
                    .logEvent("content", "clicked_arrow_to_collapse",
                            "", "kb_home", 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSearchIconConfirm(String type, String text, boolean oldPreview) {

        JSONObject payload = new JSONObject();
        try {
            // A null text throws inside the try, so no event is logged for that call.
            payload.put("is_text_typed", text.isEmpty() ? 0 : 1);
            KeyboardEventLogger.getInstance()
                    .logEvent("content", "clicked_search_icon_to_confirm_search",
                            "", oldPreview ? "kb_home" : resolveSource(type), 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSuggestionClicked(String type, String suggestion, int position, LinkedHashMap<String, Integer> suggestions, boolean oldPreview) {

        JSONObject payload = new JSONObject();
        try {
            payload.put("position", position + 1); // positions are reported starting at 1
            // A suggestion missing from the map gets no "type" key at all, rather than the
            // "server" default that suggestionType would give.
            if (suggestions.containsKey(suggestion)) {
                payload.put("type", suggestionType(suggestions, suggestion));
            }
            KeyboardEventLogger.getInstance()
                    .logEvent("content", "clicked_a_search_suggestion", "",
                            oldPreview ? "kb_home" : resolveSource(type), 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSearchBoxClicked(String type, boolean oldPreview) {

        if (suppressNextSearchBox) {
            suppressNextSearchBox = false;
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            int isTextTyped = 0;
            // Whether text is typed comes from the shared text holder, not from a parameter.
            if (TextHolder.getInstance().getText().length() != 0) {
                isTextTyped = 1;
            }
            payload.put("with_text", isTextTyped);
            KeyboardEventLogger.getInstance()
                    .logEvent("content", "clicked_search_box", "",
                            oldPreview ? "kb_home" : resolveSource(type), 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the type against the enum constant names exactly and case-sensitively. For example,
     * "GIF" gives "content_gif", while "gif" or any unknown value gives an empty screen. A null
     * type throws here, inside the caller's try.
     */
    private static String resolveSource(String type) {
        if (type.equals(ContentType2.STICKER.name())) {
            return "content_sticker";
        } else if (type.equals(ContentType2.GIF.name())) {
            return "content_gif";
        } else if (type.equals(ContentType2.GIF_MOVIES.name())) {
            return "content_buggy";
        }

        return "";
    }

    // 1 = recent, 2 = trending, anything else is reported as coming from the server
    private static String suggestionType(LinkedHashMap<String, Integer> suggestions, String suggestion) {
        String type = "server";
        // Absent suggestions fall through to "server", so this method never returns null.
        if (suggestions.containsKey(suggestion)) {
            int displayStyle = suggestions.get(suggestion);
            if (displayStyle == 1) {
                type = "recent";
            } else if (displayStyle == 2) {
                type = "trending";
            }
        }
        return type;
    }

    public static void logSearchPopupLanded(String type, ArrayList<String> suggestionList, LinkedHashMap<String, Integer> suggestions, Boolean oldPreview) {

        JSONObject payload = new JSONObject();
        try {
            JSONArray shown_suggestions = new JSONArray();
            // Entries not in the map are skipped, so the array can be shorter than suggestionList.
            // Each entry carries only its type, never the suggestion text, and entries keep list
            // order.
            for (String suggestion : suggestionList) {
                if (suggestions.containsKey(suggestion)) {
                    JSONObject json = new JSONObject();
                    json.put("type", suggestionType(suggestions, suggestion));
                    shown_suggestions.put(json);
                }
            }

            payload.put("suggestion", shown_suggestions);
            // oldPreview is a boxed Boolean here, so a null value fails to unbox inside the try
            // and the event is dropped.
            KeyboardEventLogger.getInstance()
                    .logEvent("content", "landed_on_search_popup",
                            "", oldPreview ? "kb_home" : resolveSource(type),
                            1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logHomophoneArrowClicked(String type, String suggestion, int position, LinkedHashMap<String, Integer> suggestions, boolean oldPreview) {

        JSONObject payload = new JSONObject();
        try {
            payload.put("position", position + 1); // positions are reported starting at 1
            // Unlike logSuggestionClicked, "from" is always set, falling back to "server" when the
            // suggestion is not in the map.
            payload.put("from", suggestionType(suggestions, suggestion));
            KeyboardEventLogger.getInstance()
                    .logEvent("content", "clicked_homophone_arrow_on_search_popup", "",
                            oldPreview ? "kb_home" : resolveSource(type), 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPopupClosed(String sessionId, String packageName, String popupType, String source) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("session_id", sessionId);
            payload.put("package_name", packageName);
            payload.put("popup_type", popupType);
            // The popup's origin is stored as a payload field, while the event's screen stays
            // "kb_home".
            payload.put("source", source);
            KeyboardEventLogger.getInstance()
                    .logEvent("content", "popup_closed",
                            "", "kb_home", 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
