package com.lorlemex.keyboard.analytics;

import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Events of the sticker and GIF screens (settings and content panel) and of the emoji panel. The
 * setters keep where the user came from; every event goes to KeyboardEventLogger.
 */
public class GifAnalytics {

    public static final String CONTENT_STICKER = "sticker";
    public static final String CONTENT_GIF = "gif";

    private static String contentType = CONTENT_STICKER;
    private static String stickerScreen = "";
    private static String gifScreen = "";
    private static String stickerTabSource = "";
    private static boolean fromKeyboardSettings = false;
    private static boolean stickerOpenedFirst = false;
    private static boolean gifOpenedFirst = false;
    private static boolean stickerSettingFirstVisit = true;
    private static boolean gifSettingFirstVisit = true;
    private static int packsViewed = 0;

    public static void setContentType(String type) {
        contentType = type;
    }

    public static void setFromKeyboardSettings(boolean value) {
        fromKeyboardSettings = value;
    }

    public static void setStickerScreen(String screen) {
        stickerScreen = screen;
    }

    public static void setGifScreen(String screen) {
        gifScreen = screen;
    }

    public static void setStickerOpenedFirst(boolean value) {
        stickerOpenedFirst = value;
    }

    public static void setGifOpenedFirst(boolean value) {
        gifOpenedFirst = value;
    }

    public static void setStickerSettingFirstVisit(boolean value) {
        stickerSettingFirstVisit = value;
    }

    public static void setGifSettingFirstVisit(boolean value) {
        gifSettingFirstVisit = value;
    }

    public static void setStickerTabSource(String source) {
        stickerTabSource = source;
    }

    private static String screen(boolean contentMode) {
        boolean gif = CONTENT_GIF.equals(contentType);
        if (contentMode) return gif ? "content_gif" : "content_sticker";
        return gif ? "gif_setting" : "sticker_setting";
    }

    private static String previousScreen() {
        if (fromKeyboardSettings) return "kb_setting";
        return CONTENT_GIF.equals(contentType) ? gifScreen : stickerScreen;
    }

    private static void log(String eventName, String currentScreen, String nextScreen, String key, Object value) {
        JSONObject data = new JSONObject();
        try {
            if (key != null) data.put(key, value);
            data.put("content_type", contentType);
            if (CONTENT_GIF.equals(contentType) ? gifOpenedFirst : stickerOpenedFirst) data.put("opened_first", 1);
            if (CONTENT_GIF.equals(contentType) ? gifSettingFirstVisit : stickerSettingFirstVisit) data.put("first_visit", 1);
            if (!stickerTabSource.isEmpty()) data.put("tab_source", stickerTabSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent("setting", eventName, currentScreen, nextScreen, 1, data.toString());
    }

    public static void logEvent(String eventName, String screen) {
        log(eventName, previousScreen(), screen, null, null);
    }

    public static void trackStickerPackOpened(Integer packId) {
        log("clicked_sticker_pack_in_store", "sticker_store", "sticker_pack_detail", "pack", packId);
    }

    public static void logGifPackOpened(Integer packId) {
        log("clicked_gif_pack_in_store", "gif_store", "gif_pack_detail", "pack", packId);
    }

    public static void logStickerPackViewed(long packId) {
        log("landed_on_sticker_pack_detail", "sticker_store", "sticker_pack_detail", "pack", packId);
    }

    public static void logPackViewed(long packId) {
        log("landed_on_pack_detail", screen(false), "pack_detail", "pack", packId);
    }

    public static void logPackViewed(long packId, boolean contentMode, int searchContext) {
        packsViewed++;
        log("pack_viewed", screen(contentMode), screen(contentMode), "pack", packId + (searchContext == 1 ? ",search" : ""));
    }

    public static void logPackShared(int packId) {
        log("shared_pack", "pack_detail", "share", "pack", packId);
    }

    public static void logPackDetailClosed(int packId) {
        log("closed_sticker_pack_detail", "sticker_pack_detail", "", "pack", packId);
    }

    public static void logPackClosed(int packId) {
        log("closed_pack_detail", "pack_detail", "", "pack", packId);
    }

    public static void logPackSelected(int packId) {
        log("selected_pack", screen(false), screen(false), "pack", packId);
    }

    public static void logTabSelected(long packId) {
        log("selected_tab", screen(false), screen(false), "pack", packId);
    }

    public static void logPackOpened(long packId) {
        log("opened_pack", screen(false), screen(false), "pack", packId);
    }

    public static void logCurrentTab(long packId) {
        log("current_tab", screen(true), screen(true), "pack", packId);
    }

    public static void logPackSwiped(int position, int previousPosition, List<?> packs, boolean contentMode) {
        log("swiped_pack", screen(contentMode), screen(contentMode), "position", previousPosition + "->" + position + "/" + (packs == null ? 0 : packs.size()));
    }

    public static void logPackTabClicked(int position, List<?> packs) {
        log("clicked_pack_tab", screen(false), screen(false), "position", position + "/" + (packs == null ? 0 : packs.size()));
    }

    public static void logPackClicked(int position, List<?> packs) {
        logPackTabClicked(position, packs);
    }

    public static void logTagCancelled(String tag) {
        log("cancelled_tag", screen(true), screen(true), "tag", tag);
    }

    public static void logStickerPackShown(int packId, boolean contentMode, int searchContext) {
        logPackViewed(packId, contentMode, searchContext);
    }

    public static void logContentPackClicked(long packId) {
        log("clicked_content_pack", screen(true), screen(true), "pack", packId);
    }

    public static void logScreenClosed(boolean contentMode) {
        flushSessionEvents(contentMode);
    }

    /** Logs how many packs were viewed since the last flush, then starts counting again. */
    public static void flushSessionEvents(boolean contentMode) {
        if (packsViewed == 0) return;
        log("session_packs_viewed", screen(contentMode), "", "count", packsViewed);
        packsViewed = 0;
    }

    public static void logEmojiTap(String emoji, String category, int position, String source) {
        KeyboardEventLogger.getInstance().logEvent("emoji", "emoji_tapped", "emoji_panel", category, 1, emoji + "," + position + "," + source);
    }

    public static void onCategoryTabSelected(int position) {
        KeyboardEventLogger.getInstance().logEvent("emoji", "emoji_category_tab_clicked", "emoji_panel", "emoji_panel", 1, "" + position);
    }

    public static void onCategorySwiped(int from, int to) {
        KeyboardEventLogger.getInstance().logEvent("emoji", "emoji_category_swiped", "emoji_panel", "emoji_panel", 1, from + "->" + to);
    }

    public static void onCategoryShown(int position) {
        KeyboardEventLogger.getInstance().logEvent("emoji", "emoji_category_shown", "emoji_panel", "emoji_panel", 1, "" + position);
    }

    public static void onEmojiViewClosed() {
        KeyboardEventLogger.getInstance().logEvent("emoji", "emoji_panel_closed", "emoji_panel", "", 1, "");
    }
}
