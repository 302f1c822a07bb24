/*
 * Reports font choices and font-sticker shares and views. Views are collected first: addViewedFont
 * and addViewedSticker append to lists kept by one lazily created FontStickerTracker, skipping IDs
 * already held, and setDefaultFont records the default font. logFontsViewed then sends every
 * collected font in one event, and logStickersViewed sends the stickers in groups of five. Each of
 * these empties its list after sending, so the same IDs are not reported twice. The lists are
 * plain ArrayLists with no locking.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import app.util3.AnalyticsKeys;

import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

public class FontEvents {

    public static void logFontSelected(long fontId) {
        JSONObject payload = new JSONObject();
        try {
            // The session id field is filled from the keyboard service's current screen name.
            payload.put("session_id", BobbleKeyboardService.currentScreenName);
            payload.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName);
            payload.put("font", fontId);
            payload.put("kb_height", KeyboardSwitcher.getInstance().getKeyboardHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent outside the try, so the event still goes out with whatever fields were added before
        // an exception.
        KeyboardEventLogger.getInstance()
                .logEvent(AnalyticsKeys.featureKey, "font_selected",
                        "", "kb_home", 1, payload.toString());
    }

    public static void logFontStickerShared(long stickerId, String text_color, long fontId, String inputText, String inputTextLanguage, String packageName, String watermarkType) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("session_id", BobbleKeyboardService.currentScreenName);
            payload.put("sticker_id", stickerId);
            payload.put("locale", text_color);
            payload.put("language_id", fontId);
            payload.put("package_name", packageName);
            payload.put("text", inputText);
            payload.put("text_source", inputTextLanguage);
            payload.put("watermark_type", watermarkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance()
                .logEvent(AnalyticsKeys.shareKey, "font_sticker_shared",
                        "", "font_selection", 1, payload.toString());
    }

    public static void logStickersViewed(String text_color, long fontId, String inputText, String inputTextLanguage, String packageName) {
        FontStickerTracker fontStickerTracker = FontStickerTracker.getInstance();
        List<Long> viewedStickers = fontStickerTracker.getViewedStickers();
        // When no sticker was viewed, nothing is logged and nothing is cleared.
        if (viewedStickers == null || viewedStickers.isEmpty()) {
            return;
        }
        final int FIXED_BATCH_SIZE = 5;
        // Example: 12 stickers give the ranges 0–5, 5–10 and 10–12, which makes three events of 5,
        // 5 and 2 stickers.
        for (int i = 0; i < viewedStickers.size(); i += FIXED_BATCH_SIZE) {
            int end = Math.min(viewedStickers.size(), i + FIXED_BATCH_SIZE);
            // This is a view into the tracker's own list, and logStickerViewBatch reads it fully
            // before the clear below changes it.
            List<Long> sublist = viewedStickers.subList(i, end);
            logStickerViewBatch(sublist, text_color, fontId, inputText, inputTextLanguage, packageName);
        }
        // Cleared even if a batch failed, since each batch catches its own exceptions.
        fontStickerTracker.clearViewedStickers();
    }

    public static void logFontsViewed() {
        FontStickerTracker fontStickerTracker = FontStickerTracker.getInstance();
        // Stays 0 unless setDefaultFont has been called.
        long defaultFont = fontStickerTracker.getDefaultFont();
        List<Long> seenFonts = fontStickerTracker.getViewedFonts();
        if (seenFonts == null || seenFonts.isEmpty()) {
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("session_id", BobbleKeyboardService.currentScreenName);
            payload.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName);
            payload.put("default_font", defaultFont);
            payload.put("font_viewed", seenFonts);
            payload.put("kb_height", KeyboardSwitcher.getInstance().getKeyboardHeight());
            KeyboardEventLogger.getInstance()
                    .logEvent(AnalyticsKeys.featureKey, "viewed_font",
                            "", "font_selection", 1, payload.toString());
            // Inside the try, so if logging throws, the fonts stay collected and are sent again by
            // the next call.
            fontStickerTracker.clearViewedFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logStickerViewBatch(List<Long> stickerIds, String text_color, long fontId, String inputText, String inputTextLanguage, String packageName) {
        try {
            JSONObject payload = new JSONObject();
            // Each sticker becomes an object with a single "id" field, e.g. [{"id":7},{"id":9}].
            JSONArray stickersArray = new JSONArray();
            for (long stickerId : stickerIds) {
                JSONObject stickerJson = new JSONObject();
                stickerJson.put("id", stickerId);
                stickersArray.put(stickerJson);
            }
            payload.put("session_id", BobbleKeyboardService.currentScreenName);
            payload.put("stickers", stickersArray);
            payload.put("locale", text_color);
            payload.put("language_id", fontId);
            payload.put("package_name", packageName);
            payload.put("text", inputText);
            payload.put("text_source", inputTextLanguage);
            KeyboardEventLogger.getInstance()
                    .logEvent(AnalyticsKeys.shareKey, "font_sticker_viewed",
                            "", "font_selection", 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before logFontsViewed for that event's default_font to be non-zero.
     */
    public static void setDefaultFont(long defaultFontId) {
        FontStickerTracker tracker = FontStickerTracker.getInstance();
        tracker.setDefaultFont(defaultFontId);
    }

    public static void addViewedSticker(long stickerId) {
        FontStickerTracker tracker = FontStickerTracker.getInstance();
        tracker.addViewedSticker(stickerId);
    }

    public static void addViewedFont(long fontId) {
        FontStickerTracker tracker = FontStickerTracker.getInstance();
        tracker.addViewedFont(fontId);
    }

    /**
     * Singleton holding the viewed font and sticker IDs in first-seen order, plus the default
     * font; all static methods of the outer class share it.
     */
    private static class FontStickerTracker {
        /**
         * volatile lets the double-checked lock in getInstance hand a fully built instance to
         * other threads.
         */
        private static volatile FontStickerTracker sInstance;
        private List<Long> viewedFonts = new ArrayList<>();
        private List<Long> viewedStickers = new ArrayList<>();
        private long defaultFont = 0L;

        public static FontStickerTracker getInstance() {
            if (sInstance == null) {
                synchronized (FontStickerTracker.class) {
                    if (sInstance == null) {
                        sInstance = new FontStickerTracker();
                    }
                }
            }
            return sInstance;
        }

        void addViewedSticker(long stickerId) {
            // A linear contains check keeps each ID once, so a repeat view of sticker 7 leaves the
            // list unchanged.
            if (!viewedStickers.contains(stickerId)) {
                viewedStickers.add(stickerId);
            }
        }

        void addViewedFont(long fontId) {
            if (!viewedFonts.contains(fontId)) {
                viewedFonts.add(fontId);
            }
        }

        void clearViewedFonts() {
            viewedFonts.clear();
        }

        void clearViewedStickers() {
            viewedStickers.clear();
        }

        long getDefaultFont() {
            return defaultFont;
        }

        /**
         * Returns the live list, not a copy, so callers see later additions and clears.
         */
        List<Long> getViewedStickers() {
            return viewedStickers;
        }

        List<Long> getViewedFonts() {
            return viewedFonts;
        }

        void setDefaultFont(long defaultFont) {
            this.defaultFont = defaultFont;
        }
    }
}
