/*
 * Holds emoji settings in the private protected preferences file ai_emoji_prefs through a lazily
 * built singleton. Its preferences handle and one editor are static fields. Getters read straight
 * from the file with fixed fallbacks. setRecentEmoticons and clearRecentEmojis only stage changes
 * on the shared editor until applyEdits runs. resetAllEmojiPrefs removes its keys, applies at once
 * and drops the instance so the next getInstance rebuilds it. Recent emoji lists are kept as JSON
 * text and decoded with the application's Gson into lists that are never null.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.android.inputmethod.keyboard.emoji.OldEmoji;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.DeprecatedModels;

import java.util.ArrayList;
import java.util.List;

import app.util3.Logger;

@Deprecated
public class EmojiPrefs {

    /**
     * The only instance. resetAllEmojiPrefs clears it so that getInstance builds a fresh one.
     */
    private static EmojiPrefs        instance;
    /**
     * One editor is shared by every caller. Changes put on it stay pending and are not seen by
     * reads until applyEdits or resetAllEmojiPrefs applies them. Each new instance overwrites this
     * field and prefs.
     */
    private static Editor            editor;
    private static SharedPreferences prefs;

    @SuppressLint("CommitPrefEdits")
    private EmojiPrefs() {
        // Opens the private file ai_emoji_prefs through the application object. Every getter below
        // reads through this handle.
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_emoji_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null, build two instances
     * and each replace the static prefs and editor.
     */
    public static synchronized EmojiPrefs getInstance() {
        if (instance == null) {
            instance = new EmojiPrefs();
        }
        return instance;
    }

    /**
     * Commits every change staged on the shared editor since the last apply. SharedPreferences
     * apply updates memory at once and writes to disk in the background.
     */
    public void applyEdits() {
        if(editor != null) {
            Logger.logTagged("EmojiPref", "EmojiPrefs apply");
            editor.apply();
        }
    }

    /**
     * Removes the listed keys and applies at once, which also commits anything else already staged
     * on the shared editor. Nulling instance makes the next getInstance reopen the file with a new
     * editor. Older references to this object still work, because prefs and editor are static and
     * get replaced.
     */
    public void resetAllEmojiPrefs() {
        editor.remove("recent_emoticons").remove("unicode_loader_emojis").remove("emoji_category").remove("tap_on_emojis").remove("keyboard_emojis_used_top_row")
                .remove("emoji_keyword_mapping_current_version").remove("emoji_suggestion_bar_delay_interval").remove("max_emoji_count").remove("permissible_face_emoji_number")
                .remove("previous_word_emoji_retainer").remove("last_emoji_number_row_state").remove("enableEmojiRowAdditionalEmojisIcon")
                .remove("emojiRowAdditionalEmojisIconLightThemeImageURL").remove("emojiRowAdditionalEmojisIconDarkThemeImageURL").remove("min_recently_used_emojis").remove("is_emoji_animation_shown_for_kb_session")
                .remove("emoji_animation_duration_for_kb_session").remove("emoji_last_icon_max_click_count").remove("emoji_animation_session_gap").remove("emoji_animation_typed_word_count_for_kb_session")
                .remove("emoji_last_icon_current_click_count").remove("emoji_animation_current_session_count").remove("animated_emoji_id").remove("emoji_download_batch_size")
                .remove("enableEmojiSuggestionPersonalization").apply();
        instance = null;
    }

    public void clearRecentEmojis() {
        // Only stages the removals. They take effect at the next applyEdits, or at the apply
        // inside resetAllEmojiPrefs.
        editor.remove("recent_emoticons").remove("unicode_loader_emojis").remove("emoji_category");
    }

    public List<OldEmoji> getRecentEmojis() {
        final Gson gson = BobbleApp.getInstance().getGson();
        // An absent key yields "", and Gson returns null for empty input instead of an empty list,
        // hence the check below. Callers therefore always get a non-null, possibly empty list.
        // Malformed JSON makes fromJson throw instead.
        List<OldEmoji> emojisList = gson.fromJson(getRecentEmojisJson(),
                new TypeToken<List<OldEmoji>>() {
                }.getType());
        if (emojisList == null) {
            emojisList = new ArrayList<>();
        }
        return emojisList;
    }

    @Deprecated
    public List<DeprecatedModels.EmojiOld> getRecentEmoticons() {
        final Gson gson = BobbleApp.getInstance().getGson();
        // Decodes the same way as getRecentEmojis, but reads recent_emoticons into the older model
        // type.
        List<DeprecatedModels.EmojiOld> emoticonsList = gson.fromJson(getRecentEmoticonsJson(),
                new TypeToken<List<DeprecatedModels.EmojiOld>>() {
                }.getType());
        if (emoticonsList == null) {
            emoticonsList = new ArrayList<>();
        }
        return emoticonsList;
    }

    @Deprecated
    private String getRecentEmojisJson() {
        return prefs.getString("recent_emojis", "");
    }

    @Deprecated
    private String getRecentEmoticonsJson() {
        return prefs.getString("recent_emoticons", "");
    }

    public String getTapOnEmojis() {
        return prefs.getString("tap_on_emojis", "");
    }

    public Boolean isEmojiAnimationShownForSession() {
        return prefs.getBoolean("is_emoji_animation_shown_for_kb_session", false);
    }

    @Deprecated
    public void setRecentEmoticons(List<DeprecatedModels.EmojiOld> recentEmojisList) {
        // Serialises the list to JSON with the shared Gson and only stages it. getRecentEmoticons
        // sees the new value only after applyEdits.
        editor.putString("recent_emoticons", BobbleApp.getInstance().getGson().toJson(recentEmojisList));
    }

    public boolean isEmojiSuggestionPersonalization() {
        return prefs.getBoolean("enableEmojiSuggestionPersonalization",
                true);
    }

    public String getAnimatedEmojiId() {
        return prefs.getString("animated_emoji_id", "");
    }

    public long getEmojiAnimationCurrentSessionCount() {
        return prefs.getLong("emoji_animation_current_session_count", 0);
    }

    public long getEmojiAnimationDurationForSession() {
        return prefs.getLong("emoji_animation_duration_for_kb_session", 5000);
    }

    public long getEmojiAnimationSessionGap() {
        return prefs.getLong("emoji_animation_session_gap", 20);
    }

    public long getEmojiAnimationTypedWordCountForSession() {
        return prefs.getLong("emoji_animation_typed_word_count_for_kb_session", 10);
    }

    public int getEmojiDownloadBatchSize() {
        return prefs.getInt("emoji_download_batch_size", 10);
    }

    public int getEmojiKeywordMappingCurrentVersion() {
        return prefs.getInt("emoji_keyword_mapping_current_version", 1);
    }

    public long getEmojiLastIconCurrentClickCount() {
        return prefs.getLong("emoji_last_icon_current_click_count", 0);
    }

    public long getEmojiLastIconMaxClickCount() {
        return prefs.getLong("emoji_last_icon_max_click_count", 20);
    }
    public String getEmojiRowAdditionalEmojisDarkThemeImageUrl() {
        return prefs.getString("emojiRowAdditionalEmojisIconDarkThemeImageURL", "");
    }

    public String getEmojiRowAdditionalEmojisLightThemeImageUrl() {
        return prefs.getString("emojiRowAdditionalEmojisIconLightThemeImageURL", "");
    }

    public int getEmojiSuggestionBarDelayInterval() {
        return prefs.getInt("emoji_suggestion_bar_delay_interval", 400);
    }

    /**
     * getBoolean returns a primitive that is boxed here, so this Boolean is never null.
     */
    public Boolean getEnableEmojiRowAdditionalEmojisIcon() {
        return prefs.getBoolean("enableEmojiRowAdditionalEmojisIcon", true);
    }

    public int getKeyboardEmojisUsedTopRow() {
        return prefs.getInt("keyboard_emojis_used_top_row", 0);
    }

    public int getLastEmojiNumberRowState() {
        return prefs.getInt("last_emoji_number_row_state", 0);
    }

    public int getMaxEmojiCount() {
        return prefs.getInt("max_emoji_count", 9);
    }

    public int getMinRecentlyUsedEmojis() {
        return prefs.getInt("min_recently_used_emojis", 2);
    }

    public int getPermissibleFaceEmojiNumber() {
        return prefs.getInt("permissible_face_emoji_number", 4);
    }

    public int getPreviousWordEmojiRetainer() {
       return  prefs.getInt("previous_word_emoji_retainer", 0);
    }

    /**
     * Both aliases delegate to the ...Url getters above, so either name reads the same key.
     */
    public String getEmojiRowAdditionalEmojisIconDarkThemeImageURL() {
        return getEmojiRowAdditionalEmojisDarkThemeImageUrl();
    }

    public String getEmojiRowAdditionalEmojisIconLightThemeImageURL() {
        return getEmojiRowAdditionalEmojisLightThemeImageUrl();
    }

    public String getTapedEmojisFromNumberRow() {
        return getTapOnEmojis();
    }

    /**
     * Boolean.TRUE.equals turns the boxed flag into a primitive that is false whenever the key is
     * unset.
     */
    public boolean isEmojiAnimationShownForKbSession() {
        return Boolean.TRUE.equals(isEmojiAnimationShownForSession());
    }
}
