/*
 * Sends theme-screen and custom-theme analytics events through KeyboardEventLogger, and buffers
 * theme impressions until they are flushed. The track* methods fill static maps and sets with
 * categories, ApiTheme and ThemeModel objects and their ImpressionTracker lists. flushImpressions
 * sends one banner event per category, then preview events in batches of up to ten themes, logs
 * every buffered tracker list, and clears all buffers. Viewed themes are kept in a separate
 * singleton tracker until logViewedThemes sends and clears them. The remaining methods each send
 * one event at once. Most of them wrap the JSON work in try/catch so a failure prints a stack
 * trace and no event is sent.
 */
package analytics;

import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.themes.data.network.model.ThemeCategories;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.ThemePrefs;
import app.util3.AnalyticsKeys;

public class ThemeEvents {
    /**
     * Buffered category trackers and category objects, keyed by theme category id; both are filled
     * by trackCategoryImpressions and emptied by flushImpressions.
     */
    private static final HashMap<Integer, List<ImpressionTracker>> categoryImpressions = new HashMap<Integer, List<ImpressionTracker>>();
    private static final HashMap<Integer, ThemeCategories> categories = new HashMap<>();
    /**
     * Buffered ApiTheme previews; membership and replacement follow ApiTheme's equals and
     * hashCode.
     */
    private static final HashMap<ApiTheme, List<ImpressionTracker>> apiThemeImpressions = new HashMap<>();
    private static final HashSet<ApiTheme> apiThemes = new HashSet<>();
    /**
     * Buffered ThemeModel previews, kept in the same way as the ApiTheme buffers.
     */
    private static final HashMap<ThemeModel, List<ImpressionTracker>> themeModelImpressions = new HashMap<>();
    private static final HashSet<ThemeModel> themeModels = new HashSet<>();

    public static void logAndroidBackOnThemeChange(int themeId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("theme", themeId);

            // Any failure while building the JSON or logging is caught, so no exception reaches
            // the caller; the same pattern is used in most methods below.
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "clicked_android_back_on_theme_change", "", "theme_change", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logNotChangeOnThemeChange(int themeId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("theme", themeId);

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "clicked_up_to_not_change_on_theme_change", "", "theme_change", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackApiThemeImpression(ApiTheme theme, int categoryId) {
        // A null theme or a negative theme id is ignored, so it never appears in a preview event.
        if (theme == null || theme.getThemeId() < 0) {
            return;
        }

        // Writes the category onto the theme object itself; flushImpressions later reads it back
        // as theme_category_id.
        theme.categoryId = categoryId;
        apiThemes.add(theme);
        if (theme.impressionTrackers != null) {
            // An equal theme tracked again replaces its earlier tracker list. Themes without
            // trackers are still counted for the preview event.
            apiThemeImpressions.put(theme, theme.impressionTrackers);
        }
    }

    public static void logViewedThemes() {
        // This is the tracker's live map, not a copy.
        Map<String, Integer> viewed = ViewedThemeTracker.getInstance().getViewedThemes();
        if (viewed == null || viewed.isEmpty()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("viewed_theme", viewed);

            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "viewed_theme", "", "theme", 1, jsonObject.toString());

            // Cleared only after logEvent returns, so if building or logging fails, the views stay
            // buffered for the next call.
            ViewedThemeTracker.getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void flushImpressions() {
        // The loop variable holds the theme category id (the map key). Each buffered category
        // yields one banner event.
        for (Integer brandId : categories.keySet()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("theme_category_id", brandId);
                ThemeCategories category = categories.get(brandId);
                if (category != null) {
                    jsonObject.put("brand_campaign_id", category.brandCampaignId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sits outside the try, so the event is still sent with whatever fields were set
            // before a JSONException.
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_theme_category_banner_displayed", "", "theme", 1, jsonObject.toString());
        }

        // Theme previews are sent in batches of at most 10 themes per event.
        try {
            JSONObject jsonObject = new JSONObject();
            // ApiThemes are added first and ThemeModels continue the same batch. For example, 13
            // ApiThemes and 4 ThemeModels give one event of 10 ApiThemes, then one final event
            // with the remaining 3 ApiThemes and 4 ThemeModels.
            JSONArray themes = new JSONArray();

            for (ApiTheme apiTheme : apiThemes) {
                JSONObject themeObject = new JSONObject();
                themeObject.put("theme_id", apiTheme.getThemeId());
                themeObject.put("brand_campaign_id", apiTheme.brandCampaignId);
                themeObject.put("theme_category_id", apiTheme.categoryId);
                themes.put(themeObject);
                // When a batch reaches ten it is sent and replaced by fresh objects, so no event
                // carries more than ten themes.
                if (themes.length() >= 10) {
                    jsonObject.put("themes", themes);
                    KeyboardEventLogger.getInstance().logEvent("feature", "kb_theme_preview_displayed", "", "theme", 1, jsonObject.toString());
                    jsonObject = new JSONObject();
                    themes = new JSONArray();
                }
            }

            for (ThemeModel themeModel : themeModels) {
                JSONObject themeObject = new JSONObject();
                themeObject.put("theme_id", themeModel.id);
                themeObject.put("brand_campaign_id", themeModel.brandCampaignId);
                // ThemeModels carry no category, so -1 is sent in its place.
                themeObject.put("theme_category_id", -1);
                themes.put(themeObject);
                if (themes.length() >= 10) {
                    jsonObject.put("themes", themes);
                    KeyboardEventLogger.getInstance().logEvent("feature", "kb_theme_preview_displayed", "", "theme", 1, jsonObject.toString());
                    jsonObject = new JSONObject();
                    themes = new JSONArray();
                }
            }

            // Sends the final partial batch; with no buffered themes at all, no preview event is
            // sent.
            if (themes.length() > 0) {
                jsonObject.put("themes", themes);
                KeyboardEventLogger.getInstance().logEvent("feature", "kb_theme_preview_displayed", "", "theme", 1, jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each buffered tracker list is logged once per flush.
        for (List<ImpressionTracker> impression : categoryImpressions.values())
            ImpressionTracker.logMultiple(impression, null);

        for (List<ImpressionTracker> impression : apiThemeImpressions.values())
            ImpressionTracker.logMultiple(impression, null);

        for (List<ImpressionTracker> impression : themeModelImpressions.values())
            ImpressionTracker.logMultiple(impression, null);

        // Every buffer is emptied unconditionally, so a theme tracked again after this counts as a
        // new impression in the next flush.
        categories.clear();
        apiThemes.clear();
        apiThemeImpressions.clear();
        themeModels.clear();
        themeModelImpressions.clear();
        categoryImpressions.clear();
    }

    public static void logAddMoreOnTheme() {
        try {
            KeyboardEventLogger.getInstance().logEvent("setting", "clicked_add_more_on_theme", "", "theme", 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBackToNotDelete(List<Long> deletedThemeIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deleted_theme", deletedThemeIds);

            KeyboardEventLogger.getInstance().logEvent("setting", "clicked_back_to_not_delete_on_theme", "", "theme", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logConfirmThemeChange(Theme theme) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The theme id is sent as a string here, while most other events send it as a number.
            jsonObject.put("theme", String.valueOf(theme.getThemeId()));
            jsonObject.put("theme_category_id", theme.themeCategoryIdForEvent);
            jsonObject.put("brand_campaign_id", theme.brandIdForEvent);
            // A theme id of -1 selects the create-own-theme event; every other id selects the
            // theme-change event.
            if (theme.getThemeId() == -1) {
                KeyboardEventLogger.getInstance().logEvent("setting", "clicked_confirm_on_create_own_theme", "", "create_own_theme", 1, jsonObject.toString());
            } else
                KeyboardEventLogger.getInstance().logEvent("setting", "clicked_confirm_on_theme_change", "", "theme_change", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logConfirmToChange(Theme theme) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("theme", theme.getId());

            KeyboardEventLogger.getInstance().logEvent("clicked_confirm_to_change", "clicked_confirm", "", "theme_change", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logConfirmDelete(List<Long> deletedThemeIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deleted_theme", deletedThemeIds);

            KeyboardEventLogger.getInstance().logEvent("setting", "clicked_confirm_to_delete_on_theme", "", "theme", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDoneCreateOwnTheme() {
        // Unlike most methods here, this has no try/catch, so an unchecked exception from the
        // logger reaches the caller; the same holds for the other methods without one.
        KeyboardEventLogger.getInstance().logEvent("setting", "clicked_done_on_create_own_theme", "", "create_own_theme", 1, "");
    }

    public static void logSectionToggle(String sectionName, boolean isOpen) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("section", sectionName);
            // Sends "close" when isOpen is true and "open" when it is false.
            jsonObject.put("action_type", isOpen ? "close" : "open");
            KeyboardEventLogger.getInstance().logEvent("setting", "clicked_down_arrow_on_theme", "", "theme", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logGetTheme(int themeId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("theme", themeId);
            KeyboardEventLogger.getInstance().logEvent("setting", "clicked_get_theme", "", "theme", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logNextCreateOwnTheme() {
        KeyboardEventLogger.getInstance().logEvent("setting", "clicked_next_on_create_own_theme", "", "create_own_theme", 1, "");
    }

    public static void logOneTheme(Integer id, Integer brandCampaignId, Integer themeCategoryId) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("theme", id);
            jsonObject.put("theme_category_id", themeCategoryId);
            jsonObject.put("brand_campaign_id", brandCampaignId);


            KeyboardEventLogger.getInstance().logEvent("setting", "clicked_one_theme_on_theme", "", "theme", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logUpCreateOwnTheme() {
        KeyboardEventLogger.getInstance().logEvent("setting", "clicked_up_on_create_own_theme", "", "create_own_theme", 1, "");
    }

    public static void logUpToNotDelete(List<Long> deletedThemeIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deleted_theme", deletedThemeIds);

            KeyboardEventLogger.getInstance().logEvent("setting", "clicked_up_to_not_delete_on_theme", "", "theme", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDarkModeDefault(boolean isEnable) {
        if (isEnable) {
            // The flag picks one of two event names; both send an empty payload.
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "enabled_mint_dark_mode_by_default", "", "", 1, "");
        } else {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "enabled_mint_light_mode_by_default", "", "", 1, "");
        }
    }

    public static void logStorageMediaPermission() {
        try {
            KeyboardEventLogger.getInstance().logEvent("setting", "displayed_storage_media_permission", "", "popup_storage_media", 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLandedOnTheme(int themeId, String isDeeplink) {
        JSONObject params = new JSONObject();
        try {
            params.put("unique_theme", themeId);
            // default_theme is the theme id currently held by ThemeIconManager, sent alongside the
            // requested theme.
            params.put("default_theme", ThemeIconManager.getInstance().getTheme().getThemeId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the event is sent even if params is incomplete; isDeeplink goes
        // in as the third logEvent argument.
        KeyboardEventLogger.getInstance().logEvent("setting", "landed_on_theme", isDeeplink, "theme", 1, params.toString());
    }

    public static void logLandedToApplyTheme() {
        KeyboardEventLogger.getInstance().logEvent("setting", "landed_to_apply_theme", "", "theme_change", 1, "");
    }

    public static void trackThemeModelImpression(ThemeModel model) {
        // A null model or a negative id is skipped, like the ApiTheme check above.
        if (model == null || model.id < 0) {
            return;
        }

        themeModels.add(model);
        if (model.impressionTrackers != null) {
            themeModelImpressions.put(model, model.impressionTrackers);
        }
    }


    public static void logLongPressDelete(long id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("theme", id);

            KeyboardEventLogger.getInstance().logEvent("setting", "long_press_to_delete_on_theme", "", "theme", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBrightnessAdjusted() {
        // A stored preference flag limits this event to once; applyEdits persists the flag after
        // it is marked.
        if (!ThemePrefs.getInstance().isPhotoBrightnessChangeEventSent()) {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "adjusted_brightness", "", "create_own_theme", 1, "");
            ThemePrefs.getInstance().markPhotoBrightnessChangeEventSent();
            ThemePrefs.getInstance().applyEdits();
        }
    }

    public static void logZoomedPhoto() {
        // The event is sent only while isPhotoZoomEventSent returns false; the preference is then
        // updated through resetPhotoZoomEvent and saved by applyEdits.
        if (!ThemePrefs.getInstance().isPhotoZoomEventSent()) {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "zoomed_cropped_photo", "", "create_own_theme", 1, "");
            ThemePrefs.getInstance().resetPhotoZoomEvent();
            ThemePrefs.getInstance().applyEdits();
        }
    }

    public static void logRotatedPhoto() {
        KeyboardEventLogger.getInstance().logEvent("setting", "rotated_photo_to_create_own_theme", "", "create_own_theme", 1, "");
    }

    public static void logSelectedPhoto() {
        KeyboardEventLogger.getInstance().logEvent("setting", "selected_photo_to_create_own_theme", "", "from_system_gallery", 1, "");
    }

    public static void logSwitchedKeyBorder(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);

            KeyboardEventLogger.getInstance().logEvent("setting", "switched_key_border", "", "create_own_theme", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSwitchedTopKey(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);

            KeyboardEventLogger.getInstance().logEvent("setting", "switched_top_key", "", "create_own_theme", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackCategoryImpressions(ThemeCategories themeCategories) {
        // themeCategories must be non-null. A category without trackers is still stored below, so
        // it still gets a banner event on flush.
        if (themeCategories.impressionTrackers != null) {
            categoryImpressions.put(themeCategories.getThemeCategoryId(), themeCategories.impressionTrackers);
        }
        // A second category with the same id replaces the first, so each id yields at most one
        // banner event per flush.
        categories.put(themeCategories.getThemeCategoryId(), themeCategories);
    }

    public static void recordViewedTheme(int themeId, String category) {
        ViewedThemeTracker.getInstance().recordTheme(themeId, category);
    }

    private static class ViewedThemeTracker {
        /**
         * volatile makes the double-checked creation in getInstance publish a fully built tracker
         * to other threads.
         */
        private static volatile ViewedThemeTracker instance;
        private Map<String, Integer> viewedThemes = new HashMap<>();

        public static ViewedThemeTracker getInstance() {
            // The first null check avoids locking once the tracker exists; the second, inside the
            // lock, keeps two threads from both creating one.
            if (instance == null) {
                synchronized (ViewedThemeTracker.class) {
                    if (instance == null) {
                        instance = new ViewedThemeTracker();
                    }
                }
            }
            return instance;
        }

        // A theme id is recorded only once, under the first category it was seen in.
        void recordTheme(int themeId, String category) {
            // values().contains scans every entry. The map is keyed by category, so a new id under
            // a category already present replaces the old id: recording 5 under "A" and then 6
            // under "A" leaves only "A" mapped to 6.
            if (!viewedThemes.values().contains(themeId)) {
                viewedThemes.put(category, themeId);
            }
        }

        void clear() {
            viewedThemes.clear();
        }

        Map<String, Integer> getViewedThemes() {
            // Returns the live map, so clear() also empties any reference a caller still holds.
            return viewedThemes;
        }
    }
}
