/*
 * Builds analytics payloads for ad requests, results, failures, views and clicks, and hands each
 * one as a JSON string to the shared keyboard event logger. View methods create a random UUID for
 * each impression and store it in adIds. The click methods look up the same key, so a click event
 * carries the ad_id of the view that came before it. Suggestion-row views are batched: a caller
 * arms the batch with setPendingViewLog(true), reports shown positions through updateMaxAdIndex,
 * then calls logSuggestionAdsViewed, which logs the batch and resets both. Each event is built
 * inside a try block that only prints exceptions, so a failed payload drops that one event without
 * reaching the caller.
 */
package analytics;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class AdEventLogger {
    /**
     * Maps a view key to the UUID sent as ad_id for that impression. Three key shapes are written:
     * category + "_" + ad package, "my_app" + display position, and "emoji_bar_" + ad package. A
     * later view with the same key replaces the id, and only "my_app" entries are ever removed, at
     * the start of a suggestion batch.
     */
    private static final HashMap<String, String> adIds = new HashMap<>();
    /**
     * Ad type codes placed in the ad_type field. They are public and not final, so any code can
     * reassign them. AD_TYPE_EMOJI_ROW_ICON is compared against in logAdClicked and
     * logEmojiBarAdViewed to leave fields out.
     */
    public static int AD_TYPE_NONE = 0;
    public static int AD_TYPE_EMOJI_ROW_ICON = 1;
    public static int AD_TYPE_BANNER = 2;
    public static int AD_TYPE_SUGGESTION = 3;
    public static int AD_TYPE_FULL = 4;
    /**
     * Exposed through getAdsActive and setAdsActive; nothing in this class reads it to decide
     * whether to log.
     */
    public static boolean adsActive = false;
    /**
     * Arms the next logSuggestionAdsViewed call; without it that call logs nothing and only resets
     * the batch state.
     */
    private static boolean isPendingViewLog = false;
    /**
     * Highest display position reported for the pending suggestion batch. It starts from 0, so
     * position 0 is included whenever the list is non-empty.
     */
    private static int maxAdIndex = 0;

    /**
     * Logs an outgoing ad API request. category_identifier is looked up in the cached-ads
     * identifier map with adPlacement as the key, and is added only when adPlacement is non-empty
     * and present. A null adPlacement throws on isEmpty, the catch swallows it, and no event is
     * sent.
     */
    public static void logAdRequestCalled(int adType, String adPlacement, String id, String apiRequestIdentifier, String initiator) {
        try {
            JSONObject obj = new JSONObject();
            // session_id carries BobbleKeyboardService.currentScreenName in every ad event.
            obj.put("session_id", BobbleKeyboardService.currentScreenName);
            obj.put("provider", "appnext");
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            obj.put("placement_id", id);
            if (!adPlacement.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(adPlacement)) {
                obj.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(adPlacement));
            }
            obj.put("api_request_identifier", apiRequestIdentifier);
            obj.put("ad_type", adType);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_api_request_called",
                            "",
                            initiator,
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as logAdResultReceived apart from the event name, so callers pick the event by
     * which method they call. source becomes the logger's initiator argument.
     */
    public static void logAtLeastOneAdResultReceived(String apiRequestIdentifier, String source, String categoryPlacementIdentifier, int adType, final String placementId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", BobbleKeyboardService.currentScreenName);
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            obj.put("api_request_identifier", apiRequestIdentifier);
            obj.put("placement_id", placementId);
            obj.put("ad_type", adType);
            if (!categoryPlacementIdentifier.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(categoryPlacementIdentifier)) {
                obj.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(categoryPlacementIdentifier));
            }
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_api_atleast_one_result_received",
                            "",
                            source,
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged per result. categoryPlacementIdentifier is looked up the same way as in
     * logAdRequestCalled and must be non-null for the event to be sent.
     */
    public static void logAdResultReceived(String apiRequestIdentifier, String source, String categoryPlacementIdentifier, int adType, final String placementId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", BobbleKeyboardService.currentScreenName);
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            obj.put("api_request_identifier", apiRequestIdentifier);
            obj.put("placement_id", placementId);
            obj.put("ad_type", adType);
            if (!categoryPlacementIdentifier.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(categoryPlacementIdentifier)) {
                obj.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(categoryPlacementIdentifier));
            }
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_api_result_received",
                            "",
                            source,
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The failure payload has no placement, ad type or provider, only the request identifier and
     * the reason under error_message. It links to the request event through
     * api_request_identifier.
     */
    public static void logAdRequestFailed(String apiRequestIdentifier, String reason, String source) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", BobbleKeyboardService.currentScreenName);
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            obj.put("api_request_identifier", apiRequestIdentifier);
            obj.put("error_message", reason);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_api_request_failed",
                            "",
                            source,
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click on a category or emoji-row ad, always logged with the kb_suggestion_ads initiator. For
     * AD_TYPE_EMOJI_ROW_ICON the category_identifier lookup is skipped whatever
     * placementIdentifier holds.
     */
    public static void logAdClicked(String adPackageName, String category, int adType, String placementIdentifier, final String placementId, String apiIdentifier) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", BobbleKeyboardService.currentScreenName);

            // The key matches the one logCategoryAdViewed writes, for example
            // "games_com.example.app". ad_id is omitted if no view was stored.
            if (adIds.containsKey(category + "_" + adPackageName)) {
                obj.put("ad_id", adIds.get(category + "_" + adPackageName));
            }
            obj.put("ad_package_name", adPackageName);
            obj.put("ad_category", category);
            obj.put("provider", "appnext");
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            obj.put("placement_id", placementId);
            obj.put("ad_type", adType);
            obj.put("api_request_identifier", apiIdentifier);
            if (adType != AD_TYPE_EMOJI_ROW_ICON && !placementIdentifier.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(placementIdentifier)) {
                obj.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(placementIdentifier));
            }
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_click",
                            "",
                            "kb_suggestion_ads",
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same click event name as logAdClicked, but with a caller-chosen initiator and no
     * category_identifier key in the payload.
     */
    public static void logAdClickedDetailed(String adPackageName, String category, int adType, String placementIdentifier, final String placementId, String apiIdentifier, String initiator) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", BobbleKeyboardService.currentScreenName);

            if (adIds.containsKey(category + "_" + adPackageName)) {
                obj.put("ad_id", adIds.get(category + "_" + adPackageName));
            }
            obj.put("ad_package_name", adPackageName);
            obj.put("ad_category", category);
            obj.put("provider", "appnext");
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            obj.put("placement_id", placementId);
            obj.put("ad_type", adType);
            obj.put("api_request_identifier", apiIdentifier);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_click",
                            "",
                            initiator,
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click on a suggestion-row ad. viewNumber must equal the position string that
     * logSuggestionAdsViewed used, for example "2" reads key "my_app2"; otherwise ad_id is left
     * out.
     */
    public static void logMyAppAdClicked(String adPackageName, String category, int adType, String placementId, String viewNumber) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", BobbleKeyboardService.currentScreenName);

            if (adIds.containsKey("my_app" + viewNumber))
                obj.put("ad_id", adIds.get("my_app" + viewNumber));
            obj.put("ad_package_name", adPackageName);
            obj.put("ad_category", category);
            obj.put("provider", "appnext");
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            obj.put("display_position", viewNumber);
            obj.put("ad_type", adType);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_click",
                            "",
                            "kb_suggestion_ads",
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits one kb_ad_viewed event for each position from 0 to maxAdIndex that exists in
     * pendingAdsInfo, giving each a fresh UUID under "my_app" + position. Example: maxAdIndex 2
     * with three ads logs positions 0, 1 and 2; with two ads, the size check skips position 2.
     */
    public static void logSuggestionAdsViewed(List<AppNextCachedAds.AppInfo> pendingAdsInfo) {
        if (isPendingViewLog) {
            // Old position ids are dropped first, so a click on a position missing from this batch
            // finds no stale ad_id.
            Iterator<String> it = adIds.keySet().iterator();
            while (it.hasNext()) {
                if (it.next().startsWith("my_app"))
                    it.remove();
            }
        }
        if (isPendingViewLog)
            for (int i = 0; i <= maxAdIndex; i++) {
                // The try wraps each position, so an exception on one ad still lets the remaining
                // positions be logged.
                try {
                    if (pendingAdsInfo.size() > i) {
                        JSONObject obj = new JSONObject();
                        obj.put("session_id", BobbleKeyboardService.currentScreenName);
                        // Stored before the logger call, so logMyAppAdClicked can attach it even
                        // if that call fails.
                        adIds.put("my_app" + i, UUID.randomUUID() + "");
                        obj.put("ad_id", adIds.get("my_app" + i));
                        obj.put("ad_package_name", pendingAdsInfo.get(i).pname);
                        obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                        obj.put("display_position", i + "");
                        obj.put("ad_type", AdEventLogger.AD_TYPE_SUGGESTION);

                        KeyboardEventLogger
                                .getInstance()
                                .logEvent(
                                        "feature",
                                        "kb_ad_viewed",
                                        "",
                                        "kb_suggestion_ads",
                                        1,
                                        obj.toString()
                                );

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        // This reset runs even when no batch was armed.
        isPendingViewLog = false;
        maxAdIndex = 0;
    }

    /**
     * Only raises the bound. Positions reported out of order keep the largest, e.g. 3 then 1 keeps
     * 3, until logSuggestionAdsViewed resets it to 0.
     */
    public static void updateMaxAdIndex(int pos) {
        maxAdIndex = Math.max(maxAdIndex, pos);
    }

    /**
     * Emoji-row icon tap. The payload has no ad_id, placement or ad type, only the icon name and
     * the ad package.
     */
    public static void logAdIconClicked(String iconName, String adPackageName) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            obj.put("session_id", BobbleKeyboardService.currentScreenName);
            obj.put("icon_placement", "emoji_row");
            obj.put("icon_type", iconName);
            obj.put("ad_package_name", adPackageName);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_icon_clicked",
                            "",
                            "kb_home",
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only the host package and session, under the kb_suggestion_ads initiator.
     */
    public static void logAppRecommendationLanded() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            obj.put("session_id", BobbleKeyboardService.currentScreenName);
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_app_recommendation_landed",
                            "",
                            "kb_suggestion_ads",
                            1,
                            obj.toString()
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getAdsActive() {
        return adsActive;
    }

    /**
     * Must be set to true before logSuggestionAdsViewed for a batch to be logged; that method sets
     * it back to false.
     */
    public static void setPendingViewLog(boolean isPendingViewLog) {
        AdEventLogger.isPendingViewLog = isPendingViewLog;
    }

    public static void setAdsActive(boolean adsActive) {
        AdEventLogger.adsActive = adsActive;
    }

    /**
     * Logs an emoji-bar impression and stores a fresh UUID under "emoji_bar_" + adPackageName.
     */
    public static void logEmojiBarAdViewed(String adPackageName, String adCategory, int adType, String placementId, String adIdentifier) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", BobbleKeyboardService.currentScreenName);

            obj.put("ad_package_name", adPackageName);
            obj.put("ad_category", adCategory);
            obj.put("provider", "appnext");
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());

            obj.put("placement_id", placementId);
            obj.put("ad_type", adType);
            // The caller's adIdentifier is written as api_request_identifier before the parameter
            // is overwritten with the new UUID. Swapping these lines would send the view id in
            // both fields.
            obj.put("api_request_identifier", adIdentifier);
            adIdentifier = UUID.randomUUID() + "";
            adIds.put("emoji_bar_" + adPackageName, adIdentifier);
            // Emoji-row icon views keep the stored id but send no ad_id.
            if (adType != AD_TYPE_EMOJI_ROW_ICON) {
                obj.put("ad_id", adIdentifier);
            }
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_viewed",
                            "",
                            "kb_home",
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Category view. The UUID stored under adCategory + "_" + adPackageName, for example
     * "news_com.example.reader", is what logAdClicked and logAdClickedDetailed later send as
     * ad_id. Each view replaces the previous id for that key.
     */
    public static void logCategoryAdViewed(String adPackageName, String adCategory, int adType, String placementIdentifier, final String placementId, String adIdentifier) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("session_id", BobbleKeyboardService.currentScreenName);

            obj.put("ad_package_name", adPackageName);
            obj.put("ad_category", adCategory);
            obj.put("provider", "appnext");
            obj.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());

            String adId = UUID.randomUUID() + "";
            adIds.put(adCategory + "_" + adPackageName, adId);
            obj.put("ad_id", adId);
            obj.put("ad_type", adType);
            obj.put("placement_id", placementId);
            obj.put("api_request_identifier", adIdentifier);
            if (!placementIdentifier.isEmpty() && AppNextCachedAds.getInstance().getIdentifier().containsKey(placementIdentifier)) {
                obj.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(placementIdentifier));
            }
            KeyboardEventLogger
                    .getInstance()
                    .logEvent(
                            "feature",
                            "kb_ad_viewed",
                            "",
                            "kb_suggestion_ads",
                            1,
                            obj.toString()
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
