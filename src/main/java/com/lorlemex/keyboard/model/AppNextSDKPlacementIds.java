/*
 * Holds placement identifier strings that Gson reads from a JSON object whose keys join an
 * upper-case group name and a placement name with a hyphen. Each key maps to one String field
 * through @SerializedName, since hyphens cannot appear in Java field names; each getter returns
 * its field as stored and each setter assigns it without checks. Fields whose keys are absent in
 * the JSON stay null, so a caller choosing a placement must handle a missing identifier.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppNextSDKPlacementIds {

    /**
     * Keys are matched exactly and case-sensitively; a payload key spelled differently leaves this
     * field null rather than failing the parse.
     */
    @SerializedName("APP_RECOMMENDATIONS-BANNER")
    @Expose
    private String appRecommendationsBanner;

    /**
     * Same group prefix as the banner key; only the part after the hyphen selects this field.
     */
    @SerializedName("APP_RECOMMENDATIONS-CATEGORY_APPS")
    @Expose
    private String appRecommendationsCategoryApps;

    @SerializedName("APP_RECOMMENDATIONS-SUGGESTED_APPS")
    @Expose
    private String appRecommendationsSuggestedApps;

    /**
     * This key starts with APP_RECOMMENDATION in the singular, unlike the three keys above, so a
     * payload must use exactly this spelling for the value to arrive.
     */
    @SerializedName("APP_RECOMMENDATION-TOP_BANNER")
    @Expose
    private String appRecommendationsTopBanner;

    /**
     * Pairs with the next field: the PREFETCH segment in the middle of the key is what tells the
     * two apart.
     */
    @SerializedName("EMOJI_ROW_ICON_ADS-APP_RECOMMENDATIONS")
    @Expose
    private String emojiRowIconAdsAppRecommendations;

    /**
     * Set from JSON independently of the field above; one may be present while the other is null.
     */
    @SerializedName("EMOJI_ROW_ICON_ADS-PREFETCH-APP_RECOMMENDATIONS")
    @Expose
    private String emojiRowIconAdsPrefetch;

    /**
     * The five non-prefetch search keys differ only in the suffix after the hyphen, one per
     * context named in the key.
     */
    @SerializedName("SEARCH_ADS_SMART_SUGGESTIONS-BROWSER_KB")
    @Expose
    private String searchAdsSmartSuggestionsBrowser;

    @SerializedName("SEARCH_ADS_SMART_SUGGESTIONS-LAUNCHER_KB")
    @Expose
    private String searchAdsSmartSuggestionsLauncher;

    @SerializedName("SEARCH_ADS_SMART_SUGGESTIONS-PLAYSTORE_KB")
    @Expose
    private String searchAdsSmartSuggestionsPlayStore;

    /**
     * This key has PREFETCH with no suffix, while the four keys below spell it PRE_FETCH with an
     * underscore and a context suffix; the spellings are not interchangeable.
     */
    @SerializedName("SEARCH_ADS_SMART_SUGGESTIONS-PREFETCH")
    @Expose
    private String searchAdsSmartSuggestionsPrefetch;

    @SerializedName("SEARCH_ADS_SMART_SUGGESTIONS-PRE_FETCH_BROWSER_KB")
    @Expose
    private String searchAdsSmartSuggestionsPrefetchBrowerKb;

    @SerializedName("SEARCH_ADS_SMART_SUGGESTIONS-PRE_FETCH_LAUNCHER_KB")
    @Expose
    private String searchAdsSmartSuggestionsPrefetchLauncherKb;

    @SerializedName("SEARCH_ADS_SMART_SUGGESTIONS-PRE_FETCH_PLAYSTORE_KB")
    @Expose
    private String searchAdsSmartSuggestionsPrefetchPlaystoreKb;

    @SerializedName("SEARCH_ADS_SMART_SUGGESTIONS-PRE_FETCH_THIRD_PARTY_STORE_KB")
    @Expose
    private String searchAdsSmartSuggestionsPrefetchThirdPartyStoreKb;

    /**
     * Last of the keys; adding a placement means a new annotated field plus its getter and setter,
     * since Gson only fills declared fields.
     */
    @SerializedName("SEARCH_ADS_SMART_SUGGESTIONS-THIRD_PARTY_STORE_KB")
    @Expose
    private String searchAdsSmartSuggestionsThirdPartyStore;


    /**
     * Getters return the stored reference directly; a null means the key was missing or explicitly
     * null in the JSON.
     */
    public String getAppRecommendationsBanner() {
        return appRecommendationsBanner;
    }

    public String getAppRecommendationsCategoryApps() {
        return appRecommendationsCategoryApps;
    }

    public String getAppRecommendationsSuggestedApps() {
        return appRecommendationsSuggestedApps;
    }

    public String getAppRecommendationsTopBanner() {
        return appRecommendationsTopBanner;
    }

    public String getEmojiRowIconAdsAppRecommendations() {
        return emojiRowIconAdsAppRecommendations;
    }

    public String getEmojiRowIconAdsPrefetch() {
        return emojiRowIconAdsPrefetch;
    }

    public String getSearchAdsSmartSuggestionsBrowser() {
        return searchAdsSmartSuggestionsBrowser;
    }

    public String getSearchAdsSmartSuggestionsLauncher() {
        return searchAdsSmartSuggestionsLauncher;
    }

    public String getSearchAdsSmartSuggestionsPlayStore() {
        return searchAdsSmartSuggestionsPlayStore;
    }

    public String getSearchAdsSmartSuggestionsPrefetch() {
        return searchAdsSmartSuggestionsPrefetch;
    }

    public String getSearchAdsSmartSuggestionsPrefetchBrowerKb() {
        return searchAdsSmartSuggestionsPrefetchBrowerKb;
    }

    public String getSearchAdsSmartSuggestionsPrefetchLauncherKb() {
        return searchAdsSmartSuggestionsPrefetchLauncherKb;
    }

    public String getSearchAdsSmartSuggestionsPrefetchPlaystoreKb() {
        return searchAdsSmartSuggestionsPrefetchPlaystoreKb;
    }

    public String getSearchAdsSmartSuggestionsPrefetchThirdPartyStoreKb() {
        return searchAdsSmartSuggestionsPrefetchThirdPartyStoreKb;
    }

    public String getSearchAdsSmartSuggestionsThirdPartyStore() {
        return searchAdsSmartSuggestionsThirdPartyStore;
    }

    /**
     * Setters accept any value, including null; Gson by default omits null fields when
     * serializing, so a nulled placement disappears from output JSON.
     */
    public void setAppRecommendationsBanner(String appRecommendationsBanner) {
        this.appRecommendationsBanner = appRecommendationsBanner;
    }

    public void setAppRecommendationsCategoryApps(String appRecommendationsCategoryApps) {
        this.appRecommendationsCategoryApps = appRecommendationsCategoryApps;
    }

    public void setAppRecommendationsSuggestedApps(String appRecommendationsSuggestedApps) {
        this.appRecommendationsSuggestedApps = appRecommendationsSuggestedApps;
    }

    public void setAppRecommendationsTopBanner(String appRecommendationsTopBanner) {
        this.appRecommendationsTopBanner = appRecommendationsTopBanner;
    }

    public void setEmojiRowIconAdsAppRecommendations(String emojiRowIconAdsAppRecommendations) {
        this.emojiRowIconAdsAppRecommendations = emojiRowIconAdsAppRecommendations;
    }

    public void setEmojiRowIconAdsPrefetch(String emojiRowIconAdsPrefetch) {
        this.emojiRowIconAdsPrefetch = emojiRowIconAdsPrefetch;
    }

    public void setSearchAdsSmartSuggestionsBrowser(String searchAdsSmartSuggestionsBrowser) {
        this.searchAdsSmartSuggestionsBrowser = searchAdsSmartSuggestionsBrowser;
    }

    public void setSearchAdsSmartSuggestionsLauncher(String searchAdsSmartSuggestionsLauncher) {
        this.searchAdsSmartSuggestionsLauncher = searchAdsSmartSuggestionsLauncher;
    }

    public void setSearchAdsSmartSuggestionsPlayStore(String searchAdsSmartSuggestionsPlayStore) {
        this.searchAdsSmartSuggestionsPlayStore = searchAdsSmartSuggestionsPlayStore;
    }

    public void setSearchAdsSmartSuggestionsPrefetch(String searchAdsSmartSuggestionsPrefetch) {
        this.searchAdsSmartSuggestionsPrefetch = searchAdsSmartSuggestionsPrefetch;
    }

    public void setSearchAdsSmartSuggestionsPrefetchBrowerKb(String searchAdsSmartSuggestionsPrefetchBrowerKb) {
        this.searchAdsSmartSuggestionsPrefetchBrowerKb = searchAdsSmartSuggestionsPrefetchBrowerKb;
    }

    public void setSearchAdsSmartSuggestionsPrefetchLauncherKb(String searchAdsSmartSuggestionsPrefetchLauncherKb) {
        this.searchAdsSmartSuggestionsPrefetchLauncherKb = searchAdsSmartSuggestionsPrefetchLauncherKb;
    }

    public void setSearchAdsSmartSuggestionsPrefetchPlaystoreKb(String searchAdsSmartSuggestionsPrefetchPlaystoreKb) {
        this.searchAdsSmartSuggestionsPrefetchPlaystoreKb = searchAdsSmartSuggestionsPrefetchPlaystoreKb;
    }

    public void setSearchAdsSmartSuggestionsPrefetchThirdPartyStoreKb(String searchAdsSmartSuggestionsPrefetchThirdPartyStoreKb) {
        this.searchAdsSmartSuggestionsPrefetchThirdPartyStoreKb = searchAdsSmartSuggestionsPrefetchThirdPartyStoreKb;
    }

    public void setSearchAdsSmartSuggestionsThirdPartyStore(String searchAdsSmartSuggestionsThirdPartyStore) {
        this.searchAdsSmartSuggestionsThirdPartyStore = searchAdsSmartSuggestionsThirdPartyStore;
    }
}
