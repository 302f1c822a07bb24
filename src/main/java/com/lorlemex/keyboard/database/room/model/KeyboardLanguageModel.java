/*
 * Holds one keyboard language's descriptive data (id, names, locale, code, version, layout count
 * and a suggested flag) together with many string fields that come in URL, URI and checksum groups
 * for downloadable dictionaries, mappings and prediction models. An instance is made in one of
 * three ways: empty through the public constructor and then filled through setters, copied from a
 * network response object by fromKeyboardLanguage, or rebuilt from a Parcel through CREATOR. The
 * Parcel constructor and writeToParcel must handle the same fields in the same sequence, because a
 * Parcel carries no field names. Equality and hashing depend on id alone, so instances describing
 * the same language id match in sets and maps whatever their other fields hold.
 */
package com.lorlemex.keyboard.database.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlemex.keyboard.languages.data.network.model.ApiKeyboardLanguages;

/**
 * A mutable value holder with no validation or normalising of its strings, so any string field may
 * be null, for example every field that fromKeyboardLanguage does not copy.
 */
public class KeyboardLanguageModel implements Parcelable {

	/**
	 * Public and also reachable through getId and setId. It is the only input to equals and
	 * hashCode, so changing it on an instance already stored in a HashSet, or used as a HashMap
	 * key, leaves the entry filed under the old hash.
	 */
	public long id;
	private String name;
	/**
	 * locale and code are separate fields filled from separate response getters, and nothing here
	 * derives one from the other.
	 */
	private String locale;
	private String nativeName;
	private String characterIdentifier;
	private String code;
	private String dictionaryURL;
	private String keywordEmojiMappingURL;
	private String latinKeywordEmojiMappingURL;
	/**
	 * Pairs with dictionaryURL, but fromKeyboardLanguage copies only the URL. This field,
	 * keywordEmojiMappingUri and latinKeywordEmojiMappingUri are filled only by their setters or
	 * by unparcelling.
	 */
	private String dictionaryUri;
	private String keywordEmojiMappingUri;
	private String latinKeywordEmojiMappingUri;
	/**
	 * Copied from the response by fromKeyboardLanguage and carried through the Parcel as an int.
	 * It stays 0 on an instance built with the blank constructor until setCurrentVersion is
	 * called.
	 */
	private int currentVersion;

	/**
	 * Not copied by fromKeyboardLanguage, so it stays 0 until setLayoutCount is called or the
	 * instance is rebuilt from a Parcel that carried a value.
	 */
	private int layoutCount;
	/**
	 * Stored in the Parcel as a single byte, 1 for true and 0 for false. That byte comes after the
	 * four swipe dictionary fields, not at this declaration position.
	 */
	private boolean isSuggested;
	private String swipeDictionaryURL;
	/**
	 * None of the four transliteration fields is copied by fromKeyboardLanguage. They are set only
	 * by setters or by unparcelling, and they come last in the Parcel layout in both directions.
	 */
	private String transliterationRegexMappingURL;
	private String transliterationMappingURL;
	private String swipeDictionaryUri;
	private String transliterationRegexMappingUri;
	private String transliterationMappingUri;
	/**
	 * swipeDictionaryV2URL is copied from the response, while its Uri counterpart, like
	 * swipeDictionaryUri, is filled only by a setter or a Parcel.
	 */
	private String swipeDictionaryV2URL;
	private String swipeDictionaryV2Uri;

	//Appnext Playstore Mapping
	private String appnextPlaystoreCategoryMappingURL;
	/**
	 * In this group and the category groups after it, each resource has a URL, a URI and a
	 * checksum. Unlike the base dictionary fields above, fromKeyboardLanguage copies the URI and
	 * checksum from the response as well as the URL.
	 */
	private String appnextPlaystoreCategoryMappingURI;
	private String appnextPlaystoreCategoryMappingFileChecksum;
	//Appnext Browser Mapping
	private String appnextBrowserCategoryMappingURL;
	private String appnextBrowserCategoryMappingURI;
	private String appnextBrowserCategoryMappingFileChecksum;
	//Appnext Playstore Dictionary
	private String appnextPlaystoreCategoryDictionaryURL;
	private String appnextPlaystoreCategoryDictionaryURI;
	private String appnextPlaystoreCategoryDictionaryFileChecksum;
	//Appnext Browser Dictionary
	private String appnextBrowserCategoryDictionaryURL;
	private String appnextBrowserCategoryDictionaryURI;
	private String appnextBrowserCategoryDictionaryFileChecksum;
	//Macronian Model
	private String macronianWordPredictionModelChecksum;
	private String macronianWordPredictionModelURL;
	//Inscript Model
	private String inscriptWordPredictionModelURL;
	private String inscriptWordPredictionModelChecksum;

	//Content intent detection dictionary
	private String contentIntentDetectionDictionaryURL;
	private String contentIntentDetectionDictionaryFileChecksum;
	private String contentIntentDetectionDictionaryURI;

	//Appnext Browser Dictionary V2
	private String appnextBrowserCategoryDictionaryV2URL;
	private String appnextBrowserCategoryDictionaryV2URI;
	private String appnextBrowserCategoryDictionaryV2Checksum;
	//Appnext Playstore Dictionary V2
	private String appnextPlaystoreCategoryDictionaryV2URL;
	private String appnextPlaystoreCategoryDictionaryV2URI;
	private String appnextPlaystoreCategoryDictionaryV2Checksum;


	/**
	 * In the Parcel layout the affiliate URI and URL fields sit between this group's URI and its
	 * checksum, the same as their declaration order here.
	 */
	private String smartSuggestionsPlaystoreCategoryDictionaryV2URL;
	private String smartSuggestionsPlaystoreCategoryDictionaryV2URI;
	private String smartSuggestionsAffiliateAdsResourcesFileURI;
	private String smartSuggestionsAffiliateAdsResourcesFileURL;
	private String smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;

	private String smartSuggestionsBrowserCategoryDictionaryV2URL;
	private String smartSuggestionsBrowserCategoryDictionaryV2URI;
	private String smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;

	/**
	 * These emoji mapping dictionary groups are separate from the keywordEmojiMappingURL and
	 * latinKeywordEmojiMappingURL fields declared near the top. fromKeyboardLanguage fills both
	 * sets from different response getters.
	 */
	private String latinKeywordEmojiMappingDictionaryURL;
	private String latinKeywordEmojiMappingDictionaryURI;
	private String latinKeywordEmojiMappingDictionaryChecksum;

	private String keywordEmojiMappingDictionaryURL;
	private String keywordEmojiMappingDictionaryURI;
	private String keywordEmojiMappingDictionaryChecksum;

	/**
	 * Rebuilds an instance in the exact order writeToParcel wrote it: a long id, strings, two
	 * ints, one byte for the flag, then the remaining strings. Adding, removing or reordering a
	 * field in one method without the other shifts every later read onto the wrong value, or onto
	 * the wrong type.
	 */
	protected KeyboardLanguageModel(Parcel parcel) {
		id = parcel.readLong();
		name = parcel.readString();
		locale = parcel.readString();
		nativeName = parcel.readString();
		characterIdentifier = parcel.readString();
		code = parcel.readString();
		dictionaryURL = parcel.readString();
		keywordEmojiMappingURL = parcel.readString();
		latinKeywordEmojiMappingURL = parcel.readString();
		dictionaryUri = parcel.readString();
		keywordEmojiMappingUri = parcel.readString();
		latinKeywordEmojiMappingUri = parcel.readString();
		// currentVersion and layoutCount are read as ints between the string groups. Reading
		// either as a string would misalign every field after it.
		currentVersion = parcel.readInt();
		layoutCount = parcel.readInt();
		swipeDictionaryURL = parcel.readString();
		swipeDictionaryUri = parcel.readString();
		swipeDictionaryV2URL = parcel.readString();
		swipeDictionaryV2Uri = parcel.readString();
		// Any nonzero byte counts as true, so the 1 or 0 written by writeToParcel comes back as
		// the original flag.
		isSuggested = parcel.readByte() != 0;
		appnextPlaystoreCategoryMappingURL = parcel.readString();
		appnextPlaystoreCategoryMappingURI = parcel.readString();
		appnextPlaystoreCategoryMappingFileChecksum = parcel.readString();
		appnextBrowserCategoryMappingURL = parcel.readString();
		appnextBrowserCategoryMappingURI = parcel.readString();
		appnextBrowserCategoryMappingFileChecksum = parcel.readString();
		appnextPlaystoreCategoryDictionaryURL = parcel.readString();
		appnextPlaystoreCategoryDictionaryURI = parcel.readString();
		appnextPlaystoreCategoryDictionaryFileChecksum = parcel.readString();
		appnextBrowserCategoryDictionaryURL = parcel.readString();
		appnextBrowserCategoryDictionaryURI = parcel.readString();
		appnextBrowserCategoryDictionaryFileChecksum = parcel.readString();
		// Checksum is read before URL for this model and URL before checksum for the next one,
		// mirroring writeToParcel.
		macronianWordPredictionModelChecksum = parcel.readString();
		macronianWordPredictionModelURL = parcel.readString();
		inscriptWordPredictionModelURL = parcel.readString();
		inscriptWordPredictionModelChecksum = parcel.readString();
		contentIntentDetectionDictionaryURL = parcel.readString();
		contentIntentDetectionDictionaryFileChecksum = parcel.readString();
		contentIntentDetectionDictionaryURI = parcel.readString();
		appnextBrowserCategoryDictionaryV2URL = parcel.readString();
		appnextBrowserCategoryDictionaryV2URI = parcel.readString();
		appnextBrowserCategoryDictionaryV2Checksum = parcel.readString();
		appnextPlaystoreCategoryDictionaryV2URL = parcel.readString();
		appnextPlaystoreCategoryDictionaryV2URI = parcel.readString();
		appnextPlaystoreCategoryDictionaryV2Checksum = parcel.readString();
		smartSuggestionsPlaystoreCategoryDictionaryV2URL = parcel.readString();
		smartSuggestionsPlaystoreCategoryDictionaryV2URI = parcel.readString();
		// The affiliate URI is read before its URL, between the URI and the checksum of the
		// preceding dictionary group, as written.
		smartSuggestionsAffiliateAdsResourcesFileURI = parcel.readString();
		smartSuggestionsAffiliateAdsResourcesFileURL = parcel.readString();
		smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum = parcel.readString();
		smartSuggestionsBrowserCategoryDictionaryV2URL = parcel.readString();
		smartSuggestionsBrowserCategoryDictionaryV2URI = parcel.readString();
		smartSuggestionsBrowserCategoryDictionaryV2FileChecksum = parcel.readString();
		latinKeywordEmojiMappingDictionaryURL = parcel.readString();
		latinKeywordEmojiMappingDictionaryURI = parcel.readString();
		latinKeywordEmojiMappingDictionaryChecksum = parcel.readString();
		keywordEmojiMappingDictionaryURL = parcel.readString();
		keywordEmojiMappingDictionaryURI = parcel.readString();
		keywordEmojiMappingDictionaryChecksum = parcel.readString();
		// Transliteration fields come last in the order regex URL, mapping URL, regex Uri, mapping
		// Uri, matching the final four writes.
		transliterationRegexMappingURL = parcel.readString();
		transliterationMappingURL = parcel.readString();
		transliterationRegexMappingUri = parcel.readString();
		transliterationMappingUri = parcel.readString();
	}

	/**
	 * Copies values from a network response one by one through its getters into a fresh instance
	 * from the blank constructor. Every field not assigned here keeps its default of null, 0 or
	 * false. Those untouched fields are layoutCount, dictionaryUri, keywordEmojiMappingUri,
	 * latinKeywordEmojiMappingUri, swipeDictionaryUri, swipeDictionaryV2Uri and the four
	 * transliteration fields. The argument must not be null, because its getters are called right
	 * away.
	 */
	public static KeyboardLanguageModel fromKeyboardLanguage(ApiKeyboardLanguages keyboardLanguages) {
		KeyboardLanguageModel keyboardLanguageModel = new KeyboardLanguageModel();
		// id is copied first, and it alone decides whether the result equals an instance already
		// held elsewhere.
		keyboardLanguageModel.id = keyboardLanguages.getId();
		keyboardLanguageModel.name = keyboardLanguages.getName();
		keyboardLanguageModel.code = keyboardLanguages.getCode();
		keyboardLanguageModel.locale = keyboardLanguages.getLocale();
		keyboardLanguageModel.nativeName = keyboardLanguages.getNativeName();
		keyboardLanguageModel.characterIdentifier = keyboardLanguages.getCharacterIdentifier();
		keyboardLanguageModel.dictionaryURL = keyboardLanguages.getDictionaryURL();
		keyboardLanguageModel.keywordEmojiMappingURL = keyboardLanguages.getKeywordEmojiMappingURL();
		keyboardLanguageModel.latinKeywordEmojiMappingURL = keyboardLanguages.getLatinKeywordEmojiMappingURL();
		keyboardLanguageModel.swipeDictionaryURL = keyboardLanguages.getSwipeDictionaryURL();
		keyboardLanguageModel.swipeDictionaryV2URL = keyboardLanguages.getSwipeDictionaryV2URL();
		// currentVersion is copied as the int the response returns, with no comparison against any
		// stored version.
		keyboardLanguageModel.currentVersion = keyboardLanguages.getCurrentVersion();
		// The response's boolean getter feeds the field directly, which later travels through the
		// Parcel as a byte.
		keyboardLanguageModel.isSuggested = keyboardLanguages.isSuggested();
		// From here on the category groups take URL, URI and checksum straight from the response,
		// in contrast with the base dictionary fields, whose Uri values are left unset.
		keyboardLanguageModel.appnextPlaystoreCategoryMappingURL = keyboardLanguages.getAppnextPlaystoreCategoryMappingURL();
		keyboardLanguageModel.appnextPlaystoreCategoryMappingURI = keyboardLanguages.getAppnextPlaystoreCategoryMappingURI();
		keyboardLanguageModel.appnextPlaystoreCategoryMappingFileChecksum = keyboardLanguages.getAppnextPlaystoreCategoryMappingFileChecksum();
		keyboardLanguageModel.appnextBrowserCategoryMappingURL = keyboardLanguages.getAppnextBrowserCategoryMappingURL();
		keyboardLanguageModel.appnextBrowserCategoryMappingURI = keyboardLanguages.getAppnextBrowserCategoryMappingURI();
		keyboardLanguageModel.appnextBrowserCategoryMappingFileChecksum = keyboardLanguages.getAppnextBrowserCategoryMappingFileChecksum();
		keyboardLanguageModel.appnextPlaystoreCategoryDictionaryURL = keyboardLanguages.getAppnextPlaystoreCategoryDictionaryURL();
		keyboardLanguageModel.appnextPlaystoreCategoryDictionaryURI = keyboardLanguages.getAppnextPlaystoreCategoryDictionaryURI();
		keyboardLanguageModel.appnextPlaystoreCategoryDictionaryFileChecksum = keyboardLanguages.getAppnextPlaystoreCategoryDictionaryFileChecksum();
		keyboardLanguageModel.appnextBrowserCategoryDictionaryURL = keyboardLanguages.getAppnextBrowserCategoryDictionaryURL();
		keyboardLanguageModel.appnextBrowserCategoryDictionaryURI = keyboardLanguages.getAppnextBrowserCategoryDictionaryURI();
		keyboardLanguageModel.appnextBrowserCategoryDictionaryFileChecksum = keyboardLanguages.getAppnextBrowserCategoryDictionaryFileChecksum();
		// For this model the URL is assigned before the checksum, the reverse of the Parcel order.
		// Assignment order here has no effect, since each line is an independent field copy.
		keyboardLanguageModel.macronianWordPredictionModelURL = keyboardLanguages.getMacronianWordPredictionModelURL();
		keyboardLanguageModel.macronianWordPredictionModelChecksum = keyboardLanguages.getMacronianWordPredictionModelChecksum();
		keyboardLanguageModel.inscriptWordPredictionModelURL = keyboardLanguages.getInscriptWordPredictionModelURL();
		keyboardLanguageModel.inscriptWordPredictionModelChecksum = keyboardLanguages.getInscriptWordPredictionModelChecksum();
		keyboardLanguageModel.contentIntentDetectionDictionaryURL = keyboardLanguages.getContentIntentDetectionDictionaryURL();
		keyboardLanguageModel.contentIntentDetectionDictionaryFileChecksum = keyboardLanguages.getContentIntentDetectionDictionaryFileChecksum();
		keyboardLanguageModel.contentIntentDetectionDictionaryURI = keyboardLanguages.getContentIntentDetectionDictionaryURI();
		keyboardLanguageModel.appnextBrowserCategoryDictionaryV2URL = keyboardLanguages.getAppnextBrowserCategoryDictionaryV2URL();
		keyboardLanguageModel.appnextBrowserCategoryDictionaryV2URI = keyboardLanguages.getAppnextBrowserCategoryDictionaryV2URI();
		keyboardLanguageModel.appnextBrowserCategoryDictionaryV2Checksum = keyboardLanguages.getAppnextBrowserCategoryDictionaryV2Checksum();

		keyboardLanguageModel.appnextPlaystoreCategoryDictionaryV2URL = keyboardLanguages.getAppnextPlaystoreCategoryDictionaryV2URL();
		keyboardLanguageModel.appnextPlaystoreCategoryDictionaryV2URI = keyboardLanguages.getAppnextBrowserCategoryDictionaryV2URI();
		keyboardLanguageModel.appnextPlaystoreCategoryDictionaryV2Checksum = keyboardLanguages.getAppnextBrowserCategoryDictionaryV2Checksum();

		// The smart-suggestions assignments are not in declaration order. Order is irrelevant
		// here, unlike in the Parcel methods.
		keyboardLanguageModel.smartSuggestionsBrowserCategoryDictionaryV2URL = keyboardLanguages.getSmartSuggestionsBrowserCategoryDictionaryV2URL();
		keyboardLanguageModel.smartSuggestionsBrowserCategoryDictionaryV2FileChecksum = keyboardLanguages.getSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum();
		keyboardLanguageModel.smartSuggestionsBrowserCategoryDictionaryV2URI = keyboardLanguages.getSmartSuggestionsBrowserCategoryDictionaryV2URI();

		keyboardLanguageModel.smartSuggestionsPlaystoreCategoryDictionaryV2URL = keyboardLanguages.getSmartSuggestionsPlaystoreCategoryDictionaryV2URL();
		// The response getter's name lacks the word File that the target field has. The pairing is
		// fixed by this assignment, not by matching names.
		keyboardLanguageModel.smartSuggestionsAffiliateAdsResourcesFileURL = keyboardLanguages.getSmartSuggestionsAffiliateAdsResourcesURL();
		keyboardLanguageModel.smartSuggestionsAffiliateAdsResourcesFileURI = keyboardLanguages.getSmartSuggestionsAffiliateAdsResourcesFileURI();
		keyboardLanguageModel.smartSuggestionsPlaystoreCategoryDictionaryV2URI = keyboardLanguages.getSmartSuggestionsPlaystoreCategoryDictionaryV2URI();
		keyboardLanguageModel.smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum = keyboardLanguages.getSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum();


		// The latin and plain keyword emoji mapping dictionary groups each copy URL, URI and
		// checksum, and are the last values taken from the response.
		keyboardLanguageModel.latinKeywordEmojiMappingDictionaryURL = keyboardLanguages.getLatinKeywordEmojiMappingDictionaryURL();
		keyboardLanguageModel.latinKeywordEmojiMappingDictionaryURI = keyboardLanguages.getLatinKeywordEmojiMappingDictionaryURI();
		keyboardLanguageModel.latinKeywordEmojiMappingDictionaryChecksum = keyboardLanguages.getLatinKeywordEmojiMappingDictionaryChecksum();

		keyboardLanguageModel.keywordEmojiMappingDictionaryURL = keyboardLanguages.getKeywordEmojiMappingDictionaryURL();
		keyboardLanguageModel.keywordEmojiMappingDictionaryURI = keyboardLanguages.getKeywordEmojiMappingDictionaryURI();
		keyboardLanguageModel.keywordEmojiMappingDictionaryChecksum = keyboardLanguages.getKeywordEmojiMappingDictionaryChecksum();
		// A new instance is returned on every call. Nothing is cached, so two calls with the same
		// response give distinct objects that are still equal by id.
		return keyboardLanguageModel;

	}

	/**
	 * Two objects are equal when the argument's runtime class is exactly KeyboardLanguageModel and
	 * the ids match; every other field is ignored. For any other class, including a subclass, it
	 * falls back to Object.equals, which is identity. For example, two models with id 7 but
	 * different dictionary URLs compare equal.
	 */
	@Override public boolean equals(Object o) {
		if (o.getClass().equals(KeyboardLanguageModel.class)) {
			return id == ((KeyboardLanguageModel) o).getId();
		}
		return super.equals(o);
	}

	/**
	 * Folds the 64-bit id into 32 bits by XORing its high and low halves, the formula
	 * Long.hashCode uses. Because only id is used, the result agrees with equals. Worked example:
	 * id 5 gives 5, while id 4294967297 (high half 1, low half 1) gives 0, since the halves cancel
	 * after the cast.
	 */
	@Override public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Writes the layout that the Parcel constructor reads back; flags is not used. Null strings
	 * are allowed, as Parcel.writeString accepts null and readString returns it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(locale);
		dest.writeString(nativeName);
		dest.writeString(characterIdentifier);
		dest.writeString(code);
		dest.writeString(dictionaryURL);
		dest.writeString(keywordEmojiMappingURL);
		dest.writeString(latinKeywordEmojiMappingURL);
		dest.writeString(dictionaryUri);
		dest.writeString(keywordEmojiMappingUri);
		dest.writeString(latinKeywordEmojiMappingUri);
		// Two ints for version and layout count, in that order, between the base Uri strings and
		// the swipe dictionary strings.
		dest.writeInt(currentVersion);
		dest.writeInt(layoutCount);
		dest.writeString(swipeDictionaryURL);
		dest.writeString(swipeDictionaryUri);
		dest.writeString(swipeDictionaryV2URL);
		dest.writeString(swipeDictionaryV2Uri);
		// The boolean goes out as one byte, 1 or 0, which the reader turns back with a nonzero
		// test.
		dest.writeByte((byte) (isSuggested ? 1 : 0));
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
		// Checksum before URL for this model, then URL before checksum for the next one, mirroring
		// the reads exactly.
		dest.writeString(macronianWordPredictionModelChecksum);
		dest.writeString(macronianWordPredictionModelURL);
		dest.writeString(inscriptWordPredictionModelURL);
		dest.writeString(inscriptWordPredictionModelChecksum);
		dest.writeString(contentIntentDetectionDictionaryURL);
		dest.writeString(contentIntentDetectionDictionaryFileChecksum);
		dest.writeString(contentIntentDetectionDictionaryURI);
		dest.writeString(appnextBrowserCategoryDictionaryV2URL);
		dest.writeString(appnextBrowserCategoryDictionaryV2URI);
		dest.writeString(appnextBrowserCategoryDictionaryV2Checksum);
		dest.writeString(appnextPlaystoreCategoryDictionaryV2URL);
		dest.writeString(appnextPlaystoreCategoryDictionaryV2URI);
		dest.writeString(appnextPlaystoreCategoryDictionaryV2Checksum);
		dest.writeString(smartSuggestionsPlaystoreCategoryDictionaryV2URL);
		dest.writeString(smartSuggestionsPlaystoreCategoryDictionaryV2URI);
		// Affiliate URI before its URL, both placed inside the preceding dictionary group's URI
		// and checksum.
		dest.writeString(smartSuggestionsAffiliateAdsResourcesFileURI);
		dest.writeString(smartSuggestionsAffiliateAdsResourcesFileURL);
		dest.writeString(smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum);
		dest.writeString(smartSuggestionsBrowserCategoryDictionaryV2URL);
		dest.writeString(smartSuggestionsBrowserCategoryDictionaryV2URI);
		dest.writeString(smartSuggestionsBrowserCategoryDictionaryV2FileChecksum);
		dest.writeString(latinKeywordEmojiMappingDictionaryURL);
		dest.writeString(latinKeywordEmojiMappingDictionaryURI);
		dest.writeString(latinKeywordEmojiMappingDictionaryChecksum);
		dest.writeString(keywordEmojiMappingDictionaryURL);
		dest.writeString(keywordEmojiMappingDictionaryURI);
		dest.writeString(keywordEmojiMappingDictionaryChecksum);
		// Transliteration strings go last. Any new field should be appended here and at the end of
		// the reading constructor, in the same position.
		dest.writeString(transliterationRegexMappingURL);
		dest.writeString(transliterationMappingURL);
		dest.writeString(transliterationRegexMappingUri);
		dest.writeString(transliterationMappingUri);
	}

	/**
	 * Returns 0 because nothing written is a file descriptor. Only a long, two ints, one byte and
	 * strings go into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable requires a public static field with this name. The framework uses it to rebuild
	 * instances, for example from a Bundle or Intent, and createFromParcel hands the Parcel to the
	 * protected constructor.
	 */
	public static final Creator<KeyboardLanguageModel> CREATOR = new Creator<KeyboardLanguageModel>() {
		@Override
		public KeyboardLanguageModel createFromParcel(Parcel in) {
			return new KeyboardLanguageModel(in);
		}

		@Override
		public KeyboardLanguageModel[] newArray(int size) {
			return new KeyboardLanguageModel[size];
		}
	};

	/**
	 * Used by fromKeyboardLanguage and by any code that fills an instance through setters. It
	 * leaves every field at its default.
	 */
	public KeyboardLanguageModel() {

	}


	/**
	 * Getters below return the stored field as is, with no fallback, so each may return null for a
	 * value the response or the setters never supplied.
	 */
	public String getAppnextBrowserCategoryDictionaryFileChecksum() {
		return appnextBrowserCategoryDictionaryFileChecksum;
	}

	public String getAppnextBrowserCategoryDictionaryURI() {
		return appnextBrowserCategoryDictionaryURI;
	}

	public String getAppnextBrowserCategoryDictionaryURL() {
		return appnextBrowserCategoryDictionaryURL;
	}

	public String getAppnextBrowserCategoryDictionaryV2Checksum() {
		return appnextBrowserCategoryDictionaryV2Checksum;
	}

	public String getAppnextBrowserCategoryDictionaryV2URI() {
		return appnextBrowserCategoryDictionaryV2URI;
	}

	public String getAppnextBrowserCategoryDictionaryV2URL() {
		return appnextBrowserCategoryDictionaryV2URL;
	}

	public String getAppnextBrowserCategoryMappingFileChecksum() {
		return appnextBrowserCategoryMappingFileChecksum;
	}

	public String getAppnextBrowserCategoryMappingURI() {
		return appnextBrowserCategoryMappingURI;
	}

	public String getAppnextBrowserCategoryMappingURL() {
		return appnextBrowserCategoryMappingURL;
	}

	public String getAppnextPlaystoreCategoryDictionaryFileChecksum() {
		return appnextPlaystoreCategoryDictionaryFileChecksum;
	}

	public String getAppnextPlaystoreCategoryDictionaryURI() {
		return appnextPlaystoreCategoryDictionaryURI;
	}

	public String getAppnextPlaystoreCategoryDictionaryURL() {
		return appnextPlaystoreCategoryDictionaryURL;
	}

	public String getAppnextPlaystoreCategoryDictionaryV2Checksum() {
		return appnextPlaystoreCategoryDictionaryV2Checksum;
	}

	public String getAppnextPlaystoreCategoryDictionaryV2URI() {
		return appnextPlaystoreCategoryDictionaryV2URI;
	}

	public String getAppnextPlaystoreCategoryDictionaryV2URL() {
		return appnextPlaystoreCategoryDictionaryV2URL;
	}

	public String getAppnextPlaystoreCategoryMappingFileChecksum() {
		return appnextPlaystoreCategoryMappingFileChecksum;
	}

	public String getAppnextPlaystoreCategoryMappingURI() {
		return appnextPlaystoreCategoryMappingURI;
	}

	public String getAppnextPlaystoreCategoryMappingURL() {
		return appnextPlaystoreCategoryMappingURL;
	}

	public String getCharacterIdentifier() {
		return characterIdentifier;
	}

	public String getCode() {
		return code;
	}

	public String getContentIntentDetectionDictionaryFileChecksum() {
		return contentIntentDetectionDictionaryFileChecksum;
	}

	public String getContentIntentDetectionDictionaryURI() {
		return contentIntentDetectionDictionaryURI;
	}

	public String getContentIntentDetectionDictionaryURL() {
		return contentIntentDetectionDictionaryURL;
	}

	/**
	 * Returns 0 for an instance built with the blank constructor and never given a version.
	 */
	public int getCurrentVersion() {
		return currentVersion;
	}

	public String getDictionaryURL() {
		return dictionaryURL;
	}

	public String getDictionaryUri() {
		return dictionaryUri;
	}

	/**
	 * The value that equals and hashCode compare.
	 */
	public long getId() {
		return id;
	}

	public String getInscriptWordPredictionModelChecksum() {
		return inscriptWordPredictionModelChecksum;
	}

	public String getInscriptWordPredictionModelURL() {
		return inscriptWordPredictionModelURL;
	}

	public String getKeywordEmojiMappingDictionaryChecksum() {
		return keywordEmojiMappingDictionaryChecksum;
	}

	public String getKeywordEmojiMappingDictionaryURI() {
		return keywordEmojiMappingDictionaryURI;
	}

	public String getKeywordEmojiMappingDictionaryURL() {
		return keywordEmojiMappingDictionaryURL;
	}

	public String getKeywordEmojiMappingURL() {
		return keywordEmojiMappingURL;
	}

	public String getKeywordEmojiMappingUri() {
		return keywordEmojiMappingUri;
	}

	public String getLatinKeywordEmojiMappingDictionaryChecksum() {
		return latinKeywordEmojiMappingDictionaryChecksum;
	}

	public String getLatinKeywordEmojiMappingDictionaryURI() {
		return latinKeywordEmojiMappingDictionaryURI;
	}

	public String getLatinKeywordEmojiMappingDictionaryURL() {
		return latinKeywordEmojiMappingDictionaryURL;
	}

	public String getLatinKeywordEmojiMappingURL() {
		return latinKeywordEmojiMappingURL;
	}

	public String getLatinKeywordEmojiMappingUri() {
		return latinKeywordEmojiMappingUri;
	}

	/**
	 * Returns 0 for an instance made by fromKeyboardLanguage unless setLayoutCount was called
	 * afterwards.
	 */
	public int getLayoutCount() {
		return layoutCount;
	}

	public String getLocale() {
		return locale;
	}

	public String getMacronianWordPredictionModelChecksum() {
		return macronianWordPredictionModelChecksum;
	}

	public String getMacronianWordPredictionModelURL() {
		return macronianWordPredictionModelURL;
	}

	public String getName() {
		return name;
	}

	public String getNativeName() {
		return nativeName;
	}

	public String getSmartSuggestionsAffiliateAdsResourcesFileURI() {
		return smartSuggestionsAffiliateAdsResourcesFileURI;
	}

	/**
	 * Field and getter names include File, while the response getter used to fill the field does
	 * not.
	 */
	public String getSmartSuggestionsAffiliateAdsResourcesFileURL() {
		return smartSuggestionsAffiliateAdsResourcesFileURL;
	}

	public String getSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum() {
		return smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;
	}

	public String getSmartSuggestionsBrowserCategoryDictionaryV2URI() {
		return smartSuggestionsBrowserCategoryDictionaryV2URI;
	}

	public String getSmartSuggestionsBrowserCategoryDictionaryV2URL() {
		return smartSuggestionsBrowserCategoryDictionaryV2URL;
	}

	public String getSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum() {
		return smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;
	}

	public String getSmartSuggestionsPlaystoreCategoryDictionaryV2URI() {
		return smartSuggestionsPlaystoreCategoryDictionaryV2URI;
	}

	public String getSmartSuggestionsPlaystoreCategoryDictionaryV2URL() {
		return smartSuggestionsPlaystoreCategoryDictionaryV2URL;
	}

	public String getSwipeDictionaryURL() {
		return swipeDictionaryURL;
	}

	public String getSwipeDictionaryUri() {
		return swipeDictionaryUri;
	}

	public String getSwipeDictionaryV2URL() {
		return swipeDictionaryV2URL;
	}

	public String getSwipeDictionaryV2Uri() {
		return swipeDictionaryV2Uri;
	}

	/**
	 * The transliteration getters return null for any instance made by fromKeyboardLanguage alone,
	 * because that method does not set these fields.
	 */
	public String getTransliterationMappingURL() {
		return transliterationMappingURL;
	}

	public String getTransliterationMappingUri() {
		return transliterationMappingUri;
	}

	public String getTransliterationRegexMappingURL() {
		return transliterationRegexMappingURL;
	}

	public String getTransliterationRegexMappingUri() {
		return transliterationRegexMappingUri;
	}

	/**
	 * Boolean getter, named after the field, while its setter is setSuggested.
	 */
	public boolean isSuggested() {
		return isSuggested;
	}

	/**
	 * Setters below assign without checks. writeToParcel carries every field, so a value set
	 * before parcelling arrives on the receiving side.
	 */
	public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) {
		this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum;
	}

	public void setAppnextBrowserCategoryDictionaryURI(String appnextBrowserCategoryDictionaryURI) {
		this.appnextBrowserCategoryDictionaryURI = appnextBrowserCategoryDictionaryURI;
	}

	public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) {
		this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL;
	}

	public void setAppnextBrowserCategoryDictionaryV2Checksum(String appnextBrowserCategoryDictionaryV2Checksum) {
		this.appnextBrowserCategoryDictionaryV2Checksum = appnextBrowserCategoryDictionaryV2Checksum;
	}

	public void setAppnextBrowserCategoryDictionaryV2URI(String appnextBrowserCategoryDictionaryV2URI) {
		this.appnextBrowserCategoryDictionaryV2URI = appnextBrowserCategoryDictionaryV2URI;
	}

	public void setAppnextBrowserCategoryDictionaryV2URL(String appnextBrowserCategoryDictionaryV2URL) {
		this.appnextBrowserCategoryDictionaryV2URL = appnextBrowserCategoryDictionaryV2URL;
	}

	public void setAppnextBrowserCategoryMappingFileChecksum(String appnextBrowserCategoryMappingFileChecksum) {
		this.appnextBrowserCategoryMappingFileChecksum = appnextBrowserCategoryMappingFileChecksum;
	}

	public void setAppnextBrowserCategoryMappingURI(String appnextBrowserCategoryMappingURI) {
		this.appnextBrowserCategoryMappingURI = appnextBrowserCategoryMappingURI;
	}

	public void setAppnextBrowserCategoryMappingURL(String appnextBrowserCategoryMappingURL) {
		this.appnextBrowserCategoryMappingURL = appnextBrowserCategoryMappingURL;
	}

	public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) {
		this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum;
	}

	public void setAppnextPlaystoreCategoryDictionaryURI(String appnextPlaystoreCategoryDictionaryURI) {
		this.appnextPlaystoreCategoryDictionaryURI = appnextPlaystoreCategoryDictionaryURI;
	}

	public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) {
		this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL;
	}

	public void setAppnextPlaystoreCategoryDictionaryV2Checksum(String appnextPlaystoreCategoryDictionaryV2Checksum) {
		this.appnextPlaystoreCategoryDictionaryV2Checksum = appnextPlaystoreCategoryDictionaryV2Checksum;
	}

	public void setAppnextPlaystoreCategoryDictionaryV2URI(String appnextPlaystoreCategoryDictionaryV2URI) {
		this.appnextPlaystoreCategoryDictionaryV2URI = appnextPlaystoreCategoryDictionaryV2URI;
	}

	public void setAppnextPlaystoreCategoryDictionaryV2URL(String appnextPlaystoreCategoryDictionaryV2URL) {
		this.appnextPlaystoreCategoryDictionaryV2URL = appnextPlaystoreCategoryDictionaryV2URL;
	}

	public void setAppnextPlaystoreCategoryMappingFileChecksum(String appnextPlaystoreCategoryMappingFileChecksum) {
		this.appnextPlaystoreCategoryMappingFileChecksum = appnextPlaystoreCategoryMappingFileChecksum;
	}

	public void setAppnextPlaystoreCategoryMappingURI(String appnextPlaystoreCategoryMappingURI) {
		this.appnextPlaystoreCategoryMappingURI = appnextPlaystoreCategoryMappingURI;
	}

	public void setAppnextPlaystoreCategoryMappingURL(String appnextPlaystoreCategoryMappingURL) {
		this.appnextPlaystoreCategoryMappingURL = appnextPlaystoreCategoryMappingURL;
	}

	public void setCharacterIdentifier(String characterIdentifier) {
		this.characterIdentifier = characterIdentifier;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setContentIntentDetectionDictionaryFileChecksum(String contentIntentDetectionDictionaryFileChecksum) {
		this.contentIntentDetectionDictionaryFileChecksum = contentIntentDetectionDictionaryFileChecksum;
	}

	public void setContentIntentDetectionDictionaryURI(String contentIntentDetectionDictionaryURI) {
		this.contentIntentDetectionDictionaryURI = contentIntentDetectionDictionaryURI;
	}

	public void setContentIntentDetectionDictionaryURL(String contentIntentDetectionDictionaryURL) {
		this.contentIntentDetectionDictionaryURL = contentIntentDetectionDictionaryURL;
	}

	/**
	 * Overwrites the version copied from the response. This value is also what goes into the
	 * Parcel.
	 */
	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}

	public void setDictionaryURL(String dictionaryURL) {
		this.dictionaryURL = dictionaryURL;
	}

	public void setDictionaryUri(String dictionaryUri) {
		this.dictionaryUri = dictionaryUri;
	}

	/**
	 * Changes the value that equals and hashCode use, so call it before the instance is put into a
	 * hash-based collection, not after.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setInscriptWordPredictionModelChecksum(String inscriptWordPredictionModelChecksum) {
		this.inscriptWordPredictionModelChecksum = inscriptWordPredictionModelChecksum;
	}

	public void setInscriptWordPredictionModelURL(String inscriptWordPredictionModelURL) {
		this.inscriptWordPredictionModelURL = inscriptWordPredictionModelURL;
	}

	public void setKeywordEmojiMappingDictionaryChecksum(String keywordEmojiMappingDictionaryChecksum) {
		this.keywordEmojiMappingDictionaryChecksum = keywordEmojiMappingDictionaryChecksum;
	}

	public void setKeywordEmojiMappingDictionaryURI(String keywordEmojiMappingDictionaryURI) {
		this.keywordEmojiMappingDictionaryURI = keywordEmojiMappingDictionaryURI;
	}

	public void setKeywordEmojiMappingDictionaryURL(String keywordEmojiMappingDictionaryURL) {
		this.keywordEmojiMappingDictionaryURL = keywordEmojiMappingDictionaryURL;
	}

	public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) {
		this.keywordEmojiMappingURL = keywordEmojiMappingURL;
	}

	public void setKeywordEmojiMappingUri(String keywordEmojiMappingUri) {
		this.keywordEmojiMappingUri = keywordEmojiMappingUri;
	}

	public void setLatinKeywordEmojiMappingDictionaryChecksum(String latinKeywordEmojiMappingDictionaryChecksum) {
		this.latinKeywordEmojiMappingDictionaryChecksum = latinKeywordEmojiMappingDictionaryChecksum;
	}

	public void setLatinKeywordEmojiMappingDictionaryURI(String latinKeywordEmojiMappingDictionaryURI) {
		this.latinKeywordEmojiMappingDictionaryURI = latinKeywordEmojiMappingDictionaryURI;
	}

	public void setLatinKeywordEmojiMappingDictionaryURL(String latinKeywordEmojiMappingDictionaryURL) {
		this.latinKeywordEmojiMappingDictionaryURL = latinKeywordEmojiMappingDictionaryURL;
	}

	public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) {
		this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL;
	}

	public void setLatinKeywordEmojiMappingUri(String latinKeywordEmojiMappingUri) {
		this.latinKeywordEmojiMappingUri = latinKeywordEmojiMappingUri;
	}

	/**
	 * Together with unparcelling, the only way this field gets a nonzero value.
	 */
	public void setLayoutCount(int layoutCount) {
		this.layoutCount = layoutCount;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setMacronianWordPredictionModelChecksum(String macronianWordPredictionModelChecksum) {
		this.macronianWordPredictionModelChecksum = macronianWordPredictionModelChecksum;
	}

	public void setMacronianWordPredictionModelURL(String macronianWordPredictionModelURL) {
		this.macronianWordPredictionModelURL = macronianWordPredictionModelURL;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}

	public void setSmartSuggestionsAffiliateAdsResourcesFileURI(String smartSuggestionsAffiliateAdsResourcesFileURI) {
		this.smartSuggestionsAffiliateAdsResourcesFileURI = smartSuggestionsAffiliateAdsResourcesFileURI;
	}

	public void setSmartSuggestionsAffiliateAdsResourcesFileURL(String smartSuggestionsAffiliateAdsResourcesFileURL) {
		this.smartSuggestionsAffiliateAdsResourcesFileURL = smartSuggestionsAffiliateAdsResourcesFileURL;
	}

	public void setSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum(String smartSuggestionsBrowserCategoryDictionaryV2FileChecksum) {
		this.smartSuggestionsBrowserCategoryDictionaryV2FileChecksum = smartSuggestionsBrowserCategoryDictionaryV2FileChecksum;
	}

	public void setSmartSuggestionsBrowserCategoryDictionaryV2URI(String smartSuggestionsBrowserCategoryDictionaryV2URI) {
		this.smartSuggestionsBrowserCategoryDictionaryV2URI = smartSuggestionsBrowserCategoryDictionaryV2URI;
	}

	public void setSmartSuggestionsBrowserCategoryDictionaryV2URL(String smartSuggestionsBrowserCategoryDictionaryV2URL) {
		this.smartSuggestionsBrowserCategoryDictionaryV2URL = smartSuggestionsBrowserCategoryDictionaryV2URL;
	}

	public void setSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum(String smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum) {
		this.smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum = smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum;
	}

	public void setSmartSuggestionsPlaystoreCategoryDictionaryV2URI(String smartSuggestionsPlaystoreCategoryDictionaryV2URI) {
		this.smartSuggestionsPlaystoreCategoryDictionaryV2URI = smartSuggestionsPlaystoreCategoryDictionaryV2URI;
	}

	public void setSmartSuggestionsPlaystoreCategoryDictionaryV2URL(String smartSuggestionsPlaystoreCategoryDictionaryV2URL) {
		this.smartSuggestionsPlaystoreCategoryDictionaryV2URL = smartSuggestionsPlaystoreCategoryDictionaryV2URL;
	}

	/**
	 * The parameter is named suggested, and the field keeps the is prefix.
	 */
	public void setSuggested(boolean suggested) {
		isSuggested = suggested;
	}

	public void setSwipeDictionaryURL(String swipeDictionaryURL) {
		this.swipeDictionaryURL = swipeDictionaryURL;
	}

	public void setSwipeDictionaryUri(String swipeDictionaryUri) {
		this.swipeDictionaryUri = swipeDictionaryUri;
	}

	public void setSwipeDictionaryV2URL(String swipeDictionaryV2URL) {
		this.swipeDictionaryV2URL = swipeDictionaryV2URL;
	}

	public void setSwipeDictionaryV2Uri(String swipeDictionaryV2Uri) {
		this.swipeDictionaryV2Uri = swipeDictionaryV2Uri;
	}

	/**
	 * The transliteration setters are, with the Parcel constructor, the only writers of these four
	 * fields.
	 */
	public void setTransliterationMappingURL(String transliterationMappingURL) {
		this.transliterationMappingURL = transliterationMappingURL;
	}

	public void setTransliterationMappingUri(String transliterationMappingUri) {
		this.transliterationMappingUri = transliterationMappingUri;
	}

	public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
		this.transliterationRegexMappingURL = transliterationRegexMappingURL;
	}

	/**
	 * The last of the four transliteration setters. Like the others, it stores whatever string it
	 * is given, null included.
	 */
	public void setTransliterationRegexMappingUri(String transliterationRegexMappingUri) {
		this.transliterationRegexMappingUri = transliterationRegexMappingUri;
	}
}
