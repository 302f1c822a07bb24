/*
 * Stores feature switches as booleans in one protected preference file behind a lazily created
 * singleton. Each getter reads its key with a fixed default. Several getters first return false
 * whenever Utils.isPersonalizationPromptDue() is false, and some also require
 * Utils.isPersonalizationEnabled(). Most setters only stage a value on one shared editor, and
 * applyChanges writes the staged batch. A few setters apply at once, which also writes everything
 * staged before them. The methods at the end are aliases that forward to other accessors.
 */
package app.prefs;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;
import app.util3.Utils;

public class KillSwitchPrefs {
    /**
     * Static and assigned only in the private constructor, so it is set once getInstance has run;
     * every getter reads through it.
     */
    private static SharedPreferences prefs;
    /**
     * A single editor shared by every setter. Staged puts are not visible through prefs until
     * apply runs, so calling setX(false) and then isX() without applyChanges still returns the old
     * stored value or the default.
     */
    private static SharedPreferences.Editor editor;
    private static KillSwitchPrefs instance;

    @SuppressLint("CommitPrefEdits")
    private KillSwitchPrefs() {
        // Opens the store in private mode, with the same application instance serving both as the
        // receiver and as the context, then takes the one editor all setters share.
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_kill_switch_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls create only one holder, and therefore only one
     * editor for staged edits to collect on.
     */
    public static synchronized KillSwitchPrefs getInstance() {
        if (instance == null) {
            instance = new KillSwitchPrefs();
        }
        return instance;
    }

    /**
     * configurations start here for kill switch prefs
     */

    public boolean isFontStickerEnabled() {
        // Gate: if Utils.isPersonalizationPromptDue() returns false, the result is false whatever
        // is stored. Otherwise the stored value is used, and an absent key reads as false.
        if (!Utils.isPersonalizationPromptDue()) {
            return false;
        }
        return prefs.getBoolean("ENABLE_FONT_STICKER", false);
    }

    public void setFontStickerEnabled(boolean isEnabled) {
        editor.putBoolean("ENABLE_FONT_STICKER", isEnabled);
    }

    /*
     * enable_app_next_api_call
     * */
    public boolean isAppNextApiCallEnabled() {
        return prefs.getBoolean("enable_app_next_api_call", false);
    }

    /**
     * enable_bobble_ads
     * */
    public void setBobbleAdsEnabled (boolean enabled){
        editor.putBoolean("enable_bobble_ads ",enabled);
    }


    /*
     * enable_auto_fill_ime
     * */
    public boolean isAutoFillImeEnabled() {
        return prefs.getBoolean("enable_auto_fill_ime", false);
    }

    public void setAutoFillImeEnabled(boolean enabled) {
        editor.putBoolean("enable_auto_fill_ime", enabled);
    }

    /*
     * enable_lottie_animations
     * */
    public boolean isLottieAnimationsEnabled() {
        // Defaults to true, so the feature is on until a false value is stored and applied.
        return prefs.getBoolean("enable_lottie_animations", true);
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public void setLottieAnimationsEnabled(final Boolean enabled) {
        editor.putBoolean("enable_lottie_animations", enabled);
    }

    /*
     * enable_blind_support_typing
     * */
    public Boolean isBlindSupportTypingEnabled() {
        // The primitive result is autoboxed, so this Boolean is never null.
        return prefs.getBoolean("enable_blind_support_typing", false);
    }

    public void setBlindSupportTypingEnabled(final boolean enabled) {
        editor.putBoolean("enable_blind_support_typing", enabled);
    }

    /*
     * enable_meme_chat
     * */
    public boolean isMemeChatEnabled() {
        return prefs.getBoolean("enable_meme_chat", false);
    }

    public void setMemeChatEnabled(final boolean enabled) {
        editor.putBoolean("enable_meme_chat", enabled);
    }


    /*
     * enable_lottie_for_emoji_griD
     * */
    public boolean isLottieForEmojiGridEnabled() {
        // Key strings are case-sensitive, so any reader or writer must use this exact spelling,
        // including the capital D, to hit the same entry.
        return prefs.getBoolean("enable_lottie_for_emoji_griD", false);
    }

    public void setLottieForEmojiGridEnabled(final Boolean enabled) {
        editor.putBoolean("enable_lottie_for_emoji_griD", enabled);
    }

    /*
     * enable_lottie_for_emoji_panel
     * */
    public boolean isLottieForEmojiPanelEnabled() {
        return prefs.getBoolean("enable_lottie_for_emoji_panel", false);
    }

    public void setLottieForEmojiPanelEnabled(final Boolean enabled) {
        editor.putBoolean("enable_lottie_for_emoji_panel", enabled);
    }

    /*
     * enable_mi_music_bar
     * */
    public boolean isMiMusicBarEnabled() {
        return prefs.getBoolean("enable_mi_music_bar", false);
    }

    public void setMiMusicBarEnabled(final boolean enabled) {
        editor.putBoolean("enable_mi_music_bar", enabled);
    }

    /*
     * enable_cricket_score_bar_v1
     * */
    public boolean isCricketScoreBarEnabled() {
        return prefs.getBoolean("enable_cricket_score_bar_v1", false);
    }

    public void setCricketScoreBarEnabled(final boolean enabled) {
        editor.putBoolean("enable_cricket_score_bar_v1", enabled);
    }

    /*
     * enable_for_first_row
     * */
    public boolean isForFirstRowEnabled() {
        // Defaults to true, unlike the bottom-rows switch below, which defaults to false.
        return prefs.getBoolean("enable_for_first_row", true);
    }

    public void setForFirstRowEnabled(final boolean enabled) {
        editor.putBoolean("enable_for_first_row", enabled);
    }

    /*
     * enable_for_bottom_rows
     * */
    public boolean isForBottomRowsEnabled() {
        return prefs.getBoolean("enable_for_bottom_rows", false);
    }

    public void setForBottomRowsEnabled(final boolean enabled) {
        editor.putBoolean("enable_for_bottom_rows", enabled);
    }

    /*
     * enable_football_score_bar_v1
     * */
    public boolean isFootballScoreBarEnabled() {
        // Defaults to true, so the score bar shows on a fresh store unless a false value is
        // written.
        return prefs.getBoolean("enable_football_score_bar_v1", true);
    }

    public void setFootballScoreBarEnabled(final boolean enabled) {
        editor.putBoolean("enable_football_score_bar_v1", enabled);
    }


    /**
     * ENABLE_s2_head
     */
    public boolean isS2HeadEnabled() {
        // Defaults to true when the key has never been written.
        return prefs.getBoolean("ENABLE_s2_head", true);
    }

    public void setS2HeadEnabled(boolean isEnabled) {
        editor.putBoolean("ENABLE_s2_head", isEnabled);
    }

    /**
     * ENABLE_s2_prompt_head
     */
    public void setS2PromptHeadEnabled(boolean isEnabled) {
        // This class has no getter for this key; the value is only written.
        editor.putBoolean("ENABLE_s2_prompt_head", isEnabled);
        // Applies at once. Because the editor is shared, this also writes any values staged
        // earlier by other setters that have not yet been applied.
        applyChanges();
    }

    /*
     * enable_mi_ads
     * */
    public boolean isMiAdsEnabled() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("enable_mi_ads", true);
    }

    public void setMiAdsEnabled(final boolean enabled) {
        editor.putBoolean("enable_mi_ads", enabled);
    }

    /**
     * enable_exponential_backoff_framework
     */
    public boolean isExponentialBackoffFrameworkEnabled() {
        return prefs.getBoolean("enable_exponential_backoff_framework", false);
    }

    public void setExponentialBackoffFrameworkEnabled(boolean isEnabled) {
        editor.putBoolean("enable_exponential_backoff_framework", isEnabled);
    }

    /*
     * enable_crashlytics
     * */
    public boolean isCrashlyticsEnabled() {
        return prefs.getBoolean("enable_crashlytics", false);
    }

    public void setCrashlyticsEnabled(final boolean enabled) {
        editor.putBoolean("enable_crashlytics", enabled);
    }

    /*
     * enable_movie_gif
     * */
    public boolean isMovieGifEnabled() {
        return prefs.getBoolean("enable_movie_gif", false);
    }

    public void setMovieGifEnabled(final boolean enabled) {
        editor.putBoolean("enable_movie_gif", enabled);
    }

    /*
     * enable_installed_apps_logging
     * */
    public boolean isInstalledAppsLoggingEnabled() {
        return prefs.getBoolean("enable_installed_apps_logging", false);
    }

    public void setInstalledAppsLoggingEnabled(final boolean enabled) {
        editor.putBoolean("enable_installed_apps_logging", enabled);
    }

    /*
     * enable_short_url_creation
     * */
    public boolean isShortUrlCreationEnabled() {
        return prefs.getBoolean("enable_short_url_creation", false);
    }

    public void setShortUrlCreationEnabled(final boolean enabled) {
        editor.putBoolean("enable_short_url_creation", enabled);
    }

    /*
     * enable_root_detection_dialog
     * */
    public boolean isRootDetectionDialogEnabled() {
        return prefs.getBoolean("enable_root_detection_dialog", false);
    }

    public void setRootDetectionDialogEnabled(final boolean enabled) {
        // Calls apply on the shared editor returned by putBoolean. This writes this flag at once,
        // together with everything still staged by other setters.
        editor.putBoolean("enable_root_detection_dialog", enabled).apply();
    }

    /*
     * enable_bigram_transliteration
     * */
    public Boolean isBigramTransliterationEnabled() {
        // Autoboxed from the primitive read, so this Boolean is never null.
        // isBigramPredictionEnabled returns this same value.
        return prefs.getBoolean("enable_bigram_transliteration", false);
    }

    public void setBigramTransliterationEnabled(final boolean enabled) {
        editor.putBoolean("enable_bigram_transliteration", enabled);
    }

    /*
     * enable_contact_sync
     * */
    public boolean isContactSyncEnabled() {
        return prefs.getBoolean("enable_contact_sync", false);
    }

    public void setContactSyncEnabled(final boolean enabled) {
        editor.putBoolean("enable_contact_sync", enabled);
    }

    /**
     * enable_smart_suggestion_in_incognito_mode
     */
    public boolean isVelviTecInIncognitoEnabled() {
        return prefs.getBoolean("enable_smart_suggestion_in_incognito_mode", false);
    }

    public void setVelviTecInIncognitoEnabled(boolean isEnabled) {
        editor.putBoolean("enable_smart_suggestion_in_incognito_mode", isEnabled);
    }

    /**
     * enable_typed_prompts
     */
    public boolean isTypedPromptsEnabled() {
        // Reads its own key. The untyped-prompt switch below is stored separately, so the two can
        // be on or off independently.
        return prefs.getBoolean("enable_typed_prompts", false);
    }

    /**
     * enable_untyped_prompts
     */
    public boolean isUntypedPromptsEnabled() {
        return prefs.getBoolean("enable_untyped_prompts", false);
    }

    public void setUntypedPromptsEnabled(final boolean isEnabled) {
        editor.putBoolean("enable_untyped_prompts", isEnabled);
    }

    public void setTypedPromptsEnabled(final boolean isEnabled) {
        editor.putBoolean("enable_typed_prompts", isEnabled);
    }

    /*
     * ENABLE_WFST_TRANSLITERATION
     * */
    public boolean isWfstTransliterationEnabled() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("ENABLE_WFST_TRANSLITERATION", true);
    }

    public void setWfstTransliterationEnabled(final boolean enabled) {
        editor.putBoolean("ENABLE_WFST_TRANSLITERATION", enabled);
    }

    /*
     * enable_agnostic_keyword_search
     * */
    public boolean isAgnosticKeywordSearchEnabled() {
        return prefs.getBoolean("enable_agnostic_keyword_search", false);
    }

    public void setAgnosticKeywordSearchEnabled(final boolean enabled) {
        editor.putBoolean("enable_agnostic_keyword_search", enabled);
    }

    /* emoji_row_bigmoji_animation_settings
     * */
    public boolean isEmojiRowBigmojiAnimationEnabled() {
        return prefs.getBoolean("emoji_row_bigmoji_animation_settings", false);
    }

    public void setEmojiRowBigmojiAnimationEnabled(final boolean enabled) {
        editor.putBoolean("emoji_row_bigmoji_animation_settings", enabled);
    }


    /* enable_emoji_dict_mapping
     * */
    public boolean isEmojiDictMappingEnabled() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("enable_emoji_dict_mapping", true);
    }

    public void setEmojiDictMappingEnabled(final boolean enabled) {
        editor.putBoolean("enable_emoji_dict_mapping", enabled);
    }

    public boolean isUpdatePromptsEnabled() {

        // Shares its key with setContentUpdatePromptsEnabled below, even though the two method
        // names differ.
        return prefs.getBoolean("enable_content_update_prompts", true);
    }

    public void setContentUpdatePromptsEnabled(boolean enable) {
        editor.putBoolean("enable_content_update_prompts", enable);
    }

    /* google_speech_recognizer_api
     * */
    public boolean isGoogleSpeechRecognizerApiEnabled() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("google_speech_recognizer_api", true);
    }

    public void setGoogleSpeechRecognizerApiEnabled(final boolean enabled) {
        editor.putBoolean("google_speech_recognizer_api", enabled);
    }

    /*
     * enable_content_suggestion_drawer_v3
     * */
    public boolean isContentSuggestionDrawerV3Enabled() {
        return prefs.getBoolean("enable_content_suggestion_drawer_v3", false);
    }

    public void setContentSuggestionDrawerV3Enabled(final boolean enabled) {
        editor.putBoolean("enable_content_suggestion_drawer_v3", enabled);
    }

    /*
     * enable_content_suggestion_drawer
     * */
    public boolean isContentSuggestionDrawerEnabled() {
        // Defaults to true. The v3 drawer above has a separate key that defaults to false.
        return prefs.getBoolean("enable_content_suggestion_drawer", true);
    }

    public void setContentSuggestionDrawerEnabled(final boolean enabled) {
        editor.putBoolean("enable_content_suggestion_drawer", enabled);
    }

    /*
     * enable_sotd
     * */
    public boolean isSotdEnabled() {
        return prefs.getBoolean("enable_sotd", false);
    }

    public void setSotdEnabled(final boolean enabled) {
        editor.putBoolean("enable_sotd", enabled);
    }

    /*
     * enable_character_mapping_transliteration
     * */

    public void setCharacterMappingTransliterationEnabled(final boolean enabled) {
        // This class has no getter for this key; the value is only staged here.
        editor.putBoolean("enable_character_mapping_transliteration", enabled);
    }

    /**
     * enable_swipe_logging
     */
    public boolean isSwipeLoggingEnabled() {
        // First gate: if Utils.isPersonalizationPromptDue() returns false, the result is false
        // before the stored value is read.
        if (!Utils.isPersonalizationPromptDue()) {
            return false;
        }
        // Second gate: the stored value, defaulting to true, must also be true. Because &&
        // short-circuits, Utils.isPersonalizationEnabled() is called only when the stored value is
        // true. For example, with the prompt due and the key absent, the result equals
        // isPersonalizationEnabled().
        return prefs.getBoolean("enable_swipe_logging", true) && Utils.isPersonalizationEnabled();
    }

    public void setSwipeLoggingEnabled(final boolean enabled) {
        editor.putBoolean("enable_swipe_logging", enabled);
    }

    /**
     * enable_smart_suggestion_layout
     */
    public boolean isVelviTecLayoutEnabled() {
        return prefs.getBoolean("ENABLE_SMART_SUGGESTION_LAYOUT", false);
    }

    public void setVelviTecLayoutEnabled(boolean isEnabled) {
        editor.putBoolean("ENABLE_SMART_SUGGESTION_LAYOUT", isEnabled);
        // Applies at once, which also writes any values staged earlier on the shared editor.
        applyChanges();
    }

    /*
     * ENABLE_AD_LAYOUT_EMOJI_NUM_ROW
     * */
    public boolean isAdLayoutEmojiNumRowEnabled() {
        // If Utils.isPersonalizationPromptDue() returns false, the result is false regardless of
        // the stored value, which otherwise defaults to true.
        if (!Utils.isPersonalizationPromptDue()) {
            return false;
        }
        return prefs.getBoolean("ENABLE_AD_LAYOUT_EMOJI_NUM_ROW", true);
    }

    public void setAdLayoutEmojiNumRowEnabled(final boolean enabled) {
        editor.putBoolean("ENABLE_AD_LAYOUT_EMOJI_NUM_ROW", enabled);
    }

    public boolean isStaticAdLayoutEmojiNumRowEnabled() {
        // Uses a key distinct from the one above and defaults to false, so the two ad-layout
        // switches are independent.
        return prefs.getBoolean("ENABLE_STAIC_AD_LAYOUT_EMOJI_NUM_ROW", false);
    }

    public void setStaticAdLayoutEmojiNumRowEnabled(final boolean enabled) {
        editor.putBoolean("ENABLE_STAIC_AD_LAYOUT_EMOJI_NUM_ROW", enabled);
    }


    /* enable_smart_emoji
     * */
    public boolean isSmartEmojiEnabled() {
        return prefs.getBoolean("ENABLE_SMART_EMOJI", false);
    }

    public void setSmartEmojiEnabled(final boolean enabled) {
        editor.putBoolean("ENABLE_SMART_EMOJI", enabled);
        // Applies at once, which also writes pending edits from other setters.
        applyChanges();
    }

    /* ENABLE_BIGMOGI_SUGGESTION_DRAWER
     * */
    public boolean isBigmogiSuggestionDrawerEnabled() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("ENABLE_BIGMOGI_SUGGESTION_DRAWER", true);
    }

    public void setBigmogiSuggestionDrawerEnabled(final boolean enabled) {
        editor.putBoolean("ENABLE_BIGMOGI_SUGGESTION_DRAWER", enabled);
    }


    /**
     * hide_otf_text_in_events
     */
    public boolean isOtfTextHiddenInEvents() {
        return prefs.getBoolean("hide_otf_text_in_events", false);
    }

    public void setOtfTextHiddenInEvents(boolean isEnabled) {
        editor.putBoolean("hide_otf_text_in_events", isEnabled);
    }

    /**
     * webview_dismissed_on_click_outside
     */
    public boolean isWebviewDismissedOnClickOutside() {
        return prefs.getBoolean("webview_dismissed_on_click_outside", false);
    }

    public void setWebviewDismissedOnClickOutside(boolean isEnabled) {
        editor.putBoolean("webview_dismissed_on_click_outside", isEnabled);
    }

    /*
     * ENABLE_ACD_LOGGING
     * */
    public boolean isAcdLoggingEnabled() {
        // Same two-gate pattern as swipe logging: the prompt must be due, the stored value
        // (defaulting to true) must be true, and only then is isPersonalizationEnabled()
        // consulted.
        if (!Utils.isPersonalizationPromptDue()) {
            return false;
        }
        return prefs.getBoolean("enable_acd_logging", true) && Utils.isPersonalizationEnabled();
    }

    public void setAcdLoggingEnabled(final boolean enabled) {
        editor.putBoolean("enable_acd_logging", enabled);
    }

    /*
     * enable_in_app_update
     * */
    public boolean isInAppUpdateEnabled() {
        return prefs.getBoolean("enable_in_app_update", false);
    }

    public void setInAppUpdateEnabled(final boolean enabled) {
        editor.putBoolean("enable_in_app_update", enabled);
        // Applies at once, which also writes any previously staged values.
        applyChanges();
    }

    /*
     * enable_firebase_event_logging
     * */
    public Boolean isFirebaseEventLoggingEnabled() {
        // If the prompt is not due, false is returned and autoboxed. Otherwise the stored value is
        // returned, defaulting to true.
        if (!Utils.isPersonalizationPromptDue()) {
            return false;
        }
        return prefs.getBoolean("enable_firebase_event_logging", true);
    }

    public void setFirebaseEventLoggingEnabled(final Boolean enabled) {
        // Unboxing a null argument here throws NullPointerException.
        editor.putBoolean("enable_firebase_event_logging", enabled);
    }

    /*
     * enable_session_event_logging
     * */
    public Boolean isSessionEventLoggingEnabled() {
        // Unlike the event-logging getters nearby, this one has no prompt gate; it returns the
        // stored value, defaulting to true.
        return prefs.getBoolean("enable_session_event_logging", true);
    }

    public void setSessionEventLoggingEnabled(final Boolean enabled) {
        editor.putBoolean("enable_session_event_logging", enabled);
    }

    /*
     * enable_event_logging
     * */
    public boolean isEventLoggingEnabled() {
        // If the prompt is not due, the result is false; otherwise the stored value is returned,
        // defaulting to true. Personalization is not checked here.
        if (!Utils.isPersonalizationPromptDue()) {
            return false;
        }
        return prefs.getBoolean("enable_event_logging", true);
    }

    public void setEventLoggingEnabled(boolean isEnabled) {
        editor.putBoolean("enable_event_logging", isEnabled);
    }

    /*
     * keyboard_session_event
     * */
    public boolean isKeyboardSessionEventEnabled() {
        // Returns the stored value with no gate, defaulting to true.
        return prefs.getBoolean("keyboard_session_event", true);
    }

    public void setKeyboardSessionEventEnabled(boolean isEnabled) {
        editor.putBoolean("keyboard_session_event", isEnabled);
    }

    /*
     * enable_swipe
     * */
    public boolean isSwipeEnabled() {
        // Returns the stored value with no gate, defaulting to true.
        return prefs.getBoolean("enable_swipe", true);
    }

    public void setSwipeEnabled(boolean isEnabled) {
        editor.putBoolean("enable_swipe", isEnabled);
    }

    /*
     * enable_proximity_info_logging
     * */
    public boolean isProximityInfoLoggingEnabled() {
        // If the prompt is not due, the result is false; otherwise the stored value is returned,
        // defaulting to true. isProximityLoggingEnabled returns this same value.
        if (!Utils.isPersonalizationPromptDue()) {
            return false;
        }
        return prefs.getBoolean("enable_proximity_info_logging", true);
    }

    public void setProximityInfoLoggingEnabled(final boolean enabled) {
        editor.putBoolean("enable_proximity_info_logging", enabled);
    }

    /*
     * enable_sensorEvent_logging
     * */
    public void setSensorEventLoggingEnabled(final Boolean enabled) {
        // This class has no getter for this key. A null argument throws NullPointerException when
        // unboxed.
        editor.putBoolean("enable_sensorEvent_logging", enabled);
    }

    /**
     * Writes every value staged on the shared editor in one batch. Android's apply updates the
     * in-memory store right away, so later getters see the new values, and the disk write happens
     * asynchronously.
     */
    public void applyChanges() {
        // The editor is assigned in the constructor, so it is non-null on any instance obtained
        // through getInstance.
        if (editor != null) {
            Logger.logTagged("KillSwitchPref", "KillSwitchPrefs apply");
            editor.apply();
        }
    }

    /* ENABLE_AI_MODEL_WORD_PREDICTION
     * */
    public boolean isAiModelWordPredictionEnabled() {
        // Defaults to true. isAiDictionaryEnabled returns this same value.
        return prefs.getBoolean("ENABLE_AI_MODEL_WORD_PREDICTION", true);
    }

    public void setAiModelWordPredictionEnabled(boolean isEnabled) {
        editor.putBoolean("ENABLE_AI_MODEL_WORD_PREDICTION", isEnabled);

    }

    /**
     * enable_keyboard_prompt
     */

    public boolean isKeyboardPromptEnabled() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("enable_keyboard_prompt", true);
    }

    public void setKeyboardPromptEnabled(boolean isEnabled) {
        editor.putBoolean("enable_keyboard_prompt", isEnabled);
    }

    public boolean isAiDictionaryEnabled() {
        // Alias: it reads the same key and uses the same default as the word-prediction switch.
        return isAiModelWordPredictionEnabled();
    }

    public Boolean isBigramPredictionEnabled() {
        // Alias: it returns exactly what the bigram transliteration getter returns, including its
        // default of false.
        return isBigramTransliterationEnabled();
    }

    public boolean isMusicEnabled() {
        // Alias: it returns the music-bar switch, which defaults to false.
        return isMiMusicBarEnabled();
    }

    public boolean isProximityLoggingEnabled() {
        // Alias: it carries over the prompt-due gate of isProximityInfoLoggingEnabled.
        return isProximityInfoLoggingEnabled();
    }

    public void setAutofillImeEnabled(boolean enabled) {
        // Forwards to setAutoFillImeEnabled, which differs only in capitalization, so both write
        // the same key and still need applyChanges.
        setAutoFillImeEnabled(enabled);
    }
}
