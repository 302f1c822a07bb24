/*
 * Implements the concrete AppDatabase on top of Room: it declares the SQLite schema, checks an
 * existing database file against that schema when it is opened, and hands out one lazily built DAO
 * object per DAO interface. Opening goes through createOpenHelper, whose RoomOpenHelper delegate
 * creates or drops the tables, forwards lifecycle events to registered callbacks, and compares
 * each table's live structure with an expected list of columns, keys and indices. The table names
 * are written out in five places (createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables), so adding, renaming or removing a table means
 * editing each of them. The DAO getters cache their objects in volatile fields and build each one
 * at most once under the database object's own monitor. getRequiredTypeConverters tells the base
 * class which converter classes each DAO expects, and the two auto-migration methods report that
 * none are defined.
 */
package com.lorlemex.keyboard.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao_Impl;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lottie.LottieUrlsDaoImpl;
import lottie.LottieUrlsStore;

import emoji.suggestions.EmojiSuggestionsDao;
import emoji.suggestions.EmojiSuggestionsQueries;

import app.database.dao.SubscriptionDao;
import app.database.dao.SubscriptionDaoImpl;
import app.database.dao.ThemeDao;
import app.database.dao.ThemeDao_Impl;
import app.database.dao.ThemePromptsDao;
import app.database.dao.ThemePromptsDaoImpl;
import app.database.dao.UrlDao;
import app.database.dao.IdLookup;
import app.database.dao.UrlDaoImpl;
import app.database.dao.ClassListProvider;
import app.database.dao.LayoutsDao;
import app.database.dao.LayoutsDaoImpl;
import app.database.dao.ClassListUtil;
import app.database.dao.ItemDao;
import app.database.dao.VoiceLanguagesDaoImpl;
import app.database.dao.EmptyConverterDao;
import app.database.dao.EmptyConverterProvider;
import app.database.dao.PersonalisedDictDao;
import app.database.dao.PersonalisedDictDaoImpl;
import app.database.dao.PhraseDao;
import app.database.dao.PhraseDaoImpl;
import app.database.dao.PurchaseDao;
import app.database.dao.ClipboardDaoImpl;
import app.database.dao.ContentSearchDao;
import app.database.dao.ContentSearchDaoImpl;
import app.database.dao.PromptDao;
import app.database.dao.PromptDaoImpl;
import app.database.dao.GifPackDownloadDaoImpl;
import app.database.dao.ConverterProvider;
import app.database.dao.CandidateConverters;
import app.database.dao.ConverterSource;
import app.database.dao.EmojiConverters;
import app.database.dao.ClipboardConverterSource;
import app.database.dao.ClipboardConverters;
import app.database.dao.SymbolConverterSource;
import app.database.dao.SymbolConverters;
import app.database.dao.NumberConverterSource;
import app.database.dao.NumberConverters;

/**
 * Each DAO getter overrides an abstract accessor of AppDatabase and passes this database to the
 * DAO's constructor, so every cached DAO is bound to the instance that created it and is never
 * shared with another database object.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Caches the ThemeDao that getThemeDao builds as ThemeDao_Impl, null until the first call. It
     * is volatile so the unlocked null check in the getter sees either null or a fully constructed
     * object, never one whose constructor has not finished from another thread's point of view.
     */
    private volatile ThemeDao themeDao;

    /**
     * Holds the UrlDao that getUrlDao creates as UrlDaoImpl; that getter is the only code that
     * reads or writes it.
     */
    private volatile UrlDao layoutsDao;

    /**
     * Holds the PhraseDao built as PhraseDaoImpl by getPhraseDao; it stays null until that getter
     * first runs.
     */
    private volatile PhraseDao userProfileDao;

    /**
     * Holds the PurchaseDao that getPurchaseDao creates as ClipboardDaoImpl; it is touched nowhere
     * else.
     */
    private volatile PurchaseDao clipboardDao;

    /**
     * Holds the LayoutsDao that getLayoutsDao builds as LayoutsDaoImpl on first request.
     */
    private volatile LayoutsDao phraseDao;

    /**
     * Holds the IdLookup that getIdLookup builds as GifPackDownloadDaoImpl; that getter is the
     * only code that reads or writes it.
     */
    private volatile IdLookup stickerDao;

    /**
     * Holds the PersonalisedDictDao that getPersonalisedDictDao builds as PersonalisedDictDaoImpl.
     */
    private volatile PersonalisedDictDao recentGifsDao;

    /**
     * Holds the ContentSearchDao that getContentSearchDao builds as ContentSearchDaoImpl; it stays
     * null until that getter first runs.
     */
    private volatile ContentSearchDao subscriptionDao;

    /**
     * Holds the ItemDao that getItemDao builds as VoiceLanguagesDaoImpl.
     */
    private volatile ItemDao voiceLanguagesDao;

    /**
     * Holds the ThemePromptsDao that getThemePromptsDao builds as ThemePromptsDaoImpl.
     */
    private volatile ThemePromptsDao promptDao;

    /**
     * Holds the SubscriptionDao that getSubscriptionDao builds as SubscriptionDaoImpl; that getter
     * is the only code that reads or writes it.
     */
    private volatile SubscriptionDao personalisedDictDao;

    /**
     * Holds the EmojiSuggestionsQueries object that getEmojiSuggestionsDao builds as
     * EmojiSuggestionsDao.
     */
    private volatile EmojiSuggestionsQueries dictionaryDao;

    /**
     * Holds the ServerFontsDao that getServerFontsDao builds as ServerFontsDao_Impl.
     */
    private volatile ServerFontsDao serverFontsDao;

    /**
     * Holds the ContentIconsDao that getContentIconsDao builds as ContentIconsDao_Impl.
     */
    private volatile ContentIconsDao contentIconsDao;

    /**
     * Holds the LottieUrlsStore that getLottieUrlsStore builds as LottieUrlsDaoImpl.
     */
    private volatile LottieUrlsStore contentSearchedDao;

    /**
     * Holds the PromptDao that getPromptDao builds as PromptDaoImpl; it stays null until that
     * getter first runs.
     */
    private volatile PromptDao urlDao;

    /**
     * Returns the single PurchaseDao for this database by double-checked locking, which every
     * getter below repeats. Two threads that call it at once may both see null at the first test;
     * one enters the lock and constructs ClipboardDaoImpl, and the other then enters, finds the
     * field set at the second test and returns that same object. So exactly one instance exists
     * per database.
     */
    @Override
    public PurchaseDao getPurchaseDao() {
        // Fast path that takes no lock. Once the field is set, every later call returns here and
        // never contends for the monitor.
        if (clipboardDao != null) {
            return clipboardDao;
        } else {
            // Locks on the database object itself. All sixteen getters share this monitor, so
            // first-time construction of different DAOs is serialized, and any other code that
            // synchronizes on this database contends with it too.
            synchronized(this) {
                // Checks again inside the lock because another thread may have finished
                // construction between the unlocked test and acquiring the monitor. Dropping this
                // check would let a second ClipboardDaoImpl overwrite the first.
                if(clipboardDao == null) {
                    // The DAO receives this database so its queries run through this instance's
                    // open helper and invalidation tracker.
                    clipboardDao = new ClipboardDaoImpl(this);
                }
                // Returning from inside the synchronized block reads the field while the lock is
                // still held, so the caller gets the value that is now settled.
                return clipboardDao;
            }
        }
    }

    /**
     * Returns the one ContentIconsDao for this database, built on first call as
     * ContentIconsDao_Impl with the same unlocked check, lock on this and recheck pattern as
     * getPurchaseDao.
     */
    @Override
    public ContentIconsDao getContentIconsDao() {
        if (contentIconsDao != null) {
            return contentIconsDao;
        } else {
            synchronized(this) {
                // The recheck under the lock keeps concurrent first calls from creating two
                // ContentIconsDao_Impl objects.
                if(contentIconsDao == null) {
                    contentIconsDao = new ContentIconsDao_Impl(this);
                }
                return contentIconsDao;
            }
        }
    }

    /**
     * Returns the one ContentSearchDao for this database, constructing ContentSearchDaoImpl at
     * most once. The object is cached in the field named subscriptionDao.
     */
    @Override
    public ContentSearchDao getContentSearchDao() {
        if (subscriptionDao != null) {
            return subscriptionDao;
        } else {
            synchronized(this) {
                if(subscriptionDao == null) {
                    subscriptionDao = new ContentSearchDaoImpl(this);
                }
                return subscriptionDao;
            }
        }
    }

    /**
     * Deletes every row from each entity table while keeping the schema, then checkpoints the
     * write-ahead log and compacts the file. assertNotMainThread throws when this is called on the
     * main thread unless the builder allowed main-thread queries, because the deletes and the
     * VACUUM can take long on a large file.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // Fetching the writable database opens the file if it is not already open, which can
        // itself trigger table creation, migration and schema validation before any delete runs.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // All deletes share one transaction. If any statement throws, setTransactionSuccessful is
        // never reached and endTransaction rolls back, so either every table is emptied or none
        // is.
        try {
            super.beginTransaction();
            // Delete order does not matter: every table's expected foreign-key set in
            // onValidateSchema is empty, so no delete can be blocked by a reference from another
            // table.
            _db.execSQL("DELETE FROM `ThemeModel`");
            _db.execSQL("DELETE FROM `UserProfileModel`");
            // ClipboardModel uses AUTOINCREMENT, and DELETE does not reset SQLite's
            // sqlite_sequence counter. If the highest id was 40 before the clear, the next
            // inserted clip gets 41, not 1. ThemeModel, PhraseModel, ContentSearchedModel and
            // SubscriptionModel behave the same way.
            _db.execSQL("DELETE FROM `ClipboardModel`");
            _db.execSQL("DELETE FROM `PhraseModel`");
            _db.execSQL("DELETE FROM `StickerPackDownloadModel`");
            _db.execSQL("DELETE FROM `RecentStickersModel`");
            _db.execSQL("DELETE FROM `RecentStickersModel1`");
            _db.execSQL("DELETE FROM `GifPackDownloadModel`");
            _db.execSQL("DELETE FROM `RecentGifsModel`");
            _db.execSQL("DELETE FROM `LayoutsModel`");
            _db.execSQL("DELETE FROM `PersonalisedDictModel`");
            _db.execSQL("DELETE FROM `ContentSearchedModel`");
            _db.execSQL("DELETE FROM `BuggyLocalModel`");
            _db.execSQL("DELETE FROM `RecentBuggyGifsModel`");
            _db.execSQL("DELETE FROM `RecentMovieGifsModel`");
            _db.execSQL("DELETE FROM `URLModel`");
            _db.execSQL("DELETE FROM `VoiceLanguagesModel`");
            // Table names here are the SQL names, not the entity class names; theme_prompts and
            // contextual_prompt are lower-case, and each must match createAllTables exactly or the
            // statement fails with no such table.
            _db.execSQL("DELETE FROM `theme_prompts`");
            _db.execSQL("DELETE FROM `SubscriptionModel`");
            _db.execSQL("DELETE FROM `EmojiSuggestionsModel`");
            _db.execSQL("DELETE FROM `ServerFontsModel`");
            _db.execSQL("DELETE FROM `ContentIconsDBModel`");
            _db.execSQL("DELETE FROM `LottieUrlsModel`");
            _db.execSQL("DELETE FROM `contextual_prompt`");
            // This marks the work as successful; without it endTransaction would roll back every
            // delete even though none failed.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not a delete threw. It commits when the transaction was marked
            // successful and rolls back otherwise, and the checkpoint and VACUUM that follow run
            // in both cases before any exception propagates.
            super.endTransaction();
            // Flush the write-ahead log and reclaim the freed space
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller had already opened an
            // outer transaction on this connection, the nested endTransaction has not finished it,
            // inTransaction stays true, and compaction is skipped rather than throwing.
            if(!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the tracker that records writes to the listed tables so observable queries can be
     * re-run when their tables change. An observer that names a table missing from this list is
     * rejected by the tracker, so every entity table must appear here.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The shadow-table map is empty because no table is declared as a full-text-search table
        // whose content lives in a separate table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // There are no database views, so no view maps to underlying tables.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names are matched against the SQL table names, so theme_prompts and
        // contextual_prompt appear lower-case here just as they do in createAllTables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ThemeModel","UserProfileModel","ClipboardModel","PhraseModel","StickerPackDownloadModel","RecentStickersModel","RecentStickersModel1","GifPackDownloadModel","RecentGifsModel","LayoutsModel","PersonalisedDictModel","ContentSearchedModel","BuggyLocalModel","RecentBuggyGifsModel","RecentMovieGifsModel","URLModel","VoiceLanguagesModel","theme_prompts","SubscriptionModel","EmojiSuggestionsModel","ServerFontsModel","ContentIconsDBModel","LottieUrlsModel","contextual_prompt");
    }

    /**
     * Builds the low-level SQLite helper that Room uses for every connection. The RoomOpenHelper
     * callback decides on create, upgrade and open whether to create tables, run migrations, drop
     * everything, or validate the schema.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 36 is the schema version written to the file. When a device holds a lower version, Room
        // looks for migrations registered on the builder and, if destructive fallback is allowed
        // and none fits, calls dropAllTables and then createAllTables. The two strings after the
        // delegate are the identity hash and a legacy hash that RoomOpenHelper compares with the
        // row stored in room_master_table on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(36) {
            // Creates every table on a fresh database, and again after dropAllTables during a
            // destructive migration. Each statement uses IF NOT EXISTS, so a table that is already
            // present is left untouched rather than causing an error.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // INTEGER PRIMARY KEY AUTOINCREMENT makes id an alias of SQLite's rowid that is
                // never reused, even after rows are deleted. keyboardOverlayOpacity is the only
                // REAL column in the schema; changing its type here without changing the matching
                // Column entry fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ThemeModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverThemeId` INTEGER NOT NULL, `isLightTheme` INTEGER NOT NULL, `themeName` TEXT, `themeType` TEXT, `keyboardBackgroundColor` TEXT, `keyboardOverlayOpacity` REAL NOT NULL, `contentBarColor` TEXT, `keyBackgroundColor` TEXT, `functionalKeyBackgroundColor` TEXT, `keyPopUpPreviewBackgroundColor` TEXT, `keyPopupExpandedBackgroundColor` TEXT, `keyPopupSelectionColor` TEXT, `topBarBackgroundColor` TEXT, `suggestionsColorTypedWord` TEXT, `suggestionsColorValidTypedWord` TEXT, `suggestionsColorAutoCorrect` TEXT, `suggestionsColorSuggested` TEXT, `keyTextColor` TEXT, `functionalTextColor` TEXT, `swipeGestureTrailColor` TEXT, `topKeyTextColor` TEXT, `actionColor` TEXT, `selectedIconColor` TEXT, `previewDownloadURI` TEXT, `imageDownloadedURI` TEXT, `galleryImageId` TEXT, `animationEffects` TEXT, `soundEffects` TEXT, `keyboardSettings` TEXT, `moreSettingsIconImageUri` TEXT, `voiceInputIconUri` TEXT, `clipboardIconImageUri` TEXT, `fontsIconUri` TEXT, `searchIconUri` TEXT, `updateIconUri` TEXT, `settingsIconUri` TEXT, `themesIconUri` TEXT, `stickersIconUri` TEXT, `fontSelectedIconUri` TEXT, `clipboardSelectedIconImageUri` TEXT, `settingsSelectedIconImageUri` TEXT, `languagesIconUri` TEXT, `contentIconImageUri` TEXT, `keyBackgroundImageUri` TEXT, `languagesGlobeIconImageUri` TEXT, `spaceBarBackgroundImageUri` TEXT, `backspaceKeyBackgroundImageUri` TEXT, `backspaceKeyIconImageUri` TEXT, `shiftKeyBackgroundImageUri` TEXT, `shiftKeyIconImageUri` TEXT, `shiftKeyCapsIconImageUri` TEXT, `shiftKeyCapsPermanentIconImageUri` TEXT, `functionalKeyBackgroundImageUri` TEXT, `enterKeyBackgroundImageUri` TEXT, `enterKeyIconImageUri` TEXT, `enterKeySendIconImageUri` TEXT, `enterKeyOkIconImageUri` TEXT, `enterKeySearchIconImageUri` TEXT, `t9LayoutSwitcherIconColor` TEXT, `spaceKeyBackgroundColor` TEXT, `settingsIconColor` TEXT, `settingsSelectedIconColor` TEXT, `shiftKeyBackgroundColor` TEXT, `backspaceKeyBackgroundColor` TEXT, `enterKeyBackgroundColor` TEXT, `voiceInputIconColor` TEXT, `clipboardIconColor` TEXT, `clipboardSelectedIconColor` TEXT, `fontIconColor` TEXT, `fontSelectedIconColor` TEXT, `searchIconColor` TEXT, `shiftKeyIconColor` TEXT, `shiftKeyCapsIconColor` TEXT, `shiftKeyPermamentCapsIconColor` TEXT, `backspaceKeyIconColor` TEXT, `languageGlobeIconColor` TEXT, `languageSwitcherIconColor` TEXT, `emojiShortcutIconColor` TEXT, `_200CIconColor` TEXT, `_200DIconColor` TEXT, `functionalIconColor` TEXT, `appDownloadURL` TEXT, `appPackageName` TEXT, `timeStampVisited` INTEGER NOT NULL, `isThemeViewed` INTEGER NOT NULL, `featureSubscriptions` TEXT, `impressionTrackers` TEXT, `brandCampaignId` INTEGER, `selectionPromptDetails` TEXT, `sku` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserProfileModel` (`cloudAccountId` INTEGER NOT NULL, `name` TEXT, `gender` TEXT, `birthday` TEXT, `profileImagePath` TEXT, `profileImageURL` TEXT, `syncStatus` INTEGER, `imageSyncStatus` INTEGER, PRIMARY KEY(`cloudAccountId`))");
                // All five columns are NOT NULL. An insert that leaves clipboard null fails with a
                // constraint error instead of storing an empty row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ClipboardModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clipboard` TEXT NOT NULL, `temp` INTEGER NOT NULL, `isMarked` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                // Unlike ClipboardModel, timestamp here has no NOT NULL clause, so phrase rows may
                // lack a time.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phrase` TEXT NOT NULL, `temp` INTEGER NOT NULL, `timestamp` INTEGER)");
                // ids is a single INTEGER primary key with no NOT NULL, which makes it a rowid
                // alias. An insert with ids left null gets the next rowid instead of failing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isPackViewed` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                // id is again a nullable INTEGER rowid alias. timestamp is the only column that
                // must be present.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The key is the TEXT column stickerId. id is an ordinary nullable integer here,
                // not a rowid alias, so two rows may share an id, but a repeated stickerId
                // conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel1` (`stickerId` TEXT NOT NULL, `id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`stickerId`))");
                // Same column set as StickerPackDownloadModel minus isHeadSupported, written in a
                // different order. Validation matches columns by name, so the order has no effect.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `GifPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `timestamp` INTEGER NOT NULL, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isPackViewed` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                // Keyed by a nullable INTEGER rowid alias. gifWebp is the one column this table
                // has beyond RecentBuggyGifsModel.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentGifsModel` (`id` INTEGER, `gifUrl` TEXT, `gifWebp` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // id is NOT NULL and is the primary key without AUTOINCREMENT. Only id,
                // languageId, currentVersion, isDownloaded, currentPosition, autoSelect,
                // localTimestamp and isSuggested forbid null; every other column is optional TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LayoutsModel` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `languageName` TEXT, `nativeName` TEXT, `languageIdentifier` TEXT, `languageLocale` TEXT, `languageCode` TEXT, `dictionaryURL` TEXT, `swipeDictionaryURL` TEXT, `swipeDictionaryV2URL` TEXT, `keywordEmojiMappingURL` TEXT, `latinKeywordEmojiMappingURL` TEXT, `dictionaryUri` TEXT, `swipeDictionaryUri` TEXT, `swipeDictionaryV2Uri` TEXT, `keywordEmojiMappingUri` TEXT, `latinKeywordEmojiMappingUri` TEXT, `currentVersion` INTEGER NOT NULL, `type` TEXT, `identifier` TEXT, `shortName` TEXT, `longName` TEXT, `description` TEXT, `defaultSuggestions` TEXT, `transliterationRegexMappingURL` TEXT, `transliterationMappingURL` TEXT, `transliterationRegexMappingUri` TEXT, `transliterationMappingUri` TEXT, `mergedDictionaryUri` TEXT, `swipeMergedDictionaryUri` TEXT, `swipeMergedDictionaryV2Uri` TEXT, `isDownloaded` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `previewImageUrl` TEXT, `autoSelect` INTEGER NOT NULL, `shortcuts` TEXT, `localTimestamp` INTEGER NOT NULL, `isSuggested` INTEGER NOT NULL, `characterIdentifier` TEXT, `transliterationDictionaryURL` TEXT, `transliterationDictionaryUri` TEXT, `transliterationCharacterMappingURL` TEXT, `transliterationCharacterMappingUri` TEXT, `transliterationDictionaryV2URL` TEXT, `transliterationDictionaryV2Uri` TEXT, `transliterationModelURL` TEXT, `transliterationModelURI` TEXT, `appnextPlaystoreCategoryMappingURL` TEXT, `appnextPlaystoreCategoryMappingURI` TEXT, `appnextPlaystoreCategoryMappingFileChecksum` TEXT, `appnextBrowserCategoryMappingURL` TEXT, `appnextBrowserCategoryMappingURI` TEXT, `appnextBrowserCategoryMappingFileChecksum` TEXT, `appnextPlaystoreCategoryDictionaryURL` TEXT, `appnextPlaystoreCategoryDictionaryURI` TEXT, `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT, `appnextBrowserCategoryDictionaryURL` TEXT, `appnextBrowserCategoryDictionaryURI` TEXT, `appnextBrowserCategoryDictionaryFileChecksum` TEXT, `smartSuggestionsBrowserCategoryDictionaryV2URL` TEXT, `smartSuggestionsBrowserCategoryDictionaryV2URI` TEXT, `smartSuggestionsBrowserCategoryDictionaryV2FileChecksum` TEXT, `smartSuggestionsPlaystoreCategoryDictionaryV2URL` TEXT, `smartSuggestionsAffiliateAdsResourcesFileURL` TEXT, `smartSuggestionsAffiliateAdsResourcesFileURI` TEXT, `smartSuggestionsAffiliateAdsResourcesFileChecksum` TEXT, `smartSuggestionsPlaystoreCategoryDictionaryV2URI` TEXT, `smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum` TEXT, `smartComposeModelURL` TEXT, `smartComposeModelChecksum` TEXT, `smartComposeModelURI` TEXT, `wordPredictionModelResourcesFileURL` TEXT, `wordPredictionModelType` TEXT, `wordPredictionModelResourcesFileUri` TEXT, `macronianWordPredictionModelChecksum` TEXT, `inscriptWordPredictionModelURL` TEXT, `inscriptWordPredictionModelUri` TEXT, `inscriptWordPredictionModelChecksum` TEXT, `contentPanelIconMappingDictionaryURL` TEXT, `contentPanelIconMappingDictionaryChecksum` TEXT, `contentPanelIconMappingDictionaryUri` TEXT, `transliterationAlgorithmPreferenceOrder` TEXT, `contentIntentDetectionDictionaryURL` TEXT, `contentIntentDetectionDictionaryURI` TEXT, `contentIntentDetectionDictionaryFileChecksum` TEXT, `mergedContentIntentDetectionDictionaryURI` TEXT, `mergedContentIntentDetectionDictionaryURL` TEXT, `mergedContentIntentDetectionDictionaryChecksum` TEXT, `appnextBrowserCategoryDictionaryV2URL` TEXT, `appnextBrowserCategoryDictionaryV2URI` TEXT, `appnextBrowserCategoryDictionaryV2Checksum` TEXT, `appnextPlaystoreCategoryDictionaryV2URL` TEXT, `appnextPlaystoreCategoryDictionaryV2URI` TEXT, `appnextPlaystoreCategoryDictionaryV2Checksum` TEXT, `latinKeywordEmojiMappingDictionaryURL` TEXT, `latinKeywordEmojiMappingDictionaryURI` TEXT, `latinKeywordEmojiMappingDictionaryChecksum` TEXT, `keywordEmojiMappingDictionaryURL` TEXT, `keywordEmojiMappingDictionaryURI` TEXT, `keywordEmojiMappingDictionaryChecksum` TEXT, PRIMARY KEY(`id`))");
                // The key is the TEXT column id; isUpdated must be set, and version may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PersonalisedDictModel` (`id` TEXT NOT NULL, `path` TEXT, `isUpdated` INTEGER NOT NULL, `version` INTEGER, PRIMARY KEY(`id`))");
                // AUTOINCREMENT without NOT NULL: ids are never reused, and inserting a null id
                // lets SQLite assign one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ContentSearchedModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gifText` TEXT, `comeFrom` TEXT, `timeStamp` INTEGER NOT NULL)");
                // The integer key is declared NOT NULL and, unlike ContentSearchedModel, has no
                // AUTOINCREMENT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, `gifText` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Columns mirror RecentGifsModel without gifWebp; only timestamp is required.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentBuggyGifsModel` (`id` INTEGER, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Keyed by a TEXT id, so rows are identified by string rather than by rowid.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentMovieGifsModel` (`id` TEXT NOT NULL, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `impressionURL` TEXT, `shareURL` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Maps a url to a localPath. Because url is the primary key, inserting the same
                // url twice conflicts unless the DAO uses a replacing strategy.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `URLModel` (`url` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`url`))");
                // Every column, including the key ids, is nullable, so a row may carry any subset
                // of fields. A null ids gets a rowid assigned.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `VoiceLanguagesModel` (`ids` INTEGER, `keyboardLayoutIds` TEXT, `shortName` TEXT, `description` TEXT, `googleSpeechIdentifier` TEXT, `keyboardLanguageId` INTEGER, `noInternet` TEXT, `pause` TEXT, `processing` TEXT, `retry` TEXT, `speak` TEXT, `speakNow` TEXT, `isVoiceEnabled` INTEGER, `listening` TEXT, `longName` TEXT, `timestamp` INTEGER, PRIMARY KEY(`ids`))");
                // text and ctaText are NOT NULL, as are the counting columns such as maxCount,
                // countShown and lastShownKeyboardCount.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `theme_prompts` (`id` INTEGER NOT NULL, `type` TEXT, `brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `text` TEXT NOT NULL, `ctaTextColor` TEXT, `ctaBackgroundColor` TEXT, `ctaText` TEXT NOT NULL, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // AUTOINCREMENT id with sku nullable; the next statement adds a uniqueness rule on
                // sku.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sku` TEXT, `skuPrice` TEXT, `skuPriceCurrencyCode` TEXT, `skuTitle` TEXT, `originalPrice` TEXT, `purchased` INTEGER NOT NULL, `skuFromServer` TEXT, `orderId` TEXT)");
                // The unique index rejects a second row with the same non-null sku. SQLite treats
                // NULLs as distinct in unique indices, so any number of rows with a null sku are
                // allowed.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SubscriptionModel_sku` ON `SubscriptionModel` (`sku`)");
                // Keyed by the emojis text. Seven columns are NOT NULL; only webpURL and emojiId
                // may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EmojiSuggestionsModel` (`emojis` TEXT NOT NULL, `sku` TEXT NOT NULL, `url` TEXT NOT NULL, `gifURL` TEXT NOT NULL, `webpURL` TEXT, `shareTrackers` TEXT NOT NULL, `priority` INTEGER NOT NULL, `emojiId` TEXT, `branded` INTEGER NOT NULL, PRIMARY KEY(`emojis`))");
                // serverFontId is the key. priority and the boolean-like flags are required, while
                // timeStamp and sku may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ServerFontsModel` (`serverFontId` INTEGER NOT NULL, `name` TEXT, `supportedLanguageCodes` TEXT, `characterMappings` TEXT, `timeStamp` INTEGER, `isNew` INTEGER NOT NULL, `isShown` INTEGER NOT NULL, `isSyncedFromServer` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `isFontViewed` INTEGER NOT NULL, `sku` TEXT, `priority` INTEGER NOT NULL, PRIMARY KEY(`serverFontId`))");
                // id is the key; contentPackID and isDefault are required, and the other content
                // fields are optional.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ContentIconsDBModel` (`id` INTEGER NOT NULL, `contentID` INTEGER, `contentPackID` INTEGER NOT NULL, `contentPromptID` INTEGER, `contentType` TEXT, `iconURLDark` TEXT, `iconURLLight` TEXT, `repeatedKeyboardSessions` INTEGER, `sessions` INTEGER, `isDefault` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Two required TEXT columns, with emojis as the key, so there is one lottieUrls
                // value per emojis string.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LottieUrlsModel` (`emojis` TEXT NOT NULL, `lottieUrls` TEXT NOT NULL, PRIMARY KEY(`emojis`))");
                // actions and packageList are required. brandCampaignId is TEXT here even though
                // theme_prompts stores a column of the same name as INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `contextual_prompt` (`id` INTEGER NOT NULL, `priority` INTEGER, `type` TEXT, `brandCampaignId` TEXT, `settings` TEXT, `actions` TEXT NOT NULL, `packageList` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Room's own bookkeeping table, which holds the identity hash it checks on every
                // open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed row id keeps exactly one row, so re-running
                // createAllTables overwrites the hash instead of adding a duplicate. The hash must
                // equal the first string passed to RoomOpenHelper, or the open fails its identity
                // check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'edda8850952cb93f7151951a48d8de56')");
            }

            // Used only for destructive migration: removes every entity table, then tells each
            // registered callback. RoomOpenHelper follows this with createAllTables, so all stored
            // data is lost.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // IF EXISTS lets the drop succeed on a file where a table was never created, for
                // example one from an older schema version.
                _db.execSQL("DROP TABLE IF EXISTS `ThemeModel`");
                _db.execSQL("DROP TABLE IF EXISTS `UserProfileModel`");
                _db.execSQL("DROP TABLE IF EXISTS `ClipboardModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PhraseModel`");
                _db.execSQL("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentStickersModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentStickersModel1`");
                _db.execSQL("DROP TABLE IF EXISTS `GifPackDownloadModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentGifsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `LayoutsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PersonalisedDictModel`");
                _db.execSQL("DROP TABLE IF EXISTS `ContentSearchedModel`");
                _db.execSQL("DROP TABLE IF EXISTS `BuggyLocalModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentBuggyGifsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentMovieGifsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `URLModel`");
                _db.execSQL("DROP TABLE IF EXISTS `VoiceLanguagesModel`");
                _db.execSQL("DROP TABLE IF EXISTS `theme_prompts`");
                _db.execSQL("DROP TABLE IF EXISTS `SubscriptionModel`");
                _db.execSQL("DROP TABLE IF EXISTS `EmojiSuggestionsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `ServerFontsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `ContentIconsDBModel`");
                _db.execSQL("DROP TABLE IF EXISTS `LottieUrlsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `contextual_prompt`");
                // mCallbacks is the list supplied through the builder; it can be null when none
                // were added, hence the check before the loop.
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a brand-new file and only forwards the event.
            // Callbacks can seed initial rows here because the tables already exist.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            // Runs on every successful open after creation, migration or validation.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Publishes the live connection to the base class before anything else, because
                // the invalidation tracker set up on the next line and any query a callback runs
                // go through it.
                mDatabase = _db;
                // Prepares the tracker's bookkeeping on this connection so writes to the tracked
                // tables are recorded from the start. Callbacks are invoked only after this, so
                // changes they make are observed.
                internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            // Before migrations run, drops any full-text-search content-sync triggers so that
            // altering tables cannot fire them midway.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing runs after a migration; the empty shadow-table map in
            // createInvalidationTracker likewise declares no full-text-search tables.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Compares each table's live structure with what the entities expect, in the order
            // below, and returns a failure for the first table that differs. RoomOpenHelper treats
            // a failed result after a migration as an error, so the database cannot open with a
            // schema that differs from these lists.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected ThemeModel columns, keyed by name. Each Column gives the type affinity,
                // whether NOT NULL is required, the position in the primary key (1 for id, 0
                // elsewhere), no expected default, and 1 marking it as declared by an entity. Only
                // id, serverThemeId, isLightTheme, keyboardOverlayOpacity, timeStampVisited and
                // isThemeViewed are non-null, matching the NOT NULL clauses in createAllTables.
                // The map's capacity argument only sizes the map and does not limit it.
                final HashMap<String, TableInfo.Column> _columnsThemeModel = new HashMap<String, TableInfo.Column>(91);
                _columnsThemeModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsThemeModel.put("serverThemeId", new TableInfo.Column("serverThemeId", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("isLightTheme", new TableInfo.Column("isLightTheme", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("themeName", new TableInfo.Column("themeName", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("themeType", new TableInfo.Column("themeType", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyboardBackgroundColor", new TableInfo.Column("keyboardBackgroundColor", "TEXT", false, 0, null, 1));
                // The only REAL column in the schema. If the live table stored it as INTEGER, the
                // type comparison would fail and validation would reject the file.
                _columnsThemeModel.put("keyboardOverlayOpacity", new TableInfo.Column("keyboardOverlayOpacity", "REAL", true, 0, null, 1));
                _columnsThemeModel.put("contentBarColor", new TableInfo.Column("contentBarColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyBackgroundColor", new TableInfo.Column("keyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalKeyBackgroundColor", new TableInfo.Column("functionalKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyPopUpPreviewBackgroundColor", new TableInfo.Column("keyPopUpPreviewBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyPopupExpandedBackgroundColor", new TableInfo.Column("keyPopupExpandedBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyPopupSelectionColor", new TableInfo.Column("keyPopupSelectionColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("topBarBackgroundColor", new TableInfo.Column("topBarBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorTypedWord", new TableInfo.Column("suggestionsColorTypedWord", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorValidTypedWord", new TableInfo.Column("suggestionsColorValidTypedWord", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorAutoCorrect", new TableInfo.Column("suggestionsColorAutoCorrect", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorSuggested", new TableInfo.Column("suggestionsColorSuggested", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyTextColor", new TableInfo.Column("keyTextColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalTextColor", new TableInfo.Column("functionalTextColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("swipeGestureTrailColor", new TableInfo.Column("swipeGestureTrailColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("topKeyTextColor", new TableInfo.Column("topKeyTextColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("actionColor", new TableInfo.Column("actionColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("selectedIconColor", new TableInfo.Column("selectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("previewDownloadURI", new TableInfo.Column("previewDownloadURI", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("imageDownloadedURI", new TableInfo.Column("imageDownloadedURI", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("galleryImageId", new TableInfo.Column("galleryImageId", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("animationEffects", new TableInfo.Column("animationEffects", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("soundEffects", new TableInfo.Column("soundEffects", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyboardSettings", new TableInfo.Column("keyboardSettings", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("moreSettingsIconImageUri", new TableInfo.Column("moreSettingsIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("voiceInputIconUri", new TableInfo.Column("voiceInputIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardIconImageUri", new TableInfo.Column("clipboardIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontsIconUri", new TableInfo.Column("fontsIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("searchIconUri", new TableInfo.Column("searchIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("updateIconUri", new TableInfo.Column("updateIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsIconUri", new TableInfo.Column("settingsIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("themesIconUri", new TableInfo.Column("themesIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("stickersIconUri", new TableInfo.Column("stickersIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontSelectedIconUri", new TableInfo.Column("fontSelectedIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardSelectedIconImageUri", new TableInfo.Column("clipboardSelectedIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsSelectedIconImageUri", new TableInfo.Column("settingsSelectedIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languagesIconUri", new TableInfo.Column("languagesIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("contentIconImageUri", new TableInfo.Column("contentIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyBackgroundImageUri", new TableInfo.Column("keyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languagesGlobeIconImageUri", new TableInfo.Column("languagesGlobeIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("spaceBarBackgroundImageUri", new TableInfo.Column("spaceBarBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyBackgroundImageUri", new TableInfo.Column("backspaceKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyIconImageUri", new TableInfo.Column("backspaceKeyIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyBackgroundImageUri", new TableInfo.Column("shiftKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyIconImageUri", new TableInfo.Column("shiftKeyIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyCapsIconImageUri", new TableInfo.Column("shiftKeyCapsIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyCapsPermanentIconImageUri", new TableInfo.Column("shiftKeyCapsPermanentIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalKeyBackgroundImageUri", new TableInfo.Column("functionalKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyBackgroundImageUri", new TableInfo.Column("enterKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyIconImageUri", new TableInfo.Column("enterKeyIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeySendIconImageUri", new TableInfo.Column("enterKeySendIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyOkIconImageUri", new TableInfo.Column("enterKeyOkIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeySearchIconImageUri", new TableInfo.Column("enterKeySearchIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("t9LayoutSwitcherIconColor", new TableInfo.Column("t9LayoutSwitcherIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("spaceKeyBackgroundColor", new TableInfo.Column("spaceKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsIconColor", new TableInfo.Column("settingsIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsSelectedIconColor", new TableInfo.Column("settingsSelectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyBackgroundColor", new TableInfo.Column("shiftKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyBackgroundColor", new TableInfo.Column("backspaceKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyBackgroundColor", new TableInfo.Column("enterKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("voiceInputIconColor", new TableInfo.Column("voiceInputIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardIconColor", new TableInfo.Column("clipboardIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardSelectedIconColor", new TableInfo.Column("clipboardSelectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontIconColor", new TableInfo.Column("fontIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontSelectedIconColor", new TableInfo.Column("fontSelectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("searchIconColor", new TableInfo.Column("searchIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyIconColor", new TableInfo.Column("shiftKeyIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyCapsIconColor", new TableInfo.Column("shiftKeyCapsIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyPermamentCapsIconColor", new TableInfo.Column("shiftKeyPermamentCapsIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyIconColor", new TableInfo.Column("backspaceKeyIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languageGlobeIconColor", new TableInfo.Column("languageGlobeIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languageSwitcherIconColor", new TableInfo.Column("languageSwitcherIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("emojiShortcutIconColor", new TableInfo.Column("emojiShortcutIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("_200CIconColor", new TableInfo.Column("_200CIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("_200DIconColor", new TableInfo.Column("_200DIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalIconColor", new TableInfo.Column("functionalIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("appDownloadURL", new TableInfo.Column("appDownloadURL", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("appPackageName", new TableInfo.Column("appPackageName", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("isThemeViewed", new TableInfo.Column("isThemeViewed", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("featureSubscriptions", new TableInfo.Column("featureSubscriptions", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
                // brandCampaignId is an INTEGER column that may be null here, unlike the required
                // column of the same name in theme_prompts.
                _columnsThemeModel.put("brandCampaignId", new TableInfo.Column("brandCampaignId", "INTEGER", false, 0, null, 1));
                _columnsThemeModel.put("selectionPromptDetails", new TableInfo.Column("selectionPromptDetails", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                // Empty sets mean the live table must have no foreign keys and no indices either;
                // an index added in SQL but not listed here makes the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysThemeModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesThemeModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoThemeModel = new TableInfo("ThemeModel", _columnsThemeModel, _foreignKeysThemeModel, _indicesThemeModel);
                // Reads the table's actual columns, foreign keys and indices from the open
                // database. A table that does not exist reads back with no columns and so never
                // equals the expected info.
                final TableInfo _existingThemeModel = TableInfo.read(_db, "ThemeModel");
                // For example, if a file at version 36 lacked the sku column, the map read back
                // has no sku entry, equals returns false, and the open is refused with the message
                // below.
                if (!_infoThemeModel.equals(_existingThemeModel)) {
                    // The message names the table and its entity class and prints both
                    // descriptions, which is the main clue when a migration leaves a column's type
                    // or nullability wrong.
                    return new RoomOpenHelper.ValidationResult(false, "ThemeModel(com.lorlemex.keyboard.database.room.model.ThemeModel).\n"
                            + " Expected:\n" + _infoThemeModel + "\n"
                            + " Found:\n" + _existingThemeModel);
                }
                // cloudAccountId is the sole key column and is non-null; all profile fields,
                // including the sync status integers, may be null.
                final HashMap<String, TableInfo.Column> _columnsUserProfileModel = new HashMap<String, TableInfo.Column>(8);
                _columnsUserProfileModel.put("cloudAccountId", new TableInfo.Column("cloudAccountId", "INTEGER", true, 1, null, 1));
                _columnsUserProfileModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("profileImagePath", new TableInfo.Column("profileImagePath", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("profileImageURL", new TableInfo.Column("profileImageURL", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", false, 0, null, 1));
                _columnsUserProfileModel.put("imageSyncStatus", new TableInfo.Column("imageSyncStatus", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfileModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserProfileModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserProfileModel = new TableInfo("UserProfileModel", _columnsUserProfileModel, _foreignKeysUserProfileModel, _indicesUserProfileModel);
                final TableInfo _existingUserProfileModel = TableInfo.read(_db, "UserProfileModel");
                if (!_infoUserProfileModel.equals(_existingUserProfileModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserProfileModel(com.lorlemex.keyboard.database.room.model.UserProfileModel).\n"
                            + " Expected:\n" + _infoUserProfileModel + "\n"
                            + " Found:\n" + _existingUserProfileModel);
                }
                final HashMap<String, TableInfo.Column> _columnsClipboardModel = new HashMap<String, TableInfo.Column>(5);
                _columnsClipboardModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsClipboardModel.put("clipboard", new TableInfo.Column("clipboard", "TEXT", true, 0, null, 1));
                _columnsClipboardModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, 1));
                _columnsClipboardModel.put("isMarked", new TableInfo.Column("isMarked", "INTEGER", true, 0, null, 1));
                _columnsClipboardModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysClipboardModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesClipboardModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoClipboardModel = new TableInfo("ClipboardModel", _columnsClipboardModel, _foreignKeysClipboardModel, _indicesClipboardModel);
                final TableInfo _existingClipboardModel = TableInfo.read(_db, "ClipboardModel");
                if (!_infoClipboardModel.equals(_existingClipboardModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ClipboardModel(com.lorlemex.keyboard.clipboard.model.ClipboardModel).\n"
                            + " Expected:\n" + _infoClipboardModel + "\n"
                            + " Found:\n" + _existingClipboardModel);
                }
                // Matches PhraseModel, where only timestamp may be null, unlike the same column in
                // ClipboardModel.
                final HashMap<String, TableInfo.Column> _columnsPhraseModel = new HashMap<String, TableInfo.Column>(4);
                _columnsPhraseModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPhraseModel.put("phrase", new TableInfo.Column("phrase", "TEXT", true, 0, null, 1));
                _columnsPhraseModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, 1));
                _columnsPhraseModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPhraseModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPhraseModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPhraseModel = new TableInfo("PhraseModel", _columnsPhraseModel, _foreignKeysPhraseModel, _indicesPhraseModel);
                final TableInfo _existingPhraseModel = TableInfo.read(_db, "PhraseModel");
                if (!_infoPhraseModel.equals(_existingPhraseModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhraseModel(com.lorlemex.keyboard.clipboard.model.PhraseModel).\n"
                            + " Expected:\n" + _infoPhraseModel + "\n"
                            + " Found:\n" + _existingPhraseModel);
                }
                // ids has key position 1 but notNull false, because the CREATE statement gives the
                // rowid alias no NOT NULL clause. Adding NOT NULL to the SQL alone would make
                // these disagree.
                final HashMap<String, TableInfo.Column> _columnsStickerPackDownloadModel = new HashMap<String, TableInfo.Column>(12);
                _columnsStickerPackDownloadModel.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
                _columnsStickerPackDownloadModel.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isPackViewed", new TableInfo.Column("isPackViewed", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackDownloadModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStickerPackDownloadModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStickerPackDownloadModel = new TableInfo("StickerPackDownloadModel", _columnsStickerPackDownloadModel, _foreignKeysStickerPackDownloadModel, _indicesStickerPackDownloadModel);
                final TableInfo _existingStickerPackDownloadModel = TableInfo.read(_db, "StickerPackDownloadModel");
                if (!_infoStickerPackDownloadModel.equals(_existingStickerPackDownloadModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "StickerPackDownloadModel(com.lorlemex.keyboard.content.stickers.model.StickerPackDownloadModel).\n"
                            + " Expected:\n" + _infoStickerPackDownloadModel + "\n"
                            + " Found:\n" + _existingStickerPackDownloadModel);
                }
                // Keyed by a nullable integer id; timestamp is the only required column.
                final HashMap<String, TableInfo.Column> _columnsRecentStickersModel = new HashMap<String, TableInfo.Column>(6);
                _columnsRecentStickersModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsRecentStickersModel.put("stickerUrl", new TableInfo.Column("stickerUrl", "TEXT", false, 0, null, 1));
                _columnsRecentStickersModel.put("stickerPackId", new TableInfo.Column("stickerPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentStickersModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentStickersModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentStickersModel = new TableInfo("RecentStickersModel", _columnsRecentStickersModel, _foreignKeysRecentStickersModel, _indicesRecentStickersModel);
                final TableInfo _existingRecentStickersModel = TableInfo.read(_db, "RecentStickersModel");
                if (!_infoRecentStickersModel.equals(_existingRecentStickersModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel(com.lorlemex.keyboard.content.stickers.model.RecentStickersModel).\n"
                            + " Expected:\n" + _infoRecentStickersModel + "\n"
                            + " Found:\n" + _existingRecentStickersModel);
                }
                // stickerId is the key (position 1, non-null) and id has position 0, the reverse
                // of RecentStickersModel.
                final HashMap<String, TableInfo.Column> _columnsRecentStickersModel1 = new HashMap<String, TableInfo.Column>(7);
                _columnsRecentStickersModel1.put("stickerId", new TableInfo.Column("stickerId", "TEXT", true, 1, null, 1));
                _columnsRecentStickersModel1.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("stickerUrl", new TableInfo.Column("stickerUrl", "TEXT", false, 0, null, 1));
                _columnsRecentStickersModel1.put("stickerPackId", new TableInfo.Column("stickerPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentStickersModel1 = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentStickersModel1 = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentStickersModel1 = new TableInfo("RecentStickersModel1", _columnsRecentStickersModel1, _foreignKeysRecentStickersModel1, _indicesRecentStickersModel1);
                final TableInfo _existingRecentStickersModel1 = TableInfo.read(_db, "RecentStickersModel1");
                if (!_infoRecentStickersModel1.equals(_existingRecentStickersModel1)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel1(com.lorlemex.keyboard.content.stickers.model.RecentStickersModel1).\n"
                            + " Expected:\n" + _infoRecentStickersModel1 + "\n"
                            + " Found:\n" + _existingRecentStickersModel1);
                }
                // Entries are listed in a different order from StickerPackDownloadModel. Because
                // columns are compared as a map keyed by name, order never matters, only the name,
                // type, nullability and key position.
                final HashMap<String, TableInfo.Column> _columnsGifPackDownloadModel = new HashMap<String, TableInfo.Column>(11);
                _columnsGifPackDownloadModel.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
                _columnsGifPackDownloadModel.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("isPackViewed", new TableInfo.Column("isPackViewed", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGifPackDownloadModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGifPackDownloadModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGifPackDownloadModel = new TableInfo("GifPackDownloadModel", _columnsGifPackDownloadModel, _foreignKeysGifPackDownloadModel, _indicesGifPackDownloadModel);
                final TableInfo _existingGifPackDownloadModel = TableInfo.read(_db, "GifPackDownloadModel");
                if (!_infoGifPackDownloadModel.equals(_existingGifPackDownloadModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "GifPackDownloadModel(com.lorlemex.keyboard.content.gifs.model.GifPackDownloadModel).\n"
                            + " Expected:\n" + _infoGifPackDownloadModel + "\n"
                            + " Found:\n" + _existingGifPackDownloadModel);
                }
                // Seven columns including gifWebp, with a nullable integer key.
                final HashMap<String, TableInfo.Column> _columnsRecentGifsModel = new HashMap<String, TableInfo.Column>(7);
                _columnsRecentGifsModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsRecentGifsModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
                _columnsRecentGifsModel.put("gifWebp", new TableInfo.Column("gifWebp", "TEXT", false, 0, null, 1));
                _columnsRecentGifsModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentGifsModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentGifsModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentGifsModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentGifsModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentGifsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentGifsModel = new TableInfo("RecentGifsModel", _columnsRecentGifsModel, _foreignKeysRecentGifsModel, _indicesRecentGifsModel);
                final TableInfo _existingRecentGifsModel = TableInfo.read(_db, "RecentGifsModel");
                if (!_infoRecentGifsModel.equals(_existingRecentGifsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentGifsModel(com.lorlemex.keyboard.content.gifs.model.RecentGifsModel).\n"
                            + " Expected:\n" + _infoRecentGifsModel + "\n"
                            + " Found:\n" + _existingRecentGifsModel);
                }
                // The largest table. Every URL, URI and checksum column is optional TEXT, and only
                // the eight columns listed at the CREATE statement are required. A column added to
                // the SQL must also be added here, or the extra column read from a fresh file
                // makes validation fail.
                final HashMap<String, TableInfo.Column> _columnsLayoutsModel = new HashMap<String, TableInfo.Column>(100);
                _columnsLayoutsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLayoutsModel.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("languageName", new TableInfo.Column("languageName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("nativeName", new TableInfo.Column("nativeName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("languageIdentifier", new TableInfo.Column("languageIdentifier", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("languageLocale", new TableInfo.Column("languageLocale", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("languageCode", new TableInfo.Column("languageCode", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("dictionaryURL", new TableInfo.Column("dictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryURL", new TableInfo.Column("swipeDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryV2URL", new TableInfo.Column("swipeDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingURL", new TableInfo.Column("keywordEmojiMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingURL", new TableInfo.Column("latinKeywordEmojiMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("dictionaryUri", new TableInfo.Column("dictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryUri", new TableInfo.Column("swipeDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryV2Uri", new TableInfo.Column("swipeDictionaryV2Uri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingUri", new TableInfo.Column("keywordEmojiMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingUri", new TableInfo.Column("latinKeywordEmojiMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("currentVersion", new TableInfo.Column("currentVersion", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("longName", new TableInfo.Column("longName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("defaultSuggestions", new TableInfo.Column("defaultSuggestions", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationRegexMappingURL", new TableInfo.Column("transliterationRegexMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationMappingURL", new TableInfo.Column("transliterationMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationRegexMappingUri", new TableInfo.Column("transliterationRegexMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationMappingUri", new TableInfo.Column("transliterationMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedDictionaryUri", new TableInfo.Column("mergedDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeMergedDictionaryUri", new TableInfo.Column("swipeMergedDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeMergedDictionaryV2Uri", new TableInfo.Column("swipeMergedDictionaryV2Uri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("previewImageUrl", new TableInfo.Column("previewImageUrl", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("autoSelect", new TableInfo.Column("autoSelect", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("shortcuts", new TableInfo.Column("shortcuts", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("localTimestamp", new TableInfo.Column("localTimestamp", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("isSuggested", new TableInfo.Column("isSuggested", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("characterIdentifier", new TableInfo.Column("characterIdentifier", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryURL", new TableInfo.Column("transliterationDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryUri", new TableInfo.Column("transliterationDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationCharacterMappingURL", new TableInfo.Column("transliterationCharacterMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationCharacterMappingUri", new TableInfo.Column("transliterationCharacterMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryV2URL", new TableInfo.Column("transliterationDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryV2Uri", new TableInfo.Column("transliterationDictionaryV2Uri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationModelURL", new TableInfo.Column("transliterationModelURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationModelURI", new TableInfo.Column("transliterationModelURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURL", new TableInfo.Column("appnextPlaystoreCategoryMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURI", new TableInfo.Column("appnextPlaystoreCategoryMappingURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingFileChecksum", new TableInfo.Column("appnextPlaystoreCategoryMappingFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryMappingURL", new TableInfo.Column("appnextBrowserCategoryMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryMappingURI", new TableInfo.Column("appnextBrowserCategoryMappingURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryMappingFileChecksum", new TableInfo.Column("appnextBrowserCategoryMappingFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURL", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURI", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryFileChecksum", new TableInfo.Column("appnextPlaystoreCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURL", new TableInfo.Column("appnextBrowserCategoryDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURI", new TableInfo.Column("appnextBrowserCategoryDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryFileChecksum", new TableInfo.Column("appnextBrowserCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsBrowserCategoryDictionaryV2URL", new TableInfo.Column("smartSuggestionsBrowserCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsBrowserCategoryDictionaryV2URI", new TableInfo.Column("smartSuggestionsBrowserCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsBrowserCategoryDictionaryV2FileChecksum", new TableInfo.Column("smartSuggestionsBrowserCategoryDictionaryV2FileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsPlaystoreCategoryDictionaryV2URL", new TableInfo.Column("smartSuggestionsPlaystoreCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsAffiliateAdsResourcesFileURL", new TableInfo.Column("smartSuggestionsAffiliateAdsResourcesFileURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsAffiliateAdsResourcesFileURI", new TableInfo.Column("smartSuggestionsAffiliateAdsResourcesFileURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsAffiliateAdsResourcesFileChecksum", new TableInfo.Column("smartSuggestionsAffiliateAdsResourcesFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsPlaystoreCategoryDictionaryV2URI", new TableInfo.Column("smartSuggestionsPlaystoreCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum", new TableInfo.Column("smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartComposeModelURL", new TableInfo.Column("smartComposeModelURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartComposeModelChecksum", new TableInfo.Column("smartComposeModelChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartComposeModelURI", new TableInfo.Column("smartComposeModelURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("wordPredictionModelResourcesFileURL", new TableInfo.Column("wordPredictionModelResourcesFileURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("wordPredictionModelType", new TableInfo.Column("wordPredictionModelType", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("wordPredictionModelResourcesFileUri", new TableInfo.Column("wordPredictionModelResourcesFileUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("macronianWordPredictionModelChecksum", new TableInfo.Column("macronianWordPredictionModelChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("inscriptWordPredictionModelURL", new TableInfo.Column("inscriptWordPredictionModelURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("inscriptWordPredictionModelUri", new TableInfo.Column("inscriptWordPredictionModelUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("inscriptWordPredictionModelChecksum", new TableInfo.Column("inscriptWordPredictionModelChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentPanelIconMappingDictionaryURL", new TableInfo.Column("contentPanelIconMappingDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentPanelIconMappingDictionaryChecksum", new TableInfo.Column("contentPanelIconMappingDictionaryChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentPanelIconMappingDictionaryUri", new TableInfo.Column("contentPanelIconMappingDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationAlgorithmPreferenceOrder", new TableInfo.Column("transliterationAlgorithmPreferenceOrder", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentIntentDetectionDictionaryURL", new TableInfo.Column("contentIntentDetectionDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentIntentDetectionDictionaryURI", new TableInfo.Column("contentIntentDetectionDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentIntentDetectionDictionaryFileChecksum", new TableInfo.Column("contentIntentDetectionDictionaryFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedContentIntentDetectionDictionaryURI", new TableInfo.Column("mergedContentIntentDetectionDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedContentIntentDetectionDictionaryURL", new TableInfo.Column("mergedContentIntentDetectionDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedContentIntentDetectionDictionaryChecksum", new TableInfo.Column("mergedContentIntentDetectionDictionaryChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryV2URL", new TableInfo.Column("appnextBrowserCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryV2URI", new TableInfo.Column("appnextBrowserCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryV2Checksum", new TableInfo.Column("appnextBrowserCategoryDictionaryV2Checksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryV2URL", new TableInfo.Column("appnextPlaystoreCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryV2URI", new TableInfo.Column("appnextPlaystoreCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryV2Checksum", new TableInfo.Column("appnextPlaystoreCategoryDictionaryV2Checksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingDictionaryURL", new TableInfo.Column("latinKeywordEmojiMappingDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingDictionaryURI", new TableInfo.Column("latinKeywordEmojiMappingDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingDictionaryChecksum", new TableInfo.Column("latinKeywordEmojiMappingDictionaryChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingDictionaryURL", new TableInfo.Column("keywordEmojiMappingDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingDictionaryURI", new TableInfo.Column("keywordEmojiMappingDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingDictionaryChecksum", new TableInfo.Column("keywordEmojiMappingDictionaryChecksum", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLayoutsModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLayoutsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLayoutsModel = new TableInfo("LayoutsModel", _columnsLayoutsModel, _foreignKeysLayoutsModel, _indicesLayoutsModel);
                final TableInfo _existingLayoutsModel = TableInfo.read(_db, "LayoutsModel");
                if (!_infoLayoutsModel.equals(_existingLayoutsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "LayoutsModel(com.lorlemex.keyboard.database.room.model.LayoutsModel).\n"
                            + " Expected:\n" + _infoLayoutsModel + "\n"
                            + " Found:\n" + _existingLayoutsModel);
                }
                // The key is text, isUpdated is required, and version is a nullable integer.
                final HashMap<String, TableInfo.Column> _columnsPersonalisedDictModel = new HashMap<String, TableInfo.Column>(4);
                _columnsPersonalisedDictModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsPersonalisedDictModel.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsPersonalisedDictModel.put("isUpdated", new TableInfo.Column("isUpdated", "INTEGER", true, 0, null, 1));
                _columnsPersonalisedDictModel.put("version", new TableInfo.Column("version", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPersonalisedDictModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPersonalisedDictModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPersonalisedDictModel = new TableInfo("PersonalisedDictModel", _columnsPersonalisedDictModel, _foreignKeysPersonalisedDictModel, _indicesPersonalisedDictModel);
                final TableInfo _existingPersonalisedDictModel = TableInfo.read(_db, "PersonalisedDictModel");
                if (!_infoPersonalisedDictModel.equals(_existingPersonalisedDictModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "PersonalisedDictModel(com.lorlemex.keyboard.database.room.model.PersonalisedDictModel).\n"
                            + " Expected:\n" + _infoPersonalisedDictModel + "\n"
                            + " Found:\n" + _existingPersonalisedDictModel);
                }
                // The id key is recorded with notNull false, mirroring the CREATE statement that
                // declares it without NOT NULL despite AUTOINCREMENT. timeStamp is spelled with a
                // capital S, and the name comparison is exact.
                final HashMap<String, TableInfo.Column> _columnsContentSearchedModel = new HashMap<String, TableInfo.Column>(4);
                _columnsContentSearchedModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsContentSearchedModel.put("gifText", new TableInfo.Column("gifText", "TEXT", false, 0, null, 1));
                _columnsContentSearchedModel.put("comeFrom", new TableInfo.Column("comeFrom", "TEXT", false, 0, null, 1));
                _columnsContentSearchedModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContentSearchedModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContentSearchedModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContentSearchedModel = new TableInfo("ContentSearchedModel", _columnsContentSearchedModel, _foreignKeysContentSearchedModel, _indicesContentSearchedModel);
                final TableInfo _existingContentSearchedModel = TableInfo.read(_db, "ContentSearchedModel");
                if (!_infoContentSearchedModel.equals(_existingContentSearchedModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ContentSearchedModel(com.lorlemex.keyboard.content.gifMovies.data.models.ContentSearchedModel).\n"
                            + " Expected:\n" + _infoContentSearchedModel + "\n"
                            + " Found:\n" + _existingContentSearchedModel);
                }
                // Three columns: a required integer key, optional gifText and a required
                // timeStamp.
                final HashMap<String, TableInfo.Column> _columnsBuggyLocalModel = new HashMap<String, TableInfo.Column>(3);
                _columnsBuggyLocalModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsBuggyLocalModel.put("gifText", new TableInfo.Column("gifText", "TEXT", false, 0, null, 1));
                _columnsBuggyLocalModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBuggyLocalModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBuggyLocalModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBuggyLocalModel = new TableInfo("BuggyLocalModel", _columnsBuggyLocalModel, _foreignKeysBuggyLocalModel, _indicesBuggyLocalModel);
                final TableInfo _existingBuggyLocalModel = TableInfo.read(_db, "BuggyLocalModel");
                if (!_infoBuggyLocalModel.equals(_existingBuggyLocalModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "BuggyLocalModel(com.lorlemex.keyboard.content.gifMovies.data.models.BuggyLocalModel).\n"
                            + " Expected:\n" + _infoBuggyLocalModel + "\n"
                            + " Found:\n" + _existingBuggyLocalModel);
                }
                // Same shape as RecentGifsModel without gifWebp; the two tables are validated
                // separately even though their columns overlap.
                final HashMap<String, TableInfo.Column> _columnsRecentBuggyGifsModel = new HashMap<String, TableInfo.Column>(6);
                _columnsRecentBuggyGifsModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsRecentBuggyGifsModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentBuggyGifsModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentBuggyGifsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentBuggyGifsModel = new TableInfo("RecentBuggyGifsModel", _columnsRecentBuggyGifsModel, _foreignKeysRecentBuggyGifsModel, _indicesRecentBuggyGifsModel);
                final TableInfo _existingRecentBuggyGifsModel = TableInfo.read(_db, "RecentBuggyGifsModel");
                if (!_infoRecentBuggyGifsModel.equals(_existingRecentBuggyGifsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentBuggyGifsModel(com.lorlemex.keyboard.content.gifs.model.RecentBuggyGifsModel).\n"
                            + " Expected:\n" + _infoRecentBuggyGifsModel + "\n"
                            + " Found:\n" + _existingRecentBuggyGifsModel);
                }
                // Text key id, with impressionURL and shareURL as optional extras over the other
                // recent-gif tables.
                final HashMap<String, TableInfo.Column> _columnsRecentMovieGifsModel = new HashMap<String, TableInfo.Column>(8);
                _columnsRecentMovieGifsModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsRecentMovieGifsModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("impressionURL", new TableInfo.Column("impressionURL", "TEXT", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("shareURL", new TableInfo.Column("shareURL", "TEXT", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentMovieGifsModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentMovieGifsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentMovieGifsModel = new TableInfo("RecentMovieGifsModel", _columnsRecentMovieGifsModel, _foreignKeysRecentMovieGifsModel, _indicesRecentMovieGifsModel);
                final TableInfo _existingRecentMovieGifsModel = TableInfo.read(_db, "RecentMovieGifsModel");
                if (!_infoRecentMovieGifsModel.equals(_existingRecentMovieGifsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentMovieGifsModel(com.lorlemex.keyboard.content.gifs.model.RecentMovieGifsModel).\n"
                            + " Expected:\n" + _infoRecentMovieGifsModel + "\n"
                            + " Found:\n" + _existingRecentMovieGifsModel);
                }
                // Only two columns: the required url key and an optional localPath.
                final HashMap<String, TableInfo.Column> _columnsURLModel = new HashMap<String, TableInfo.Column>(2);
                _columnsURLModel.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
                _columnsURLModel.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysURLModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesURLModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoURLModel = new TableInfo("URLModel", _columnsURLModel, _foreignKeysURLModel, _indicesURLModel);
                final TableInfo _existingURLModel = TableInfo.read(_db, "URLModel");
                if (!_infoURLModel.equals(_existingURLModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "URLModel(com.lorlemex.keyboard.database.room.model.URLModel).\n"
                            + " Expected:\n" + _infoURLModel + "\n"
                            + " Found:\n" + _existingURLModel);
                }
                // Every entry has notNull false, including the key ids, which matches the CREATE
                // statement where no column carries NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsVoiceLanguagesModel = new HashMap<String, TableInfo.Column>(16);
                _columnsVoiceLanguagesModel.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
                _columnsVoiceLanguagesModel.put("keyboardLayoutIds", new TableInfo.Column("keyboardLayoutIds", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("googleSpeechIdentifier", new TableInfo.Column("googleSpeechIdentifier", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("keyboardLanguageId", new TableInfo.Column("keyboardLanguageId", "INTEGER", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("noInternet", new TableInfo.Column("noInternet", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("pause", new TableInfo.Column("pause", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("processing", new TableInfo.Column("processing", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("retry", new TableInfo.Column("retry", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("speak", new TableInfo.Column("speak", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("speakNow", new TableInfo.Column("speakNow", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("isVoiceEnabled", new TableInfo.Column("isVoiceEnabled", "INTEGER", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("listening", new TableInfo.Column("listening", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("longName", new TableInfo.Column("longName", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVoiceLanguagesModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVoiceLanguagesModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVoiceLanguagesModel = new TableInfo("VoiceLanguagesModel", _columnsVoiceLanguagesModel, _foreignKeysVoiceLanguagesModel, _indicesVoiceLanguagesModel);
                final TableInfo _existingVoiceLanguagesModel = TableInfo.read(_db, "VoiceLanguagesModel");
                if (!_infoVoiceLanguagesModel.equals(_existingVoiceLanguagesModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "VoiceLanguagesModel(com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel).\n"
                            + " Expected:\n" + _infoVoiceLanguagesModel + "\n"
                            + " Found:\n" + _existingVoiceLanguagesModel);
                }
                // The TableInfo below is named theme_prompts, the SQL table name, and the
                // comparison uses that exact string.
                final HashMap<String, TableInfo.Column> _columnsThemePrompts = new HashMap<String, TableInfo.Column>(17);
                _columnsThemePrompts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsThemePrompts.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("brandCampaignId", new TableInfo.Column("brandCampaignId", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("maxCount", new TableInfo.Column("maxCount", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("minKBSessionCount", new TableInfo.Column("minKBSessionCount", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("repeatKBSessionCount", new TableInfo.Column("repeatKBSessionCount", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("textMaxLines", new TableInfo.Column("textMaxLines", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("logoURL", new TableInfo.Column("logoURL", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("textColor", new TableInfo.Column("textColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
                _columnsThemePrompts.put("ctaTextColor", new TableInfo.Column("ctaTextColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("ctaBackgroundColor", new TableInfo.Column("ctaBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("ctaText", new TableInfo.Column("ctaText", "TEXT", true, 0, null, 1));
                _columnsThemePrompts.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("countShown", new TableInfo.Column("countShown", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("lastShownKeyboardCount", new TableInfo.Column("lastShownKeyboardCount", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysThemePrompts = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesThemePrompts = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoThemePrompts = new TableInfo("theme_prompts", _columnsThemePrompts, _foreignKeysThemePrompts, _indicesThemePrompts);
                final TableInfo _existingThemePrompts = TableInfo.read(_db, "theme_prompts");
                if (!_infoThemePrompts.equals(_existingThemePrompts)) {
                    return new RoomOpenHelper.ValidationResult(false, "theme_prompts(com.lorlemex.keyboard.database.room.model.ThemePrompts).\n"
                            + " Expected:\n" + _infoThemePrompts + "\n"
                            + " Found:\n" + _existingThemePrompts);
                }
                // id is the required key and purchased is the other required column; everything
                // else is optional text.
                final HashMap<String, TableInfo.Column> _columnsSubscriptionModel = new HashMap<String, TableInfo.Column>(9);
                _columnsSubscriptionModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSubscriptionModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("skuPrice", new TableInfo.Column("skuPrice", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("skuPriceCurrencyCode", new TableInfo.Column("skuPriceCurrencyCode", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("skuTitle", new TableInfo.Column("skuTitle", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("originalPrice", new TableInfo.Column("originalPrice", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("purchased", new TableInfo.Column("purchased", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionModel.put("skuFromServer", new TableInfo.Column("skuFromServer", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("orderId", new TableInfo.Column("orderId", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptionModel = new HashSet<TableInfo.ForeignKey>(0);
                // Unlike the other tables, this one expects exactly one index, so the live table
                // must carry the unique sku index created in createAllTables.
                final HashSet<TableInfo.Index> _indicesSubscriptionModel = new HashSet<TableInfo.Index>(1);
                // The index must match by name, uniqueness, columns and sort order, here ascending
                // on sku. Renaming the index in SQL alone fails validation.
                _indicesSubscriptionModel.add(new TableInfo.Index("index_SubscriptionModel_sku", true, Arrays.asList("sku"), Arrays.asList("ASC")));
                final TableInfo _infoSubscriptionModel = new TableInfo("SubscriptionModel", _columnsSubscriptionModel, _foreignKeysSubscriptionModel, _indicesSubscriptionModel);
                final TableInfo _existingSubscriptionModel = TableInfo.read(_db, "SubscriptionModel");
                if (!_infoSubscriptionModel.equals(_existingSubscriptionModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "SubscriptionModel(com.lorlemex.keyboard.database.room.model.SubscriptionModel).\n"
                            + " Expected:\n" + _infoSubscriptionModel + "\n"
                            + " Found:\n" + _existingSubscriptionModel);
                }
                // Keyed by the emojis text; webpURL and emojiId are the only nullable columns.
                final HashMap<String, TableInfo.Column> _columnsEmojiSuggestionsModel = new HashMap<String, TableInfo.Column>(9);
                _columnsEmojiSuggestionsModel.put("emojis", new TableInfo.Column("emojis", "TEXT", true, 1, null, 1));
                _columnsEmojiSuggestionsModel.put("sku", new TableInfo.Column("sku", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("gifURL", new TableInfo.Column("gifURL", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("webpURL", new TableInfo.Column("webpURL", "TEXT", false, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("shareTrackers", new TableInfo.Column("shareTrackers", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("emojiId", new TableInfo.Column("emojiId", "TEXT", false, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("branded", new TableInfo.Column("branded", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEmojiSuggestionsModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEmojiSuggestionsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEmojiSuggestionsModel = new TableInfo("EmojiSuggestionsModel", _columnsEmojiSuggestionsModel, _foreignKeysEmojiSuggestionsModel, _indicesEmojiSuggestionsModel);
                final TableInfo _existingEmojiSuggestionsModel = TableInfo.read(_db, "EmojiSuggestionsModel");
                if (!_infoEmojiSuggestionsModel.equals(_existingEmojiSuggestionsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "EmojiSuggestionsModel(com.lorlemex.keyboard.content.bigmoji.EmojiSuggestionsModel).\n"
                            + " Expected:\n" + _infoEmojiSuggestionsModel + "\n"
                            + " Found:\n" + _existingEmojiSuggestionsModel);
                }
                // serverFontId is the key. timeStamp may be null while timeStampVisited may not,
                // and the comparison keeps these two names apart only by their exact spelling.
                final HashMap<String, TableInfo.Column> _columnsServerFontsModel = new HashMap<String, TableInfo.Column>(12);
                _columnsServerFontsModel.put("serverFontId", new TableInfo.Column("serverFontId", "INTEGER", true, 1, null, 1));
                _columnsServerFontsModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("supportedLanguageCodes", new TableInfo.Column("supportedLanguageCodes", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("characterMappings", new TableInfo.Column("characterMappings", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", false, 0, null, 1));
                _columnsServerFontsModel.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("isShown", new TableInfo.Column("isShown", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("isSyncedFromServer", new TableInfo.Column("isSyncedFromServer", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("isFontViewed", new TableInfo.Column("isFontViewed", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysServerFontsModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesServerFontsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoServerFontsModel = new TableInfo("ServerFontsModel", _columnsServerFontsModel, _foreignKeysServerFontsModel, _indicesServerFontsModel);
                final TableInfo _existingServerFontsModel = TableInfo.read(_db, "ServerFontsModel");
                if (!_infoServerFontsModel.equals(_existingServerFontsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ServerFontsModel(com.lorlemex.keyboard.content.fonts.data.model.ServerFontsModel).\n"
                            + " Expected:\n" + _infoServerFontsModel + "\n"
                            + " Found:\n" + _existingServerFontsModel);
                }
                // id, contentPackID and isDefault are required; the other content and session
                // columns may be null.
                final HashMap<String, TableInfo.Column> _columnsContentIconsDBModel = new HashMap<String, TableInfo.Column>(10);
                _columnsContentIconsDBModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsContentIconsDBModel.put("contentID", new TableInfo.Column("contentID", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("contentPackID", new TableInfo.Column("contentPackID", "INTEGER", true, 0, null, 1));
                _columnsContentIconsDBModel.put("contentPromptID", new TableInfo.Column("contentPromptID", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, 1));
                _columnsContentIconsDBModel.put("iconURLDark", new TableInfo.Column("iconURLDark", "TEXT", false, 0, null, 1));
                _columnsContentIconsDBModel.put("iconURLLight", new TableInfo.Column("iconURLLight", "TEXT", false, 0, null, 1));
                _columnsContentIconsDBModel.put("repeatedKeyboardSessions", new TableInfo.Column("repeatedKeyboardSessions", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("sessions", new TableInfo.Column("sessions", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContentIconsDBModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContentIconsDBModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContentIconsDBModel = new TableInfo("ContentIconsDBModel", _columnsContentIconsDBModel, _foreignKeysContentIconsDBModel, _indicesContentIconsDBModel);
                final TableInfo _existingContentIconsDBModel = TableInfo.read(_db, "ContentIconsDBModel");
                if (!_infoContentIconsDBModel.equals(_existingContentIconsDBModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ContentIconsDBModel(com.lorlemex.keyboard.content.contentIcon.model.ContentIconsDBModel).\n"
                            + " Expected:\n" + _infoContentIconsDBModel + "\n"
                            + " Found:\n" + _existingContentIconsDBModel);
                }
                // Both columns are required TEXT, with emojis as the key.
                final HashMap<String, TableInfo.Column> _columnsLottieUrlsModel = new HashMap<String, TableInfo.Column>(2);
                _columnsLottieUrlsModel.put("emojis", new TableInfo.Column("emojis", "TEXT", true, 1, null, 1));
                _columnsLottieUrlsModel.put("lottieUrls", new TableInfo.Column("lottieUrls", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLottieUrlsModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLottieUrlsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLottieUrlsModel = new TableInfo("LottieUrlsModel", _columnsLottieUrlsModel, _foreignKeysLottieUrlsModel, _indicesLottieUrlsModel);
                final TableInfo _existingLottieUrlsModel = TableInfo.read(_db, "LottieUrlsModel");
                if (!_infoLottieUrlsModel.equals(_existingLottieUrlsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "LottieUrlsModel(com.lottie.LottieUrlsModel).\n"
                            + " Expected:\n" + _infoLottieUrlsModel + "\n"
                            + " Found:\n" + _existingLottieUrlsModel);
                }
                // id, actions and packageList are required. brandCampaignId is expected as TEXT
                // here, and this block checks only contextual_prompt, so the differing type of the
                // same name in other tables does not matter.
                final HashMap<String, TableInfo.Column> _columnsPrompt = new HashMap<String, TableInfo.Column>(7);
                _columnsPrompt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPrompt.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, 1));
                _columnsPrompt.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsPrompt.put("brandCampaignId", new TableInfo.Column("brandCampaignId", "TEXT", false, 0, null, 1));
                _columnsPrompt.put("settings", new TableInfo.Column("settings", "TEXT", false, 0, null, 1));
                _columnsPrompt.put("actions", new TableInfo.Column("actions", "TEXT", true, 0, null, 1));
                _columnsPrompt.put("packageList", new TableInfo.Column("packageList", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPrompt = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPrompt = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPrompt = new TableInfo("contextual_prompt", _columnsPrompt, _foreignKeysPrompt, _indicesPrompt);
                final TableInfo _existingPrompt = TableInfo.read(_db, "contextual_prompt");
                if (!_infoPrompt.equals(_existingPrompt)) {
                    return new RoomOpenHelper.ValidationResult(false, "contextual_prompt(com.lorlemex.keyboard.keyboardPrompts.models.Prompt).\n"
                            + " Expected:\n" + _infoPrompt + "\n"
                            + " Found:\n" + _existingPrompt);
                }
                // Reached only when all 24 tables matched. Tables that are not listed above, such
                // as room_master_table or any extra table in the file, are never examined.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "edda8850952cb93f7151951a48d8de56", "fe8bf775acd670d1f05170b9650e3e83");
        // The helper configuration takes the context and file name from the builder's settings. A
        // null name gives an in-memory database, and the RoomOpenHelper above receives every
        // create, upgrade and open event.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory comes from the builder; it defaults to the framework SQLite implementation
        // but can be replaced, and the returned helper is what getOpenHelper hands back to every
        // DAO.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Returns the one PromptDao for this database, creating PromptDaoImpl on first call under the
     * shared monitor and caching it in the field named urlDao.
     */
    @Override
    public PromptDao getPromptDao() {
        if (urlDao != null) {
            return urlDao;
        } else {
            synchronized(this) {
                // Without this second null test under the lock, two simultaneous first calls could
                // each construct a PromptDaoImpl.
                if(urlDao == null) {
                    urlDao = new PromptDaoImpl(this);
                }
                return urlDao;
            }
        }
    }

    /**
     * Returns the one EmojiSuggestionsQueries object, built as EmojiSuggestionsDao, using the same
     * unlocked check, lock and recheck as the other getters.
     */
    @Override
    public EmojiSuggestionsQueries getEmojiSuggestionsDao() {
        if (dictionaryDao != null) {
            return dictionaryDao;
        } else {
            synchronized(this) {
                if(dictionaryDao == null) {
                    dictionaryDao = new EmojiSuggestionsDao(this);
                }
                return dictionaryDao;
            }
        }
    }

    /**
     * Returns the one IdLookup for this database; the object behind it is GifPackDownloadDaoImpl,
     * stored in the field stickerDao.
     */
    @Override
    public IdLookup getIdLookup() {
        if (stickerDao != null) {
            return stickerDao;
        } else {
            synchronized(this) {
                // Construction is guarded so that, even with concurrent first calls, only one
                // GifPackDownloadDaoImpl is created per database.
                if(stickerDao == null) {
                    stickerDao = new GifPackDownloadDaoImpl(this);
                }
                return stickerDao;
            }
        }
    }

    /**
     * Tells the base class which type-converter classes each DAO interface needs. Each key is
     * mapped to the list returned by a static method of its implementing or paired class, and
     * RoomDatabase uses the map when it initializes to match converter instances registered on the
     * builder. A DAO missing from this map gets no provided converters checked for it.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // A new map is built on each call, so callers can modify the result without affecting
        // later calls.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ThemeDao.class, ThemeDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(UrlDao.class, UrlDaoImpl.getRequiredConverters());
        // Here the key and the class supplying its list differ in name: ClassListProvider takes
        // its converters from ClassListUtil; the same holds for the converter-source keys below.
        _typeConvertersMap.put(ClassListProvider.class, ClassListUtil.getRequiredConverters());
        _typeConvertersMap.put(PhraseDao.class, PhraseDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PurchaseDao.class, ClipboardDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LayoutsDao.class, LayoutsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(NumberConverterSource.class, NumberConverters.getRequiredConverters());
        _typeConvertersMap.put(SymbolConverterSource.class, SymbolConverters.getRequiredConverters());
        _typeConvertersMap.put(ClipboardConverterSource.class, ClipboardConverters.getRequiredConverters());
        _typeConvertersMap.put(IdLookup.class, GifPackDownloadDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ConverterProvider.class, CandidateConverters.getRequiredConverters());
        _typeConvertersMap.put(PersonalisedDictDao.class, PersonalisedDictDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(EmptyConverterDao.class, EmptyConverterProvider.getRequiredConverters());
        _typeConvertersMap.put(ContentSearchDao.class, ContentSearchDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ConverterSource.class, EmojiConverters.getRequiredConverters());
        _typeConvertersMap.put(ItemDao.class, VoiceLanguagesDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ThemePromptsDao.class, ThemePromptsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SubscriptionDao.class, SubscriptionDaoImpl.getRequiredConverters());
        // This entry's list comes from EmojiSuggestionsDao.getDependencies() rather than a
        // getRequiredConverters method.
        _typeConvertersMap.put(EmojiSuggestionsQueries.class, EmojiSuggestionsDao.getDependencies());
        _typeConvertersMap.put(ServerFontsDao.class, ServerFontsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ContentIconsDao.class, ContentIconsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LottieUrlsStore.class, LottieUrlsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PromptDao.class, PromptDaoImpl.getRequiredConverters());
        // Returned as a plain HashMap; lookups are by exact Class object, so a DAO must be keyed
        // by the interface the base class asks about.
        return _typeConvertersMap;
    }

    /**
     * Returns the one LayoutsDao for this database, constructing LayoutsDaoImpl at most once and
     * caching it in the field phraseDao.
     */
    @Override
    public LayoutsDao getLayoutsDao() {
        if (phraseDao != null) {
            return phraseDao;
        } else {
            synchronized(this) {
                if(phraseDao == null) {
                    phraseDao = new LayoutsDaoImpl(this);
                }
                return phraseDao;
            }
        }
    }

    /**
     * Returns the one LottieUrlsStore; the object is a LottieUrlsDaoImpl cached in
     * contentSearchedDao.
     */
    @Override
    public LottieUrlsStore getLottieUrlsStore() {
        if (contentSearchedDao != null) {
            return contentSearchedDao;
        } else {
            synchronized(this) {
                // This rechecks under the lock so a concurrent first call cannot replace an
                // already published store.
                if(contentSearchedDao == null) {
                    contentSearchedDao = new LottieUrlsDaoImpl(this);
                }
                return contentSearchedDao;
            }
        }
    }

    /**
     * Returns the one PersonalisedDictDao, built as PersonalisedDictDaoImpl and cached in
     * recentGifsDao.
     */
    @Override
    public PersonalisedDictDao getPersonalisedDictDao() {
        if (recentGifsDao != null) {
            return recentGifsDao;
        } else {
            synchronized(this) {
                if(recentGifsDao == null) {
                    recentGifsDao = new PersonalisedDictDaoImpl(this);
                }
                return recentGifsDao;
            }
        }
    }

    /**
     * Returns the one PhraseDao, built as PhraseDaoImpl and cached in userProfileDao.
     */
    @Override
    public PhraseDao getPhraseDao() {
        if (userProfileDao != null) {
            return userProfileDao;
        } else {
            synchronized(this) {
                if(userProfileDao == null) {
                    userProfileDao = new PhraseDaoImpl(this);
                }
                return userProfileDao;
            }
        }
    }

    /**
     * Returns the one ServerFontsDao, built as ServerFontsDao_Impl; the field and getter share the
     * same name here.
     */
    @Override
    public ServerFontsDao getServerFontsDao() {
        if (serverFontsDao != null) {
            return serverFontsDao;
        } else {
            synchronized(this) {
                if(serverFontsDao == null) {
                    serverFontsDao = new ServerFontsDao_Impl(this);
                }
                return serverFontsDao;
            }
        }
    }

    /**
     * Returns the one SubscriptionDao, built as SubscriptionDaoImpl and cached in
     * personalisedDictDao.
     */
    @Override
    public SubscriptionDao getSubscriptionDao() {
        if (personalisedDictDao != null) {
            return personalisedDictDao;
        } else {
            synchronized(this) {
                // Only the thread that finds the field still null while holding the lock creates
                // the SubscriptionDaoImpl; every other caller reuses it.
                if(personalisedDictDao == null) {
                    personalisedDictDao = new SubscriptionDaoImpl(this);
                }
                return personalisedDictDao;
            }
        }
    }

    /**
     * Returns the one ThemeDao, built as ThemeDao_Impl on first request using the shared
     * double-checked pattern.
     */
    @Override
    public ThemeDao getThemeDao() {
        if (themeDao != null) {
            return themeDao;
        } else {
            synchronized(this) {
                if(themeDao == null) {
                    themeDao = new ThemeDao_Impl(this);
                }
                return themeDao;
            }
        }
    }

    /**
     * Returns the one ThemePromptsDao, built as ThemePromptsDaoImpl and cached in promptDao.
     */
    @Override
    public ThemePromptsDao getThemePromptsDao() {
        if (promptDao != null) {
            return promptDao;
        } else {
            synchronized(this) {
                if(promptDao == null) {
                    promptDao = new ThemePromptsDaoImpl(this);
                }
                return promptDao;
            }
        }
    }

    /**
     * Returns the one UrlDao, built as UrlDaoImpl and cached in layoutsDao.
     */
    @Override
    public UrlDao getUrlDao() {
        if (layoutsDao != null) {
            return layoutsDao;
        } else {
            synchronized(this) {
                if(layoutsDao == null) {
                    layoutsDao = new UrlDaoImpl(this);
                }
                return layoutsDao;
            }
        }
    }

    /**
     * Returns the one ItemDao, built as VoiceLanguagesDaoImpl and cached in voiceLanguagesDao.
     */
    @Override
    public ItemDao getItemDao() {
        if (voiceLanguagesDao != null) {
            return voiceLanguagesDao;
        } else {
            synchronized(this) {
                // The same recheck as the other getters; after this object is published, callers
                // on any thread return it from the unlocked fast path.
                if(voiceLanguagesDao == null) {
                    voiceLanguagesDao = new VoiceLanguagesDaoImpl(this);
                }
                return voiceLanguagesDao;
            }
        }
    }

    /**
     * No automatic migrations are declared, so every version step must be covered by a migration
     * passed to the builder or by destructive fallback. The spec map is ignored.
     */
    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // A fresh mutable list is returned on each call, so the base class can append to it
        // without affecting later calls.
        return new ArrayList<Migration>();
    }

    /**
     * Declares that no AutoMigrationSpec classes are required; an empty set means the builder need
     * not supply any spec instances.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs(
            ) {
        // Built empty and returned as is; adding a spec later means listing its class here and in
        // getAutoMigrations.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }
}
