/*
 * Describes one keyboard language as public mutable fields: ids and names, selection and
 * transliteration flags, autocorrect thresholds, and twelve file URLs, each with an
 * UpdatedTimestamp and an UpdatedLocal timestamp. Every field is a primitive or a String, so a
 * clone can be changed without touching the original.
 */
package com.lorlemex.keyboard.model;

public class KeyboardLanguage implements Cloneable{

    public int languageId;
    public int currentVersion;
    public int recommendationScore;
    /**
     * The two dictionary-validity flags and isInTransliteration start true; every other boolean
     * starts false.
     */
    public boolean isValidDictionary = true;
    public boolean isValidPureDictionary = true;
    public boolean isDownloaded = false;
    public boolean isSelected = false;
    public boolean enableTransliteration = false;
    public boolean isInTransliteration = true;

    public long downloadedAt = 0;
    public boolean isIshLangauge=false;
    public boolean isCurrentSelectedLanguage=false;
    public boolean isCurrentSelectedLanguageInTransliteration=false;
    /**
     * isCurrentSelectedlanguage, with a lower-case l, is a separate field from
     * isCurrentSelectedLanguage above, so writing one leaves the other unchanged.
     */
    public boolean isCurrentSelectedlanguage = false;
    public boolean transSelected=false;
    public boolean scriptSelected=false;
    public long index=0;
    public boolean transliterationMode=false;

    /**
     * Only autoCorrectThreshold has a starting value, 0.185f; the High, Medium and Low thresholds
     * stay 0.0f until assigned.
     */
    public float autoCorrectThreshold = 0.185f;
    public float autoCorrectThresholdHigh;
    public float autoCorrectThresholdMedium;
    public float autoCorrectThresholdLow;

    public String languageName;
    public String languageCode;
    public String languageNativeName;
    public String resourceUrl;
    /**
     * Each URL from here on has a matching UpdatedTimestamp field and a matching UpdatedLocal
     * field below, in the same order; resourceUrl has neither.
     */
    public String dictionaryFileURL;
    public String pureDictionaryFileURL;
    public String transliterationMappingV1FileURL;
    public String transliterationMappingV2FileURL;
    public String transliterationMappingV3FileURL;
    public String transliterationMappingV4FileURL;
    public String keywordEmojiMappingFileURL;
    public String transliterationEnglishVocabularyFileURL;
    public String transliterationTargetVocabularyFileURL;
    public String transliterationNeuralNetworkModelFileURL;
    public String latinDictionaryFileURL;
    public String latinKeywordEmojiMappingFileURL;

    public long dictionaryFileUpdatedTimestamp;
    public long pureDictionaryFileUpdatedTimestamp;
    public long transliterationMappingV1FileUpdatedTimestamp;
    public long transliterationMappingV2FileUpdatedTimestamp;
    public long transliterationMappingV3FileUpdatedTimestamp;
    public long transliterationMappingV4FileUpdatedTimestamp;
    public long keywordEmojiMappingFileUpdatedTimestamp;
    public long transliterationEnglishVocabularyFileUpdatedTimestamp;
    public long transliterationTargetVocabularyFileUpdatedTimestamp;
    public long transliterationNeuralNetworkModelFileUpdatedTimestamp;
    public long latinDictionaryFileUpdatedTimestamp;
    public long latinKeywordEmojiMappingFileUpdatedTimestamp;

    /**
     * The dictionary, pure dictionary and both latin fields spell their suffix LocalTimestamp, and
     * the rest spell it LocalTimeStamp, so a search by name must try both.
     */
    public long dictionaryFileUpdatedLocalTimestamp;
    public long pureDictionaryFileUpdatedLocalTimestamp;
    public long transliterationMappingV1FileUpdatedLocalTimeStamp;
    public long transliterationMappingV2FileUpdatedLocalTimeStamp;
    public long transliterationMappingV3FileUpdatedLocalTimeStamp;
    public long transliterationMappingV4FileUpdatedLocalTimeStamp;
    public long keywordEmojiMappingFileUpdatedLocalTimeStamp;
    public long transliterationEnglishVocabularyFileUpdatedLocalTimeStamp;
    public long transliterationTargetVocabularyFileUpdatedLocalTimeStamp;
    public long transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp;
    public long latinDictionaryFileUpdatedLocalTimestamp;
    public long latinKeywordEmojiMappingFileUpdatedLocalTimestamp;

    /**
     * The class implements Cloneable, so super.clone does not throw here, but callers still have
     * to catch the exception and cast the Object result.
     */
    @Override
    public Object clone() throws
            CloneNotSupportedException{
        return super.clone();
    }

}
