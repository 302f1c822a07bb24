/*
 * Keeps sign-in state, tokens, profile fields, cloud sync settings and per-data-kind sync progress
 * flags in their own private preferences file. It uses the same pattern as the other preference
 * holders: one lazily created instance, static SharedPreferences and one shared Editor, getters
 * that read committed values with defaults, and setters that only stage until applyChanges.
 * clearAll is the one method that writes synchronously, wiping the whole file. The retrieved and
 * pushed-once flags come in pairs for profile, settings, shortcuts and personalised dictionary,
 * and all default to false.
 */
package app.prefs;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import app.util3.Logger;
import com.lorlemex.keyboard.BobbleApp;

@SuppressLint("CommitPrefEdits")
public class CloudSyncPrefs {

    private static CloudSyncPrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Creates the single Editor kept for every later write to this file.
     */
    private CloudSyncPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_sync_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that only one instance, and one static editor, is ever created.
     */
    public static synchronized CloudSyncPrefs getInstance() {
        if (instance == null) {
            instance = new CloudSyncPrefs();
        }
        return instance;
    }

    /**
     * Asynchronously persists everything staged on the shared editor, whichever setter staged it.
     */
    public void applyChanges() {
        if (null != editor) {
            Logger.logTagged("CloudSyncPrefs", "CloudSyncPrefs apply");
            editor.apply();
        }
    }

    /**
     * clear() followed by commit() removes every key in this file and blocks until the write
     * finishes. Edits staged earlier on the shared editor are dropped too, because
     * SharedPreferences runs the clear first when committing.
     */
    public void clearAll() {
        if (null != editor) {
            editor.clear();
            editor.commit();
        }
    }

    public void setAccessToken(String accessToken) {
        editor.putString("access_token", accessToken);
    }

    /**
     * An empty string means no token is stored; the refresh token and image URI getters behave the
     * same way.
     */
    public String getAccessToken() {
        return prefs.getString("access_token", "");
    }

    public void setRefreshToken(String refreshToken) {
        editor.putString("refresh_token", refreshToken);
    }

    public String getRefreshToken() {
        return prefs.getString("refresh_token", "");
    }

    public void setImageUri(String imageUri) {
        editor.putString("image_uri", imageUri);
    }

    public String getImageUri() {
        return prefs.getString("image_uri", "");
    }

    /**
     * Sign-in state defaults to false when the key is absent.
     */
    public boolean isLoggedIn() {
        return prefs.getBoolean("IS_LOGGED_IN", false);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        editor.putBoolean("IS_LOGGED_IN", isLoggedIn);
    }

    /**
     * The default of 43200 already lies above the floor that the setter enforces.
     */
    public long getCloudSyncInterval() {
        return prefs.getLong("cloud_sync_interval", 43200L);
    }

    /**
     * Values below 21600 are raised to 21600 before staging. For example, 3600 is stored as 21600
     * while 43200 is kept as given.
     */
    public void setCloudSyncInterval(long syncInterval) {
        if (syncInterval < 21600) {
            syncInterval = 21600;
        }
        editor.putLong("cloud_sync_interval", syncInterval);
    }

    public boolean isEnableCloudSync() {
        return prefs.getBoolean("enable_cloud_sync", true);
    }

    public void setEnableCloudSync(boolean isCloudSyncEnabled) {
        editor.putBoolean("enable_cloud_sync", isCloudSyncEnabled);
    }

    public long getGenerateCodeMinimumTimestamp() {
        return prefs.getLong("generate_code_minimum_timestamp", 0);
    }

    public void setGenerateCodeMinimumTimestamp(long generateCodeMinimumTimestamp) {
        editor.putLong("generate_code_minimum_timestamp", generateCodeMinimumTimestamp);
    }

    public boolean isKbUserProfileRetrieved() {
        return prefs.getBoolean("kb_user_profile_retrieved", false);
    }

    public boolean isKbUserProfilePushedOnce() {
        return prefs.getBoolean("kb_user_profile_pushed_once", false);
    }

    /**
     * This key mixes upper and lower case and must match the setter's string exactly, because
     * SharedPreferences keys are case-sensitive.
     */
    public boolean isKbUserProfileImageSynced() {
        return prefs.getBoolean("kb_USER_PROFILE_IMAGE_SYNCED", false);
    }

    public boolean isKbSettingsRetrieved() {
        return prefs.getBoolean("kb_settings_retrieved", false);
    }

    public boolean isKbSettingsPushedOnce() {
        return prefs.getBoolean("kb_settings_pushed_once", false);
    }

    public boolean isKbShortcutsRetrieved() {
        return prefs.getBoolean("kb_shortcuts_retrieved", false);
    }

    public boolean isKbShortcutsPushedOnce() {
        return prefs.getBoolean("kb_shortcuts_pushed_once", false);
    }

    public boolean isPersonalisedDictRetrieved() {
        return prefs.getBoolean("personalised_dict_retrieved", false);
    }

    public boolean isPersonalisedDictPushedOnce() {
        return prefs.getBoolean("personalised_dict_pushed_once", false);
    }

    /**
     * Each retrieved or pushed-once setter only stages its flag, so progress is not persisted
     * until applyChanges runs.
     */
    public void setKbUserProfileRetrieved(boolean isKbUserProfileRetrieved) {
        editor.putBoolean("kb_user_profile_retrieved", isKbUserProfileRetrieved);
    }

    public void setKbUserProfilePushedOnce(boolean isKbUserProfilePushedOnce) {
        editor.putBoolean("kb_user_profile_pushed_once", isKbUserProfilePushedOnce);
    }

    public void setKbUserProfileImageSynced(boolean isKbUserProfileImageSynced) {
        editor.putBoolean("kb_USER_PROFILE_IMAGE_SYNCED", isKbUserProfileImageSynced);
    }

    public void setKbSettingsRetrieved(boolean isKbSettingsRetrieved) {
        editor.putBoolean("kb_settings_retrieved", isKbSettingsRetrieved);
    }

    public void setKbSettingsPushedOnce(boolean isKbSettingsPushedOnce) {
        editor.putBoolean("kb_settings_pushed_once", isKbSettingsPushedOnce);
    }

    public void setKbShortcutsRetrieved(boolean isKbShortcutsRetrieved) {
        editor.putBoolean("kb_shortcuts_retrieved", isKbShortcutsRetrieved);
    }

    public void setKbShortcutsPushedOnce(boolean isKbShortcutsPushedOnce) {
        editor.putBoolean("kb_shortcuts_pushed_once", isKbShortcutsPushedOnce);
    }

    public void setPersonalisedDictPushedOnce(boolean isPersonalisedDictPushedOnce) {
        editor.putBoolean("personalised_dict_pushed_once", isPersonalisedDictPushedOnce);
    }

    public void setPersonalisedDictRetrieved(boolean isPersonalisedDictRetrieved) {
        editor.putBoolean("personalised_dict_retrieved", isPersonalisedDictRetrieved);
    }

    public String getUserName() {
        return prefs.getString("user_name", "");
    }

    public void setUserName(String userName) {
        editor.putString("user_name", userName);
    }

    public String getUserCountryCode() {
        return prefs.getString("user_country_code", "");
    }

    public void setUserCountryCode(String userCountryCode) {
        editor.putString("user_country_code", userCountryCode);
    }

    public String getUserGender() {
        return prefs.getString("user_gender", "");
    }

    public void setUserGender(String userGender) {
        editor.putString("user_gender", userGender);
    }

    public String getUserBirthday() {
        return prefs.getString("user_birthday", "");
    }

    public void setUserBirthday(String userBirthday) {
        editor.putString("user_birthday", userBirthday);
    }

    public String getUserPhoneNumber() {
        return prefs.getString("user_phone_number", "");
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        editor.putString("user_phone_number", userPhoneNumber);
    }

    /**
     * Returns "default" when no login type has been stored.
     */
    public String getLoginType() {
        return prefs.getString("login_type", "default");
    }

    public void setLoginType(String loginType) {
        editor.putString("login_type", loginType);
    }

    /**
     * Defaults to 4 when the server has not set a length.
     */
    public int getOtpVerificationCodeLength() {
        return prefs.getInt("otp_verification_code_length", 4);
    }

    public void setOtpVerificationCodeLength(int otpVerificationCodeLength) {
        editor.putInt("otp_verification_code_length", otpVerificationCodeLength);
    }

    /**
     * Returns null rather than an empty string when the key is absent, unlike the other string
     * getters here.
     */
    public String getEmail() {
        return prefs.getString("user_email", null);
    }

    /**
     * The gender, phone and profile image getters forward to the user-prefixed keys and the image
     * URI key.
     */
    public String getGender() {
        return getUserGender();
    }

    public String getPhoneNumber() {
        return getUserPhoneNumber();
    }

    public String getProfileImagePath() {
        return getImageUri();
    }

    /**
     * The dictionary aliases read the personalised dictionary flags.
     */
    public boolean isKbDictionaryPushedOnce() {
        return isPersonalisedDictPushedOnce();
    }

    public boolean isKbDictionaryRetrieved() {
        return isPersonalisedDictRetrieved();
    }
}
