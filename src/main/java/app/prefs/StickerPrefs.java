/*
 * Stores sticker-related settings in a protected preference file. These are content panel banners
 * as JSON, the watermark image location and placement fractions, request and loading timeouts, a
 * banner preference, transparent GIF sharing settings and a meme chat visited flag. A synchronized
 * lazy singleton fills the static preference and editor fields once. Most setters only stage on
 * the shared editor and need applyChanges, but setMemeChatVisited applies at once, which also
 * writes any other edits staged at that moment.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.ContentPanelBanners;
import com.lorlemex.keyboard.model.TransparentGifSharingSettings;

import java.util.ArrayList;
import java.util.List;

public class StickerPrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static StickerPrefs instance;

    @SuppressLint("CommitPrefEdits")
    private StickerPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "bobble_sticker", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized StickerPrefs getInstance() {
        if (instance == null) {
            instance = new StickerPrefs();
        }

        return instance;
    }

    public void applyChanges() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Returns null, not an empty list, when no banners are stored, since Gson maps the empty
     * default to null. The empty list is returned only when the stored JSON fails to parse.
     */
    public List<ContentPanelBanners> getContentPanelBanners() {
        try {
            Gson gson = new Gson();
            return gson.fromJson(prefs.getString("content_panel_banners", ""), new TypeToken<List<ContentPanelBanners>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public boolean isMemeChatVisited() {
        return prefs.getBoolean("feature_meme_chat_visited", false);
    }

    public String getStickerWatermarkPosition() {
        return prefs.getString("sticker_watermark_position", "https://assets.contenthost.example/app-resources/app-watermark.png");
    }

    public float getStickerWatermarkWidthPosition() {
        return prefs.getFloat("sticker_watermark_width_position", 0.15f);
    }

    public float getStickerWatermarkXPosition() {
        return prefs.getFloat("sticker_watermark_x_position", 0.0417f);
    }

    public float getStickerWatermarkYPosition() {
        return prefs.getFloat("sticker_watermark_y_position", 0.875f);
    }

    public void setStickerBannerPref(String pref) {
        editor.putString("sticker_banner_pref", pref);
    }

    /**
     * Expects a JSON array of banner objects. The string is stored unchecked, so bad JSON shows up
     * only when getContentPanelBanners falls back to an empty list.
     */
    public void setContentPanelBanners(String pref) {
        editor.putString("content_panel_banners", pref);
    }

    /**
     * Unboxes the argument, so a null timeout throws NullPointerException; the same holds for
     * setRequestTimeout and setStickerWatermarkYPosition.
     */
    public void setLoadingScreenTimeout(Integer timeout) {
        editor.putInt("LoadingScreenTimeout", timeout);
    }

    public void setMemeChatVisited(boolean isVisited) {
        editor.putBoolean("feature_meme_chat_visited", isVisited).apply();
    }

    public void setRequestTimeout(Integer timeout) {
        editor.putInt("RequestTimeout", timeout);
    }

    /**
     * Serialized with the application's shared Gson instance rather than a new one.
     */
    public void setTransparentGifSharingSettings(List<TransparentGifSharingSettings> transparentGifSharingSettings) {
        Gson gson = BobbleApp.getInstance().getGson();
        String settings = gson.toJson(transparentGifSharingSettings);
        editor.putString("transparentGifSharingSettings", settings);
    }

    public void setStickerWatermarkPosition(String url) {
        editor.putString("sticker_watermark_position", url);
    }

    public void setStickerWatermarkWidthPosition(float width) {
        editor.putFloat("sticker_watermark_width_position", width);
    }

    public void setStickerWatermarkXPosition(float xPosition) {
        editor.putFloat("sticker_watermark_x_position", xPosition);
    }

    public void setStickerWatermarkYPosition(Float yPosition) {
        editor.putFloat("sticker_watermark_y_position", yPosition);
    }

}
