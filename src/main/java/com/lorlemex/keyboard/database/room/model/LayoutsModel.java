/*
 * Holds one keyboard layout together with data about its language: names, locale and code, the
 * layout type string, and many remote URLs, local URIs and checksums for dictionaries, mapping
 * files and prediction models. fromLanguageLayout builds an instance by copying layout values from
 * an ApiLanguageLayouts object and language values from a KeyboardLanguageModel. It also marks the
 * instance downloaded only when it is the currently selected layout, and stamps it with an
 * adjusted local time. The Parcel constructor and writeToParcel move fields in one shared order,
 * so an instance can cross an Android Parcel through CREATOR. The mode checks read the type
 * string, while isQwerty and getPunctuations derive answers from languageCode through other
 * classes on every call.
 */
package com.lorlemex.keyboard.database.room.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageLayouts;
import com.lorlemex.keyboard.singletons.LanguageLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util3.AppConstants;
import app.util3.KeyboardSettings2;
import app.util3.StringUtils2;
import app.util3.TextUtils2;

import keyboard.language.KeyboardLanguageHelper;

/**
 * Plain mutable holder: apart from fromLanguageLayout and the Parcel constructor, values change
 * only through setters, and none of the setters checks or transforms what it stores.
 */
public class LayoutsModel implements Parcelable {
    /**
     * Taken from the layout's own id in fromLanguageLayout, and compared there with the selected
     * layout id to decide isDownloaded.
     */
    private long id;
    /**
     * Taken from the language model's id, so it identifies the parent language while id identifies
     * the layout; the two come from different objects and need not match.
     */
    private long languageId;
    private String languageName;
    private String nativeName;
    /**
     * Filled from the language model's character identifier, while characterIdentifier further
     * down comes from the layout, so the two can differ.
     */
    private String languageIdentifier;
    private String languageLocale;
    private String languageCode;
    /**
     * The URL fields in this group are copied from the language model in fromLanguageLayout; the
     * matching Uri fields below are not filled there and change only through their setters or the
     * Parcel constructor.
     */
    private String dictionaryURL;
    private String keywordEmojiMappingURL;
    private String latinKeywordEmojiMappingURL;
    private String dictionaryUri;
    private String keywordEmojiMappingUri;
    private String latinKeywordEmojiMappingUri;
    /**
     * Copied from the language model, not the layout, so every layout built from one language
     * model gets that model's version number.
     */
    private int currentVersion;
    /**
     * Compared case-insensitively by isIndicMode, isTransliterationMode and isVarnmalaMode, and
     * against "inscript" in fromLanguageLayout; a null value makes every such check false.
     */
    private String type;
    private String identifier;
    private String shortName;
    private String longName;
    private String description;
    /**
     * Held as one string in the bracketed form produced by Arrays.toString, not as an array; it
     * stays null when the layout supplied no suggestions.
     */
    private String defaultSuggestions;
    private String transliterationRegexMappingURL;
    private String transliterationRegexMappingUri;
    private String transliterationMappingURL;
    private String transliterationMappingUri;
    private String mergedDictionaryUri;
    /**
     * Defaults to false; fromLanguageLayout sets it from a comparison with the selected layout id
     * rather than from any API value.
     */
    private boolean isDownloaded = false;
    /**
     * Starts at 0 and is changed only through its setter or by the Parcel constructor;
     * fromLanguageLayout leaves it at 0.
     */
    private int currentPosition = 0;
    private boolean autoSelect = false;
    /**
     * Holds the encoded string produced by TextUtils2.encodeShortcuts when built through
     * fromLanguageLayout, not the raw shortcuts object.
     */
    private String shortcuts;
    private String previewImageUrl;
    /**
     * Milliseconds from the device clock plus the caller's time offset, fixed once when the model
     * is built.
     */
    private long localTimestamp;
    /**
     * Swipe dictionary URLs come from the language model; the Uri and merged Uri fields are filled
     * only through setters or the Parcel constructor.
     */
    private String swipeDictionaryURL;
    private String swipeDictionaryUri;
    private String swipeMergedDictionaryUri;
    /**
     * Carried through the Parcel as an int; getPunctuations computes its answer separately from
     * languageCode.
     */
    private int punctuations;
    private String swipeDictionaryV2URL;
    private String swipeDictionaryV2Uri;
    private String swipeMergedDictionaryV2Uri;
    private boolean isSuggested;
    /**
     * Taken from the layout, unlike languageIdentifier, which comes from the language model.
     */
    private String characterIdentifier;
    private String transliterationDictionaryURL;
    private String transliterationDictionaryUri;
    private String transliterationCharacterMappingURL;
    private String transliterationCharacterMappingUri;
    private String transliterationDictionaryV2URL;
    private String transliterationDictionaryV2Uri;
    private String transliterationModelURL;
    private String transliterationModelURI;
    /**
     * Ordered list of strings read back by the Parcel constructor into a fresh ArrayList; when
     * built through fromLanguageLayout it is the list the layout's getter returned.
     */
    private List<String> transliterationAlgorithmPreferenceOrder;
    /**
     * Each resource in the following groups is a URL, URI and checksum triple copied together from
     * the language model in fromLanguageLayout.
     */
    private String appnextPlaystoreCategoryMappingURL;
    private String appnextPlaystoreCategoryMappingURI;
    private String appnextPlaystoreCategoryMappingFileChecksum;
    private String appnextBrowserCategoryMappingURL;
    private String appnextBrowserCategoryMappingURI;
    private String appnextBrowserCategoryMappingFileChecksum;
    private String appnextPlaystoreCategoryDictionaryURL;
    private String appnextPlaystoreCategoryDictionaryURI;
    private String appnextPlaystoreCategoryDictionaryFileChecksum;
    private String appnextBrowserCategoryDictionaryURL;
    private String appnextBrowserCategoryDictionaryURI;
    private String appnextBrowserCategoryDictionaryFileChecksum;
    private String smartSuggestionsPlaystoreCategoryDictionaryV2URL;
    private String smartSuggestionsPlaystoreCategoryDictionaryV2URI;
    private String smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;
    private String smartSuggestionsBrowserCategoryDictionaryV2URL;
    private String smartSuggestionsBrowserCategoryDictionaryV2URI;
    private String smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;
    /**
     * Filled from the layout's word prediction model URL, type and checksum; the checksum falls
     * back to the language model's value when the layout gives null.
     */
    private String wordPredictionModelResourcesFileURL;
    private String wordPredictionModelType;
    private String wordPredictionModelResourcesFileUri;
    private String wordPredictionModelChecksum;
    /**
     * Filled only for layouts whose type is "inscript" in any letter case; for other types these
     * stay null unless set later.
     */
    private String inscriptWordPredictionModelURL;
    private String inscriptWordPredictionModelUri;
    private String inscriptWordPredictionModelChecksum;
    /**
     * Smart compose URL and checksum come from the layout; the URI is not set by
     * fromLanguageLayout.
     */
    private String smartComposeModelChecksum;
    private String smartComposeModelURL;
    private String smartComposeModelURI;
    /**
     * Neither onboarding flag is touched by fromLanguageLayout; both start false and change only
     * through their setters.
     */
    private boolean isOnBoardingDefault;
    private boolean isOnBoardingAutoSelect;
    /**
     * The icon mapping URL and checksum come from the layout, while the intent detection fields
     * after them come from the language model.
     */
    private String contentPanelIconMappingDictionaryURL;
    private String contentPanelIconMappingDictionaryUri;
    private String contentPanelIconMappingDictionaryChecksum;
    private String contentIntentDetectionDictionaryURI;
    private String contentIntentDetectionDictionaryURL;
    private String contentIntentDetectionDictionaryFileChecksum;
    /**
     * The merged intent detection dictionary fields are never set by fromLanguageLayout; once the
     * merged URI is set, getContentIntentDetectionDictionaryURIOrMerged prefers it over the plain
     * one.
     */
    private String mergedContentIntentDetectionDictionaryURL;
    private String mergedContentIntentDetectionDictionaryURI;
    private String mergedContentIntentDetectionDictionaryChecksum;
    private String appnextBrowserCategoryDictionaryV2URL;
    private String appnextBrowserCategoryDictionaryV2URI;
    private String appnextBrowserCategoryDictionaryV2Checksum;
    private String appnextPlaystoreCategoryDictionaryV2URL;
    private String appnextPlaystoreCategoryDictionaryV2URI;
    private String appnextPlaystoreCategoryDictionaryV2Checksum;
    private String smartSuggestionsAffiliateAdsResourcesFileURL;
    private String smartSuggestionsAffiliateAdsResourcesFileURI;
    private String smartSuggestionsAffiliateAdsResourcesFileChecksum;
    private String latinKeywordEmojiMappingDictionaryURL;
    private String latinKeywordEmojiMappingDictionaryURI;
    private String latinKeywordEmojiMappingDictionaryChecksum;
    private String keywordEmojiMappingDictionaryURL;
    private String keywordEmojiMappingDictionaryURI;
    private String keywordEmojiMappingDictionaryChecksum;

    /**
     * Builds a new model from two sources: layout-specific values such as id, type, names and
     * transliteration or prediction model URLs come from apiLanguageLayouts, and language-wide
     * values such as names, locale, code and category resources come from languageModel. Both
     * arguments are dereferenced at once, so neither may be null. timeDifference is added in
     * milliseconds to the device clock. Fields not assigned here keep their defaults, so null for
     * strings and lists.
     */
    public static LayoutsModel fromLanguageLayout(ApiLanguageLayouts apiLanguageLayouts, KeyboardLanguageModel languageModel, int timeDifference) {
        LayoutsModel layoutsModel = new LayoutsModel();
        layoutsModel.id = apiLanguageLayouts.getId();
        layoutsModel.languageId = languageModel.getId();
        layoutsModel.languageName = languageModel.getName();
        layoutsModel.nativeName = languageModel.getNativeName();
        layoutsModel.languageLocale = languageModel.getLocale();
        layoutsModel.languageCode = languageModel.getCode();
        layoutsModel.dictionaryURL = languageModel.getDictionaryURL();
        layoutsModel.keywordEmojiMappingURL = languageModel.getKeywordEmojiMappingURL();
        layoutsModel.latinKeywordEmojiMappingURL = languageModel.getLatinKeywordEmojiMappingURL();
        layoutsModel.swipeDictionaryURL = languageModel.getSwipeDictionaryURL();
        layoutsModel.swipeDictionaryV2URL = languageModel.getSwipeDictionaryV2URL();
        // Version, names, locale, code and base dictionary URLs all come from the language model,
        // so they match for every layout built from it.
        layoutsModel.currentVersion = languageModel.getCurrentVersion();
        layoutsModel.type = apiLanguageLayouts.getType();
        layoutsModel.identifier = apiLanguageLayouts.getIdentifier();
        layoutsModel.shortName = apiLanguageLayouts.getShortname();
        layoutsModel.longName = apiLanguageLayouts.getLongname();
        layoutsModel.description = apiLanguageLayouts.getDescription();
        layoutsModel.isSuggested = languageModel.isSuggested();
        // characterIdentifier comes from the layout, while languageIdentifier, set further down,
        // takes the language model's character identifier.
        layoutsModel.characterIdentifier = apiLanguageLayouts.getCharacterIdentifier();
        layoutsModel.transliterationCharacterMappingURL = apiLanguageLayouts.getTransliterationCharacterMappingURL();
        // The layout's word prediction model URL lands in wordPredictionModelResourcesFileURL; the
        // getter and field names differ, so a search by one name will not find the other.
        layoutsModel.wordPredictionModelResourcesFileURL = apiLanguageLayouts.getWordPredictionModelURL();
        layoutsModel.wordPredictionModelType = apiLanguageLayouts.getWordPredictionModelType();
        // This first takes the layout's checksum; the null check further down may then replace it
        // with the language model's checksum.
        layoutsModel.wordPredictionModelChecksum = apiLanguageLayouts.getWordPredictionModelChecksum();
        // Only a non-null, non-empty array is flattened. Arrays.toString wraps the elements in
        // brackets and joins them with a comma and space, so an array holding hi and ok becomes
        // "[hi, ok]". A null or empty array leaves defaultSuggestions null rather than storing
        // "[]".
        if (apiLanguageLayouts.getDefaultSuggestions() != null && apiLanguageLayouts.getDefaultSuggestions().length > 0) {
            layoutsModel.defaultSuggestions = Arrays.toString(apiLanguageLayouts.getDefaultSuggestions());
        }
        // The inscript model URL is copied only when type equals "inscript" ignoring case, so
        // "Inscript" and "INSCRIPT" also qualify. The null test runs first, so equalsIgnoreCase is
        // never called on a null type; any other type leaves the field null.
        if (layoutsModel.type != null && layoutsModel.type.equalsIgnoreCase("inscript"))
            layoutsModel.inscriptWordPredictionModelURL = languageModel.getInscriptWordPredictionModelURL();
        // Uses the same test as the URL above, so the inscript URL and checksum are either both
        // copied or both left null.
        if (layoutsModel.type != null && layoutsModel.type.equalsIgnoreCase("inscript"))
            layoutsModel.inscriptWordPredictionModelChecksum = languageModel.getInscriptWordPredictionModelChecksum();
        layoutsModel.transliterationMappingURL = apiLanguageLayouts.getTransliterationMappingURL();
        layoutsModel.transliterationRegexMappingURL = apiLanguageLayouts.getTransliterationRegexMappingURL();
        // autoSelect is taken directly from the layout; the onboarding auto-select flag is a
        // separate field that this method does not set.
        layoutsModel.autoSelect = apiLanguageLayouts.isAutoSelect();
        // The downloaded flag comes from the current selection, not from the API: it is true only
        // when this layout's id equals KeyboardLanguageHelper.getSelectedLayoutId(), and false for
        // every other layout, including one whose files already exist.
        if (apiLanguageLayouts.getId() == KeyboardLanguageHelper.getSelectedLayoutId())
            layoutsModel.setDownloaded(true);
        else
            layoutsModel.setDownloaded(false);
        // Shortcuts are encoded into a single string by TextUtils2.encodeShortcuts only when the
        // layout returns non-null shortcuts; otherwise the field stays null.
        if (apiLanguageLayouts.getShortcuts() != null && apiLanguageLayouts.getShortcuts() != null)
            layoutsModel.shortcuts = TextUtils2.encodeShortcuts(apiLanguageLayouts.getShortcuts());
        // The int offset is widened to long and added to the millisecond clock. For example a
        // clock reading of 1,000,000 with a timeDifference of -2,000 gives 998,000. Because the
        // offset is an int, it can shift the stamp by at most about 24.8 days either way.
        layoutsModel.localTimestamp = System.currentTimeMillis() + timeDifference;
        layoutsModel.transliterationDictionaryURL = apiLanguageLayouts.getTransliterationDictionaryURL();
        layoutsModel.smartComposeModelURL = apiLanguageLayouts.getSmartComposeModelURL();
        layoutsModel.smartComposeModelChecksum = apiLanguageLayouts.getSmartComposeModelChecksum();
        // The V2 transliteration dictionary URL is read from the layout's
        // getTransliterationMappingDictionaryURL, whose name differs from the field it fills.
        layoutsModel.transliterationDictionaryV2URL = apiLanguageLayouts.getTransliterationMappingDictionaryURL();
        layoutsModel.transliterationModelURL = apiLanguageLayouts.getTransliterationModelURL();
        // The list is stored exactly as returned by the layout's getter, with no copy made here.
        layoutsModel.transliterationAlgorithmPreferenceOrder = apiLanguageLayouts.getTransliterationAlgoPreferenceOrder();
        // languageIdentifier takes the language model's character identifier, not the layout's,
        // which was stored in characterIdentifier above.
        layoutsModel.languageIdentifier = languageModel.getCharacterIdentifier();
        // The category mapping and dictionary resources, with their URIs and checksums, are copied
        // from the language model as they stand, null values included.
        layoutsModel.appnextPlaystoreCategoryMappingURL = languageModel.getAppnextPlaystoreCategoryMappingURL();
        layoutsModel.appnextPlaystoreCategoryMappingURI = languageModel.getAppnextPlaystoreCategoryMappingURI();
        layoutsModel.appnextPlaystoreCategoryMappingFileChecksum = languageModel.getAppnextPlaystoreCategoryMappingFileChecksum();
        layoutsModel.appnextBrowserCategoryMappingURL = languageModel.getAppnextBrowserCategoryMappingURL();
        layoutsModel.appnextBrowserCategoryMappingURI = languageModel.getAppnextBrowserCategoryMappingURI();
        layoutsModel.appnextBrowserCategoryMappingFileChecksum = languageModel.getAppnextBrowserCategoryMappingFileChecksum();
        layoutsModel.appnextPlaystoreCategoryDictionaryURL = languageModel.getAppnextPlaystoreCategoryDictionaryURL();
        layoutsModel.appnextPlaystoreCategoryDictionaryURI = languageModel.getAppnextPlaystoreCategoryDictionaryURI();
        layoutsModel.appnextPlaystoreCategoryDictionaryFileChecksum = languageModel.getAppnextPlaystoreCategoryDictionaryFileChecksum();
        layoutsModel.appnextBrowserCategoryDictionaryURL = languageModel.getAppnextBrowserCategoryDictionaryURL();
        layoutsModel.appnextBrowserCategoryDictionaryURI = languageModel.getAppnextBrowserCategoryDictionaryURI();
        layoutsModel.appnextBrowserCategoryDictionaryFileChecksum = languageModel.getAppnextBrowserCategoryDictionaryFileChecksum();
        // Falls back to the language model's checksum only when the layout gave null; any non-null
        // value from the layout is kept. With a null layout checksum and a language checksum "c1"
        // the field ends as "c1", while a layout checksum "c2" stays "c2" whatever the language
        // holds.
        if (layoutsModel.wordPredictionModelChecksum == null)
            layoutsModel.wordPredictionModelChecksum = languageModel.getMacronianWordPredictionModelChecksum();
        // The content panel icon mapping URL and checksum come from the layout; its URI is left
        // for a setter.
        layoutsModel.contentPanelIconMappingDictionaryURL = apiLanguageLayouts.getContentPanelIconMappingDictionaryURL();
        layoutsModel.contentPanelIconMappingDictionaryChecksum = apiLanguageLayouts.getContentPanelIconMappingDictionaryChecksum();
        // The plain intent detection URI, URL and checksum come from the language model; the
        // merged variants are not set here and arrive only through setters or the Parcel
        // constructor.
        layoutsModel.contentIntentDetectionDictionaryURI = languageModel.getContentIntentDetectionDictionaryURI();
        layoutsModel.contentIntentDetectionDictionaryURL = languageModel.getContentIntentDetectionDictionaryURL();
        layoutsModel.contentIntentDetectionDictionaryFileChecksum = languageModel.getContentIntentDetectionDictionaryFileChecksum();
        layoutsModel.appnextBrowserCategoryDictionaryV2URL = languageModel.getAppnextBrowserCategoryDictionaryV2URL();
        layoutsModel.appnextBrowserCategoryDictionaryV2URI = languageModel.getAppnextBrowserCategoryDictionaryV2URI();
        layoutsModel.appnextBrowserCategoryDictionaryV2Checksum = languageModel.getAppnextBrowserCategoryDictionaryV2Checksum();
        layoutsModel.appnextPlaystoreCategoryDictionaryV2URL = languageModel.getAppnextPlaystoreCategoryDictionaryV2URL();
        layoutsModel.appnextPlaystoreCategoryDictionaryV2URI = languageModel.getAppnextPlaystoreCategoryDictionaryV2URI();
        layoutsModel.appnextPlaystoreCategoryDictionaryV2Checksum = languageModel.getAppnextPlaystoreCategoryDictionaryV2Checksum();
        // The smart suggestions and affiliate ads resource values are copied from the language
        // model, each pair in turn.
        layoutsModel.smartSuggestionsBrowserCategoryDictionaryV2URL = languageModel.getSmartSuggestionsBrowserCategoryDictionaryV2URL();
        layoutsModel.smartSuggestionsBrowserCategoryDictionaryV2URI = languageModel.getSmartSuggestionsBrowserCategoryDictionaryV2URI();
        layoutsModel.smartSuggestionsBrowserCategoryDictionaryV2FileChecksum = languageModel.getSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum();
        layoutsModel.smartSuggestionsPlaystoreCategoryDictionaryV2URL = languageModel.getSmartSuggestionsPlaystoreCategoryDictionaryV2URL();
        layoutsModel.smartSuggestionsPlaystoreCategoryDictionaryV2URI = languageModel.getSmartSuggestionsPlaystoreCategoryDictionaryV2URI();
        layoutsModel.smartSuggestionsAffiliateAdsResourcesFileURI = languageModel.getSmartSuggestionsAffiliateAdsResourcesFileURI();
        layoutsModel.smartSuggestionsAffiliateAdsResourcesFileURL = languageModel.getSmartSuggestionsAffiliateAdsResourcesFileURL();
        layoutsModel.smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum = languageModel.getSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum();
        // The keyword-to-emoji dictionary resources come from the language model, in both the
        // latin and the plain form.
        layoutsModel.latinKeywordEmojiMappingDictionaryURL = languageModel.getLatinKeywordEmojiMappingDictionaryURL();
        layoutsModel.latinKeywordEmojiMappingDictionaryURI = languageModel.getLatinKeywordEmojiMappingDictionaryURI();
        layoutsModel.latinKeywordEmojiMappingDictionaryChecksum = languageModel.getLatinKeywordEmojiMappingDictionaryChecksum();
        layoutsModel.keywordEmojiMappingDictionaryURL = languageModel.getKeywordEmojiMappingDictionaryURL();
        layoutsModel.keywordEmojiMappingDictionaryURI = languageModel.getKeywordEmojiMappingDictionaryURI();
        layoutsModel.keywordEmojiMappingDictionaryChecksum = languageModel.getKeywordEmojiMappingDictionaryChecksum();
        // The returned model is new on each call and shares no state with earlier results except
        // the list reference taken from the layout.
        return layoutsModel;
    }

    /**
     * Returns the merged intent detection dictionary URI whenever StringUtils2.isNotEmpty accepts
     * it, and the plain URI otherwise, which may itself be null. With a merged "m" and a plain "p"
     * the result is "m". isMergedIntentDetectionDictionaryPresent applies the same test, so the
     * two agree on which dictionary is in use.
     */
    public String getContentIntentDetectionDictionaryURIOrMerged() {
        if (StringUtils2.isNotEmpty(mergedContentIntentDetectionDictionaryURI)) {
            return mergedContentIntentDetectionDictionaryURI;
        }
        return contentIntentDetectionDictionaryURI;
    }

    /**
     * Rebuilds a model by reading values in the sequence writeToParcel produced them. Parcel
     * values carry no names, so a read added, dropped or moved here without the same change there
     * makes every later field take a neighbour's value. Being protected, it is normally reached
     * through CREATOR.
     */
    protected LayoutsModel(Parcel in) {
        // The two leading longs are id and then languageId, matching the first two writes.
        id = in.readLong();
        languageId = in.readLong();
        languageName = in.readString();
        nativeName = in.readString();
        languageIdentifier = in.readString();
        languageLocale = in.readString();
        languageCode = in.readString();
        dictionaryURL = in.readString();
        keywordEmojiMappingURL = in.readString();
        latinKeywordEmojiMappingURL = in.readString();
        dictionaryUri = in.readString();
        keywordEmojiMappingUri = in.readString();
        latinKeywordEmojiMappingUri = in.readString();
        // currentVersion is read as an int between the string fields, in the same slot
        // writeToParcel gives it.
        currentVersion = in.readInt();
        type = in.readString();
        identifier = in.readString();
        shortName = in.readString();
        longName = in.readString();
        description = in.readString();
        defaultSuggestions = in.readString();
        transliterationRegexMappingURL = in.readString();
        transliterationRegexMappingUri = in.readString();
        transliterationMappingURL = in.readString();
        transliterationMappingUri = in.readString();
        mergedDictionaryUri = in.readString();
        // Booleans arrive as a single byte; any non-zero byte reads back as true, and
        // writeToParcel only ever writes 1 or 0.
        isDownloaded = in.readByte() != 0;
        currentPosition = in.readInt();
        autoSelect = in.readByte() != 0;
        shortcuts = in.readString();
        previewImageUrl = in.readString();
        // The timestamp is read as a long, not an int, matching writeLong on the writing side.
        localTimestamp = in.readLong();
        swipeDictionaryURL = in.readString();
        swipeDictionaryUri = in.readString();
        swipeMergedDictionaryUri = in.readString();
        punctuations = in.readInt();
        swipeDictionaryV2URL = in.readString();
        swipeDictionaryV2Uri = in.readString();
        swipeMergedDictionaryV2Uri = in.readString();
        isSuggested = in.readByte() != 0;
        characterIdentifier = in.readString();
        transliterationDictionaryURL = in.readString();
        transliterationDictionaryUri = in.readString();
        transliterationCharacterMappingURL = in.readString();
        transliterationCharacterMappingUri = in.readString();
        transliterationDictionaryV2URL = in.readString();
        transliterationDictionaryV2Uri = in.readString();
        transliterationModelURL = in.readString();
        transliterationModelURI = in.readString();
        // The field is still null at this point in a newly created object, so this always creates
        // an empty ArrayList; readStringList fills the list it is given rather than returning a
        // new one.
        if (transliterationAlgorithmPreferenceOrder == null) {
            transliterationAlgorithmPreferenceOrder = new ArrayList<>();
        }
        in.readStringList(transliterationAlgorithmPreferenceOrder);
        // The category resource strings follow the list, in the URL, URI, checksum order of each
        // triple.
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
        smartSuggestionsPlaystoreCategoryDictionaryV2URL = in.readString();
        smartSuggestionsPlaystoreCategoryDictionaryV2URI = in.readString();
        smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum = in.readString();
        smartSuggestionsBrowserCategoryDictionaryV2URL = in.readString();
        smartSuggestionsBrowserCategoryDictionaryV2URI = in.readString();
        smartSuggestionsBrowserCategoryDictionaryV2FileChecksum = in.readString();
        // The word prediction group is read in the order URL, type, URI, checksum, which differs
        // from the URL, URI, checksum order used elsewhere.
        wordPredictionModelResourcesFileURL = in.readString();
        wordPredictionModelType = in.readString();
        wordPredictionModelResourcesFileUri = in.readString();
        wordPredictionModelChecksum = in.readString();
        inscriptWordPredictionModelURL = in.readString();
        inscriptWordPredictionModelUri = in.readString();
        inscriptWordPredictionModelChecksum = in.readString();
        // Smart compose fields are read checksum first, then URL, then URI, matching the writes.
        smartComposeModelChecksum = in.readString();
        smartComposeModelURL = in.readString();
        smartComposeModelURI = in.readString();
        contentPanelIconMappingDictionaryURL = in.readString();
        contentPanelIconMappingDictionaryUri = in.readString();
        contentPanelIconMappingDictionaryChecksum = in.readString();
        // Intent detection fields are read URI before URL here, the reverse of most other groups,
        // and writeToParcel follows the same reversed order.
        contentIntentDetectionDictionaryURI = in.readString();
        contentIntentDetectionDictionaryURL = in.readString();
        contentIntentDetectionDictionaryFileChecksum = in.readString();
        mergedContentIntentDetectionDictionaryURL = in.readString();
        mergedContentIntentDetectionDictionaryURI = in.readString();
        mergedContentIntentDetectionDictionaryChecksum = in.readString();
        appnextBrowserCategoryDictionaryV2URL = in.readString();
        appnextBrowserCategoryDictionaryV2URI = in.readString();
        appnextBrowserCategoryDictionaryV2Checksum = in.readString();
        appnextPlaystoreCategoryDictionaryV2URL = in.readString();
        appnextPlaystoreCategoryDictionaryV2URI = in.readString();
        appnextPlaystoreCategoryDictionaryV2Checksum = in.readString();
        latinKeywordEmojiMappingDictionaryURL = in.readString();
        latinKeywordEmojiMappingDictionaryURI = in.readString();
        latinKeywordEmojiMappingDictionaryChecksum = in.readString();
        keywordEmojiMappingDictionaryURL = in.readString();
        keywordEmojiMappingDictionaryURI = in.readString();
        // This is the last read; any field appended to the Parcel format must be written after
        // keywordEmojiMappingDictionaryChecksum and read after this line.
        keywordEmojiMappingDictionaryChecksum = in.readString();
    }

    /**
     * Returns 0 because the parcel holds only longs, ints, bytes, strings and a string list, and
     * no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Field order must match the Parcel constructor.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing starts with the two longs id and languageId, and each later value keeps its
        // position so the Parcel constructor can read it in turn.
        dest.writeLong(id);
        dest.writeLong(languageId);
        dest.writeString(languageName);
        dest.writeString(nativeName);
        dest.writeString(languageIdentifier);
        dest.writeString(languageLocale);
        dest.writeString(languageCode);
        dest.writeString(dictionaryURL);
        dest.writeString(keywordEmojiMappingURL);
        dest.writeString(latinKeywordEmojiMappingURL);
        dest.writeString(dictionaryUri);
        dest.writeString(keywordEmojiMappingUri);
        dest.writeString(latinKeywordEmojiMappingUri);
        // currentVersion goes out as an int in the middle of the strings; changing its type here
        // needs the matching readInt changed too.
        dest.writeInt(currentVersion);
        dest.writeString(type);
        dest.writeString(identifier);
        dest.writeString(shortName);
        dest.writeString(longName);
        dest.writeString(description);
        dest.writeString(defaultSuggestions);
        dest.writeString(transliterationRegexMappingURL);
        dest.writeString(transliterationRegexMappingUri);
        dest.writeString(transliterationMappingURL);
        dest.writeString(transliterationMappingUri);
        dest.writeString(mergedDictionaryUri);
        // Each boolean goes out as one byte, 1 for true and 0 for false, since Parcel is written
        // here without a boolean write call.
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeInt(currentPosition);
        dest.writeByte((byte) (autoSelect ? 1 : 0));
        dest.writeString(shortcuts);
        dest.writeString(previewImageUrl);
        // The timestamp goes out as a long so no precision of the millisecond value is lost.
        dest.writeLong(localTimestamp);
        dest.writeString(swipeDictionaryURL);
        dest.writeString(swipeDictionaryUri);
        dest.writeString(swipeMergedDictionaryUri);
        // punctuations is written as an int in this slot even though getPunctuations does not read
        // it.
        dest.writeInt(punctuations);
        dest.writeString(swipeDictionaryV2URL);
        dest.writeString(swipeDictionaryV2Uri);
        dest.writeString(swipeMergedDictionaryV2Uri);
        dest.writeByte((byte) (isSuggested ? 1 : 0));
        dest.writeString(characterIdentifier);
        dest.writeString(transliterationDictionaryURL);
        dest.writeString(transliterationDictionaryUri);
        dest.writeString(transliterationCharacterMappingURL);
        dest.writeString(transliterationCharacterMappingUri);
        dest.writeString(transliterationDictionaryV2URL);
        dest.writeString(transliterationDictionaryV2Uri);
        dest.writeString(transliterationModelURL);
        dest.writeString(transliterationModelURI);
        // writeStringList records the list's size and then each string; the constructor reads them
        // back into the new ArrayList it creates.
        dest.writeStringList(transliterationAlgorithmPreferenceOrder);
        dest.writeString(appnextPlaystoreCategoryMappingURL);
        dest.writeString(appnextPlaystoreCategoryMappingURI);
        dest.writeString(appnextPlaystoreCategoryMappingFileChecksum);
        dest.writeString(appnextBrowserCategoryMappingURL);
        dest.writeString(appnextBrowserCategoryMappingURI);
        dest.writeString(appnextBrowserCategoryMappingFileChecksum);
        dest.writeString(appnextPlaystoreCategoryDictionaryURL);
        dest.writeString(appnextPlaystoreCategoryDictionaryURI);
        dest.writeString(appnextPlaystoreCategoryDictionaryFileChecksum);
        dest.writeString(appnextBrowserCategoryDictionaryURL);
        dest.writeString(appnextBrowserCategoryDictionaryURI);
        dest.writeString(appnextBrowserCategoryDictionaryFileChecksum);
        dest.writeString(smartSuggestionsPlaystoreCategoryDictionaryV2URL);
        dest.writeString(smartSuggestionsPlaystoreCategoryDictionaryV2URI);
        dest.writeString(smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum);
        dest.writeString(smartSuggestionsBrowserCategoryDictionaryV2URL);
        dest.writeString(smartSuggestionsBrowserCategoryDictionaryV2URI);
        dest.writeString(smartSuggestionsBrowserCategoryDictionaryV2FileChecksum);
        dest.writeString(wordPredictionModelResourcesFileURL);
        dest.writeString(wordPredictionModelType);
        dest.writeString(wordPredictionModelResourcesFileUri);
        dest.writeString(wordPredictionModelChecksum);
        dest.writeString(inscriptWordPredictionModelURL);
        dest.writeString(inscriptWordPredictionModelUri);
        dest.writeString(inscriptWordPredictionModelChecksum);
        dest.writeString(smartComposeModelChecksum);
        dest.writeString(smartComposeModelURL);
        dest.writeString(smartComposeModelURI);
        dest.writeString(contentPanelIconMappingDictionaryURL);
        dest.writeString(contentPanelIconMappingDictionaryUri);
        dest.writeString(contentPanelIconMappingDictionaryChecksum);
        // The intent detection URI is written before its URL, matching the reversed reads in the
        // Parcel constructor.
        dest.writeString(contentIntentDetectionDictionaryURI);
        dest.writeString(contentIntentDetectionDictionaryURL);
        dest.writeString(contentIntentDetectionDictionaryFileChecksum);
        dest.writeString(mergedContentIntentDetectionDictionaryURL);
        dest.writeString(mergedContentIntentDetectionDictionaryURI);
        dest.writeString(mergedContentIntentDetectionDictionaryChecksum);
        dest.writeString(appnextBrowserCategoryDictionaryV2URL);
        dest.writeString(appnextBrowserCategoryDictionaryV2URI);
        dest.writeString(appnextBrowserCategoryDictionaryV2Checksum);
        dest.writeString(appnextPlaystoreCategoryDictionaryV2URL);
        dest.writeString(appnextPlaystoreCategoryDictionaryV2URI);
        dest.writeString(appnextPlaystoreCategoryDictionaryV2Checksum);
        dest.writeString(latinKeywordEmojiMappingDictionaryURL);
        dest.writeString(latinKeywordEmojiMappingDictionaryURI);
        dest.writeString(latinKeywordEmojiMappingDictionaryChecksum);
        dest.writeString(keywordEmojiMappingDictionaryURL);
        dest.writeString(keywordEmojiMappingDictionaryURI);
        // Last value written; it pairs with the final read in the Parcel constructor.
        dest.writeString(keywordEmojiMappingDictionaryChecksum);
    }

    /**
     * Android finds this through a public static field named CREATOR when unparcelling a
     * Parcelable, so the field name and its static form must stay as they are.
     */
    public static final Creator<LayoutsModel> CREATOR = new Creator<LayoutsModel>() {
        @Override
        public LayoutsModel createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which does all the reading.
            return new LayoutsModel(in);
        }

        @Override
        public LayoutsModel[] newArray(int size) {
            // Returns an array of the requested size in which every slot is null.
            return new LayoutsModel[size];
        }
    };

    /**
     * Leaves every field at its default; fromLanguageLayout starts from this and assigns values
     * itself.
     */
    public LayoutsModel() {
    }

    /**
     * Sets only id; every other field keeps its default, so mode checks report false and
     * isDownloaded is false.
     */
    public LayoutsModel(long id) {
        this.id = id;
    }

    /**
     * True only when type equals "indic" ignoring case, so "Indic" also counts; a null type gives
     * false. Since type holds one string, at most one of the indic, transliteration and varnmala
     * checks can be true at a time.
     */
    public boolean isIndicMode() {
        return getType() != null && getType().equalsIgnoreCase("indic");
    }

    /**
     * True only for type "transliteration" in any letter case, and false when type is null.
     */
    public boolean isTransliterationMode() {
        return getType() != null && getType().equalsIgnoreCase("transliteration");
    }

    /**
     * True only for type "varnmala" in any letter case; isQwerty passes this result to the layout
     * lookup.
     */
    public boolean isVarnmalaMode() {
        return getType() != null && getType().equalsIgnoreCase("varnmala");
    }

    /**
     * Uses the same StringUtils2.isNotEmpty test as
     * getContentIntentDetectionDictionaryURIOrMerged, so it is true exactly when that method
     * returns the merged URI.
     */
    public boolean isMergedIntentDetectionDictionaryPresent() {
        return StringUtils2.isNotEmpty(mergedContentIntentDetectionDictionaryURI);
    }

    /**
     * The layout id, not the language id; fromLanguageLayout compares it with the selected layout
     * id.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public String getLanguageLocale() {
        return languageLocale;
    }

    public void setLanguageLocale(String languageLocale) {
        this.languageLocale = languageLocale;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    public void setDictionaryURL(String dictionaryURL) {
        this.dictionaryURL = dictionaryURL;
    }

    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) {
        this.keywordEmojiMappingURL = keywordEmojiMappingURL;
    }

    /**
     * Returns the stored local dictionary URI, which fromLanguageLayout never fills.
     */
    public String getDictionaryUri() {
        return dictionaryUri;
    }

    public void setDictionaryUri(String dictionaryUri) {
        this.dictionaryUri = dictionaryUri;
    }

    public String getKeywordEmojiMappingUri() {
        return keywordEmojiMappingUri;
    }

    public void setKeywordEmojiMappingUri(String keywordEmojiMappingUri) {
        this.keywordEmojiMappingUri = keywordEmojiMappingUri;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getType() {
        return type;
    }

    /**
     * Changing type changes the answers of the three mode checks and of isQwerty, but does not
     * fill or clear the inscript fields, which fromLanguageLayout decided once.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the bracketed Arrays.toString form, for example "[hi, ok]", so callers get one
     * string to split rather than an array.
     */
    public String getDefaultSuggestions() {
        return defaultSuggestions;
    }

    public void setDefaultSuggestions(String defaultSuggestions) {
        this.defaultSuggestions = defaultSuggestions;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }

    public String getTransliterationRegexMappingUri() {
        return transliterationRegexMappingUri;
    }

    public void setTransliterationRegexMappingUri(String transliterationRegexMappingUri) {
        this.transliterationRegexMappingUri = transliterationRegexMappingUri;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public String getTransliterationMappingUri() {
        return transliterationMappingUri;
    }

    public void setTransliterationMappingUri(String transliterationMappingUri) {
        this.transliterationMappingUri = transliterationMappingUri;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Stores the flag as given; fromLanguageLayout calls this with the result of its
     * selected-layout comparison.
     */
    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getMergedDictionaryUri() {
        return mergedDictionaryUri;
    }

    public void setMergedDictionaryUri(String mergedDictionaryUri) {
        this.mergedDictionaryUri = mergedDictionaryUri;
    }

    /**
     * Computed on every call from languageCode and the given Resources through
     * KeyboardSettings2.getSentenceSeparator, so its value follows later changes to languageCode.
     */
    public int getPunctuations(Resources resources) {
        return KeyboardSettings2.getSentenceSeparator(languageCode, resources);
    }

    /**
     * Returns the stored position, which is 0 unless the setter or the Parcel constructor has
     * changed it.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public String getShortcuts() {
        return shortcuts;
    }

    /**
     * fromLanguageLayout stores the output of TextUtils2.encodeShortcuts here, while this setter
     * stores whatever string it is given unchanged.
     */
    public void setShortcuts(String shortcuts) {
        this.shortcuts = shortcuts;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    /**
     * Overwrites the stamp set by fromLanguageLayout; no offset is added here.
     */
    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public String getSwipeDictionaryURL() {
        return swipeDictionaryURL;
    }

    public void setSwipeDictionaryURL(String swipeDictionaryURL) {
        this.swipeDictionaryURL = swipeDictionaryURL;
    }

    public String getSwipeDictionaryUri() {
        return swipeDictionaryUri;
    }

    public void setSwipeDictionaryUri(String swipeDictionaryUri) {
        this.swipeDictionaryUri = swipeDictionaryUri;
    }

    public String getSwipeMergedDictionaryUri() {
        return swipeMergedDictionaryUri;
    }

    public void setSwipeMergedDictionaryUri(String swipeMergedDictionaryUri) {
        this.swipeMergedDictionaryUri = swipeMergedDictionaryUri;
    }

    /**
     * Asks the LanguageLayoutManager singleton for the layout matching languageCode and the
     * current varnmala and indic flags, and returns true when its languageVocabType equals
     * AppConstants.Language.ENGLISH. The lookup runs on every call, so the answer follows later
     * changes to languageCode or type.
     */
    public boolean isQwerty() {
        return LanguageLayoutManager.getInstance().getLanguageLayout(languageCode, isVarnmalaMode(), isIndicMode()).languageVocabType == AppConstants.Language.ENGLISH;
    }

    public String getSwipeDictionaryV2URL() {
        return swipeDictionaryV2URL;
    }

    public void setSwipeDictionaryV2URL(String swipeDictionaryV2URL) {
        this.swipeDictionaryV2URL = swipeDictionaryV2URL;
    }

    public String getSwipeDictionaryV2Uri() {
        return swipeDictionaryV2Uri;
    }

    public void setSwipeDictionaryV2Uri(String swipeDictionaryV2Uri) {
        this.swipeDictionaryV2Uri = swipeDictionaryV2Uri;
    }

    public String getSwipeMergedDictionaryV2Uri() {
        return swipeMergedDictionaryV2Uri;
    }

    public void setSwipeMergedDictionaryV2Uri(String swipeMergedDictionaryV2Uri) {
        this.swipeMergedDictionaryV2Uri = swipeMergedDictionaryV2Uri;
    }

    public boolean isSuggested() {
        return isSuggested;
    }

    public void setSuggested(boolean suggested) {
        isSuggested = suggested;
    }

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public void setCharacterIdentifier(String characterIdentifier) {
        this.characterIdentifier = characterIdentifier;
    }

    public String getTransliterationDictionaryURL() {
        return transliterationDictionaryURL;
    }

    public void setTransliterationDictionaryURL(String transliterationDictionaryURL) {
        this.transliterationDictionaryURL = transliterationDictionaryURL;
    }

    public String getTransliterationDictionaryUri() {
        return transliterationDictionaryUri;
    }

    public void setTransliterationDictionaryUri(String transliterationDictionaryUri) {
        this.transliterationDictionaryUri = transliterationDictionaryUri;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    public String getTransliterationCharacterMappingUri() {
        return transliterationCharacterMappingUri;
    }

    public void setTransliterationCharacterMappingUri(String transliterationCharacterMappingUri) {
        this.transliterationCharacterMappingUri = transliterationCharacterMappingUri;
    }

    public String getTransliterationDictionaryV2URL() {
        return transliterationDictionaryV2URL;
    }

    public void setTransliterationDictionaryV2URL(String transliterationDictionaryV2URL) {
        this.transliterationDictionaryV2URL = transliterationDictionaryV2URL;
    }

    public String getTransliterationDictionaryV2Uri() {
        return transliterationDictionaryV2Uri;
    }

    public void setTransliterationDictionaryV2Uri(String transliterationDictionaryV2Uri) {
        this.transliterationDictionaryV2Uri = transliterationDictionaryV2Uri;
    }

    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    public void setTransliterationModelURL(String transliterationModelURL) {
        this.transliterationModelURL = transliterationModelURL;
    }

    public String getTransliterationModelURI() {
        return transliterationModelURI;
    }

    public void setTransliterationModelURI(String transliterationModelURI) {
        this.transliterationModelURI = transliterationModelURI;
    }

    /**
     * Returns the stored list itself; after the Parcel constructor it is never null, since that
     * constructor always creates one.
     */
    public List<String> getTransliterationAlgorithmPreferenceOrder() {
        return transliterationAlgorithmPreferenceOrder;
    }

    /**
     * Stores the reference as given, which may be null; writeToParcel passes it on as it stands.
     */
    public void setTransliterationAlgorithmPreferenceOrder(List<String> transliterationAlgorithmPreferenceOrder) {
        this.transliterationAlgorithmPreferenceOrder = transliterationAlgorithmPreferenceOrder;
    }

    /**
     * The language model's character identifier, as set by fromLanguageLayout;
     * getCharacterIdentifier returns the layout's value instead.
     */
    public String getLanguageIdentifier() {
        return languageIdentifier;
    }

    public void setLanguageIdentifier(String languageIdentifier) {
        this.languageIdentifier = languageIdentifier;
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

    public String getAppnextPlaystoreCategoryMappingFileChecksum() {
        return appnextPlaystoreCategoryMappingFileChecksum;
    }

    public void setAppnextPlaystoreCategoryMappingFileChecksum(String appnextPlaystoreCategoryMappingFileChecksum) {
        this.appnextPlaystoreCategoryMappingFileChecksum = appnextPlaystoreCategoryMappingFileChecksum;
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

    public String getAppnextBrowserCategoryMappingFileChecksum() {
        return appnextBrowserCategoryMappingFileChecksum;
    }

    public void setAppnextBrowserCategoryMappingFileChecksum(String appnextBrowserCategoryMappingFileChecksum) {
        this.appnextBrowserCategoryMappingFileChecksum = appnextBrowserCategoryMappingFileChecksum;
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

    public String getAppnextPlaystoreCategoryDictionaryFileChecksum() {
        return appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) {
        this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum;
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

    public String getAppnextBrowserCategoryDictionaryFileChecksum() {
        return appnextBrowserCategoryDictionaryFileChecksum;
    }

    public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) {
        this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum;
    }

    public String getSmartSuggestionsPlaystoreCategoryDictionaryV2URL() {
        return smartSuggestionsPlaystoreCategoryDictionaryV2URL;
    }

    public void setSmartSuggestionsPlaystoreCategoryDictionaryV2URL(String smartSuggestionsPlaystoreCategoryDictionaryV2URL) {
        this.smartSuggestionsPlaystoreCategoryDictionaryV2URL = smartSuggestionsPlaystoreCategoryDictionaryV2URL;
    }

    public String getSmartSuggestionsPlaystoreCategoryDictionaryV2URI() {
        return smartSuggestionsPlaystoreCategoryDictionaryV2URI;
    }

    public void setSmartSuggestionsPlaystoreCategoryDictionaryV2URI(String smartSuggestionsPlaystoreCategoryDictionaryV2URI) {
        this.smartSuggestionsPlaystoreCategoryDictionaryV2URI = smartSuggestionsPlaystoreCategoryDictionaryV2URI;
    }

    public String getSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum() {
        return smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;
    }

    public void setSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum(String smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum) {
        this.smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum = smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;
    }

    public String getSmartSuggestionsBrowserCategoryDictionaryV2URL() {
        return smartSuggestionsBrowserCategoryDictionaryV2URL;
    }

    public void setSmartSuggestionsBrowserCategoryDictionaryV2URL(String smartSuggestionsBrowserCategoryDictionaryV2URL) {
        this.smartSuggestionsBrowserCategoryDictionaryV2URL = smartSuggestionsBrowserCategoryDictionaryV2URL;
    }

    public String getSmartSuggestionsBrowserCategoryDictionaryV2URI() {
        return smartSuggestionsBrowserCategoryDictionaryV2URI;
    }

    public void setSmartSuggestionsBrowserCategoryDictionaryV2URI(String smartSuggestionsBrowserCategoryDictionaryV2URI) {
        this.smartSuggestionsBrowserCategoryDictionaryV2URI = smartSuggestionsBrowserCategoryDictionaryV2URI;
    }

    public String getSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum() {
        return smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;
    }

    public void setSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum(String smartSuggestionsBrowserCategoryDictionaryV2FileChecksum) {
        this.smartSuggestionsBrowserCategoryDictionaryV2FileChecksum = smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;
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

    public String getWordPredictionModelResourcesFileUri() {
        return wordPredictionModelResourcesFileUri;
    }

    public void setWordPredictionModelResourcesFileUri(String wordPredictionModelResourcesFileUri) {
        this.wordPredictionModelResourcesFileUri = wordPredictionModelResourcesFileUri;
    }

    /**
     * In fromLanguageLayout this comes from the layout, or from languageModel when the layout gives none.
     */
    public String getWordPredictionModelChecksum() {
        return wordPredictionModelChecksum;
    }

    /**
     * Stores the value as given; the fallback to the language model's checksum happens only in
     * fromLanguageLayout.
     */
    public void setWordPredictionModelChecksum(String wordPredictionModelChecksum) {
        this.wordPredictionModelChecksum = wordPredictionModelChecksum;
    }

    public String getInscriptWordPredictionModelURL() {
        return inscriptWordPredictionModelURL;
    }

    /**
     * Sets the URL directly, whatever the type; the inscript check applies only in
     * fromLanguageLayout.
     */
    public void setInscriptWordPredictionModelURL(String inscriptWordPredictionModelURL) {
        this.inscriptWordPredictionModelURL = inscriptWordPredictionModelURL;
    }

    public String getInscriptWordPredictionModelUri() {
        return inscriptWordPredictionModelUri;
    }

    public void setInscriptWordPredictionModelUri(String inscriptWordPredictionModelUri) {
        this.inscriptWordPredictionModelUri = inscriptWordPredictionModelUri;
    }

    public String getInscriptWordPredictionModelChecksum() {
        return inscriptWordPredictionModelChecksum;
    }

    public void setInscriptWordPredictionModelChecksum(String inscriptWordPredictionModelChecksum) {
        this.inscriptWordPredictionModelChecksum = inscriptWordPredictionModelChecksum;
    }

    public String getSmartComposeModelURL() {
        return smartComposeModelURL;
    }

    public void setSmartComposeModelURL(String smartComposeModelURL) {
        this.smartComposeModelURL = smartComposeModelURL;
    }

    public String getSmartComposeModelChecksum() {
        return smartComposeModelChecksum;
    }

    public void setSmartComposeModelChecksum(String smartComposeModelChecksum) {
        this.smartComposeModelChecksum = smartComposeModelChecksum;
    }

    public String getSmartComposeModelURI() {
        return smartComposeModelURI;
    }

    public void setSmartComposeModelURI(String smartComposeModelURI) {
        this.smartComposeModelURI = smartComposeModelURI;
    }

    /**
     * Starts false and is changed only through its setter, since fromLanguageLayout never assigns
     * it.
     */
    public boolean isOnBoardingDefault() {
        return isOnBoardingDefault;
    }

    public void setOnBoardingDefault(boolean onBoardingDefault) {
        isOnBoardingDefault = onBoardingDefault;
    }

    public boolean isOnBoardingAutoSelect() {
        return isOnBoardingAutoSelect;
    }

    public void setOnBoardingAutoSelect(boolean onBoardingAutoSelect) {
        isOnBoardingAutoSelect = onBoardingAutoSelect;
    }

    public String getContentPanelIconMappingDictionaryURL() {
        return contentPanelIconMappingDictionaryURL;
    }

    public void setContentPanelIconMappingDictionaryURL(String contentPanelIconMappingDictionaryURL) {
        this.contentPanelIconMappingDictionaryURL = contentPanelIconMappingDictionaryURL;
    }

    public String getContentPanelIconMappingDictionaryUri() {
        return contentPanelIconMappingDictionaryUri;
    }

    public void setContentPanelIconMappingDictionaryUri(String contentPanelIconMappingDictionaryUri) {
        this.contentPanelIconMappingDictionaryUri = contentPanelIconMappingDictionaryUri;
    }

    public String getContentPanelIconMappingDictionaryChecksum() {
        return contentPanelIconMappingDictionaryChecksum;
    }

    public void setContentPanelIconMappingDictionaryChecksum(String contentPanelIconMappingDictionaryChecksum) {
        this.contentPanelIconMappingDictionaryChecksum = contentPanelIconMappingDictionaryChecksum;
    }

    public String getContentIntentDetectionDictionaryURI() {
        return contentIntentDetectionDictionaryURI;
    }

    public void setContentIntentDetectionDictionaryURI(String contentIntentDetectionDictionaryURI) {
        this.contentIntentDetectionDictionaryURI = contentIntentDetectionDictionaryURI;
    }

    public String getContentIntentDetectionDictionaryURL() {
        return contentIntentDetectionDictionaryURL;
    }

    public void setContentIntentDetectionDictionaryURL(String contentIntentDetectionDictionaryURL) {
        this.contentIntentDetectionDictionaryURL = contentIntentDetectionDictionaryURL;
    }

    public String getContentIntentDetectionDictionaryFileChecksum() {
        return contentIntentDetectionDictionaryFileChecksum;
    }

    public void setContentIntentDetectionDictionaryFileChecksum(String contentIntentDetectionDictionaryFileChecksum) {
        this.contentIntentDetectionDictionaryFileChecksum = contentIntentDetectionDictionaryFileChecksum;
    }

    public String getMergedContentIntentDetectionDictionaryURL() {
        return mergedContentIntentDetectionDictionaryURL;
    }

    public void setMergedContentIntentDetectionDictionaryURL(String mergedContentIntentDetectionDictionaryURL) {
        this.mergedContentIntentDetectionDictionaryURL = mergedContentIntentDetectionDictionaryURL;
    }

    /**
     * Returns the stored merged URI; getContentIntentDetectionDictionaryURIOrMerged prefers this
     * over the plain URI when StringUtils2.isNotEmpty accepts it.
     */
    public String getMergedContentIntentDetectionDictionaryURI() {
        return mergedContentIntentDetectionDictionaryURI;
    }

    /**
     * Once StringUtils2.isNotEmpty accepts the value stored here,
     * getContentIntentDetectionDictionaryURIOrMerged and isMergedIntentDetectionDictionaryPresent
     * both switch to the merged dictionary.
     */
    public void setMergedContentIntentDetectionDictionaryURI(String mergedContentIntentDetectionDictionaryURI) {
        this.mergedContentIntentDetectionDictionaryURI = mergedContentIntentDetectionDictionaryURI;
    }

    public String getMergedContentIntentDetectionDictionaryChecksum() {
        return mergedContentIntentDetectionDictionaryChecksum;
    }

    public void setMergedContentIntentDetectionDictionaryChecksum(String mergedContentIntentDetectionDictionaryChecksum) {
        this.mergedContentIntentDetectionDictionaryChecksum = mergedContentIntentDetectionDictionaryChecksum;
    }

    public String getAppnextBrowserCategoryDictionaryV2URL() {
        return appnextBrowserCategoryDictionaryV2URL;
    }

    public void setAppnextBrowserCategoryDictionaryV2URL(String appnextBrowserCategoryDictionaryV2URL) {
        this.appnextBrowserCategoryDictionaryV2URL = appnextBrowserCategoryDictionaryV2URL;
    }

    public String getAppnextBrowserCategoryDictionaryV2URI() {
        return appnextBrowserCategoryDictionaryV2URI;
    }

    public void setAppnextBrowserCategoryDictionaryV2URI(String appnextBrowserCategoryDictionaryV2URI) {
        this.appnextBrowserCategoryDictionaryV2URI = appnextBrowserCategoryDictionaryV2URI;
    }

    public String getAppnextBrowserCategoryDictionaryV2Checksum() {
        return appnextBrowserCategoryDictionaryV2Checksum;
    }

    public void setAppnextBrowserCategoryDictionaryV2Checksum(String appnextBrowserCategoryDictionaryV2Checksum) {
        this.appnextBrowserCategoryDictionaryV2Checksum = appnextBrowserCategoryDictionaryV2Checksum;
    }

    public String getAppnextPlaystoreCategoryDictionaryV2URL() {
        return appnextPlaystoreCategoryDictionaryV2URL;
    }

    public void setAppnextPlaystoreCategoryDictionaryV2URL(String appnextPlaystoreCategoryDictionaryV2URL) {
        this.appnextPlaystoreCategoryDictionaryV2URL = appnextPlaystoreCategoryDictionaryV2URL;
    }

    public String getAppnextPlaystoreCategoryDictionaryV2URI() {
        return appnextPlaystoreCategoryDictionaryV2URI;
    }

    public void setAppnextPlaystoreCategoryDictionaryV2URI(String appnextPlaystoreCategoryDictionaryV2URI) {
        this.appnextPlaystoreCategoryDictionaryV2URI = appnextPlaystoreCategoryDictionaryV2URI;
    }

    public String getAppnextPlaystoreCategoryDictionaryV2Checksum() {
        return appnextPlaystoreCategoryDictionaryV2Checksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryV2Checksum(String appnextPlaystoreCategoryDictionaryV2Checksum) {
        this.appnextPlaystoreCategoryDictionaryV2Checksum = appnextPlaystoreCategoryDictionaryV2Checksum;
    }

    public String getSmartSuggestionsAffiliateAdsResourcesFileURL() {
        return smartSuggestionsAffiliateAdsResourcesFileURL;
    }

    public void setSmartSuggestionsAffiliateAdsResourcesFileURL(String smartSuggestionsAffiliateAdsResourcesFileURL) {
        this.smartSuggestionsAffiliateAdsResourcesFileURL = smartSuggestionsAffiliateAdsResourcesFileURL;
    }

    public String getSmartSuggestionsAffiliateAdsResourcesFileURI() {
        return smartSuggestionsAffiliateAdsResourcesFileURI;
    }

    public void setSmartSuggestionsAffiliateAdsResourcesFileURI(String smartSuggestionsAffiliateAdsResourcesFileURI) {
        this.smartSuggestionsAffiliateAdsResourcesFileURI = smartSuggestionsAffiliateAdsResourcesFileURI;
    }

    public String getSmartSuggestionsAffiliateAdsResourcesFileChecksum() {
        return smartSuggestionsAffiliateAdsResourcesFileChecksum;
    }

    public void setSmartSuggestionsAffiliateAdsResourcesFileChecksum(String smartSuggestionsAffiliateAdsResourcesFileChecksum) {
        this.smartSuggestionsAffiliateAdsResourcesFileChecksum = smartSuggestionsAffiliateAdsResourcesFileChecksum;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) {
        this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL;
    }

    /**
     * Returns the stored local URI, which fromLanguageLayout does not fill; only the matching URL
     * is copied there.
     */
    public String getLatinKeywordEmojiMappingUri() {
        return latinKeywordEmojiMappingUri;
    }

    public void setLatinKeywordEmojiMappingUri(String latinKeywordEmojiMappingUri) {
        this.latinKeywordEmojiMappingUri = latinKeywordEmojiMappingUri;
    }

    public String getLatinKeywordEmojiMappingDictionaryURL() {
        return latinKeywordEmojiMappingDictionaryURL;
    }

    public void setLatinKeywordEmojiMappingDictionaryURL(String latinKeywordEmojiMappingDictionaryURL) {
        this.latinKeywordEmojiMappingDictionaryURL = latinKeywordEmojiMappingDictionaryURL;
    }

    public String getLatinKeywordEmojiMappingDictionaryURI() {
        return latinKeywordEmojiMappingDictionaryURI;
    }

    public void setLatinKeywordEmojiMappingDictionaryURI(String latinKeywordEmojiMappingDictionaryURI) {
        this.latinKeywordEmojiMappingDictionaryURI = latinKeywordEmojiMappingDictionaryURI;
    }

    public String getLatinKeywordEmojiMappingDictionaryChecksum() {
        return latinKeywordEmojiMappingDictionaryChecksum;
    }

    public void setLatinKeywordEmojiMappingDictionaryChecksum(String latinKeywordEmojiMappingDictionaryChecksum) {
        this.latinKeywordEmojiMappingDictionaryChecksum = latinKeywordEmojiMappingDictionaryChecksum;
    }

    public String getKeywordEmojiMappingDictionaryURL() {
        return keywordEmojiMappingDictionaryURL;
    }

    public void setKeywordEmojiMappingDictionaryURL(String keywordEmojiMappingDictionaryURL) {
        this.keywordEmojiMappingDictionaryURL = keywordEmojiMappingDictionaryURL;
    }

    public String getKeywordEmojiMappingDictionaryURI() {
        return keywordEmojiMappingDictionaryURI;
    }

    public void setKeywordEmojiMappingDictionaryURI(String keywordEmojiMappingDictionaryURI) {
        this.keywordEmojiMappingDictionaryURI = keywordEmojiMappingDictionaryURI;
    }

    public String getKeywordEmojiMappingDictionaryChecksum() {
        return keywordEmojiMappingDictionaryChecksum;
    }

    public void setKeywordEmojiMappingDictionaryChecksum(String keywordEmojiMappingDictionaryChecksum) {
        this.keywordEmojiMappingDictionaryChecksum = keywordEmojiMappingDictionaryChecksum;
    }
}
