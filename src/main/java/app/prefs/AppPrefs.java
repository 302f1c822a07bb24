/*
 * Stores app-wide counters, identifiers, URLs, directories, location strings and remotely set
 * limits in one private SharedPreferences file, opened through the application object's
 * protected-preferences call. A single lazily created instance keeps that file and one Editor in
 * static fields, so every caller shares the same set of pending edits. Getters read committed
 * values and fall back to fixed defaults. Most setters only stage a value, which is persisted and
 * visible to getters once applyChanges or any self-applying method runs. The increment methods and
 * a few setters apply at once, and the trailing methods are alias names over the same keys.
 */
package app.prefs;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import app.util3.Logger;
import com.lorlemex.keyboard.BobbleApp;

/**
 * The lint check on edit() without commit or apply is suppressed because the constructor creates
 * the Editor once and keeps it for every later write, which is applied separately.
 */
@SuppressLint("CommitPrefEdits")
public class AppPrefs {

    private static AppPrefs instance;
    /**
     * Both fields are static and are assigned only by the private constructor, so they stay null
     * until getInstance has run once; all instance methods depend on that.
     */
    private static SharedPreferences prefs;
    /**
     * This single Editor is shared by every setter, so an apply from any caller also persists
     * edits that other callers staged and have not yet applied.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Opens the preferences file and creates the one Editor used for all writes; later put calls
     * accumulate on it until an apply.
     */
    private AppPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_app_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The method is synchronized so that concurrent first calls build only one instance and do not
     * reassign the static prefs and editor twice.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /**
     * Reads the committed counter, adds one, stages it and applies at once. For example, a stored
     * 4 becomes 5, and with nothing stored the first call writes 1. A value that is staged but not
     * applied is not seen by the read.
     */
    public void incrementLocationClickCount() {
        int locationCount = getLocationClickedCounter();
        locationCount++;
        editor.putInt("location_clicked_counter", locationCount).apply();
    }

    /**
     * The key gets a "migration_" prefix, so key "dict" is stored as "migration_dict". The value
     * is applied immediately, together with anything else staged. A null done throws
     * NullPointerException when unboxed for putBoolean.
     */
    public void setMigrationDone(String key, Boolean done) {
        editor.putBoolean("migration_" + key, done);
        editor.apply();
    }

    /**
     * Reads "migration_" plus the key; a migration never recorded reads as false.
     */
    public boolean isMigrationDone(String key) {
        return prefs.getBoolean("migration_" + key, false);
    }

    /**
     * Follows the same read, add, stage and apply pattern through the private setter. The private
     * setter keeps the open count changing only by increments.
     */
    public void incrementAppOpenCount() {
        setAppOpenCount(getAppOpenCount() + 1);
        editor.apply();
    }

    public void incrementAppSessionOpenCount() {
        setAppSessionOpenCount(getAppSessionOpenCount()+1);
        editor.apply();
    }



    /**
     * Increments keyboard_sessions and applies; endKeyboardSession and getKeyboardSessionCount are
     * thin wrappers over this counter.
     */
    public void incrementKeyboardSessions() {
        setKeyboardSessions(getKeyboardSessions() + 1);
        editor.apply();
    }

    public void incrementKeyboardSessionsMsgApps() {
        setKeyboardSessionsMsgApps(getKeyboardSessionsMsgApps() + 1);
        editor.apply();
    }

    /**
     * Goes through the public setter, which applies on its own before applyChanges runs.
     */
    public void incrementKeyboardSessionsVersionSpecific() {
        setKeyboardSessionsVersionSpecific(getKeyboardSessionsVersionSpecific() + 1);
        applyChanges();
    }

    public String getAppSessionId() {
        return prefs.getString("app_session_id", "");
    }

    /**
     * Only stages the value, so getAppSessionId keeps returning the old id until something applies
     * the shared editor.
     */
    public void setAppSessionId(String sessionId) {
        editor.putString("app_session_id", sessionId);
    }

    public String getAppPrivateDirectory() {
        return prefs.getString("app_private_directory", "");
    }

    public void setAppPrivateDirectory(String privateDirectory){
        editor.putString("app_private_directory", privateDirectory);
    }

    public void setAppVersion(int version) {
        editor.putInt("app_version", version);
    }

    public int getAppVersion() {
        return prefs.getInt("app_version", 0);
    }

    /**
     * Returns a built-in terms page address when no URL has been stored; the privacy policy getter
     * works the same way.
     */
    public String getAppServiceTermsUrl() {
        return prefs.getString("app_service_terms_url", "https://app.example/terms-and-conditions");
    }

    public void setAppServiceTermsUrl(String url) {
        editor.putString("app_service_terms_url", url);
    }

    public String getAppPrivacyPolicyUrl() {
        return prefs.getString("app_privacy_policy_url", "https://app.example/privacy-policy");
    }

    public String getAppOpenSource() {
        return prefs.getString("app_open_source", "");
    }

    public void setAppOpenSource(String value) {
        editor.putString("app_open_source", value);
    }

    public void setAppPrivacyPolicyUrl(String url) {
        editor.putString("app_privacy_policy_url", url);
    }

    public int getAppSessionOpenCount() {
        return prefs.getInt("app_session_open_count", 0);
    }

    /**
     * Private, so this count can only move through incrementAppSessionOpenCount.
     */
    private void setAppSessionOpenCount(int value) {
        editor.putInt("app_session_open_count", value);
    }

    public int getKeyboardSessionsVersionSpecific() {
        return prefs.getInt("KEYBOARD_SESSIONS_VERSION_SPECIFIC", 0);
    }

    /**
     * Unlike the private count setters, this one is public and applies immediately, persisting any
     * other staged edits as well.
     */
    public void setKeyboardSessionsVersionSpecific(int value) {
        editor.putInt("KEYBOARD_SESSIONS_VERSION_SPECIFIC", value);
        editor.apply();
    }

    public int getAppOpenCount() {
        return prefs.getInt("app_open_count", 0);
    }

    private void setAppOpenCount(int value) {
        editor.putInt("app_open_count", value);
    }

    public void setAppOpenCountVersionSpecific(int value) {
        editor.putInt("app_open_count_version_specific", value);
    }

    public int getKeyboardSessionsMsgApps() {
        return prefs.getInt("keyboard_sessions_msg_apps", 0);
    }

    private void setKeyboardSessionsMsgApps(int value) {
        editor.putInt("keyboard_sessions_msg_apps", value);
    }

    public int getKeyboardSessions() {
        return prefs.getInt("keyboard_sessions", 0);
    }

    private void setKeyboardSessions(int value) {
        editor.putInt("keyboard_sessions", value);
    }

    public boolean isContactsDictionaryMigrated() {
        return prefs.getBoolean("is_contacts_dictionary_migrated", false);
    }

    public void setContactsDictionaryMigrated(boolean value) {
        editor.putBoolean("is_contacts_dictionary_migrated", value);
        applyChanges();
    }

    public String getPreCacheWebviewUrls() {
        return prefs.getString("pre_cache_webview_urls", "");
    }

    public void setPreCacheWebviewUrls(String value) {
        editor.putString("pre_cache_webview_urls", value);
    }

    public void setSyncWorkmanager(boolean value) {
        editor.putBoolean("syncWorkmanager", value);
    }

    /**
     * An absent key reads as true, so syncing counts as on until it is explicitly stored as false.
     */
    public boolean isSyncWorkmanager() {
        return prefs.getBoolean("syncWorkmanager", true);
    }

    public void setGeoLocationLatitude(String locationLatitude) {
        editor.putString("geoLocationLatitude", locationLatitude);
    }

    /**
     * Coordinates are kept as strings; "unknown" is returned for latitude, longitude and accuracy
     * when nothing has been stored.
     */
    public String getGeoLocationLatitude() {
        return prefs.getString("geoLocationLatitude", "unknown");
    }

    public void setGeoLocationLongitude(String locationLongitude) {
        editor.putString("geoLocationLongitude", locationLongitude);
    }

    public int getLocationClickedCounter() {
        return prefs.getInt("location_clicked_counter", 0);
    }

    public String getGeoLocationLongitude() {
        return prefs.getString("geoLocationLongitude", "unknown");
    }

    public void setGeoLocationAccuracy(String locationAccuracy) {
        editor.putString("geoLocationAccuracy", locationAccuracy);
    }

    public String getGeoLocationAccuracy() {
        return prefs.getString("geoLocationAccuracy", "unknown");
    }

    public void setAppPublicDirectory(String value) {
        editor.putString("app_public_directory", value);
    }

    public void setAppSharingDirectory(String value) {
        editor.putString("app_sharing_directory", value);
    }

    /**
     * Defaults to "chrometab" when no mode has been stored.
     */
    public String getWebSearchViewMode() {
        return prefs.getString("web_search_view_mode", "chrometab");
    }

    public void setHeartBeatEventSyncInterval(long interval) {
        editor.putLong("heart_beat_event_sync_interval", interval);
    }

    public long getHeartBeatEventSyncInterval() {
        return prefs.getLong("heart_beat_event_sync_interval", 0);
    }

    public void setWebSearchViewMode(String value) {
        editor.putString("web_search_view_mode", value);
    }

    public void setInstallReferral(String value) {
        editor.putString("installReferral", value);
    }

    public boolean isLocationPermissionNeverAskAgain() {
        return prefs.getBoolean("isLocationPermissionNeverAskAgain", false);
    }

    public void setLocationPermissionNeverAskAgain(boolean value) {
        editor.putBoolean("isLocationPermissionNeverAskAgain", value);
    }

    public long getCdnRequestDefaultTimeout() {
        return prefs.getLong("cdn_request_default_timeout", 60L);
    }

    public void setCdnRequestDefaultTimeout(long timeout) {
        editor.putLong("cdn_request_default_timeout", timeout);
    }

    public long getCdnRequestKblTimeout() {
        return prefs.getLong("cdn_request_kbl_timeout", 3600L);
    }

    public void setCdnRequestKblTimeout(long timeout) {
        editor.putLong("cdn_request_kbl_timeout", timeout);
    }

    public int getContextualPromptsDisplayInterval() {
        return prefs.getInt("contextual_prompts_display_interval", 10);
    }

    public void setContextualPromptsDisplayInterval(int interval) {
        editor.putInt("contextual_prompts_display_interval", interval);
    }

    public int getDeleteThresholdToStopContentUpdates() {
        return prefs.getInt("delete_threshold_to_stop_content_updates", 5);
    }

    public void setDeleteThresholdToStopContentUpdates(int threshold) {
        editor.putInt("delete_threshold_to_stop_content_updates", threshold);
    }

    public void setAppUpdated(boolean value) {
        editor.putBoolean("is_app_updated", value);
    }

    public boolean isAppUpdated() {
        return prefs.getBoolean("is_app_updated", false);
    }

    public void setAppPrebundled(boolean value) {
        editor.putBoolean("is_app_prebundled", value);
    }

    public boolean isAppPrebundled() {
        return prefs.getBoolean("is_app_prebundled", false);
    }

    public void setAppEnableMintKeyboardAttempted(boolean value) {
        editor.putBoolean("app_enable_mint_keyboard_attempted", value);
    }

    public boolean isAppEnableMintKeyboardAttempted() {
        return prefs.getBoolean("app_enable_mint_keyboard_attempted", false);
    }

    public void setContentLanguageChanged(boolean value) {
        editor.putBoolean("content_language_changed", value);
    }

    /**
     * Applies immediately, which also persists any edits other callers staged on the shared
     * editor.
     */
    public void setLastKnownLocation(String location) {
        editor.putString("last_known_location", location).apply();
    }

    /**
     * Logs before staging; the value is not persisted until an apply follows.
     */
    public void setSelectedVoiceLanguage(String selectedLanguage) {
        Logger.logTagged("AppPref", "KeyboardPref putSelectedVoiceLanguage");
        editor.putString("recentMicSelectedLanguage", selectedLanguage);
    }

    /**
     * Persists every edit staged on the shared editor by any caller, asynchronously. The editor is
     * non-null once getInstance has constructed the instance.
     */
    public void applyChanges() {
        if (null != editor) {
            Logger.logTagged("AppPref", "AppPrefs apply");
            editor.apply();
        }
    }

    public String getPlayStoreUrl() {
        return prefs.getString("play_store_url", "https://play.google.com/store/apps/details?id=com.lorlemex.keyboard");
    }

    public void setPlayStoreUrl(String url) {
        editor.putString("play_store_url", url);
    }

    public void setPlayStoreAppVersion(int version) {
        editor.putInt("play_store_app_version", version);
    }

    public int getPlayStoreAppVersion() {
        return prefs.getInt("play_store_app_version", 0);
    }

    public String getModelAesKey() {
        return prefs.getString("modelAESKey", "");
    }

    public void setModelAesKey(String key) {
        editor.putString("modelAESKey", key);
    }

    /**
     * Applies immediately, unlike most setters here.
     */
    public void setRootedDeviceStatusShown(boolean value) {
        editor.putBoolean("rooted_device_status_shown", value).apply();
    }

    public boolean isRootedDeviceStatusShown() {
        return prefs.getBoolean("rooted_device_status_shown", false);
    }

    public void setEnableUserDataUpload(boolean value) {
        editor.putBoolean("enable_user_data_upload", value);
    }

    public void setUserDataUploadInterval(long interval) {
        editor.putLong("user_data_upload_interval", interval);
    }

    public void setWebviewMaxCacheSize(long maxSize) {
        editor.putLong("webview_max_cache_size", maxSize);
    }

    public long getWebviewMaxCacheSize() {
        return prefs.getLong("webview_max_cache_size", 20480L);
    }

    public void setAppEventSyncOnHomeActivity(boolean value) {
        editor.putBoolean("app_event_sync_on_home_activity", value);
    }

    public boolean isAppEventSyncOnHomeActivity() {
        // Defaults to true when unset, as do isEnableUserDataUpload and isEnableShareLocation.
        return prefs.getBoolean("app_event_sync_on_home_activity", true);
    }

    public long getUserDataUploadInterval() {
        return prefs.getLong("user_data_upload_interval", 86400L);
    }

    public boolean isEnableUserDataUpload() {
        return prefs.getBoolean("enable_user_data_upload", true);
    }

    public void setSentInstalledAppNames(boolean value) {
        editor.putBoolean("sent_installed_app_names", value);
    }

    public boolean isSentInstalledAppNames() {
        return prefs.getBoolean("sent_installed_app_names", false);
    }

    public long getFirstTimeLaunch() {
        return prefs.getLong("first_time_launch", 0);
    }

    public void setFirstTimeLaunch(long value) {
        editor.putLong("first_time_launch", value);
    }

    public long getAppInstallDate() {
        return prefs.getLong("app_install_date", 0);
    }

    public void setAppInstallDate(long timeStamp) {
        editor.putLong("app_install_date", timeStamp);
    }

    // To check keyboard opened first time
    public long getFirstTimeKbLaunch() {
        return prefs.getLong("first_time_kb_launch", 0);
    }

    // To check keyboard opened first time
    public void setFirstTimeKbLaunch(long value) {
        editor.putLong("first_time_kb_launch", value);
    }

    public long getFirstKbOpenTimestamp() {
        return prefs.getLong("first_kb_open_timestamp", 0);
    }

    public void setFirstKbOpenTimestamp(long value) {
        editor.putLong("first_kb_open_timestamp", value);
    }

    public String getKbSessionId() {
        return prefs.getString("kb_session_id", "");
    }

    public void setKbSessionId(String sessionId) {
        editor.putString("kb_session_id", sessionId);
    }

    /**
     * A null argument throws NullPointerException when unboxed for putBoolean.
     */
    public void setEnableShareLocation(Boolean enableShareLocation) {
        editor.putBoolean("enable_share_location", enableShareLocation);
    }

    public boolean isEnableShareLocation() {
        return prefs.getBoolean("enable_share_location", true);
    }

    /**
     * Ending a keyboard session only increments and applies the keyboard_sessions counter;
     * endMsgAppsSession does the same for the messaging-app counter.
     */
    public void endKeyboardSession() {
        incrementKeyboardSessions();
    }

    public void endMsgAppsSession() {
        incrementKeyboardSessionsMsgApps();
    }

    public int getKeyboardSessionCount() {
        return getKeyboardSessions();
    }

    public String getPrivacyPolicyUrl() {
        return getAppPrivacyPolicyUrl();
    }

    public String getUserAgreementUrl() {
        return getAppServiceTermsUrl();
    }

    public String getLaunchSource() {
        return getAppOpenSource();
    }

    /**
     * getBaseDirPath, getStoragePath and getFilesPath all return the same stored private
     * directory, or an empty string when it is unset.
     */
    public String getBaseDirPath() {
        return getAppPrivateDirectory();
    }

    public String getStoragePath() {
        return getAppPrivateDirectory();
    }

    public String getFilesPath() {
        return getAppPrivateDirectory();
    }

    /**
     * The location aliases forward to the geoLocation getters and setters, so they share the same
     * keys and the "unknown" defaults.
     */
    public String getLocationLatitude() {
        return getGeoLocationLatitude();
    }

    public void setLocationLatitude(String latitude) {
        setGeoLocationLatitude(latitude);
    }

    public String getLocationLongitude() {
        return getGeoLocationLongitude();
    }

    public void setLocationLongitude(String longitude) {
        setGeoLocationLongitude(longitude);
    }

    public String getLocationAccuracy() {
        return getGeoLocationAccuracy();
    }

    public void setLocationAccuracy(String accuracy) {
        setGeoLocationAccuracy(accuracy);
    }
}
