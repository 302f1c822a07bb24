/*
 * Holds ad feature settings in a private preference store behind one lazily created instance:
 * limits, refresh intervals, last-call timestamps, static icon locations, feature switches and a
 * cached server response in JSON. Setters queue puts on one static editor that apply() persists,
 * and getters read the applied store with fixed defaults. getAdsModel turns the cached JSON, or a
 * built-in default, into a model object with Gson, and isRecommendedAdsEnabled falls back to that
 * model's enable flag. Some boolean getters fall back to a server switch, and the trailing get/set
 * pairs are aliases that delegate to the static icon methods.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.appnext.AppNextAdsModel;

public class AdsPrefs {
    private static AdsPrefs instance;
    /**
     * Static and set in the constructor, so one editor and its pending puts are shared by every
     * caller of this instance.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private AdsPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ad_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized AdsPrefs getInstance() {
        if (instance == null) {
            instance = new AdsPrefs();
        }
        return instance;
    }

    /**
     * Parses on every call, using the stored text when present and otherwise the built-in default,
     * which has enable true, minAppsPerCategory 3, both display flags false and a category list
     * whose first entry has identifier "all". Each call returns a new object, so changing it does
     * not change what is stored; to change the model, store new JSON with setAdsServerResponse and
     * then apply().
     */
    public AppNextAdsModel getAdsModel() {
        String appNextAdsModel = prefs.getString("ads_server_response",
                "{\"appDiscoveryTitle\":{\"en\":\"Specially selected for you\",\"hi\":\"\u0959\u093e\u0938 \u0906\u092a\u0915\u0947 \u0932\u093f\u090f \u091a\u0941\u0928\u093e \u0917\u092f\u093e \"},\"appShareTextMessage\":\"Check out this amazing app:\",\"categories\":[{\"appnextCategories\":null,\"identifier\":\"all\",\"name\":{\"en\":\"All\",\"hi\":\"\u0938\u092c\"}},{\"appnextCategories\":[\"Social\"],\"identifier\":\"social\",\"name\":{\"en\":\"Social\",\"hi\":\"\u0938\u093e\u092e\u093e\u091c\u093f\u0915\"}},{\"appnextCategories\":[\"Tools\"],\"identifier\":\"tools\",\"name\":{\"en\":\"Tools\",\"hi\":\"\u0909\u092a\u0915\u0930\u0923\"}},{\"appnextCategories\":[\"Shopping\"],\"identifier\":\"shopping\",\"name\":{\"en\":\"Shopping\",\"hi\":\"\u0916\u0930\u0940\u0926\u093e\u0930\u0940\"}},{\"appnextCategories\":[\"Finance\"],\"identifier\":\"finance\",\"name\":{\"en\":\"Finance\",\"hi\":\"\u0935\u093f\u0924\u094d\u0924\"}},{\"appnextCategories\":[\"News \\u0026 Magazines\"],\"identifier\":\"news_magazines\",\"name\":{\"en\":\"News \\u0026 Magazines\",\"hi\":\"\u0938\u092e\u093e\u091a\u093e\u0930 \u0914\u0930 \u092a\u0924\u094d\u0930\u093f\u0915\u093e\u090f\u0901\"}}],\"displayBannerAd\":false,\"displayCategoryNavBar\":false,\"enable\":true,\"minAppsPerCategory\":3,\"title\":{\"en\":\"Recommended Apps\",\"hi\":\"\u0905\u0928\u0941\u0936\u0902\u0938\u093f\u0924 \u0910\u092a\u094d\u0938\"}}");
        // Gson fills fields by matching JSON key names. Keys with no matching field are skipped,
        // and fields whose keys are missing keep their Java defaults.
        AppNextAdsModel mAppNextAdsModel = new Gson().fromJson(appNextAdsModel, new TypeToken<AppNextAdsModel>() {
        }.getType());

        return mAppNextAdsModel;
    }


    public void setAdsServerResponse(String response) {
        // Skips null, blank text and the literal text "null". Gson would turn those into a null
        // model, which isRecommendedAdsEnabled dereferences.
        if (response != null && !response.trim().isEmpty() && !response.equals("null")) {
            // Accepted text is only queued and is stored once apply() runs. A rejected call leaves
            // any earlier response in place.
            editor.putString("ads_server_response", response);
        }
    }

    public void setContextualPromptServerSettingEnabled(boolean enabled) {
        editor.putBoolean("contextual_prompt_server_setting_enabled", enabled);
    }

    public void setContextualPromptServerSettingName(String name) {
        editor.putString("contextual_prompt_server_setting_name", name);
    }

    public void setContextualPromptSettingEnabled(boolean enabled) {
        editor.putBoolean("contextual_prompt_setting_enabled", enabled);
    }

    public void setMaxSuggestedAds(int maxSuggestedAds) {
        editor.putInt("max_suggested_ads", maxSuggestedAds);
    }

    public void setFetchedTimeInterval(long fetchedTimeInterval) {
        editor.putLong("fetched_time_interval", fetchedTimeInterval);
    }

    public void setFetchedTopBannerMaxAds(int fetchedTopBannerMaxAds) {
        editor.putInt("fetched_top_banner_max_Ads", fetchedTopBannerMaxAds);
    }

    /**
     * Writes smart_suggestion_enabled, the key isVelviTecEnabled reads; once applied, this value
     * takes precedence over the server switch.
     */
    public void setVelviTecEnabled(boolean velviTecEnabled) {
        editor.putBoolean("smart_suggestion_enabled", velviTecEnabled);
    }


    /**
     * Icon ads and top banner ads use separate timestamp keys, so each kind of request keeps its
     * own last-call time.
     */
    public void setLastAppnextIconAdsCallTimestamp(long lastAppWallInstallApiCallTimestamp) {
        editor.putLong("last_appnext_icon_ads_call_timestamp", lastAppWallInstallApiCallTimestamp);
    }

    public void setLastAppnextTopBannerAdsCallTimestamp(long lastInstalledAppsCallTimestamp) {
        editor.putLong("last_appnext_top_banner_ads_call_timestamp", lastInstalledAppsCallTimestamp);
    }

    public void setAdViewedPackageName(String adViewedPackageName) {
        editor.putString("ad_viewed_package_name", adViewedPackageName);
    }

    public void setLauncherAdsSetting(String launcherAdsSetting) {
        editor.putString("launcher_ads_setting", launcherAdsSetting);
    }

    public void setLocalContactSetting(String localContactSetting) {
        editor.putString("local_contact_setting", localContactSetting);
    }

    public void setMaxIconAds(int maxIconAds) {
        editor.putInt("max_icon_ads", maxIconAds);
    }

    /**
     * Takes an Integer and unboxes it for putInt, so a null argument throws NullPointerException
     * here rather than at apply().
     */
    public void setMaxMiAdsPerRequest(Integer miAdsPerRequest) {
        editor.putInt("max_mi_ads_per_request", miAdsPerRequest);
    }

    public void setMiAdsDefaultPlacementId(String miAdsDefaultPlacementId) {
        editor.putString("mi_ads_default_placement_id", miAdsDefaultPlacementId);
    }

    public void setPlayStoreAdsSetting(String playStoreAdsSetting) {
        editor.putString("play_store_ads_setting", playStoreAdsSetting);
    }

    public void setPrioritiesMiAds(boolean prioritiesMiAds) {
        editor.putBoolean("priorities_mi_ads", prioritiesMiAds);
    }

    public void setRecommendedAdsEnabled(boolean enableRecommendedApps) {
        editor.putBoolean("recommended_ads_enabled", enableRecommendedApps);
    }

    public void setStaticAdIconUriDark(String staticAdIconUriDark) {
        editor.putString("STATIC_AD_ICON_URI_DARK", staticAdIconUriDark);
    }

    public void setStaticAdIconUriLight(String staticAdIconUriLight) {
        editor.putString("STATIC_AD_ICON_URI_LIGHT", staticAdIconUriLight);
    }

    public void setStaticAdIconUrlDark(String staticAdIconUrlDark) {
        editor.putString("STATIC_AD_ICON_URL_DARK", staticAdIconUrlDark);
    }

    public void setStaticAdIconUrlLight(String staticAdIconUrlLight) {
        editor.putString("STATIC_AD_ICON_URL_LIGHT", staticAdIconUrlLight);
    }

    public void setFetchedTopBannerAdsTimeInterval(long TopBannerAdsTimeInterval) {
        editor.putLong("fetched_top_banner_ads_time_interval", TopBannerAdsTimeInterval);
    }

    public void apply() {
        // Commits every put queued since the last apply by any caller. Memory is updated at once
        // and the disk write happens in the background.
        editor.apply();
    }

    public String getContextualPromptServerSettingName() {
        // The fallback comes from the app's string resources on each call, so when nothing is
        // stored it follows the current locale.
        return prefs.getString("contextual_prompt_server_setting_name", BobbleApp.getInstance().getString(R.string.contextual_prompt));
    }

    public int getMaxSuggestedAds() {
        // Defaults when unset: 8 suggested ads, 15 top banner ads, 10 icon ads, 10 per request,
        // 1800 for both fetch intervals, and 0 for both last-call timestamps.
        return prefs.getInt("max_suggested_ads", 8);
    }

    public long getFetchedTimeInterval() {
        return prefs.getLong("fetched_time_interval", 1800);
    }

    public int getFetchedTopBannerMaxAds() {
        return prefs.getInt("fetched_top_banner_max_Ads", 15);
    }

    public long getLastAppnextIconAdsCallTimestamp() {
        return prefs.getLong("last_appnext_icon_ads_call_timestamp", 0);
    }

    public long getLastAppnextTopBannerAdsCallTimestamp() {
        return prefs.getLong("last_appnext_top_banner_ads_call_timestamp", 0);
    }

    public String getAdViewedPackageName() {
        return prefs.getString("ad_viewed_package_name", "");
    }

    public int getMaxIconAds() {
        return prefs.getInt("max_icon_ads", 10);
    }

    public Integer getMaxMiAdsPerRequest() {
        // Boxes the primitive from getInt, so the result is never null.
        return prefs.getInt("max_mi_ads_per_request", 10);
    }

    public int getVelviTecCount() {
        // Reads smart_suggestion_count, which no setter in this class writes, so it returns -1
        // until a value is stored under that key.
        return prefs.getInt("smart_suggestion_count", -1);
    }

    public String getStaticAdIconUriDark() {
        return prefs.getString("STATIC_AD_ICON_URI_DARK", "");
    }

    public String getStaticAdIconUriLight() {
        return prefs.getString("STATIC_AD_ICON_URI_LIGHT", "");
    }

    public String getStaticAdIconUrlDark() {
        return prefs.getString("STATIC_AD_ICON_URL_DARK", "");
    }

    public String getStaticAdIconUrlLight() {
        return prefs.getString("STATIC_AD_ICON_URL_LIGHT", "");
    }

    public long getFetchedTopBannerAdsTimeInterval() {
        return prefs.getLong("fetched_top_banner_ads_time_interval", 1800);
    }

    public boolean isContextualPromptServerSettingEnabled() {
        return prefs.getBoolean("contextual_prompt_server_setting_enabled", true);
    }

    public boolean isContextualPromptSettingEnabled() {
        // Two-level fallback: a stored user value wins; if that is absent, the server switch is
        // used, and if that is absent too, the result is true. Example: nothing stored gives true;
        // server false and no user value gives false; user true with server false gives true.
        return prefs.getBoolean("contextual_prompt_setting_enabled", isContextualPromptServerSettingEnabled());
    }

    public boolean isRecommendedAdsEnabled() {
        // Java evaluates the fallback argument before getBoolean runs, so the ads JSON is parsed
        // on every call even when recommended_ads_enabled is stored. With nothing stored at all,
        // the built-in JSON has enable true, so the result is true.
        return prefs.getBoolean("recommended_ads_enabled", getAdsModel().isEnable());
    }

    public boolean isVelviTecServerSettingEnabled() {
        return prefs.getBoolean("smart_suggestion_server_setting_enabled", true);
    }

    public boolean isVelviTecEnabled() {
        // Same order as the contextual prompt pair: stored user value first, then the server
        // switch, then true.
        return prefs.getBoolean("smart_suggestion_enabled", isVelviTecServerSettingEnabled());
    }

    public void setAppStoreAdsSetting(String appStoreAdsSetting) {
        editor.putString("app_store_ads_setting", appStoreAdsSetting);
    }

    public void setBrowserAdsSetting(String browserAdsSetting) {
        editor.putString("browser_ads_setting", browserAdsSetting);
    }

    public AppNextAdsModel getAppNextAdsModel() {
        // Returns a freshly parsed model on each call, exactly as getAdsModel does.
        return getAdsModel();
    }

    /**
     * The dark/light URL and path methods below only delegate. URL maps to the
     * STATIC_AD_ICON_URL_* keys and path maps to the STATIC_AD_ICON_URI_* keys, so both names of a
     * pair share one stored value and its empty-string default.
     */
    public String getDarkStaticAdIconUrl() {
        return getStaticAdIconUrlDark();
    }

    public void setDarkStaticAdIconUrl(String url) {
        setStaticAdIconUrlDark(url);
    }

    public String getLightStaticAdIconUrl() {
        return getStaticAdIconUrlLight();
    }

    public void setLightStaticAdIconUrl(String url) {
        setStaticAdIconUrlLight(url);
    }

    public String getDarkStaticAdIconPath() {
        return getStaticAdIconUriDark();
    }

    public void setDarkStaticAdIconPath(String path) {
        setStaticAdIconUriDark(path);
    }

    public String getLightStaticAdIconPath() {
        return getStaticAdIconUriLight();
    }

    public void setLightStaticAdIconPath(String path) {
        setStaticAdIconUriLight(path);
    }

    public void setLastAdRefreshTime(long value) {
        editor.putLong("last_ad_refresh_time", value);
    }
}
