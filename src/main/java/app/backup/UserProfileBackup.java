/*
 * Moves the user's profile fields between CloudSyncPrefs and a cloud backup. Export builds a flat
 * string map holding only non-empty fields. It adds country code and phone number only alongside
 * at least one of name, birthday or gender. Import writes each non-empty field of a parsed
 * profile, plus an optional image path, and then calls applyChanges once.
 */
package app.backup;

import com.lorlemex.keyboard.BobbleApp;

import java.util.HashMap;

import app.util3.AppUtils;
import app.util3.PrefsBridge;
import app.util3.StringUtils2;

import app.prefs.CloudSyncPrefs;
import app.identity.AnonymousIdManager;

import profile.UserProfile;
import profile.UserProfilePayload;

public class UserProfileBackup {

    /**
     * Returns an empty map when no name, birthday or gender is stored. The version and instance id
     * are added only to a non-empty map, so an empty result carries no keys at all.
     */
    public static HashMap<String, String> exportUserProfile() {
        HashMap<String, String> userProfileMap = new HashMap<>();

        String userName = "";
        String userBirthday = "";
        String userGender = "";
        String userPhoneNumber = "";
        String userCountryCode = "";

        // Each field stays an empty string unless PrefsBridge reports it as set.
        if (PrefsBridge.hasSetting("user_name"))
            userName = CloudSyncPrefs.getInstance().getUserName();
        if (PrefsBridge.hasSetting("user_birthday"))
            userBirthday = CloudSyncPrefs.getInstance().getUserBirthday();
        if (PrefsBridge.hasSetting("user_gender"))
            userGender = CloudSyncPrefs.getInstance().getUserGender();
        if (PrefsBridge.hasSetting("user_phone_number"))
            userPhoneNumber = CloudSyncPrefs.getInstance().getUserPhoneNumber();
        if (PrefsBridge.hasSetting("user_country_code"))
            userCountryCode = CloudSyncPrefs.getInstance().getUserCountryCode();

        try {
            if (StringUtils2.isNotEmpty(userName))
                userProfileMap.put("name", userName);

            if (StringUtils2.isNotEmpty(userBirthday))
                userProfileMap.put("birthdate", userBirthday);

            // Gender is lowercased on export but stored as received on import.
            if (StringUtils2.isNotEmpty(userGender))
                userProfileMap.put("gender", userGender.toLowerCase());

            // Example: a device with only a phone number stored gives an empty map, because the
            // map is still empty when this check runs.
            if (userProfileMap.size() > 0) {
                if (StringUtils2.isNotEmpty(userCountryCode))
                    userProfileMap.put("countryCode", userCountryCode);

                if (StringUtils2.isNotEmpty(userPhoneNumber))
                    userProfileMap.put("phoneNumber", userPhoneNumber);
            }

            if (userProfileMap.size() > 0) {
                userProfileMap.put("appVersion", String.valueOf(AppUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext())));
                userProfileMap.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userProfileMap;
    }

    /**
     * A null payload or profile is ignored. Empty fields never overwrite stored values, so a
     * partial profile updates only what it carries.
     */
    public static void importUserProfile(final UserProfilePayload userProfilePayload, final String imagePath) {
        if (userProfilePayload == null)
            return;

        if (userProfilePayload.getProfile() == null)
            return;

        UserProfile userProfile = userProfilePayload.getProfile();

        if (StringUtils2.isNotEmpty(userProfile.getName()))
            CloudSyncPrefs.getInstance().setUserName(userProfile.getName());

        if (StringUtils2.isNotEmpty(userProfile.getBirthday()))
            CloudSyncPrefs.getInstance().setUserBirthday(userProfile.getBirthday());

        if (StringUtils2.isNotEmpty(userProfile.getGender())) {
            String gender = userProfile.getGender();
            CloudSyncPrefs.getInstance().setUserGender(gender);
        }

        if (StringUtils2.isNotEmpty(userProfile.getPhoneNumber()))
            CloudSyncPrefs.getInstance().setUserPhoneNumber(userProfile.getPhoneNumber());

        if (StringUtils2.isNotEmpty(userProfile.getCountryCode()))
            CloudSyncPrefs.getInstance().setUserCountryCode(userProfile.getCountryCode());

        if (StringUtils2.isNotEmpty(imagePath))
            CloudSyncPrefs.getInstance().setImageUri(imagePath);

        // Called once after all setters, whether or not any field was set.
        CloudSyncPrefs.getInstance().applyChanges();

    }
}
