/*
 * Names the deeplink parameter keys; each constant keeps its camel-case key, e.g. DESTINATION_URL
 * holds "destinationUrl".
 */
package app.deeplink

enum class DeeplinkParam(private val keyName: String) {
    DEEPLINK_ID("deeplinkId"),
    TEXT("text"),
    DESTINATION_URL("destinationUrl"),
    UTM_MEDIUM("utmMedium"),
    UTM_SOURCE("utmSource"),
    UTM_CAMPAIGN("utmCampaign"),
    SHARE_MESSAGE("shareMessage"),
    PACKAGE_NAME("packageName"),
    FALLBACK_URL("fallbackUrl"),
    OPEN_TYPE("openType"),
    WEB_VIEW_HEIGHT_PERCENTAGE("webViewHeightPercentage"),
    SEARCH_STRING("searchString"),
    SHARE_MESSAGE_IMAGE_PNG_URLS("pngUrls"),
    SHARE_MESSAGE_IMAGE_WEBP_URLS("webpUrls"),
    SHARE_MESSAGE_IMAGE_GIF_URLS("gifUrls"),
    SHARE_MESSAGE_VIDEO_URLS("videoUrls"),
    ID("id"),
    REDIRECTION_AUTO_SEND_SETTINGS("autoSendSettings"),
    CATEGORY_ID("categoryId"),
    REDIRECTION_FALLBACK_DEEPLINK("fallbackDeepLinkPath"),
    FEATURE_CATEGORY_NAME("categoryName");

    /**
     * Recomputed on every access, so DESTINATION_URL yields "destinationurl"; keyName itself is
     * private, so callers only see this lower-case form.
     */
    val lowerCaseKeyName: String get() = keyName.lowercase()
}
