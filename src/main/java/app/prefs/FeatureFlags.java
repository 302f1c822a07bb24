/*
 * Holds mutable static defaults and flags read at class load from several preference singletons.
 * Each default* field copies its source value once, when the class is initialised. Static
 * initialisers run in textual order, so each source field is set before the default that copies
 * it. Loading this class also constructs every preference singleton it calls.
 */
package app.prefs;

public final class FeatureFlags {

    public static boolean featureEnabled = true;
    public static boolean optionEnabled = true;
    public static boolean settingEnabled = true;
    public static boolean disabledByDefault = false;
    public static int unsetValue = -1;
    public static String mode = "dynamic";
    public static int intervalSeconds = 300;
    public static int countLimit = 100;
    public static int sizeLimit = 700;
    public static boolean toggleEnabled = true;
    public static boolean switchEnabled = true;

    /**
     * Not final, so it can be reassigned later, but defaultAutoOpenSd keeps the value read here: a
     * stored false gives false, and an absent key gives true.
     */
    public static boolean autoOpenSdEnabled = PromptPrefs.getInstance().getDefaultAutoOpenSdEnabled();

    /**
     * These four final values are read once per process, so later writes to the underlying
     * preferences never reach them.
     */
    public final static boolean cricketBarEnabled = CricketPrefs.getInstance().isBarEnabled();
    public final static boolean adsEnabled = AdsPrefs.getInstance().getAdsModel().isEnable();
    public final static boolean velviTecServerSettingEnabled = AdsPrefs.getInstance().isVelviTecServerSettingEnabled();
    public final static boolean contextualPromptServerSettingEnabled = AdsPrefs.getInstance().isContextualPromptServerSettingEnabled();

    /**
     * The defaults KeyboardSettings2 falls back on when neither the user nor the server set a
     * value, read from the flags above.
     */
    public static boolean defaultAutoOpenSd = autoOpenSdEnabled;
    public static boolean defaultContextualPrompt = contextualPromptServerSettingEnabled;
    public static boolean defaultIplScoreBar = cricketBarEnabled;
    public static boolean defaultRecommendedApps = adsEnabled;
    public static boolean defaultSmartSuggestions = velviTecServerSettingEnabled;
    public static boolean defaultTopKeyEnabled = featureEnabled;
    public static boolean defaultKeyBorderEnabled = optionEnabled;
    public static boolean defaultKeyPopupEnabled = settingEnabled;
    public static boolean defaultKeySound = disabledByDefault;
    public static boolean defaultBigMojiSoundsEnabled = toggleEnabled;
    public static boolean defaultSmartCompose = switchEnabled;
    public static String defaultEmojiNumberMode = mode;
    /**
     * Copies countLimit (100), and the next line copies intervalSeconds (300); reassigning a
     * source later, for example countLimit = 50, leaves these defaults at their original values.
     */
    public static int defaultCustomVibrationDuration = countLimit;
    public static int defaultLongPressDuration = intervalSeconds;
}
