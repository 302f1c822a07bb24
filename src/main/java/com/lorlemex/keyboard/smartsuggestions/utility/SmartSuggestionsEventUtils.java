/*
 * Builds JSON payloads for keyboard ad, chatbot and ad-bar events and passes each to
 * KeyboardEventLogger.logEvent with category "feature", an event name and a screen name. The
 * keyboard-side methods read session_id from BobbleKeyboardService.currentScreenName and
 * package_name from KeyboardSwitcher. View and click logging share uuid_map: a view stores a
 * random ad_id per category and package, and a later click looks it up so the two events can be
 * joined. Every method catches and prints any exception, so logging never throws to its caller.
 */
package com.lorlemex.keyboard.smartsuggestions.utility;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

import app.util3.StringUtils2;

public class SmartSuggestionsEventUtils {
    public static final String TYPE_INTERNAL_ADS = "internal_ad";
    /**
     * Integer codes for the adType argument, which is written as ad_type in the event payloads.
     */
    public static int TYPE_SMART_SUGGESTION_ADS = 6;
    public static int TYPE_CONTACT_SUGGESTION = 7;
    public static int TYPE_MI_ADS_SUGGESTIONS = 8;
    /**
     * Screen name used by every method here except the two chatbot methods and clickOnDownArrow,
     * which pass their own.
     */
    private static final String SCREEN_NAME = "kb_smart_suggestions";
    /**
     * Key is category + "_" + packageName and value the ad_id of the latest view of that pair; a
     * null category still builds a key, since string concatenation writes it as "null".
     */
    private static final HashMap<String, String> uuid_map = new HashMap<>();

    public static void logViewSmartADs(String packageName, String category, String provider, int adType, String placement_id, String api_identifier, int isTyping, int internalAdId, long loadingTime) {
        try {
            JSONObject infoJSON = new JSONObject();
            // session_id comes from the keyboard service's current screen name, not from an
            // argument.
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            infoJSON.put("ad_package_name", packageName);
            // Optional keys are written only when StringUtils2.isNonEmpty accepts the value, so
            // otherwise the payload leaves them out; provider and package_name are always put.
            if (StringUtils2.isNonEmpty(category)) {
                infoJSON.put("ad_category", category);
            }
            infoJSON.put("provider", provider);
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            if (StringUtils2.isNonEmpty(placement_id)) {
                infoJSON.put("placement_id", placement_id);
            }
            infoJSON.put("is_typing", isTyping);
            infoJSON.put("ad_type", adType);
            infoJSON.put("internal_ad_id", internalAdId);
            if (StringUtils2.isNonEmpty(api_identifier)) {
                infoJSON.put("api_request_identifier", api_identifier);
            }
            // A fresh random id per view, stored in the map before logging, so a later click can
            // carry it even if this log call fails.
            String ad_id = "" + UUID.randomUUID();
            // A second view of the same category and package overwrites the id, so a click joins
            // to the most recent view.
            uuid_map.put(category+"_"+packageName,ad_id);
            infoJSON.put("ad_id", ad_id);
            // Zero is treated as not measured and leaves loading_time out; 350 is logged as 350.
            if (loadingTime != 0) {
                infoJSON.put("loading_time", loadingTime);
            }
            // Arguments are the category "feature", the event name, an empty string, the screen
            // name, 1, and the payload as a JSON string.
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_ad_viewed", "", SCREEN_NAME, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void logClickOnSmartADs(String packageName, String category, String provider, int adType, String placement_id, String api_identifier, int isTyping, int internalAdId) {
        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            // ad_id appears only if a view for the same category and package was logged earlier;
            // the entry is read, not removed, so repeated clicks reuse the same id.
            if(uuid_map.containsKey(category+"_"+packageName)) {
                infoJSON.put("ad_id", uuid_map.get(category+"_"+packageName));
            }
            infoJSON.put("ad_package_name", packageName);
            if (StringUtils2.isNonEmpty(category)) {
                infoJSON.put("ad_category", category);
            }
            infoJSON.put("provider", provider);
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            if (StringUtils2.isNonEmpty(placement_id)) {
                infoJSON.put("placement_id", placement_id);
            }
            infoJSON.put("is_typing", isTyping);
            infoJSON.put("ad_type", adType);
            infoJSON.put("internal_ad_id", internalAdId);
            if (StringUtils2.isNonEmpty(api_identifier)) {
                infoJSON.put("api_request_identifier", api_identifier);
            }
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_ad_click", "", SCREEN_NAME, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Records a failed ad API request by identifier and message, with no provider or ad type.
     */
    public static void apiRequestFailed(String api_identifier, String error_message) {
        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            infoJSON.put("api_request_identifier", api_identifier);
            infoJSON.put("error_message", error_message);
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_ad_api_request_failed", "", SCREEN_NAME, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shorter overload: provider is a fixed value, and placement_id and api_request_identifier are
     * put unconditionally; with org.json a null value there removes the key rather than storing
     * null.
     */
    public static void apiRequestInitiated(int adType, String requestSource, String placement_id, String api_identifier, String category) {
        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            infoJSON.put("provider", "appnext");
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            infoJSON.put("placement_id", placement_id);
            infoJSON.put("api_request_identifier", api_identifier);
            infoJSON.put("ad_type", adType);
            if (StringUtils2.isNonEmpty(category)) {
                infoJSON.put("category", category);
            }
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_ad_api_request_called", "", SCREEN_NAME, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same event name as the shorter overload, with the provider from the caller plus the
     * requested ad count and whether the call was forced.
     */
    public static void apiRequestInitiated(int adType, String requestSource, String placement_id, String api_identifier, String category, String provider, int expected_ad_count, boolean isForcedApiCall) {
        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            infoJSON.put("provider", provider);
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            infoJSON.put("placement_id", placement_id);
            infoJSON.put("api_request_identifier", api_identifier);
            infoJSON.put("ad_type", adType);
            infoJSON.put("number_of_ads_requested", expected_ad_count);
            infoJSON.put("is_forced_api_call", isForcedApiCall);
            if (StringUtils2.isNonEmpty(category)) {
                infoJSON.put("category", category);
            }
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_ad_api_request_called", "", SCREEN_NAME, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Adds provider and the result count as ad_list_size to the fields of the shorter overload;
     * both log the same event name.
     */
    public static void apiResultReceived(String api_identifier, String category, int adType, String placement_id, String providerName, int resultCount) {
        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            infoJSON.put("api_request_identifier", api_identifier);
            infoJSON.put("placement_id", placement_id);
            infoJSON.put("ad_type", adType);
            infoJSON.put("provider", providerName);
            infoJSON.put("ad_list_size", resultCount);
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_ad_api_result_received", "", SCREEN_NAME, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void apiResultReceived(String api_identifier, String category, int adType, String placement_id) {
        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            infoJSON.put("api_request_identifier", api_identifier);
            infoJSON.put("placement_id", placement_id);
            infoJSON.put("ad_type", adType);
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_ad_api_result_received", "", SCREEN_NAME, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Separate event for the first non-empty result, with the same fields as the short
     * result-received overload.
     */
    public static void atLeastOneAdLoadedForVelviTec(String api_identifier, String category, int adType, String placement_id) {
        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            infoJSON.put("api_request_identifier", api_identifier);
            infoJSON.put("placement_id", placement_id);
            infoJSON.put("ad_type", adType);
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_ad_api_atleast_one_result_received", "", SCREEN_NAME, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Session id, package name and screen name all come from the caller, so this reads no keyboard
     * state.
     */
    public static void logChatbotTextShared(String packageName, String sessionId, int internal_ad_id, String provider, long timeTaken, String text_shared, String eventSource) {

        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("session_id", sessionId);
            infoJSON.put("package_name", packageName);
            infoJSON.put("internal_ad_id", internal_ad_id);
            infoJSON.put("provider", provider);
            infoJSON.put("time_taken", timeTaken);
            infoJSON.put("text_shared", text_shared);
            KeyboardEventLogger.getInstance().logEvent("feature", "chat_bot_text_shared", "", eventSource, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reports the target app's package and version with the error, and reads no current package
     * from the keyboard.
     */
    public static void logChatbotTextSharedFailed(String sessionId, int internal_ad_id, String provider, String shared_package_name, String shared_package_version, String error_message, String eventSource) {

        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("session_id", sessionId);
            infoJSON.put("internal_ad_id", internal_ad_id);
            infoJSON.put("provider", provider);
            infoJSON.put("shared_package_name", shared_package_name);
            infoJSON.put("shared_package_version", shared_package_version);
            infoJSON.put("error_message", error_message);
            KeyboardEventLogger.getInstance().logEvent("feature", "chat_bot_text_share_failed", "", eventSource, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Logged with the ad bar as its screen name and fixed from and to values that describe the
     * collapse.
     */
    public static void clickOnDownArrow() {

        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            infoJSON.put("from", "kb_ad_bar");
            infoJSON.put("to", "top_bar_icons");
            KeyboardEventLogger.getInstance().logEvent("feature", "clicked_arrow_to_collapse", "", "kb_ad_bar", 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Logs that the smart suggestions screen was reached, carrying only package and session.
     */
    public static void velviTecLanded() {

        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            infoJSON.put("session_id", BobbleKeyboardService.currentScreenName);
            KeyboardEventLogger.getInstance().logEvent("feature", "kb_smart_suggestions_landed", "", SCREEN_NAME, 1, infoJSON.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
