/*
 * Lists the supported deeplink sub-paths, each paired with its DeepLinkFeature path;
 * isSupportedDeeplink checks incoming pairs against these entries.
 */
package app.deeplink

enum class DeeplinkSubPath(val path: DeepLinkFeature,private val subPathName: String) {


    SHARE_ASSETS_ASSET(DeepLinkFeature.SHARE_MESSAGE, "assets"),
    SHARE_CUSTOM_ASSET(DeepLinkFeature.SHARE_MESSAGE, "custom"),

    CONTENT_SUGGESTIONS(DeepLinkFeature.FEATURE, "contentSuggestions"),
    CONTENT_SUGGESTIONS_V3(DeepLinkFeature.FEATURE, "suggestionDrawer"),

    TEXTUAL_CONTENT(DeepLinkFeature.FEATURE, "quickReply"),

    STORY(DeepLinkFeature.STORY,"myStory"),

    CRE_EMOJI(DeepLinkFeature.FEATURE, "bigMoji"),

    OPEN_WEB_VIEW(DeepLinkFeature.REDIRECTION, "webView"),
    OPEN_CHROME_TAB_OR_BROWSER(DeepLinkFeature.REDIRECTION, "browser"),
    OPEN_INSTALL_APP(DeepLinkFeature.REDIRECTION, "installedApp"),

    OPEN_VERTICAL_STORY(DeepLinkFeature.STORY, "vertical"),
    OPEN_SOTD_WITH_ID(DeepLinkFeature.STORY, "sotd"),
    FEATURE_GIFS(DeepLinkFeature.FEATURE, "gifs"),
    FEATURE_STICKERS(DeepLinkFeature.FEATURE, "stickers"),
    FEATURE_MEME(DeepLinkFeature.FEATURE, "memes"),
    /**
     * Sub-path names repeat across features: "stickers" is valid under both FEATURE and HOME, so a
     * name alone does not identify an entry.
     */
    HOME_STICKERS(DeepLinkFeature.HOME, "stickers"),

    STORY_AD_VERTICAL(DeepLinkFeature.STORY, "vertical_story_ad"),
    STORY_AD_SOTD(DeepLinkFeature.STORY, "sotd_story_ad"),
    STORY_DOWNLOAD(DeepLinkFeature.STORY, "download"),
    STORY_SHARE(DeepLinkFeature.STORY, "share"),
    STORY_WHATSAPP_SHARE(DeepLinkFeature.STORY, "whatsappShare"),
    /**
     * Lowercases to the same pair as STORY, so either entry makes STORY/myStory supported.
     */
    STORY_MY_STORY(DeepLinkFeature.STORY, "mystory"),
    STORY_SEARCH(DeepLinkFeature.STORY, "search"),
    STORY_SOTD(DeepLinkFeature.STORY, "sotd"),
    /**
     * Same feature and name as OPEN_VERTICAL_STORY, as STORY_SOTD is with OPEN_SOTD_WITH_ID; a
     * lookup by pair matches both.
     */
    STORY_VERTICAL(DeepLinkFeature.STORY, "vertical"),
    CREATE_HEAD_CAMERA(DeepLinkFeature.CREATE_HEAD, "camera"),
    CREATE_HEAD_GALLERY(DeepLinkFeature.CREATE_HEAD, "gallery"),


    ASK_LOCATION(DeepLinkFeature.LOCATION, "permission");



    /**
     * Lowercased on each read, e.g. CONTENT_SUGGESTIONS_V3 yields "suggestiondrawer".
     */
    val lowerCaseSubPathName: String
        get() = subPathName.lowercase()
}
