/*
 * Turns settings, account, prompt and permission interactions into events for the
 * KeyboardEventLogger singleton, passing an event name, a screen string, an integer flag and a
 * JSON payload string. Many methods write an action and a screen into two static fields before
 * logging. Three of them (vibration switch, vibration strength and the key long-press delay click)
 * write only the action, so they log whatever screen the previous call left, and call order
 * decides their screen. Methods that build a payload print and swallow the exception; methods
 * sending an empty payload have no try, so logger runtime exceptions reach their caller.
 */
package analytics;

import android.text.TextUtils;

import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.CloudSyncPrefs;
import app.util3.AnalyticsKeys;
import app.util3.StringUtils2;

public class SettingsEventLogger {

    // Last logged action and screen; some events reuse the screen left by an earlier one.
    private static String eventAction = "";
    /**
     * Starts as setting, so logClickedVibrationSwitch, logClickedVibrationStrength or
     * logClickedKeyLongPressDelay called before any method that writes this field logs the screen
     * setting.
     */
    private static String eventScreen = "setting";

    /**
     * Writes eventScreen as account_setting before logging, so a screen-reusing call made next,
     * such as logClickedVibrationSwitch, also logs account_setting.
     */
    public static void logClickedUploadPhoto() {
        eventAction = "clicked_upload_photo";
        eventScreen = "account_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, "");
    }

    public static void logClickedUserExperience(String from, String to) {
        // The payload is from and to as strings; a null argument drops its key, since
        // JSONObject.put removes the mapping for a null value. The fields are written after the
        // puts, so a JSONException there leaves the earlier screen in place.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_user_experience_on_setting";
            eventScreen = "additional_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes only eventAction and logs whatever eventScreen holds: after
     * logLandedOnAdditionalSetting it logs additional_setting, after logClickedBirthday
     * account_setting, and before any screen-writing call the initial setting.
     */
    public static void logClickedVibrationSwitch(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_vibration_switch_on_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedVibrationStrength(int vibrationStrength) {
        try {
            JSONObject jsonObject = new JSONObject();
            // -1 is logged as the string system default and any other value as the number itself,
            // so the default key can hold either type: -1 gives "system default", 120 gives 120.
            // The screen again comes from the previous screen-writing call.
            jsonObject.put("default", vibrationStrength == -1 ? "system default" : vibrationStrength);
            eventAction = "clicked_vibration_strength_on_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedWithdrawalConsent(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_withdrawal_consent_on_setting";
            eventScreen = "additional_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedWordPrediction(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_word_prediction_on_setting";
            eventScreen = "additional_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedWordSuggestion(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_word_suggestion_on_setting";
            eventScreen = "additional_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Uses AnalyticsKeys.settingKey as the first argument and an empty fourth argument, and writes
     * neither static field, so it does not change the screen that later calls reuse.
     */
    public static void logClickedDoubleTap(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "clicked_double_tap_on_setting", "", "", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The fields are written before the try, so they change even if building the payload fails.
     * login_source is read from CloudSyncPrefs at call time, and a null login type leaves the key
     * out.
     */
    public static void logClickedLogout() {
        eventAction = "clicked_logout";
        eventScreen = "account_setting";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login_source", CloudSyncPrefs.getInstance().getLoginType());
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The rating goes into the payload as a JSON number with no range check, so any int the caller
     * passes is logged as is.
     */
    public static void logRatingOk(int rating) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rating", rating);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "clicked_ok_on_rating_prompt", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedTouchTyping(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "clicked_touch_typing_on_setting", "", "", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Optional keys appear only when they carry something: errorCode 0 omits error_code, and an
     * errorMessage that StringUtils2.isNotEmpty rejects omits error_message. For example, (1, 0,
     * "") logs just session_id and is_contacts_updated 1. session_id is read from the keyboard
     * service's static currentScreenName field.
     */
    public static void logContactsSynced(int isContactUpdated, int errorCode, String errorMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);
            jsonObject.put("is_contacts_updated", isContactUpdated);
            if (errorCode != 0) {
                jsonObject.put("error_code", errorCode);
            }
            if (StringUtils2.isNotEmpty(errorMessage)) {
                jsonObject.put("error_message", errorMessage);
            }
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "contacts_synced", "", "background", 1, jsonObject.toString());

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The boolean goes into is_already_login as 1 for true and 0 for false.
     */
    public static void logClickedManageAccount(boolean isLoginDone) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_already_login", isLoginDone ? 1 : 0);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "clicked_manage_account_on_kb_setting", "", "kb_setting", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets eventScreen to kb_home, but this event is logged under the screenName parameter, so
     * kb_home only affects the screen that later screen-reusing calls log.
     */
    public static void logPromptClicked(String packageName, String sessionId, String promptText,
                                        String promptCta, int isPermissionGranted, String screenName) {
        eventAction = "prompt_clicked";
        eventScreen = "kb_home";

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("prompt_text", promptText);
            jsonObject.put("prompt_type", promptCta);
            // -2 is the one value that leaves is_permission_granted out; any other int, such as 0
            // or 1, is added unchanged.
            if (isPermissionGranted != -2) {
                jsonObject.put("is_permission_granted", isPermissionGranted);
            }
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", screenName, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Builds the same payload as logPromptClicked without is_permission_granted, and likewise sets
     * eventScreen to kb_home for later calls while logging under the passed screenName.
     */
    public static void logPromptDisplayed(String packageName, String sessionId, String promptText,
                                          String promptCta, String screenName) {
        eventScreen = "kb_home";
        eventAction = "prompt_displayed";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("prompt_text", promptText);
            jsonObject.put("prompt_type", promptCta);
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", screenName, 1, jsonObject.toString());

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads four profile values from CloudSyncPrefs outside the try and turns each into 1 if
     * non-empty, else 0; TextUtils.isEmpty treats null and "" alike. For example, a saved photo
     * with no name gives photo 1, name 0. It passes from as the first argument and to as the
     * third, writes neither static field, and catches only JSONException, so a runtime exception
     * from the prefs or the logger reaches the caller.
     */
    public static void logLandedOnAccountSetting(String from, String to) {
        boolean isImageAdded = !(TextUtils.isEmpty(CloudSyncPrefs.getInstance().getImageUri()));
        boolean isNameAdded = !(TextUtils.isEmpty(CloudSyncPrefs.getInstance().getUserName()));
        boolean isBirthdayAdded = !(TextUtils.isEmpty(CloudSyncPrefs.getInstance().getUserBirthday()));
        boolean isGenderAdded = !(TextUtils.isEmpty(CloudSyncPrefs.getInstance().getUserGender()));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_source", CloudSyncPrefs.getInstance().getLoginType());
            jsonObject.put("photo", isImageAdded ? 1 : 0);
            jsonObject.put("name", isNameAdded ? 1 : 0);
            jsonObject.put("birthday", isBirthdayAdded ? 1 : 0);
            jsonObject.put("gender", isGenderAdded ? 1 : 0);
            KeyboardEventLogger.getInstance().logEvent(from, "landed_on_account_setting", to, "account_setting", 1, jsonObject.toString());
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

    /**
     * Sets eventScreen to additional_setting, which later vibration switch, vibration strength and
     * long-press delay clicks then log as their screen.
     */
    public static void logLandedOnAdditionalSetting() {
        eventAction = "landed_on_additional_setting";
        eventScreen = "additional_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, "");
    }

    /**
     * is_landed_via_app inverts its flag: a hidden launch mode gives 0, otherwise 1.
     * is_123_long_press maps true to 1, and isDarkMode is passed through unchanged. The string
     * flag goes in as the third argument, not into the payload.
     */
    public static void logLandedOnSetting(boolean isLaunchModeHidden, boolean isLongPress123, int isDarkMode, String isSystemDefaultCustomSettingEnabled) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_landed_via_app", isLaunchModeHidden ? 0 : 1);
            jsonObject.put("is_123_long_press", isLongPress123 ? 1 : 0);
            jsonObject.put("is_dark_theme", isDarkMode);
            KeyboardEventLogger.getInstance().logEvent("setting", "landed_on_setting",
                    isSystemDefaultCustomSettingEnabled, "setting", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The screen is the literal key_long_press_delay rather than eventScreen, and eventScreen is
     * left as it was.
     */
    public static void logKeyLongPressDelayPopupShown(int keyLongPressTimeoutDefault) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("default", keyLongPressTimeoutDefault);
            eventAction = "key_long_press_delay_popup_shown";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes neither static field. The payload holds the session, package, popup type, permission
     * type and action taken, and the screen comes from screenName.
     */
    public static void logPermissionPopupActionTaken(String packageName, String sessionId, String permissionType,
                                                     String popupType, String actionType, String screenName) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("popup_type", popupType);
            jsonObject.put("permission_type", permissionType);
            jsonObject.put("action_taken", actionType);
            KeyboardEventLogger.getInstance().logEvent("setting", "permission_popup_action_taken", "",
                    screenName, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Logs under the literal event name permission_popup_displayed and the passed screenName, and
     * leaves eventScreen unchanged.
     */
    public static void logPermissionPopupDisplayed(String packageName, String sessionId, String permissionType,
                                                   String popupType, String screenName) {
        eventAction = "prompt_clicked";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("popup_type", popupType);
            jsonObject.put("permission_type", permissionType);
            KeyboardEventLogger.getInstance().logEvent("setting", "permission_popup_displayed", "", screenName, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Identical to logSyncDoneOnce except for the fifth argument, which is 0 here and 1 there;
     * both set eventScreen to account_setting.
     */
    public static void logSyncDone() {
        eventAction = "sync_done";
        eventScreen = "account_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 0, "");

    }

    /**
     * Logs the same payload and screen as logClickedWordPrediction under a different action name;
     * both set eventScreen to additional_setting.
     */
    public static void logAutoSwitchedWordPrediction(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "auto_switched_word_prediction_on_setting";
            eventScreen = "additional_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logSyncDoneOnce() {
        eventAction = "sync_done";
        eventScreen = "account_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, "");
    }

    /**
     * Like logChangedGender and logChangedName, this moves eventScreen to account_setting, so a
     * following screen-reusing call logs that screen.
     */
    public static void logChangedBirthday(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "changed_birthday";
            eventScreen = "account_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes neither static field and passes an empty fourth argument.
     */
    public static void logSystemTalkbackEnabled(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "system_talkback_enabled", "", "", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logChangedGender(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "changed_gender";
            eventScreen = "account_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The flag picks both the event name and the screen: true logs clicked_menu_on_kb_home on
     * kb_home, and false logs clicked_menu_on_kb_setting on kb_setting.
     */
    public static void logClickedMenu(boolean fromKeyboardHome) {
        if (fromKeyboardHome) {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "clicked_menu_on_kb_home", "", "kb_home", 1, "");
        } else {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "clicked_menu_on_kb_setting", "", "kb_setting", 1, "");
        }
    }

    public static void logChangedName(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "changed_name";
            eventScreen = "account_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The fifth argument follows isPhotoUploaded, giving 1 for true and 0 for false. Only app_used
     * goes into the payload, and neither static field is written.
     */
    public static void logUploadedPhoto(String appUsed, boolean isPhotoUploaded) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_used", appUsed);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey,
                    "uploaded_photo", "", "account_setting", isPhotoUploaded ? 1 : 0, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Differs from logChangedPhotoConfirmed only in the fifth argument, which is 0 here and 1
     * there.
     */
    public static void logChangedPhoto() {
        eventAction = "changed_photo";
        eventScreen = "account_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 0, "");
    }

    /**
     * Logs under the passed screenName and leaves both static fields as they were.
     */
    public static void logUserStatsStoryIconClicked(String packageName, String sessionId, String screenName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("package_name", packageName);
            KeyboardEventLogger.getInstance().logEvent("setting", "user_stats_story_icon_clicked",
                    "", screenName, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logChangedPhotoConfirmed() {
        eventAction = "changed_photo";
        eventScreen = "account_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, "");
    }

    /**
     * Maps -1 to the string system default and passes other values through as numbers, the same
     * rule as logClickedVibrationStrength. The screen is the literal vibration_strength, so
     * eventScreen is neither read nor written.
     */
    public static void logVibrationStrengthPopupShown(int defaultValue) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("default", defaultValue == -1 ? "system default" : defaultValue);
            eventAction = "vibration_strength_popup_shown";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedAutoCapitalization(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_auto_capitalization_on_setting";
            eventScreen = "additional_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Moves eventScreen to account_setting, while the neighbouring toggles such as auto
     * capitalization and double space set additional_setting.
     */
    public static void logClickedAutoSync(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_auto_sync";
            eventScreen = "account_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * from and to are ints here, so the payload holds JSON numbers rather than the strings the
     * toggle methods send. Every back, cancel, OK and outside method for this popup and for
     * vibration strength logs a literal screen and never reads eventScreen.
     */
    public static void logClickedBackOnKeyLongPressDelay(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_back_on_key_long_press_delay";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedBackOnVibrationStrength(int from, int to) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_back_on_vibration_strength";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedBirthday() {
        eventAction = "clicked_birthday";
        eventScreen = "account_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, "");
    }

    public static void logClickedCancelOnKeyLongPressDelay(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_cancel_on_key_long_press_delay";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedCancelOnVibrationStrength(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_cancel_on_vibration_strength";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedDoubleSpace(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_double_space_on_setting";
            eventScreen = "additional_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedGender() {
        eventAction = "clicked_gender";
        eventScreen = "account_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, "");
    }

    /**
     * Like logClickedVibrationSwitch, this writes only eventAction and logs the screen left by the
     * previous screen-writing call. defaultValue is stored as a number with no -1 special case.
     */
    public static void logClickedKeyLongPressDelay(int defaultValue) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("default", defaultValue);
            eventAction = "clicked_key_long_press_delay_on_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Resets eventScreen to setting, its initial value, so later screen-reusing calls log setting
     * again.
     */
    public static void logClickedMusic(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_music_on_setting";
            eventScreen = "setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedName() {
        eventAction = "clicked_name";
        eventScreen = "account_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, "");
    }

    public static void logClickedOkOnKeyLongPressDelay(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_ok_on_key_long_press_delay";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedOkOnVibrationStrength(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_ok_on_vibration_strength";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedOutsideOnKeyLongPressDelay(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_outside_on_key_long_press_delay";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "key_long_press_delay", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedOutsideOnVibrationStrength(int from, int to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_outside_on_vibration_strength";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", "vibration_strength", 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedPersonalisation(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_personalisation_on_setting";
            eventScreen = "additional_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickedSecureMode(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            eventAction = "clicked_secure_mode_on_setting";
            eventScreen = "additional_setting";
            KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Empty payload, no try block; it writes account_setting into eventScreen like the other
     * account-screen clicks.
     */
    public static void logClickedSyncOnce() {
        eventAction = "clicked_sync_once";
        eventScreen = "account_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, "");
    }

    public static void logClickedUpOnAdditionalSetting() {
        eventAction = "clicked_up_on_additional_setting";
        eventScreen = "additional_setting";
        KeyboardEventLogger.getInstance().logEvent("setting", eventAction, "", eventScreen, 1, "");
    }

    /**
     * This and the next two methods send empty payloads under AnalyticsKeys.settingKey with a
     * literal screen, and write neither static field.
     */
    public static void logLongPressNumbersKey() {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "long_press_?123", "", "kb_home", 1, "");
    }

    public static void logClickedSettingOnKbSetting() {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "clicked_setting_on_kb_setting", "", "kb_setting", 1, "");
    }

    public static void logClickedThemeOnKbSetting() {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "clicked_theme_on_kb_setting", "", "kb_setting", 1, "");
    }

    /**
     * Passes the literal setting as the first argument, where the three methods above pass
     * AnalyticsKeys.settingKey. It writes neither static field.
     */
    public static void logLandedOnGooglePlayForRating() {
        KeyboardEventLogger.getInstance().logEvent("setting", "landed_on_google_play_for_rating", "", "kb_home", 1, "");
    }

}
