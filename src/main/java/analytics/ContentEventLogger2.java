package analytics;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.model.StickerEvents;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.services.BobbleKeyboardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util3.StringUtils2;

import app.prefs.AiUiPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.language.ActiveLayouts;
import acid.TextHolder;

/**
 * All state is static and shared by every caller. Views are gathered elsewhere and flushed by the
 * log methods here. Most methods print any exception and drop that event.
 */
public class ContentEventLogger2 {

    public static int MODE_DEFAULT = 1;
    public static int MODE_GIF = 2;

    /**
     * The key -1 on its own takes a separate path in logViewedGifPacks. The key -2 is logged
     * without needing a packFilter entry.
     */
    private static HashMap<Integer, Set<Integer>> gifIdsByPack = new HashMap<Integer, Set<Integer>>(); // pack id -> set of gifs
    private static HashMap<Integer, Set<Integer>> contentIdsByPack = new HashMap<>();
    private static HashMap<Integer, Set<StickerEvents>> stickerEventsByPack = new HashMap<Integer, Set<StickerEvents>>();
    private static Set<Integer> viewedPackIds = new HashSet<>();
    private static Set<Integer> pendingIds = new HashSet<>();
    private static ArrayList<String> viewedEmojiPacks = new ArrayList<>();
    private static boolean emojiPackViewed;
    private static Map<Integer, Integer> packPositions = new HashMap<>();
    /**
     * Only pack ids present as keys here are logged (besides -2). The map is cleared after each
     * successful flush.
     */
    private static Map<Integer, Integer> packFilter = new HashMap<>();
    private static String pendingSourceName = "";
    private static boolean pendingSourceSet;
    private static HashMap<Integer, Integer> gifPositionsCopy = new HashMap<>();
    /**
     * A gif with no entry here is logged without a position field.
     */
    private static HashMap<Integer, Integer> gifPositions = new HashMap<>(); // gif id -> position
    private static boolean otfDisplayed = false, stickerDisplayed = false;
    /**
     * Starts at 0, which matches neither MODE_DEFAULT nor MODE_GIF, so GIF views are not flushed
     * until setMode(MODE_GIF) is called.
     */
    private static int mode;
    private static boolean gifSettingChanged = false;
    /**
     * While set, comma long-presses are not logged, and the next emoji panel landing reports
     * "emoji_bar" as its label. That landing clears the flag.
     */
    static boolean emojiBarPending = false;

    public static void markEmojiPackViewed() { emojiPackViewed = true; }

    /**
     * Sends one event per batch of up to 11 gifs for each pack, then clears gifIdsByPack and
     * packFilter. The category and label depend on fromContentSticker.
     */
    public static void logViewedGifPacks(boolean fromContentSticker) {
        if (mode != MODE_GIF)
            return;

        // With nothing gathered, this returns without clearing packFilter.
        if(gifIdsByPack == null || gifIdsByPack.size() == 0)
            return;

        JSONObject jsonObj;
        JSONArray packArray = new JSONArray(), gifArray;
        String label;
        Iterator<HashMap.Entry<Integer, Set<Integer>>> gifSets = gifIdsByPack.entrySet().iterator();
        String sourceName = "";
        String categoryName = "";
        try {
            if (fromContentSticker) {
                categoryName = "share";
                sourceName = "viewed_gif_pack_on_content_sticker";
                label = "content_gif";
            } else {
                categoryName = "setting";
                sourceName = "viewed_gif_pack_on_gif_setting";
                label = "gif_setting";
            }

            // This path runs only when -1 is the sole key. When -1 is mixed with other packs, it
            // must be in packFilter like any other pack.
            if(gifIdsByPack.size() == 1 && gifIdsByPack.containsKey(-1)) {
                // The size is 1, so the first entry is the -1 set.
                Set<Integer> oldGifId = gifSets.next().getValue();
                Iterator<Integer> toIterate3 = oldGifId.iterator();
                gifArray = new JSONArray();
                jsonObj = new JSONObject();
                // Here the pack is written as the string "-1", but as an integer in the other
                // branch.
                jsonObj.put("pack", "-1");
                jsonObj.put("session_id", BobbleKeyboardService.sessionId);
                while (toIterate3.hasNext()) {
                    JSONObject tempOBJ = new JSONObject();
                    Integer gifIdTEMP = toIterate3.next();
                    tempOBJ.put("gif_id", gifIdTEMP);
                    if(gifPositions.containsKey(gifIdTEMP))
                        tempOBJ.put("position", gifPositions.get(gifIdTEMP));
                    gifArray.put(tempOBJ);
                    // send the viewed gifs in batches
                    if (gifArray.length() > 10) {
                        // jsonObj is reused, so each batch overwrites gif_viewed and repeats pack
                        // and session_id.
                        jsonObj.put("gif_viewed", gifArray);
                        if (fromContentSticker) {
                            jsonObj.put("kb_height", AiUiPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
                        }
                        KeyboardEventLogger.getInstance().logEvent(categoryName,
                                sourceName, "", label, 1,
                                jsonObj.toString());
                        gifArray = new JSONArray();
                    }
                }
                // Sends the remainder. For example, 25 gifs go out as 11, 11, then 3.
                if (gifArray.length() > 0) {
                    jsonObj.put("gif_viewed", gifArray);
                    if (fromContentSticker) {
                        jsonObj.put("kb_height", AiUiPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
                    }
                    KeyboardEventLogger.getInstance().logEvent(categoryName, sourceName, "", label,
                            1, jsonObj.toString());
                    gifArray = new JSONArray();
                }
            }
            else {
                while (gifSets.hasNext()) {
                    HashMap.Entry<Integer, Set<Integer>> packMap = gifSets.next();
                    int packID = packMap.getKey();
                    // pack -2 is always logged, other packs only when present in the filter
                    if (packID != -2 && (packFilter == null || !packFilter.containsKey(packID)))
                        continue;
                    Set<Integer> newId = packMap.getValue();
                    Iterator<Integer> toIterate3 = newId.iterator();
                    jsonObj = new JSONObject();
                    jsonObj.put("pack", packMap.getKey());
                    gifArray = new JSONArray();
                    jsonObj.put("session_id", BobbleKeyboardService.sessionId);
                    while (toIterate3.hasNext()) {
                        JSONObject tempObj = new JSONObject();
                        Integer gifIdTEMP = toIterate3.next();
                        tempObj.put("gif_id", gifIdTEMP);
                        if(gifPositions.containsKey(gifIdTEMP))
                            tempObj.put("position", gifPositions.get(gifIdTEMP));
                        gifArray.put(tempObj);
                        if (gifArray.length() > 10) {
                            jsonObj.put("gif_viewed", gifArray);
                            if (fromContentSticker) {
                                jsonObj.put("kb_height", AiUiPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
                            }
                            KeyboardEventLogger.getInstance().logEvent(categoryName,
                                    sourceName, "", label, 1,
                                    jsonObj.toString());
                            gifArray = new JSONArray();
                        }
                    }
                    if (gifArray.length() > 0) {
                        jsonObj.put("gif_viewed", gifArray);
                        if (fromContentSticker) {
                            jsonObj.put("kb_height", AiUiPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
                        }
                        KeyboardEventLogger.getInstance().logEvent(categoryName, sourceName, "", label,
                                1, jsonObj.toString());
                        gifArray = new JSONArray();
                    }
                }
            }

            // Reached only on success. A JSONException leaves the gathered views and the filter in
            // place for the next call.
            gifIdsByPack = new HashMap<Integer, Set<Integer>>();
            packFilter.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless markEmojiPackViewed was called. On an exception the list and the flag
     * are kept, so a later call retries.
     */
    public static void logViewedEmojiPack(){
        if(!emojiPackViewed)
            return;
        try {
            JSONObject obj = new JSONObject();
            obj.put("viewed_pack", viewedEmojiPacks);
            obj.put("kb_height", AiUiPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
            KeyboardEventLogger.getInstance().logEvent("share", "viewed_emoji_pack", "",
                    "content_emoji", 1, obj.toString());
            viewedEmojiPacks.clear();
            emojiPackViewed = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPendingSource(String sourceName){
        pendingSourceName = sourceName;
        pendingSourceSet = true;
    }

    public static void setMode(int currentMode) {
        mode = currentMode;
    }

    public static void setGifSettingChanged(boolean changed) {
        gifSettingChanged = changed;
    }

    public static void logContentClicked(String screenShown, String tabId, String subPackId, String downSamplingFlag){
        try {
            JSONObject eventMap = new JSONObject();
            eventMap.put("session_id", screenShown);
            eventMap.put("package_name", tabId);
            // When the kill switch hides text, this sends 1 for a non-empty downSamplingFlag and 0
            // for an empty one. Otherwise the string itself is sent. A null flag throws, and the
            // event is dropped.
            eventMap.put("otf_text", KillSwitchPrefs.getInstance().isOtfTextHiddenInEvents() ? downSamplingFlag.length() != 0 ? 1 : 0 : downSamplingFlag);
            // An empty subPackId is reported as "default".
            eventMap.put("icon_type", StringUtils2.isEmpty(subPackId) ? "default" : subPackId);
            KeyboardEventLogger.getInstance().logEvent("content",
                    "clicked_content_on_kb_home", "", "kb_home", 1,
                    eventMap.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logEmojiTopbarPlusClicked(String label, String iconId, int type, String sessionId, String packageName){
        try {
            JSONObject eventmap = new JSONObject();
            eventmap.put("session_id", sessionId);
            eventmap.put("package_name", packageName);
            eventmap.put("is_otf_present", TextHolder.getInstance().getText().length() != 0 ? 1 : 0);
            // type 1 is an animated emoji
            eventmap.put("icon_type", type == 1 ? "animated_emoji" : "plus");
            // animated_emoji_id is added only for type 1 with a non-empty iconId.
            if (type == 1 && StringUtils2.isNotEmpty(iconId)) {
                 eventmap.put("animated_emoji_id", iconId);
            }
            KeyboardEventLogger.getInstance().logEvent("feature", "emoji_topbar_plus_icon_clicked", label,
                    "kb_home", 1, eventmap.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logCommaIconLongPressed(){
        // Skipped while an emoji bar landing is pending.
        if(emojiBarPending)
            return;
        try{
            JSONObject eventMap = new JSONObject();
            eventMap.put("session_id", BobbleKeyboardService.sessionId);
            eventMap.put("package_name", BobbleKeyboardService.packageName);
            eventMap.put("is_otf_present", TextHolder.getInstance().getText().length() != 0 ? 1 : 0);
            KeyboardEventLogger.getInstance().logEvent("feature", "comma_icon_long_pressed", "kb_home",
                    "kb_home", 1, eventMap.toString());
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void logEmojiPanelLanded(String downSamplingFlag){
        try {
            JSONObject eventMap = new JSONObject();
            // A pending emoji bar replaces the caller's label once and then clears.
            if(emojiBarPending){
                emojiBarPending = false;
                downSamplingFlag = "emoji_bar";
            }
            eventMap.put("session_id", BobbleKeyboardService.sessionId);
            eventMap.put("package_name", BobbleKeyboardService.packageName);
            eventMap.put("is_otf_present", TextHolder.getInstance().getText().length() != 0 ? 1 : 0);
            KeyboardEventLogger.getInstance().logEvent("feature", "emoji_panel_landed",
                    downSamplingFlag, "kb_content_emoji", 1, eventMap.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logStickerTabClicked(String keyboardMode, String downSamplingFlag, String sessionID, String packageName, int packId, long contentId, String contentType, int queryResult){
        try {
            JSONObject eventMap = new JSONObject();
            // When queryResult is 0, sticker_icon, content_id, content_type and pack are omitted.
            if(queryResult != 0){
                eventMap.put("sticker_icon", queryResult);
                eventMap.put("content_id", contentId);
                eventMap.put("content_type", contentType);
                eventMap.put("pack", packId);
            }
            eventMap.put("session_id", sessionID);
            eventMap.put("package", packageName);
            eventMap.put("with_text", TextHolder.getInstance().getText().length() != 0 ? 1 :0);
            eventMap.put("kb_height", AiUiPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
            KeyboardEventLogger.getInstance().logEvent("content", "clicked_sticker_tab",
                    downSamplingFlag, keyboardMode, 1, eventMap.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logStickerSettingClicked(){
        JSONObject tempObj = new JSONObject();
        KeyboardEventLogger.getInstance().logEvent("kb_setting", "clicked_sticker_on_kb_setting",
                "", "sticker_setting", 1, "");
    }

    public static void logSharedEmoji(String emoji, String downSamplingFlag, int pos, String sessionId){
        JSONObject eventMap = new JSONObject();
        try {
            eventMap.put("emoji", emoji);
            eventMap.put("source", sessionId);
            eventMap.put("position", pos);
            eventMap.put("kb_height", AiUiPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
            eventMap.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            eventMap.put("layout_id", ActiveLayouts.getInstance().getCurrentLayout().getId());
            eventMap.put("language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            eventMap.put("language_version", ActiveLayouts.getInstance().getCurrentLayout().getCurrentVersion());
            // Merged language and dictionary fields are added only when non-empty or non-zero.
            if (TypingStats.getMergedLanguageVersions().length() > 0)
                eventMap.put("merged_languages", TypingStats.getMergedLanguageVersions());
            if (LanguagePrefs.getInstance().getMergedLatinDictVersion() != 0)
                eventMap.put("merged_dictionary_version", LanguagePrefs.getInstance().getMergedLatinDictVersion());
            KeyboardEventLogger.getInstance().logEvent("share", "shared_emoji", "",
                    downSamplingFlag, 1, eventMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEmojiNumberRowSwiped(int cur_index) {
        JSONObject eventMap = new JSONObject();
        String from, to;
        try {
            // Index 0 is reported as number to emoji, and any other index as emoji to number.
            if (cur_index == 0) {
                from = "number";
                to = "emoji";
            }
            else {
                from = "emoji";
                to = "number";
            }
            eventMap.put("from", from);
            eventMap.put("to", to);
            KeyboardEventLogger.getInstance().logEvent("typing", "emoji_number_row_swiped", "", "kb_home", 1, eventMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSuggestionDrawerIconClicked(String downSamplingFlag, String screenShown, String sessionId){
        try {
            JSONObject eventMap = new JSONObject();
            eventMap.put("package_name", screenShown);
            eventMap.put("session_id", sessionId);
            eventMap.put("icon_type", downSamplingFlag);
            KeyboardEventLogger.getInstance().logEvent("feature", "suggestion_drawer_icon_clicked",
                    "", "kb_home", 1, eventMap.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logMemeIconClicked(String downSamplingFlag, String screenShown){
        try {
            JSONObject eventMap = new JSONObject();
            eventMap.put("session_id", BobbleKeyboardService.sessionId);
            eventMap.put("package_name", BobbleKeyboardService.packageName);
            KeyboardEventLogger.getInstance().logEvent("feature", "meme_icon_clicked",
                    downSamplingFlag, screenShown, 1, eventMap.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logMemeIconLanded(String source){
        try {
            JSONObject eventMap = new JSONObject();
            eventMap.put("session_id", BobbleKeyboardService.sessionId);
            eventMap.put("package_name", BobbleKeyboardService.packageName);
            KeyboardEventLogger.getInstance().logEvent("feature", "meme_icon_landed",
                    source, "kb_meme_screen", 1, eventMap.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logKbIconClicked(String source){
        // clicked_kb_icon
        try{
            KeyboardEventLogger.getInstance().logEvent("content", "clicked_kb_icon", "", source,
                    1, "");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logSuggestionDrawerIconViewed(int poptext, int sdIndicator, int contentShape, String sdHintState, String screenShown){
        try {
            JSONObject eventMap = new JSONObject();
            eventMap.put("package_name", sdHintState);
            eventMap.put("session_id", screenShown);
            JSONObject tempMap = new JSONObject();
            tempMap.put("poptext", poptext);
            tempMap.put("sd_indicator", sdIndicator);
            tempMap.put("content_shape", contentShape);
            // The three ints are nested as one object under icon_type.
            eventMap.put("icon_type", tempMap);
            KeyboardEventLogger.getInstance().logEvent("feature", "suggestion_drawer_icon_viewed",
                    "", "kb_home", 1, eventMap.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logContentIconClicked(String sessionId, String packageName, String availableSuggestion, String text){
        try {
            JSONObject eventMap = new JSONObject();
            eventMap.put("session_id", sessionId);
            eventMap.put("package_name", packageName);
            eventMap.put("available_content_suggestion", availableSuggestion);
            eventMap.put("text", text);
            KeyboardEventLogger.getInstance().logEvent("feature", "content_icon_clicked",
                    "", "kb_home", 1, eventMap.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
