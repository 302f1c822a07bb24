/*
 * Stores user identity, consent, ad-tracking, usage counters and prompt settings in a private
 * preferences store behind a lazily created singleton. Getters read with fixed defaults. Setters
 * only stage changes in a shared static editor, so values become visible and persisted once
 * apply() or applyChanges() runs. setPrivacyPolicyAccepted is the only setter that applies on its
 * own. Several methods near the end are aliases that share keys with earlier ones.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.AppStartupHelper;
import app.util3.Logger;

import com.lorlemex.keyboard.BobbleApp;

public class UserPrefs {

    private static UserPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private UserPrefs() {
        preferences = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_user_prefs", Context.MODE_PRIVATE);
        // The editor is static and shared, so a change staged by one caller is committed by
        // whichever caller runs apply() next.
        editor = preferences.edit();
    }

    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    public void setAdvertisingId(String advId) {
        editor.putString("advertising_id", advId);
    }

    public void setAutoCorrectUndoCountPerSession(int autoCorrectUndoCount) {
        editor.putInt("auto_correct_undo_count_per_session", autoCorrectUndoCount);
    }

    public void setAutoCorrectionUsedCountPerSession(int autoCorrectionUsedCount) {
        editor.putInt("auto_correction_used_count_per_session", autoCorrectionUsedCount);
    }

    public void setConsentWithdrawalTime(long consentWithdrawalTime) {
        editor.putLong("consent_withdrawal_time", consentWithdrawalTime);
    }

    public void setUepPromptEnabled(boolean isUepPromptEnabled) {
        editor.putBoolean("enable_uep_prompt", isUepPromptEnabled);
    }

    public void setFirebaseEventPrefMaxWriteLimit(Integer maxWriteCount) {
        // putInt unboxes the Integer argument, so null throws NullPointerException;
        // FirebaseEventPrefs.addEvent reads this limit to decide when to clear its buffer.
        editor.putInt("firebase_event_pref_max_write_limit", maxWriteCount);
    }

    public void setGcmId(String gcmId) {
        editor.putString("gcm_id", gcmId);
    }

    public void setIgnorePrivacyPolicyCurrentCount(int privacyPolicyCurrentCount) {
        editor.putInt("ignore_privacy_policy_current_count", privacyPolicyCurrentCount);
    }

    public void setIgnorePrivacyPolicyServerCount(int privacyPolicyServerCount) {
        editor.putInt("ignore_privacy_policy_server_count", privacyPolicyServerCount);
    }

    public void setGcmSent(boolean gcmSent) {
        editor.putBoolean("is_gcm_sent", gcmSent);
    }

    public void setRegistered(boolean isRegistered) {
        editor.putBoolean("is_registered", isRegistered);
    }

    public void setUserExclusiveMember(boolean userExclusiveMember) {
        editor.putBoolean("is_user_exclusive_member", userExclusiveMember);
    }

    public void setUserExperienceProgramme(boolean userExperienceProgramme) {
        editor.putBoolean("is_user_experience_programme", userExperienceProgramme);
    }

    public void setUserExperienceProgrammeOnDevice(boolean isUepOnDevice) {
        editor.putBoolean("is_user_experience_programme_on_device", isUepOnDevice);
    }

    public void setUserOnboarded(boolean isOnboarded) {
        editor.putBoolean("is_user_onboarded", isOnboarded);
    }

    public void setLastAdvIdFetchTimestamp(long timestampAdvId) {
        editor.putLong("last_adv_id_fetch_timestamp", timestampAdvId);
    }

    public void setLimitAdTracking(boolean isLimitAdTracking) {
        editor.putBoolean("limit_ad_tracking", isLimitAdTracking);
    }

    public void setPredictionUsedCountPerSession(int predictionUsedCount) {
        editor.putInt("prediction_used_count_per_session", predictionUsedCount);
    }

    public void setUepPromptCurrentShownCount(int uepPromptCurrentCount) {
        editor.putInt("uep_prompt_current_shown_count", uepPromptCurrentCount);
    }

    public void setUepPromptLastShownTime(long epochTime) {
        editor.putLong("uep_prompt_last_shown_time", epochTime);
    }

    public void setUepPromptMaxCount(int uepPromptMaxCount) {
        editor.putInt("uep_prompt_max_count", uepPromptMaxCount);
    }

    public void setUepPromptRepeatInterval(long uepPromptRepeatIntervalInSecond) {
        // Takes seconds and stores milliseconds: 3600 becomes 3,600,000, and the getter returns
        // the stored milliseconds without converting back.
        editor.putLong("uep_prompt_repeat_interval", uepPromptRepeatIntervalInSecond * 1000);
    }

    public void setUserId(String advId) {
        editor.putString("user_id", advId);
    }

    public String getAdvertisingId() {
        return preferences.getString("advertising_id", "");
    }

    public int getAutoCorrectUndoCountPerSession() {
        return preferences.getInt("auto_correct_undo_count_per_session", 0);
    }

    public int getAutoCorrectionUsedCountPerSession() {
        return preferences.getInt("auto_correction_used_count_per_session", 0);
    }

    public long getConsentWithdrawalTime() {
        return preferences.getLong("consent_withdrawal_time", 10L);
    }

    public int getFirebaseEventPrefMaxWriteLimit() {
        // Defaults to 100, the same number as the spill threshold in FirebaseEventPrefs.addEvent;
        // a lower stored value makes that method clear its buffer earlier.
        return preferences.getInt("firebase_event_pref_max_write_limit", 100);
    }

    public String getGcmId() {
        return preferences.getString("gcm_id", "");
    }

    public int getIgnorePrivacyPolicyCurrentCount() {
        return preferences.getInt("ignore_privacy_policy_current_count", 0);
    }

    public int getIgnorePrivacyPolicyServerCount() {
        // Defaults to 2 when no server count has been stored, while the current count starts at 0.
        return preferences.getInt("ignore_privacy_policy_server_count", 2);
    }

    public boolean isUepPromptEnabled() {
        return preferences.getBoolean("enable_uep_prompt", true);
    }

    public boolean isGcmSent() {
        return preferences.getBoolean("is_gcm_sent", false);
    }

    public boolean isPrivacyPolicyAccepted() {
        // False until setPrivacyPolicyAccepted(true) runs; because that setter applies
        // immediately, this getter reflects the change at once.
        return preferences.getBoolean("is_privacy_policy_accepted", false);
    }

    public boolean isRegistered() {
        return preferences.getBoolean("is_registered", false);
    }

    public boolean isUserOnboarded() {
        return preferences.getBoolean("is_user_onboarded", false);
    }

    public long getLastAdvIdFetchTimestamp() {
        return preferences.getLong("last_adv_id_fetch_timestamp", 0);
    }

    public int getPredictionUsedCountPerSession() {
        return preferences.getInt("prediction_used_count_per_session", 0);
    }

    public int getUepPromptCurrentShownCount() {
        // The current shown count starts at 0, against a default maximum of 2 from
        // getUepPromptMaxCount.
        return preferences.getInt("uep_prompt_current_shown_count", 0);
    }

    public long getUepPromptLastShownTime() {
        return preferences.getLong("uep_prompt_last_shown_time", 0);
    }

    public int getUepPromptMaxCount() {
        return preferences.getInt("uep_prompt_max_count", 2);
    }

    public long getUepPromptRepeatInterval() {
        // The default 21,600,000 ms is 6 × 60 × 60 × 1000, in the same unit
        // setUepPromptRepeatInterval stores after converting from seconds.
        return preferences.getLong("uep_prompt_repeat_interval", 21600000);//6h
    }

    public String getUserId() {
        return preferences.getString("user_id", "");
    }

    public boolean isLimitAdTracking() {
        return preferences.getBoolean("limit_ad_tracking", false);
    }

    public boolean isUserExclusiveMember() {
        return preferences.getBoolean("is_user_exclusive_member", false);
    }

    public boolean isUserExperienceProgramme() {
        // Both user-experience-programme flags default to true, so they read as enabled until
        // explicitly stored as false.
        return preferences.getBoolean("is_user_experience_programme", true);
    }

    public boolean isUserExperienceProgrammeOnDevice() {
        return preferences.getBoolean("is_user_experience_programme_on_device", true);
    }

    public void apply() {
        if (editor != null) {
            Logger.logTagged("UserPrefs", "UserPrefs apply");
            editor.apply();
        }
    }

    public void setPrivacyPolicyAccepted(boolean isAccepted) {
        editor.putBoolean("is_privacy_policy_accepted", isAccepted);
        // Applied before the periodic tasks start because apply updates the in-memory preferences
        // synchronously, so tasks that check isPrivacyPolicyAccepted see the new value. Any other
        // edits staged on the shared editor are committed too.
        apply();
        AppStartupHelper.runPeriodicTasks();
    }

    public void applyChanges() {
        apply();
    }

    public long getAdIdFetchTime() {
        // This alias and the reverted-count, limit-ad-tracking and exclusive-member methods below
        // use the same keys as their earlier counterparts, so either name reads or writes the same
        // stored value.
        return getLastAdvIdFetchTimestamp();
    }

    public void setAdIdFetchTime(long time) {
        setLastAdvIdFetchTimestamp(time);
    }

    public int getAutoCorrectionRevertedCountPerSession() {
        return getAutoCorrectUndoCountPerSession();
    }

    public void setAutoCorrectionRevertedCountPerSession(int count) {
        // Writes the auto-correct undo counter, so getAutoCorrectUndoCountPerSession returns the
        // same number after apply().
        setAutoCorrectUndoCountPerSession(count);
    }

    public boolean isLimitAdTrackingEnabled() {
        return isLimitAdTracking();
    }

    public boolean isXclusiveMember() {
        return isUserExclusiveMember();
    }

    public boolean isLanguagesChanged() {
        return preferences.getBoolean("languages_changed", false);
    }

    public void setLanguagesChanged(boolean value) {
        // Only staged; unlike setPrivacyPolicyAccepted, it needs an apply() before
        // isLanguagesChanged returns the new value.
        editor.putBoolean("languages_changed", value);
    }

    public boolean isAnalyticsFlagEnabled() {
        // These flags default to true when never stored, so analytics, crash reporting and data
        // collection read as allowed until explicitly set false.
        return preferences.getBoolean("analytics_flag_enabled", true);
    }

    public boolean isCrashReportingEnabled() {
        return preferences.getBoolean("crash_reporting_enabled", true);
    }

    public boolean isCrashReportingEnabledOnXiaomi() {
        return preferences.getBoolean("crash_reporting_enabled_on_xiaomi", false);
    }

    public boolean isDataCollectionAllowed() {
        return preferences.getBoolean("data_collection_allowed", true);
    }
}
