/*
 * Keeps font and sticker-content settings in one private preferences file, "ai_font_prefs",
 * reached through a lazily created singleton. Getters read the file directly and fall back to
 * fixed defaults, while every setter writes through one shared static editor. Only the three
 * sticker and background setters call apply themselves. Values from the other setters stay staged,
 * unsaved and unseen by the getters until one of those setters or applyEdits runs. The font list
 * is stored as one JSON string through the application's Gson instance.
 */
package app.fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.fonts.FontModel;
import app.util3.Logger;

public class FontPrefs {
    private static FontPrefs instance;
    /**
     * Static, so the reader and the editor are shared by every caller; both are set once, when the
     * single instance is built.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Opens the file and creates the editor once, and every later write reuses that editor, which
     * is why the lint warning about an uncommitted edit is suppressed.
     */
    @SuppressLint("CommitPrefEdits")
    private FontPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(
                BobbleApp.getInstance(), "ai_font_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and open the file only
     * once.
     */
    synchronized public static FontPrefs getInstance() {
        if (instance == null) {
            instance = new FontPrefs();
        }
        return instance;
    }

    /**
     * Each key gets its own entry, e.g. key "hi" is stored under "font_sticker_default_list_hi".
     * apply also persists anything other setters have staged on the shared editor.
     */
    public void saveDefaultStickerList(String key, Set<String> list) {
        editor.putStringSet("font_sticker_default_list_" + key, list);
        editor.apply();
    }

    public void saveLastStickerList(String key) {
        editor.putString("font_sticker_last_list", key);
        editor.apply();
    }

    public void saveLastBackground(int id) {
        editor.putInt("last_font_sticker_background", id);
        editor.apply();
    }

    /**
     * Persists every change staged by the setters that do not apply on their own; without it those
     * values are neither saved nor returned by the getters.
     */
    public void applyEdits() {
        if (editor != null) {
            Logger.logTagged("FontPref", "FontPrefs apply");
            editor.apply();
        }
    }

    /**
     * An absent entry reads as an empty string, which Gson parses to null, so callers get an empty
     * list instead of null.
     */
    public List<FontModel> getFonts() {
        List<FontModel> fontList = BobbleApp.getInstance().getGson().fromJson(getFontsJson(), new TypeToken<List<FontModel>>() {
        }.getType());
        if (fontList == null) {
            return new ArrayList<>();
        }
        return fontList;
    }

    /**
     * Returns the stored id and advances it, wrapping after 10: stored 10 returns "10" and stores
     * 11, then stored 11 stores 1 and returns "1". On a fresh file the first call returns "1",
     * because the default is 1.
     */
    public String nextBackgroundId() {
        int next = getLastBackground();
        if (next <= 10) {
            saveLastBackground(next + 1);
            return String.valueOf(next);
        } else {
            saveLastBackground(1);
            return String.valueOf(1);
        }
    }

    private String getFontsJson() {
        return prefs.getString("fonts_list", "");
    }

    /**
     * Fallback for getStickerList: 13 phrases kept in insertion order by the LinkedHashSet, with a
     * new set built on every call.
     */
    private Set<String> defaultStickerNames() {
        return new LinkedHashSet<>(Arrays.asList(
                "Hi",
                "Good Morning",
                "Good Afternoon",
                "Good Evening",
                "Good Night",
                "Thank You",
                "I Love You",
                "Sorry",
                "Bye",
                "Happy Birthday", "I Miss You", "Please", "Yes"
        ));
    }

    /**
     * Staged only; this and the setters below need applyEdits or an applying setter before the
     * value is persisted.
     */
    public void saveLightIcon(String icon) {
        editor.putString("font_icon_light", icon);
    }

    public void saveSelectionCount(String count) {
        editor.putString("font_selection_count", count);
    }

    public void saveUsedCount(int count) {
        editor.putInt("fonts_used_count", count);
    }


    public void saveFonts(List<FontModel> list) {
        String json = BobbleApp.getInstance().getGson().toJson(list);
        editor.putString("fonts_list", json);
    }

    public void saveEmbedShareUrl(boolean enabled) {
        editor.putBoolean("TEXTUAL_CONTENT_EMBED_SHARE_URL", enabled);
    }

    /**
     * The value is unboxed when stored, so a null limit throws NullPointerException.
     */
    public void savePaginationLimit(Integer limit) {
        editor.putInt("TEXTUAL_CONTENT_PAGINATION_LIMIT", limit);
    }

    public void saveSettingsEnabled(boolean enabled) {
        editor.putBoolean("TEXTUAL_CONTENT_SETTINGS_ENABLE", enabled);
    }

    /**
     * Writes the same key as saveScrollInterval, so the two overwrite each other.
     */
    public void saveAdInterval(long intervalMillis) {
        editor.putLong("AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL", intervalMillis);
    }

    public long getAutoPlayDuration() {
        return prefs.getLong("AUTO_PLAY_DURATION_TEXTUAL_BANNER_ADS", 5000);
    }

    /**
     * Same key and default as getScrollIntervalMillis; 3000 is returned until an interval has been
     * applied.
     */
    public long getAutoScrollInterval() {
        return prefs.getLong("AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL", 3000);
    }

    public int getSelectedFontId() {
        return prefs.getInt("keyboard_selected_font_id", 0);
    }

    public int getDefaultCategoryId() {
        return prefs.getInt("default_textual_content_category_id", 0);
    }

    public String getDarkIcon() {
        return prefs.getString("font_icon_dark", null);
    }

    public String getLightIcon() {
        return prefs.getString("font_icon_light", null);
    }

    public String getSelectionCount() {
        return prefs.getString("font_selection_count", "");
    }

    /**
     * Under the SharedPreferences contract the returned set must not be modified; copy it before
     * editing and store the copy with saveDefaultStickerList.
     */
    public Set<String> getStickerList(String key) {
        return prefs.getStringSet("font_sticker_default_list_" + key, defaultStickerNames());
    }

    public String getLastStickerList() {
        return prefs.getString("font_sticker_last_list", "");
    }

    public int getUsedCount() {
        return prefs.getInt("fonts_used_count", 0);
    }

    public int getLastBackground() {
        return prefs.getInt("last_font_sticker_background", 1);
    }

    public boolean isEmbedShareUrlEnabled() {
        return prefs.getBoolean("TEXTUAL_CONTENT_EMBED_SHARE_URL", false);
    }

    /**
     * Boxed result of a primitive read, defaulting to 20 when nothing is stored.
     */
    public Integer getPaginationLimit() {
        return prefs.getInt("TEXTUAL_CONTENT_PAGINATION_LIMIT", 20);
    }

    public boolean isSettingsEnabled() {
        return prefs.getBoolean("TEXTUAL_CONTENT_SETTINGS_ENABLE", false);
    }

    public long getScrollIntervalMillis() {
        return prefs.getLong("AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL", 3000);
    }

    public void saveAutoPlayDuration(long duration) {
        editor.putLong("AUTO_PLAY_DURATION_TEXTUAL_BANNER_ADS", duration);
    }

    public void saveScrollInterval(long intervalMillis) {
        editor.putLong("AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL", intervalMillis);
    }

    public void saveSelectedFontId(int fontId) {
        editor.putInt("keyboard_selected_font_id", fontId);
    }

    /**
     * Unboxed when stored, so a null id throws NullPointerException.
     */
    public void saveDefaultCategoryId(Integer categoryId) {
        editor.putInt("default_textual_content_category_id", categoryId);
    }


    public void saveDarkIcon(String iconUrl) {
        editor.putString("font_icon_dark", iconUrl);
    }

    /**
     * Both this and getCurrentFont only return getSelectedFontId.
     */
    public int getCurrentFontId() {
        return getSelectedFontId();
    }

    public int getCurrentFont() {
        return getSelectedFontId();
    }
}
