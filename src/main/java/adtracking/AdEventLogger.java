/*
 * Builds JSON payloads for ad analytics and hands them to the shared KeyboardEventLogger instance.
 * The two logging methods put BobbleKeyboardService.currentScreenName under the "session_id" key
 * and the foreground package name under "package_name". They pass their own sessionId argument
 * separately as the first argument of logEvent. buildEventParams only assembles a metadata object
 * and returns it for the caller to use. No state is shared between the methods.
 */
package adtracking;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.util3.StringUtils2;

public class AdEventLogger {

    /**
     * Public and mutable, with a starting value of 6; nothing in this class reads it.
     */
    public static int retryLimit = 6;

    /**
     * Any exception thrown while building or sending the payload is printed and swallowed, so a
     * logging failure never reaches the caller.
     */
    public static void logRequestFailed(String sessionId, String apiRequestIdentifier, String error) {
        try {
            JSONObject payLoad = new JSONObject();
            payLoad.put("session_id", BobbleKeyboardService.currentScreenName);
            payLoad.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            payLoad.put("api_request_identifier", apiRequestIdentifier);
            payLoad.put("error_message", error);
            KeyboardEventLogger.getInstance().logEvent(
                    sessionId, "kb_ad_api_request_failed", "", "kb_monetization_impression", 1, payLoad.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logRequestCalled(int adType, String placementId, String apiRequestIdentifier, String sessionId) {
        try {
            JSONObject payLoad = new JSONObject();
            payLoad.put("session_id", BobbleKeyboardService.currentScreenName);
            // A null placementId throws a NullPointerException here, which the catch below
            // absorbs, so nothing is logged. Any casing of "local", such as "LOCAL", adds the
            // extra provider key.
            if(placementId.equalsIgnoreCase("local"))
                payLoad.put("provider", "local");
            payLoad.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            payLoad.put("ad_type", adType);
            payLoad.put("placement_id", placementId);
            payLoad.put("api_request_identifier", apiRequestIdentifier);
            KeyboardEventLogger.getInstance().logEvent(
                    sessionId, "kb_ad_api_request_called", "", "kb_monetization_impression", 1, payLoad.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value of -1 marks a numeric id as absent, and strings that StringUtils2.isNotEmpty rejects
     * are also left out, so the result holds only supplied keys. For example, packId 12, animId
     * -1, templateId -1 and source "kb", with every other string empty, give
     * {"stickerCategoryId":12,"source":"kb"}.
     */
    public static JSONObject buildEventParams(
            final long packId,
            final long animId,
            final long templateId,
            final String source,
            final String placementLocation,
            final String placementType,
            final String previewResourceType,
            final String recommendationIdentifier,
            final String localRecommendationIdentifier,
            final String title,
            final String networkType) {

        JSONObject metaData = new JSONObject();

        try {
            if (packId != -1) {
                metaData.put("stickerCategoryId", packId);
            }

            if (animId != -1) {
                metaData.put("bobbleAnimationPackId", animId);
            }

            if (templateId != -1) {
                metaData.put("templateId", templateId);
            }

            if (StringUtils2.isNotEmpty(source)) {
                metaData.put("source", source);
            }

            if (StringUtils2.isNotEmpty(placementLocation)) {
                metaData.put("placementLocation", placementLocation);
            }

            if (StringUtils2.isNotEmpty(placementType)) {
                metaData.put("placementType", placementType);
            }

            if (StringUtils2.isNotEmpty(previewResourceType)) {
                metaData.put("previewResourceType", previewResourceType);
            }

            if (StringUtils2.isNotEmpty(recommendationIdentifier)) {
                metaData.put("recommendationIdentifier", recommendationIdentifier);
            }

            if (StringUtils2.isNotEmpty(localRecommendationIdentifier)) {
                metaData.put("localRecommendationIdentifier", localRecommendationIdentifier);
            }

            if (StringUtils2.isNotEmpty(title)) {
                metaData.put("title", title);
            }

            if (StringUtils2.isNotEmpty(networkType)) {
                metaData.put("networkType", networkType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the caller gets null instead of a partly filled object, so
            // callers must check for null before using the result.
            return null;
        }
        return metaData;
    }
}
