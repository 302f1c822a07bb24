/*
 * Builds, once when the class loads, the address of every back-end call: each base address passes
 * through backend(), and each endpoint is that base plus a fixed path. The bases are static finals
 * set by a method call, so they are computed in declaration order and must sit above any constant
 * that appends to them; the compiler rejects a forward reference by simple name. Changing the
 * override after the class loads changes no constant. Brace-named segments such as {id} or
 * {channel} stay literal in these strings.
 */
package com.lorlemex.keyboard.api;

/**
 * Store Api Endpoints in this class
 */

public class ApiEndPoint {

    /**
     * The back end's address is a setting: the system property "keyboard.backend.url" (or the
     * environment variable KEYBOARD_BACKEND_URL), e.g. http://127.0.0.1:8080, points every base
     * address below at that machine, keeping each path. Unset, the given addresses stay.
     */
    public static final String BACKEND_URL_PROPERTY = "keyboard.backend.url";

    public static String backend(String url) {
        // The system property wins, and the environment variable is read only as its fallback
        // default, so a property set to the empty string hides the variable.
        String base = System.getProperty(BACKEND_URL_PROPERTY, System.getenv("KEYBOARD_BACKEND_URL"));
        // An unset or empty base returns url unchanged. Stripping the base's trailing slashes
        // keeps the slash that starts the remaining path from doubling, and a url that is only a
        // host, like BASE_URL_WITHOUT_VERSION, yields the bare base.
        return base == null || base.isEmpty() ? url : base.replaceAll("/+$", "") + url.replaceFirst("^https?://[^/]+", "");
    }

    /**
     * Private, so these two bases are used only to build constants inside this class.
     */
    private static final String CAMPAIGNS_BASE_URL = backend("https://api.campaignhost.example");
    private static final String BOBBLE_BASE_URL = backend("https://gifs-api.contentpartner.example/v1");

    /**
     * BASE_URL has no trailing slash, so every path appended to it starts with "/".
     */
    public static final String BASE_URL = backend("https://api.typingapp.example/v1");
    public static final String SPORTS_BASE_URL = backend("https://sports-api.typingapp.example/v2");
    public static final String BASE_URL_V2 = backend("https://api.typingapp.example/v2");
    public static final String BASE_URL_V4 = backend("https://api.typingapp.example/v4");
    public static final String BASE_URL_BOBBLE_ADS = backend("https://api.contentpartner.example/v4");
    public static final String BASE_URL_WITHOUT_VERSION = backend("https://api.typingapp.example");
    /**
     * This keeps its trailing slash under an override as well, because the path left after the
     * host is cut is "/"; the quick-reply endpoints append "v5/..." with no leading slash and rely
     * on it.
     */
    public static final String BOBBLE_BASE_URL_WITHOUT_VERSION = backend("https://api.contentpartner.example/");

    /**
     * Logging calls have their own host, and each log endpoint below adds a path under /logs.
     */
    public static final String LOG_BASE_URL = backend("https://log-api.typingapp.example/v1");
    public static final String CONTENT_GIF_SUGGESTIONS = BASE_URL + "/gifs/searchSuggestions";
    public static final String CONTENT_GIF_TREND = BASE_URL + "/gifs/trendingSearches";
    public static final String CONTENT_GIF_SEARCHED = BASE_URL + "/gifs";
    public static final String CONTENT_WEB_VIEW_SEARCH = BASE_URL + "/websearch";
    public static final String CONTENT_BIG_EMOJI = BASE_URL + "/contents";
    public static final String CONTENT_UPDATE_PROMPT = BASE_URL + "/contentUpdatePrompts";
    public static final String CONTENT_PANEL_ICONS = BASE_URL + "/contentPanel/icons";
    public static final String CONTENT_STICKER_TREND = BASE_URL + "/stickers/trendingSearches";
    public static final String CONTENT_STICKER_SUGGESTIONS = BASE_URL + "/stickers/searchSuggestions";
    public static final String CONTENT_STICKER_SEARCHED = BASE_URL + "/stickers";
    public static final String CONTENT_TRENDING_STICKER = BASE_URL + "/stickers/trending";

    public static final String CONTENT_MOVIE_GIF_SUGGESTIONS = BOBBLE_BASE_URL + "/movieGifs/searchSuggestions";
    public static final String CONTENT_GIF_MOVIE_TREND = BOBBLE_BASE_URL + "/movieGifs/trendingSearches";
    public static final String CONTENT_GIF_MOVIES_SEARCHED = BOBBLE_BASE_URL + "/movieGifs";
    /**
     * Built on the same base as the other movie GIF calls, with {category_id} left in the path.
     */
    public static final String CONTENT_GIF_MOVIES_SEARCHED_BY_ID = BOBBLE_BASE_URL + "/movieGifs/categories/{category_id}/gifs";

    public static final String CONTENT_MOVIE_GIF_DEFAULT = BOBBLE_BASE_URL + "/movieGifs/categories";

    public static final String CONTENT_KEYBOARD_PROMPTS = BASE_URL_V4 + "/keyboardPrompts";
    public static final String LOG_SWIPE = LOG_BASE_URL + "/logs/swipe";
    public static final String LOG_EVENTS = LOG_BASE_URL + "/logs/events";
    public static final String LOG_KB_SESSTION_EVENTS = LOG_BASE_URL + "/logs/events/keyboardSessions";
    public static final String LOG_PROXIMITY_INFO = LOG_BASE_URL + "/logs/proximityData";
    public static final String LOG_ACID = LOG_BASE_URL + "/logs/acd";
    public static final String SEND_INSTALLED_APPS = LOG_BASE_URL + "/logs/IAD";
    public static final String STORE_USER_DATA = LOG_BASE_URL + "/logs/userData";
    public static final String SESSION_LOG_EVENTS = LOG_BASE_URL + "/logs/OASED";

    //campaigns
    public static final String CAMPAIGNS_ICON = CAMPAIGNS_BASE_URL + "/input/adv?channel={channel}&cId={cId}&e={e}&s={source}&v={dataVersion}&timestamp={timestamp}&region={region}&sign={sign}";
    /**
     * Unlike CAMPAIGNS_ICON, this query has no sign parameter and names the version dataVersion
     * rather than v.
     */
    public static final String CAMPAIGNS_STAT = CAMPAIGNS_BASE_URL + "/input/stat?channel={channel}&cId={cId}&e={e}&s={source}&dataVersion={dataVersion}&timestamp={timestamp}&region={region}";


    //Ads API
    public static final String NATIVE_ADS_URL = BASE_URL_BOBBLE_ADS + "/users/getInContentRecommendations";
    /**
     * The ad endpoints use BASE_URL_BOBBLE_ADS, whose host differs from that of BASE_URL_V4 even
     * though both end in /v4.
     */
    public static final String CAMPAIGN_AD_LIST_URL = BASE_URL_BOBBLE_ADS + "/ads";

    public static final String FETCH_LANGUAGES = BASE_URL_V2 + "/keyboardLanguages";
    public static final String FETCH_THEMES = BASE_URL + "/keyboardThemes";
    public static final String GIF_PACK_DETAILS = BASE_URL + "/gifPacks/{id}";
    public static final String STICKER_PACK_DETAILS = BASE_URL + "/stickerPacks/{id}";

    public static final String NEW_STICKER_PACKS_NEW = BASE_URL + "/stickerPackStore";
    public static final String NEW_GIF_PACKS_NEW = BASE_URL + "/gifPackStore";
    public static final String DEFAULT_STICKER_PACK = BASE_URL + "/stickerPacks/default";
    public static final String DEFAULT_GIF_PACK = BASE_URL + "/gifPacks/default";
    public static final String FONT_STICKER_API = BASE_URL + "/fontStickers";


    public static final String STICKER_DETAIL_PACK_TRENDS = BASE_URL + "/stickerPackStore/trends";
    public static final String GIF_DETAIL_PACK_TRENDS = BASE_URL + "/gifPackStore/trends";
    public static final String STICKER_DETAIL_PACK = BASE_URL + "/stickerPacks/{id}/stickers";
    public static final String GIF_DETAIL_PACK = BASE_URL + "/gifPacks/{id}/gifs";
    public static final String STICKER_PACK_DETAILS_SPECIFIC = BASE_URL + "/stickerPacks";
    public static final String GIF_PACK_DETAILS_SPECIFIC = BASE_URL + "/gifPacks";
    public static final String KEYBOARD_USER_PROFILE = BASE_URL + "/users/profile";
    public static final String KEYBOARD_SHORTCUTS = BASE_URL + "/users/keyboardShortcuts";
    public static final String KEYBOARD_PREFERENCES = BASE_URL + "/users/preferences";
    public static final String KEYBOARD_FONT_DATA = BASE_URL + "/keyboardFonts";
    /**
     * These two page links do not pass through backend(), so the override never changes them.
     */
    public static final String PRIVACY_URL = "https://typingapp.example/privacy-policy";
    public static final String TERMS_AND_CONDITIONS_URL = "https://typingapp.example/terms-and-conditions";
    public static final String STORE_CONTACTS = BASE_URL + "/users/storeContactDetails";
    public static final String STORE_GCM = BASE_URL + "/users/storeGCM";
    public static final String FEEDBACK = BASE_URL + "/users/feedback";
    public static final String USER_PERSONALISED_DICTIONARIES = BASE_URL + "/users/dictionaries";
    public static final String REGISTER = BASE_URL + "/users/register";
    public static final String MERGED_DICT_REQUEST_URL = BASE_URL + "/keyboardLanguages/combinedDictionary";
    public static final String GENERATE_ACCESS_TOKEN = BASE_URL + "/users/generateAccessToken";
    public static final String GENERATE_CLIENT_ACCESS_TOKEN = BASE_URL + "/users/googleLogin";
    public static final String GENERATE_CLIENT_ACCESS_TOKEN_FOR_FACEBOOK = BASE_URL + "/users/fbLogin";
    public static final String GENERATE_VERIFICATION_CODE = BASE_URL + "/users/phoneLogin/generateCode";
    public static final String VERIFY_CODE = BASE_URL + "/users/phoneLogin/verifyCode";
    public static final String USERS_TRANSACTIONS = BASE_URL + "/users/transactions";
    public static final String USERS_CONFIG = BASE_URL + "/users/getConfig";
    /**
     * Joined with no slash, so the result ends in /v5/quickReplies only because the base ends in
     * "/".
     */
    public static final String FETCH_QUICK_REPLIES_FOR_SELECTED_TAB = BOBBLE_BASE_URL_WITHOUT_VERSION + "v5/quickReplies";
    public static final String FETCH_QUICK_REPLIES_BANNER_ADS = BASE_URL_BOBBLE_ADS + "/quickReplies/adBanners";
    public static final String FETCH_DYNAMIC_TAB_QUICK_REPLY = BOBBLE_BASE_URL_WITHOUT_VERSION + "v5/quickReplyCategories";
    public static final String CREATE_SHORT_URL = BASE_URL + "/urlShortner/create";

    //Third-party account login
    public static final String GENERATE_CLIENT_ACCESS_TOKEN_FOR_XIAOMI = BASE_URL + "/users/miLogin";
    /**
     * Not built on BASE_URL, so it carries no /v1; under an override it becomes the base plus
     * /miLoginRedirect.
     */
    public static final String REDIRECT_URL = backend("https://api.typingapp.example/miLoginRedirect");


    //Layout suggestions during onboarding
    public static final String FETCH_ONBOARDING_LAYOUT_SUGGESSION = BASE_URL + "/keyboardLanguages/languageLayoutSuggestions";

    //Keyboard logout user
    public static final String USERS_LOGOUT = BASE_URL + "/users/logout";

    //emoji stickers and lottie animations
    public static final String EMOJI_AS_STICKER_DATA = BASE_URL + "/emojiStickers";
    /**
     * Built on EMOJI_AS_STICKER_DATA, so it must stay below it; it yields BASE_URL plus
     * /emojiStickers/animations.
     */
    public static final String LOTTIE_ANIMATION_URL = EMOJI_AS_STICKER_DATA + "/animations";
    public static final String VOICE_INPUT_LANGUAGE = BASE_URL + "/voiceInputLanguages";

    /**
     * Sports scores use their own v2 host, and each livescore endpoint differs from its
     * instantScore partner only in the last path segment.
     */
    public static final String CRICKET_LIVE_SCORE = SPORTS_BASE_URL + "/cricket/livescore";
    public static final String FOOTBALL_LIVE_SCORE = SPORTS_BASE_URL + "/football/livescore";

    public static final String CRICKET_LIVE_SCORE_HTTP = SPORTS_BASE_URL + "/cricket/instantScore";
    public static final String FOOTBALL_LIVE_SCORE_HTTP = SPORTS_BASE_URL + "/football/instantScore";
}
