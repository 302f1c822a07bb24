/*
 * Holds one decoded configuration response as a flat, mutable bean. Gson fills each field from the
 * JSON value whose key matches its @SerializedName string; one field has no such string and takes
 * a Gson-derived key instead. Getters and setters then expose the values. Gson writes the fields
 * reflectively after the implicit no-arg constructor has run, so field initializers supply the
 * defaults for absent keys and no setter logic runs during parsing. Most settings are boxed values
 * or nested setting objects, so an absent key reads back as null, while the four primitive fields
 * read back as false, 0 or their declared initializer. The instance keeps no state beyond its own
 * fields, no call order is required, and the class does no locking.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.lorlemex.keyboard.appnext.AppNextAdsModel;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItem;
import com.lorlemex.keyboard.model.ContentSuggestions.ContentSuggestionDrawerSettings;
import com.lorlemex.keyboard.model.SuggestionStripSettings.WordSuggestionSettings;

import java.util.List;
import java.util.Set;

/**
 * Gson creates instances through the implicit public no-arg constructor, which is why the -1
 * initializers on the last two fields survive when their keys are missing. Unqualified setting
 * types resolve from this package, except the ones imported above, and Gson decodes each of them
 * by the same reflective rules applied recursively. When an instance is serialized back with
 * default Gson settings, null fields are left out of the output.
 */
public class UsersConfigModel {

    /**
     * Decoded as a nested object from the matching JSON object, and null when the key is missing.
     * Like every reference-typed field here, it keeps whatever instance Gson built; this class
     * adds no defaulting or validation.
     */
    @SerializedName("acceleratedWordDeletionSettings")
    @Expose
    private AcceleratedWordDeletionSettings acceleratedWordDeletionSettings;
    /**
     * Boxed, so an absent key shows up as null. Two getter spellings (getACDDataUploadFileCount
     * and getAcdDataUploadFileCount) and two matching setters all read or write this one field, so
     * a value set through one spelling is seen through the other.
     */
    @SerializedName("acdDataUploadFileCount")
    @Expose
    private Integer acdDataUploadFileCount;
    /**
     * Uses the same double-accessor arrangement as the field above. A JSON number outside int
     * range or with a fractional part, such as 1.5, fails Gson's Integer parsing and makes the
     * whole decoding call throw, not just this field.
     */
    @SerializedName("acdEncryptedSessionCount")
    @Expose
    private Integer acdEncryptedSessionCount;
    /**
     * The JSON key agnosticEmojiTagMappingSettings differs from the Java name, so the annotation
     * string, not the field name, must match the payload. Renaming the field is harmless; editing
     * the string changes which key is read.
     */
    @SerializedName("agnosticEmojiTagMappingSettings")
    @Expose
    private AgnosticEmojiMappingSettings agnosticEmojiMappingSettings;
    /**
     * Text taken verbatim from the payload. It is null when absent, and an empty string passes
     * through unchanged.
     */
    @SerializedName("appInviteShareText")
    @Expose
    private String appInviteShareText;
    @SerializedName("appNextCategories")
    private Set<String> appNextCategories;
    @SerializedName("appNextSDKPlacementIds")
    @Expose
    private AppNextSDKPlacementIds appNextSDKPlacementIds;
    /**
     * The policy link here and the terms link below are kept as raw strings. Nothing checks their
     * format, so callers get exactly the payload text or null.
     */
    @SerializedName("appPrivacyPolicyURL")
    @Expose
    private String appPrivacyPolicyURL;
    /**
     * Typed as AppNextAdsModel from the appnext package rather than a settings class of this
     * package, so changing that class's fields changes what this key accepts.
     */
    @SerializedName("appRecommendationPageSettings")
    @Expose
    private AppNextAdsModel appRecommendationPageSettings;
    @SerializedName("appServiceTermsURL")
    @Expose
    private String appServiceTermsURL;
    /**
     * The three appSession values are independent boxed integers, each null when its own key is
     * missing. A caller unboxing one into an int gets a NullPointerException in that case.
     */
    @SerializedName("appSessionEventDataMemoryBufferSize")
    @Expose
    private Integer appSessionEventDataMemoryBufferSize;
    @SerializedName("appSessionEventUploadInterval")
    @Expose
    private Integer appSessionEventUploadInterval;
    @SerializedName("appSessionEventUploadMaxFiles")
    @Expose
    private Integer appSessionEventUploadMaxFiles;
    /**
     * AppStoreAdsSettings is the declared type of five keys here (appStoreAdsSettings,
     * browserAdsSettings, contactsAdsSettings, launcherAppAdsSettings, playStoreAdsSettings). A
     * field added to that class becomes readable under all five keys at once, and each key is
     * still decoded into its own instance.
     */
    @SerializedName("appStoreAdsSettings")
    @Expose
    private AppStoreAdsSettings appStoreAdsSettings;
    @SerializedName("appStorePackages")
    private List<String> appStorePackages;
    /**
     * appUpdateDetails and appUpgradeDetails below are separate keys with separate types; one
     * being present says nothing about the other.
     */
    @SerializedName("appUpdateDetails")
    @Expose
    private AppUpdateDetails appUpdateDetails;
    @SerializedName("appUpgradeDetails")
    @Expose
    private AppUpgradeDetails appUpgradeDetails;
    /**
     * Boxed Integer whose unit is not fixed by this class. Consumers decide how to read it, and
     * null signals an absent key.
     */
    @SerializedName("autoCloudSyncInterval")
    @Expose
    private Integer autoCloudSyncInterval;
    @SerializedName("autoOpenSuggestionDrawerSettingDetails")
    @Expose
    private AutoOpenSuggestionDrawerSettingDetails autoOpenSuggestionDrawerSettingDetails;
    @SerializedName("bigmojiSuggestionDrawerDetails")
    @Expose
    private BigmojiSuggestionDrawerDetails bigmojiSuggestionDrawerDetails;
    @SerializedName("browserAdsSettings")
    @Expose
    private AppStoreAdsSettings browserAdsSettings;
    /**
     * Despite the name, this key decodes into a CdnRequestTimeout object, not a number. A bare
     * number in the payload does not fit that type and makes Gson throw.
     */
    @SerializedName("cdnRequestTimeout")
    @Expose
    private CdnRequestTimeout cdnRequestTimeout;
    /**
     * Long, unlike most counters here, so values beyond int range decode without error.
     */
    @SerializedName("consentWithdrawalTime")
    @Expose
    private Long consentWithdrawalTime;
    /**
     * The three contact-app entries are two string lists and one URL string. The lists keep
     * payload order and may hold duplicates.
     */
    @SerializedName("contactAppDoneActionPackageList")
    @Expose
    private List<String> contactAppDoneActionPackageList;
    @SerializedName("contactAppPackagesURL")
    @Expose
    private String contactAppPackagesURL;
    @SerializedName("contactAppRedirectPackages")
    @Expose
    private List<String> contactAppRedirectPackages;
    @SerializedName("contactSyncSettings")
    @Expose
    private ContactSyncSettings contactSyncSettings;
    @SerializedName("contactsAdsSettings")
    @Expose
    private AppStoreAdsSettings contactsAdsSettings;
    /**
     * This interval is Long, while the sticker and gif pack intervals further down are Integer.
     * The declared width decides which payload numbers parse, so changing a type here changes what
     * the payload may carry.
     */
    @SerializedName("contentIconApiRequestInterval")
    @Expose
    private Long contentIconApiRequestInterval;
    /**
     * Each array element is decoded into a ContentPanelBanners instance. An empty JSON array
     * yields an empty list; an absent key yields null.
     */
    @SerializedName("contentPanelBanners")
    @Expose
    private List<ContentPanelBanners> contentPanelBanners;
    @SerializedName("contentPromptSettings")
    @Expose
    private ContentPromptSettings contentPromptSettings;
    @SerializedName("contentSuggestionDrawerSettings")
    private ContentSuggestionDrawerSettings contentSuggestionDrawerSettings;
    /**
     * The accessors spell the suffix Api (getContentUpdatePromptsApiInterval) while the field and
     * key spell API. The only setter takes a primitive long, so code can store a value but cannot
     * put null back; only a missing key leaves it null.
     */
    @SerializedName("contentUpdatePromptsAPIInterval")
    @Expose
    private Long contentUpdatePromptsAPIInterval;
    /**
     * contextualNudgeIconSettings and the contextualNudgeSettings below are separate keys with
     * separate classes, decoded independently.
     */
    @SerializedName("contextualNudgeIconSettings")
    @Expose
    private ContextualNudgeIconSettings contextualNudgeIconSettings;
    @SerializedName("contextualNudgeSettings")
    @Expose
    private ContextualNudgeSettings contextualNudgeSettings;
    /**
     * Four neighbouring keys cover head creation: two objects, a banner URL string and a
     * CreateHeadSettings object. None depends on another in this class.
     */
    @SerializedName("createBobbleHeadPromptSettings")
    @Expose
    private CreateBobbleHeadPromptSettings createBobbleHeadPromptSettings;
    @SerializedName("createBobbleHeadSettings")
    @Expose
    private CreateBobbleHeadSettings createBobbleHeadSettings;
    @SerializedName("createHeadContentPackBannerUrl")
    @Expose
    private String createHeadContentPackBannerUrl;
    @SerializedName("createHeadSettings")
    @Expose
    private CreateHeadSettings createHeadSettings;
    /**
     * The brand campaign settings and the campaign array below are independent keys; either may
     * arrive without the other.
     */
    @SerializedName("cricketScoreBarBrandCampaignSettings")
    @Expose
    private CricketScoreBarBrandCampaignSettings cricketScoreBarBrandCampaignSettings;
    /**
     * Decoded as a Java array, not a List. Gson sizes it from the JSON array, so an empty array
     * gives length 0 and an absent key gives null. The getter hands out this same array, so
     * element writes by a caller change the stored config.
     */
    @SerializedName("cricketScoreBarCampaigns")
    @Expose
    private CricketCampaignItem[] cricketScoreBarCampaigns;
    /**
     * Long-typed, so large values decode without overflow.
     */
    @SerializedName("cricketTossInterval")
    @Expose
    private Long cricketTossInterval;
    /**
     * A list of strings in payload order; Gson does not drop duplicates or blank entries.
     */
    @SerializedName("defaultEmojis")
    @Expose
    private List<String> defaultEmojis;
    /**
     * Integer id with no range check here; null when absent.
     */
    @SerializedName("defaultKeyboardThemeId")
    @Expose
    private Integer defaultKeyboardThemeId;
    /**
     * The key defaultMovieGifPacksApiRequestInterval is distinct from
     * defaultGifPacksApiRequestInterval, which feeds movieGifCategoriesApiRequestInterval further
     * down, so these two similar names come from different payload keys.
     */
    @SerializedName("defaultMovieGifPacksApiRequestInterval")
    @Expose
    private Integer defaultMovieGifPacksApiRequestInterval;
    @SerializedName("defaultStickerPacksApiRequestInterval")
    @Expose
    private Integer defaultStickerPacksApiRequestInterval;
    @SerializedName("defaultStickerWatermarkDetails")
    @Expose
    private DefaultStickerWatermarkDetails defaultStickerWatermarkDetails;
    /**
     * The ArrayList keeps the JSON element order exactly. Nothing here sorts or deduplicates it.
     */
    @SerializedName("defaultTransliterationAlgorithmPreferenceOrder")
    @Expose
    private List<String> defaultTransliterationAlgorithmPreferenceOrder;
    /**
     * Integer threshold, null when absent; no range is enforced.
     */
    @SerializedName("deleteThresholdToStopContentUpdates")
    @Expose
    private Integer deleteThresholdToStopContentUpdates;
    @SerializedName("emojiDownloadBatchSize")
    @Expose
    private Integer emojiDownloadBatchSize;
    /**
     * Four emoji-row settings keys follow, each with its own class and each decoded independently.
     */
    @SerializedName("emojiRowAdditionalEmojisIconSettings")
    @Expose
    private EmojiRowAdditionalEmojisIconSettings emojiRowAdditionalEmojisIconSettings;
    /**
     * This field is reached through getEmojiRowIconSettings and setEmojiRowIconSettings rather
     * than accessors named after it, so a search for its name misses its callers.
     */
    @SerializedName("emojiRowAdsStaticIconSettings")
    @Expose
    private EmojiRowAdsStaticIconSettings emojiRowAdsStaticIconSettings;
    @SerializedName("emojiRowBigmojiAnimationSettings")
    @Expose
    private EmojiRowBigmojiAnimationSettings emojiRowBigmojiAnimationSettings;
    @SerializedName("emojiRowIconAdsSettings")
    @Expose
    private EmojiRowIconAdsSettings emojiRowIconAdsSettings;
    @SerializedName("emojiStickerShareSettings")
    @Expose
    private EmojiStickerShareSettings emojiStickerShareSettings;
    @SerializedName("emojiStickerTutorialSettings")
    @Expose
    private EmojiStickerTutorialSettings emojiStickerTutorialSettings;
    /**
     * Long, unlike the Integer pack intervals above.
     */
    @SerializedName("emojiStickersAPIInterval")
    @Expose
    private Long emojiStickersAPIInterval;
    /**
     * A Boolean wrapper. An if test on the getter's result unboxes it and throws
     * NullPointerException when the payload lacked the key.
     */
    @SerializedName("emojiStickersEnableLongPressDetention")
    @Expose
    private Boolean emojiStickersEnableLongPressDetention;
    @SerializedName("emojiSuggestionBarDelayInterval")
    @Expose
    private Integer emojiSuggestionBarDelayInterval;
    /**
     * The enable flags from here on are Boolean wrappers with three states: true, false, and null
     * for an absent key. The class supplies no default for null, so each consumer must choose one.
     */
    @SerializedName("enableACDLogging")
    @Expose
    private Boolean enableACDLogging;
    @SerializedName("enableAIWordPrediction")
    private Boolean enableAIModelWordPrediction;
    @SerializedName("enableAnalytics")
    @Expose
    private Boolean enableAnalytics;
    @SerializedName("enableAppNextAds")
    @Expose
    private Boolean enableAppNextAds;
    @SerializedName("enableAppNextPrefetch")
    @Expose
    private Boolean enableAppNextPrefetch;
    @SerializedName("enableAppSessionEventLogging")
    @Expose
    private Boolean enableAppSessionEventLogging;
    @SerializedName("enableBiGramTransliteration")
    @Expose
    private Boolean enableBiGramTransliteration;
    @SerializedName("enableBigmojiShareSound")
    @Expose
    private Boolean enableBigmojiShareSound;
    /**
     * The accessors swap the word order: getEnableBlindSupportTyping and
     * setEnableBlindSupportTyping read and write this field.
     */
    @SerializedName("enableBlindTypingSupport")
    @Expose
    private Boolean enableBlindTypingSupport;
    @SerializedName("enableCharacterMappingTransliteration")
    @Expose
    private Boolean enableCharacterMappingTransliteration;
    @SerializedName("enableContentUpdatePrompts")
    private Boolean enableContentUpdatePrompts;
    /**
     * Despite the enable prefix, this decodes as an EnableCricketScoreBarPromptSettings object.
     * The football key below uses the same class, so both payload objects must share one shape.
     */
    @SerializedName("enableCricketScoreBarPromptSettings")
    @Expose
    private EnableCricketScoreBarPromptSettings enableCricketScoreBarPromptSettings;
    @SerializedName("enableEmojiDictMapping")
    @Expose
    private Boolean enableEmojiDictMapping;
    @SerializedName("enableEmojiStickerSharing")
    @Expose
    private Boolean enableEmojiStickerSharing;
    @SerializedName("enableEmojiSuggestionPersonalization")
    @Expose
    private Boolean enableEmojiSuggestionPersonalization;
    @SerializedName("enableEventLogging")
    @Expose
    private Boolean enableEventLogging;
    @SerializedName("enableFacebookLogin")
    @Expose
    private Boolean enableFacebookLogin;
    /**
     * Accessed as getEnableCrashlytics and setEnableCrashlytics rather than by names matching the
     * field.
     */
    @SerializedName("enableFirebaseCrashlytics")
    @Expose
    private Boolean enableFirebaseCrashlytics;
    @SerializedName("enableFirebaseEventLogging")
    @Expose
    private Boolean enableFirebaseEventLogging;
    @SerializedName("enableFootballScoreBarPromptSettings")
    @Expose
    private EnableCricketScoreBarPromptSettings enableFootballScoreBarPromptSettings;
    @SerializedName("enableGoogleLogin")
    @Expose
    private Boolean enableGoogleLogin;
    @SerializedName("enableHeadCreation")
    @Expose
    private Boolean enableHeadCreation;
    @SerializedName("enableInstalledAppLogging")
    @Expose
    private Boolean enableInstalledAppLogging;
    @SerializedName("enableKeyboardEducationPrompt")
    @Expose
    private Boolean enableKeyboardEducationPrompt;
    @SerializedName("enableKeyboardKeyBorder")
    @Expose
    private Boolean enableKeyboardKeyBorder;
    @SerializedName("enableKeyboardKeyPopup")
    @Expose
    private Boolean enableKeyboardKeyPopup;
    @SerializedName("enableKeyboardKeypressSound")
    @Expose
    private Boolean enableKeyboardKeypressSound;
    @SerializedName("enableKeyboardKeypressVibration")
    @Expose
    private Boolean enableKeyboardKeypressVibration;
    @SerializedName("enableKeyboardLayoutOptimization")
    @Expose
    private Boolean enableKeyboardLayoutOptimization;
    /**
     * An object, not a Boolean, despite the enable prefix.
     */
    @SerializedName("enableKeyboardNotificationSettings")
    @Expose
    private EnableKeyboardNotificationSettings enableKeyboardNotificationSettings;
    @SerializedName("enableKeyboardNumberRow")
    @Expose
    private Boolean enableKeyboardNumberRow;
    @SerializedName("enableKeyboardTopKeys")
    @Expose
    private Boolean enableKeyboardTopKeys;
    @SerializedName("enableLiveCricketScoreBar")
    @Expose
    private Boolean enableLiveCricketScoreBar;
    @SerializedName("enableMiLogin")
    @Expose
    private Boolean enableMiLogin;
    @SerializedName("enableMovieGifs")
    @Expose
    private Boolean enableMovieGifs;
    @SerializedName("enablePerformance")
    @Expose
    private Boolean enablePerformance;
    @SerializedName("enableProximityInfoLogging")
    @Expose
    private Boolean enableProximityInfoLogging;
    /**
     * Primitive boolean, so an absent key leaves false. getEnableRootDetectionDialog boxes it and,
     * unlike the getters of the neighbouring flags, never returns null.
     */
    @SerializedName("enableRootDetectionDialog")
    @Expose
    private boolean enableRootDetectionDialog;
    /**
     * Written by two overloads of setEnableSearchResultWatermark (boolean and Boolean) and read by
     * both getEnableSearchResultWatermark and isEnableSearchResultWatermark, which return the same
     * reference.
     */
    @SerializedName("enableSearchResultWatermark")
    @Expose
    private Boolean enableSearchResultWatermark;
    /**
     * Also has boolean and Boolean setter overloads; only the Boolean one can store null.
     */
    @SerializedName("enableSensorEventLogging")
    @Expose
    private Boolean enableSensorEventLogging;
    /**
     * A Boolean field whose only setter takes a primitive boolean. Once setEnableShareLocation is
     * called the value is never null; null arises only from a missing key.
     */
    @SerializedName("enableShareLocation")
    @Expose
    private Boolean enableShareLocation;
    @SerializedName("enableSwipe")
    @Expose
    private Boolean enableSwipe;
    @SerializedName("enableSwipeLogging")
    @Expose
    private Boolean enableSwipeLogging;
    @SerializedName("enableWFSTTransliteration")
    @Expose
    private Boolean enableWFSTTransliteration;
    /**
     * The four eventData and eventUpload values each have a primitive and a boxed setter overload
     * at the top of the methods. The compiler picks one from the argument's static type.
     */
    @SerializedName("eventDataMaxFileSize")
    @Expose
    private Integer eventDataMaxFileSize;
    @SerializedName("eventDataMemoryBufferSize")
    @Expose
    private Integer eventDataMemoryBufferSize;
    /**
     * Long, while the other three event values are Integer.
     */
    @SerializedName("eventUploadInterval")
    @Expose
    private Long eventUploadInterval;
    @SerializedName("eventUploadMaxFiles")
    @Expose
    private Integer eventUploadMaxFiles;
    @SerializedName("exclusiveDealsPromptSettings")
    @Expose
    private ExclusiveDealsPromptSettings exclusiveDealsPromptSettings;
    @SerializedName("exponentialBackoffSettings")
    @Expose
    private ExponentialBackoffSettings exponentialBackoffSettings;
    @SerializedName("featurePromptSettings")
    @Expose
    private FeaturePromptSettings featurePromptSettings;
    @SerializedName("firebaseEventPrefsMaxWriteLimit")
    @Expose
    private Integer firebaseEventPrefsMaxWriteLimit;
    @SerializedName("heartbeatEventSyncSettings")
    @Expose
    private HeartbeatEventSyncSettings heartbeatEventSyncSettings;
    @SerializedName("hideOTFTextInEvents")
    @Expose
    private Boolean hideOTFTextInEvents;
    /**
     * Primitive int, so an absent key leaves 0, which cannot be told apart from a payload that
     * sends 0. The getter returns int, so reading it carries no unboxing risk.
     */
    @SerializedName("installedAppUploadInterval")
    @Expose
    private int installedAppUploadInterval;
    @SerializedName("internalAdsPlacementIds")
    @Expose
    private InternalAdsPlacementIds internalAdsPlacementIds;
    @SerializedName("internalAdsSettings")
    @Expose
    private InternalAdsSettings internalAdsSettings;
    @SerializedName("kbFontsPromptSettings")
    @Expose
    private KBFontsPromptSettings kbFontsPromptSettings;
    @SerializedName("kbLanguagesPromptSettings")
    @Expose
    private KBLanguagePromptSettings kbLanguagesPromptSettings;
    @SerializedName("kbShortcutsPromptSettings")
    @Expose
    private KBShortcutsPromptSettings kbShortcutsPromptSettings;
    @SerializedName("kbThemesPromptSettings")
    @Expose
    private KBThemePromptSettings kbThemesPromptSettings;
    /**
     * Boxed Integer threshold, null when absent.
     */
    @SerializedName("keyPressLagThreshold")
    @Expose
    private Integer keyPressLagThreshold;
    /**
     * Kept as a free-form String, not an enum. Any text the payload sends is stored, and matching
     * it against known modes is left to callers.
     */
    @SerializedName("keyboardAutoCorrectionMode")
    @Expose
    private String keyboardAutoCorrectionMode;
    /**
     * The clipboard and content landing tabs are also free-form strings with no validation here.
     */
    @SerializedName("keyboardClipboardScreenLandingTab")
    @Expose
    private String keyboardClipboardScreenLandingTab;
    @SerializedName("keyboardContentScreenLandingTab")
    @Expose
    private String keyboardContentScreenLandingTab;
    /**
     * The theme icon links are four separate strings, two dark ones here and two light ones
     * further down, and each may be null independently.
     */
    @SerializedName("keyboardDarkThemeContentIconImageURL")
    @Expose
    private String keyboardDarkThemeContentIconImageURL;
    @SerializedName("keyboardDarkThemeStickerIconImageURL")
    @Expose
    private String keyboardDarkThemeStickerIconImageURL;
    @SerializedName("keyboardEmojiNumberRowState")
    @Expose
    private String keyboardEmojiNumberRowState;
    @SerializedName("keyboardFontSettings")
    private KeyboardFontSettings keyboardFontSettings;
    @SerializedName("keyboardFontStickerSettings")
    @Expose
    private KeyboardFontStickerSettings keyboardFontStickerSettings;
    /**
     * Long-typed interval, null when absent.
     */
    @SerializedName("keyboardFontsAPIInterval")
    @Expose
    private Long keyboardFontsAPIInterval;
    @Expose
    private Integer keyboardLanguageListApiRequestInterval;
    @SerializedName("keyboardLanguageSettings")
    private KeyboardLanguageSettings keyboardLanguageSettings;
    @SerializedName("keyboardLanguageSwitcher")
    @Expose
    private String keyboardLanguageSwitcher;
    @SerializedName("keyboardLightThemeContentIconImageURL")
    @Expose
    private String keyboardLightThemeContentIconImageURL;
    @SerializedName("keyboardLightThemeStickerIconImageURL")
    @Expose
    private String keyboardLightThemeStickerIconImageURL;
    /**
     * Integer, null when absent; no unit or bound is fixed here.
     */
    @SerializedName("keyboardNewClipsAutoSuggestionTime")
    @Expose
    private Integer keyboardNewClipsAutoSuggestionTime;
    @SerializedName("keyboardPromptsSettings")
    @Expose
    private KeyboardPromptsSettings keyboardPromptsSettings;
    @SerializedName("keyboardSessionEventSettings")
    @Expose
    private KeyboardSessionEventSettings keyboardSessionEventSettings;
    /**
     * Integer, null when absent; nothing here enforces a minimum.
     */
    @SerializedName("keyboardUnpinnedClipsExpiryTime")
    @Expose
    private Integer keyboardUnpinnedClipsExpiryTime;
    @SerializedName("keyboardUserTypedWordSetSize")
    @Expose
    private Integer keyboardUserTypedWordSetSize;
    @SerializedName("lastTopBarIcon")
    @Expose
    private String lastTopBarIcon;
    @SerializedName("launcherAppAdsSettings")
    @Expose
    private AppStoreAdsSettings launcherAppAdsSettings;
    @SerializedName("launcherAppPackages")
    private List<String> launcherAppPackages;
    /**
     * liveCricketScoreBarSettingDetails and liveCricketScoreBarSettings are different keys with
     * different classes; one cannot stand in for the other.
     */
    @SerializedName("liveCricketScoreBarSettingDetails")
    @Expose
    private LiveCricketScoreBarSettingDetails liveCricketScoreBarSettingDetails;
    @SerializedName("liveCricketScoreBarSettings")
    @Expose
    private LiveCricketScoreBarSettings liveCricketScoreBarSettings;
    @SerializedName("liveCricketScoreShareMessage")
    @Expose
    private String liveCricketScoreShareMessage;
    @SerializedName("mandatoryQueryParamSettings")
    @Expose
    private MandatoryQueryParamSettings mandatoryQueryParamSettings;
    /**
     * A boxed maximum count; nothing in this class applies it.
     */
    @SerializedName("maxCountToStoreUserSessionUrls")
    @Expose
    private Integer maxCountToStoreUserSessionUrls;
    @SerializedName("maxEmojiCount")
    @Expose
    private Integer maxEmojiCount;
    @SerializedName("memesPromptSettings")
    @Expose
    private MemePromptSettings memesPromptSettings;
    @SerializedName("memesSettings")
    @Expose
    private MemesSettings memesSettings;
    @SerializedName("miAdsSettings")
    @Expose
    private MiAdsSettings miAdsSettings;
    @SerializedName("minRecentlyUsedEmojis")
    @Expose
    private Integer minRecentlyUsedEmojis;
    @SerializedName("mintAdsPlacementIds")
    @Expose
    private MintAdsPlacementIds mintAdsPlacementIds;
    /**
     * Read from the key defaultGifPacksApiRequestInterval, so its JSON name does not match the
     * accessor names getMovieGifCategoriesApiRequestInterval and
     * setMovieGifCategoriesApiRequestInterval. A payload search for movieGifCategories finds
     * nothing.
     */
    @SerializedName("defaultGifPacksApiRequestInterval")
    @Expose
    private Integer movieGifCategoriesApiRequestInterval;
    @SerializedName("numAutoGeneratedPhotoThemes")
    @Expose
    private Integer numAutoGeneratedPhotoThemes;
    @SerializedName("numberOfDefaultFontsInSuggestion")
    @Expose
    private Integer numberOfDefaultFontsInSuggestion;
    /**
     * The annotation must keep the exact spelling permissiableFaceEmojisNo for the value to be
     * read.
     */
    @SerializedName("permissiableFaceEmojisNo")
    @Expose
    private Integer permissiableFaceEmojisNo;
    @SerializedName("personalisedFrequencyThreshold")
    @Expose
    private Integer personalisedFrequencyThreshold;
    @SerializedName("personalizedDictionaryDecayMinThreshold")
    @Expose
    private Integer personalizedDictionaryDecayMinThreshold;
    @SerializedName("playStoreAdsSettings")
    @Expose
    private AppStoreAdsSettings playStoreAdsSettings;
    /**
     * Four premium-related keys follow: two detail objects, an icon URL string and a
     * PremiumFeatures object. Each is null when absent.
     */
    @SerializedName("premiumBigmojiDetails")
    @Expose
    private PremiumBigmojiDetails premiumBigmojiDetails;
    @SerializedName("premiumContentIconUrl")
    @Expose
    private String premiumContentIconUrl;
    @SerializedName("premiumContentIndicatorDetails")
    @Expose
    private PremiumContentIndicatorDetails premiumContentIndicatorDetails;
    @SerializedName("premiumFeatures")
    @Expose
    private PremiumFeatures premiumFeatures;
    @SerializedName("previousWordEmojiRetainer")
    @Expose
    private Integer previousWordEmojiRetainer;
    @SerializedName("proximityInfoSessionCount")
    @Expose
    private Integer proximityInfoSessionCount;
    @SerializedName("proximityInfoUploadFileCount")
    @Expose
    private Integer proximityInfoUploadFileCount;
    @SerializedName("quickSearchAdsSettings")
    @Expose
    private QuickSearchAdsSettings quickSearchAdsSettings;
    @SerializedName("searchResultShareText")
    @Expose
    private String searchResultShareText;
    @SerializedName("searchResultWatermarkSettings")
    @Expose
    private SearchResultWatermarkSettings searchResultWatermarkSettings;
    @SerializedName("searchResultWatermarkURL")
    @Expose
    private String searchResultWatermarkURL;
    /**
     * An Integer maximum length; nothing here truncates text with it.
     */
    @SerializedName("searchTagTextMaxLength")
    @Expose
    private Integer searchTagTextMaxLength;
    /**
     * A Float wrapper whose setter takes a primitive float, so once set it is never null again. No
     * range is enforced: 150 or -5 are stored as given.
     */
    @SerializedName("searchWebViewHeightPercentage")
    @Expose
    private Float searchWebViewHeightPercentage;
    @SerializedName("sendInstalledAppNames")
    @Expose
    private Boolean sendInstalledAppNames;
    /**
     * The field name starts with set, and its accessors are
     * getPreferredKeyboardLayoutPromptSettings and setPreferredKeyboardLayoutPromptSettings.
     * KBLanguagePromptSettings is the type of four keys here (kbLanguagesPromptSettings and three
     * keyboard-layout prompt keys), each decoded into its own instance.
     */
    @SerializedName("setPreferredKeyboardLayoutPromptSettings")
    @Expose
    private KBLanguagePromptSettings setPreferredKeyboardLayoutPromptSettings;
    @SerializedName("smartComposeSettings")
    @Expose
    private SmartComposeSettings smartComposeSettings;
    @SerializedName("soundBarPromptSettings")
    @Expose
    private SoundBarPromptSettings soundBarPromptSettings;
    @SerializedName("soundBarSettings")
    @Expose
    private SoundBarSettings soundBarSettings;
    /**
     * A free-form status string copied from the payload; this class defines no set of states.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("stickerOTFTextMaxLength")
    @Expose
    private Integer stickerOTFTextMaxLength;
    @SerializedName("storiesPromptSettings")
    @Expose
    private StoriesPromptSettings storiesPromptSettings;
    @SerializedName("storiesTopBarIconSettings")
    @Expose
    private StoriesTopBarIconSettings storiesTopBarIconSettings;
    @SerializedName("storySettings")
    @Expose
    private StorySettings storySettings;
    /**
     * The two swipe counters parallel the acd pair at the top, but each has only one accessor
     * spelling.
     */
    @SerializedName("swipeDataUploadFileCount")
    @Expose
    private Integer swipeDataUploadFileCount;
    @SerializedName("swipeEncryptedSessionCount")
    @Expose
    private Integer swipeEncryptedSessionCount;
    @SerializedName("switchKeyboardLayoutPromptSettings")
    @Expose
    private KBLanguagePromptSettings switchKeyboardLayoutPromptSettings;
    @SerializedName("textualContentPromptSettings")
    @Expose
    private TextualContentPromptSettings textualContentPromptSettings;
    @SerializedName("textualContentSettings")
    @Expose
    private TextualContentSettings textualContentSettings;
    /**
     * The key is topbarFontIconSettings with a lowercase b, while the field and accessors use
     * TopBar. The key string is what must match the payload.
     */
    @SerializedName("topbarFontIconSettings")
    @Expose
    private TopBarFontIconSettings topBarFontIconSettings;
    @SerializedName("topKeySettings")
    @Expose
    private TopKeySettings topKeySettings;
    /**
     * A list of TransparentGifSharingSettings objects in payload order; an empty array gives an
     * empty list.
     */
    @SerializedName("transparentGifSharingSettings")
    @Expose
    private List<TransparentGifSharingSettings> transparentGifSharingSettings;
    @SerializedName("uepPromptSettings")
    @Expose
    private UEPPromptSettings uepPromptSettings;
    @SerializedName("updatePreferredKeyboardLayoutPromptSettings")
    @Expose
    private KBLanguagePromptSettings updatePreferredKeyboardLayoutPromptSettings;
    @SerializedName("useGoogleSpeechRecognizerAPI")
    @Expose
    private Boolean useGoogleSpeechRecognizerAPI;
    @SerializedName("userDataUploadSettings")
    @Expose
    private UserDataUploadSettings userDataUploadSettings;
    /**
     * Free-form string; no layout values are checked here.
     */
    @SerializedName("voiceInputLayout")
    @Expose
    private String voiceInputLayout;
    @SerializedName("webBrowserAppPackages")
    private List<String> webBrowserAppPackages;
    @SerializedName("webSearchViewMode")
    @Expose
    private String webSearchViewMode;
    @SerializedName("wordSuggestionSettings")
    @Expose
    private WordSuggestionSettings wordSuggestionSettings;
    /**
     * The six fields from here carry an explicit null initializer, which matches Java's default,
     * so an absent key leaves them null.
     */
    @SerializedName("keyboardLanguageOnboardingApps")
    @Expose
    private List<String> keyboardLanguageOnboardingApps = null;
    @SerializedName("keyboardFontEnabledApps")
    @Expose
    private List<String> keyboardFontEnabledApps = null;
    /**
     * Accessed through getAutoIMESettings and setAutoIMESettings.
     */
    @SerializedName("autoIMESettings")
    @Expose
    private AutoImeSettings autoIMESettings = null;
    @SerializedName("keyboardContentEnabledApps")
    @Expose
    private List<String> keyboardContentEnabledApps = null;
    @SerializedName("backwardEmojiCompatibleApps")
    @Expose
    private List<String> backwardEmojiCompatibleApps = null;
    @SerializedName("keyboardContactEnabledApps")
    @Expose
    private List<String> keyboardContactEnabledApps = null;
    /**
     * Read from the key maxTermsAndConditionsPopupCount. As a primitive whose -1 initializer
     * survives Gson's no-arg construction, it yields -1 when the payload lacks the key, so callers
     * can tell a missing value from 0.
     */
    @SerializedName("maxTermsAndConditionsPopupCount")
    @Expose
    private int ignorePrivacyPolicyCount = -1;
    /**
     * Uses the same -1 default: a payload of {} decodes to -1 here, while
     * {"expandedKeyboardHeightPercentage": 40} decodes to 40. No bound on the percentage is
     * enforced.
     */
    @SerializedName("expandedKeyboardHeightPercentage")
    @Expose
    private int expandedKeyboardHeightPercentage = -1;

    /**
     * Gson decoding writes fields directly and never calls setters, so checks added here would not
     * apply to payload values. This primitive overload and the Boolean one below coexist: an
     * argument of static type boolean picks this one, while a Boolean or a null literal picks the
     * other.
     */
    public void setEnableSearchResultWatermark(boolean enableSearchResultWatermark) {
        this.enableSearchResultWatermark = enableSearchResultWatermark;
    }

    /**
     * The primitive overload boxes its argument, so it can never store null.
     */
    public void setEnableSensorEventLogging(boolean enableSensorEventLogging) {
        this.enableSensorEventLogging = enableSensorEventLogging;
    }

    /**
     * Chosen for int arguments and narrower primitives such as short. An Integer argument picks
     * the boxed overload instead, because an exact reference match wins before unboxing is tried.
     */
    public void setEventDataMaxFileSize(int eventDataMaxFileSize) {
        this.eventDataMaxFileSize = eventDataMaxFileSize;
    }

    /**
     * Follows the same overload rule as setEventDataMaxFileSize.
     */
    public void setEventDataMemoryBufferSize(int eventDataMemoryBufferSize) {
        this.eventDataMemoryBufferSize = eventDataMemoryBufferSize;
    }

    /**
     * A plain int argument such as 30 widens to long and lands here. An Integer argument cannot
     * convert to Long, so it unboxes to int, widens, and also lands here. Only a Long argument or
     * null selects the boxed overload.
     */
    public void setEventUploadInterval(long eventUploadInterval) {
        this.eventUploadInterval = eventUploadInterval;
    }

    public void setEventUploadMaxFiles(int eventUploadMaxFiles) {
        this.eventUploadMaxFiles = eventUploadMaxFiles;
    }

    /**
     * The boxed overload: a null argument stores null, leaving the flag as if the key had been
     * absent.
     */
    public void setEnableSearchResultWatermark(Boolean enableSearchResultWatermark) {
        this.enableSearchResultWatermark = enableSearchResultWatermark;
    }

    public void setEnableSensorEventLogging(Boolean enableSensorEventLogging) {
        this.enableSensorEventLogging = enableSensorEventLogging;
    }

    public void setEventDataMaxFileSize(Integer eventDataMaxFileSize) {
        this.eventDataMaxFileSize = eventDataMaxFileSize;
    }

    public void setEventDataMemoryBufferSize(Integer eventDataMemoryBufferSize) {
        this.eventDataMemoryBufferSize = eventDataMemoryBufferSize;
    }

    /**
     * The only overload that accepts null for the upload interval.
     */
    public void setEventUploadInterval(Long eventUploadInterval) {
        this.eventUploadInterval = eventUploadInterval;
    }

    public void setEventUploadMaxFiles(Integer eventUploadMaxFiles) {
        this.eventUploadMaxFiles = eventUploadMaxFiles;
    }

    /**
     * An alias of getAcdDataUploadFileCount below. Both return the same field, so they never
     * disagree.
     */
    public Integer getACDDataUploadFileCount() {
        return acdDataUploadFileCount;
    }

    /**
     * An alias of getAcdEncryptedSessionCount; both read one field.
     */
    public Integer getACDEncryptedSessionCount() {
        return acdEncryptedSessionCount;
    }

    public AcceleratedWordDeletionSettings getAcceleratedWordDeletionSettings() {
        return acceleratedWordDeletionSettings;
    }

    public Integer getAcdDataUploadFileCount() {
        return acdDataUploadFileCount;
    }

    public Integer getAcdEncryptedSessionCount() {
        return acdEncryptedSessionCount;
    }

    public AgnosticEmojiMappingSettings getAgnosticEmojiMappingSettings() {
        return agnosticEmojiMappingSettings;
    }

    public String getAppInviteShareText() {
        return appInviteShareText;
    }

    /**
     * Returns the stored set itself, so adding or removing elements through it changes this model
     * for every holder of the instance.
     */
    public Set<String> getAppNextCategories() {
        return appNextCategories;
    }

    public AppNextSDKPlacementIds getAppNextSDKPlacementIds() {
        return appNextSDKPlacementIds;
    }

    public String getAppPrivacyPolicyURL() {
        return appPrivacyPolicyURL;
    }

    public AppNextAdsModel getAppRecommendationPageSettings() {
        return appRecommendationPageSettings;
    }

    public String getAppServiceTermsURL() {
        return appServiceTermsURL;
    }

    public Integer getAppSessionEventDataMemoryBufferSize() {
        return appSessionEventDataMemoryBufferSize;
    }

    public Integer getAppSessionEventUploadInterval() {
        return appSessionEventUploadInterval;
    }

    public Integer getAppSessionEventUploadMaxFiles() {
        return appSessionEventUploadMaxFiles;
    }

    public AppStoreAdsSettings getAppStoreAdsSettings() {
        return appStoreAdsSettings;
    }

    /**
     * Returns the stored list, not a copy; every list getter here shares its list in the same way.
     */
    public List<String> getAppStorePackages() {
        return appStorePackages;
    }

    public AppUpdateDetails getAppUpdateDetails() {
        return appUpdateDetails;
    }

    public AppUpgradeDetails getAppUpgradeDetails() {
        return appUpgradeDetails;
    }

    public Integer getAutoCloudSyncInterval() {
        return autoCloudSyncInterval;
    }

    public AutoImeSettings getAutoIMESettings() {
        return autoIMESettings;
    }

    public AutoOpenSuggestionDrawerSettingDetails getAutoOpenSuggestionDrawerSettingDetails() {
        return autoOpenSuggestionDrawerSettingDetails;
    }

    public List<String> getBackwardEmojiCompatibleApps() {
        return backwardEmojiCompatibleApps;
    }

    public BigmojiSuggestionDrawerDetails getBigmojiSuggestionDrawerDetails() {
        return bigmojiSuggestionDrawerDetails;
    }

    public AppStoreAdsSettings getBrowserAdsSettings() {
        return browserAdsSettings;
    }

    public CdnRequestTimeout getCdnRequestTimeout() {
        return cdnRequestTimeout;
    }

    public Long getConsentWithdrawalTime() {
        return consentWithdrawalTime;
    }

    public List<String> getContactAppDoneActionPackageList() {
        return contactAppDoneActionPackageList;
    }

    public String getContactAppPackagesURL() {
        return contactAppPackagesURL;
    }

    public List<String> getContactAppRedirectPackages() {
        return contactAppRedirectPackages;
    }

    public ContactSyncSettings getContactSyncSettings() {
        return contactSyncSettings;
    }

    public AppStoreAdsSettings getContactsAdsSettings() {
        return contactsAdsSettings;
    }

    public Long getContentIconApiRequestInterval() {
        return contentIconApiRequestInterval;
    }

    public List<ContentPanelBanners> getContentPanelBanners() {
        return contentPanelBanners;
    }

    public ContentPromptSettings getContentPromptSettings() {
        return contentPromptSettings;
    }

    public ContentSuggestionDrawerSettings getContentSuggestionDrawerSettings() {
        return contentSuggestionDrawerSettings;
    }

    public Long getContentUpdatePromptsApiInterval() {
        return contentUpdatePromptsAPIInterval;
    }

    public ContextualNudgeIconSettings getContextualNudgeIconSettings() {
        return contextualNudgeIconSettings;
    }

    public ContextualNudgeSettings getContextualNudgeSettings() {
        return contextualNudgeSettings;
    }

    public CreateBobbleHeadPromptSettings getCreateBobbleHeadPromptSettings() {
        return createBobbleHeadPromptSettings;
    }

    public CreateBobbleHeadSettings getCreateBobbleHeadSettings() {
        return createBobbleHeadSettings;
    }

    public String getCreateHeadContentPackBannerUrl() {
        return createHeadContentPackBannerUrl;
    }

    public CreateHeadSettings getCreateHeadSettings() {
        return createHeadSettings;
    }

    public CricketScoreBarBrandCampaignSettings getCricketScoreBarBrandCampaignSettings() {
        return cricketScoreBarBrandCampaignSettings;
    }

    /**
     * Returns null when the key was absent, so a caller iterating the array must check for null
     * first.
     */
    public CricketCampaignItem[] getCricketScoreBarCampaigns() {
        return cricketScoreBarCampaigns;
    }

    public Long getCricketTossInterval() {
        return cricketTossInterval;
    }

    public List<String> getDefaultEmojis() {
        return defaultEmojis;
    }

    public Integer getDefaultKeyboardThemeId() {
        return defaultKeyboardThemeId;
    }

    public Integer getDefaultMovieGifPacksApiRequestInterval() {
        return defaultMovieGifPacksApiRequestInterval;
    }

    public Integer getDefaultStickerPacksApiRequestInterval() {
        return defaultStickerPacksApiRequestInterval;
    }

    public DefaultStickerWatermarkDetails getDefaultStickerWatermarkDetails() {
        return defaultStickerWatermarkDetails;
    }

    public List<String> getDefaultTransliterationAlgorithmPreferenceOrder() {
        return defaultTransliterationAlgorithmPreferenceOrder;
    }

    public Integer getDeleteThresholdToStopContentUpdates() {
        return deleteThresholdToStopContentUpdates;
    }

    public Integer getEmojiDownloadBatchSize() {
        return emojiDownloadBatchSize;
    }

    public EmojiRowAdditionalEmojisIconSettings getEmojiRowAdditionalEmojisIconSettings() {
        return emojiRowAdditionalEmojisIconSettings;
    }

    public EmojiRowBigmojiAnimationSettings getEmojiRowBigmojiAnimationSettings() {
        return emojiRowBigmojiAnimationSettings;
    }

    public EmojiRowIconAdsSettings getEmojiRowIconAdsSettings() {
        return emojiRowIconAdsSettings;
    }

    /**
     * Returns emojiRowAdsStaticIconSettings; the accessor name drops the words Ads and Static.
     */
    public EmojiRowAdsStaticIconSettings getEmojiRowIconSettings() {
        return emojiRowAdsStaticIconSettings;
    }

    public EmojiStickerShareSettings getEmojiStickerShareSettings() {
        return emojiStickerShareSettings;
    }

    public EmojiStickerTutorialSettings getEmojiStickerTutorialSettings() {
        return emojiStickerTutorialSettings;
    }

    public Long getEmojiStickersAPIInterval() {
        return emojiStickersAPIInterval;
    }

    public Boolean getEmojiStickersEnableLongPressDetention() {
        return emojiStickersEnableLongPressDetention;
    }

    public Integer getEmojiSuggestionBarDelayInterval() {
        return emojiSuggestionBarDelayInterval;
    }

    public Boolean getEnableACDLogging() {
        return enableACDLogging;
    }

    /**
     * Returns the flag decoded from the key enableAIWordPrediction.
     */
    public Boolean getEnableAIModelWordPrediction() {
        return enableAIModelWordPrediction;
    }

    public Boolean getEnableAnalytics() {
        return enableAnalytics;
    }

    public Boolean getEnableAppNextAds() {
        return enableAppNextAds;
    }

    public Boolean getEnableAppNextPrefetch() {
        return enableAppNextPrefetch;
    }

    public Boolean getEnableAppSessionEventLogging() {
        return enableAppSessionEventLogging;
    }

    public Boolean getEnableBiGramTransliteration() {
        return enableBiGramTransliteration;
    }

    public Boolean getEnableBigmojiShareSound() {
        return enableBigmojiShareSound;
    }

    /**
     * Reads enableBlindTypingSupport despite the reordered name.
     */
    public Boolean getEnableBlindSupportTyping() {
        return enableBlindTypingSupport;
    }

    public Boolean getEnableCharacterMappingTransliteration() {
        return enableCharacterMappingTransliteration;
    }

    public Boolean getEnableContentUpdatePrompts() {
        return enableContentUpdatePrompts;
    }

    /**
     * Reads enableFirebaseCrashlytics.
     */
    public Boolean getEnableCrashlytics() {
        return enableFirebaseCrashlytics;
    }

    public EnableCricketScoreBarPromptSettings getEnableCricketScoreBarPromptSettings() {
        return enableCricketScoreBarPromptSettings;
    }

    public Boolean getEnableEmojiDictMapping() {
        return enableEmojiDictMapping;
    }

    public Boolean getEnableEmojiStickerSharing() {
        return enableEmojiStickerSharing;
    }

    public Boolean getEnableEmojiSuggestionPersonalization() {
        return enableEmojiSuggestionPersonalization;
    }

    public Boolean getEnableEventLogging() {
        return enableEventLogging;
    }

    public Boolean getEnableFacebookLogin() {
        return enableFacebookLogin;
    }

    public Boolean getEnableFirebaseEventLogging() {
        return enableFirebaseEventLogging;
    }

    /**
     * Returns an EnableCricketScoreBarPromptSettings instance even though the key names football;
     * it is a separate object from the cricket one.
     */
    public EnableCricketScoreBarPromptSettings getEnableFootballScoreBarPromptSettings() {
        return enableFootballScoreBarPromptSettings;
    }

    public Boolean getEnableGoogleLogin() {
        return enableGoogleLogin;
    }

    public Boolean getEnableHeadCreation() {
        return enableHeadCreation;
    }

    public Boolean getEnableInstalledAppLogging() {
        return enableInstalledAppLogging;
    }

    public Boolean getEnableKeyboardEducationPrompt() {
        return enableKeyboardEducationPrompt;
    }

    public Boolean getEnableKeyboardKeyBorder() {
        return enableKeyboardKeyBorder;
    }

    public Boolean getEnableKeyboardKeyPopup() {
        return enableKeyboardKeyPopup;
    }

    public Boolean getEnableKeyboardKeypressSound() {
        return enableKeyboardKeypressSound;
    }

    public Boolean getEnableKeyboardKeypressVibration() {
        return enableKeyboardKeypressVibration;
    }

    public Boolean getEnableKeyboardLayoutOptimization() {
        return true;
    }

    /**
     * Returns a settings object, not a flag; null when the key was absent.
     */
    public EnableKeyboardNotificationSettings getEnableKeyboardNotificationSettings() {
        return enableKeyboardNotificationSettings;
    }

    public Boolean getEnableKeyboardNumberRow() {
        return enableKeyboardNumberRow;
    }

    public Boolean getEnableKeyboardTopKeys() {
        return enableKeyboardTopKeys;
    }

    public Boolean getEnableLiveCricketScoreBar() {
        return enableLiveCricketScoreBar;
    }

    public Boolean getEnableMiLogin() {
        return enableMiLogin;
    }

    public Boolean getEnableMovieGifs() {
        return enableMovieGifs;
    }

    public Boolean getEnablePerformance() {
        return enablePerformance;
    }

    public Boolean getEnableProximityInfoLogging() {
        return enableProximityInfoLogging;
    }

    /**
     * Boxing a boolean yields the canonical Boolean.TRUE or Boolean.FALSE, so the result is never
     * null.
     */
    public Boolean getEnableRootDetectionDialog() {
        return enableRootDetectionDialog;
    }

    /**
     * Gives the same result as isEnableSearchResultWatermark; both may return null.
     */
    public Boolean getEnableSearchResultWatermark() {
        return enableSearchResultWatermark;
    }

    public Boolean getEnableSensorEventLogging() {
        return enableSensorEventLogging;
    }

    public Boolean getEnableShareLocation() {
        return this.enableShareLocation;
    }

    public Boolean getEnableSwipe() {
        return enableSwipe;
    }

    public Boolean getEnableSwipeLogging() {
        return enableSwipeLogging;
    }

    public Boolean getEnableWFSTTransliteration() {
        return enableWFSTTransliteration;
    }

    public Integer getEventDataMaxFileSize() {
        return eventDataMaxFileSize;
    }

    public Integer getEventDataMemoryBufferSize() {
        return eventDataMemoryBufferSize;
    }

    public Long getEventUploadInterval() {
        return eventUploadInterval;
    }

    public Integer getEventUploadMaxFiles() {
        return eventUploadMaxFiles;
    }

    public ExclusiveDealsPromptSettings getExclusiveDealsPromptSettings() {
        return exclusiveDealsPromptSettings;
    }

    /**
     * Returns -1 when the payload had no such key, since the initializer survives decoding.
     */
    public int getExpandedKeyboardHeightPercentage() {
        return expandedKeyboardHeightPercentage;
    }

    public ExponentialBackoffSettings getExponentialBackoffSettings() {
        return exponentialBackoffSettings;
    }

    public FeaturePromptSettings getFeaturePromptSettings() {
        return featurePromptSettings;
    }

    public Integer getFirebaseEventPrefsMaxWriteLimit() {
        return firebaseEventPrefsMaxWriteLimit;
    }

    public HeartbeatEventSyncSettings getHeartbeatEventSyncSettings() {
        return heartbeatEventSyncSettings;
    }

    public Boolean getHideOTFTextInEvents() {
        return hideOTFTextInEvents;
    }

    /**
     * Boxes the int field, so the result is never null and is -1 when
     * maxTermsAndConditionsPopupCount was absent. Integer boxing caches -128 to 127, so comparing
     * two results with == holds for -1 but can fail for larger equal counts; use equals or unbox
     * instead.
     */
    public Integer getIgnorePrivacyPolicyCount() {
        return ignorePrivacyPolicyCount;
    }

    /**
     * Returns 0 both for an explicit 0 and for an absent key.
     */
    public int getInstalledAppUploadInterval() {
        return installedAppUploadInterval;
    }

    public InternalAdsPlacementIds getInternalAdsPlacementIds() {
        return internalAdsPlacementIds;
    }

    public InternalAdsSettings getInternalAdsSettings() {
        return internalAdsSettings;
    }

    public KBFontsPromptSettings getKbFontsPromptSettings() {
        return kbFontsPromptSettings;
    }

    public KBLanguagePromptSettings getKbLanguagesPromptSettings() {
        return kbLanguagesPromptSettings;
    }

    public KBShortcutsPromptSettings getKbShortcutsPromptSettings() {
        return kbShortcutsPromptSettings;
    }

    public KBThemePromptSettings getKbThemesPromptSettings() {
        return kbThemesPromptSettings;
    }

    public Integer getKeyPressLagThreshold() {
        return keyPressLagThreshold;
    }

    public String getKeyboardAutoCorrectionMode() {
        return keyboardAutoCorrectionMode;
    }

    public String getKeyboardClipboardScreenLandingTab() {
        return keyboardClipboardScreenLandingTab;
    }

    public List<String> getKeyboardContactEnabledApps() {
        return keyboardContactEnabledApps;
    }

    public List<String> getKeyboardContentEnabledApps() {
        return keyboardContentEnabledApps;
    }

    public String getKeyboardContentScreenLandingTab() {
        return keyboardContentScreenLandingTab;
    }

    public String getKeyboardDarkThemeContentIconImageURL() {
        return keyboardDarkThemeContentIconImageURL;
    }

    public String getKeyboardDarkThemeStickerIconImageURL() {
        return keyboardDarkThemeStickerIconImageURL;
    }

    public String getKeyboardEmojiNumberRowState() {
        return keyboardEmojiNumberRowState;
    }

    public List<String> getKeyboardFontEnabledApps() {
        return keyboardFontEnabledApps;
    }

    public KeyboardFontSettings getKeyboardFontSettings() {
        return keyboardFontSettings;
    }

    public KeyboardFontStickerSettings getKeyboardFontStickerSettings() {
        return keyboardFontStickerSettings;
    }

    /**
     * Reads the value decoded under the key derived by the naming policy, as described at the
     * field.
     */
    public Integer getKeyboardLanguageListApiRequestInterval() {
        return keyboardLanguageListApiRequestInterval;
    }

    public List<String> getKeyboardLanguageOnboardingApps() {
        return keyboardLanguageOnboardingApps;
    }

    public KeyboardLanguageSettings getKeyboardLanguageSettings() {
        return keyboardLanguageSettings;
    }

    public String getKeyboardLanguageSwitcher() {
        return keyboardLanguageSwitcher;
    }

    public String getKeyboardLightThemeContentIconImageURL() {
        return keyboardLightThemeContentIconImageURL;
    }

    public String getKeyboardLightThemeStickerIconImageURL() {
        return keyboardLightThemeStickerIconImageURL;
    }

    public Integer getKeyboardNewClipsAutoSuggestionTime() {
        return keyboardNewClipsAutoSuggestionTime;
    }

    public KeyboardPromptsSettings getKeyboardPromptsSettings() {
        return keyboardPromptsSettings;
    }

    public KeyboardSessionEventSettings getKeyboardSessionEventSettings() {
        return keyboardSessionEventSettings;
    }

    public Integer getKeyboardUnpinnedClipsExpiryTime() {
        return keyboardUnpinnedClipsExpiryTime;
    }

    public Integer getKeyboardUserTypedWordSetSize() {
        return keyboardUserTypedWordSetSize;
    }

    public String getLastTopBarIcon() {
        return lastTopBarIcon;
    }

    public AppStoreAdsSettings getLauncherAppAdsSettings() {
        return launcherAppAdsSettings;
    }

    public List<String> getLauncherAppPackages() {
        return launcherAppPackages;
    }

    public LiveCricketScoreBarSettingDetails getLiveCricketScoreBarSettingDetails() {
        return liveCricketScoreBarSettingDetails;
    }

    public LiveCricketScoreBarSettings getLiveCricketScoreBarSettings() {
        return liveCricketScoreBarSettings;
    }

    public String getLiveCricketScoreShareMessage() {
        return liveCricketScoreShareMessage;
    }

    public MandatoryQueryParamSettings getMandatoryQueryParamSettings() {
        return mandatoryQueryParamSettings;
    }

    public Integer getMaxCountToStoreUserSessionUrls() {
        return maxCountToStoreUserSessionUrls;
    }

    public Integer getMaxEmojiCount() {
        return maxEmojiCount;
    }

    public MemePromptSettings getMemesPromptSettings() {
        return memesPromptSettings;
    }

    public MemesSettings getMemesSettings() {
        return memesSettings;
    }

    public MiAdsSettings getMiAdsSettings() {
        return miAdsSettings;
    }

    public Integer getMinRecentlyUsedEmojis() {
        return minRecentlyUsedEmojis;
    }

    public MintAdsPlacementIds getMintAdsPlacementIds() {
        return mintAdsPlacementIds;
    }

    public Integer getMovieGifCategoriesApiRequestInterval() {
        return movieGifCategoriesApiRequestInterval;
    }

    public Integer getNumAutoGeneratedPhotoThemes() {
        return numAutoGeneratedPhotoThemes;
    }

    public Integer getNumberOfDefaultFontsInSuggestion() {
        return numberOfDefaultFontsInSuggestion;
    }

    public Integer getPermissiableFaceEmojisNo() {
        return permissiableFaceEmojisNo;
    }

    public Integer getPersonalisedFrequencyThreshold() {
        return personalisedFrequencyThreshold;
    }

    public Integer getPersonalizedDictionaryDecayMinThreshold() {
        return personalizedDictionaryDecayMinThreshold;
    }

    public AppStoreAdsSettings getPlayStoreAdsSettings() {
        return playStoreAdsSettings;
    }

    /**
     * Reads the field named setPreferredKeyboardLayoutPromptSettings; the getter name drops the
     * set prefix.
     */
    public KBLanguagePromptSettings getPreferredKeyboardLayoutPromptSettings() {
        return setPreferredKeyboardLayoutPromptSettings;
    }

    public PremiumBigmojiDetails getPremiumBigmojiDetails() {
        return premiumBigmojiDetails;
    }

    public String getPremiumContentIconUrl() {
        return premiumContentIconUrl;
    }

    public PremiumContentIndicatorDetails getPremiumContentIndicatorDetails() {
        return premiumContentIndicatorDetails;
    }

    public PremiumFeatures getPremiumFeatures() {
        return premiumFeatures;
    }

    public Integer getPreviousWordEmojiRetainer() {
        return previousWordEmojiRetainer;
    }

    public Integer getProximityInfoSessionCount() {
        return proximityInfoSessionCount;
    }

    public Integer getProximityInfoUploadFileCount() {
        return proximityInfoUploadFileCount;
    }

    public QuickSearchAdsSettings getQuickSearchAdsSettings() {
        return quickSearchAdsSettings;
    }

    public String getSearchResultShareText() {
        return searchResultShareText;
    }

    public SearchResultWatermarkSettings getSearchResultWatermarkSettings() {
        return searchResultWatermarkSettings;
    }

    public String getSearchResultWatermarkURL() {
        return searchResultWatermarkURL;
    }

    public Integer getSearchTagTextMaxLength() {
        return searchTagTextMaxLength;
    }

    /**
     * Returns the Float wrapper. Unboxing it to float throws NullPointerException when the key was
     * absent and the setter was never called.
     */
    public Float getSearchWebViewHeightPercentage() {
        return searchWebViewHeightPercentage;
    }

    public Boolean getSendInstalledAppNames() {
        return sendInstalledAppNames;
    }

    public SmartComposeSettings getSmartComposeSettings() {
        return smartComposeSettings;
    }

    public SoundBarPromptSettings getSoundBarPromptSettings() {
        return soundBarPromptSettings;
    }

    public SoundBarSettings getSoundBarSettings() {
        return soundBarSettings;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStickerOTFTextMaxLength() {
        return stickerOTFTextMaxLength;
    }

    public StoriesPromptSettings getStoriesPromptSettings() {
        return storiesPromptSettings;
    }

    public StoriesTopBarIconSettings getStoriesTopBarIconSettings() {
        return storiesTopBarIconSettings;
    }

    public StorySettings getStorySettings() {
        return storySettings;
    }

    public Integer getSwipeDataUploadFileCount() {
        return swipeDataUploadFileCount;
    }

    public Integer getSwipeEncryptedSessionCount() {
        return swipeEncryptedSessionCount;
    }

    public KBLanguagePromptSettings getSwitchKeyboardLayoutPromptSettings() {
        return switchKeyboardLayoutPromptSettings;
    }

    public TextualContentPromptSettings getTextualContentPromptSettings() {
        return textualContentPromptSettings;
    }

    public TextualContentSettings getTextualContentSettings() {
        return textualContentSettings;
    }

    public TopBarFontIconSettings getTopBarFontIconSettings() {
        return topBarFontIconSettings;
    }

    public TopKeySettings getTopKeySettings() {
        return topKeySettings;
    }

    public List<TransparentGifSharingSettings> getTransparentGifSharingSettings() {
        return transparentGifSharingSettings;
    }

    public UEPPromptSettings getUepPromptSettings() {
        return uepPromptSettings;
    }

    public KBLanguagePromptSettings getUpdatePreferredKeyboardLayoutPromptSettings() {
        return updatePreferredKeyboardLayoutPromptSettings;
    }

    public Boolean getUseGoogleSpeechRecognizerAPI() {
        return useGoogleSpeechRecognizerAPI;
    }

    public UserDataUploadSettings getUserDataUploadSettings() {
        return userDataUploadSettings;
    }

    public String getVoiceInputLayout() {
        return voiceInputLayout;
    }

    public List<String> getWebBrowserAppPackages() {
        return webBrowserAppPackages;
    }

    public String getWebSearchViewMode() {
        return webSearchViewMode;
    }

    public WordSuggestionSettings getWordSuggestionSettings() {
        return wordSuggestionSettings;
    }

    /**
     * A second getter for the watermark flag. Despite the is prefix it returns the Boolean
     * wrapper, so null is possible.
     */
    public Boolean isEnableSearchResultWatermark() {
        return enableSearchResultWatermark;
    }

    /**
     * These setter aliases mirror the getter aliases: setACDDataUploadFileCount and
     * setAcdDataUploadFileCount write the same field, so the last call wins.
     */
    public void setACDDataUploadFileCount(Integer acdDataUploadFileCount) {
        this.acdDataUploadFileCount = acdDataUploadFileCount;
    }

    /**
     * Writes the same field as setAcdEncryptedSessionCount.
     */
    public void setACDEncryptedSessionCount(Integer acdEncryptedSessionCount) {
        this.acdEncryptedSessionCount = acdEncryptedSessionCount;
    }

    public void setAcceleratedWordDeletionSettings(AcceleratedWordDeletionSettings acceleratedWordDeletionSettings) {
        this.acceleratedWordDeletionSettings = acceleratedWordDeletionSettings;
    }

    public void setAcdDataUploadFileCount(Integer acdDataUploadFileCount) {
        this.acdDataUploadFileCount = acdDataUploadFileCount;
    }

    public void setAcdEncryptedSessionCount(Integer acdEncryptedSessionCount) {
        this.acdEncryptedSessionCount = acdEncryptedSessionCount;
    }

    public void setAgnosticEmojiMappingSettings(AgnosticEmojiMappingSettings agnosticEmojiMappingSettings) {
        this.agnosticEmojiMappingSettings = agnosticEmojiMappingSettings;
    }

    public void setAppInviteShareText(String appInviteShareText) {
        this.appInviteShareText = appInviteShareText;
    }

    /**
     * Stores the caller's set by reference, so later changes the caller makes to that set show
     * through getAppNextCategories.
     */
    public void setAppNextCategories(Set<String> appNextCategories) {
        this.appNextCategories = appNextCategories;
    }

    public void setAppNextSDKPlacementIds(AppNextSDKPlacementIds appNextSDKPlacementIds) {
        this.appNextSDKPlacementIds = appNextSDKPlacementIds;
    }

    public void setAppPrivacyPolicyURL(String appPrivacyPolicyURL) {
        this.appPrivacyPolicyURL = appPrivacyPolicyURL;
    }

    public void setAppRecommendationPageSettings(AppNextAdsModel appRecommendationPageSettings) {
        this.appRecommendationPageSettings = appRecommendationPageSettings;
    }

    public void setAppServiceTermsURL(String appServiceTermsURL) {
        this.appServiceTermsURL = appServiceTermsURL;
    }

    public void setAppSessionEventDataMemoryBufferSize(Integer appSessionEventDataMemoryBufferSize) {
        this.appSessionEventDataMemoryBufferSize = appSessionEventDataMemoryBufferSize;
    }

    public void setAppSessionEventUploadInterval(Integer appSessionEventUploadInterval) {
        this.appSessionEventUploadInterval = appSessionEventUploadInterval;
    }

    public void setAppSessionEventUploadMaxFiles(Integer appSessionEventUploadMaxFiles) {
        this.appSessionEventUploadMaxFiles = appSessionEventUploadMaxFiles;
    }

    public void setAppStoreAdsSettings(AppStoreAdsSettings appStoreAdsSettings) {
        this.appStoreAdsSettings = appStoreAdsSettings;
    }

    /**
     * Keeps the caller's list reference; nothing is copied.
     */
    public void setAppStorePackages(List<String> appStorePackages) {
        this.appStorePackages = appStorePackages;
    }

    public void setAppUpdateDetails(AppUpdateDetails appUpdateDetails) {
        this.appUpdateDetails = appUpdateDetails;
    }

    public void setAppUpgradeDetails(AppUpgradeDetails appUpgradeDetails) {
        this.appUpgradeDetails = appUpgradeDetails;
    }

    public void setAutoCloudSyncInterval(Integer autoCloudSyncInterval) {
        this.autoCloudSyncInterval = autoCloudSyncInterval;
    }

    public void setAutoIMESettings(AutoImeSettings autoIMESettings) {
        this.autoIMESettings = autoIMESettings;
    }

    public void setAutoOpenSuggestionDrawerSettingDetails(AutoOpenSuggestionDrawerSettingDetails autoOpenSuggestionDrawerSettingDetails) {
        this.autoOpenSuggestionDrawerSettingDetails = autoOpenSuggestionDrawerSettingDetails;
    }

    public void setBigmojiSuggestionDrawerDetails(BigmojiSuggestionDrawerDetails bigmojiSuggestionDrawerDetails) {
        this.bigmojiSuggestionDrawerDetails = bigmojiSuggestionDrawerDetails;
    }

    public void setBrowserAdsSettings(AppStoreAdsSettings browserAdsSettings) {
        this.browserAdsSettings = browserAdsSettings;
    }

    public void setCdnRequestTimeout(CdnRequestTimeout cdnRequestTimeout) {
        this.cdnRequestTimeout = cdnRequestTimeout;
    }

    public void setConsentWithdrawalTime(Long consentWithdrawalTime) {
        this.consentWithdrawalTime = consentWithdrawalTime;
    }

    public void setContactAppDoneActionPackageList(List<String> contactAppDoneActionPackageList) {
        this.contactAppDoneActionPackageList = contactAppDoneActionPackageList;
    }

    public void setContactAppPackagesURL(String contactAppPackagesURL) {
        this.contactAppPackagesURL = contactAppPackagesURL;
    }

    public void setContactAppRedirectPackages(List<String> contactAppRedirectPackages) {
        this.contactAppRedirectPackages = contactAppRedirectPackages;
    }

    public void setContactSyncSettings(ContactSyncSettings contactSyncSettings) {
        this.contactSyncSettings = contactSyncSettings;
    }

    public void setContactsAdsSettings(AppStoreAdsSettings contactsAdsSettings) {
        this.contactsAdsSettings = contactsAdsSettings;
    }

    public void setContentIconApiRequestInterval(Long contentIconApiRequestInterval) {
        this.contentIconApiRequestInterval = contentIconApiRequestInterval;
    }

    public void setContentPanelBanners(List<ContentPanelBanners> contentPanelBanners) {
        this.contentPanelBanners = contentPanelBanners;
    }

    public void setContentPromptSettings(ContentPromptSettings contentPromptSettings) {
        this.contentPromptSettings = contentPromptSettings;
    }

    public void setContentSuggestionDrawerSettings(ContentSuggestionDrawerSettings contentSuggestionDrawerSettings) {
        this.contentSuggestionDrawerSettings = contentSuggestionDrawerSettings;
    }

    /**
     * The primitive long parameter is boxed into the Long field, so this method cannot clear the
     * interval to null.
     */
    public void setContentUpdatePromptsApiInterval(long contentUpdatePromptsAPIInterval) {
        this.contentUpdatePromptsAPIInterval = contentUpdatePromptsAPIInterval;
    }

    public void setContextualNudgeIconSettings(ContextualNudgeIconSettings contextualNudgeIconSettings) {
        this.contextualNudgeIconSettings = contextualNudgeIconSettings;
    }

    public void setContextualNudgeSettings(ContextualNudgeSettings contextualNudgeSettings) {
        this.contextualNudgeSettings = contextualNudgeSettings;
    }

    public void setCreateBobbleHeadPromptSettings(CreateBobbleHeadPromptSettings createBobbleHeadPromptSettings) {
        this.createBobbleHeadPromptSettings = createBobbleHeadPromptSettings;
    }

    public void setCreateBobbleHeadSettings(CreateBobbleHeadSettings createBobbleHeadSettings) {
        this.createBobbleHeadSettings = createBobbleHeadSettings;
    }

    public void setCreateHeadContentPackBannerUrl(String createHeadContentPackBannerUrl) {
        this.createHeadContentPackBannerUrl = createHeadContentPackBannerUrl;
    }

    public void setCreateHeadSettings(CreateHeadSettings createHeadSettings) {
        this.createHeadSettings = createHeadSettings;
    }

    public void setCricketScoreBarBrandCampaignSettings(CricketScoreBarBrandCampaignSettings cricketScoreBarBrandCampaignSettings) {
        this.cricketScoreBarBrandCampaignSettings = cricketScoreBarBrandCampaignSettings;
    }

    /**
     * Keeps the caller's array itself; no copy is made.
     */
    public void setCricketScoreBarCampaigns(CricketCampaignItem[] cricketScoreBarCampaigns) {
        this.cricketScoreBarCampaigns = cricketScoreBarCampaigns;
    }

    public void setCricketTossInterval(Long cricketTossInterval) {
        this.cricketTossInterval = cricketTossInterval;
    }

    public void setDefaultEmojis(List<String> defaultEmojis) {
        this.defaultEmojis = defaultEmojis;
    }

    public void setDefaultKeyboardThemeId(Integer defaultKeyboardThemeId) {
        this.defaultKeyboardThemeId = defaultKeyboardThemeId;
    }

    public void setDefaultMovieGifPacksApiRequestInterval(Integer defaultMovieGifPacksApiRequestInterval) {
        this.defaultMovieGifPacksApiRequestInterval = defaultMovieGifPacksApiRequestInterval;
    }

    public void setDefaultStickerPacksApiRequestInterval(Integer defaultStickerPacksApiRequestInterval) {
        this.defaultStickerPacksApiRequestInterval = defaultStickerPacksApiRequestInterval;
    }

    public void setDefaultStickerWatermarkDetails(DefaultStickerWatermarkDetails defaultStickerWatermarkDetails) {
        this.defaultStickerWatermarkDetails = defaultStickerWatermarkDetails;
    }

    public void setDefaultTransliterationAlgorithmPreferenceOrder(List<String> defaultTransliterationAlgorithmPreferenceOrder) {
        this.defaultTransliterationAlgorithmPreferenceOrder = defaultTransliterationAlgorithmPreferenceOrder;
    }

    public void setDeleteThresholdToStopContentUpdates(Integer deleteThresholdToStopContentUpdates) {
        this.deleteThresholdToStopContentUpdates = deleteThresholdToStopContentUpdates;
    }

    public void setEmojiDownloadBatchSize(Integer emojiDownloadBatchSize) {
        this.emojiDownloadBatchSize = emojiDownloadBatchSize;
    }

    public void setEmojiRowAdditionalEmojisIconSettings(EmojiRowAdditionalEmojisIconSettings emojiRowAdditionalEmojisIconSettings) {
        this.emojiRowAdditionalEmojisIconSettings = emojiRowAdditionalEmojisIconSettings;
    }

    public void setEmojiRowBigmojiAnimationSettings(EmojiRowBigmojiAnimationSettings emojiRowBigmojiAnimationSettings) {
        this.emojiRowBigmojiAnimationSettings = emojiRowBigmojiAnimationSettings;
    }

    public void setEmojiRowIconAdsSettings(EmojiRowIconAdsSettings emojiRowIconAdsSettings) {
        this.emojiRowIconAdsSettings = emojiRowIconAdsSettings;
    }

    /**
     * Writes emojiRowAdsStaticIconSettings; the method and parameter names omit Ads and Static.
     */
    public void setEmojiRowIconSettings(EmojiRowAdsStaticIconSettings emojiRowIconSettings) {
        this.emojiRowAdsStaticIconSettings = emojiRowIconSettings;
    }

    public void setEmojiStickerShareSettings(EmojiStickerShareSettings emojiStickerShareSettings) {
        this.emojiStickerShareSettings = emojiStickerShareSettings;
    }

    public void setEmojiStickerTutorialSettings(EmojiStickerTutorialSettings emojiStickerTutorialSettings) {
        this.emojiStickerTutorialSettings = emojiStickerTutorialSettings;
    }

    public void setEmojiStickersAPIInterval(Long emojiStickersAPIInterval) {
        this.emojiStickersAPIInterval = emojiStickersAPIInterval;
    }

    public void setEmojiStickersEnableLongPressDetention(Boolean emojiStickersEnableLongPressDetention) {
        this.emojiStickersEnableLongPressDetention = emojiStickersEnableLongPressDetention;
    }

    public void setEmojiSuggestionBarDelayInterval(Integer emojiSuggestionBarDelayInterval) {
        this.emojiSuggestionBarDelayInterval = emojiSuggestionBarDelayInterval;
    }

    public void setEnableACDLogging(Boolean enableACDLogging) {
        this.enableACDLogging = enableACDLogging;
    }

    /**
     * Writes the field that Gson fills from the key enableAIWordPrediction.
     */
    public void setEnableAIModelWordPrediction(Boolean enableAIModelWordPrediction) {
        this.enableAIModelWordPrediction = enableAIModelWordPrediction;
    }

    public void setEnableAnalytics(Boolean enableAnalytics) {
        this.enableAnalytics = enableAnalytics;
    }

    public void setEnableAppNextAds(Boolean enableAppNextAds) {
        this.enableAppNextAds = enableAppNextAds;
    }

    public void setEnableAppNextPrefetch(Boolean enableAppNextPrefetch) {
        this.enableAppNextPrefetch = enableAppNextPrefetch;
    }

    public void setEnableAppSessionEventLogging(Boolean enableAppSessionEventLogging) {
        this.enableAppSessionEventLogging = enableAppSessionEventLogging;
    }

    public void setEnableBiGramTransliteration(Boolean enableBiGramTransliteration) {
        this.enableBiGramTransliteration = enableBiGramTransliteration;
    }

    /**
     * Writes enableBlindTypingSupport.
     */
    public void setEnableBlindSupportTyping(Boolean enableBlindTypingSupport) {
        this.enableBlindTypingSupport = enableBlindTypingSupport;
    }

    public void setEnableCharacterMappingTransliteration(Boolean enableCharacterMappingTransliteration) {
        this.enableCharacterMappingTransliteration = enableCharacterMappingTransliteration;
    }

    public void setEnableContentUpdatePrompts(Boolean enableContentUpdatePrompts) {
        this.enableContentUpdatePrompts = enableContentUpdatePrompts;
    }

    /**
     * Writes enableFirebaseCrashlytics, read back through getEnableCrashlytics.
     */
    public void setEnableCrashlytics(Boolean enableCrashlytics) {
        this.enableFirebaseCrashlytics = enableCrashlytics;
    }

    public void setEnableCricketScoreBarPromptSettings(EnableCricketScoreBarPromptSettings enableCricketScoreBarPromptSettings) {
        this.enableCricketScoreBarPromptSettings = enableCricketScoreBarPromptSettings;
    }

    public void setEnableEmojiDictMapping(Boolean enableEmojiDictMapping) {
        this.enableEmojiDictMapping = enableEmojiDictMapping;
    }

    public void setEnableEmojiStickerSharing(Boolean enableEmojiStickerSharing) {
        this.enableEmojiStickerSharing = enableEmojiStickerSharing;
    }

    public void setEnableEmojiSuggestionPersonalization(Boolean enableEmojiSuggestionPersonalization) {
        this.enableEmojiSuggestionPersonalization = enableEmojiSuggestionPersonalization;
    }

    public void setEnableEventLogging(Boolean enableEventLogging) {
        this.enableEventLogging = enableEventLogging;
    }

    public void setEnableFacebookLogin(Boolean enableFacebookLogin) {
        this.enableFacebookLogin = enableFacebookLogin;
    }

    public void setEnableFirebaseEventLogging(Boolean enableFirebaseEventLogging) {
        this.enableFirebaseEventLogging = enableFirebaseEventLogging;
    }

    public void setEnableFootballScoreBarPromptSettings(EnableCricketScoreBarPromptSettings enableFootballScoreBarPromptSettings) {
        this.enableFootballScoreBarPromptSettings = enableFootballScoreBarPromptSettings;
    }

    public void setEnableGoogleLogin(Boolean enableGoogleLogin) {
        this.enableGoogleLogin = enableGoogleLogin;
    }

    public void setEnableHeadCreation(Boolean enableHeadCreation) {
        this.enableHeadCreation = enableHeadCreation;
    }

    public void setEnableInstalledAppLogging(Boolean enableInstalledAppLogging) {
        this.enableInstalledAppLogging = enableInstalledAppLogging;
    }

    public void setEnableKeyboardEducationPrompt(Boolean enableKeyboardEducationPrompt) {
        this.enableKeyboardEducationPrompt = enableKeyboardEducationPrompt;
    }

    public void setEnableKeyboardKeyBorder(Boolean enableKeyboardKeyBorder) {
        this.enableKeyboardKeyBorder = enableKeyboardKeyBorder;
    }

    public void setEnableKeyboardKeyPopup(Boolean enableKeyboardKeyPopup) {
        this.enableKeyboardKeyPopup = enableKeyboardKeyPopup;
    }

    public void setEnableKeyboardKeypressSound(Boolean enableKeyboardKeypressSound) {
        this.enableKeyboardKeypressSound = enableKeyboardKeypressSound;
    }

    public void setEnableKeyboardKeypressVibration(Boolean enableKeyboardKeypressVibration) {
        this.enableKeyboardKeypressVibration = enableKeyboardKeypressVibration;
    }

    public void setEnableKeyboardLayoutOptimization(Boolean enableKeyboardLayoutOptimization) {
        this.enableKeyboardLayoutOptimization = enableKeyboardLayoutOptimization;
    }

    public void setEnableKeyboardNotificationSettings(EnableKeyboardNotificationSettings enableKeyboardNotificationSettings) {
        this.enableKeyboardNotificationSettings = enableKeyboardNotificationSettings;
    }

    public void setEnableKeyboardNumberRow(Boolean enableKeyboardNumberRow) {
        this.enableKeyboardNumberRow = enableKeyboardNumberRow;
    }

    public void setEnableKeyboardTopKeys(Boolean enableKeyboardTopKeys) {
        this.enableKeyboardTopKeys = enableKeyboardTopKeys;
    }

    public void setEnableLiveCricketScoreBar(Boolean enableLiveCricketScoreBar) {
        this.enableLiveCricketScoreBar = enableLiveCricketScoreBar;
    }

    public void setEnableMiLogin(Boolean enableMiLogin) {
        this.enableMiLogin = enableMiLogin;
    }

    public void setEnableMovieGifs(Boolean enableMovieGifs) {
        this.enableMovieGifs = enableMovieGifs;
    }

    public void setEnablePerformance(Boolean enablePerformance) {
        this.enablePerformance = enablePerformance;
    }

    public void setEnableProximityInfoLogging(Boolean enableProximityInfoLogging) {
        this.enableProximityInfoLogging = enableProximityInfoLogging;
    }

    /**
     * A primitive parameter for a primitive field; the false that an absent key leaves is
     * overwritten.
     */
    public void setEnableRootDetectionDialog(boolean enableRootDetectionDialog) {
        this.enableRootDetectionDialog = enableRootDetectionDialog;
    }

    /**
     * Boxes the primitive argument into the Boolean field, so after this call
     * getEnableShareLocation never returns null.
     */
    public void setEnableShareLocation(boolean enableShareLocation) {
        this.enableShareLocation = enableShareLocation;
    }

    public void setEnableSwipe(Boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    public void setEnableSwipeLogging(Boolean enableSwipeLogging) {
        this.enableSwipeLogging = enableSwipeLogging;
    }

    public void setEnableWFSTTransliteration(Boolean enableWFSTTransliteration) {
        this.enableWFSTTransliteration = enableWFSTTransliteration;
    }

    public void setExclusiveDealsPromptSettings(ExclusiveDealsPromptSettings exclusiveDealsPromptSettings) {
        this.exclusiveDealsPromptSettings = exclusiveDealsPromptSettings;
    }

    /**
     * No range check: passing -1 restores the same value an absent key produces.
     */
    public void setExpandedKeyboardHeightPercentage(int expandedKeyboardHeightPercentage) {
        this.expandedKeyboardHeightPercentage = expandedKeyboardHeightPercentage;
    }

    public void setExponentialBackoffSettings(ExponentialBackoffSettings exponentialBackoffSettings) {
        this.exponentialBackoffSettings = exponentialBackoffSettings;
    }

    public void setFeaturePromptSettings(FeaturePromptSettings featurePromptSettings) {
        this.featurePromptSettings = featurePromptSettings;
    }

    public void setFirebaseEventPrefsMaxWriteLimit(Integer firebaseEventPrefsMaxWriteLimit) {
        this.firebaseEventPrefsMaxWriteLimit = firebaseEventPrefsMaxWriteLimit;
    }

    public void setHeartbeatEventSyncSettings(HeartbeatEventSyncSettings heartbeatEventSyncSettings) {
        this.heartbeatEventSyncSettings = heartbeatEventSyncSettings;
    }

    public void setHideOTFTextInEvents(Boolean hideOTFTextInEvents) {
        this.hideOTFTextInEvents = hideOTFTextInEvents;
    }

    /**
     * Changes only the Java value; the JSON key for this field stays
     * maxTermsAndConditionsPopupCount.
     */
    public void setIgnorePrivacyPolicyCount(int ignorePrivacyPolicyCount) {
        this.ignorePrivacyPolicyCount = ignorePrivacyPolicyCount;
    }

    /**
     * A primitive int parameter; a 0 written here reads back the same as an absent key.
     */
    public void setInstalledAppUploadInterval(int installedAppUploadInterval) {
        this.installedAppUploadInterval = installedAppUploadInterval;
    }

    public void setInternalAdsPlacementIds(InternalAdsPlacementIds internalAdsPlacementIds) {
        this.internalAdsPlacementIds = internalAdsPlacementIds;
    }

    public void setInternalAdsSettings(InternalAdsSettings internalAdsSettings) {
        this.internalAdsSettings = internalAdsSettings;
    }

    public void setKbFontsPromptSettings(KBFontsPromptSettings kbFontsPromptSettings) {
        this.kbFontsPromptSettings = kbFontsPromptSettings;
    }

    public void setKbLanguagesPromptSettings(KBLanguagePromptSettings kbLanguagesPromptSettings) {
        this.kbLanguagesPromptSettings = kbLanguagesPromptSettings;
    }

    public void setKbShortcutsPromptSettings(KBShortcutsPromptSettings kbShortcutsPromptSettings) {
        this.kbShortcutsPromptSettings = kbShortcutsPromptSettings;
    }

    public void setKbThemesPromptSettings(KBThemePromptSettings kbThemesPromptSettings) {
        this.kbThemesPromptSettings = kbThemesPromptSettings;
    }

    public void setKeyPressLagThreshold(Integer keyPressLagThreshold) {
        this.keyPressLagThreshold = keyPressLagThreshold;
    }

    public void setKeyboardAutoCorrectionMode(String keyboardAutoCorrectionMode) {
        this.keyboardAutoCorrectionMode = keyboardAutoCorrectionMode;
    }

    public void setKeyboardClipboardScreenLandingTab(String keyboardClipboardScreenLandingTab) {
        this.keyboardClipboardScreenLandingTab = keyboardClipboardScreenLandingTab;
    }

    public void setKeyboardContactEnabledApps(List<String> keyboardContactEnabledApps) {
        this.keyboardContactEnabledApps = keyboardContactEnabledApps;
    }

    public void setKeyboardContentEnabledApps(List<String> keyboardContentEnabledApps) {
        this.keyboardContentEnabledApps = keyboardContentEnabledApps;
    }

    public void setKeyboardContentScreenLandingTab(String keyboardContentScreenLandingTab) {
        this.keyboardContentScreenLandingTab = keyboardContentScreenLandingTab;
    }

    public void setKeyboardDarkThemeContentIconImageURL(String keyboardDarkThemeContentIconImageURL) {
        this.keyboardDarkThemeContentIconImageURL = keyboardDarkThemeContentIconImageURL;
    }

    public void setKeyboardDarkThemeStickerIconImageURL(String keyboardDarkThemeStickerIconImageURL) {
        this.keyboardDarkThemeStickerIconImageURL = keyboardDarkThemeStickerIconImageURL;
    }

    public void setKeyboardEmojiNumberRowState(String keyboardEmojiNumberRowState) {
        this.keyboardEmojiNumberRowState = keyboardEmojiNumberRowState;
    }

    public void setKeyboardFontEnabledApps(List<String> keyboardFontEnabledApps) {
        this.keyboardFontEnabledApps = keyboardFontEnabledApps;
    }

    public void setKeyboardFontSettings(KeyboardFontSettings keyboardFontSettings) {
        this.keyboardFontSettings = keyboardFontSettings;
    }

    public void setKeyboardLanguageListApiRequestInterval(Integer keyboardLanguageListApiRequestInterval) {
        this.keyboardLanguageListApiRequestInterval = keyboardLanguageListApiRequestInterval;
    }

    public void setKeyboardLanguageOnboardingApps(List<String> keyboardLanguageOnboardingApps) {
        this.keyboardLanguageOnboardingApps = keyboardLanguageOnboardingApps;
    }

    public void setKeyboardLanguageSettings(KeyboardLanguageSettings keyboardLanguageSettings) {
        this.keyboardLanguageSettings = keyboardLanguageSettings;
    }

    public void setKeyboardLanguageSwitcher(String keyboardLanguageSwitcher) {
        this.keyboardLanguageSwitcher = keyboardLanguageSwitcher;
    }

    public void setKeyboardLightThemeContentIconImageURL(String keyboardLightThemeContentIconImageURL) {
        this.keyboardLightThemeContentIconImageURL = keyboardLightThemeContentIconImageURL;
    }

    public void setKeyboardLightThemeStickerIconImageURL(String keyboardLightThemeStickerIconImageURL) {
        this.keyboardLightThemeStickerIconImageURL = keyboardLightThemeStickerIconImageURL;
    }

    public void setKeyboardNewClipsAutoSuggestionTime(Integer keyboardNewClipsAutoSuggestionTime) {
        this.keyboardNewClipsAutoSuggestionTime = keyboardNewClipsAutoSuggestionTime;
    }

    public void setKeyboardPromptsSettings(KeyboardPromptsSettings keyboardPromptsSettings) {
        this.keyboardPromptsSettings = keyboardPromptsSettings;
    }

    public void setKeyboardSessionEventSettings(KeyboardSessionEventSettings keyboardSessionEventSettings) {
        this.keyboardSessionEventSettings = keyboardSessionEventSettings;
    }

    public void setKeyboardUnpinnedClipsExpiryTime(Integer keyboardUnpinnedClipsExpiryTime) {
        this.keyboardUnpinnedClipsExpiryTime = keyboardUnpinnedClipsExpiryTime;
    }

    public void setKeyboardUserTypedWordSetSize(Integer keyboardUserTypedWordSetSize) {
        this.keyboardUserTypedWordSetSize = keyboardUserTypedWordSetSize;
    }

    public void setLastTopBarIcon(String lastTopBarIcon) {
        this.lastTopBarIcon = lastTopBarIcon;
    }

    public void setLauncherAppAdsSettings(AppStoreAdsSettings launcherAppAdsSettings) {
        this.launcherAppAdsSettings = launcherAppAdsSettings;
    }

    public void setLauncherAppPackages(List<String> launcherAppPackages) {
        this.launcherAppPackages = launcherAppPackages;
    }

    public void setLiveCricketScoreBarSettingDetails(LiveCricketScoreBarSettingDetails liveCricketScoreBarSettingDetails) {
        this.liveCricketScoreBarSettingDetails = liveCricketScoreBarSettingDetails;
    }

    public void setLiveCricketScoreBarSettings(LiveCricketScoreBarSettings liveCricketScoreBarSettings) {
        this.liveCricketScoreBarSettings = liveCricketScoreBarSettings;
    }

    public void setLiveCricketScoreShareMessage(String liveCricketScoreShareMessage) {
        this.liveCricketScoreShareMessage = liveCricketScoreShareMessage;
    }

    public void setMandatoryQueryParamSettings(MandatoryQueryParamSettings mandatoryQueryParamSettings) {
        this.mandatoryQueryParamSettings = mandatoryQueryParamSettings;
    }

    public void setMaxCountToStoreUserSessionUrls(Integer maxCountToStoreUserSessionUrls) {
        this.maxCountToStoreUserSessionUrls = maxCountToStoreUserSessionUrls;
    }

    public void setMaxEmojiCount(Integer maxEmojiCount) {
        this.maxEmojiCount = maxEmojiCount;
    }

    public void setMemesPromptSettings(MemePromptSettings memesPromptSettings) {
        this.memesPromptSettings = memesPromptSettings;
    }

    public void setMemesSettings(MemesSettings memesSettings) {
        this.memesSettings = memesSettings;
    }

    public void setMiAdsSettings(MiAdsSettings miAdsSettings) {
        this.miAdsSettings = miAdsSettings;
    }

    public void setMinRecentlyUsedEmojis(Integer minRecentlyUsedEmojis) {
        this.minRecentlyUsedEmojis = minRecentlyUsedEmojis;
    }

    public void setMintAdsPlacementIds(MintAdsPlacementIds mintAdsPlacementIds) {
        this.mintAdsPlacementIds = mintAdsPlacementIds;
    }

    /**
     * Writes the value that decoding takes from the key defaultGifPacksApiRequestInterval, not
     * from defaultMovieGifPacksApiRequestInterval.
     */
    public void setMovieGifCategoriesApiRequestInterval(Integer movieGifCategoriesApiRequestInterval) {
        this.movieGifCategoriesApiRequestInterval = movieGifCategoriesApiRequestInterval;
    }

    public void setNumAutoGeneratedPhotoThemes(Integer numAutoGeneratedPhotoThemes) {
        this.numAutoGeneratedPhotoThemes = numAutoGeneratedPhotoThemes;
    }

    public void setNumberOfDefaultFontsInSuggestion(Integer numberOfDefaultFontsInSuggestion) {
        this.numberOfDefaultFontsInSuggestion = numberOfDefaultFontsInSuggestion;
    }

    public void setPermissiableFaceEmojisNo(Integer permissiableFaceEmojisNo) {
        this.permissiableFaceEmojisNo = permissiableFaceEmojisNo;
    }

    public void setPersonalisedFrequencyThreshold(Integer personalisedFrequencyThreshold) {
        this.personalisedFrequencyThreshold = personalisedFrequencyThreshold;
    }

    public void setPersonalizedDictionaryDecayMinThreshold(Integer personalizedDictionaryDecayMinThreshold) {
        this.personalizedDictionaryDecayMinThreshold = personalizedDictionaryDecayMinThreshold;
    }

    public void setPlayStoreAdsSettings(AppStoreAdsSettings playStoreAdsSettings) {
        this.playStoreAdsSettings = playStoreAdsSettings;
    }

    /**
     * The parameter shares the field's name, so this. selects the field for the assignment.
     */
    public void setPreferredKeyboardLayoutPromptSettings(KBLanguagePromptSettings setPreferredKeyboardLayoutPromptSettings) {
        this.setPreferredKeyboardLayoutPromptSettings = setPreferredKeyboardLayoutPromptSettings;
    }

    public void setPremiumBigmojiDetails(PremiumBigmojiDetails premiumBigmojiDetails) {
        this.premiumBigmojiDetails = premiumBigmojiDetails;
    }

    public void setPremiumContentIconUrl(String premiumContentIconUrl) {
        this.premiumContentIconUrl = premiumContentIconUrl;
    }

    public void setPremiumContentIndicatorDetails(PremiumContentIndicatorDetails premiumContentIndicatorDetails) {
        this.premiumContentIndicatorDetails = premiumContentIndicatorDetails;
    }

    public void setPremiumFeatures(PremiumFeatures premiumFeatures) {
        this.premiumFeatures = premiumFeatures;
    }

    public void setPreviousWordEmojiRetainer(Integer previousWordEmojiRetainer) {
        this.previousWordEmojiRetainer = previousWordEmojiRetainer;
    }

    public void setProximityInfoSessionCount(Integer proximityInfoSessionCount) {
        this.proximityInfoSessionCount = proximityInfoSessionCount;
    }

    public void setProximityInfoUploadFileCount(Integer proximityInfoUploadFileCount) {
        this.proximityInfoUploadFileCount = proximityInfoUploadFileCount;
    }

    public void setQuickSearchAdsSettings(QuickSearchAdsSettings quickSearchAdsSettings) {
        this.quickSearchAdsSettings = quickSearchAdsSettings;
    }

    public void setSearchResultShareText(String searchResultShareText) {
        this.searchResultShareText = searchResultShareText;
    }

    public void setSearchResultWatermarkSettings(SearchResultWatermarkSettings searchResultWatermarkSettings) {
        this.searchResultWatermarkSettings = searchResultWatermarkSettings;
    }

    public void setSearchResultWatermarkURL(String searchResultWatermarkURL) {
        this.searchResultWatermarkURL = searchResultWatermarkURL;
    }

    public void setSearchTagTextMaxLength(Integer searchTagTextMaxLength) {
        this.searchTagTextMaxLength = searchTagTextMaxLength;
    }

    /**
     * The primitive float parameter is boxed into the Float field; a value outside 0 to 100 is
     * stored as given.
     */
    public void setSearchWebViewHeightPercentage(float searchWebViewHeightPercentage) {
        this.searchWebViewHeightPercentage = searchWebViewHeightPercentage;
    }

    public void setSendInstalledAppNames(Boolean sendInstalledAppNames) {
        this.sendInstalledAppNames = sendInstalledAppNames;
    }

    public void setSmartComposeSettings(SmartComposeSettings smartComposeSettings) {
        this.smartComposeSettings = smartComposeSettings;
    }

    public void setSoundBarPromptSettings(SoundBarPromptSettings soundBarPromptSettings) {
        this.soundBarPromptSettings = soundBarPromptSettings;
    }

    public void setSoundBarSettings(SoundBarSettings soundBarSettings) {
        this.soundBarSettings = soundBarSettings;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStickerOTFTextMaxLength(Integer stickerOTFTextMaxLength) {
        this.stickerOTFTextMaxLength = stickerOTFTextMaxLength;
    }

    public void setStoriesPromptSettings(StoriesPromptSettings storiesPromptSettings) {
        this.storiesPromptSettings = storiesPromptSettings;
    }

    public void setStoriesTopBarIconSettings(StoriesTopBarIconSettings storiesTopBarIconSettings) {
        this.storiesTopBarIconSettings = storiesTopBarIconSettings;
    }

    public void setStorySettings(StorySettings storySettings) {
        this.storySettings = storySettings;
    }

    public void setSwipeDataUploadFileCount(Integer swipeDataUploadFileCount) {
        this.swipeDataUploadFileCount = swipeDataUploadFileCount;
    }

    public void setSwipeEncryptedSessionCount(Integer swipeEncryptedSessionCount) {
        this.swipeEncryptedSessionCount = swipeEncryptedSessionCount;
    }

    public void setSwitchKeyboardLayoutPromptSettings(KBLanguagePromptSettings switchKeyboardLayoutPromptSettings) {
        this.switchKeyboardLayoutPromptSettings = switchKeyboardLayoutPromptSettings;
    }

    public void setTextualContentPromptSettings(TextualContentPromptSettings textualContentPromptSettings) {
        this.textualContentPromptSettings = textualContentPromptSettings;
    }

    public void setTextualContentSettings(TextualContentSettings textualContentSettings) {
        this.textualContentSettings = textualContentSettings;
    }

    public void setTopBarFontIconSettings(TopBarFontIconSettings topBarFontIconSettings) {
        this.topBarFontIconSettings = topBarFontIconSettings;
    }

    public void setTopKeySettings(TopKeySettings topKeySettings) {
        this.topKeySettings = topKeySettings;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show through the getter.
     */
    public void setTransparentGifSharingSettings(List<TransparentGifSharingSettings> transparentGifSharingSettings) {
        this.transparentGifSharingSettings = transparentGifSharingSettings;
    }

    public void setUepPromptSettings(UEPPromptSettings uepPromptSettings) {
        this.uepPromptSettings = uepPromptSettings;
    }

    public void setUpdatePreferredKeyboardLayoutPromptSettings(KBLanguagePromptSettings updatePreferredKeyboardLayoutPromptSettings) {
        this.updatePreferredKeyboardLayoutPromptSettings = updatePreferredKeyboardLayoutPromptSettings;
    }

    public void setUseGoogleSpeechRecognizerAPI(Boolean useGoogleSpeechRecognizerAPI) {
        this.useGoogleSpeechRecognizerAPI = useGoogleSpeechRecognizerAPI;
    }

    public void setUserDataUploadSettings(UserDataUploadSettings userDataUploadSettings) {
        this.userDataUploadSettings = userDataUploadSettings;
    }

    public void setVoiceInputLayout(String voiceInputLayout) {
        this.voiceInputLayout = voiceInputLayout;
    }

    public void setWebBrowserAppPackages(List<String> webBrowserAppPackages) {
        this.webBrowserAppPackages = webBrowserAppPackages;
    }

    public void setWebSearchViewMode(String webSearchViewMode) {
        this.webSearchViewMode = webSearchViewMode;
    }

    /**
     * Like the other object setters, stores the nested settings object by reference without
     * copying or validating it.
     */
    public void setWordSuggestionSettings(WordSuggestionSettings wordSuggestionSettings) {
        this.wordSuggestionSettings = wordSuggestionSettings;
    }
}
