/*
 * Keeps keyboard UI settings in one private preferences file, "ai_ui_prefs", behind a lazily
 * created singleton with typed getters and setters for prompts, nudges, upgrade panels, billing
 * and display values. Getters read the committed store directly and return a fixed or
 * string-resource default when a key is absent. Most setters only stage a value on one shared
 * static Editor, so getters do not see it and it is not saved until applyChanges or apply runs.
 * That call commits everything any caller has staged so far. A few setters and counters apply at
 * once, tracker lists are stored as JSON and decoded with Gson, and keyboard heights are converted
 * from a percentage of screen height to pixels before storage.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.AppConstants;
import app.util3.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.quadarix.bobblesdk.core.model.Tracker;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Most setters only stage the value on the shared editor; call {@link #applyChanges()} to persist.
 */
public class AiUiPrefs {

    /**
     * Assigned only by the private constructor and used by every getter, so reads return committed
     * values only and never a value still sitting unapplied on the editor.
     */
    private static SharedPreferences prefs;
    /**
     * One Editor shared by all setters. Staged puts build up here across calls and callers, so an
     * apply from any code path also commits values that some other path staged and had not yet
     * applied.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Created on the first getInstance call. Because the constructor is private, any instance that
     * exists has already set prefs and editor.
     */
    private static AiUiPrefs instance;

    /**
     * The lint check suppressed here flags an edit() whose changes are not committed in the same
     * scope; here the Editor is kept in a field and applied later through applyChanges.
     */
    @SuppressLint("CommitPrefEdits")
    private AiUiPrefs() {
        // Opens the file in MODE_PRIVATE through the application object's getProtectedPreferences.
        // Every key below lives in this one file.
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_ui_prefs", Context.MODE_PRIVATE);
        // The Editor is made once and reused. An Android Editor stays usable after apply, which
        // clears its staged set, so later setters start from an empty batch.
        editor = prefs.edit();
    }

    /**
     * Synchronized so two threads calling at the same time cannot both build an instance. A second
     * construction would reassign the static editor, and anything staged on the old editor could
     * then never be applied.
     */
    public static synchronized AiUiPrefs getInstance() {
        if (null == instance) {
            instance = new AiUiPrefs();
        }

        return instance;
    }


    /**
     * Defaults to true, so until some value is stored the feature reads as forced-disabled.
     */
    public boolean isForcedDisabled() {
        return prefs.getBoolean("forced_disabled", true);
    }

    /**
     * Only staged; isForcedDisabled keeps returning the old value until applyChanges runs.
     */
    public void setForcedDisabled(boolean val) {
        editor.putBoolean("forced_disabled", val);
    }

    public int getKeyboardShownCount() {
        return prefs.getInt("keyboard_shown_count", 0);
    }

    public void setKeyboardShownCount(int val) {
        editor.putInt("keyboard_shown_count", val);
    }

    /**
     * With no stored value both this and getRepeatSessionCount return 10.
     */
    public int getKbPromptShowResult() {
        return prefs.getInt("kb_prompt_show_result", 10);
    }

    public void setKbPromptShowResult(int val) {
        editor.putInt("kb_prompt_show_result", val);
    }

    public int getRepeatSessionCount() {
        return prefs.getInt("repeat_session_count", 10);
    }

    public void setRepeatSessionCount(int val) {
        editor.putInt("repeat_session_count", val);
    }


    /**
     * Defaults to position 1, not 0, when nothing has been stored.
     */
    public int getLiveThemeCategoryPosition() {
        return prefs.getInt("live_theme_category_position", 1);
    }

    public void setLiveThemeCategoryPosition(int val) {
        editor.putInt("live_theme_category_position", val);
    }

    public String getContentIconDarkPath() {
        return prefs.getString("content_icon_dark_path", "");
    }

    public void setContentIconDarkPath(String val) {
        editor.putString("content_icon_dark_path", val);
    }

    public String getContentIconLightPath() {
        return prefs.getString("content_icon_light_path", "");
    }

    public void setContentIconLightPath(String val) {
        editor.putString("content_icon_light_path", val);
    }

    public void setStickerIconDarkPath(String val) {
        editor.putString("sticker_icon_dark_path", val);
    }

    public void setStickerIconLightPath(String val) {
        editor.putString("sticker_icon_light_path", val);
    }

    public void setPurchased(boolean val) {
        editor.putBoolean("purchased", val);
    }

    /**
     * Read from the committed store, which starts at 0 when the key is absent.
     */
    public long getStickerShareCount() {
        return prefs.getLong("sticker_share_count", 0);
    }

    /**
     * The base value comes from the committed store, not from the editor, so a count staged
     * earlier but not yet applied is ignored. For example, committed 4 stages 5 and is then
     * applied at once, which also commits anything else staged on the shared editor.
     */
    public void incrementStickerShareCount() {
        editor.putLong("sticker_share_count", getStickerShareCount() + 1L);
        applyChanges();
    }

    /**
     * Does the same work as incrementStickerShareCount: reads the committed count, stages it plus
     * one and applies immediately.
     */
    public void updateStickerShareCount() {
        editor.putLong("sticker_share_count", getStickerShareCount() + 1L);
        applyChanges();
    }

    public void setNumberOfEmojisOnEmojiPanel(int val) {
        editor.putInt("number_of_emojis_on_emoji_panel", val);
    }

    public void setNumberOfStickersOnEmojiPanel(int val) {
        editor.putInt("number_of_stickers_on_emoji_panel", val);
    }

    public void setNumberOfGifsOnEmojiPanel(int val) {
        editor.putInt("number_of_gifs_on_emoji_panel", val);
    }

    public void setNumberOfContentOnEmojiPanel(int val) {
        editor.putInt("number_of_content_on_emoji_panel", val);
    }

    public String getContentUpdatePromptData() {
        return prefs.getString("content_update_prompt_data", "");
    }

    /**
     * Calls editor.apply directly rather than applyChanges. It still commits every staged value,
     * but skips the log line that applyChanges writes.
     */
    public void setContentUpdatePromptData(String val) {
        editor.putString("content_update_prompt_data", val);
        editor.apply();
    }

    public long getContentUpdatePromptsApiInterval() {
        // The default is computed in int arithmetic as 21,600,000, which is six hours if read as
        // milliseconds. It fits within int range and is widened to long.
        return prefs.getLong("content_update_prompts_api_interval", 6*60*60*1000);
    }

    public void setContentUpdatePromptsApiInterval(long val) {
        editor.putLong("content_update_prompts_api_interval", val);
    }

    public long getContentUpdatePromptsLastResponseTime() {
        return prefs.getLong("content_update_prompts_last_response_time", 0L);
    }

    public void setContentUpdatePromptsLastResponseTime(long val) {
        editor.putLong("content_update_prompts_last_response_time", val);
    }

    public int getKbContentPromptMaxCount() {
        return prefs.getInt("kb_content_prompt_maxCount", 1);
    }

    public void setKbContentPromptMaxCount(int val) {
        editor.putInt("kb_content_prompt_maxCount", val);
    }

    public void setKbContentPromptEnable(boolean val) {
        editor.putBoolean("kb_content_prompt_enable", val);
    }

    public String getKbContentPromptTextEn() {
        // When the key is absent, the default text is resolved from a string resource on each call
        // and is never written to the file. The same holds for the other prompt text getters that
        // use R.string defaults.
        return prefs.getString("kb_content_prompt_text_en", BobbleApp.getInstance().getAppContext().getString(R.string.express_with_awesome_stickers_gifs_fonts));
    }

    public void setKbContentPromptTextEn(String val) {
        editor.putString("kb_content_prompt_text_en", val);
    }

    public void setKbContentPromptTextHi(String val) {
        editor.putString("kb_content_prompt_text_hi", val);
    }

    public int getKbThemePromptMaxCount() {
        return prefs.getInt("kb_theme_prompt_maxCount", 2);
    }

    public void setKbThemePromptMaxCount(int val) {
        editor.putInt("kb_theme_prompt_maxCount", val);
    }

    public void setKbThemePromptEnable(boolean val) {
        editor.putBoolean("kb_theme_prompt_enable", val);
    }

    public String getKbThemePromptTextEn() {
        return prefs.getString("kb_theme_prompt_text_en", BobbleApp.getInstance().getAppContext().getString(R.string.pick_from_free_themes));
    }

    public void setKbThemePromptTextEn(String val) {
        editor.putString("kb_theme_prompt_text_en", val);
    }

    public void setKbThemePromptTextHi(String val) {
        editor.putString("kb_theme_prompt_text_hi", val);
    }

    public int getKbFontPromptMaxCount() {
        return prefs.getInt("kb_font_prompt_maxCount", 2);
    }

    public void setKbFontPromptMaxCount(int val) {
        editor.putInt("kb_font_prompt_maxCount", val);
    }

    public void setKbFontPromptEnable(boolean val) {
        editor.putBoolean("kb_font_prompt_enable", val);
    }

    public String getKbFontPromptTextEn() {
        return prefs.getString("kb_font_prompt_text_en", BobbleApp.getInstance().getAppContext().getString(R.string.express_yourself_in_stylish_fonts));
    }

    public void setKbFontPromptTextEn(String val) {
        editor.putString("kb_font_prompt_text_en", val);
    }

    public void setKbFontPromptTextHi(String val) {
        editor.putString("kb_font_prompt_text_hi", val);
    }

    public int getKbLanguagesPromptMaxCount() {
        return prefs.getInt("kb_languages_prompt_maxCount", 3);
    }

    public void setKbLanguagesPromptMaxCount(int val) {
        editor.putInt("kb_languages_prompt_maxCount", val);
    }

    public void setKbLanguagesPromptEnable(boolean val) {
        editor.putBoolean("kb_languages_prompt_enable", val);
    }

    public void setKbLanguagesPromptTextEn(String val) {
        editor.putString("kb_languages_prompt_text_en", val);
    }

    /**
     * Returns an empty string, not null, when nothing is stored, unlike several of the nudge
     * getters below.
     */
    public String getKbLanguagesPromptTextEnHi() {
        return prefs.getString("kb_languages_prompt_text_en_hi", "");
    }

    public void setKbLanguagesPromptTextEnHi(String val) {
        editor.putString("kb_languages_prompt_text_en_hi", val);
    }

    public void setKbLanguagesPromptTextHi(String val) {
        editor.putString("kb_languages_prompt_text_hi", val);
    }

    public String getKbPreferredLanguagesSelectedPromptTextEn() {
        return prefs.getString("kb_preferred_languages_selected_prompt_text_en", BobbleApp.getInstance().getAppContext().getString(R.string.select_language_layout_for_quick_access));
    }

    public void setKbPreferredLanguagesSelectedPromptTextEn(String val) {
        editor.putString("kb_preferred_languages_selected_prompt_text_en", val);
    }

    public void setKbPreferredLanguagesSelectedPromptEnable(boolean val) {
        editor.putBoolean("kb_preferred_languages_selected_prompt_enable", val);
    }

    public void setKbPreferredLanguagesSelectedPromptMaxCount(int val) {
        editor.putInt("kb_preferred_languages_selected_prompt_max_count", val);
    }

    /**
     * Defaults to 3 shows. The setter uses the same "_max_count" spelling; keys are matched
     * exactly, so both sides must stay in step.
     */
    public int getKbUpdatePreferredLanguagesSelectedPromptMaxCount() {
        return prefs.getInt("kb_update_preferred_languages_selected_prompt_max_count", 3);
    }

    public void setKbUpdatePreferredLanguagesSelectedPromptMaxCount(int val) {
        editor.putInt("kb_update_preferred_languages_selected_prompt_max_count", val);
    }

    public String getKbUpdatePreferredLanguagesSelectedPromptTextEn() {
        return prefs.getString("kb_update_preferred_languages_selected_prompt_text_en", BobbleApp.getInstance().getAppContext().getString(R.string.tap_to_switch_long_press_for_more));
    }

    public void setKbUpdatePreferredLanguagesSelectedPromptTextEn(String val) {
        editor.putString("kb_update_preferred_languages_selected_prompt_text_en", val);
    }

    public void setKbUpdatePreferredLanguagesSelectedPromptEnable(boolean val) {
        editor.putBoolean("kb_update_preferred_languages_selected_prompt_enable", val);
    }

    public String getKbSwitchKeyboardLayoutPromptSettingsTextEn() {
        return prefs.getString("kb_switch_keyboard_layout_prompt_settings_text_en", BobbleApp.getInstance().getAppContext().getString(R.string.tap_to_switch_language));
    }

    public void setKbSwitchKeyboardLayoutPromptSettingsTextEn(String val) {
        editor.putString("kb_switch_keyboard_layout_prompt_settings_text_en", val);
    }

    public void setKbSwitchKeyboardLayoutPromptSettingsEnable(boolean val) {
        editor.putBoolean("kb_switch_keyboard_layout_prompt_settings_enable", val);
    }

    public void setKbSwitchKeyboardLayoutPromptSettingsMaxCount(int val) {
        editor.putInt("kb_switch_keyboard_layout_prompt_settings_max_count", val);
    }

    public void setKbScorebarPromptMaxCount(int val) {
        editor.putInt("kb_scorebar_prompt_maxCount", val);
    }

    public String getContextualNudgeIconAnimatedDarkTheme() {
        // This and the other contextual nudge icon getters default to null, so callers must handle
        // a missing icon before using the value as a path or URL.
        return prefs.getString("contextual_nudge_icon_animated_dark_theme", null);
    }

    public void setContextualNudgeIconAnimatedDarkTheme(String val) {
        editor.putString("contextual_nudge_icon_animated_dark_theme", val);
    }

    public String getContextualNudgeIconAnimatedLightTheme() {
        return prefs.getString("contextual_nudge_icon_animated_light_theme", null);
    }

    public void setContextualNudgeIconAnimatedLightTheme(String val) {
        editor.putString("contextual_nudge_icon_animated_light_theme", val);
    }

    public String getContextualNudgeIconStaticDarkTheme() {
        return prefs.getString("contextual_nudge_icon_static_dark_theme", null);
    }

    public void setContextualNudgeIconStaticDarkTheme(String val) {
        editor.putString("contextual_nudge_icon_static_dark_theme", val);
    }

    public String getContextualNudgeIconStaticLightTheme() {
        return prefs.getString("contextual_nudge_icon_static_light_theme", null);
    }

    public void setContextualNudgeIconStaticLightTheme(String val) {
        editor.putString("contextual_nudge_icon_static_light_theme", val);
    }

    public String getContextualNudgeActionAppPackageName() {
        // Falls back to a fixed package name when the server has not supplied one.
        return prefs.getString("contextual_nudge_action_app_package_name", "com.mi.global.shop");
    }

    public void setContextualNudgeActionAppPackageName(String val) {
        editor.putString("contextual_nudge_action_app_package_name", val);
    }

    public String getContextualNudgeActionType() {
        // Defaults to the string "chrometab", so an unset action type still yields a non-null
        // value.
        return prefs.getString("contextual_nudge_action_type", "chrometab");
    }

    public void setContextualNudgeActionType(String val) {
        editor.putString("contextual_nudge_action_type", val);
    }

    public String getContextualNudgeActionUrl() {
        return prefs.getString("contextual_nudge_action_url", null);
    }

    public void setContextualNudgeActionUrl(String val) {
        editor.putString("contextual_nudge_action_url", val);
    }

    public String getContextualNudgeIconDeeplink() {
        return prefs.getString("contextual_nudge_icon_deeplink", null);
    }

    public void setContextualNudgeIconDeeplink(String val) {
        editor.putString("contextual_nudge_icon_deeplink", val);
    }

    public String getContextualNudgeBrandCampaignId() {
        return prefs.getString("contextual_nudge_brand_campaign_id", null);
    }

    public void setContextualNudgeBrandCampaignId(String val) {
        editor.putString("contextual_nudge_brand_campaign_id", val);
    }

    public long getContextualNudgeAnimationDuration() {
        // Defaults to 6000, widened to long.
        return prefs.getLong("contextual_nudge_animation_duration", 6000);
    }

    public void setContextualNudgeAnimationDuration(long val) {
        editor.putLong("contextual_nudge_animation_duration", val);
    }

    public boolean isContextualNudgeEnabled() {
        // Off by default; the nudge needs a stored true to be enabled.
        return prefs.getBoolean("contextual_nudge_enable", false);
    }

    public void setContextualNudgeEnable(boolean val) {
        editor.putBoolean("contextual_nudge_enable", val);
    }

    /**
     * The key holds a JSON array of Tracker objects. Its "[]" default parses to an empty list, so
     * callers always get a non-null list.
     */
    public ArrayList<Tracker> getIconClickTrackers() {
        String trackerJson = prefs.getString("contextual_nudge_icon_click_tracking_url", "[]");
        return parseTrackerList(trackerJson);
    }

    /**
     * Stores the raw string without checking it. A malformed value only surfaces on read, where
     * parseTrackerList turns it into an empty list.
     */
    public void setContextualNudgeIconClickTrackingUrl(String val) {
        editor.putString("contextual_nudge_icon_click_tracking_url", val);
    }

    public ArrayList<Tracker> getIconImpressionTrackers() {
        String trackerJson = prefs.getString("contextual_nudge_icon_impression_tracking_url", "[]");
        return parseTrackerList(trackerJson);
    }

    public void setContextualNudgeIconImpressionTrackingUrl(String val) {
        editor.putString("contextual_nudge_icon_impression_tracking_url", val);
    }

    public boolean isVisibilityUpdateIcon() {
        return prefs.getBoolean("visibility_update_icon", false);
    }

    public void setVisibilityUpdateIcon(boolean val) {
        editor.putBoolean("visibility_update_icon", val);
    }

    public boolean isKbSotdViewed() {
        return prefs.getBoolean("is_kb_sotd_viewed", false);
    }

    /**
     * Applies at once, unlike most setters, so the viewed flag survives even if no later
     * applyChanges call happens.
     */
    public void setKbSotdViewed(boolean val) {
        editor.putBoolean("is_kb_sotd_viewed", val);
        applyChanges();
    }

    public boolean isKbContentViewed() {
        return prefs.getBoolean("is_kb_content_viewed", false);
    }

    public void setKbContentViewed(boolean val) {
        editor.putBoolean("is_kb_content_viewed", val);
    }

    public boolean isKbLanguageViewed() {
        return prefs.getBoolean("is_kb_language_viewed", false);
    }

    public void setKbLanguageViewed(boolean val) {
        editor.putBoolean("is_kb_language_viewed", val);
    }

    public boolean isKbFontViewed() {
        return prefs.getBoolean("is_kb_font_viewed", false);
    }

    public void setKbFontViewed(boolean val) {
        editor.putBoolean("is_kb_font_viewed", val);
    }

    public boolean isKbThemeViewed() {
        return prefs.getBoolean("is_kb_theme_viewed", false);
    }

    public void setKbThemeViewed(boolean val) {
        editor.putBoolean("is_kb_theme_viewed", val);
    }

    public boolean isKbShortCutViewed() {
        return prefs.getBoolean("is_kb_short_cut_viewed", false);
    }

    public void setKbShortCutViewed(boolean val) {
        editor.putBoolean("is_kb_short_cut_viewed", val);
    }

    public boolean isMiMusicBarViewed() {
        return prefs.getBoolean("is_mi_music_bar_viewed", false);
    }

    public void setMiMusicBarViewed(boolean val) {
        editor.putBoolean("is_mi_music_bar_viewed", val);
    }

    /**
     * Written only by setEmojiRowAnimated, which stores true; nothing in this class writes false
     * to this key.
     */
    public boolean isEmojiRowAnimated() {
        return prefs.getBoolean("emoji_row_animated", false);
    }

    public void setEmojiViewLoadedOnce(boolean val) {
        editor.putBoolean("is_emoji_view_loaded_once", val);
    }

    /**
     * Takes no argument and always writes true, then applies immediately, so the flag only ever
     * moves one way here.
     */
    public void setEmojiRowAnimated() {
        editor.putBoolean("emoji_row_animated", true);
        applyChanges();
    }

    public boolean isCanOpenInSotdView() {
        return prefs.getBoolean("can_open_in_sotd_view", false);
    }

    public void setCanOpenInSotdView(boolean val) {
        editor.putBoolean("can_open_in_sotd_view", val);
    }

    public boolean isKbSotdPromptEnable() {
        return prefs.getBoolean("kb_sotd_prompt_enable", false);
    }

    public void setKbSotdPromptEnable(boolean val) {
        editor.putBoolean("kb_sotd_prompt_enable", val);
    }

    public int getKbSotdPromptMaxCount() {
        return prefs.getInt("kb_sotd_prompt_maxCount", 3);
    }

    public void setKbSotdPromptMaxCount(int val) {
        editor.putInt("kb_sotd_prompt_maxCount", val);
    }

    public String getKbSotdPromptTextEn() {
        return prefs.getString("kb_sotd_prompt_text_en", BobbleApp.getInstance().getAppContext().getString(R.string.sotd_prompt_tex_default));
    }

    public void setKbSotdPromptTextEn(String val) {
        editor.putString("kb_sotd_prompt_text_en", val);
    }

    public String getKbSotdPromptTextHi() {
        return prefs.getString("kb_sotd_prompt_text_hi", BobbleApp.getInstance().getAppContext().getString(R.string.sotd_prompt_tex_default));
    }

    public void setKbSotdPromptTextHi(String val) {
        editor.putString("kb_sotd_prompt_text_hi", val);
    }

    public String getKbSotdDarkIcon() {
        return prefs.getString("kb_sotd_dark_icon", "https://assets.example/app-resources/44b1b541-c642-454f-9b85-433f5eb0e05a.png");
    }


    public void setKbSotdDarkIcon(String val) {
        editor.putString("kb_sotd_dark_icon", val);
    }

    public String getKbSotdLightIcon() {
        return prefs.getString("kb_sotd_light_icon", "https://assets.example/app-resources/b38b7683-d2f3-49ed-b5ac-d9d0fe7d99a9.png");
    }


    public void setKbSotdLightIcon(String val) {
        editor.putString("kb_sotd_light_icon", val);
    }

    public boolean isClickedServerConfigIcon() {
        return prefs.getBoolean("clicked_server_config_icon", false);
    }

    public void setClickedServerConfigIcon(Boolean val) {
        // Takes a boxed Boolean that putBoolean unboxes, so passing null throws
        // NullPointerException.
        editor.putBoolean("clicked_server_config_icon", val);
    }

    public boolean isClickedTopBarShoppingIcon() {
        return prefs.getBoolean("clicked_top_bar_shopping_icon", false);
    }

    public void setClickedTopBarShoppingIcon(Boolean val) {
        editor.putBoolean("clicked_top_bar_shopping_icon", val);
    }

    public boolean isUepPermissionViewActive() {
        return prefs.getBoolean("is_uep_permission_view_active", false);
    }

    public void setUepPermissionViewActive(boolean val) {
        // Applied immediately, so other readers of this file see the active state right away.
        // setPrivacyPolicyViewActive works the same way.
        editor.putBoolean("is_uep_permission_view_active", val);
        applyChanges();
    }

    public boolean isPrivacyPolicyViewActive() {
        return prefs.getBoolean("is_privacy_policy_view_active", false);
    }

    public void setPrivacyPolicyViewActive(boolean val) {
        editor.putBoolean("is_privacy_policy_view_active", val);
        applyChanges();
    }

    public String getLastUsedWebViewIntentType() {
        return prefs.getString("last_used_web_view_intent_type", null);
    }

    public void setLastUsedWebViewIntentType(String val) {
        editor.putString("last_used_web_view_intent_type", val);
    }

    public String getContactPermissionScreenName() {
        return prefs.getString("contact_permission_screen_name", "");
    }

    public void setContactPermissionScreenName(String val) {
        // Applies at once; this also commits any other values staged on the shared editor.
        editor.putString("contact_permission_screen_name", val);
        applyChanges();
    }

    public int getContactPermissionPopupShownCount() {
        return prefs.getInt("contact_permission_popup_shown_count", 0);
    }

    public void setContactPermissionPopupShownCount(int val) {
        editor.putInt("contact_permission_popup_shown_count", val);
    }

    public void incrementContactPermissionPopupShownCount() {
        // Reads the committed count and stages count plus one. For example, stored 2 becomes 3,
        // which the next line commits.
        setContactPermissionPopupShownCount(getContactPermissionPopupShownCount() + 1);
        applyChanges();
    }

    public boolean isLiveThemeGetMode() {
        return prefs.getBoolean("is_live_theme_get_mode", false);
    }

    public void setLiveThemeGetMode(boolean val) {
        editor.putBoolean("is_live_theme_get_mode", val);
    }

    public boolean isAllPromptsShown() {
        return prefs.getBoolean("is_all_prompts_shown",false);
    }

    public void setAllPromptsShown(boolean val) {
        editor.putBoolean("is_all_prompts_shown", val);
    }

    public int getKbS2HeadUpdatePromptMaxCount() {
        return prefs.getInt("kb_s2_head_update_prompt_maxCount",2);
    }

    public int getKbS2HeadUpdatePromptCurrentCount() {
        return prefs.getInt("kb_s2_head_update_prompt_current_count",0);
    }

    public void setKbS2HeadUpdatePromptCurrentCount(int val) {
        editor.putInt("kb_s2_head_update_prompt_current_count",val);
    }

    public void setKbS2HeadUpdatePromptMaxCount(int val) {
        editor.putInt("kb_s2_head_update_prompt_maxCount", val);
    }

    public String getKbS2HeadPromptTextEn() {
        // The default is a JSON object string keyed by "en", not plain text, so callers parse it
        // before display.
        return prefs.getString("kb_s2_head_prompt_text_en", "{\"en\":\"Customise stickers with your own head\"}");
    }

    public void setKbS2HeadPromptTextEn(String val) {
        editor.putString("kb_s2_head_prompt_text_en", val);
    }

    public boolean isS2HeadViewed() {
        return prefs.getBoolean("is_S2_head_viewed",false);
    }

    public int getThemeUpdatePromptShownCount() {
        return prefs.getInt("theme_update_prompt_shown_count",0);
    }

    public int getGifUpdatePromptShownCount() {
        return prefs.getInt("gif_update_prompt_shown_count",0);
    }

    public int getFontUpdatePromptShownCount() {
        return prefs.getInt("font_update_prompt_shown_count",0);
    }


    public void setKbGifUpdatePromptMaxCount(int val) {
        editor.putInt("kb_gif_update_prompt_maxCount", val);
    }


    public void setKbThemeUpdatePromptMaxCount(int val) {
        editor.putInt("kb_theme_update_prompt_maxCount", val);
    }

    public boolean isTopKeyNumberUsed() {
        return prefs.getBoolean("top_key_number_used",false);
    }

    public void setTopKeyNumberUsed() {
        // Always stores true and applies it. No method in this class resets the flag.
        editor.putBoolean("top_key_number_used",true);
        applyChanges();
    }

    public boolean isNumberRowUsedOnce() {
        return prefs.getBoolean("number_row_used_once",false);
    }

    public boolean isNumberLayoutSwitched() {
        return prefs.getBoolean("number_layout_switched", false);
    }

    public void setNumberLayoutSwitched() {
        // Like setTopKeyNumberUsed, it records a one-time event by writing true and applying at
        // once.
        editor.putBoolean("number_layout_switched", true);
        applyChanges();
    }

    public boolean isContextualPromptNudgeAnimating() {
        return prefs.getBoolean("contextual_prompt_nudge_is_animating", false);
    }

    public void setContextualPromptNudgeIsAnimating(boolean val) {
        editor.putBoolean("contextual_prompt_nudge_is_animating", val);
    }

    public int getContextualNudgeAnimationCount() {
        return prefs.getInt("contextual_nudge_animation_count", 0);
    }

    public void setContextualNudgeAnimationCount(int val) {
        editor.putInt("contextual_nudge_animation_count", val);
    }
    public boolean isEnableKeyboardLayoutOptimization() {
        return prefs.getBoolean("enable_keyboard_layout_optimization",false);
    }

    public void setEnableKeyboardLayoutOptimization(boolean val) {
        editor.putBoolean("enable_keyboard_layout_optimization", val);
    }

    public int getServerConfiguredKeyboardHeight() {
        // When unset, AppConstants.timeoutSeconds is treated as a percentage and converted to
        // pixels using the screen height at the time of the read. A stored value is already in
        // pixels and is returned as is.
        return prefs.getInt("server_configured_keyboard_height", (int) toKeyboardHeightPx(AppConstants.timeoutSeconds));
    }

    public void setServerConfiguredKeyboardHeight(int height) {
        // The argument is a percentage, but pixels are stored. For example, 35 on a 2400 px screen
        // stores 840, and later reads keep returning 840 even if the screen height changes.
        editor.putInt("server_configured_keyboard_height", (int) toKeyboardHeightPx(height));
    }

    public int getServerConfiguredKeyboardHeightPercent() {
        // Returns the raw percentage with no conversion, and uses the same AppConstants value as
        // its default.
        return prefs.getInt("server_configured_keyboard_height_percent", AppConstants.timeoutSeconds);
    }

    public void setServerConfiguredKeyboardHeightPercent(int count) {
        editor.putInt("server_configured_keyboard_height_percent", count);
    }

    // Converts a percentage of the screen height into pixels.
    private float toKeyboardHeightPx(float t) {
        // Multiplying before dividing keeps the fraction until rounding. For example, 33 percent
        // of 2001 px is 660.33, which rounds to 660. Math.round on a float gives an int, which
        // widens back to float; callers then cast it to int.
        return Math.round((t * DevicePrefs.getInstance().getScreenHeight()) / 100f);
    }

    public String getUpgradeDisclaimerButtonText() {
        return prefs.getString("upgrade_disclaimer_button_text", "Upgrade Now");
    }

    public void setUpgradeDisclaimerButtonText(String val) {
        editor.putString("upgrade_disclaimer_button_text", val);
    }

    public String getUpgradeDisclaimerText() {
        return prefs.getString("upgrade_disclaimer_text", "This version will no longer will be availble by 00/00/0000");
    }

    public void setUpgradeDisclaimerText(String val) {
        editor.putString("upgrade_disclaimer_text", val);
    }

    public String getLastTopBarIcon() {
        // Defaults to "clipboard" when no top bar icon has been recorded.
        return prefs.getString("last_top_bar_icon", "clipboard");
    }

    public void setLastTopBarIcon(String val) {
        editor.putString("last_top_bar_icon", val);
    }

    public String getUpgradePageButtonText() {
        return prefs.getString("upgrade_page_button_text", " Upgrade Now");
    }

    public void setUpgradePageButtonText(String val) {
        editor.putString("upgrade_page_button_text", val);
    }

    public String getUpgradePageText() {
        return prefs.getString("upgrade_page_text", "To continue the same experience of AcmeType, Upgrade to our Power Packed version");
    }

    public void setUpgradePageText(String val) {
        editor.putString("upgrade_page_text", val);
    }

    public String getUpgradeSettingDate() {
        return prefs.getString("upgrade_setting_date", "00/00/0000");
    }

    public void setUpgradeSettingDate(String val) {
        editor.putString("upgrade_setting_date", val);
    }

    public boolean isUpgradeSettingEnable() {
        return prefs.getBoolean("upgrade_setting_enable", false);
    }

    public void setUpgradeSettingEnable(boolean val) {
        editor.putBoolean("upgrade_setting_enable", val);
    }

    public String getUpgradeUrl() {
        return prefs.getString("upgrade_url", "");
    }

    public void setUpgradeUrl(String val) {
        editor.putString("upgrade_url", val);
    }

    public int getTappedKeyCodeInDoubleTap() {
        return prefs.getInt("tapped_key_code_in_double_tap", 0);
    }

    public void setTappedKeyCodeInDoubleTap(int val) {
        // Applied immediately, so the recorded key code is committed for the next read even if no
        // other apply follows.
        editor.putInt("tapped_key_code_in_double_tap", val);
        applyChanges();
    }

    public boolean isFetchSkus() {
        return prefs.getBoolean("fetch_skus", false);
    }

    public boolean isShowMicView() {
        return prefs.getBoolean("is_show_mic_view", false);
    }

    public void setShowMicView(boolean val) {
        editor.putBoolean("is_show_mic_view", val);
    }

    public String getKillSwitchVoiceToText() {
        // Defaults to "continuous_input" when unset.
        return prefs.getString("KillSwitchVoiceToText", "continuous_input");
    }

    public void setKillSwitchVoiceToText(String val) {
        editor.putString("KillSwitchVoiceToText", val);
    }

    public void setUseSystemFontSize(boolean val) {
        editor.putBoolean("use_system_font_size", val);
    }

    public void setKbShortCutPromptEnable(boolean val) {
        editor.putBoolean("kb_short_cut_prompt_enable", val);
    }

    public int getKbShortCutPromptMaxCount() {
        return prefs.getInt("kb_short_cut_prompt_maxCount", 1);
    }

    public void setKbShortCutPromptMaxCount(int val) {
        editor.putInt("kb_short_cut_prompt_maxCount", val);
    }

    public String getKbShortCutPromptTextEn() {
        return prefs.getString("kb_short_cut_prompt_text_en", BobbleApp.getInstance().getAppContext().getString(R.string.type_faster_with_clipboard_quick_replies));
    }

    public void setKbShortCutPromptTextEn(String val) {
        editor.putString("kb_short_cut_prompt_text_en", val);
    }

    public void setKbShortCutPromptTextHi(String val) {
        editor.putString("kb_short_cut_prompt_text_hi", val);
    }

    public void setPromptBackgroundColor(String val) {
        editor.putString("prompt_background_color", val);
    }

    public String getPromptTextColor() {
        // Keys are case-sensitive, so this getter and setPromptTextColor must keep the exact
        // "prompt_TEXT_color" spelling. The default is "#FFFFFF", a white hex colour string.
        return prefs.getString("prompt_TEXT_color", "#FFFFFF");
    }

    public void setPromptTextColor(String val) {
        editor.putString("prompt_TEXT_color", val);
    }

    public boolean isLastWordPickedFromSuggestionBar() {
        return prefs.getBoolean("is_last_word_picked_from_suggestion_bar",false);
    }

    public void setLastWordPickedFromSuggestionBar(boolean val) {
        editor.putBoolean("is_last_word_picked_from_suggestion_bar",val);
    }

    public boolean isEnableKeyboardEducationPrompt() {
        // Defaults to true, so education prompts stay on until a false is stored and applied.
        return prefs.getBoolean("enable_keyboard_education_prompt",true);
    }

    public void setEnableKeyboardEducationPrompt(boolean val) {
        editor.putBoolean("enable_keyboard_education_prompt",val);
    }

    public String getBillingSku() {
        return prefs.getString("billing_sku", "");
    }

    public void setBillingSku(String val) {
        editor.putString("billing_sku", val);
    }

    public String getBillingPrice() {
        return prefs.getString("billing_price", "");
    }

    public void setBillingPrice(String val) {
        editor.putString("billing_price", val);
    }

    public String getBillingHeaderText() {
        return prefs.getString("billing_header_text", "");
    }

    public void setBillingHeaderText(String val) {
        editor.putString("billing_header_text", val);
    }

    public String getBillingContentType() {
        return prefs.getString("billing_content_type", "");
    }

    public String getBillingImagePath() {
        return prefs.getString("billing_image_path", "");
    }

    public void setBillingImagePath(String val) {
        editor.putString("billing_image_path", val);
    }

    public void setBigmojiPackName(String val) {
        editor.putString("bigmoji_pack_name", val);
    }

    public void setBigmojiBannerUrl(String val) {
        editor.putString("bigmoji_banner_url", val);
    }

    public String getMintXclusiveBadge() {
        return prefs.getString("mint_xclusive_badge", "");
    }

    public void setMintXclusiveBadge(String val) {
        editor.putString("mint_xclusive_badge", val);
    }

    public String getMintXclusiveSku() {
        return prefs.getString("mint_xclusive_sku", "");
    }

    public void setMintXclusiveSku(String val) {
        editor.putString("mint_xclusive_sku", val);
    }

    public String getXclusivePricingBannerUrl() {
        return prefs.getString("xclusive_pricing_banner_url", "");
    }

    public void setXclusivePricingBannerUrl(String val) {
        editor.putString("xclusive_pricing_banner_url", val);
    }

    public String getBlackboxEncryptedId() {
        return prefs.getString("blackbox_encrypted_id", "");
    }

    public void setBlackboxEncryptedId(String val) {
        editor.putString("blackbox_encrypted_id", val);
    }

    public int getLottiePlayDuration() {
        // Defaults to 3 when no duration is stored.
        return prefs.getInt("lottie_play_duration", 3);
    }

    public void setLottiePlayDuration(int val) {
        editor.putInt("lottie_play_duration", val);
    }

    /**
     * Decodes a JSON array into Tracker objects and never returns null: any failure gives an empty
     * list.
     */
    private ArrayList<Tracker> parseTrackerList(String trackerJson) {
        try {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, which
            // Gson needs because of erasure, so the elements become Tracker objects.
            Type listType = new TypeToken<ArrayList<Tracker>>() {
            }.getType();
            // Gson returns null for an empty string, which makes the copy on the next line throw.
            // The catch below then returns an empty list.
            ArrayList<Tracker> trackerList = new Gson().fromJson(trackerJson,listType);
            // Copies the result into a fresh ArrayList so the caller gets a list it can modify.
            return new ArrayList<>(trackerList);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public String getFeatures() {
        return prefs.getString("features", "");
    }

    public void setFeatures(String val) {
        editor.putString("features", val);
    }

    public void setDefaultBigMojiContentId(String val) {
        editor.putString("default_Bigmoji_ContentId", val);
    }

    public void setDefaultContentPageLimit(int val) {
        editor.putInt("default_content_page_limit", val);
    }

    public String getSotdShareAppIconUrl() {
        return prefs.getString("sotd_share_app_icon_url", "https://assets.example/app-resources/5023224c-430c-43f2-bc65-7c2730ddf750.gif");
    }

    public void setSotdShareAppIconUrl(String val) {
        editor.putString("sotd_share_app_icon_url", val);
    }

    public String getKeyboardContentScreenLandingTab() {
        // Defaults to "stickers". The last-used tab getter below instead defaults to an empty
        // string.
        return prefs.getString("keyboard_content_screen_landing_tab", "stickers");
    }

    public void setKeyboardContentScreenLandingTab(String val) {
        editor.putString("keyboard_content_screen_landing_tab", val);
    }

    public String getKeyboardContentScreenLastUsedTab() {
        return prefs.getString("keyboard_content_screen_last_used_tab", "");
    }

    public void setPermiumContentIconUrl(String val) {
        editor.putString("permium_content_icon_url", val);
    }

    public void setPremiumContentIndicatorDetailsText(String val) {
        editor.putString("premium_content_indicator_details_text", val);
    }

    public int getIsProgressBarRunningOnTheme() {
        // Stored as an int rather than a boolean, with 0 when absent.
        return prefs.getInt("is_progress_bar_running_on_theme", 0);
    }

    public void setIsProgressBarRunningOnTheme(int val) {
        editor.putInt("is_progress_bar_running_on_theme", val);
    }

    /**
     * Commits every value staged on the shared editor. Android's apply updates the in-memory store
     * at once, so getters see the values right away, and writes the file in the background.
     */
    public void applyChanges() {
        // The editor is set in the constructor, so this check only matters if the field were ever
        // cleared.
        if (editor != null) {
            Logger.logTagged("UIPref", "UIPrefs apply");
            editor.apply();
        }
    }

    /**
     * Another name for applyChanges with the same behaviour, including the log line.
     */
    public void apply() {
        applyChanges();
    }

    /**
     * Returns the same committed value as getContactPermissionPopupShownCount.
     */
    public int getContactPromptCount() {
        return getContactPermissionPopupShownCount();
    }

    /**
     * Delegates to the increment that reads, stages and applies in one step.
     */
    public void incrementContactPopupShownCount() {
        incrementContactPermissionPopupShownCount();
    }

    public String getCurrentLanguageId() {
        return prefs.getString("current_language_id", null);
    }

    public String getCurrentScreen() {
        return prefs.getString("current_screen", null);
    }

    public String getPremiumProductKey() {
        return prefs.getString("premium_product_key", null);
    }

    public String getShoppingDarkIconPath() {
        return prefs.getString("shopping_dark_icon_path", null);
    }

    public String getShoppingLightIconPath() {
        return prefs.getString("shopping_light_icon_path", null);
    }

    public String getShoppingIconType() {
        return prefs.getString("shopping_icon_type", "");
    }

    public boolean isShoppingEnabled() {
        return prefs.getBoolean("shopping_enabled", false);
    }

    public void setShoppingIconTapped(Boolean tapped) {
        // Stages only. The boxed value is unboxed inside putBoolean, so null throws
        // NullPointerException.
        setClickedTopBarShoppingIcon(tapped);
    }

    public int getSotdPromptSessionCount() {
        return prefs.getInt("sotd_prompt_session_count", 0);
    }

    public boolean isSotdPromptEnabled() {
        // Reads the same "kb_sotd_prompt_enable" key as isKbSotdPromptEnable, so both return the
        // same value.
        return isKbSotdPromptEnable();
    }

    public boolean isSotdPromptShown() {
        return prefs.getBoolean("sotd_prompt_shown", false);
    }

    public long getUiCtrlTimeSeconds() {
        return prefs.getLong("ui_ctrl_time_seconds", 0L);
    }

    public String getUpgradeButtonText() {
        // Returns the upgrade page text, not the disclaimer button text. getUpgradeText and
        // isUpgradePanelEnabled map to the page text and the setting flag in the same way.
        return getUpgradePageButtonText();
    }

    public String getUpgradeText() {
        return getUpgradePageText();
    }

    public boolean isUpgradePanelEnabled() {
        return isUpgradeSettingEnable();
    }

    public boolean isAdoptionPromptShown() {
        // Reads "is_all_prompts_shown", so it follows setAllPromptsShown once that value has been
        // applied.
        return isAllPromptsShown();
    }

    public boolean isDefaultKeyboardLaunchEnabled() {
        return prefs.getBoolean("default_keyboard_launch_enabled", false);
    }

    public boolean isEmojiRowAnimationEnabled() {
        return prefs.getBoolean("emoji_row_animation_enabled", false);
    }

    public boolean isEmojiRowAnimationForced() {
        return prefs.getBoolean("emoji_row_animation_forced", false);
    }

    public boolean isEmojiRowAnimationShown() {
        // Reads the same "emoji_row_animated" key that markEmojiRowAnimated sets, not the
        // "emoji_row_animation_*" keys above.
        return isEmojiRowAnimated();
    }

    public boolean isEmojiRowHidden() {
        return prefs.getBoolean("emoji_row_hidden", false);
    }

    public void markEmojiRowAnimated() {
        // Writes true and applies at once through setEmojiRowAnimated.
        setEmojiRowAnimated();
    }

    public void markNumberLayoutSwitched() {
        setNumberLayoutSwitched();
    }

    public void recordStickerShare() {
        // Applies immediately through incrementStickerShareCount, adding one to the committed
        // count.
        incrementStickerShareCount();
    }

    public boolean isLiveThemeApplied() {
        return prefs.getBoolean("live_theme_applied", false);
    }

    public boolean isPersonalizationPromptEnabled() {
        // Defaults to true, so the prompt counts as enabled until a false is stored and applied.
        return prefs.getBoolean("personalization_prompt_enabled", true);
    }

    public void setPersonalizationPromptEnabled(boolean value) {
        // Only staged; it is invisible to the getter until applyChanges runs.
        editor.putBoolean("personalization_prompt_enabled", value);
    }

    public boolean isRedDotSeen() {
        return prefs.getBoolean("red_dot_seen", false);
    }

    public void setDefaultBigmojiContentId(String contentId) {
        // Forwards to setDefaultBigMojiContentId, which writes the "default_Bigmoji_ContentId"
        // key; both names reach the same stored value.
        setDefaultBigMojiContentId(contentId);
    }

    public void setLanguageScreenVisited(boolean visited) {
        // Stages the "is_kb_language_viewed" flag through setKbLanguageViewed without applying it,
        // so a later applyChanges is still needed to persist it.
        setKbLanguageViewed(visited);
    }
}
