/*
 * Reports each onboarding step (terms popup, splash, keyboard enabling, keyboard switching and
 * language choice) as one event to the shared keyboard event logger. Most methods send a fixed
 * event name and screen with an empty payload string. The ones that build a JSONObject read the
 * app session id, device language or open count at call time. Methods that build JSON catch and
 * print any exception, so a failing lookup drops only that event. Most fixed-payload methods have
 * no try, so a logger exception reaches their caller.
 */
package analytics;

import org.json.JSONObject;

import app.util3.AnalyticsKeys;
import app.util3.LocationHelper;

import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import app.prefs.AppPrefs;

public class OnboardingEventLogger {

    /**
     * The four terms-popup events share one screen and an empty payload; only the event name tells
     * revoke, exit, display and agree apart.
     */
    public static void logTermsRevoked() {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "revoked_from_term_and_condition",
                        "",
                        "term_and_condition_popup",
                        1,
                        ""
                );
    }

    public static void logTermsExited() {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "clicked_exit_on_term_and_condition",
                        "",
                        "term_and_condition_popup",
                        1,
                        ""
                );
    }

    public static void logTermsDisplayed() {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "displayed_term_and_condition_popup",
                        "",
                        "term_and_condition_popup",
                        1,
                        ""
                );
    }

    public static void logTermsAgreed() {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "clicked_agree_on_term_and_condition",
                        "",
                        "term_and_condition_popup",
                        1,
                        ""
                );
    }

    /**
     * Step-one continue click; it shares the step_1 screen name with logEnableKbLanded.
     */
    public static void logStep1ContinueClicked() {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "clicked_continue_on_step_1_enable_kb",
                        "",
                        "step_1_mint_enable_kb",
                        1,
                        ""
                );
    }

    /**
     * Every field is a constant except the stored app session id and the device language looked up
     * when the event is sent.
     */
    public static void logEnableKbLanded() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", AppPrefs.getInstance().getAppSessionId());
            obj.put("popup_type", "permission");
            obj.put("popup", "contact_location");
            obj.put("popup_source", "acme");
            obj.put("language_code", LocationHelper.Companion.getDeviceLanguage());

            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.acquisitionKey,
                            "landed_on_step_1_to_enable_kb",
                            "",
                            "step_1_mint_enable_kb",
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSplashLaunched() {
        try {
            JSONObject obj = new JSONObject();
            // is_onboarded is 1 only when the stored app open count is exactly 0; count 0 gives 1
            // and count 4 gives 0. Calling this before or after the count changes therefore
            // changes the value sent.
            obj.put("is_onboarded", AppPrefs.getInstance().getAppOpenCount() == 0 ? 1 : 0);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.acquisitionKey,
                            "launched_splash",
                            "",
                            "splash",
                            1,
                            obj.toString()
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only method here that fills the third logger argument, with the caller's source; the
     * payload string stays empty.
     */
    public static void logEnableKbPopupDisplayed(String source) {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "displayed_enable_kb_popup",
                        source,
                        "enable_kb_popup",
                        1,
                        ""
                );
    }

    public static void logMintSwitchAnimationClicked() {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "clicked_animation_mint_switch_kb",
                        "",
                        "system_switch_kb_setting",
                        1,
                        ""
                );
    }

    /**
     * Sent as the enable-keyboard popup's confirm click. status sits in a nested metadata object,
     * so readers must look one level down. Matches logLocationPermissionDenied except for the
     * status and the event name.
     */
    public static void logLocationPermissionAllowed() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", AppPrefs.getInstance().getAppSessionId());
            obj.put("popup_type", "permission");
            obj.put("popup", "contact_location");
            obj.put("popup_source", "acme");

            JSONObject metadata = new JSONObject();
            metadata.put("status", "allowed");

            obj.put("metadata", metadata);
            obj.put("language_code", LocationHelper.Companion.getDeviceLanguage());

            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.acquisitionKey,
                            "clicked_enable_kb_on_enable_kb_popup",
                            "",
                            "enable_kb_popup",
                            1,
                            obj.toString()
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as the allowed case, with status "denied" and the cancel-click event name.
     */
    public static void logLocationPermissionDenied() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", AppPrefs.getInstance().getAppSessionId());
            obj.put("popup_type", "permission");
            obj.put("popup", "contact_location");
            obj.put("popup_source", "acme");

            JSONObject metadata = new JSONObject();
            metadata.put("status", "denied");

            obj.put("metadata", metadata);
            obj.put("language_code", LocationHelper.Companion.getDeviceLanguage());

            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.acquisitionKey,
                            "clicked_cancel_on_enable_kb_popup",
                            "",
                            "enable_kb_popup",
                            1,
                            obj.toString()
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logKbEnabledOnSystem() {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "enabled_kb_on_system_enable_kb",
                        "",
                        "switch_kb_setting",
                        1,
                        ""
                );
    }

    public static void logStep2Landed() {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "landed_on_step_2_mint_kb_switch",
                        "",
                        "step_2_mint_switch_kb",
                        1,
                        ""
                );
    }

    public static void logStep2MintKbChosen() {
        KeyboardEventLogger
                .getInstance()
                .logEvent(
                        AnalyticsKeys.acquisitionKey,
                        "clicked_choose_mint_kb_on_step_2",
                        "",
                        "step_2_mint_switch_kb",
                        1,
                        ""
                );
    }

    /**
     * Unlike the other fixed-payload events, this one is wrapped in try, so a logger failure here
     * is printed rather than thrown.
     */
    public static void logSwitchedKbToMint() {
        try {
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            AnalyticsKeys.acquisitionKey,
                            "switched_kb_to_mint",
                            "",
                            "system_switch_kb",
                            1,
                            ""
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged under the "setting" category instead of the acquisition key. A null source is sent as
     * an empty string, so the package key is always present. languages goes under data1 as given;
     * a null there leaves data1 out.
     */
    public static void logLanguageSelectionConfirmed(String source, String languages) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (source != null) {
                jsonObject.put("package", source);
            } else {
                jsonObject.put("package", "");
            }
            jsonObject.put("data1", languages);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "setting",
                            "clicked_confirm_on_language_selection",
                            "",
                            "language_selection",
                            1,
                            jsonObject.toString()
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
