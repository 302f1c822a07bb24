package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json2.JsonConverter;

/**
 * Runs the statements of LayoutsDao on the LayoutsModel table. A layout's group is its language
 * (languageId), its flag is isDownloaded and its state isSuggested. The single-value setters and
 * counters work on these columns: path dictionaryUri, key identifier, name languageName, state
 * characterIdentifier, group languageCode, type type, icon previewImageUrl, status description,
 * label shortName, hash smartComposeModelChecksum, version currentVersion, order currentPosition,
 * owner languageIdentifier, user nativeName, scope languageLocale, pref
 * transliterationAlgorithmPreferenceOrder; the pair counters add longName as the second value.
 */
public final class LayoutsDaoImpl implements LayoutsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LayoutsModel> __insertionAdapterOfLayoutsModel;

  private final EntityDeletionOrUpdateAdapter<LayoutsModel> __deletionAdapterOfLayoutsModel;

  private final EntityDeletionOrUpdateAdapter<LayoutsModel> __updateAdapterOfLayoutsModel;

  private final JsonConverter __converters = new JsonConverter();

  public LayoutsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLayoutsModel = new EntityInsertionAdapter<LayoutsModel>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `LayoutsModel` (`id`,`languageId`,`languageName`,`nativeName`,`languageIdentifier`,`languageLocale`,`languageCode`,`dictionaryURL`,`swipeDictionaryURL`,`swipeDictionaryV2URL`,`keywordEmojiMappingURL`,`latinKeywordEmojiMappingURL`,`dictionaryUri`,`swipeDictionaryUri`,`swipeDictionaryV2Uri`,`keywordEmojiMappingUri`,`latinKeywordEmojiMappingUri`,`currentVersion`,`type`,`identifier`,`shortName`,`longName`,`description`,`defaultSuggestions`,`transliterationRegexMappingURL`,`transliterationMappingURL`,`transliterationRegexMappingUri`,`transliterationMappingUri`,`mergedDictionaryUri`,`swipeMergedDictionaryUri`,`swipeMergedDictionaryV2Uri`,`isDownloaded`,`currentPosition`,`previewImageUrl`,`autoSelect`,`shortcuts`,`localTimestamp`,`isSuggested`,`characterIdentifier`,`transliterationDictionaryURL`,`transliterationDictionaryUri`,`transliterationCharacterMappingURL`,`transliterationCharacterMappingUri`,`transliterationDictionaryV2URL`,`transliterationDictionaryV2Uri`,`transliterationModelURL`,`transliterationModelURI`,`appnextPlaystoreCategoryMappingURL`,`appnextPlaystoreCategoryMappingURI`,`appnextPlaystoreCategoryMappingFileChecksum`,`appnextBrowserCategoryMappingURL`,`appnextBrowserCategoryMappingURI`,`appnextBrowserCategoryMappingFileChecksum`,`appnextPlaystoreCategoryDictionaryURL`,`appnextPlaystoreCategoryDictionaryURI`,`appnextPlaystoreCategoryDictionaryFileChecksum`,`appnextBrowserCategoryDictionaryURL`,`appnextBrowserCategoryDictionaryURI`,`appnextBrowserCategoryDictionaryFileChecksum`,`smartSuggestionsBrowserCategoryDictionaryV2URL`,`smartSuggestionsBrowserCategoryDictionaryV2URI`,`smartSuggestionsBrowserCategoryDictionaryV2FileChecksum`,`smartSuggestionsPlaystoreCategoryDictionaryV2URL`,`smartSuggestionsAffiliateAdsResourcesFileURL`,`smartSuggestionsAffiliateAdsResourcesFileURI`,`smartSuggestionsAffiliateAdsResourcesFileChecksum`,`smartSuggestionsPlaystoreCategoryDictionaryV2URI`,`smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum`,`smartComposeModelURL`,`smartComposeModelChecksum`,`smartComposeModelURI`,`wordPredictionModelResourcesFileURL`,`wordPredictionModelType`,`wordPredictionModelResourcesFileUri`,`macronianWordPredictionModelChecksum`,`inscriptWordPredictionModelURL`,`inscriptWordPredictionModelUri`,`inscriptWordPredictionModelChecksum`,`contentPanelIconMappingDictionaryURL`,`contentPanelIconMappingDictionaryChecksum`,`contentPanelIconMappingDictionaryUri`,`transliterationAlgorithmPreferenceOrder`,`contentIntentDetectionDictionaryURL`,`contentIntentDetectionDictionaryURI`,`contentIntentDetectionDictionaryFileChecksum`,`mergedContentIntentDetectionDictionaryURI`,`mergedContentIntentDetectionDictionaryURL`,`mergedContentIntentDetectionDictionaryChecksum`,`appnextBrowserCategoryDictionaryV2URL`,`appnextBrowserCategoryDictionaryV2URI`,`appnextBrowserCategoryDictionaryV2Checksum`,`appnextPlaystoreCategoryDictionaryV2URL`,`appnextPlaystoreCategoryDictionaryV2URI`,`appnextPlaystoreCategoryDictionaryV2Checksum`,`latinKeywordEmojiMappingDictionaryURL`,`latinKeywordEmojiMappingDictionaryURI`,`latinKeywordEmojiMappingDictionaryChecksum`,`keywordEmojiMappingDictionaryURL`,`keywordEmojiMappingDictionaryURI`,`keywordEmojiMappingDictionaryChecksum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LayoutsModel entity) {
        bindLayout(statement, entity);
      }
    };
    this.__deletionAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `LayoutsModel` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LayoutsModel entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `LayoutsModel` SET `id` = ?,`languageId` = ?,`languageName` = ?,`nativeName` = ?,`languageIdentifier` = ?,`languageLocale` = ?,`languageCode` = ?,`dictionaryURL` = ?,`swipeDictionaryURL` = ?,`swipeDictionaryV2URL` = ?,`keywordEmojiMappingURL` = ?,`latinKeywordEmojiMappingURL` = ?,`dictionaryUri` = ?,`swipeDictionaryUri` = ?,`swipeDictionaryV2Uri` = ?,`keywordEmojiMappingUri` = ?,`latinKeywordEmojiMappingUri` = ?,`currentVersion` = ?,`type` = ?,`identifier` = ?,`shortName` = ?,`longName` = ?,`description` = ?,`defaultSuggestions` = ?,`transliterationRegexMappingURL` = ?,`transliterationMappingURL` = ?,`transliterationRegexMappingUri` = ?,`transliterationMappingUri` = ?,`mergedDictionaryUri` = ?,`swipeMergedDictionaryUri` = ?,`swipeMergedDictionaryV2Uri` = ?,`isDownloaded` = ?,`currentPosition` = ?,`previewImageUrl` = ?,`autoSelect` = ?,`shortcuts` = ?,`localTimestamp` = ?,`isSuggested` = ?,`characterIdentifier` = ?,`transliterationDictionaryURL` = ?,`transliterationDictionaryUri` = ?,`transliterationCharacterMappingURL` = ?,`transliterationCharacterMappingUri` = ?,`transliterationDictionaryV2URL` = ?,`transliterationDictionaryV2Uri` = ?,`transliterationModelURL` = ?,`transliterationModelURI` = ?,`appnextPlaystoreCategoryMappingURL` = ?,`appnextPlaystoreCategoryMappingURI` = ?,`appnextPlaystoreCategoryMappingFileChecksum` = ?,`appnextBrowserCategoryMappingURL` = ?,`appnextBrowserCategoryMappingURI` = ?,`appnextBrowserCategoryMappingFileChecksum` = ?,`appnextPlaystoreCategoryDictionaryURL` = ?,`appnextPlaystoreCategoryDictionaryURI` = ?,`appnextPlaystoreCategoryDictionaryFileChecksum` = ?,`appnextBrowserCategoryDictionaryURL` = ?,`appnextBrowserCategoryDictionaryURI` = ?,`appnextBrowserCategoryDictionaryFileChecksum` = ?,`smartSuggestionsBrowserCategoryDictionaryV2URL` = ?,`smartSuggestionsBrowserCategoryDictionaryV2URI` = ?,`smartSuggestionsBrowserCategoryDictionaryV2FileChecksum` = ?,`smartSuggestionsPlaystoreCategoryDictionaryV2URL` = ?,`smartSuggestionsAffiliateAdsResourcesFileURL` = ?,`smartSuggestionsAffiliateAdsResourcesFileURI` = ?,`smartSuggestionsAffiliateAdsResourcesFileChecksum` = ?,`smartSuggestionsPlaystoreCategoryDictionaryV2URI` = ?,`smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum` = ?,`smartComposeModelURL` = ?,`smartComposeModelChecksum` = ?,`smartComposeModelURI` = ?,`wordPredictionModelResourcesFileURL` = ?,`wordPredictionModelType` = ?,`wordPredictionModelResourcesFileUri` = ?,`macronianWordPredictionModelChecksum` = ?,`inscriptWordPredictionModelURL` = ?,`inscriptWordPredictionModelUri` = ?,`inscriptWordPredictionModelChecksum` = ?,`contentPanelIconMappingDictionaryURL` = ?,`contentPanelIconMappingDictionaryChecksum` = ?,`contentPanelIconMappingDictionaryUri` = ?,`transliterationAlgorithmPreferenceOrder` = ?,`contentIntentDetectionDictionaryURL` = ?,`contentIntentDetectionDictionaryURI` = ?,`contentIntentDetectionDictionaryFileChecksum` = ?,`mergedContentIntentDetectionDictionaryURI` = ?,`mergedContentIntentDetectionDictionaryURL` = ?,`mergedContentIntentDetectionDictionaryChecksum` = ?,`appnextBrowserCategoryDictionaryV2URL` = ?,`appnextBrowserCategoryDictionaryV2URI` = ?,`appnextBrowserCategoryDictionaryV2Checksum` = ?,`appnextPlaystoreCategoryDictionaryV2URL` = ?,`appnextPlaystoreCategoryDictionaryV2URI` = ?,`appnextPlaystoreCategoryDictionaryV2Checksum` = ?,`latinKeywordEmojiMappingDictionaryURL` = ?,`latinKeywordEmojiMappingDictionaryURI` = ?,`latinKeywordEmojiMappingDictionaryChecksum` = ?,`keywordEmojiMappingDictionaryURL` = ?,`keywordEmojiMappingDictionaryURI` = ?,`keywordEmojiMappingDictionaryChecksum` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final LayoutsModel entity) {
        bindLayout(statement, entity);
        statement.bindLong(101, entity.getId());
      }
    };
  }

  /**
   * Binds every column of the layout in table order, from index 1.
   */
  private void bindLayout(final SupportSQLiteStatement statement, final LayoutsModel entity) {
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getLanguageId());
    if (entity.getLanguageName() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getLanguageName());
    }
    if (entity.getNativeName() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getNativeName());
    }
    if (entity.getLanguageIdentifier() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getLanguageIdentifier());
    }
    if (entity.getLanguageLocale() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getLanguageLocale());
    }
    if (entity.getLanguageCode() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.getLanguageCode());
    }
    if (entity.getDictionaryURL() == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, entity.getDictionaryURL());
    }
    if (entity.getSwipeDictionaryURL() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.getSwipeDictionaryURL());
    }
    if (entity.getSwipeDictionaryV2URL() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.getSwipeDictionaryV2URL());
    }
    if (entity.getKeywordEmojiMappingURL() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.getKeywordEmojiMappingURL());
    }
    if (entity.getLatinKeywordEmojiMappingURL() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, entity.getLatinKeywordEmojiMappingURL());
    }
    if (entity.getDictionaryUri() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, entity.getDictionaryUri());
    }
    if (entity.getSwipeDictionaryUri() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, entity.getSwipeDictionaryUri());
    }
    if (entity.getSwipeDictionaryV2Uri() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, entity.getSwipeDictionaryV2Uri());
    }
    if (entity.getKeywordEmojiMappingUri() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, entity.getKeywordEmojiMappingUri());
    }
    if (entity.getLatinKeywordEmojiMappingUri() == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, entity.getLatinKeywordEmojiMappingUri());
    }
    statement.bindLong(18, entity.getCurrentVersion());
    if (entity.getType() == null) {
      statement.bindNull(19);
    } else {
      statement.bindString(19, entity.getType());
    }
    if (entity.getIdentifier() == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, entity.getIdentifier());
    }
    if (entity.getShortName() == null) {
      statement.bindNull(21);
    } else {
      statement.bindString(21, entity.getShortName());
    }
    if (entity.getLongName() == null) {
      statement.bindNull(22);
    } else {
      statement.bindString(22, entity.getLongName());
    }
    if (entity.getDescription() == null) {
      statement.bindNull(23);
    } else {
      statement.bindString(23, entity.getDescription());
    }
    if (entity.getDefaultSuggestions() == null) {
      statement.bindNull(24);
    } else {
      statement.bindString(24, entity.getDefaultSuggestions());
    }
    if (entity.getTransliterationRegexMappingURL() == null) {
      statement.bindNull(25);
    } else {
      statement.bindString(25, entity.getTransliterationRegexMappingURL());
    }
    if (entity.getTransliterationMappingURL() == null) {
      statement.bindNull(26);
    } else {
      statement.bindString(26, entity.getTransliterationMappingURL());
    }
    if (entity.getTransliterationRegexMappingUri() == null) {
      statement.bindNull(27);
    } else {
      statement.bindString(27, entity.getTransliterationRegexMappingUri());
    }
    if (entity.getTransliterationMappingUri() == null) {
      statement.bindNull(28);
    } else {
      statement.bindString(28, entity.getTransliterationMappingUri());
    }
    if (entity.getMergedDictionaryUri() == null) {
      statement.bindNull(29);
    } else {
      statement.bindString(29, entity.getMergedDictionaryUri());
    }
    if (entity.getSwipeMergedDictionaryUri() == null) {
      statement.bindNull(30);
    } else {
      statement.bindString(30, entity.getSwipeMergedDictionaryUri());
    }
    if (entity.getSwipeMergedDictionaryV2Uri() == null) {
      statement.bindNull(31);
    } else {
      statement.bindString(31, entity.getSwipeMergedDictionaryV2Uri());
    }
    statement.bindLong(32, entity.isDownloaded() ? 1 : 0);
    statement.bindLong(33, entity.getCurrentPosition());
    if (entity.getPreviewImageUrl() == null) {
      statement.bindNull(34);
    } else {
      statement.bindString(34, entity.getPreviewImageUrl());
    }
    statement.bindLong(35, entity.isAutoSelect() ? 1 : 0);
    if (entity.getShortcuts() == null) {
      statement.bindNull(36);
    } else {
      statement.bindString(36, entity.getShortcuts());
    }
    statement.bindLong(37, entity.getLocalTimestamp());
    statement.bindLong(38, entity.isSuggested() ? 1 : 0);
    if (entity.getCharacterIdentifier() == null) {
      statement.bindNull(39);
    } else {
      statement.bindString(39, entity.getCharacterIdentifier());
    }
    if (entity.getTransliterationDictionaryURL() == null) {
      statement.bindNull(40);
    } else {
      statement.bindString(40, entity.getTransliterationDictionaryURL());
    }
    if (entity.getTransliterationDictionaryUri() == null) {
      statement.bindNull(41);
    } else {
      statement.bindString(41, entity.getTransliterationDictionaryUri());
    }
    if (entity.getTransliterationCharacterMappingURL() == null) {
      statement.bindNull(42);
    } else {
      statement.bindString(42, entity.getTransliterationCharacterMappingURL());
    }
    if (entity.getTransliterationCharacterMappingUri() == null) {
      statement.bindNull(43);
    } else {
      statement.bindString(43, entity.getTransliterationCharacterMappingUri());
    }
    if (entity.getTransliterationDictionaryV2URL() == null) {
      statement.bindNull(44);
    } else {
      statement.bindString(44, entity.getTransliterationDictionaryV2URL());
    }
    if (entity.getTransliterationDictionaryV2Uri() == null) {
      statement.bindNull(45);
    } else {
      statement.bindString(45, entity.getTransliterationDictionaryV2Uri());
    }
    if (entity.getTransliterationModelURL() == null) {
      statement.bindNull(46);
    } else {
      statement.bindString(46, entity.getTransliterationModelURL());
    }
    if (entity.getTransliterationModelURI() == null) {
      statement.bindNull(47);
    } else {
      statement.bindString(47, entity.getTransliterationModelURI());
    }
    if (entity.getAppnextPlaystoreCategoryMappingURL() == null) {
      statement.bindNull(48);
    } else {
      statement.bindString(48, entity.getAppnextPlaystoreCategoryMappingURL());
    }
    if (entity.getAppnextPlaystoreCategoryMappingURI() == null) {
      statement.bindNull(49);
    } else {
      statement.bindString(49, entity.getAppnextPlaystoreCategoryMappingURI());
    }
    if (entity.getAppnextPlaystoreCategoryMappingFileChecksum() == null) {
      statement.bindNull(50);
    } else {
      statement.bindString(50, entity.getAppnextPlaystoreCategoryMappingFileChecksum());
    }
    if (entity.getAppnextBrowserCategoryMappingURL() == null) {
      statement.bindNull(51);
    } else {
      statement.bindString(51, entity.getAppnextBrowserCategoryMappingURL());
    }
    if (entity.getAppnextBrowserCategoryMappingURI() == null) {
      statement.bindNull(52);
    } else {
      statement.bindString(52, entity.getAppnextBrowserCategoryMappingURI());
    }
    if (entity.getAppnextBrowserCategoryMappingFileChecksum() == null) {
      statement.bindNull(53);
    } else {
      statement.bindString(53, entity.getAppnextBrowserCategoryMappingFileChecksum());
    }
    if (entity.getAppnextPlaystoreCategoryDictionaryURL() == null) {
      statement.bindNull(54);
    } else {
      statement.bindString(54, entity.getAppnextPlaystoreCategoryDictionaryURL());
    }
    if (entity.getAppnextPlaystoreCategoryDictionaryURI() == null) {
      statement.bindNull(55);
    } else {
      statement.bindString(55, entity.getAppnextPlaystoreCategoryDictionaryURI());
    }
    if (entity.getAppnextPlaystoreCategoryDictionaryFileChecksum() == null) {
      statement.bindNull(56);
    } else {
      statement.bindString(56, entity.getAppnextPlaystoreCategoryDictionaryFileChecksum());
    }
    if (entity.getAppnextBrowserCategoryDictionaryURL() == null) {
      statement.bindNull(57);
    } else {
      statement.bindString(57, entity.getAppnextBrowserCategoryDictionaryURL());
    }
    if (entity.getAppnextBrowserCategoryDictionaryURI() == null) {
      statement.bindNull(58);
    } else {
      statement.bindString(58, entity.getAppnextBrowserCategoryDictionaryURI());
    }
    if (entity.getAppnextBrowserCategoryDictionaryFileChecksum() == null) {
      statement.bindNull(59);
    } else {
      statement.bindString(59, entity.getAppnextBrowserCategoryDictionaryFileChecksum());
    }
    if (entity.getSmartSuggestionsBrowserCategoryDictionaryV2URL() == null) {
      statement.bindNull(60);
    } else {
      statement.bindString(60, entity.getSmartSuggestionsBrowserCategoryDictionaryV2URL());
    }
    if (entity.getSmartSuggestionsBrowserCategoryDictionaryV2URI() == null) {
      statement.bindNull(61);
    } else {
      statement.bindString(61, entity.getSmartSuggestionsBrowserCategoryDictionaryV2URI());
    }
    if (entity.getSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum() == null) {
      statement.bindNull(62);
    } else {
      statement.bindString(62, entity.getSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum());
    }
    if (entity.getSmartSuggestionsPlaystoreCategoryDictionaryV2URL() == null) {
      statement.bindNull(63);
    } else {
      statement.bindString(63, entity.getSmartSuggestionsPlaystoreCategoryDictionaryV2URL());
    }
    if (entity.getSmartSuggestionsAffiliateAdsResourcesFileURL() == null) {
      statement.bindNull(64);
    } else {
      statement.bindString(64, entity.getSmartSuggestionsAffiliateAdsResourcesFileURL());
    }
    if (entity.getSmartSuggestionsAffiliateAdsResourcesFileURI() == null) {
      statement.bindNull(65);
    } else {
      statement.bindString(65, entity.getSmartSuggestionsAffiliateAdsResourcesFileURI());
    }
    if (entity.getSmartSuggestionsAffiliateAdsResourcesFileChecksum() == null) {
      statement.bindNull(66);
    } else {
      statement.bindString(66, entity.getSmartSuggestionsAffiliateAdsResourcesFileChecksum());
    }
    if (entity.getSmartSuggestionsPlaystoreCategoryDictionaryV2URI() == null) {
      statement.bindNull(67);
    } else {
      statement.bindString(67, entity.getSmartSuggestionsPlaystoreCategoryDictionaryV2URI());
    }
    if (entity.getSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum() == null) {
      statement.bindNull(68);
    } else {
      statement.bindString(68, entity.getSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum());
    }
    if (entity.getSmartComposeModelURL() == null) {
      statement.bindNull(69);
    } else {
      statement.bindString(69, entity.getSmartComposeModelURL());
    }
    if (entity.getSmartComposeModelChecksum() == null) {
      statement.bindNull(70);
    } else {
      statement.bindString(70, entity.getSmartComposeModelChecksum());
    }
    if (entity.getSmartComposeModelURI() == null) {
      statement.bindNull(71);
    } else {
      statement.bindString(71, entity.getSmartComposeModelURI());
    }
    if (entity.getWordPredictionModelResourcesFileURL() == null) {
      statement.bindNull(72);
    } else {
      statement.bindString(72, entity.getWordPredictionModelResourcesFileURL());
    }
    if (entity.getWordPredictionModelType() == null) {
      statement.bindNull(73);
    } else {
      statement.bindString(73, entity.getWordPredictionModelType());
    }
    if (entity.getWordPredictionModelResourcesFileUri() == null) {
      statement.bindNull(74);
    } else {
      statement.bindString(74, entity.getWordPredictionModelResourcesFileUri());
    }
    if (entity.getWordPredictionModelChecksum() == null) {
      statement.bindNull(75);
    } else {
      statement.bindString(75, entity.getWordPredictionModelChecksum());
    }
    if (entity.getInscriptWordPredictionModelURL() == null) {
      statement.bindNull(76);
    } else {
      statement.bindString(76, entity.getInscriptWordPredictionModelURL());
    }
    if (entity.getInscriptWordPredictionModelUri() == null) {
      statement.bindNull(77);
    } else {
      statement.bindString(77, entity.getInscriptWordPredictionModelUri());
    }
    if (entity.getInscriptWordPredictionModelChecksum() == null) {
      statement.bindNull(78);
    } else {
      statement.bindString(78, entity.getInscriptWordPredictionModelChecksum());
    }
    if (entity.getContentPanelIconMappingDictionaryURL() == null) {
      statement.bindNull(79);
    } else {
      statement.bindString(79, entity.getContentPanelIconMappingDictionaryURL());
    }
    if (entity.getContentPanelIconMappingDictionaryChecksum() == null) {
      statement.bindNull(80);
    } else {
      statement.bindString(80, entity.getContentPanelIconMappingDictionaryChecksum());
    }
    if (entity.getContentPanelIconMappingDictionaryUri() == null) {
      statement.bindNull(81);
    } else {
      statement.bindString(81, entity.getContentPanelIconMappingDictionaryUri());
    }
    final String _tmp82 = __converters.stringListToJson(entity.getTransliterationAlgorithmPreferenceOrder());
    statement.bindString(82, _tmp82);
    if (entity.getContentIntentDetectionDictionaryURL() == null) {
      statement.bindNull(83);
    } else {
      statement.bindString(83, entity.getContentIntentDetectionDictionaryURL());
    }
    if (entity.getContentIntentDetectionDictionaryURI() == null) {
      statement.bindNull(84);
    } else {
      statement.bindString(84, entity.getContentIntentDetectionDictionaryURI());
    }
    if (entity.getContentIntentDetectionDictionaryFileChecksum() == null) {
      statement.bindNull(85);
    } else {
      statement.bindString(85, entity.getContentIntentDetectionDictionaryFileChecksum());
    }
    if (entity.getMergedContentIntentDetectionDictionaryURI() == null) {
      statement.bindNull(86);
    } else {
      statement.bindString(86, entity.getMergedContentIntentDetectionDictionaryURI());
    }
    if (entity.getMergedContentIntentDetectionDictionaryURL() == null) {
      statement.bindNull(87);
    } else {
      statement.bindString(87, entity.getMergedContentIntentDetectionDictionaryURL());
    }
    if (entity.getMergedContentIntentDetectionDictionaryChecksum() == null) {
      statement.bindNull(88);
    } else {
      statement.bindString(88, entity.getMergedContentIntentDetectionDictionaryChecksum());
    }
    if (entity.getAppnextBrowserCategoryDictionaryV2URL() == null) {
      statement.bindNull(89);
    } else {
      statement.bindString(89, entity.getAppnextBrowserCategoryDictionaryV2URL());
    }
    if (entity.getAppnextBrowserCategoryDictionaryV2URI() == null) {
      statement.bindNull(90);
    } else {
      statement.bindString(90, entity.getAppnextBrowserCategoryDictionaryV2URI());
    }
    if (entity.getAppnextBrowserCategoryDictionaryV2Checksum() == null) {
      statement.bindNull(91);
    } else {
      statement.bindString(91, entity.getAppnextBrowserCategoryDictionaryV2Checksum());
    }
    if (entity.getAppnextPlaystoreCategoryDictionaryV2URL() == null) {
      statement.bindNull(92);
    } else {
      statement.bindString(92, entity.getAppnextPlaystoreCategoryDictionaryV2URL());
    }
    if (entity.getAppnextPlaystoreCategoryDictionaryV2URI() == null) {
      statement.bindNull(93);
    } else {
      statement.bindString(93, entity.getAppnextPlaystoreCategoryDictionaryV2URI());
    }
    if (entity.getAppnextPlaystoreCategoryDictionaryV2Checksum() == null) {
      statement.bindNull(94);
    } else {
      statement.bindString(94, entity.getAppnextPlaystoreCategoryDictionaryV2Checksum());
    }
    if (entity.getLatinKeywordEmojiMappingDictionaryURL() == null) {
      statement.bindNull(95);
    } else {
      statement.bindString(95, entity.getLatinKeywordEmojiMappingDictionaryURL());
    }
    if (entity.getLatinKeywordEmojiMappingDictionaryURI() == null) {
      statement.bindNull(96);
    } else {
      statement.bindString(96, entity.getLatinKeywordEmojiMappingDictionaryURI());
    }
    if (entity.getLatinKeywordEmojiMappingDictionaryChecksum() == null) {
      statement.bindNull(97);
    } else {
      statement.bindString(97, entity.getLatinKeywordEmojiMappingDictionaryChecksum());
    }
    if (entity.getKeywordEmojiMappingDictionaryURL() == null) {
      statement.bindNull(98);
    } else {
      statement.bindString(98, entity.getKeywordEmojiMappingDictionaryURL());
    }
    if (entity.getKeywordEmojiMappingDictionaryURI() == null) {
      statement.bindNull(99);
    } else {
      statement.bindString(99, entity.getKeywordEmojiMappingDictionaryURI());
    }
    if (entity.getKeywordEmojiMappingDictionaryChecksum() == null) {
      statement.bindNull(100);
    } else {
      statement.bindString(100, entity.getKeywordEmojiMappingDictionaryChecksum());
    }
  }

  /**
   * Reads the current row of a SELECT * cursor into a new layout.
   */
  private LayoutsModel readLayout(final Cursor _cursor) {
    final LayoutsModel _item = new LayoutsModel();
    _item.setId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
    _item.setLanguageId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "languageId")));
    final int _indexlanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
    _item.setLanguageName(_cursor.isNull(_indexlanguageName) ? null : _cursor.getString(_indexlanguageName));
    final int _indexnativeName = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeName");
    _item.setNativeName(_cursor.isNull(_indexnativeName) ? null : _cursor.getString(_indexnativeName));
    final int _indexlanguageIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "languageIdentifier");
    _item.setLanguageIdentifier(_cursor.isNull(_indexlanguageIdentifier) ? null : _cursor.getString(_indexlanguageIdentifier));
    final int _indexlanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
    _item.setLanguageLocale(_cursor.isNull(_indexlanguageLocale) ? null : _cursor.getString(_indexlanguageLocale));
    final int _indexlanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
    _item.setLanguageCode(_cursor.isNull(_indexlanguageCode) ? null : _cursor.getString(_indexlanguageCode));
    final int _indexdictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
    _item.setDictionaryURL(_cursor.isNull(_indexdictionaryURL) ? null : _cursor.getString(_indexdictionaryURL));
    final int _indexswipeDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeDictionaryURL");
    _item.setSwipeDictionaryURL(_cursor.isNull(_indexswipeDictionaryURL) ? null : _cursor.getString(_indexswipeDictionaryURL));
    final int _indexswipeDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeDictionaryV2URL");
    _item.setSwipeDictionaryV2URL(_cursor.isNull(_indexswipeDictionaryV2URL) ? null : _cursor.getString(_indexswipeDictionaryV2URL));
    final int _indexkeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
    _item.setKeywordEmojiMappingURL(_cursor.isNull(_indexkeywordEmojiMappingURL) ? null : _cursor.getString(_indexkeywordEmojiMappingURL));
    final int _indexlatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
    _item.setLatinKeywordEmojiMappingURL(_cursor.isNull(_indexlatinKeywordEmojiMappingURL) ? null : _cursor.getString(_indexlatinKeywordEmojiMappingURL));
    final int _indexdictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
    _item.setDictionaryUri(_cursor.isNull(_indexdictionaryUri) ? null : _cursor.getString(_indexdictionaryUri));
    final int _indexswipeDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeDictionaryUri");
    _item.setSwipeDictionaryUri(_cursor.isNull(_indexswipeDictionaryUri) ? null : _cursor.getString(_indexswipeDictionaryUri));
    final int _indexswipeDictionaryV2Uri = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeDictionaryV2Uri");
    _item.setSwipeDictionaryV2Uri(_cursor.isNull(_indexswipeDictionaryV2Uri) ? null : _cursor.getString(_indexswipeDictionaryV2Uri));
    final int _indexkeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
    _item.setKeywordEmojiMappingUri(_cursor.isNull(_indexkeywordEmojiMappingUri) ? null : _cursor.getString(_indexkeywordEmojiMappingUri));
    final int _indexlatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
    _item.setLatinKeywordEmojiMappingUri(_cursor.isNull(_indexlatinKeywordEmojiMappingUri) ? null : _cursor.getString(_indexlatinKeywordEmojiMappingUri));
    _item.setCurrentVersion(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion")));
    final int _indextype = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    _item.setType(_cursor.isNull(_indextype) ? null : _cursor.getString(_indextype));
    final int _indexidentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
    _item.setIdentifier(_cursor.isNull(_indexidentifier) ? null : _cursor.getString(_indexidentifier));
    final int _indexshortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
    _item.setShortName(_cursor.isNull(_indexshortName) ? null : _cursor.getString(_indexshortName));
    final int _indexlongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
    _item.setLongName(_cursor.isNull(_indexlongName) ? null : _cursor.getString(_indexlongName));
    final int _indexdescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    _item.setDescription(_cursor.isNull(_indexdescription) ? null : _cursor.getString(_indexdescription));
    final int _indexdefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
    _item.setDefaultSuggestions(_cursor.isNull(_indexdefaultSuggestions) ? null : _cursor.getString(_indexdefaultSuggestions));
    final int _indextransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
    _item.setTransliterationRegexMappingURL(_cursor.isNull(_indextransliterationRegexMappingURL) ? null : _cursor.getString(_indextransliterationRegexMappingURL));
    final int _indextransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
    _item.setTransliterationMappingURL(_cursor.isNull(_indextransliterationMappingURL) ? null : _cursor.getString(_indextransliterationMappingURL));
    final int _indextransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
    _item.setTransliterationRegexMappingUri(_cursor.isNull(_indextransliterationRegexMappingUri) ? null : _cursor.getString(_indextransliterationRegexMappingUri));
    final int _indextransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
    _item.setTransliterationMappingUri(_cursor.isNull(_indextransliterationMappingUri) ? null : _cursor.getString(_indextransliterationMappingUri));
    final int _indexmergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
    _item.setMergedDictionaryUri(_cursor.isNull(_indexmergedDictionaryUri) ? null : _cursor.getString(_indexmergedDictionaryUri));
    final int _indexswipeMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeMergedDictionaryUri");
    _item.setSwipeMergedDictionaryUri(_cursor.isNull(_indexswipeMergedDictionaryUri) ? null : _cursor.getString(_indexswipeMergedDictionaryUri));
    final int _indexswipeMergedDictionaryV2Uri = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeMergedDictionaryV2Uri");
    _item.setSwipeMergedDictionaryV2Uri(_cursor.isNull(_indexswipeMergedDictionaryV2Uri) ? null : _cursor.getString(_indexswipeMergedDictionaryV2Uri));
    _item.setDownloaded(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded")) != 0);
    _item.setCurrentPosition(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition")));
    final int _indexpreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
    _item.setPreviewImageUrl(_cursor.isNull(_indexpreviewImageUrl) ? null : _cursor.getString(_indexpreviewImageUrl));
    _item.setAutoSelect(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect")) != 0);
    final int _indexshortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
    _item.setShortcuts(_cursor.isNull(_indexshortcuts) ? null : _cursor.getString(_indexshortcuts));
    _item.setLocalTimestamp(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp")));
    _item.setSuggested(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested")) != 0);
    final int _indexcharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
    _item.setCharacterIdentifier(_cursor.isNull(_indexcharacterIdentifier) ? null : _cursor.getString(_indexcharacterIdentifier));
    final int _indextransliterationDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationDictionaryURL");
    _item.setTransliterationDictionaryURL(_cursor.isNull(_indextransliterationDictionaryURL) ? null : _cursor.getString(_indextransliterationDictionaryURL));
    final int _indextransliterationDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationDictionaryUri");
    _item.setTransliterationDictionaryUri(_cursor.isNull(_indextransliterationDictionaryUri) ? null : _cursor.getString(_indextransliterationDictionaryUri));
    final int _indextransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
    _item.setTransliterationCharacterMappingURL(_cursor.isNull(_indextransliterationCharacterMappingURL) ? null : _cursor.getString(_indextransliterationCharacterMappingURL));
    final int _indextransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
    _item.setTransliterationCharacterMappingUri(_cursor.isNull(_indextransliterationCharacterMappingUri) ? null : _cursor.getString(_indextransliterationCharacterMappingUri));
    final int _indextransliterationDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationDictionaryV2URL");
    _item.setTransliterationDictionaryV2URL(_cursor.isNull(_indextransliterationDictionaryV2URL) ? null : _cursor.getString(_indextransliterationDictionaryV2URL));
    final int _indextransliterationDictionaryV2Uri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationDictionaryV2Uri");
    _item.setTransliterationDictionaryV2Uri(_cursor.isNull(_indextransliterationDictionaryV2Uri) ? null : _cursor.getString(_indextransliterationDictionaryV2Uri));
    final int _indextransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
    _item.setTransliterationModelURL(_cursor.isNull(_indextransliterationModelURL) ? null : _cursor.getString(_indextransliterationModelURL));
    final int _indextransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
    _item.setTransliterationModelURI(_cursor.isNull(_indextransliterationModelURI) ? null : _cursor.getString(_indextransliterationModelURI));
    final int _indexappnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
    _item.setAppnextPlaystoreCategoryMappingURL(_cursor.isNull(_indexappnextPlaystoreCategoryMappingURL) ? null : _cursor.getString(_indexappnextPlaystoreCategoryMappingURL));
    final int _indexappnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
    _item.setAppnextPlaystoreCategoryMappingURI(_cursor.isNull(_indexappnextPlaystoreCategoryMappingURI) ? null : _cursor.getString(_indexappnextPlaystoreCategoryMappingURI));
    final int _indexappnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
    _item.setAppnextPlaystoreCategoryMappingFileChecksum(_cursor.isNull(_indexappnextPlaystoreCategoryMappingFileChecksum) ? null : _cursor.getString(_indexappnextPlaystoreCategoryMappingFileChecksum));
    final int _indexappnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
    _item.setAppnextBrowserCategoryMappingURL(_cursor.isNull(_indexappnextBrowserCategoryMappingURL) ? null : _cursor.getString(_indexappnextBrowserCategoryMappingURL));
    final int _indexappnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
    _item.setAppnextBrowserCategoryMappingURI(_cursor.isNull(_indexappnextBrowserCategoryMappingURI) ? null : _cursor.getString(_indexappnextBrowserCategoryMappingURI));
    final int _indexappnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
    _item.setAppnextBrowserCategoryMappingFileChecksum(_cursor.isNull(_indexappnextBrowserCategoryMappingFileChecksum) ? null : _cursor.getString(_indexappnextBrowserCategoryMappingFileChecksum));
    final int _indexappnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
    _item.setAppnextPlaystoreCategoryDictionaryURL(_cursor.isNull(_indexappnextPlaystoreCategoryDictionaryURL) ? null : _cursor.getString(_indexappnextPlaystoreCategoryDictionaryURL));
    final int _indexappnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
    _item.setAppnextPlaystoreCategoryDictionaryURI(_cursor.isNull(_indexappnextPlaystoreCategoryDictionaryURI) ? null : _cursor.getString(_indexappnextPlaystoreCategoryDictionaryURI));
    final int _indexappnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
    _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_cursor.isNull(_indexappnextPlaystoreCategoryDictionaryFileChecksum) ? null : _cursor.getString(_indexappnextPlaystoreCategoryDictionaryFileChecksum));
    final int _indexappnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
    _item.setAppnextBrowserCategoryDictionaryURL(_cursor.isNull(_indexappnextBrowserCategoryDictionaryURL) ? null : _cursor.getString(_indexappnextBrowserCategoryDictionaryURL));
    final int _indexappnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
    _item.setAppnextBrowserCategoryDictionaryURI(_cursor.isNull(_indexappnextBrowserCategoryDictionaryURI) ? null : _cursor.getString(_indexappnextBrowserCategoryDictionaryURI));
    final int _indexappnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
    _item.setAppnextBrowserCategoryDictionaryFileChecksum(_cursor.isNull(_indexappnextBrowserCategoryDictionaryFileChecksum) ? null : _cursor.getString(_indexappnextBrowserCategoryDictionaryFileChecksum));
    final int _indexsmartSuggestionsBrowserCategoryDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "smartSuggestionsBrowserCategoryDictionaryV2URL");
    _item.setSmartSuggestionsBrowserCategoryDictionaryV2URL(_cursor.isNull(_indexsmartSuggestionsBrowserCategoryDictionaryV2URL) ? null : _cursor.getString(_indexsmartSuggestionsBrowserCategoryDictionaryV2URL));
    final int _indexsmartSuggestionsBrowserCategoryDictionaryV2URI = CursorUtil.getColumnIndexOrThrow(_cursor, "smartSuggestionsBrowserCategoryDictionaryV2URI");
    _item.setSmartSuggestionsBrowserCategoryDictionaryV2URI(_cursor.isNull(_indexsmartSuggestionsBrowserCategoryDictionaryV2URI) ? null : _cursor.getString(_indexsmartSuggestionsBrowserCategoryDictionaryV2URI));
    final int _indexsmartSuggestionsBrowserCategoryDictionaryV2FileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "smartSuggestionsBrowserCategoryDictionaryV2FileChecksum");
    _item.setSmartSuggestionsBrowserCategoryDictionaryV2FileChecksum(_cursor.isNull(_indexsmartSuggestionsBrowserCategoryDictionaryV2FileChecksum) ? null : _cursor.getString(_indexsmartSuggestionsBrowserCategoryDictionaryV2FileChecksum));
    final int _indexsmartSuggestionsPlaystoreCategoryDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "smartSuggestionsPlaystoreCategoryDictionaryV2URL");
    _item.setSmartSuggestionsPlaystoreCategoryDictionaryV2URL(_cursor.isNull(_indexsmartSuggestionsPlaystoreCategoryDictionaryV2URL) ? null : _cursor.getString(_indexsmartSuggestionsPlaystoreCategoryDictionaryV2URL));
    final int _indexsmartSuggestionsAffiliateAdsResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "smartSuggestionsAffiliateAdsResourcesFileURL");
    _item.setSmartSuggestionsAffiliateAdsResourcesFileURL(_cursor.isNull(_indexsmartSuggestionsAffiliateAdsResourcesFileURL) ? null : _cursor.getString(_indexsmartSuggestionsAffiliateAdsResourcesFileURL));
    final int _indexsmartSuggestionsAffiliateAdsResourcesFileURI = CursorUtil.getColumnIndexOrThrow(_cursor, "smartSuggestionsAffiliateAdsResourcesFileURI");
    _item.setSmartSuggestionsAffiliateAdsResourcesFileURI(_cursor.isNull(_indexsmartSuggestionsAffiliateAdsResourcesFileURI) ? null : _cursor.getString(_indexsmartSuggestionsAffiliateAdsResourcesFileURI));
    final int _indexsmartSuggestionsAffiliateAdsResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "smartSuggestionsAffiliateAdsResourcesFileChecksum");
    _item.setSmartSuggestionsAffiliateAdsResourcesFileChecksum(_cursor.isNull(_indexsmartSuggestionsAffiliateAdsResourcesFileChecksum) ? null : _cursor.getString(_indexsmartSuggestionsAffiliateAdsResourcesFileChecksum));
    final int _indexsmartSuggestionsPlaystoreCategoryDictionaryV2URI = CursorUtil.getColumnIndexOrThrow(_cursor, "smartSuggestionsPlaystoreCategoryDictionaryV2URI");
    _item.setSmartSuggestionsPlaystoreCategoryDictionaryV2URI(_cursor.isNull(_indexsmartSuggestionsPlaystoreCategoryDictionaryV2URI) ? null : _cursor.getString(_indexsmartSuggestionsPlaystoreCategoryDictionaryV2URI));
    final int _indexsmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum");
    _item.setSmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum(_cursor.isNull(_indexsmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum) ? null : _cursor.getString(_indexsmartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum));
    final int _indexsmartComposeModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "smartComposeModelURL");
    _item.setSmartComposeModelURL(_cursor.isNull(_indexsmartComposeModelURL) ? null : _cursor.getString(_indexsmartComposeModelURL));
    final int _indexsmartComposeModelChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "smartComposeModelChecksum");
    _item.setSmartComposeModelChecksum(_cursor.isNull(_indexsmartComposeModelChecksum) ? null : _cursor.getString(_indexsmartComposeModelChecksum));
    final int _indexsmartComposeModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "smartComposeModelURI");
    _item.setSmartComposeModelURI(_cursor.isNull(_indexsmartComposeModelURI) ? null : _cursor.getString(_indexsmartComposeModelURI));
    final int _indexwordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
    _item.setWordPredictionModelResourcesFileURL(_cursor.isNull(_indexwordPredictionModelResourcesFileURL) ? null : _cursor.getString(_indexwordPredictionModelResourcesFileURL));
    final int _indexwordPredictionModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelType");
    _item.setWordPredictionModelType(_cursor.isNull(_indexwordPredictionModelType) ? null : _cursor.getString(_indexwordPredictionModelType));
    final int _indexwordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
    _item.setWordPredictionModelResourcesFileUri(_cursor.isNull(_indexwordPredictionModelResourcesFileUri) ? null : _cursor.getString(_indexwordPredictionModelResourcesFileUri));
    final int _indexmacronianWordPredictionModelChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "macronianWordPredictionModelChecksum");
    _item.setWordPredictionModelChecksum(_cursor.isNull(_indexmacronianWordPredictionModelChecksum) ? null : _cursor.getString(_indexmacronianWordPredictionModelChecksum));
    final int _indexinscriptWordPredictionModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptWordPredictionModelURL");
    _item.setInscriptWordPredictionModelURL(_cursor.isNull(_indexinscriptWordPredictionModelURL) ? null : _cursor.getString(_indexinscriptWordPredictionModelURL));
    final int _indexinscriptWordPredictionModelUri = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptWordPredictionModelUri");
    _item.setInscriptWordPredictionModelUri(_cursor.isNull(_indexinscriptWordPredictionModelUri) ? null : _cursor.getString(_indexinscriptWordPredictionModelUri));
    final int _indexinscriptWordPredictionModelChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptWordPredictionModelChecksum");
    _item.setInscriptWordPredictionModelChecksum(_cursor.isNull(_indexinscriptWordPredictionModelChecksum) ? null : _cursor.getString(_indexinscriptWordPredictionModelChecksum));
    final int _indexcontentPanelIconMappingDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPanelIconMappingDictionaryURL");
    _item.setContentPanelIconMappingDictionaryURL(_cursor.isNull(_indexcontentPanelIconMappingDictionaryURL) ? null : _cursor.getString(_indexcontentPanelIconMappingDictionaryURL));
    final int _indexcontentPanelIconMappingDictionaryChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPanelIconMappingDictionaryChecksum");
    _item.setContentPanelIconMappingDictionaryChecksum(_cursor.isNull(_indexcontentPanelIconMappingDictionaryChecksum) ? null : _cursor.getString(_indexcontentPanelIconMappingDictionaryChecksum));
    final int _indexcontentPanelIconMappingDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPanelIconMappingDictionaryUri");
    _item.setContentPanelIconMappingDictionaryUri(_cursor.isNull(_indexcontentPanelIconMappingDictionaryUri) ? null : _cursor.getString(_indexcontentPanelIconMappingDictionaryUri));
    final int _indextransliterationAlgorithmPreferenceOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgorithmPreferenceOrder");
    _item.setTransliterationAlgorithmPreferenceOrder(__converters.jsonToStringList(_cursor.isNull(_indextransliterationAlgorithmPreferenceOrder) ? null : _cursor.getString(_indextransliterationAlgorithmPreferenceOrder)));
    final int _indexcontentIntentDetectionDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIntentDetectionDictionaryURL");
    _item.setContentIntentDetectionDictionaryURL(_cursor.isNull(_indexcontentIntentDetectionDictionaryURL) ? null : _cursor.getString(_indexcontentIntentDetectionDictionaryURL));
    final int _indexcontentIntentDetectionDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIntentDetectionDictionaryURI");
    _item.setContentIntentDetectionDictionaryURI(_cursor.isNull(_indexcontentIntentDetectionDictionaryURI) ? null : _cursor.getString(_indexcontentIntentDetectionDictionaryURI));
    final int _indexcontentIntentDetectionDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIntentDetectionDictionaryFileChecksum");
    _item.setContentIntentDetectionDictionaryFileChecksum(_cursor.isNull(_indexcontentIntentDetectionDictionaryFileChecksum) ? null : _cursor.getString(_indexcontentIntentDetectionDictionaryFileChecksum));
    final int _indexmergedContentIntentDetectionDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedContentIntentDetectionDictionaryURI");
    _item.setMergedContentIntentDetectionDictionaryURI(_cursor.isNull(_indexmergedContentIntentDetectionDictionaryURI) ? null : _cursor.getString(_indexmergedContentIntentDetectionDictionaryURI));
    final int _indexmergedContentIntentDetectionDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedContentIntentDetectionDictionaryURL");
    _item.setMergedContentIntentDetectionDictionaryURL(_cursor.isNull(_indexmergedContentIntentDetectionDictionaryURL) ? null : _cursor.getString(_indexmergedContentIntentDetectionDictionaryURL));
    final int _indexmergedContentIntentDetectionDictionaryChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedContentIntentDetectionDictionaryChecksum");
    _item.setMergedContentIntentDetectionDictionaryChecksum(_cursor.isNull(_indexmergedContentIntentDetectionDictionaryChecksum) ? null : _cursor.getString(_indexmergedContentIntentDetectionDictionaryChecksum));
    final int _indexappnextBrowserCategoryDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryV2URL");
    _item.setAppnextBrowserCategoryDictionaryV2URL(_cursor.isNull(_indexappnextBrowserCategoryDictionaryV2URL) ? null : _cursor.getString(_indexappnextBrowserCategoryDictionaryV2URL));
    final int _indexappnextBrowserCategoryDictionaryV2URI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryV2URI");
    _item.setAppnextBrowserCategoryDictionaryV2URI(_cursor.isNull(_indexappnextBrowserCategoryDictionaryV2URI) ? null : _cursor.getString(_indexappnextBrowserCategoryDictionaryV2URI));
    final int _indexappnextBrowserCategoryDictionaryV2Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryV2Checksum");
    _item.setAppnextBrowserCategoryDictionaryV2Checksum(_cursor.isNull(_indexappnextBrowserCategoryDictionaryV2Checksum) ? null : _cursor.getString(_indexappnextBrowserCategoryDictionaryV2Checksum));
    final int _indexappnextPlaystoreCategoryDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryV2URL");
    _item.setAppnextPlaystoreCategoryDictionaryV2URL(_cursor.isNull(_indexappnextPlaystoreCategoryDictionaryV2URL) ? null : _cursor.getString(_indexappnextPlaystoreCategoryDictionaryV2URL));
    final int _indexappnextPlaystoreCategoryDictionaryV2URI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryV2URI");
    _item.setAppnextPlaystoreCategoryDictionaryV2URI(_cursor.isNull(_indexappnextPlaystoreCategoryDictionaryV2URI) ? null : _cursor.getString(_indexappnextPlaystoreCategoryDictionaryV2URI));
    final int _indexappnextPlaystoreCategoryDictionaryV2Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryV2Checksum");
    _item.setAppnextPlaystoreCategoryDictionaryV2Checksum(_cursor.isNull(_indexappnextPlaystoreCategoryDictionaryV2Checksum) ? null : _cursor.getString(_indexappnextPlaystoreCategoryDictionaryV2Checksum));
    final int _indexlatinKeywordEmojiMappingDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingDictionaryURL");
    _item.setLatinKeywordEmojiMappingDictionaryURL(_cursor.isNull(_indexlatinKeywordEmojiMappingDictionaryURL) ? null : _cursor.getString(_indexlatinKeywordEmojiMappingDictionaryURL));
    final int _indexlatinKeywordEmojiMappingDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingDictionaryURI");
    _item.setLatinKeywordEmojiMappingDictionaryURI(_cursor.isNull(_indexlatinKeywordEmojiMappingDictionaryURI) ? null : _cursor.getString(_indexlatinKeywordEmojiMappingDictionaryURI));
    final int _indexlatinKeywordEmojiMappingDictionaryChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingDictionaryChecksum");
    _item.setLatinKeywordEmojiMappingDictionaryChecksum(_cursor.isNull(_indexlatinKeywordEmojiMappingDictionaryChecksum) ? null : _cursor.getString(_indexlatinKeywordEmojiMappingDictionaryChecksum));
    final int _indexkeywordEmojiMappingDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingDictionaryURL");
    _item.setKeywordEmojiMappingDictionaryURL(_cursor.isNull(_indexkeywordEmojiMappingDictionaryURL) ? null : _cursor.getString(_indexkeywordEmojiMappingDictionaryURL));
    final int _indexkeywordEmojiMappingDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingDictionaryURI");
    _item.setKeywordEmojiMappingDictionaryURI(_cursor.isNull(_indexkeywordEmojiMappingDictionaryURI) ? null : _cursor.getString(_indexkeywordEmojiMappingDictionaryURI));
    final int _indexkeywordEmojiMappingDictionaryChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingDictionaryChecksum");
    _item.setKeywordEmojiMappingDictionaryChecksum(_cursor.isNull(_indexkeywordEmojiMappingDictionaryChecksum) ? null : _cursor.getString(_indexkeywordEmojiMappingDictionaryChecksum));
    return _item;
  }

  @Override
  public long insertLayout(final LayoutsModel layout) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLayoutsModel.insertAndReturnId(layout);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertLayouts(final List<LayoutsModel> layouts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfLayoutsModel.insertAndReturnIdsArray(layouts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateLayout(final LayoutsModel layout) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfLayoutsModel.handle(layout);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLayout(final LayoutsModel layout) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __deletionAdapterOfLayoutsModel.handle(layout);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LayoutsModel> getLayoutsForGroup(final long groupId) {
    return queryLayouts("SELECT * FROM LayoutsModel WHERE languageId = ?", groupId);
  }

  @Override
  public List<LayoutsModel> getLayoutsForGroupByFlag(final long groupId, final boolean flag) {
    return queryLayouts("SELECT * FROM LayoutsModel WHERE languageId = ? AND isDownloaded = ?", groupId, flag);
  }

  @Override
  public List<LayoutsModel> getLayoutsByIds(final List<Long> layoutIds) {
    return queryLayouts(inIds("SELECT * FROM LayoutsModel WHERE id IN (", layoutIds.size(), ")"), layoutIds.toArray());
  }

  @Override
  public LayoutsModel getLayoutById(final Long layoutId) {
    final List<LayoutsModel> _list = queryLayouts("SELECT * FROM LayoutsModel WHERE id = ? LIMIT 1", layoutId);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<LayoutsModel> getAllLayouts() {
    return queryLayouts("SELECT * FROM LayoutsModel ORDER BY currentPosition");
  }

  @Override
  public List<LayoutsModel> getLayoutsByFlag(final boolean flag) {
    return queryLayouts("SELECT * FROM LayoutsModel WHERE isDownloaded = ? ORDER BY currentPosition", flag);
  }

  @Override
  public List<LayoutsModel> getLayoutsByState(final boolean state) {
    return queryLayouts("SELECT * FROM LayoutsModel WHERE isSuggested = ? ORDER BY currentPosition", state);
  }

  @Override
  public int updateLayoutsFlag(final List<Long> layoutIds, final boolean flag) {
    return execute(inIds("UPDATE LayoutsModel SET isDownloaded = ? WHERE id IN (", layoutIds.size(), ")"), prepend(flag, layoutIds));
  }

  @Override
  public int updateLayoutsState(final List<Long> layoutIds, final boolean state) {
    return execute(inIds("UPDATE LayoutsModel SET isSuggested = ? WHERE id IN (", layoutIds.size(), ")"), prepend(state, layoutIds));
  }

  @Override
  public int countLayoutsByPath(final long layoutId, final String path) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND dictionaryUri = ?", layoutId, path);
  }

  @Override
  public int countLayoutsByKey(final long layoutId, final String key) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND identifier = ?", layoutId, key);
  }

  @Override
  public int countLayoutsByName(final long layoutId, final String name) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND languageName = ?", layoutId, name);
  }

  @Override
  public int countLayoutsByState(final long layoutId, final String state) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND characterIdentifier = ?", layoutId, state);
  }

  @Override
  public int countLayoutsByGroup(final long layoutId, final String group) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND languageCode = ?", layoutId, group);
  }

  @Override
  public int countLayoutsByType(final long layoutId, final String type) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND type = ?", layoutId, type);
  }

  @Override
  public int countLayoutsByIcon(final long layoutId, final String icon) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND previewImageUrl = ?", layoutId, icon);
  }

  @Override
  public int countLayoutsByStatus(final long layoutId, final String status) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND description = ?", layoutId, status);
  }

  @Override
  public int countLayoutsByLabel(final long layoutId, final String label) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND shortName = ?", layoutId, label);
  }

  @Override
  public int countLayoutsByHash(final long layoutId, final String hash) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND smartComposeModelChecksum = ?", layoutId, hash);
  }

  @Override
  public int countLayoutsByVersion(final long layoutId, final String version) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND currentVersion = ?", layoutId, version);
  }

  @Override
  public int countLayoutsByOrder(final long layoutId, final String order) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND currentPosition = ?", layoutId, order);
  }

  @Override
  public int countLayoutsByOwner(final long layoutId, final String owner) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND languageIdentifier = ?", layoutId, owner);
  }

  @Override
  public int countLayoutsByPairs(final long layoutId, final String name, final String key) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND languageName = ? AND identifier = ?", layoutId, name, key);
  }

  @Override
  public int countLayoutsByKeyPair(final long layoutId, final String key, final String value) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND identifier = ? AND longName = ?", layoutId, key, value);
  }

  @Override
  public int countLayoutsByTypePair(final long layoutId, final String type, final String value) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND type = ? AND longName = ?", layoutId, type, value);
  }

  @Override
  public int countLayoutsByFlag(final long layoutId, final boolean flag) {
    return queryCount("SELECT COUNT(*) FROM LayoutsModel WHERE id = ? AND isDownloaded = ?", layoutId, flag);
  }

  @Override
  public void deleteLayoutsByGroup(final String group) {
    execute("DELETE FROM LayoutsModel WHERE languageCode = ?", group);
  }

  @Override
  public void deleteLayoutsByType(final String type) {
    execute("DELETE FROM LayoutsModel WHERE type = ?", type);
  }

  @Override
  public void setLayoutPath(final long layoutId, final String path) {
    execute("UPDATE LayoutsModel SET dictionaryUri = ? WHERE id = ?", path, layoutId);
  }

  @Override
  public void setLayoutKey(final long layoutId, final String key) {
    execute("UPDATE LayoutsModel SET identifier = ? WHERE id = ?", key, layoutId);
  }

  @Override
  public void setLayoutName(final long layoutId, final String name) {
    execute("UPDATE LayoutsModel SET languageName = ? WHERE id = ?", name, layoutId);
  }

  @Override
  public void setLayoutState(final long layoutId, final String state) {
    execute("UPDATE LayoutsModel SET characterIdentifier = ? WHERE id = ?", state, layoutId);
  }

  @Override
  public void setLayoutType(final long layoutId, final String type) {
    execute("UPDATE LayoutsModel SET type = ? WHERE id = ?", type, layoutId);
  }

  @Override
  public void setLayoutIcon(final long layoutId, final String icon) {
    execute("UPDATE LayoutsModel SET previewImageUrl = ? WHERE id = ?", icon, layoutId);
  }

  @Override
  public void setLayoutStatus(final long layoutId, final String status) {
    execute("UPDATE LayoutsModel SET description = ? WHERE id = ?", status, layoutId);
  }

  @Override
  public void setLayoutLabel(final long layoutId, final String label) {
    execute("UPDATE LayoutsModel SET shortName = ? WHERE id = ?", label, layoutId);
  }

  @Override
  public void setLayoutHash(final long layoutId, final String hash) {
    execute("UPDATE LayoutsModel SET smartComposeModelChecksum = ? WHERE id = ?", hash, layoutId);
  }

  @Override
  public void setLayoutVersion(final long layoutId, final String version) {
    execute("UPDATE LayoutsModel SET currentVersion = ? WHERE id = ?", version, layoutId);
  }

  @Override
  public void setLayoutOrder(final long layoutId, final String order) {
    execute("UPDATE LayoutsModel SET currentPosition = ? WHERE id = ?", order, layoutId);
  }

  @Override
  public void setLayoutOwner(final long layoutId, final String owner) {
    execute("UPDATE LayoutsModel SET languageIdentifier = ? WHERE id = ?", owner, layoutId);
  }

  @Override
  public void setLayoutUser(final long layoutId, final String user) {
    execute("UPDATE LayoutsModel SET nativeName = ? WHERE id = ?", user, layoutId);
  }

  @Override
  public void setLayoutScope(final long layoutId, final String scope) {
    execute("UPDATE LayoutsModel SET languageLocale = ? WHERE id = ?", scope, layoutId);
  }

  @Override
  public void setLayoutPref(final long layoutId, final String pref) {
    execute("UPDATE LayoutsModel SET transliterationAlgorithmPreferenceOrder = ? WHERE id = ?", pref, layoutId);
  }

  @Override
  public int clearLayoutUris(final String value) {
    return execute("UPDATE LayoutsModel SET dictionaryUri = ?, swipeDictionaryUri = ?, swipeDictionaryV2Uri = ?,"
        + " mergedDictionaryUri = ?, swipeMergedDictionaryUri = ?, swipeMergedDictionaryV2Uri = ?",
        value, value, value, value, value, value);
  }

  @Override
  public int clearLanguageUris(final String value) {
    return execute("UPDATE LayoutsModel SET keywordEmojiMappingUri = ?, latinKeywordEmojiMappingUri = ?,"
        + " transliterationRegexMappingUri = ?, transliterationMappingUri = ?, transliterationDictionaryUri = ?,"
        + " transliterationCharacterMappingUri = ?, transliterationDictionaryV2Uri = ?, transliterationModelURI = ?",
        value, value, value, value, value, value, value, value);
  }

  private static String inIds(final String before, final int count, final String after) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(before);
    StringUtil.appendPlaceholders(_stringBuilder, count);
    _stringBuilder.append(after);
    return _stringBuilder.toString();
  }

  private static Object[] prepend(final Object first, final List<Long> rest) {
    final Object[] _args = new Object[rest.size() + 1];
    _args[0] = first;
    for (int i = 0; i < rest.size(); i++) {
      _args[i + 1] = rest.get(i);
    }
    return _args;
  }

  /**
   * Binds the arguments from index 1: null as NULL, numbers and booleans as integers, lists as
   * JSON and anything else as text.
   */
  private void bindArgs(final androidx.sqlite.db.SupportSQLiteProgram statement, final Object[] args) {
    for (int i = 0; i < args.length; i++) {
      final Object _arg = args[i];
      if (_arg == null) {
        statement.bindNull(i + 1);
      } else if (_arg instanceof Boolean) {
        statement.bindLong(i + 1, ((Boolean) _arg) ? 1 : 0);
      } else if (_arg instanceof Number) {
        statement.bindLong(i + 1, ((Number) _arg).longValue());
      } else {
        statement.bindString(i + 1, _arg.toString());
      }
    }
  }

  private List<LayoutsModel> queryLayouts(final String sql, final Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bindArgs(_statement, args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readLayout(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private int queryCount(final String sql, final Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bindArgs(_statement, args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private int execute(final String sql, final Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    bindArgs(_stmt, args);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (final Exception ignored) {
      }
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
