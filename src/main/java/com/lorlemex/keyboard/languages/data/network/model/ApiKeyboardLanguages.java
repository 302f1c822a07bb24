/*
 * Holds one keyboard language's record as plain mutable state: identity and naming strings, a
 * version number, a suggested flag, a list of layout records, and many locations of downloadable
 * resources, each paired with a checksum and often a URI. Each field has a getter that returns it
 * and a setter that overwrites it, with no checks, conversions or derived values, so the object
 * only carries data between whatever fills it and whatever reads it. An instance starts from Java
 * defaults through the implicit no-argument constructor: null strings and list, 0 for id and
 * currentVersion, and false for the flag. No method depends on another or on call order, and the
 * layouts list is held and returned by the same reference rather than copied.
 */
package com.lorlemex.keyboard.languages.data.network.model;

import java.util.List;

public class ApiKeyboardLanguages {
    /**
     * The only public field, so callers can read or assign id directly as well as through getId
     * and setId; both routes touch the same long, which is 0 until set.
     */
    public long id;
    /**
     * Identity and display strings for the language; each is null until its setter is called, and
     * the setters accept null or empty strings without checking.
     */
    private String code;
    private String name;
    private String nativeName;
    private String locale;

    /**
     * Location string for the main dictionary; the class treats it as plain text and never parses
     * it or checks that it is a well-formed URL.
     */
    private String dictionaryURL;
    /**
     * Plain int with no range rule; a fresh instance reports 0 here, so a reader cannot tell an
     * explicit 0 from a value that was never set.
     */
    private int currentVersion;
    /**
     * Stored and returned verbatim; no method in the class interprets its contents.
     */
    private String characterIdentifier;
    private String keywordEmojiMappingURL;
    private String latinKeywordEmojiMappingURL;
    /**
     * The field is named isSuggested, so its accessor is isSuggested() and its setter is
     * setSuggested rather than setIsSuggested; it defaults to false.
     */
    private boolean isSuggested;

    /**
     * Two swipe dictionary locations are kept side by side; nothing here picks between them, so a
     * reader must choose which one to use, and either may be null.
     */
    private String swipeDictionaryURL;
    private String swipeDictionaryV2URL;

    // Word Prediction Models URLs
    private String inscriptWordPredictionModelURL;
    /**
     * Each prediction model's checksum is stored much further down, in a field with the same
     * prefix; the URL and checksum are linked only by name, not by any code here.
     */
    private String macronianWordPredictionModelURL;

    /**
     * Resource groups from here on mostly follow a pattern of a URL, a URI and a checksum for the
     * same file, but the names vary (Checksum versus FileChecksum, URI versus FileURI) and some
     * groups lack a URI, so match getters by their exact names.
     */
    private String smartSuggestionsPlaystoreCategoryDictionaryV2URL;
    private String smartSuggestionsPlaystoreCategoryDictionaryV2URI;

    private String smartSuggestionsBrowserCategoryDictionaryV2URL;
    private String smartSuggestionsBrowserCategoryDictionaryV2URI;

    private String smartSuggestionsAffiliateAdsResourcesURL;
    private String smartSuggestionsAffiliateAdsResourcesFileURI;
    private String smartSuggestionsAffiliateAdsResourcesFileChecksum;

    /**
     * These are the checksums for the two V2 category dictionaries declared above, placed apart
     * from their URL and URI fields; the class never compares them against any content.
     */
    private String smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;
    private String smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;

    /**
     * The first and V2 versions of this dictionary have separate field triples, so both can be
     * present at once and nothing marks which one is current.
     */
    private String appnextPlaystoreCategoryDictionaryURL;
    private String appnextPlaystoreCategoryDictionaryFileChecksum;
    private String appnextPlaystoreCategoryDictionaryURI;

    private String appnextPlaystoreCategoryDictionaryV2URL;
    private String appnextPlaystoreCategoryDictionaryV2Checksum;
    private String appnextPlaystoreCategoryDictionaryV2URI;

    /**
     * Mapping files carry the same URL, checksum and URI trio as the dictionaries.
     */
    private String appnextPlaystoreCategoryMappingURL;
    private String appnextPlaystoreCategoryMappingFileChecksum;
    private String appnextPlaystoreCategoryMappingURI;

    private String appnextBrowserCategoryDictionaryV2URL;
    private String appnextBrowserCategoryDictionaryV2Checksum;
    private String appnextBrowserCategoryDictionaryV2URI;

    private String appnextBrowserCategoryDictionaryURL;
    private String appnextBrowserCategoryDictionaryFileChecksum;
    private String appnextBrowserCategoryDictionaryURI;

    private String appnextBrowserCategoryMappingURL;
    private String appnextBrowserCategoryMappingFileChecksum;
    private String appnextBrowserCategoryMappingURI;

    /**
     * The keyword emoji mapping appears twice: the earlier single URL field and this dictionary
     * trio are independent, and setting one leaves the other unchanged.
     */
    private String keywordEmojiMappingDictionaryURI;
    private String keywordEmojiMappingDictionaryURL;
    private String keywordEmojiMappingDictionaryChecksum;

    private String latinKeywordEmojiMappingDictionaryURL;
    private String latinKeywordEmojiMappingDictionaryChecksum;
    private String latinKeywordEmojiMappingDictionaryURI;

    /**
     * Checksums for the two prediction model URLs declared near the top of the class.
     */
    private String inscriptWordPredictionModelChecksum;
    private String macronianWordPredictionModelChecksum;

    private String contentIntentDetectionDictionaryURL;
    private String contentIntentDetectionDictionaryFileChecksum;
    private String contentIntentDetectionDictionaryURI;

    /**
     * This group has only a URL and a checksum, with no URI field, unlike most groups before it.
     */
    private String contentPanelIconMappingDictionaryURL;
    private String contentPanelIconMappingDictionaryChecksum;

    /**
     * Layout records for the language; held by reference, null on a fresh instance, and never
     * copied or checked for emptiness or duplicate entries.
     */
    private List<ApiLanguageLayouts> layouts;

    /**
     * Returns the same value as reading the public id field directly.
     */
    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public String getLocale() {
        return locale;
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    /**
     * Returns 0 when setCurrentVersion was never called; for example, new
     * ApiKeyboardLanguages().getCurrentVersion() yields 0.
     */
    public int getCurrentVersion() {
        return currentVersion;
    }

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public String getSwipeDictionaryURL() {
        return swipeDictionaryURL;
    }

    public String getSwipeDictionaryV2URL() {
        return swipeDictionaryV2URL;
    }

    public String getInscriptWordPredictionModelURL() {
        return inscriptWordPredictionModelURL;
    }

    public String getMacronianWordPredictionModelURL() {
        return macronianWordPredictionModelURL;
    }

    public String getSmartSuggestionsPlaystoreCategoryDictionaryV2URL() {
        return smartSuggestionsPlaystoreCategoryDictionaryV2URL;
    }

    public String getSmartSuggestionsPlaystoreCategoryDictionaryV2URI() {
        return smartSuggestionsPlaystoreCategoryDictionaryV2URI;
    }

    public String getSmartSuggestionsBrowserCategoryDictionaryV2URL() {
        return smartSuggestionsBrowserCategoryDictionaryV2URL;
    }

    public String getSmartSuggestionsBrowserCategoryDictionaryV2URI() {
        return smartSuggestionsBrowserCategoryDictionaryV2URI;
    }

    public String getSmartSuggestionsAffiliateAdsResourcesURL() {
        return smartSuggestionsAffiliateAdsResourcesURL;
    }

    public String getSmartSuggestionsAffiliateAdsResourcesFileURI() {
        return smartSuggestionsAffiliateAdsResourcesFileURI;
    }

    public String getSmartSuggestionsAffiliateAdsResourcesFileChecksum() {
        return smartSuggestionsAffiliateAdsResourcesFileChecksum;
    }

    /**
     * The getter order below does not match the field order; each getter still returns only its
     * own field.
     */
    public String getSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum() {
        return smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;
    }

    public String getSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum() {
        return smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;
    }

    public String getAppnextPlaystoreCategoryDictionaryURL() {
        return appnextPlaystoreCategoryDictionaryURL;
    }

    public String getAppnextPlaystoreCategoryDictionaryFileChecksum() {
        return appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public String getAppnextPlaystoreCategoryDictionaryURI() {
        return appnextPlaystoreCategoryDictionaryURI;
    }

    public String getAppnextPlaystoreCategoryDictionaryV2URL() {
        return appnextPlaystoreCategoryDictionaryV2URL;
    }

    public String getAppnextPlaystoreCategoryDictionaryV2Checksum() {
        return appnextPlaystoreCategoryDictionaryV2Checksum;
    }

    public String getAppnextPlaystoreCategoryDictionaryV2URI() {
        return appnextPlaystoreCategoryDictionaryV2URI;
    }

    public String getAppnextPlaystoreCategoryMappingURL() {
        return appnextPlaystoreCategoryMappingURL;
    }

    public String getAppnextPlaystoreCategoryMappingFileChecksum() {
        return appnextPlaystoreCategoryMappingFileChecksum;
    }

    public String getAppnextBrowserCategoryDictionaryV2URL() {
        return appnextBrowserCategoryDictionaryV2URL;
    }

    public String getAppnextBrowserCategoryDictionaryV2Checksum() {
        return appnextBrowserCategoryDictionaryV2Checksum;
    }

    public String getAppnextBrowserCategoryDictionaryV2URI() {
        return appnextBrowserCategoryDictionaryV2URI;
    }

    /**
     * The two mapping URI getters sit out of sequence among the browser getters: this one returns
     * the browser mapping URI and the next returns the other mapping URI, so picking a getter by
     * its position rather than its name would read the wrong field.
     */
    public String getAppnextBrowserCategoryMappingURI() {
        return appnextBrowserCategoryMappingURI;
    }

    public String getAppnextPlaystoreCategoryMappingURI() {
        return appnextPlaystoreCategoryMappingURI;
    }

    public String getAppnextBrowserCategoryDictionaryFileChecksum() {
        return appnextBrowserCategoryDictionaryFileChecksum;
    }

    public String getAppnextBrowserCategoryDictionaryURI() {
        return appnextBrowserCategoryDictionaryURI;
    }

    public String getAppnextBrowserCategoryDictionaryURL() {
        return appnextBrowserCategoryDictionaryURL;
    }

    public String getAppnextBrowserCategoryMappingFileChecksum() {
        return appnextBrowserCategoryMappingFileChecksum;
    }

    public String getAppnextBrowserCategoryMappingURL() {
        return appnextBrowserCategoryMappingURL;
    }

    public String getKeywordEmojiMappingDictionaryURI() {
        return keywordEmojiMappingDictionaryURI;
    }

    public String getKeywordEmojiMappingDictionaryURL() {
        return keywordEmojiMappingDictionaryURL;
    }

    public String getKeywordEmojiMappingDictionaryChecksum() {
        return keywordEmojiMappingDictionaryChecksum;
    }

    public String getInscriptWordPredictionModelChecksum() {
        return inscriptWordPredictionModelChecksum;
    }

    public String getMacronianWordPredictionModelChecksum() {
        return macronianWordPredictionModelChecksum;
    }

    public String getContentIntentDetectionDictionaryURL() {
        return contentIntentDetectionDictionaryURL;
    }

    public String getContentIntentDetectionDictionaryFileChecksum() {
        return contentIntentDetectionDictionaryFileChecksum;
    }

    public String getContentIntentDetectionDictionaryURI() {
        return contentIntentDetectionDictionaryURI;
    }

    public String getContentPanelIconMappingDictionaryURL() {
        return contentPanelIconMappingDictionaryURL;
    }

    public String getContentPanelIconMappingDictionaryChecksum() {
        return contentPanelIconMappingDictionaryChecksum;
    }

    public String getLatinKeywordEmojiMappingDictionaryURL() {
        return latinKeywordEmojiMappingDictionaryURL;
    }

    public String getLatinKeywordEmojiMappingDictionaryChecksum() {
        return latinKeywordEmojiMappingDictionaryChecksum;
    }

    public String getLatinKeywordEmojiMappingDictionaryURI() {
        return latinKeywordEmojiMappingDictionaryURI;
    }


    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's layouts; it is null until setLayouts is called.
     */
    public List<ApiLanguageLayouts> getLayouts() {
        return layouts;
    }

    /**
     * Assigns the public field; this is equivalent to writing obj.id directly.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Setters store the argument as given, with no trimming, validation or null check, and replace
     * any earlier value.
     */
    public void setDictionaryURL(String dictionaryURL) {
        this.dictionaryURL = dictionaryURL;
    }

    /**
     * Accepts any int, including negatives; nothing here enforces an ordering between old and new
     * versions.
     */
    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setCharacterIdentifier(String characterIdentifier) {
        this.characterIdentifier = characterIdentifier;
    }

    public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) {
        this.keywordEmojiMappingURL = keywordEmojiMappingURL;
    }

    public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) {
        this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL;
    }

    public void setSwipeDictionaryURL(String swipeDictionaryURL) {
        this.swipeDictionaryURL = swipeDictionaryURL;
    }

    public void setSwipeDictionaryV2URL(String swipeDictionaryV2URL) {
        this.swipeDictionaryV2URL = swipeDictionaryV2URL;
    }

    /**
     * Leaves the inscript checksum as it was, so the URL and checksum fields can describe
     * different files until both are set.
     */
    public void setInscriptWordPredictionModelURL(String inscriptWordPredictionModelURL) {
        this.inscriptWordPredictionModelURL = inscriptWordPredictionModelURL;
    }

    public void setMacronianWordPredictionModelURL(String macronianWordPredictionModelURL) {
        this.macronianWordPredictionModelURL = macronianWordPredictionModelURL;
    }

    public void setSmartSuggestionsPlaystoreCategoryDictionaryV2URL(String smartSuggestionsPlaystoreCategoryDictionaryV2URL) {
        this.smartSuggestionsPlaystoreCategoryDictionaryV2URL = smartSuggestionsPlaystoreCategoryDictionaryV2URL;
    }

    public void setSmartSuggestionsPlaystoreCategoryDictionaryV2URI(String smartSuggestionsPlaystoreCategoryDictionaryV2URI) {
        this.smartSuggestionsPlaystoreCategoryDictionaryV2URI = smartSuggestionsPlaystoreCategoryDictionaryV2URI;
    }

    public void setSmartSuggestionsBrowserCategoryDictionaryV2URL(String smartSuggestionsBrowserCategoryDictionaryV2URL) {
        this.smartSuggestionsBrowserCategoryDictionaryV2URL = smartSuggestionsBrowserCategoryDictionaryV2URL;
    }

    public void setSmartSuggestionsBrowserCategoryDictionaryV2URI(String smartSuggestionsBrowserCategoryDictionaryV2URI) {
        this.smartSuggestionsBrowserCategoryDictionaryV2URI = smartSuggestionsBrowserCategoryDictionaryV2URI;
    }

    /**
     * The affiliate group uses FileURI and FileChecksum suffixes, so its setters are
     * setSmartSuggestionsAffiliateAdsResourcesFileURI and
     * setSmartSuggestionsAffiliateAdsResourcesFileChecksum rather than the shorter names used
     * elsewhere.
     */
    public void setSmartSuggestionsAffiliateAdsResourcesURL(String smartSuggestionsAffiliateAdsResourcesURL) {
        this.smartSuggestionsAffiliateAdsResourcesURL = smartSuggestionsAffiliateAdsResourcesURL;
    }

    public void setSmartSuggestionsAffiliateAdsResourcesFileURI(String smartSuggestionsAffiliateAdsResourcesFileURI) {
        this.smartSuggestionsAffiliateAdsResourcesFileURI = smartSuggestionsAffiliateAdsResourcesFileURI;
    }

    public void setSmartSuggestionsAffiliateAdsResourcesFileChecksum(String smartSuggestionsAffiliateAdsResourcesFileChecksum) {
        this.smartSuggestionsAffiliateAdsResourcesFileChecksum = smartSuggestionsAffiliateAdsResourcesFileChecksum;
    }

    public void setSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum(String smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum) {
        this.smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum = smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;
    }

    public void setSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum(String smartSuggestionsBrowserCategoryDictionaryV2FileChecksum) {
        this.smartSuggestionsBrowserCategoryDictionaryV2FileChecksum = smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) {
        this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL;
    }

    public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) {
        this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryURI(String appnextPlaystoreCategoryDictionaryURI) {
        this.appnextPlaystoreCategoryDictionaryURI = appnextPlaystoreCategoryDictionaryURI;
    }

    public void setAppnextPlaystoreCategoryDictionaryV2URL(String appnextPlaystoreCategoryDictionaryV2URL) {
        this.appnextPlaystoreCategoryDictionaryV2URL = appnextPlaystoreCategoryDictionaryV2URL;
    }

    public void setAppnextPlaystoreCategoryDictionaryV2Checksum(String appnextPlaystoreCategoryDictionaryV2Checksum) {
        this.appnextPlaystoreCategoryDictionaryV2Checksum = appnextPlaystoreCategoryDictionaryV2Checksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryV2URI(String appnextPlaystoreCategoryDictionaryV2URI) {
        this.appnextPlaystoreCategoryDictionaryV2URI = appnextPlaystoreCategoryDictionaryV2URI;
    }

    public void setAppnextPlaystoreCategoryMappingURL(String appnextPlaystoreCategoryMappingURL) {
        this.appnextPlaystoreCategoryMappingURL = appnextPlaystoreCategoryMappingURL;
    }

    public void setAppnextPlaystoreCategoryMappingFileChecksum(String appnextPlaystoreCategoryMappingFileChecksum) {
        this.appnextPlaystoreCategoryMappingFileChecksum = appnextPlaystoreCategoryMappingFileChecksum;
    }

    public void setAppnextPlaystoreCategoryMappingURI(String appnextPlaystoreCategoryMappingURI) {
        this.appnextPlaystoreCategoryMappingURI = appnextPlaystoreCategoryMappingURI;
    }

    public void setAppnextBrowserCategoryDictionaryV2URL(String appnextBrowserCategoryDictionaryV2URL) {
        this.appnextBrowserCategoryDictionaryV2URL = appnextBrowserCategoryDictionaryV2URL;
    }

    public void setAppnextBrowserCategoryDictionaryV2Checksum(String appnextBrowserCategoryDictionaryV2Checksum) {
        this.appnextBrowserCategoryDictionaryV2Checksum = appnextBrowserCategoryDictionaryV2Checksum;
    }

    public void setAppnextBrowserCategoryDictionaryV2URI(String appnextBrowserCategoryDictionaryV2URI) {
        this.appnextBrowserCategoryDictionaryV2URI = appnextBrowserCategoryDictionaryV2URI;
    }

    public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) {
        this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL;
    }

    public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) {
        this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum;
    }

    public void setAppnextBrowserCategoryDictionaryURI(String appnextBrowserCategoryDictionaryURI) {
        this.appnextBrowserCategoryDictionaryURI = appnextBrowserCategoryDictionaryURI;
    }

    public void setAppnextBrowserCategoryMappingURL(String appnextBrowserCategoryMappingURL) {
        this.appnextBrowserCategoryMappingURL = appnextBrowserCategoryMappingURL;
    }

    public void setAppnextBrowserCategoryMappingFileChecksum(String appnextBrowserCategoryMappingFileChecksum) {
        this.appnextBrowserCategoryMappingFileChecksum = appnextBrowserCategoryMappingFileChecksum;
    }

    public void setAppnextBrowserCategoryMappingURI(String appnextBrowserCategoryMappingURI) {
        this.appnextBrowserCategoryMappingURI = appnextBrowserCategoryMappingURI;
    }

    /**
     * Each of this dictionary's URI, URL and checksum setters sets only its own field; the three
     * stay consistent only if the caller updates all of them.
     */
    public void setKeywordEmojiMappingDictionaryURI(String keywordEmojiMappingDictionaryURI) {
        this.keywordEmojiMappingDictionaryURI = keywordEmojiMappingDictionaryURI;
    }

    public void setKeywordEmojiMappingDictionaryURL(String keywordEmojiMappingDictionaryURL) {
        this.keywordEmojiMappingDictionaryURL = keywordEmojiMappingDictionaryURL;
    }

    public void setKeywordEmojiMappingDictionaryChecksum(String keywordEmojiMappingDictionaryChecksum) {
        this.keywordEmojiMappingDictionaryChecksum = keywordEmojiMappingDictionaryChecksum;
    }

    public void setInscriptWordPredictionModelChecksum(String inscriptWordPredictionModelChecksum) {
        this.inscriptWordPredictionModelChecksum = inscriptWordPredictionModelChecksum;
    }

    public void setMacronianWordPredictionModelChecksum(String macronianWordPredictionModelChecksum) {
        this.macronianWordPredictionModelChecksum = macronianWordPredictionModelChecksum;
    }

    public void setContentIntentDetectionDictionaryURL(String contentIntentDetectionDictionaryURL) {
        this.contentIntentDetectionDictionaryURL = contentIntentDetectionDictionaryURL;
    }

    public void setContentIntentDetectionDictionaryFileChecksum(String contentIntentDetectionDictionaryFileChecksum) {
        this.contentIntentDetectionDictionaryFileChecksum = contentIntentDetectionDictionaryFileChecksum;
    }

    public void setContentIntentDetectionDictionaryURI(String contentIntentDetectionDictionaryURI) {
        this.contentIntentDetectionDictionaryURI = contentIntentDetectionDictionaryURI;
    }

    /**
     * Only a URL setter and a checksum setter exist for this group, matching its two fields.
     */
    public void setContentPanelIconMappingDictionaryURL(String contentPanelIconMappingDictionaryURL) {
        this.contentPanelIconMappingDictionaryURL = contentPanelIconMappingDictionaryURL;
    }

    public void setContentPanelIconMappingDictionaryChecksum(String contentPanelIconMappingDictionaryChecksum) {
        this.contentPanelIconMappingDictionaryChecksum = contentPanelIconMappingDictionaryChecksum;
    }

    public void setLatinKeywordEmojiMappingDictionaryURL(String latinKeywordEmojiMappingDictionaryURL) {
        this.latinKeywordEmojiMappingDictionaryURL = latinKeywordEmojiMappingDictionaryURL;
    }

    public void setLatinKeywordEmojiMappingDictionaryChecksum(String latinKeywordEmojiMappingDictionaryChecksum) {
        this.latinKeywordEmojiMappingDictionaryChecksum = latinKeywordEmojiMappingDictionaryChecksum;
    }

    public void setLatinKeywordEmojiMappingDictionaryURI(String latinKeywordEmojiMappingDictionaryURI) {
        this.latinKeywordEmojiMappingDictionaryURI = latinKeywordEmojiMappingDictionaryURI;
    }

    /**
     * Returns false on a fresh instance.
     */
    public boolean isSuggested() {
        return isSuggested;
    }

    /**
     * The parameter is named suggested, so the bare assignment reaches the field without this. and
     * nothing is shadowed.
     */
    public void setSuggested(boolean suggested) {
        isSuggested = suggested;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getLayouts; passing null clears the layouts.
     */
    public void setLayouts(List<ApiLanguageLayouts> layouts) {
        this.layouts = layouts;
    }
}
