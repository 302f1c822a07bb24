/*
 * Logs acquisition-category events for the login and OTP screens. category and screen are shared
 * static strings. action is a static field that most methods overwrite just before their single
 * logEvent call, so after each of those calls it names the event just sent; logOtpVerification
 * passes its action inline instead. Login-page events use the shared "login" screen, and OTP
 * events use the literal "otp".
 */
package analytics;

import java.util.Arrays;

import org.json.JSONObject;

import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

public class LoginEvents {

    /**
     * Login Page
     **/
    private static String category = "acquisition";
    /**
     * Empty until the first logging method assigns it.
     */
    private static String action = "";
    private static String screen = "login";

    public static void logNextOnLogin() {
        try {
            action = "clicked_next_on_login";
            KeyboardEventLogger.getInstance().logEvent(category, action, "", screen, 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPhoneNumberEntered() {
        try {
            action = "entered_phone_number";
            KeyboardEventLogger.getInstance().logEvent(category, action, "", screen, 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLoginLanded(String mode) {
        try {
            // The displayed options are a fixed list of four strings, sent as one bracketed,
            // comma-separated string from Arrays.toString rather than as a JSON array.
            String[] modes = {"phone number", "mi", "facebook", "google"};
            JSONObject payload = new JSONObject();
            payload.put("login_source_displayed", Arrays.toString(modes));
            action = "landed_on_login";
            // mode is passed as the event label.
            KeyboardEventLogger.getInstance().logEvent(category, action, mode, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLoginAttempt(String mode, String login_source) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("login_source", login_source);
            // Both fields are fixed at 1 and 200 here, not taken from the arguments.
            payload.put("is_access_token_received", 1);
            payload.put("response_code", 200);
            action = "login_attempt";
            KeyboardEventLogger.getInstance().logEvent(category, action, mode, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OTP Page
     **/
    public static void logOtpReceived() {
        // These OTP methods have no try block, unlike the login-page methods.
        action = "received_otp";
        KeyboardEventLogger.getInstance().logEvent(category, action, "", "otp", 1, "");
    }

    public static void logOtpVerification(boolean isOtpMatched, String responseCode) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("is_otp_correct", isOtpMatched ? 1 : 0);
            // The response code is sent as the string the caller passed; it is not parsed to a
            // number.
            payload.put("response_code", responseCode);
            KeyboardEventLogger.getInstance().logEvent(category, "otp_verification", "", "otp", 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logResendOtp() {
        action = "clicked_resend_otp";
        KeyboardEventLogger.getInstance().logEvent(category, action, "", "otp", 1, "");
    }

    public static void logBackOnOtp() {
        action = "clicked_back_on_otp";
        KeyboardEventLogger.getInstance().logEvent(category, action, "", "otp", 1, "");
    }

}
