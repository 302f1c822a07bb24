/*
 * Keeps request intervals, last-call timestamps and a few size limits for network calls in a
 * private preference store behind one lazily created instance. Intervals and last-call timestamps
 * are stored as longs under separate keys, so a get...Interval value can be paired with the
 * matching getLast...Timestamp. Setters queue puts on one static editor that apply() persists, and
 * getters read the applied store with fixed defaults. The three language-sync methods at the end
 * are aliases for the language request keys.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;

public class ApiCallPrefs {

  private static ApiCallPrefs instance;
  private static SharedPreferences prefs;
  private static SharedPreferences.Editor editor;

  /**
   * Private singleton constructor.
   */
  @SuppressLint("CommitPrefEdits") private ApiCallPrefs() {
    // Assigns the static store and editor that every method shares; pending puts live on this one
    // editor until apply().
    prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_api_call_prefs", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  /**
   * Gets instance.
   *
   * @return the instance
   */
  public static synchronized ApiCallPrefs getInstance() {
    if (instance == null) {
      instance = new ApiCallPrefs();
    }
    return instance;
  }

  /**
   * Apply editor changes.
   */
  public void apply() {
    if (editor != null) {
      Logger.logTagged("ApiCallPrefs", "ApiCallPrefs apply");
      // Persists puts queued by any caller since the last apply; memory is updated immediately and
      // disk in the background.
      editor.apply();
    }
  }

  public void setContentIconsApiRequestInterval(long time) {
    editor.putLong("content_icons_api_request_interval",time);
  }

  public void setBobbleAdsApiTimeOut(Integer timeout) {
    // intValue() throws NullPointerException on null. The int is widened and stored with putLong,
    // so a reader of this key must use getLong, because getInt on a stored long throws
    // ClassCastException.
    editor.putLong("bobble_ads_api_time_out",timeout.intValue());
  }

  public void setFontApiRequestInterval(long time) {
    editor.putLong("font_api_request_interval",time);
  }

  public void setInstalledAppsApiRequestInterval(long time) {
    editor.putLong("installed_apps_api_request_interval",time);
  }

    public void setDefaultStickerPacksApiRequestInterval(long time) {
        editor.putLong("default_sticker_packs_api_request_interval",time);
    }
    public void setDefaultGifPacksApiRequestInterval(long time) {
        editor.putLong("default_gif_packs_api_request_interval",time);
    }

    public void setDefaultMovieGifPacksApiRequestInterval(long time) {
        editor.putLong("default_movie_gif_packs_api_request_interval",time);
    }

  public void setKbRequestLanguageApiRequestInterval(long time) {
    editor.putLong("kb_request_language_api_request_interval",time);
  }

  public void setKeyboardPromptCallTimestamp(long time) {
    editor.putLong("keyboard_prompt_call_timestamp",time);
  }

  public void setLastConfigCallTimestamp(long time) {
    editor.putLong("last_config_call_timestamp",time);
  }

  public void setLastContentIconsCallTimestamp(long time) {
    editor.putLong("last_content_icons_call_timestamp",time);
  }

  public void setLastFontCallTimestamp(long time) {
    editor.putLong("last_font_call_timestamp",time);
  }

  public void setLastInstalledAppsCallTimestamp(long time) {
    editor.putLong("last_installed_apps_call_timestamp",time);
  }

  public void setLastKeyboardPromptCallTimestamp(long time) {
    editor.putLong("last_keyboard_prompt_call_timestamp",time);
  }

  public void setLastConfigLanguageCallTimestamp(long time) {
    editor.putLong("last_config_language_call_timestamp",time);
  }

  public void setLastStickerPacksCallTimestamp(long time) {
    editor.putLong("last_sticker_packs_call_timestamp",time);
  }

  public void setLastVoiceToTextCall(long time) {
    editor.putLong("last_voice_to_text_call",time);
  }

  public void setLottieCallInterval(long time) {
    editor.putLong("lottie_call_interval",time);
  }

    public void setContentTagMaxSize(int size) {
        editor.putInt("content_tag_max_size", size);
    }

    public int getTaggedTextLimit() {
        // Reads content_tag_max_size, the key setContentTagMaxSize writes despite the different
        // method name; 15 when unset.
        return prefs.getInt("content_tag_max_size", 15);
    }

  public long getConfigApiRequestInterval() {
    // Most intervals here default to 21600 when unset.
    return prefs.getLong("config_api_request_interval",21600);
  }

  public long getContentIconsApiRequestInterval() {
    return prefs.getLong("content_icons_api_request_interval",21600);
  }

  public long getFontApiRequestInterval() {
    return prefs.getLong("font_api_request_interval",21600);
  }

  public long getInstalledAppsApiRequestInterval() {
    // 2 * 24 * 60 * 60 is 172800, eight times the 21600 used by most other intervals here.
    return prefs.getLong("installed_apps_api_request_interval",2 * 24 * 60 * 60);
  }


    public long getVoiceToTextRequestInterval() {
        return prefs.getLong("voice_to_text_request_interval",21600);
    }

  public long getKbRequestLanguageApiRequestInterval() {
    return prefs.getLong("kb_request_language_api_request_interval",21600);
  }

  public long getKeyboardPromptCallTimestamp() {
    // Returns 21600 when unset, whereas the getLast... timestamps return 0. It reads
    // keyboard_prompt_call_timestamp, a key separate from the one
    // getLastKeyboardPromptCallTimestamp uses.
    return prefs.getLong("keyboard_prompt_call_timestamp",21600);
  }

  public long getLastConfigCallTimestamp() {
    return prefs.getLong("last_config_call_timestamp",0);
  }

  public long getLastContentIconsCallTimestamp() {
    return prefs.getLong("last_content_icons_call_timestamp",0);
  }

  public long getLastFontCallTimestamp() {
    return prefs.getLong("last_font_call_timestamp",0);
  }

  public long getLastInstalledAppsCallTimestamp() {
    return prefs.getLong("last_installed_apps_call_timestamp",0);
  }

  public long getLastKeyboardPromptCallTimestamp() {
    return prefs.getLong("last_keyboard_prompt_call_timestamp",0);
  }

  public long getLastConfigLanguageCallTimestamp() {
    return prefs.getLong("last_config_language_call_timestamp",0);
  }

  public long getLastVoiceToTextCall() {
    return prefs.getLong("last_voice_to_text_call",0);
  }

  public Long getLottieCallInterval() {
    // Boxes a primitive long, so the result is never null; 21600 when unset.
    return prefs.getLong("lottie_call_interval",21600);
  }

  public void setRunningRegisterCall(boolean running) {
    // Stored in preferences, so once applied, a true value survives a process restart and stays
    // true until false is written and applied.
    editor.putBoolean("is_running_register_call",running);
  }

  public boolean isRunningRegisterCall() {
    return prefs.getBoolean("is_running_register_call",false);
  }

  public void setMiAdsRequestInterval(long time) {
    editor.putLong("mi_ads_request_interval",time);
  }

    public void setPersonalisedDictDecayMinThreshold(long time) {
        editor.putLong("personalised_dict_decay_min_threshold",time);
    }

    public int getOtfStickerMaxLength() {
    // The key is spelled otf_stcker_max_length in both getter and setter, and they must keep that
    // exact spelling to share the value; 49 when unset.
    return prefs.getInt("otf_stcker_max_length",49);
    }

    public void setOtfStickerMaxLength(int length) {
    editor.putInt("otf_stcker_max_length",length);
    }

    public long getPersonalisedDictDecayMinThreshold() {
        // 41 when unset; stored and read as a long.
        return prefs.getLong("personalised_dict_decay_min_threshold", 41);
    }

    public long getLanguageSyncInterval() {
        // Alias sharing the language request interval key and its 21600 default.
        return getKbRequestLanguageApiRequestInterval();
    }

    public long getLastLanguageSyncTime() {
        // This getter and the setter below use last_config_language_call_timestamp, so they stay
        // in step with getLastConfigLanguageCallTimestamp and its setter.
        return getLastConfigLanguageCallTimestamp();
    }

    public void setLastLanguageSyncTime(long time) {
        setLastConfigLanguageCallTimestamp(time);
    }
}
