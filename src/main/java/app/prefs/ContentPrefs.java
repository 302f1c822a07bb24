/*
 * Holds content-panel settings in a protected preference file behind a synchronized lazy
 * singleton, including suggestion drawer options, content icon paths and counters, indicator hosts
 * and destination content pointers. The constructor sets the static preference and editor fields.
 * Each getter reads from the file with a default, and every setter only stages a value on the one
 * shared editor. Staged values are not visible to getters, nor written, until applyChanges runs,
 * so callers can batch several setters and then apply once.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.Logger;

import com.lorlemex.keyboard.BobbleApp;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ContentPrefs {

    /**
     * These are static so that the single constructor call fills them for all callers; both stay
     * null until getInstance first runs.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static ContentPrefs instance;

    @SuppressLint("CommitPrefEdits")
    private ContentPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_content_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and open the file once.
     */
    public static synchronized ContentPrefs getInstance() {
        if (instance == null) {
            instance = new ContentPrefs();
        }

        return instance;
    }

    /**
     * Commits every edit staged by the setters in one batch. apply updates memory at once and
     * writes the file in the background, and each call is logged under the ContentPrefs tag.
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.logTagged("ContentPrefs","ContentPrefs apply");
            editor.apply();
        }
    }

    /** Category sent with GIF pack requests; empty until the server config sets one. */
    public String getGifCategory() {
        return prefs.getString("gif_category", "");
    }

    public float getContentSuggestionAspectRatio() {
        return prefs.getFloat("content_suggestion_aspect_ratio", 3.6f);
    }

    public String getContentIconDarkPath() {

        return prefs.getString("content_icon_dark_path", "");
    }

    /**
     * Each indicator host getter returns a built-in base address until a server value is stored.
     */
    public String getIndicatorHostAnimatedSticker() {
        return prefs.getString("content_icon_indicator_host_animated_sticker", "https://cdn.contenthost.example/gifs/images/fixed-width-watermark/gif/tiny/");
    }

    public String getIndicatorHostSticker() {
        return prefs.getString("content_icon_indicator_host_sticker", "https://cdn.contenthost.example/stickers/images/fixed-width-watermark/png/tiny/");
    }

    public long getContentIconSessionCount() {

        return prefs.getLong("content_icon_session_count", 0);
    }

    public long getContentIconShownCount() {

        return prefs.getLong("content_icon_shown_count", 0);
    }

    public String getContentIconLightPath() {

        return prefs.getString("content_icon_light_path", "");
    }

    public long getDestinationContentId() {

        return prefs.getLong("destination_content_id", 0);
    }

    public int getDestinationContentPackId() {

        return prefs.getInt("destination_content_pack_id", 0);
    }

    public String getDestinationContentType() {

        return prefs.getString("destination_content_type", "stickers");
    }

    /**
     * The default is -1 rather than 0, so an unset id reads as -1; the sticker prompt getter below
     * uses the same default.
     */
    public long getDestinationGifPromptId() {

        return prefs.getLong("destination_gif_prompt_id", -1L);
    }

    public long getDestinationStickerPromptId() {

        return prefs.getLong("destination_sticker_prompt_id", -1L);
    }

    public boolean isContentIconIndicatorEnabled() {

        return prefs.getBoolean("enable_content_icon_indicator", false);
    }

    public boolean isRetainAfterContentShare() {

        return prefs.getBoolean("retainAfterContentShare", true);
    }

    public boolean isSuggestionDrawerDefaultSetting() {

        return prefs.getBoolean("enable_suggestion_drawer_default_setting", true);
    }

    public int getMaxPoptextCharacterCount() {

        return prefs.getInt("max_poptext_character_count", 25);
    }

    /**
     * When the key is absent the default is a one-element set, not an empty one, so an emptiness
     * check does not detect the unset case. As with any getStringSet result, the returned set must
     * not be changed in place, so copy it before adding entries.
     */
    public Set<String> getViewedDestinationContentList() {

        return prefs.getStringSet("viewed_destination_content_list", new LinkedHashSet<String>(Collections.singletonList("")));
    }

    public boolean isViewedDestinationGifPack() {

        return prefs.getBoolean("viewed_destination_gif_pack", false);
    }

    public boolean isViewedDestinationPack() {

        return prefs.getBoolean("viewed_destination_pack", false);
    }

    public boolean isViewedDestinationStickerPack() {

        return prefs.getBoolean("viewed_destination_sticker_pack", false);
    }

    /**
     * Falls back to the stored default-setting flag, so with neither key written the result is
     * true. Once is_suggestion_drawer_animation is set, the default-setting flag no longer affects
     * it.
     */
    public boolean isSuggestionDrawerAnimation() {
        return prefs.getBoolean("is_suggestion_drawer_animation", isSuggestionDrawerDefaultSetting());
    }

    public void setContentSuggestionAspectRatio(float aspectRatio) {

        editor.putFloat("content_suggestion_aspect_ratio", aspectRatio);
    }

    public void setContentIconDarkPath(String value) {

        editor.putString("content_icon_dark_path", value);
    }

    public void setIndicatorHostAnimatedSticker(String value) {

        editor.putString("content_icon_indicator_host_animated_sticker", value);
    }

    public void setIndicatorHostSticker(String value) {

        editor.putString("content_icon_indicator_host_sticker", value);
    }

    /**
     * An increment is a getter read, then this call with the new value, then applyChanges. The
     * staged value is not seen by getContentIconSessionCount until it is applied.
     */
    public void setContentIconSessionCount(long value) {

        editor.putLong("content_icon_session_count", value);
    }

    public void setContentIconShownCount(long value) {

        editor.putLong("content_icon_shown_count", value);
    }

    public void setContentIconLightPath(String value) {

        editor.putString("content_icon_light_path", value);
    }

    public void setDestinationContentId(long id) {

        editor.putLong("destination_content_id", id);
    }

    public void setDestinationContentPackId(int id) {

        editor.putInt("destination_content_pack_id", id);
    }

    public void setDestinationContentType(String type) {

        editor.putString("destination_content_type", type);
    }

    public void setDestinationGifPromptId(long id) {

        editor.putLong("destination_gif_prompt_id", id);
    }

    /**
     * Writes destination_id, a key distinct from the destination_content_id key that
     * getDestinationContentId reads.
     */
    public void setDestinationId(long id) {

        editor.putLong("destination_id", id);
    }

    public void setDestinationStickerPromptId(long id) {
        editor.putLong("destination_sticker_prompt_id", id);
    }

    public void setContentIconIndicatorEnabled(boolean value) {

        editor.putBoolean("enable_content_icon_indicator", value);
    }

    public void setPoptextIconIndicatorEnabled(boolean value) {

        editor.putBoolean("enable_poptext_icon_indicator", value);
    }

    public void setRetainAfterContentShare(boolean isRetainAfterContentShare) {
        editor.putBoolean("retainAfterContentShare", isRetainAfterContentShare);
    }

    public void setSuggestionDrawerDefaultSetting(boolean isTurnOn) {

        editor.putBoolean("enable_suggestion_drawer_default_setting", isTurnOn);
    }

    public void setSuggestionDrawerDisplaySetting(boolean isTurnOn) {

        editor.putBoolean("enable_suggestion_drawer_display_setting", isTurnOn);
    }

    public void setMaxPoptextCharacterCount(int count) {

        editor.putInt("max_poptext_character_count", count);
    }

    public void setSuggestionDrawerAnimation(boolean animation) {

        editor.putBoolean("is_suggestion_drawer_animation", animation);
    }

    public void setSuggestionDrawerPaginationLimit(int paginationLimit) {

        editor.putInt("suggestion_drawer_pagination_limit", paginationLimit);
    }

    /**
     * A null argument is ignored and the earlier keyword string stays; any other value replaces
     * it.
     */
    public void setAutoOpenSdv2Keywords(String autoOpenSdv2Keywords) {
        if (autoOpenSdv2Keywords != null) {
            editor.putString("auto_open_sdv2_keywords", autoOpenSdv2Keywords);
        }
    }

    public void setViewedDestinationGifPack(boolean status) {

        editor.putBoolean("viewed_destination_gif_pack", status);
    }

    public void setViewedDestinationPack(boolean status) {

        editor.putBoolean("viewed_destination_pack", status);
    }

    public void setViewedDestinationStickerPack(boolean status) {

        editor.putBoolean("viewed_destination_sticker_pack", status);
    }
}
