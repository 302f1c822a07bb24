/*
 * Holds the description of one keyboard language layout: numeric ids, naming fields, suggestion
 * and shortcut word lists, a flag, and for many downloadable resources a URL that is often paired
 * with a URI and a checksum string. Instances start empty and are filled through setters, then can
 * be handed between Android components as a Parcelable. writeToParcel flattens most fields into a
 * Parcel in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same sequence. Because of this the two field lists must always be edited together.
 */
package com.lorlemex.keyboard.languages.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A plain mutable holder with no validation. Any field may stay null, zero or false, and every
 * setter stores whatever it is given, null included, without checks.
 */
public class ApiLanguageLayouts implements Parcelable {

    /**
     * Numeric id of the layout record itself, separate from languageID further down, which
     * identifies the language it belongs to. Both are longs and are parceled with writeLong and
     * readLong.
     */
    private long id;
    private String type;
    private String identifier;
    private String shortname;
    private String longname;
    private String description;
    private String nativeName;
    /**
     * Kept as a raw array. Both null and zero-length arrays are allowed, and each survives
     * parceling as it is, because writeStringArray records a null array differently from an empty
     * one.
     */
    private String[] defaultSuggestions;
    private String transliterationMappingURL;
    private String transliterationRegexMappingURL;
    private String transliterationModelURL;
    private String smartComposeModelURL;
    private String smartComposeModelChecksum;
    private String transliterationCharacterMappingURL;
    private String transliterationDictionaryURL;
    /**
     * An ordered list, reached only through getTransliterationAlgoPreferenceOrder and its setter,
     * whose names use Algo where the field uses Algorithm.
     */
    private List<String> transliterationAlgorithmPreferenceOrder;
    private String transliterationMappingDictionaryURL;
    private boolean autoSelect;
    private String[] shortcuts;
    private String characterIdentifier;
    private String previewImageURL;
    private String languageIdentifier;
    private long languageID;
    /**
     * From here on, most fields come in groups that each describe one downloadable file: a URL, in
     * most groups a URI, and a checksum string. Every part has its own setter, so callers cannot
     * assume that all parts of a group are present together.
     */
    private String appnextPlaystoreCategoryMappingFileChecksum;
    private String appnextPlaystoreCategoryMappingURL;
    private String appnextPlaystoreCategoryMappingURI;
    private String appnextBrowserCategoryMappingFileChecksum;
    private String appnextBrowserCategoryMappingURL;
    private String appnextBrowserCategoryMappingURI;
    private String appnextPlaystoreCategoryDictionaryFileChecksum;
    private String appnextPlaystoreCategoryDictionaryURL;
    private String appnextPlaystoreCategoryDictionaryURI;

    private String appnextBrowserCategoryDictionaryFileChecksum;
    private String appnextBrowserCategoryDictionaryURL;
    private String appnextBrowserCategoryDictionaryURI;
    /**
     * The word prediction group has four fields: a model URL, a checksum, a resources file URL and
     * a type string. All four are parceled.
     */
    private String wordPredictionModelChecksum;
    private String wordPredictionModelURL;
    private String wordPredictionModelResourcesFileURL;
    private String wordPredictionModelType;
    private String contentPanelIconMappingDictionaryChecksum;
    private String contentPanelIconMappingDictionaryURL;
    /**
     * No getter or setter in this class touches the V2 smart suggestion fields. In the code shown,
     * they are read and written only by the Parcel constructor and writeToParcel.
     */
    private String smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;
    private String smartSuggestionsPlaystoreCategoryDictionaryV2URL;
    private String smartSuggestionsPlaystoreCategoryDictionaryV2URI;
    private String smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;
    private String smartSuggestionsBrowserCategoryDictionaryV2URL;
    private String smartSuggestionsBrowserCategoryDictionaryV2URI;
    private String contentIntentDetectionDictionaryFileChecksum;
    private String contentIntentDetectionDictionaryURL;
    private String contentIntentDetectionDictionaryURI;

    /**
     * Leaves every reference field null, both ids at 0 and autoSelect false. Callers populate the
     * object through setters afterwards.
     */
    public ApiLanguageLayouts() {
    }

    // Reads fields in the same order as writeToParcel writes them.
    protected ApiLanguageLayouts(Parcel in) {
        // Each read consumes the next value in the Parcel, and Parcel values carry no names. A
        // missing, extra or reordered read here therefore shifts every later field onto the wrong
        // data instead of failing cleanly.
        id = in.readLong();
        type = in.readString();
        identifier = in.readString();
        shortname = in.readString();
        longname = in.readString();
        description = in.readString();
        // createStringArray builds a new array from the recorded length, or returns null when a
        // null array was written. This mirrors the writeStringArray call in writeToParcel.
        defaultSuggestions = in.createStringArray();
        transliterationMappingURL = in.readString();
        transliterationRegexMappingURL = in.readString();
        autoSelect = in.readByte() != 0;
        shortcuts = in.createStringArray();
        characterIdentifier = in.readString();
        previewImageURL = in.readString();
        transliterationDictionaryURL = in.readString();
        transliterationMappingDictionaryURL = in.readString();
        languageIdentifier = in.readString();
        // Must stay readLong to match the writeLong on the writing side. A narrower read would
        // take the wrong number of bytes and misalign every field after it.
        languageID = in.readLong();
        nativeName = in.readString();
        // The appnext groups are read as URL, URI, checksum, while the fields are declared as
        // checksum, URL, URI. Parcel order follows writeToParcel, not declaration order.
        appnextPlaystoreCategoryMappingURL = in.readString();
        appnextPlaystoreCategoryMappingURI = in.readString();
        appnextPlaystoreCategoryMappingFileChecksum = in.readString();
        appnextBrowserCategoryMappingURL = in.readString();
        appnextBrowserCategoryMappingURI = in.readString();
        appnextBrowserCategoryMappingFileChecksum = in.readString();
        appnextPlaystoreCategoryDictionaryURL = in.readString();
        appnextPlaystoreCategoryDictionaryURI = in.readString();
        appnextPlaystoreCategoryDictionaryFileChecksum = in.readString();
        appnextBrowserCategoryDictionaryURL = in.readString();
        appnextBrowserCategoryDictionaryURI = in.readString();
        appnextBrowserCategoryDictionaryFileChecksum = in.readString();
        // Word prediction fields are read as resources URL, model URL, type, checksum. This
        // matches writeToParcel rather than the order of the field declarations.
        wordPredictionModelResourcesFileURL = in.readString();
        wordPredictionModelURL = in.readString();
        wordPredictionModelType = in.readString();
        wordPredictionModelChecksum = in.readString();
        // Smart compose reads its checksum before its URL, the reverse of the field declarations,
        // again matching the write side.
        smartComposeModelChecksum = in.readString();
        smartComposeModelURL = in.readString();
        contentPanelIconMappingDictionaryURL = in.readString();
        contentPanelIconMappingDictionaryChecksum = in.readString();
        smartSuggestionsPlaystoreCategoryDictionaryV2URL = in.readString();
        smartSuggestionsPlaystoreCategoryDictionaryV2URI = in.readString();
        smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum = in.readString();
        smartSuggestionsBrowserCategoryDictionaryV2URL = in.readString();
        smartSuggestionsBrowserCategoryDictionaryV2URI = in.readString();
        smartSuggestionsBrowserCategoryDictionaryV2FileChecksum = in.readString();
        contentIntentDetectionDictionaryURL = in.readString();
        contentIntentDetectionDictionaryURI = in.readString();
        contentIntentDetectionDictionaryFileChecksum = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling. It must stay
     * public, static and final and keep that name, or the object cannot be read back.
     */
    public static final Creator<ApiLanguageLayouts> CREATOR = new Creator<ApiLanguageLayouts>() {
        @Override
        public ApiLanguageLayouts createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor. That constructor expects the Parcel to be
            // positioned at the first value writeToParcel wrote for this object.
            return new ApiLanguageLayouts(in);
        }

        @Override
        public ApiLanguageLayouts[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for the framework to
            // fill.
            return new ApiLanguageLayouts[size];
        }
    };

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getLongname() {
        return longname;
    }

    public void setLongname(String longname) {
        this.longname = longname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored array itself, not a copy. Writing into it from outside changes this
     * object and anything parceled from it afterwards.
     */
    public String[] getDefaultSuggestions() {
        return defaultSuggestions;
    }

    /**
     * Stores the caller's array reference without copying, so later changes the caller makes to
     * that array show up here.
     */
    public void setDefaultSuggestions(String[] defaultSuggestions) {
        this.defaultSuggestions = defaultSuggestions;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    /**
     * Sets transliterationMappingURL. The parameter name is shorter than the field name, but no
     * conversion takes place.
     */
    public void setTransliterationMappingURL(String mappingUrl) {
        this.transliterationMappingURL = mappingUrl;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public void setTransliterationRegexMappingURL(String regexMappingUrl) {
        this.transliterationRegexMappingURL = regexMappingUrl;
    }

    /**
     * Returns the stored value or null; no getter in this class computes or derives a URL.
     */
    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    public void setTransliterationModelURL(String modelUrl) {
        this.transliterationModelURL = modelUrl;
    }

    public String getSmartComposeModelChecksum() {
        return smartComposeModelChecksum;
    }

    public void setSmartComposeModelChecksum(String smartComposeModelChecksum) {
        this.smartComposeModelChecksum = smartComposeModelChecksum;
    }

    public String getSmartComposeModelURL() {
        return smartComposeModelURL;
    }

    public void setSmartComposeModelURL(String smartComposeModelURL) {
        this.smartComposeModelURL = smartComposeModelURL;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public void setTransliterationCharacterMappingURL(String characterMappingUrl) {
        this.transliterationCharacterMappingURL = characterMappingUrl;
    }

    public String getTransliterationMappingDictionaryURL() {
        return transliterationMappingDictionaryURL;
    }

    public void setTransliterationMappingDictionaryURL(String transliterationDictionaryMappingUrl) {
        this.transliterationMappingDictionaryURL = transliterationDictionaryMappingUrl;
    }

    public String getTransliterationDictionaryURL() {
        return transliterationDictionaryURL;
    }

    public void setTransliterationDictionaryURL(String transliterationDictionaryUrl) {
        this.transliterationDictionaryURL = transliterationDictionaryUrl;
    }

    /**
     * Returns the list reference itself, so callers that modify it modify this object's preference
     * order.
     */
    public List<String> getTransliterationAlgoPreferenceOrder() {
        return transliterationAlgorithmPreferenceOrder;
    }

    /**
     * Stores the reference as given; a null list is accepted and later returned as null.
     */
    public void setTransliterationAlgoPreferenceOrder(List<String> transliterationAlgoPreferenceOrder) {
        this.transliterationAlgorithmPreferenceOrder = transliterationAlgoPreferenceOrder;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    /**
     * Shares the stored array with the caller in the same way as getDefaultSuggestions.
     */
    public String[] getShortcuts() {
        return shortcuts;
    }

    /**
     * Stores the array reference without copying; null is accepted.
     */
    public void setShortcuts(String[] shortcuts) {
        this.shortcuts = shortcuts;
    }

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public void setCharacterIdentifier(String character_identifier) {
        this.characterIdentifier = character_identifier;
    }

    public String getPreviewImageURL() {
        return previewImageURL;
    }

    public void setPreviewImageURL(String previewImageURL) {
        this.previewImageURL = previewImageURL;
    }

    public String getLanguageIdentifier() {
        return languageIdentifier;
    }

    public void setLanguageIdentifier(String languageIdentifier) {
        this.languageIdentifier = languageIdentifier;
    }

    /**
     * Returns languageID, the language's id, which is distinct from getId, the layout's own id.
     */
    public long getLanguageID() {
        return languageID;
    }

    public void setLanguageID(long languageID) {
        this.languageID = languageID;
    }

    /**
     * Returns the nativeName field, which is parceled right after languageID.
     */
    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }


    /**
     * The content panel getters and setters read and write their fields directly. On the parcel
     * side, the URL is written before the checksum.
     */
    public String getContentPanelIconMappingDictionaryChecksum() {
        return contentPanelIconMappingDictionaryChecksum;
    }

    public void setContentPanelIconMappingDictionaryChecksum(String contentPanelIconMappingDictionaryChecksum) {
        this.contentPanelIconMappingDictionaryChecksum = contentPanelIconMappingDictionaryChecksum;
    }

    public String getContentPanelIconMappingDictionaryURL() {
        return contentPanelIconMappingDictionaryURL;
    }

    public void setContentPanelIconMappingDictionaryURL(String contentPanelIconMappingDictionaryURL) {
        this.contentPanelIconMappingDictionaryURL = contentPanelIconMappingDictionaryURL;
    }

    /**
     * Word prediction accessors are plain field access; the parceled order of these fields is
     * fixed by writeToParcel, not by these methods.
     */
    public String getWordPredictionModelChecksum() {
        return wordPredictionModelChecksum;
    }

    public void setWordPredictionModelChecksum(String wordPredictionModelChecksum) {
        this.wordPredictionModelChecksum = wordPredictionModelChecksum;
    }

    public String getWordPredictionModelURL() {
        return wordPredictionModelURL;
    }

    public void setWordPredictionModelURL(String wordPredictionModelURL) {
        this.wordPredictionModelURL = wordPredictionModelURL;
    }

    public String getWordPredictionModelResourcesFileURL() {
        return wordPredictionModelResourcesFileURL;
    }

    public void setWordPredictionModelResourcesFileURL(String wordPredictionModelResourcesFileURL) {
        this.wordPredictionModelResourcesFileURL = wordPredictionModelResourcesFileURL;
    }

    public String getWordPredictionModelType() {
        return wordPredictionModelType;
    }

    public void setWordPredictionModelType(String wordPredictionModelType) {
        this.wordPredictionModelType = wordPredictionModelType;
    }

    /**
     * Each appnext group below is exposed through six methods: a getter and a setter for each of
     * its checksum, URL and URI.
     */
    public String getAppnextPlaystoreCategoryMappingFileChecksum() {
        return appnextPlaystoreCategoryMappingFileChecksum;
    }

    public void setAppnextPlaystoreCategoryMappingFileChecksum(String appnextPlaystoreCategoryMappingFileChecksum) {
        this.appnextPlaystoreCategoryMappingFileChecksum = appnextPlaystoreCategoryMappingFileChecksum;
    }

    public String getAppnextPlaystoreCategoryMappingURL() {
        return appnextPlaystoreCategoryMappingURL;
    }

    public void setAppnextPlaystoreCategoryMappingURL(String appnextPlaystoreCategoryMappingURL) {
        this.appnextPlaystoreCategoryMappingURL = appnextPlaystoreCategoryMappingURL;
    }

    public String getAppnextPlaystoreCategoryMappingURI() {
        return appnextPlaystoreCategoryMappingURI;
    }

    public void setAppnextPlaystoreCategoryMappingURI(String appnextPlaystoreCategoryMappingURI) {
        this.appnextPlaystoreCategoryMappingURI = appnextPlaystoreCategoryMappingURI;
    }

    public String getAppnextBrowserCategoryMappingFileChecksum() {
        return appnextBrowserCategoryMappingFileChecksum;
    }

    public void setAppnextBrowserCategoryMappingFileChecksum(String appnextBrowserCategoryMappingFileChecksum) {
        this.appnextBrowserCategoryMappingFileChecksum = appnextBrowserCategoryMappingFileChecksum;
    }

    public String getAppnextBrowserCategoryMappingURL() {
        return appnextBrowserCategoryMappingURL;
    }

    public void setAppnextBrowserCategoryMappingURL(String appnextBrowserCategoryMappingURL) {
        this.appnextBrowserCategoryMappingURL = appnextBrowserCategoryMappingURL;
    }

    public String getAppnextBrowserCategoryMappingURI() {
        return appnextBrowserCategoryMappingURI;
    }

    public void setAppnextBrowserCategoryMappingURI(String appnextBrowserCategoryMappingURI) {
        this.appnextBrowserCategoryMappingURI = appnextBrowserCategoryMappingURI;
    }

    public String getAppnextPlaystoreCategoryDictionaryFileChecksum() {
        return appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) {
        this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public String getAppnextPlaystoreCategoryDictionaryURL() {
        return appnextPlaystoreCategoryDictionaryURL;
    }

    public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) {
        this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL;
    }

    public String getAppnextPlaystoreCategoryDictionaryURI() {
        return appnextPlaystoreCategoryDictionaryURI;
    }

    public void setAppnextPlaystoreCategoryDictionaryURI(String appnextPlaystoreCategoryDictionaryURI) {
        this.appnextPlaystoreCategoryDictionaryURI = appnextPlaystoreCategoryDictionaryURI;
    }

    public String getAppnextBrowserCategoryDictionaryFileChecksum() {
        return appnextBrowserCategoryDictionaryFileChecksum;
    }

    public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) {
        this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum;
    }

    public String getAppnextBrowserCategoryDictionaryURL() {
        return appnextBrowserCategoryDictionaryURL;
    }

    public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) {
        this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL;
    }

    public String getAppnextBrowserCategoryDictionaryURI() {
        return appnextBrowserCategoryDictionaryURI;
    }

    public void setAppnextBrowserCategoryDictionaryURI(String appnextBrowserCategoryDictionaryURI) {
        this.appnextBrowserCategoryDictionaryURI = appnextBrowserCategoryDictionaryURI;
    }

    /**
     * Reads the field named contentIntentDetectionDictionaryFileChecksum, even though this
     * getter's name leaves out File.
     */
    public String getContentIntentDetectionDictionaryChecksum() {
        return contentIntentDetectionDictionaryFileChecksum;
    }

    /**
     * Writes the same FileChecksum field, so this setter and the getter above stay paired despite
     * the name difference.
     */
    public void setContentIntentDetectionDictionaryChecksum(String contentIntentDetectionDictionaryChecksum) {
        this.contentIntentDetectionDictionaryFileChecksum = contentIntentDetectionDictionaryChecksum;
    }

    /**
     * Content intent detection accessors are plain field access, parceled as URL, URI, then
     * checksum.
     */
    public String getContentIntentDetectionDictionaryURL() {
        return contentIntentDetectionDictionaryURL;
    }

    public void setContentIntentDetectionDictionaryURL(String contentIntentDetectionDictionaryURL) {
        this.contentIntentDetectionDictionaryURL = contentIntentDetectionDictionaryURL;
    }

    public String getContentIntentDetectionDictionaryURI() {
        return contentIntentDetectionDictionaryURI;
    }

    public void setContentIntentDetectionDictionaryURI(String contentIntentDetectionDictionaryURI) {
        this.contentIntentDetectionDictionaryURI = contentIntentDetectionDictionaryURI;
    }


    @Override
    public int describeContents() {
        // Returning 0 tells the framework that the flattened data holds no file descriptors or
        // other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one value per field in a fixed sequence that the Parcel constructor repeats
        // exactly. A new field must be added at the same position in both methods. Any field not
        // written here is left at its default in the copy the Parcel constructor builds.
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeString(this.identifier);
        dest.writeString(this.shortname);
        dest.writeString(this.longname);
        dest.writeString(this.description);
        // For a null array, writeStringArray records a negative length, which makes
        // createStringArray on the reading side return null.
        dest.writeStringArray(this.defaultSuggestions);
        dest.writeString(this.transliterationMappingURL);
        dest.writeString(this.transliterationRegexMappingURL);
        dest.writeInt(this.autoSelect ? 1 : 0);
        dest.writeStringArray(this.shortcuts);
        dest.writeString(this.characterIdentifier);
        dest.writeString(this.previewImageURL);
        dest.writeString(this.transliterationDictionaryURL);
        dest.writeString(this.transliterationMappingDictionaryURL);
        dest.writeString(this.languageIdentifier);
        // Written as a long so that the matching readLong in the constructor consumes exactly this
        // value.
        dest.writeLong(this.languageID);
        dest.writeString(this.nativeName);
        // The appnext groups are written URL, URI, checksum. Keep this order in step with the
        // reads in the constructor.
        dest.writeString(this.appnextPlaystoreCategoryMappingURL);
        dest.writeString(this.appnextPlaystoreCategoryMappingURI);
        dest.writeString(this.appnextPlaystoreCategoryMappingFileChecksum);
        dest.writeString(this.appnextBrowserCategoryMappingURL);
        dest.writeString(this.appnextBrowserCategoryMappingURI);
        dest.writeString(this.appnextBrowserCategoryMappingFileChecksum);
        dest.writeString(this.appnextPlaystoreCategoryDictionaryURL);
        dest.writeString(this.appnextPlaystoreCategoryDictionaryURI);
        dest.writeString(this.appnextPlaystoreCategoryDictionaryFileChecksum);
        dest.writeString(this.appnextBrowserCategoryDictionaryURL);
        dest.writeString(this.appnextBrowserCategoryDictionaryURI);
        dest.writeString(this.appnextBrowserCategoryDictionaryFileChecksum);
        // Word prediction is written resources URL first and checksum last; the constructor reads
        // in exactly this order.
        dest.writeString(this.wordPredictionModelResourcesFileURL);
        dest.writeString(this.wordPredictionModelURL);
        dest.writeString(this.wordPredictionModelType);
        dest.writeString(this.wordPredictionModelChecksum);
        dest.writeString(this.smartComposeModelChecksum);
        dest.writeString(this.smartComposeModelURL);
        dest.writeString(this.contentPanelIconMappingDictionaryURL);
        dest.writeString(this.contentPanelIconMappingDictionaryChecksum);
        // The V2 smart suggestion groups are written Playstore first, then Browser, each as URL,
        // URI, checksum.
        dest.writeString(this.smartSuggestionsPlaystoreCategoryDictionaryV2URL);
        dest.writeString(this.smartSuggestionsPlaystoreCategoryDictionaryV2URI);
        dest.writeString(this.smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum);
        dest.writeString(this.smartSuggestionsBrowserCategoryDictionaryV2URL);
        dest.writeString(this.smartSuggestionsBrowserCategoryDictionaryV2URI);
        dest.writeString(this.smartSuggestionsBrowserCategoryDictionaryV2FileChecksum);
        dest.writeString(this.contentIntentDetectionDictionaryURL);
        dest.writeString(this.contentIntentDetectionDictionaryURI);
        dest.writeString(this.contentIntentDetectionDictionaryFileChecksum);
    }

    @Override
    public String toString() {
        // Covers only id, type, identifier, shortname, longname, description and
        // defaultSuggestions. No URL, checksum, flag or language id appears, so this is not a full
        // dump of the object.
        return "ClassPojo [identifier = " + identifier + ", longname = " + longname + ", description = " + description + ", defaultSuggestions = " + defaultSuggestions + ", id = " + id + ", type = " + type + ", shortname = " + shortname + "]";
    }

}
