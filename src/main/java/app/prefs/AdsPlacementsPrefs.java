/*
 * Keeps ad placement identifiers as strings in a private preference store, reached through one
 * lazily created instance. Getters read straight from the store and return a fixed fallback when a
 * key is absent. Setters only queue a put on one shared editor, so nothing is written, or visible
 * to the getters, until apply() runs. A batch of set calls therefore needs one apply() afterwards
 * to persist.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;

public class AdsPlacementsPrefs {
    /**
     * The store and its editor are static and assigned in the constructor, so every caller shares
     * one editor and its pending puts; an apply() from any caller also commits puts queued by
     * others.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static AdsPlacementsPrefs instance;

    /**
     * Private so getInstance() is the only way in; a second construction would reassign the static
     * editor, and puts still pending on the old one would be lost.
     */
    private AdsPlacementsPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), " AdsPlacements_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * synchronized so two threads calling at once cannot both run the constructor; the first call
     * creates the instance and every later call returns that same object.
     */
    public static synchronized AdsPlacementsPrefs getInstance() {
        if (instance == null) {
            instance = new AdsPlacementsPrefs();
        }
        return instance;
    }


    public void apply() {
        if (editor != null) {
            Logger.logTagged("AdsPlacementsPrefs", "AppPrefs apply");
            // apply() updates the in-memory store at once and writes to disk in the background,
            // returning without waiting for the disk write.
            editor.apply();
        }
    }

    /**
     * Getters see only applied values: a string passed to a setter is not returned here until
     * apply() has run. When the key is absent, the text after the key is returned as is.
     */
    public String getHorizontalScrollBannerAds() {
        return prefs.getString("horizontal_scroll_banner_ads", "YOUR_HORIZONTAL_SCROLL_BANNER_PLACEMENT_ID");
    }

    public String getAppRecommendationsCategory() {
        return prefs.getString("appRecommendationsCategory", "YOUR_APP_RECOMMENDATIONS_CATEGORY_PLACEMENT_ID");
    }

    public String getAppRecommendationsSuggestedApps() {
        return prefs.getString("appRecommendationsSuggestedApps", "YOUR_APP_RECOMMENDATIONS_SUGGESTED_APPS_PLACEMENT_ID");
    }

    /**
     * Returns an empty string when unset. getFootballScoreBarKbAdId reads this same key with a
     * different fallback, so once setFootballScoreBarKb has been applied, both return the same
     * stored value.
     */
    public String getFootballScoreBarKb() {
        return prefs.getString("football_score_bar_kb", "");
    }

    public String getEmojiRowIconAdsAppRecommendations() {
        return prefs.getString("emojiRowIconAdsAppRecommendations", "YOUR_EMOJI_ROW_ICON_ADS_PLACEMENT_ID");
    }

    /**
     * Same key as getFootballScoreBarKb; the two differ only in what they return while the key is
     * absent.
     */
    public String getFootballScoreBarKbAdId() {
        return prefs.getString("football_score_bar_kb", "YOUR_FOOTBALL_SCORE_BAR_PLACEMENT_ID");
    }

    /**
     * Returns an empty string, not null, when no id has been stored.
     */
    public String getKbPromptsPlacementId() {
        return prefs.getString("kb_prompts_placement_id", "");
    }

    /**
     * Each setter only queues its value on the shared editor. Passing null removes the key when
     * applied, and the matching getter then falls back to its default.
     */
    public void setHorizontalScrollBannerAds(String horizontalScrollBannerAds) {
        editor.putString("horizontal_scroll_banner_ads", horizontalScrollBannerAds);
    }

    public void setAppRecommendationsCategory(String appRecommendationsCategory) {
        editor.putString("appRecommendationsCategory", appRecommendationsCategory);
    }

    public void setAppRecommendationsSuggestedApps(String appRecommendationsSuggestedApps) {
        editor.putString("appRecommendationsSuggestedApps", appRecommendationsSuggestedApps);
    }

    /**
     * The quick search, contacts, cricket, emoji banner, prefetch and smart suggestion setters
     * have no getter in this class, so any reader of this store must use these exact key
     * spellings.
     */
    public void setBobbleQuickSeachAppstoreKb(String bobbleQuickSeachAppstoreKb) {
        editor.putString("bobble_quick_seach_appstore_kb", bobbleQuickSeachAppstoreKb);
    }

    public void setBobbleQuickSearchBrowserKb(String bobbleQuickSearchBrowserKb) {
        editor.putString("bobble_quick_search_browser_kb", bobbleQuickSearchBrowserKb);
    }

    public void setBobbleQuickSearchLauncherKb(String bobbleQuickSearchLauncherKb) {
        editor.putString("bobble_quick_search_launcher_kb", bobbleQuickSearchLauncherKb);
    }

    public void setBobbleQuickSearchPlayStoreKb(String bobbleQuickSearchPlayStoreKb) {
        editor.putString("bobble_quick_search_play_store_kb", bobbleQuickSearchPlayStoreKb);
    }

    public void setContactsSearchKb(String contactsSearchKb) {
        editor.putString("contacts_search_kb", contactsSearchKb);
    }

    public void setCricketScoreBarKb(String cricketScoreBarKb) {
        editor.putString("cricket_score_bar_kb", cricketScoreBarKb);
    }

    public void setEmojiRowBannerAds(String emojiRowBannerAds) {
        editor.putString("emojiRowBannerAds", emojiRowBannerAds);
    }

    public void setEmojiRowIconAdsAppRecommendations(String emojiRowIconAdsAppRecommendations) {
        editor.putString("emojiRowIconAdsAppRecommendations", emojiRowIconAdsAppRecommendations);
    }

    public void setFootballScoreBarKb(String footballScoreBarKb) {
        editor.putString("football_score_bar_kb", footballScoreBarKb);
    }

    public void setKbPromptsPlacementId(String kbPromptsPlacementId) {
        editor.putString("kb_prompts_placement_id", kbPromptsPlacementId);
    }

    public void setPrefetchAds(String prefetchAds) {
        editor.putString("prefetchADs", prefetchAds);
    }

    public void setSearchAdsSmartSuggestionsBrowserKb(String searchAdsSmartSuggestionsBrowserKb) {
        editor.putString("search_ads_smart_suggestions_browser_kb", searchAdsSmartSuggestionsBrowserKb);
    }

    public void setSearchAdsSmartSuggestionsLauncherKb(String searchAdsSmartSuggestionsLauncherKb) {
        editor.putString("search_ads_smart_suggestions_launcher_kb", searchAdsSmartSuggestionsLauncherKb);
    }

    public void setSearchAdsSmartSuggestionsPlaystoreKb(String searchAdsSmartSuggestionsPlaystoreKb) {
        editor.putString("search_ads_smart_suggestions_playstore_kb", searchAdsSmartSuggestionsPlaystoreKb);
    }

    public void setSearchAdsSmartSuggestionsPrefetchBrowserKb(String searchAdsSmartSuggestionsPrefetchBrowserKb) {
        editor.putString("search_ads_smart_suggestions_prefetch_browser_kb", searchAdsSmartSuggestionsPrefetchBrowserKb);
    }

    public void setSearchAdsSmartSuggestionsPrefetchLauncherKb(String searchAdsSmartSuggestionsPrefetchLauncherKb) {
        editor.putString("search_ads_smart_suggestions_prefetch_launcher_kb", searchAdsSmartSuggestionsPrefetchLauncherKb);
    }

    public void setSearchAdsSmartSuggestionsPrefetchThirdPartyStoreKb(String searchAdsSmartSuggestionsPrefetchThirdPartyStoreKb) {
        editor.putString("search_ads_smart_suggestions_prefetch_third_party_store_kb", searchAdsSmartSuggestionsPrefetchThirdPartyStoreKb);
    }

    public void setSearchAdsSmartSuggestionsPrefetchKb(String searchAdsSmartSuggestionsPrefetchKb) {
        editor.putString("search_ads_smart_suggestions_prefetch_kb", searchAdsSmartSuggestionsPrefetchKb);
    }

    public void setSearchAdsSmartSuggestionsPrefetchPlayStoreKb(String searchAdsSmartSuggestionsPrefetchPlayStoreKb) {
        editor.putString("search_ads_smart_suggestions_prefetch_play_store_kb", searchAdsSmartSuggestionsPrefetchPlayStoreKb);
    }

    public void setSearchAdsSmartSuggestionsThirdPartyStoreKb(String searchAdsSmartSuggestionsThirdPartyStoreKb) {
        editor.putString("search_ads_smart_suggestions_third_party_store_kb", searchAdsSmartSuggestionsThirdPartyStoreKb);
    }
}
