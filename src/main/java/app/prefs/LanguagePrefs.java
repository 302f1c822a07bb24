package app.prefs;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.util3.Logger;

/**
 * Singleton over "ai_language_prefs". Some setters apply immediately and others only stage. All of
 * them share one editor, so any immediate apply also persists the values the others have staged.
 */
public class LanguagePrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static LanguagePrefs instance;

    @SuppressLint("CommitPrefEdits")
    private LanguagePrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_language_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized LanguagePrefs getInstance() {
        if (instance == null) {
            instance = new LanguagePrefs();
        }
        return instance;
    }

    /**
     * configurations start here for language prefs
     */

    /**
     * WORD_MERGING_FIX_ENABLED
     */
    public boolean isWordMergingFixEnabled() {
        return prefs.getBoolean("enable_word_merging_fix", true);
    }

    public void setWordMergingFixEnabled(boolean enable) {
        // Applies at once, which also flushes any values staged by other setters.
        editor.putBoolean("enable_word_merging_fix", enable).apply();
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.logTagged("LanguagePrefs", "LanguagePrefs apply");
            editor.apply();
        }
    }

    /**
     * Returns API request timeout setting
     *
     * @return long
     */
    public long getApiRequestTimeout() {
        // Returns 5 when unset.
        return prefs.getLong("api_request_timeout", 5);
    }

    /**
     * Sets the API request timeout setting
     *
     * @param timeout
     */
    public void setApiRequestTimeout(long timeout) {
        // Applies immediately, which also flushes other staged values.
        editor.putLong("api_request_timeout", timeout).apply();
    }

    /**
     * Sets the api status for language list update
     *
     * @param isDone
     */
    public void setLanguageApiUpdateDoneOnce(boolean isDone) {
        editor.putBoolean("is_language_api_update_done_once", isDone).apply();
    }

    /**
     * Returns the api status for language list update
     *
     * @return {@link Boolean} is_language_api_update_done_once
     */
    public boolean isLanguageApiUpdateDoneOnce() {
        return prefs.getBoolean("is_language_api_update_done_once", false);
    }

    /**
     * Returns user preferred layout id
     *
     * @return {@link Long}
     */
    public long getUserPreferredLayoutId() {
        // Returns -1 when no layout id is stored.
        return prefs.getLong("user_preffered_layout_id", -1);
    }

    /**
     * Set user preferred layout id
     *
     * @param layoutId
     */
    public void setUserPreferredLayoutId(long layoutId) {
        // Staged only; call applyChanges() to persist.
        editor.putLong("user_preffered_layout_id", layoutId);
    }

    /**
     * Set transliteration suggestion count
     *
     * @param transliterationSuggestCount
     */
    public void setTransliterationSuggestCount(int transliterationSuggestCount) {
        editor.putInt("transliteration_suggest_count", transliterationSuggestCount).apply();
    }

    /**
     * Get transliteration suggestion count
     *
     * @return {@link @Integer} transliteration suggestion count
     */
    public int getTransliterationSuggestCount() {
        return prefs.getInt("transliteration_suggest_count", 2);
    }

    /**
     * Set the flag for sanitising the personalised dictionary
     *
     * @param shouldSanitisePersonalisedDict
     */
    public void setShouldSanitisePersonalisedDict(boolean shouldSanitisePersonalisedDict) {
        editor.putBoolean("should_sanitise_personalised_dict", shouldSanitisePersonalisedDict);
    }

    /**
     * Set the auto downloaded language id
     *
     * @param autoDownloadLanguage
     */
    public void setAutoDownloadLanguage(long autoDownloadLanguage) {
        // Applied right away on the next line, together with any other staged values.
        editor.putLong("auto_download_language", autoDownloadLanguage);
        editor.apply();
    }

    /**
     * Get the auto downloaded language id
     *
     * @return {@link Long}
     */
    public Long getAutoDownloadLanguage() {
        // -1 marks "unset" and is mapped to null. For example, nothing stored gives -1, which
        // gives null. A stored id of -1 therefore reads back the same as unset.
        long autoDownloadLanguage = prefs.getLong("auto_download_language", -1);
        if (autoDownloadLanguage == -1) return null;
        return autoDownloadLanguage;
    }

    /**
     * Set the current keyboard language switch
     *
     * @param languageSwitch
     */
    public void setKeyboardLanguageSwitcher(String languageSwitch) {
        editor.putString("keyboard_language_switcher", languageSwitch);
    }

    /**
     * Get the current keyboard language switch
     *
     * @return {@link String} keyboard language switcher
     */
    public String getKeyboardLanguageSwitcher() {
        // Returns "inkeyboard_language_switcher" when unset.
        return prefs.getString("keyboard_language_switcher", "inkeyboard_language_switcher");
    }

    /**
     * Returns the base language code
     *
     * @return {@link Integer}
     */
    public int getBaseLanguageCode() {
        // Returns -1 when no base language code is stored.
        return prefs.getInt("base_language_code", -1);
    }

    /**
     * Set the base language code
     *
     * @param baseLanguageCode
     */
    public void setBaseLanguageCode(int baseLanguageCode) {
        editor.putInt("base_language_code", baseLanguageCode).apply();
    }

    /**
     * Gets count of the language down count once.
     *
     * @return {@link Integer}
     */
    public int getLanguageDownloadedOnce() {
        return prefs.getInt(" language_downloaded_once", 0);
    }

    /**
     * Set count of the language down count once.
     *
     * @param languageDownloadedOnce
     */
    public void setLanguageDownloadedOnce(int languageDownloadedOnce) {
        editor.putInt(" language_downloaded_once", languageDownloadedOnce);
    }

    /**
     * Returns if data seeding is done
     *
     * @return {@link Boolean}
     */
    public boolean isLanguageSeeded() {
        return prefs.getBoolean("is_language_seeded", false);
    }

    /**
     * Sets the base data prefill state
     *
     * @param isLanguageSeeded
     */
    public void setLanguageSeeded(boolean isLanguageSeeded) {
        editor.putBoolean("is_language_seeded", isLanguageSeeded);
    }

    /**
     * Returns if the language has been updated
     *
     * @return {@link Boolean}
     */
    public boolean isLanguageUpdated() {
        return prefs.getBoolean(" language_updated", false);
    }

    /**
     * Sets the language update state
     *
     * @param isLanguageUpdated
     */
    public void setLanguageUpdated(boolean isLanguageUpdated) {
        editor.putBoolean(" language_updated", isLanguageUpdated);
    }

    /**
     * Returns current active layout position
     *
     * @return {@link Integer}
     */
    public int getCurrentActiveLayoutPosition() {
        return prefs.getInt("current_active_layout_position", 0);
    }

    /**
     * Sets current active layout position
     *
     * @param position
     */
    public void setCurrentActiveLayoutPosition(int position) {
        // Staged only; call applyChanges() to persist.
        editor.putInt("current_active_layout_position", position);
    }

    /**
     * Sets language id count pref value
     *
     * @param languageIdCount
     */
    public void setLanguageIdCountPref(int languageIdCount) {
        // Writes "current_language_id_count", the same key as setCurrentLanguageIdCount, so the
        // last staged value wins.
        editor.putInt("current_language_id_count", languageIdCount);
    }

    /**
     * Returns the merged latin dict version
     *
     * @return {@link Integer}
     */
    public synchronized int getMergedLatinDictVersion() {
        // Synchronized on this instance, like the other merged latin accessors. The lock covers
        // only those four methods, not the editor's other users.
        return prefs.getInt("merged_latin_dict_version", 0);
    }

    /**
     * Sets the count of the enabled layout current language id
     *
     * @param currentLanguageIdCount
     */
    public void setCurrentLanguageIdCount(int currentLanguageIdCount) {
        editor.putInt("current_language_id_count", currentLanguageIdCount);
    }

    /**
     * Sets the merged latin dict version
     *
     * @param mergedLatinDictVersion
     */
    public synchronized void setMergedLatinDictVersion(int mergedLatinDictVersion) {
        editor.putInt("merged_latin_dict_version", mergedLatinDictVersion);
    }

    /**
     * @return get merged latin dict fileId
     */
    public synchronized String getMergedLatinFileId() {
        // Returns "" when no file id is stored.
        return prefs.getString("get_merged_latin_file_id", "");
    }

    /**
     * set merged latin dict fileId
     */
    public synchronized void setMergedLatinFileId(String mergedLatinFileId) {
        editor.putString("get_merged_latin_file_id", mergedLatinFileId);
    }

    /**
     * Returns the auto download layouts
     *
     * @return {@link Set<String>}
     */
    public Set<String> getAutoDownloadLayouts() {
        // Returns null when nothing is stored, so callers must handle null.
        return prefs.getStringSet("auto_download_layouts", null);
    }

    /**
     * Sets the auto download layouts
     *
     * @param layoutStringSet
     */
    public void setAutoDownloadLayouts(Set<String> layoutStringSet) {
        // Applied immediately, which also persists other staged values.
        editor.putStringSet("auto_download_layouts", layoutStringSet);
        editor.apply();
    }

    /**
     * Returns the user deleted layout list
     *
     * @return {@link Set<String>}
     */
    public Set<String> getDeletedAutoDownloadLayouts() {
        // Returns null when nothing is stored.
        return prefs.getStringSet("deleted_auto_download_layouts", null);
    }

    /**
     * Sets the user deleted layout list
     *
     * @param layoutStringSet
     */
    public void setDeletedAutoDownloadLayouts(Set<String> layoutStringSet) {
        editor.putStringSet("deleted_auto_download_layouts", layoutStringSet);
        editor.apply();
    }

    /**
     * Gets the flag for layout selected from keyboard once
     *
     * @return {@link Integer}
     */
    public int getLayoutSelectedFromKbOnce() {
        // Stored as an int, not a boolean, and returns 0 when unset.
        return prefs.getInt("is_layout_selected_from_kb_once", 0);
    }

    /**
     * Sets the flag for layout selected from keyboard once
     *
     * @param layoutSelectedFromKbOnce
     */
    public void setLayoutSelectedFromKbOnce(int layoutSelectedFromKbOnce) {
        editor.putInt("is_layout_selected_from_kb_once", layoutSelectedFromKbOnce);
    }

    /**
     * Sets the flag for language selected from keyboard
     *
     * @param languageSelectedFromKb
     */
    public void setLanguageSelectedFromKb(boolean languageSelectedFromKb) {
        editor.putBoolean("is_language_selected_from_kb", languageSelectedFromKb);
    }

    /**
     * Whether AiModel Url can be reset
     *
     * @return
     */
    public boolean canResetAiModelUrl() {
        return prefs.getBoolean("can_reset_ai_model_url", true);
    }

    /**
     * Sets whether AiModel Url can be reset
     *
     * @param canResetAiModelUrl
     */
    public void setCanResetAiModelUrl(boolean canResetAiModelUrl) {
        editor.putBoolean("can_reset_ai_model_url", canResetAiModelUrl);
    }

    public int getKbOpenCountAfterLanguageDownloadedOnce() {
        return prefs.getInt("kb_open_count_after_language_downloaded_once", 0);
    }

    public void setKbOpenCountAfterLanguageDownloadedOnce(int languageDownloadedOnce) {
        editor.putInt("kb_open_count_after_language_downloaded_once", languageDownloadedOnce);
    }

    public int getKbOpenCountAfterLayoutSwitcherShown() {
        return prefs.getInt("kb_open_count_after_layout_switcher_shown", 0);
    }

    public void setKbOpenCountAfterLayoutSwitcherShown(int kbOpenCount) {
        editor.putInt("kb_open_count_after_layout_switcher_shown", kbOpenCount);
    }

    /**
     * Returns flag for is long press on languageSwitcher label on keyboard
     *
     * @return {@link Boolean}
     */
    public boolean isLongPressOnLanguageLabel() {
        return prefs.getBoolean(" is_long_press_on_language_label", false);
    }

    /**
     * Sets flag for is long press on languageSwitcher label on keyboard
     *
     * @param longPressOnLanguageLabel
     */
    public void setLongPressOnLanguageLabel(boolean longPressOnLanguageLabel) {
        editor.putBoolean(" is_long_press_on_language_label", longPressOnLanguageLabel);
    }

    /**
     * Returns flag for is keyboard mode
     *
     * @return {@link Boolean}
     */
    public boolean isKeyboardSwitcherLabelMode() {
        return prefs.getBoolean(" is_keyboard_switcher_label_mode", false);
    }

    /**
     * Sets flag for is keyboard mode
     *
     * @param keyboardSwitcherLabelMode
     */
    public void setKeyboardSwitcherLabelMode(boolean keyboardSwitcherLabelMode) {
        editor.putBoolean(" is_keyboard_switcher_label_mode", keyboardSwitcherLabelMode);
    }

    /**
     * Returns if layout switcher has been used
     *
     * @return
     */
    public boolean isLayoutSwitcherUsed() {
        return prefs.getBoolean("layout_switcher_used", false);
    }

    /**
     * Sets if layout switcher has been used
     *
     * @param layoutSwitcherUsed
     */
    public void setLayoutSwitcherUsed(boolean layoutSwitcherUsed) {
        editor.putBoolean("layout_switcher_used", layoutSwitcherUsed);
    }

    public boolean isEmojiMappingUpdated(long languageId) {
        // One flag per language. For example, id 12 reads "is_emoji_mapping_updated_12". Languages
        // never written read as true.
        return prefs.getBoolean("is_emoji_mapping_updated_" + languageId, true);
    }

    public void setEmojiMappingUpdated(long languageId, boolean isEmojiMappingUpdated) {
        editor.putBoolean("is_emoji_mapping_updated_" + languageId, isEmojiMappingUpdated);
    }


    /**
     * Agnostic keyword to emoji mapping url
     */
    public String getAgnosticKeywordToEmojiMappingUrl() {
        return prefs.getString("agnostic_keyword_to_emoji_mapping_url", "");
    }

    public void setAgnosticKeywordToEmojiMappingUrl(String url) {
        editor.putString("agnostic_keyword_to_emoji_mapping_url", url);
    }

    /**
     * Agnostic keyword to emoji load successfull
     */
    public boolean isAgnosticKeywordToEmojiLoadSuccessful() {
        return prefs.getBoolean("agnostic_keyword_to_emoji_load_successful", false);
    }

    public void setAgnosticKeywordToEmojiLoadSuccessful(boolean isSuccessful) {
        editor.putBoolean("agnostic_keyword_to_emoji_load_successful", isSuccessful);
    }

    /**
     * Sets is auto correct compared to old state
     *
     * @param isNotAutoCorrectPrefDirty
     */
    public void setNotAutoCorrectPrefDirty(boolean isNotAutoCorrectPrefDirty) {
        editor.putBoolean("is_not_auto_correct_pref_dirty", isNotAutoCorrectPrefDirty);
    }

    /**
     * Decodes the stored JSON into layouts. If parsing throws, the stack trace is printed and an
     * empty list is returned. A successful parse returns Gson's result directly, which can be
     * null.
     */
    public List<LayoutsModel> getEnabledLayouts() {
        List<LayoutsModel> layouts = new ArrayList<>();
        try {
            Gson gson = BobbleApp.getInstance().getGson();
            Type listType = new TypeToken<List<LayoutsModel>>() {
            }.getType();
            layouts = gson.fromJson(getEnabledLayoutsJson(), listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layouts;
    }

    /**
     * Serializes with an explicit list type so the element type is kept. Staged only.
     */
    public void setEnabledLayouts(List<LayoutsModel> enabledLayouts) {
        Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        Type type = new TypeToken<List<LayoutsModel>>() {
        }.getType();
        String layoutsJson = gson.toJson(enabledLayouts, type);
        editor.putString("enabled_layouts", layoutsJson);
    }

    private String getEnabledLayoutsJson() {
        return prefs.getString("enabled_layouts", "");
    }

    /**
     * Returns bigram personalised dict max frequency
     *
     * @return {@link Integer}
     */
    public int getBigramPersonalisedDictMaxFreq(String layoutIndex) {
        // The key is per layout. For example, index "3" reads
        // "bigram_personalised_dict_max_freq3". Returns 1 when unset.
        return prefs.getInt("bigram_personalised_dict_max_freq" + layoutIndex, 1);
    }

    /**
     * Sets bigram personalised dict max frequency
     *
     * @param bigramPersonalisedDictMaxFreq
     */
    public void setBigramPersonalisedDictMaxFreq(String layoutIndex, int bigramPersonalisedDictMaxFreq) {
        editor.putInt("bigram_personalised_dict_max_freq" + layoutIndex, bigramPersonalisedDictMaxFreq);
    }

    /**
     * Returns unigram personalised dict max frequency
     *
     * @return {@link Integer}
     */
    public int getUnigramPersonalisedDictMaxFreq(String layoutIndex) {
        // The key is per layout, like the bigram variant. Returns 1 when unset.
        return prefs.getInt("unigram_personalised_dict_max_freq" + layoutIndex, 1);
    }

    /**
     * Sets unigram personalised dict max frequency
     *
     * @param unigramPersonalisedDictMaxFreq
     */
    public void setUnigramPersonalisedDictMaxFreq(String layoutIndex, int unigramPersonalisedDictMaxFreq) {
        editor.putInt("unigram_personalised_dict_max_freq" + layoutIndex, unigramPersonalisedDictMaxFreq);
    }

    /**
     * Sets unigram personalised dict threshold
     *
     * @param unigramPersonalisedFrequencyThreshold
     */
    public void setUnigramPersonalisedFrequencyThreshold(int unigramPersonalisedFrequencyThreshold) {
        editor.putInt("unigram_personalised_frequency_threshold", unigramPersonalisedFrequencyThreshold);
    }


    /**
     * When unset, the default is a list's toString, "[wfst_transliteration,
     * mapping_transliteration]", which has unquoted items. Gson parses it leniently into those two
     * strings.
     */
    public List<String> getDefaultTransliterationOrder() {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(prefs.getString("default_transliteration_algorith_Order", Arrays.asList("wfst_transliteration", "mapping_transliteration").toString()), listType);
    }

    /**
     * Writes a JSON array, for example ["wfst_transliteration","mapping_transliteration"]. Staged
     * only.
     */
    public void setDefaultTransliterationOrder(List<String> transliterationOrder) {
        Gson gson = new Gson();
        editor.putString("default_transliteration_algorith_Order", gson.toJson(transliterationOrder));
    }

    public void apply() {
        applyChanges();
    }

    public long getCurrentLayoutId() {
        return getUserPreferredLayoutId();
    }

    public void setPreviousLayoutId(int value) {
        editor.putInt("previous_layout_id", value);
    }

    public int getLanguageChangeCount() {
        return prefs.getInt("language_change_count", 0);
    }

    public void setLanguageChangeCount(int value) {
        editor.putInt("language_change_count", value);
    }

    public int getLayoutSwitchCount() {
        return prefs.getInt("layout_switch_count", 0);
    }

    public void setLayoutSwitchCount(int value) {
        editor.putInt("layout_switch_count", value);
    }

    public String getLanguageSwitcherPosition() {
        return getKeyboardLanguageSwitcher();
    }

    public long getSyncTimeout() {
        return getApiRequestTimeout();
    }

    public boolean isLanguageLabelDisabled() {
        return !prefs.getBoolean("language_label_shown", true);
    }

    public void setLanguageLabelShown(boolean value) {
        editor.putBoolean("language_label_shown", value);
    }

    public boolean isLanguageSyncDone() {
        return prefs.getBoolean("language_sync_done", false);
    }

    public void setLanguageSyncDone(boolean value) {
        editor.putBoolean("language_sync_done", value);
    }

    public boolean isLanguageSyncEnabled() {
        return prefs.getBoolean("language_sync_enabled", true);
    }

    public boolean shouldClearLanguageData() {
        return prefs.getBoolean("should_clear_language_data", false);
    }

    public void setShouldClearLanguageData(boolean value) {
        editor.putBoolean("should_clear_language_data", value);
    }

    public void setContentMappingLoaded(long languageId, boolean loaded) {
        setEmojiMappingUpdated(languageId, loaded);
    }

    public void setEmojiMappingBlocked(long languageId, boolean blocked) {
        setEmojiMappingUpdated(languageId, blocked);
    }

    public void setGlobePromptPending(boolean value) {
        editor.putBoolean("globe_prompt_pending", value);
    }

    public void setGlobeTapCount(int value) {
        editor.putInt("globe_tap_count", value);
    }

    public void setLastPreviewedLanguageId(int value) {
        editor.putInt("last_previewed_language_id", value);
    }

    public void setLayoutSelectionMode(int mode) {
        setLayoutSelectedFromKbOnce(mode);
    }

    public void setLayoutsUpdatePending(boolean value) {
        editor.putBoolean("layouts_update_pending", value);
    }

    public void setLayoutsUpdated(boolean updated) {
        setLanguageUpdated(updated);
    }

    public void setSwitchPromptPending(boolean value) {
        editor.putBoolean("switch_prompt_pending", value);
    }

    public void setSwitchPromptShownCount(int count) {
        setKbOpenCountAfterLayoutSwitcherShown(count);
    }
}
