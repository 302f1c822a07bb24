/*
 * Stores prompt and nudge settings, counters and rule tables in one private preferences store
 * behind a lazily created singleton. Scalars are kept directly. Rule tables and text maps are kept
 * as JSON strings and parsed with Gson on each read, so every call returns a fresh map. Most
 * setters only stage a change in the shared static editor and need apply() or apply2(). The two
 * animated-icon setters apply at once, which also commits anything else staged, and several
 * methods are aliases over the same keys.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.AppUtils;
import app.util3.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.keyboardPrompts.models.LocalPromptRules;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class PromptPrefs {

    /**
     * Assigned only inside the synchronized getInstance, so the store is opened once and every
     * caller shares the same preferences and editor.
     */
    private static volatile PromptPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private PromptPrefs() {
        preferences = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "feature_prompt_pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized PromptPrefs getInstance() {
        if (instance == null) {
            synchronized (PromptPrefs.class) {
                if (instance == null) instance = new PromptPrefs();
            }
        }
        return instance;
    }

    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> getContextualPromptRules() {
        Gson gson = new Gson();
        // The default "{}" parses to an empty map, so callers get an empty table, not null, when
        // no rules have been stored.
        String contextualPromptRulesJson = preferences.getString("rules_for_contextual_prompt", "{}");
        Type type = new TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>>>() {
        }.getType();
        ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> hashmap = gson.fromJson(contextualPromptRulesJson, type);

        return hashmap;
    }

    public HashMap<String, String> getTextualContentPromptTexts() {
        HashMap<String, String> messageRules = new HashMap<>();
        // A missing key returns the empty HashMap built above. A stored value is parsed as a flat
        // string-to-string JSON object, and text that is not valid JSON makes Gson throw.
        String textualContentPromptText = preferences.getString("TEXTUAL_CONTENT_PROMPT_TEXT", null);
        if (textualContentPromptText == null) {
            return messageRules;
        }
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return BobbleApp.getInstance().getGson().fromJson(textualContentPromptText, type);
    }

    /**
     * Both setters apply immediately, so the reset persists without a separate apply() and also
     * commits any edits other setters have staged.
     */
    public void resetAnimatedIconState() {
        PromptPrefs.getInstance().setContextualPromptNudgeAnimatedIconShownCount(0);
        PromptPrefs.getInstance().setShowAnimatedContextualNudgeIconOnTopBar(false);
    }

    public void apply2() {
        if (editor != null) {
            Logger.logTagged("FeaturePromptPref", "UIPrefs apply");
            editor.apply();
        }
    }

    /**
     * Same pattern as the textual texts: an unset key gives an empty map, and a stored one is
     * parsed from the string written by setExclusiveDealsPromptText.
     */
    public HashMap<String, String> getExclusiveDealsPromptTexts() {
        HashMap<String, String> messageRules = new HashMap<>();
        String exclusiveDealsPromptText = preferences.getString("EXCLUSIVE_DEALS_PROMPT_TEXT", null);
        if (exclusiveDealsPromptText == null) {
            return messageRules;
        }
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return BobbleApp.getInstance().getGson().fromJson(exclusiveDealsPromptText, type);
    }

    /**
     * Parses the string stored by setMemeChatPromptText; an unset key gives an empty map.
     */
    public HashMap<String, String> getMemeChatPromptTexts() {
        HashMap<String, String> messageRules = new HashMap<>();
        String exclusiveDealsPromptText = preferences.getString("meme_chat_prompt_text", null);
        if (exclusiveDealsPromptText == null) {
            return messageRules;
        }
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return BobbleApp.getInstance().getGson().fromJson(exclusiveDealsPromptText, type);
    }


    public HashMap<Integer, LocalPromptRules> getPromptRules() {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer, LocalPromptRules>>() {
        }.getType();
        // Unlike the contextual rules, the default here is the empty string, which Gson parses to
        // null, so callers must handle a null map until rules are saved. The misspelt key must
        // match setPromptRules exactly.
        HashMap<Integer, LocalPromptRules> hashmap = gson.fromJson(preferences.getString("prmopt_rules", ""), type);

        return hashmap;
    }

    public int getTextualContentPromptMaxCount() {
        // Defaults to 3, as do the exclusive-deals and meme-chat maximum counts, while the
        // contextual nudge maximums default to 0.
        return preferences.getInt("TEXTUAL_CONTENT_PROMPT_MAX_COUNT", 3);
    }

    public int getContextualNudgeTotalShown() {
        return preferences.getInt("contextual_nudge_total_shown", 0);
    }

    public boolean isKeyboardPromptListEmpty() {
        // Defaults to true, so the prompt list reads as empty until
        // setKeyboardPromptListEmpty(false) has been applied.
        return preferences.getBoolean("keyboard_prompt_list_empty", true);
    }

    public void setDefaultAutoOpenSdEnabled(boolean enabled) {
        editor.putBoolean("default_auto_open_sd_enabled", enabled);
    }

    public void setAutoOpenSuggestionDrawerSettingDetails(String enabled) {
        editor.putString("auto_open_suggestion_drawer_setting_details", enabled);
    }

    public void setContextualPromptNudgeAnimatedIconShownCount(int count) {
        // Calling apply() on the editor here also flushes every other edit pending in the shared
        // editor.
        editor.putInt("contextual_prompt_nudge_animated_icon_shown_count", count).apply();
    }

    public void setContextualNudgeDailyMaxCount(int count) {
        editor.putInt("contextual_nudge_daily_max_count", count);
    }

    public void setContextualNudgeDarkThemeIconImageUrl(String contextualNudgeDarkThemeIconImageUrl) {
        editor.putString("contextual_nudge_dark_theme_icon_image_url", contextualNudgeDarkThemeIconImageUrl);
    }

    public void setContextualNudgeEndTime(String contextualNudgeEndTime) {
        editor.putString("contextual_nudge_end_time", contextualNudgeEndTime);
    }

    public void setContextualNudgeLightThemeIconImageUrl(String contextualNudgeLightThemeIconImageUrl) {
        editor.putString("contextual_nudge_light_theme_icon_image_url", contextualNudgeLightThemeIconImageUrl);
    }

    public void setContextualNudgeMaxCount(int count) {
        editor.putInt("contextual_nudge_max_count", count);
    }

    public void setContextualNudgeRepeatSessionCount(int count) {
        editor.putInt("contextual_nudge_repeat_session_count", count);
    }

    public void setContextualNudgeStartTime(String contextualNudgeStartTime) {
        editor.putString("contextual_nudge_start_time", contextualNudgeStartTime);
    }

    public void setDefaultTextualContentPromptCategoryId(int categoryId) {
        editor.putInt("DEFAULT_TEXTUAL_CONTENT_PROMPT_CATEGORY_ID", categoryId);
    }

    public void setExclusiveDealsPromptsEnabled(boolean enabled) {
        editor.putBoolean("ENABLE_EXCLUSIVE_DEALS_PROMPTS", enabled);
    }


    public void setTextualContentPromptEnabled(boolean enabled) {
        editor.putBoolean("ENABLE_TEXTUAL_CONTENT_PROMPT", enabled);
    }

    public void setDefaultTextualCategoryId(int categoryId) {
        editor.putInt("DEFAULT_TEXTUAL_CATEGORY_ID", categoryId);
    }

    public void setExclusiveDealsPromptMaxCount(int maxCount) {
        editor.putInt("EXCLUSIVE_DEALS_PROMPT_MAX_COUNT", maxCount);
    }

    public void setExclusiveDealsPromptMinSessionCount(int minSessionCount) {
        editor.putInt("EXCLUSIVE_DEALS_PROMPT_MIN_SESSION_COUNT", minSessionCount);
    }

    public void setExclusiveDealsPromptText(String promptText) {
        editor.putString("EXCLUSIVE_DEALS_PROMPT_TEXT", promptText);
    }

    public void setExclusiveDealsRepeatKbSessionCount(int repeatSessionCount) {
        editor.putInt("EXCLUSIVE_DEALS_REPEAT_KB_SESSION_COUNT", repeatSessionCount);
    }


    public void setPromptShownSession(int maxCount) {
        editor.putInt("prmopt_shown_session", maxCount);
    }

    public void setLastShownPromptShownSession(int maxCount) {
        editor.putInt("last_shown_prmopt_shown_session", maxCount);
    }

    public void setContextualNudgeLastShownSession(int session) {
        // The key mixes case, and getContextualNudgeLastShownSession reads the same exact
        // spelling; preference keys are case-sensitive, so changing either side loses the stored
        // value.
        editor.putInt("contextual_nudge_lAST_shown_session", session);
    }

    public Boolean getDefaultAutoOpenSdEnabled() {
        // Defaults to true when never set; FeatureFlags reads this once, at class load, for
        // autoOpenSdEnabled.
        return preferences.getBoolean("default_auto_open_sd_enabled", true);
    }

    public void setContextualNudgeLastShownDate(String contextualNudgeLastShownDate) {
        editor.putString("contextual_nudge_last_shown_date", contextualNudgeLastShownDate);
    }

    public String getAutoOpenSuggestionDrawerSettingDetails() {
        return preferences.getString("auto_open_suggestion_drawer_setting_details", "");
    }

    public void setMemeChatPromptEnabled(boolean enabled) {
        editor.putBoolean("meme_chat_prompt_enable", enabled);
    }

    public int getContextualPromptNudgeAnimatedIconShownCount() {
        return preferences.getInt("contextual_prompt_nudge_animated_icon_shown_count", 0);
    }

    public void setMemeChatPromptMaxCount(int memeChatPromptMaxCount) {
        editor.putInt("meme_chat_prompt_max_count", memeChatPromptMaxCount);
    }

    public int getContextualNudgeDailyMaxCount() {
        return preferences.getInt("contextual_nudge_daily_max_count", 0);
    }

    public void setMemeChatPromptText(String exclusiveDealsPromptMaxCount) {
        editor.putString("meme_chat_prompt_text", exclusiveDealsPromptMaxCount);
    }

    public String getContextualNudgeDarkThemeIconImageUrl() {
        // The image URLs and the start and end times default to null, not empty, so callers must
        // check for null before using them.
        return preferences.getString("contextual_nudge_dark_theme_icon_image_url", null);
    }

    public void setKeyboardPromptListEmpty(boolean enabled) {
        editor.putBoolean("keyboard_prompt_list_empty", enabled);
    }

    public String getContextualNudgeEndTime() {
        return preferences.getString("contextual_nudge_end_time", null);
    }

    public void setPromptRules(HashMap<Integer, LocalPromptRules> localPromptRules) {
        // The whole map is serialised into one string, so each call replaces every stored rule.
        editor.putString("prmopt_rules", BobbleApp.getInstance().getGson().toJson(localPromptRules));
    }

    public String getContextualNudgeLightThemeIconImageUrl() {
        return preferences.getString("contextual_nudge_light_theme_icon_image_url", null);
    }

    public void setContextualPromptRules(ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> localPromptRules) {
        // Replaces the whole contextual rule table; when getContextualPromptRules reads it back,
        // Gson turns the JSON string keys of the inner maps into Integer keys again.
        editor.putString("rules_for_contextual_prompt", BobbleApp.getInstance().getGson().toJson(localPromptRules));
    }

    public int getContextualNudgeMaxCount() {
        return preferences.getInt("contextual_nudge_max_count", 0);
    }

    public void setShowAnimatedContextualNudgeIconOnTopBar(boolean showAnimatedContextualNudgeIconOnTopBar) {
        // Applies immediately, like the shown-count setter, so the top-bar flag persists even when
        // no other apply() follows.
        editor.putBoolean("show_animated_contextual_nudge_icon_on_top_bar", showAnimatedContextualNudgeIconOnTopBar).apply();
    }

    public int getContextualNudgeRepeatSessionCount() {
        return preferences.getInt("contextual_nudge_repeat_session_count", 0);
    }

    public void setTextualContentPromptMaxCount(int maxCount) {
        editor.putInt("TEXTUAL_CONTENT_PROMPT_MAX_COUNT", maxCount);
    }

    public String getContextualNudgeStartTime() {
        return preferences.getString("contextual_nudge_start_time", null);
    }

    public void setTextualContentPromptMinSessionCount(int minSessionCount) {
        editor.putInt("TEXTUAL_CONTENT_PROMPT_MIN_SESSION_COUNT", minSessionCount);
    }

    public int getDefaultTextualContentPromptCategoryId() {
        return preferences.getInt("DEFAULT_TEXTUAL_CONTENT_PROMPT_CATEGORY_ID", 0);
    }

    public void setTextualContentPromptText(String textualContentPromptText) {
        editor.putString("TEXTUAL_CONTENT_PROMPT_TEXT", textualContentPromptText);
    }

    public boolean isExclusiveDealsPromptsEnabled() {
        return preferences.getBoolean("ENABLE_EXCLUSIVE_DEALS_PROMPTS", false);
    }

    public void setTextualContentRepeatKbSessionCount(int textualContentRepeatKbSessionCount) {
        editor.putInt("TEXTUAL_CONTENT_REPEAT_KB_SESSION_COUNT", textualContentRepeatKbSessionCount);
    }


    public boolean isTextualContentPromptEnabled() {
        return preferences.getBoolean("ENABLE_TEXTUAL_CONTENT_PROMPT", false);
    }

    public void setContextualNudgeTotalShown(int count) {
        editor.putInt("contextual_nudge_total_shown", count);
    }

    public int getDefaultTextualCategoryId() {
        return preferences.getInt("DEFAULT_TEXTUAL_CATEGORY_ID", 0);
    }

    public void setFontFeaturePrompt(Long timeStamp) {
        // Each feature-prompt setter stores a timestamp under its own key; the variants taking a
        // boxed Long throw NullPointerException on unboxing if given null.
        editor.putLong("font_feature_prompt", timeStamp);
    }

    public int getExclusiveDealsPromptMaxCount() {
        return preferences.getInt("EXCLUSIVE_DEALS_PROMPT_MAX_COUNT", 3);
    }

    public void setGifFeaturePrompt(long timeStamp) {
        editor.putLong("gif_feature_prompt", timeStamp);
    }

    public void setScorebarFeaturePrompt(Long timeStamp) {
        editor.putLong("scorebar_feature_prompt", timeStamp);
    }

    public void setStickerFeaturePrompt(long timeStamp) {
        editor.putLong("sticker_feature_prompt", timeStamp);

    }

    public int getPromptShownSession() {
        return preferences.getInt("prmopt_shown_session", 0);
    }

    public void setThemeFeaturePrompt(Long timeStamp) {
        editor.putLong("theme_feature_prompt", timeStamp);
    }

    public int getLastShownPromptShownSession() {
        return preferences.getInt("last_shown_prmopt_shown_session", 0);
    }

    public boolean isShowAnimatedContextualNudgeIconOnTopBar() {
        return preferences.getBoolean("show_animated_contextual_nudge_icon_on_top_bar", false);
    }


    public int getContextualNudgeLastShownSession() {
        return preferences.getInt("contextual_nudge_lAST_shown_session", 0);
    }

    public String getContextualNudgeLastShownDate() {
        // With no stored date the current date stamp is returned, so a first read behaves as if
        // the nudge was last shown today.
        return preferences.getString("contextual_nudge_last_shown_date", AppUtils.getCurrentDateStamp());
    }

    public boolean isMemeChatPromptEnabled() {
        return preferences.getBoolean("meme_chat_prompt_enable", false);
    }

    public int getMemeChatPromptMaxCount() {
        return preferences.getInt("meme_chat_prompt_max_count", 3);
    }

    public void apply() {
        // Delegates to apply2(), which logs and then applies the shared editor, so both names
        // commit the same staged changes.
        apply2();
    }

    public String getCampaignDarkIconUrl() {
        return getContextualNudgeDarkThemeIconImageUrl();
    }

    public String getCampaignLightIconUrl() {
        return getContextualNudgeLightThemeIconImageUrl();
    }

    public int getCurrentPromptSession() {
        // Same value as getPromptShownSession, read from the prmopt_shown_session key that
        // setPromptShownSession writes, and 0 until set.
        return getPromptShownSession();
    }

    public int getExclusiveDealsPromptSessionCount() {
        // Reads the key that setExclusiveDealsPromptMinSessionCount writes and returns 0 until it
        // is set; the textual variant below works the same way with its own minimum-session key.
        return preferences.getInt("EXCLUSIVE_DEALS_PROMPT_MIN_SESSION_COUNT", 0);
    }

    public int getTextualPromptSessionCount() {
        return preferences.getInt("TEXTUAL_CONTENT_PROMPT_MIN_SESSION_COUNT", 0);
    }

    public int getMemeChatPromptSessionCount() {
        return preferences.getInt("meme_chat_prompt_min_session_count", 0);
    }

    public boolean isExclusiveDealsPromptEnabled() {
        return isExclusiveDealsPromptsEnabled();
    }

    public boolean isTextualPromptEnabled() {
        return isTextualContentPromptEnabled();
    }

    public void setExclusiveDealsPromptEnabled(boolean enabled) {
        setExclusiveDealsPromptsEnabled(enabled);
    }

    public boolean getKeyboardPromptListEmpty() {
        return isKeyboardPromptListEmpty();
    }
}
