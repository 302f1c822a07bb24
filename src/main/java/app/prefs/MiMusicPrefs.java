/*
 * Stores settings and counters for a music bar: prompt texts, prompt and redirection counts,
 * timers, a target app package, session thresholds, a minimum version code and enable flags. One
 * lazily created instance owns a private preference store and a static editor; setters queue puts
 * that apply() persists, and getters read the applied store with fixed defaults. The bar's enable
 * flag falls back to a default-setting flag, and isMusicBlocked negates the result. A stored set
 * of interval strings can be read back as integers, and the last few methods are aliases.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;

import java.util.HashSet;
import java.util.Set;

public class MiMusicPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static final String TAG = "e0";
    private static volatile MiMusicPrefs instance;

    /**
     * Private singleton constructor.
     */
    @SuppressLint("CommitPrefEdits")
    private MiMusicPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "mi_music_prefs", Context.MODE_PRIVATE);
        // Static editor shared by every caller; puts stay pending on it until apply().
        editor = prefs.edit();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized MiMusicPrefs getInstance() {
        // The method already holds the class lock, so the inner block on MiMusicPrefs.class takes
        // the same lock again. The first call creates the instance and later calls return it.
        if (instance == null) {
            synchronized (MiMusicPrefs.class) {
                if (instance == null) {
                    instance = new MiMusicPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Apply editor changes.
     */
    public void apply() {
        if (editor != null) {
            Logger.logTagged(TAG, "CloudSyncPrefs apply");
            editor.apply();
        }
    }

    public boolean isMusicBarEnableDefaultSetting() {
        return prefs.getBoolean("music_bar_enable_default_setting", true);
    }

    public long getMusicPauseSessionCount() {
        return prefs.getLong("music_pause_session_count", 0);
    }

    public int getMusicPromptMaxCount() {
        return prefs.getInt("music_prompt_max_count", 0);
    }

    public long getLingerTimer() {
        // 5 when unset.
        return prefs.getLong("linger_timer", 5);
    }

    public String getMusicPromptTextEn() {
        return prefs.getString("music_prompt_text_en", "You can control the sound bar from the settings panel");
    }

    public String getSettingRedirectTextEn() {
        return prefs.getString("setting_redirect_text_en", "You can control the soundbar from the settings panel");
    }

    public long getMusicPromptViewedCount() {
        return prefs.getLong("mi_music_prompt_viewed_count", 0);
    }

    public void setMusicPromptTextEn(String musicPromptTextEn) {
        editor.putString("music_prompt_text_en", musicPromptTextEn);
    }

    public void setSettingRedirectTextEn(String settingRedirectTextEn) {
        editor.putString("setting_redirect_text_en", settingRedirectTextEn);
    }

    public void setMiMusicCancelTutorialShown(boolean miMusicCancelTutorialShown) {
        editor.putBoolean("is_mi_music_cancel_tutorial_shown", miMusicCancelTutorialShown);
    }

    public boolean isMiMusicCancelTutorialShown() {
        return prefs.getBoolean("is_mi_music_cancel_tutorial_shown", false);
    }


    public long getMinimumIntialSessionDuration() {
        // 60 when unset.
        return prefs.getLong("minimum_intial_session_duration", 60);
    }

    public boolean isCanShowMusicAppRedirectionCount() {
        return prefs.getBoolean("can_show_music_app_redirection_count", false);
    }

    public String getMusicAppPackageName() {
        // Returns a fixed package name when no other has been stored.
        return prefs.getString("music_app_package_name", "com.miui.player");
    }

    public int getMusicAppRedirectionCount() {
        return prefs.getInt("music_app_redirection_count", 0);
    }

    public String getDismissTextEn() {
        return prefs.getString("dismiss_text_en", "Swipe left to dismiss");
    }

    public Set<String> getSettingTutorialPromptInterval() {
        // May return the store's own set instance, so callers must copy it before changing it;
        // returns an empty set when unset.
        return prefs.getStringSet("enable_setting_tutorial_prompt_interval", new HashSet<>());
    }

    public Set<Integer> getSettingTutorialPromptIntervalAsIntegers() {
        // Each string goes through Integer.parseInt, so a non-numeric entry such as "5m" throws
        // NumberFormatException and no set is returned. Strings that parse to the same number
        // collapse: {"3", "03", "10"} gives {3, 10}. Nothing stored gives an empty set.
        Set<String> settingTutorialPromptIntervalString = getSettingTutorialPromptInterval();
        // The string count is an upper bound on the size, since parsing can only merge entries.
        Set<Integer> settingTutorialPromptIntervalInteger = new HashSet<>(settingTutorialPromptIntervalString.size());
        for (String intervalString : settingTutorialPromptIntervalString) {
            settingTutorialPromptIntervalInteger.add(Integer.parseInt(intervalString));
        }
        return settingTutorialPromptIntervalInteger;
    }

    public void setSettingTutorialPromptInterval(Set<String> prompIntervalList) {
        // A null set removes the key on apply(), after which the getter returns an empty set.
        editor.putStringSet("enable_setting_tutorial_prompt_interval", prompIntervalList);
    }

    public String getSettingTutorialPromptTextEn() {
        return prefs.getString("enable_setting_tutorial_prompt_text_en", "Enjoy music with Music Bar");
    }

    public void setSettingTutorialPromptTextEn(String text) {
        editor.putString("enable_setting_tutorial_prompt_text_en", text);
    }

    public void setLingerTimer(long time) {
        editor.putLong("linger_timer", time);
    }

    public long getShowOnHideFrequency() {
        // Show-on-hide thresholds default to 2 for frequency and 3 for consecutive sessions when
        // unset.
        return prefs.getLong("show_on_hide_frequency", 2);
    }

    public long getShowOnHideMinimumConsecutiveSessions() {
        return prefs.getLong("show_on_hide_minimum_consecutive_sessions", 3);
    }

    public void setMiMusicBarEnable(boolean isEnable) {
        editor.putBoolean("is_mi_music_bar_enable", isEnable);
    }

    public boolean isMiMusicBarEnable() {
        // A stored user value wins. When it is unset, this follows
        // music_bar_enable_default_setting, which is itself true when unset. Example: default
        // setting false and no user value gives false.
        return prefs.getBoolean("is_mi_music_bar_enable", isMusicBarEnableDefaultSetting());
    }

    public void setShowOnHideFrequency(long mFrequency) {
        editor.putLong("show_on_hide_frequency", mFrequency);
    }

    public void setShowOnHideMinimumConsecutiveSessions(long mFrequency) {
        editor.putLong("show_on_hide_minimum_consecutive_sessions", mFrequency);
    }

    public boolean isMiMusicIconOnTopbar() {
        return prefs.getBoolean("mi_music_icon_on_topbar", true);
    }

    public void setMiMusicIconOnTopbar(boolean enable) {
        editor.putBoolean("mi_music_icon_on_topbar", enable);
    }

    public void setMusicPauseSessionCount(long musicPauseSessionCount) {
        editor.putLong("music_pause_session_count", musicPauseSessionCount);
    }

    public void setMinimumIntialSessionDuration(long minimumIntialSessionDuration) {
        editor.putLong("minimum_intial_session_duration", minimumIntialSessionDuration);
    }

    public void setMusicMinimumSupportVersion(String musicMinimumSupportVersion) {
        editor.putString("music_minimum_support_version", musicMinimumSupportVersion);
    }

    public void setMusicMinimumSupportVersionCode(long musicMinimumSupportVersionCode) {
        editor.putLong("music_minimum_support_version_code", musicMinimumSupportVersionCode);
    }

    public long getMusicMinimumSupportVersionCode() {
        // 890 when unset.
        return prefs.getLong("music_minimum_support_version_code", 890);
    }


    public void setDismissTextEn(String dismissTextEn) {
        editor.putString("dismiss_text_en", dismissTextEn);
    }

    public void setMusicPromptEnable(boolean enable) {
        editor.putBoolean("music_prompt_enable", enable);
    }

    public void setMusicAppPackageName(String packageName) {
        editor.putString("music_app_package_name", packageName);
    }

    public void setCanShowMusicAppRedirectionCount(boolean canShowMusicAppRedirectionCount) {
        editor.putBoolean("can_show_music_app_redirection_count", canShowMusicAppRedirectionCount);
    }

    public void setMusicAppRedirectionCount(int musicAppRedirectionCount) {
        editor.putInt("music_app_redirection_count", musicAppRedirectionCount);
    }

    public void setMiMusicPlaying(boolean playing) {
        editor.putBoolean("is_mi_music_playing", playing);
    }

    public void setMusicBarEnableDefaultSetting(boolean musicBarEnableDefaultSetting) {
        editor.putBoolean("music_bar_enable_default_setting", musicBarEnableDefaultSetting);
    }

    public void setMusicPromptMaxCount(int musicPromptMaxCount) {
        editor.putInt("music_prompt_max_count", musicPromptMaxCount);
    }

    public void setMiMusicPromptViewedCount(long miMusicPromptViewedCount) {
        editor.putLong("mi_music_prompt_viewed_count", miMusicPromptViewedCount);
    }

    public void setPasueStateMaxConsecutiveSessions(int count) {
        editor.putInt("pasue_state_max_consecutive_sessions", count);
    }

    public int getPasueStateMaxConsecutiveSessions() {
        // Spelled pasue in both the key and the method names; getPauseStateMaxConsecutiveSessions
        // below returns this same value, 3 when unset.
        return prefs.getInt("pasue_state_max_consecutive_sessions", 3);
    }

    public void setPasueStateMaxTime(long time) {
        editor.putLong("pasue_state_max_time", time);
    }

    public long getMiMusicPromptViewedCount() {
        // The methods from here on only delegate, so they share keys and defaults with the
        // originals: viewed count 0, pause sessions 3 and prompt max 0.
        return getMusicPromptViewedCount();
    }

    public int getPauseStateMaxConsecutiveSessions() {
        return getPasueStateMaxConsecutiveSessions();
    }

    public int getPromptMaxCount() {
        return getMusicPromptMaxCount();
    }

    public boolean isMusicBlocked() {
        // True exactly when isMiMusicBarEnable is false, including its fallback to the default
        // setting.
        return !isMiMusicBarEnable();
    }

    public void setMiMusicPromptEnable(boolean enable) {
        // Queues music_prompt_enable through setMusicPromptEnable; nothing is stored until
        // apply().
        setMusicPromptEnable(enable);
    }
}
