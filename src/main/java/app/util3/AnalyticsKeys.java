/*
 * Holds the string names and small int codes that analytics events are logged with: event and
 * screen names, parameter and column keys, and a few values that go with them. There is no
 * behaviour here. The final fields are compile-time constants, while the plain static ones can be
 * reassigned at runtime, and changing one changes what every later reader sees. Several keys hold
 * the same string, so a value on its own does not tell which key produced it.
 */
package app.util3;

public final class AnalyticsKeys {

    /*Home Ad View */
    public static String iconKey= "icon";
    public static String homeAdKey="kb_home_ad";
    // Provider name of Mi ad requests in smart suggestion events.
    public static final String TYPE_MI_ADS_PROVIDER = "mi_ads";

    /* Bubble Stats Keys */
    public static String contextualPromptKey ="contextual_prompt";
    public static String chromeTabNudgesKey = "chrometab_nudges";
    public static String webViewNudgesKey = "webview_nudges";
    public static String backgroundKey = "background";
    /**
     * Holds the same string as configAssetDownloadKey further down, so either field gives the same
     * event name.
     */
    public static String CONFIG_ASSET_DOWNLOAD = "config_asset_download";
    /* GIF store keys */
    public static final String GIF_STORE_SCREEN = "gif_store";
    public static final String PACK_DOWNLOAD_EVENT = "pack_download";
    /**
     * DOWNLOAD_SUCCESS and DOWNLOAD_FAILED are the two int outcome codes for a pack download: 1
     * for success and 0 for failure.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_FAILED = 0;
    /* GIF setting red dot event */
    public static final String SCREEN_NAME = "setting";
    /**
     * The GIF red-dot keys hold the same strings as the sticker red-dot keys below. The one
     * difference is EVENT_TYPE's gif_setting against RED_DOT_SCREEN's sticker_setting.
     */
    public static final String EVENT_ACTION = "red_dot_removed";
    public static final String EVENT_TYPE = "gif_setting";
    public static final int KEYBOARD_VIEW = 1;
    /* Sticker store and sticker setting keys */
    public static final String SCREEN_PACK_DETAIL = "sticker_pack_detail";
    /**
     * Holds "setting", as SCREEN_NAME and settingKey also do.
     */
    public static final String RED_DOT_CATEGORY = "setting";
    public static final String RED_DOT_ACTION = "red_dot_removed";
    public static final String RED_DOT_SCREEN = "sticker_setting";
    public static final int RED_DOT_VALUE = 1;
    // Parameter names of an analytics event.
    public static final String KEY_ANONYMOUS_ID = "anonymous_id";
    public static final String KEY_TIMESTAMP = "timestamp";
    /**
     * Holds the same string as eventTypeKey in the default table keys.
     */
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_CURRENT_SCREEN = "current_screen";
    public static final String KEY_NEXT_SCREEN = "next_screen";
    public static final String KEY_EVENT_VALUE = "event_value";
    /**
     * These are five numbered data slots. The default table names its slots data1Key to data5Key
     * with different strings, so one set cannot stand in for the other.
     */
    public static final String KEY_EVENT_DATA_1 = "event_data_1";
    public static final String KEY_EVENT_DATA_2 = "event_data_2";
    public static final String KEY_EVENT_DATA_3 = "event_data_3";
    public static final String KEY_EVENT_DATA_4 = "event_data_4";
    public static final String KEY_EVENT_DATA_5 = "event_data_5";
    //View Keys
    public static String viewKey = "view";
    public static String clickKey = "click";
    public static String packageNameKey= "package_name";

    /*Font Selection Event keys*/
    public static String fontSelectionKey="kb_font_selection";

    /** Suggestion Stats Keys */
    public static String chromeTabTextualKey="chrome_tab_textual";
    public static String chromeTabKey="chrome_tab";
    public static String webPageTextualKey="web_page_textual";
    public static String webViewKey="web_view";

    /** Emoji Suggestions Stats Keys */
    public static String emojiSuggestionKey="kb_emoji_suggestion";
    public static String promptTypeKey="prompt_type";
    /**
     * This key is final, unlike the other keys in this group, so it is a compile-time constant and
     * can serve as a switch case label.
     */
    public static final String XCLUSIVE_CATEGORY = "xclusive";

    /** Mi Ad Stats Keys */
    public static String miAdKey="Mi_ad";

    /* Notification Impression Key */
    public static String notificationViewedKey="notification_viewed";
    public static String notificationClickedKey="notification_clicked";
    public static String notificationKey = "kb_notification";

    /** Content Panel keyboard events */
    public static String contentIconViewedKey = "content_icon_viewed";
    public static String contentIconClickedKey = "content_icon_clicked";

    /** Content Panel Common keys */
    public static String iconTypeKey="icon_type";
    public static String iconUrlKey="icon_url";
    public static String flowKey="flow";

    /** Icon Stats Keys */
    public static String deeplinkIdKey="deeplink_id";

    /** ConfigAsset Download  **/
    public static String configAssetDownloadKey = "config_asset_download";

    /** WebSearch clicks **/
    public static String webSearchKey="web_search";

    /**
     * Default Table Keys
     */
    public static String eventIdKey="EVENTID";
    /**
     * Together with eventIdKey just above, these names up to data5Key form the default table keys.
     * Only eventIdKey is upper case, and eventTypeKey repeats the value of KEY_EVENT_TYPE.
     */
    public static String appIdKey="appId";
    public static String createdAtKey="created_at";
    public static String eventTypeKey="event_type";
    public static String eventActionKey="event_action";
    public static String screenPreviousKey="screen_previous";
    public static String screenAtKey="screen_at";
    public static String statusKey="status";
    public static String data1Key="data1";
    public static String data2Key="data2";
    public static String data3Key="data3";
    public static String data4Key="data4";
    public static String data5Key="data5";
    /**
     * featureKey through acquisitionKey hold single category words. settingKey repeats the
     * "setting" string of SCREEN_NAME and RED_DOT_CATEGORY.
     */
    public static String featureKey="feature";
    public static String settingKey="setting";
    public static String contentKey="content";
    public static String sessionKey="session";
    public static String acquisitionKey="acquisition";

    public static String kbHomeKey="kb_home";
    /**
     * contentSourceKey and contentKey both hold "content", so the two cannot be told apart by
     * value.
     */
    public static String contentSourceKey="content";
    public static String shareKey="share";
    public static String kbStickerScreenKey="kb_sticker_screen";
    public static String appStickerScreenKey="app_sticker_screen";
    public static String dynamicKey="dynamic";
    public static String staticKey="static";

}
