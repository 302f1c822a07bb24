/*
 * Defines the Room schema upgrade path for the app database as one Migration object per version
 * step, from 1→2 through 35→36, each of whose migrate methods sends raw SQLite DDL and DML through
 * SupportSQLiteDatabase.execSQL. When Room upgrades, it chains the steps that bridge the installed
 * and target versions in ascending order. Each step therefore assumes the tables and columns left
 * by the steps before it. Most steps add nullable columns to LayoutsModel or ThemeModel or create
 * new tables; some copy rows into a rebuilt table, and one also calls
 * SeedLoader.scheduleLanguageSeed. The steps share no state beyond the database handle. Some wrap
 * their SQL in try/catch and do not rethrow, while others let an SQL error escape and abort the
 * upgrade.
 */
package com.lorlemex.keyboard.database.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.util3.SeedLoader;

/**
 * Holds each step as a static final Migration field. The package-private ones can be referenced
 * only from this package; the public ones can be referenced from anywhere. Room runs the steps
 * inside the upgrade transaction. After the last one, it checks the resulting tables against its
 * entity definitions, so a step that swallows an error can still end with Room rejecting the
 * schema.
 */
public class AppDatabaseMigrations {
    /**
     * Adds three nullable TEXT columns to LayoutsModel, and SQLite fills them with NULL for every
     * existing row, so no data has to be copied. With no try/catch, an error such as a missing
     * LayoutsModel table propagates out of migrate, and Room rolls the upgrade back.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        // The database version is not recorded per step; it changes only after the whole chain and
        // Room's schema check finish, so a failure in a later step leaves the database at its
        // starting version.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN swipeDictionaryURL TEXT");
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN swipeDictionaryUri TEXT");
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN swipeMergedDictionaryUri TEXT");
        }
    };

    /**
     * Adds the V2 counterparts of the three columns from MIGRATION_1_2, again as nullable TEXT
     * read as NULL in existing rows; it expects version 2's LayoutsModel, so from version 1 it
     * runs after MIGRATION_1_2.
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN swipeDictionaryV2URL TEXT");
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN swipeDictionaryV2Uri TEXT");
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN swipeMergedDictionaryV2Uri TEXT");
        }
    };

    static final Migration MIGRATION_3_4 = new Migration(3, 4) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null DEFAULT is given;
            // DEFAULT 0 supplies it, so every existing layout row reads isSuggested = 0 after this
            // step.
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN isSuggested INTEGER  DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN characterIdentifier TEXT");
        }
    };

    /**
     * Adds two nullable TEXT columns to LayoutsModel; existing rows read NULL in both.
     */
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN transliterationDictionaryURL TEXT");
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN transliterationDictionaryUri TEXT");
        }
    };

    /**
     * Extends ThemeModel with three nullable TEXT columns and creates three tables. The CREATE
     * statements use IF NOT EXISTS, so a table already present under that name is left as it is,
     * even if its columns differ. The ALTER statements have no such guard and abort the upgrade if
     * a column already exists.
     */
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN animationEffects TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN soundEffects TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN keyboardSettings TEXT");

            // AUTOINCREMENT makes SQLite give out ids larger than any id ever used in this table,
            // never reusing ids of deleted rows, and it keeps the counter in sqlite_sequence;
            // after ids 1 to 5 with 5 deleted, the next insert still gets 6.
            database.execSQL("CREATE TABLE IF NOT EXISTS ContentSearchedModel " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`gifText` TEXT, " +
                    "`comeFrom` TEXT, " +
                    "`timeStamp` INTEGER NOT NULL)");

            // PRIMARY KEY(`id`) on a single column declared INTEGER makes id an alias of the
            // rowid, so ids are 64-bit integers and lookups by id use the table's own B-tree.
            database.execSQL("CREATE TABLE IF NOT EXISTS BuggyLocalModel " +
                    "(`id` INTEGER NOT NULL, " +
                    "`gifText` TEXT, " +
                    "`timeStamp` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))");

            // Here id is not declared NOT NULL, and timestamp is the only NOT NULL column, so
            // every other column may be left NULL on insert; MIGRATION_6_7 later copies these rows
            // into RecentMovieGifsModel.
            database.execSQL("CREATE TABLE IF NOT EXISTS RecentBuggyGifsModel " +
                    "(`id` INTEGER, " +
                    "`gifUrl` TEXT, " +
                    "`gifPackId` INTEGER, " +
                    "`height` INTEGER, " +
                    "`width` INTEGER, " +
                    "`timestamp` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))");

        }
    };

    /**
     * Creates RecentMovieGifsModel and fills it from RecentBuggyGifsModel. The CREATE must come
     * before the INSERT, and the source table comes from MIGRATION_5_6. RecentBuggyGifsModel
     * itself is left in place by this step.
     */
    static final Migration MIGRATION_6_7 = new Migration(6, 7) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // id is TEXT here while the source id is INTEGER; a column with TEXT affinity stores
            // an incoming integer as its text form, so a copied id of 42 becomes '42', and as the
            // key it must be unique.
            database.execSQL("CREATE TABLE IF NOT EXISTS RecentMovieGifsModel " +
                    "(id TEXT  NOT NULL," +
                    "gifUrl TEXT ," +
                    "gifPackId INTEGER, " +
                    "height INTEGER , " +
                    "width INTEGER , " +
                    "timestamp INTEGER  NOT NULL, " +
                    "impressionURL TEXT," +
                    "shareURL TEXT," +
                    "PRIMARY KEY (id))");

            // The column list omits impressionURL and shareURL, so every copied row gets NULL in
            // both; all rows are copied in this one statement, with no WHERE clause.
            database.execSQL("INSERT INTO RecentMovieGifsModel (id, gifUrl, gifPackId,height,width,timestamp)" +
                    "SELECT id, gifUrl, gifPackId, height, width, timestamp  FROM RecentBuggyGifsModel");
        }
    };

    /**
     * Adds 28 image-URI columns and 23 color columns to ThemeModel, plus two columns to
     * LayoutsModel, all nullable TEXT, so existing themes read NULL for each new field. There is
     * no try/catch. If one ALTER throws, for example because a column of that name already exists,
     * the remaining ones do not run and the upgrade transaction is rolled back.
     */
    static final Migration MIGRATION_7_8 = new Migration(7, 8) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN moreSettingsIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN voiceInputIconUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN clipboardIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN fontsIconUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN searchIconUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN settingsIconUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN themesIconUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN stickersIconUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN fontSelectedIconUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN clipboardSelectedIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN settingsSelectedIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN languagesIconUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN contentIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN keyBackgroundImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN languagesGlobeIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN spaceBarBackgroundImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN backspaceKeyBackgroundImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN backspaceKeyIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN shiftKeyBackgroundImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN shiftKeyIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN shiftKeyCapsIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN shiftKeyCapsPermanentIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN functionalKeyBackgroundImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN enterKeyBackgroundImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN enterKeyIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN enterKeySendIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN enterKeyOkIconImageUri TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN enterKeySearchIconImageUri TEXT");

            // The color columns are plain TEXT, so SQLite stores whatever string the app writes;
            // no format is checked at this level.
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN t9LayoutSwitcherIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN spaceKeyBackgroundColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN settingsIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN settingsSelectedIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN shiftKeyBackgroundColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN backspaceKeyBackgroundColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN enterKeyBackgroundColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN voiceInputIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN clipboardIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN clipboardSelectedIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN fontIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN fontSelectedIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN searchIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN shiftKeyIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN shiftKeyCapsIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN shiftKeyPermamentCapsIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN backspaceKeyIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN languageGlobeIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN languageSwitcherIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN emojiShortcutIconColor TEXT");
            // Identifiers that start with an underscore are valid in SQLite without quoting, so
            // these names need no backquotes.
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN _200CIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN _200DIconColor TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN functionalIconColor TEXT");

            // These two LayoutsModel columns belong to the same step as the ThemeModel changes, so
            // they exist only in databases that have passed version 8.
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN transliterationCharacterMappingURL TEXT");
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN transliterationCharacterMappingUri TEXT");
        }
    };


    /**
     * Builds RecentStickersModel1 keyed by a TEXT stickerId, copies the sticker rows into it, then
     * renames it; the rename comes last so the new table takes the name only after the copy has
     * run.
     */
    static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                // stickerId is the NOT NULL TEXT primary key, while id stays as a nullable INTEGER
                // column that is no longer the key.
                database.execSQL("CREATE TABLE IF NOT EXISTS RecentStickersModel1 " +
                        "(stickerId TEXT  NOT NULL," +
                        "id INTEGER, " +
                        "stickerUrl TEXT," +
                        "stickerPackId INTEGER, " +
                        "height INTEGER , " +
                        "width INTEGER , " +
                        "timestamp INTEGER  NOT NULL, " +
                        "PRIMARY KEY (stickerId)" +
                        ")");

                // The SELECT reads id twice. Into stickerId, TEXT affinity turns, say, 17 into
                // '17'; into id, it is kept as 17. The two string literals join as ')SELECT',
                // which SQLite parses without a space.
                database.execSQL("INSERT INTO RecentStickersModel1 (stickerId,id, stickerUrl, stickerPackId,height,width,timestamp)" +
                        "SELECT id,id, stickerUrl, stickerPackId, height, width, timestamp FROM RecentStickersModel");

                database.execSQL("ALTER TABLE RecentStickersModel1 RENAME TO RecentStickersModel");
            } catch (Exception e) {
                // An exception from any of the three statements ends up here and is not rethrown,
                // so migrate returns normally; statements that ran before the failure stay applied
                // when Room commits.
                new StringBuilder().append(e.getMessage()).append("");
            }
        }
    };


    /**
     * Adds two nullable TEXT columns to ThemeModel and creates URLModel. With url as a NOT NULL
     * TEXT primary key, the table holds at most one row per url, and a second insert for the same
     * url conflicts unless the insert names a conflict policy.
     */
    static final Migration MIGRATION_9_10 = new Migration(9, 10) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN appDownloadURL TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN appPackageName TEXT");
            database.execSQL("CREATE TABLE IF NOT EXISTS URLModel " +
                    "(url TEXT  NOT NULL, " +
                    "localPath TEXT , " +
                    "PRIMARY KEY (url)" +
                    ")");
        }
    };

    /**
     * Adds the V2 transliteration dictionary columns next to those from MIGRATION_4_5; existing
     * rows read NULL.
     */
    static final Migration MIGRATION_10_11 = new Migration(10, 11) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN transliterationDictionaryV2URL TEXT");
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN transliterationDictionaryV2Uri TEXT");
        }
    };

    /**
     * Public, unlike the steps before it, so it can be referenced outside this package.
     */
    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // ids is a single-column INTEGER primary key and so an alias of the rowid; an insert
            // that leaves ids NULL is given the next free rowid. isVoiceEnabled and timestamp have
            // no NOT NULL, so they may hold NULL as well.
            database.execSQL("CREATE TABLE IF NOT EXISTS VoiceLanguagesModel (ids INTEGER, `keyboardLayoutIds` TEXT, `shortName` TEXT, " +
                    "`description` TEXT, `googleSpeechIdentifier` TEXT, `keyboardLanguageId` INTEGER, `noInternet` TEXT, " +
                    "`pause` TEXT, `processing` TEXT, `retry` TEXT, `speak` TEXT, `speakNow` TEXT, `isVoiceEnabled` INTEGER, " +
                    "`listening` TEXT, `longName` TEXT, `timestamp` INTEGER, PRIMARY KEY(`ids`))");
        }
    };

    /**
     * Adds view-tracking columns to three tables, each NOT NULL with DEFAULT 0, so existing rows
     * start at 0.
     */
    static final Migration MIGRATION_12_13 = new Migration(12, 13) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // All six ALTERs share one try block. If one throws, the rest are skipped, the trace
            // is printed, and migrate returns normally. For example, if StickerPackDownloadModel
            // already had timeStampVisited, none of the GifPackDownloadModel or ThemeModel columns
            // would be added by this step.
            try {
                database.execSQL("ALTER TABLE StickerPackDownloadModel ADD COLUMN timeStampVisited INTEGER DEFAULT 0 NOT NULL");
                database.execSQL("ALTER TABLE StickerPackDownloadModel ADD COLUMN isPackViewed INTEGER DEFAULT 0 NOT NULL");

                database.execSQL("ALTER TABLE GifPackDownloadModel ADD COLUMN timeStampVisited INTEGER DEFAULT 0 NOT NULL");
                database.execSQL("ALTER TABLE GifPackDownloadModel ADD COLUMN isPackViewed INTEGER DEFAULT 0 NOT NULL");

                database.execSQL("ALTER TABLE ThemeModel ADD COLUMN timeStampVisited INTEGER DEFAULT 0 NOT NULL");
                database.execSQL("ALTER TABLE ThemeModel ADD COLUMN isThemeViewed INTEGER DEFAULT 0 NOT NULL");
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Creates theme_prompts and adds four nullable columns to ThemeModel, all inside one try
     * block.
     */
    static final Migration MIGRATION_13_14 = new Migration(13, 14) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            try {

                // Every INTEGER column here is NOT NULL with no default, so each insert must
                // supply them all; text and ctaText are the only required TEXT columns, and id, as
                // a single INTEGER key, is the rowid alias.
                database.execSQL("CREATE TABLE IF NOT EXISTS `theme_prompts` (`id` INTEGER NOT NULL, `type` TEXT, " +
                        "`brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, " +
                        "`minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, " +
                        "`textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, " +
                        "`textColor` TEXT, `text` TEXT NOT NULL, `ctaTextColor` TEXT, " +
                        "`ctaBackgroundColor` TEXT, `ctaText` TEXT NOT NULL, `impressionTrackers` TEXT , " +
                        "`countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The CREATE runs first in the same try block, so an error there skips all four
                // ALTERs below.
                database.execSQL("ALTER TABLE ThemeModel ADD COLUMN featureSubscriptions TEXT");
                database.execSQL("ALTER TABLE ThemeModel ADD COLUMN selectionPromptDetails TEXT");

                database.execSQL("ALTER TABLE ThemeModel ADD COLUMN impressionTrackers TEXT");
                // DEFAULT NULL leaves existing themes with no brandCampaignId, the same result as
                // giving no default; the column stays nullable.
                database.execSQL("ALTER TABLE ThemeModel ADD COLUMN brandCampaignId INTEGER DEFAULT NULL");
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    };

    /**
     * Adds one nullable TEXT column. An error, such as the column already existing, is printed,
     * and the step still returns normally.
     */
    static final Migration MIGRATION_14_15 = new Migration(14, 15) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            try {
                database.execSQL("ALTER TABLE ThemeModel ADD COLUMN updateIconUri TEXT");

            }catch (Exception e){
                e.printStackTrace();
            }


        }
    };


    /**
     * Adds two nullable TEXT columns to LayoutsModel and then calls
     * SeedLoader.scheduleLanguageSeed, with no try/catch around either.
     */
    static final Migration MIGRATION_15_16 = new Migration(15, 16) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN nativeName TEXT");
            database.execSQL("ALTER TABLE LayoutsModel ADD COLUMN languageIdentifier TEXT");

            // Reached only if both ALTERs succeed, since an ALTER error leaves migrate first; the
            // call is made while Room is still inside the upgrade, before its schema check and
            // commit.
            SeedLoader.scheduleLanguageSeed();
        }
    };

    /**
     * Creates SubscriptionModel with a unique sku, then adds a nullable sku column to three
     * tables; nothing is guarded, so any failure aborts the upgrade and rolls back all of its
     * statements.
     */
    static final Migration MIGRATION_16_17 = new Migration(16, 17) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // UNIQUE on sku rejects a second row with the same non-null sku, while SQLite treats
            // NULLs as distinct, so several rows may have a NULL sku; purchased is NOT NULL with
            // no default, so each insert must supply it.
            database.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionModel` (`id` INTEGER NOT NULL, `sku` TEXT UNIQUE, `skuPrice` TEXT, " +
                    "`skuPriceCurrencyCode` TEXT, `skuTitle` TEXT, `originalPrice` TEXT, `purchased` INTEGER  NOT NULL, " +
                    "`skuFromServer` TEXT, `orderId` TEXT, PRIMARY KEY(`id`))");
            // The index name follows Room's default pattern index_<table>_<column>. The UNIQUE
            // column constraint already builds an automatic index under another name. Without IF
            // NOT EXISTS, an existing index of this name makes the statement throw and the upgrade
            // fail.
            database.execSQL("CREATE UNIQUE INDEX index_SubscriptionModel_sku ON SubscriptionModel (sku)");

            database.execSQL("ALTER TABLE StickerPackDownloadModel ADD COLUMN sku TEXT");
            database.execSQL("ALTER TABLE GifPackDownloadModel ADD COLUMN sku TEXT");
            database.execSQL("ALTER TABLE ThemeModel ADD COLUMN sku TEXT");
        }
    };

    /**
     * Adds isHeadSupported as NOT NULL with DEFAULT 0, so existing sticker packs read 0; an
     * exception is caught and not rethrown, so the step returns normally even if the column was
     * not added.
     */
    static final Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE StickerPackDownloadModel ADD COLUMN isHeadSupported INTEGER  NOT NULL DEFAULT 0");
            } catch (Exception e) {
                new StringBuilder().append(e.getMessage()).append("s");
            }
        }
    };
    /**
     * Adds twelve nullable TEXT columns to LayoutsModel, forming four URL, URI and checksum
     * triples for two mapping files and two dictionary files. SQLite accepts the backquoted names
     * as quoted identifiers. If one ALTER throws, those after it are skipped and the exception is
     * not rethrown.
     */
    static final Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryMappingURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryMappingURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryMappingFileChecksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryMappingFileChecksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryMappingURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryMappingURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryFileChecksum` TEXT");
            } catch (Exception e) {
                new StringBuilder().append(e.getMessage()).append("s");
            }
        }
    };
    /**
     * Adds a nullable gifWebp column to RecentGifsModel; an error is caught and not rethrown, so
     * migrate returns normally either way.
     */
    static final Migration MIGRATION_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `RecentGifsModel` ADD COLUMN `gifWebp` TEXT");
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    /**
     * Adds six nullable TEXT columns describing two word-prediction model files by URL or URI and
     * checksum; one try covers all six, so a failure skips the rest without rethrowing.
     */
    static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `wordPredictionModelResourcesFileURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `wordPredictionModelResourcesFileUri` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `macronianWordPredictionModelChecksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `inscriptWordPredictionModelURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `inscriptWordPredictionModelUri` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `inscriptWordPredictionModelChecksum` TEXT");
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };

    /**
     * Creates EmojiSuggestionsModel keyed by the emojis string. Every column except webpURL is NOT
     * NULL with no default, so inserts must fill them all, and a second row with the same emojis
     * value conflicts with the key.
     */
    public static final Migration MIGRATION_21_22 = new Migration(21, 22) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS EmojiSuggestionsModel (`emojis` TEXT NOT NULL, " +
                        "`sku` TEXT  NOT NULL, `url` TEXT NOT NULL, `gifURL` TEXT NOT NULL, `webpURL` TEXT, " +
                        "`shareTrackers` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`emojis`))");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Adds a nullable emojiId column, so existing suggestions read NULL; it relies on the table
     * from MIGRATION_21_22, and if that table is absent, the error is printed and the step ends.
     */
    public static final Migration MIGRATION_22_23 = new Migration(22, 23) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `EmojiSuggestionsModel` ADD COLUMN `emojiId` TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public static final Migration MIGRATION_23_24 = new Migration(23, 24) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                // serverFontId is declared inline as INTEGER PRIMARY KEY, making it the rowid
                // alias. Apart from the key, timeStamp is the only nullable INTEGER column.
                // timeStampVisited, isNew, isFontViewed, isShown, priority and isSyncedFromServer
                // must all be supplied on insert.
                database.execSQL("CREATE TABLE IF NOT EXISTS `ServerFontsModel` (`serverFontId` INTEGER PRIMARY KEY NOT NULL, `name` TEXT, `timeStampVisited` INTEGER NOT NULL, " +
                        "`supportedLanguageCodes` TEXT, `characterMappings` TEXT, `timeStamp` INTEGER, " +
                        "`isNew` INTEGER NOT NULL, `isFontViewed` INTEGER NOT NULL, `isShown` INTEGER NOT NULL, " +
                        "`priority` INTEGER NOT NULL, `sku` TEXT, `isSyncedFromServer` INTEGER  NOT NULL)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds branded to EmojiSuggestionsModel and creates ContentIconsDBModel, both inside one try
     * block.
     */
    public static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                // NOT NULL with DEFAULT -1 gives every existing suggestion branded = -1. This
                // ALTER runs before the CREATE, so if it throws, ContentIconsDBModel is not
                // created by this step.
                database.execSQL("ALTER TABLE `EmojiSuggestionsModel` ADD COLUMN `branded` INTEGER DEFAULT -1 NOT NULL");
                // id is an inline INTEGER PRIMARY KEY and so the rowid; contentPackID and
                // isDefault are the other NOT NULL columns, with no default, so inserts must
                // supply them.
                database.execSQL("CREATE TABLE IF NOT EXISTS `ContentIconsDBModel` (`id` INTEGER PRIMARY KEY NOT NULL, `contentID` INTEGER, " +
                        "`contentPackID` INTEGER NOT NULL, `contentPromptID` INTEGER, " +
                        "`contentType` TEXT, `iconURLDark` TEXT, " +
                        "`iconURLLight` TEXT,`repeatedKeyboardSessions` INTEGER, " +
                        "`sessions` INTEGER, `isDefault` INTEGER NOT NULL)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Adds the smart-compose model URL, checksum and URI, plus wordPredictionModelType, all
     * nullable TEXT and read as NULL in existing layouts.
     */
    public static final Migration MIGRATION_25_26 = new Migration(25, 26) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartComposeModelURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartComposeModelChecksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartComposeModelURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `wordPredictionModelType` TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Adds six nullable TEXT columns to LayoutsModel; the last three of them are also named in
     * MIGRATION_27_28.
     */
    public static final Migration MIGRATION_26_27 = new Migration(26, 27) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `contentPanelIconMappingDictionaryURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `contentPanelIconMappingDictionaryUri` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `contentPanelIconMappingDictionaryChecksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationModelURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationModelURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationAlgorithmPreferenceOrder` TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Names the same three columns as MIGRATION_26_27. When they already exist, the first ALTER
     * throws a duplicate-column error, the catch prints it, and the other two are skipped, so the
     * table is unchanged. On a LayoutsModel that lacks them, all three are added.
     */
    public static final Migration MIGRATION_27_28 = new Migration(27, 28) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationModelURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationModelURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationAlgorithmPreferenceOrder` TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds URL, URI and checksum columns for the content-intent dictionary file and for its merged
     * form, six nullable TEXT columns in all.
     */
    public static final Migration MIGRATION_28_29 = new Migration(28, 29) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `contentIntentDetectionDictionaryURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `contentIntentDetectionDictionaryURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `contentIntentDetectionDictionaryFileChecksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `mergedContentIntentDetectionDictionaryURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `mergedContentIntentDetectionDictionaryURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `mergedContentIntentDetectionDictionaryChecksum` TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_29_30 = new Migration(29, 30) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                // emojis is a NOT NULL TEXT primary key, so the table holds one lottieUrls string
                // per emojis string, and lottieUrls is NOT NULL as well.
                database.execSQL("CREATE TABLE IF NOT EXISTS `LottieUrlsModel` (emojis TEXT NOT NULL," +
                        "lottieUrls TEXT NOT NULL , PRIMARY KEY(`emojis`))");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds URL, URI and checksum columns for the two V2 category dictionaries, alongside the
     * non-V2 ones from MIGRATION_18_19; existing rows read NULL.
     */
    public static final Migration MIGRATION_30_31 = new Migration(30, 31) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {

                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryV2URL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryV2URI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryV2Checksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryV2URL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryV2URI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryV2Checksum` TEXT");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                // id is an inline INTEGER PRIMARY KEY, and actions is the only other NOT NULL
                // column; packageList is nullable here, and MIGRATION_32_33 rebuilds the table to
                // make it NOT NULL.
                database.execSQL("CREATE TABLE IF NOT EXISTS `contextual_prompt` (`id` INTEGER PRIMARY KEY NOT NULL, `priority` INTEGER," +
                        " `type` TEXT," +
                        " `brandCampaignId` TEXT," +
                        " `settings` TEXT," +
                        " `actions` TEXT NOT NULL,`packageList` TEXT)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public static final Migration MIGRATION_32_33 = new Migration(32, 33) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite's ALTER TABLE cannot put a NOT NULL constraint on an existing column, so
            // packageList gets one by rebuilding the table: create the new table, copy the rows,
            // drop the old one, then rename. The copy has to run before the DROP, or the rows are
            // lost. Any existing row whose packageList is NULL would break the new constraint, so
            // the copy skips such rows.
            try {
                // Create a new table with NOT NULL constraint on `packageList`
                database.execSQL("CREATE TABLE new_contextual_prompt (id INTEGER PRIMARY KEY NOT NULL, priority INTEGER, type TEXT, brandCampaignId TEXT, settings TEXT, actions TEXT NOT NULL, packageList TEXT NOT NULL)");

                // Copy data from the old table to the new table
                database.execSQL("INSERT INTO new_contextual_prompt (id, priority, type, brandCampaignId, settings, actions, packageList) SELECT id, priority, type, brandCampaignId, settings, actions, packageList FROM contextual_prompt WHERE packageList IS NOT NULL");

                // Drop the old table
                database.execSQL("DROP TABLE contextual_prompt");

                // Rename the new table to the original table name
                database.execSQL("ALTER TABLE new_contextual_prompt RENAME TO contextual_prompt");

            } catch (Exception e) {
                // A failing statement lands here, and the exception is printed but not rethrown.
                // If, say, the CREATE fails because new_contextual_prompt already exists, none of
                // the later statements run, and contextual_prompt keeps its old definition and
                // rows.
                e.printStackTrace();
            }
        }

    };


    /**
     * Adds six nullable TEXT columns for the V2 browser and store category dictionaries under the
     * smartSuggestions names, each with URL, URI and file checksum.
     */
    public static final Migration MIGRATION_33_34 = new Migration(33, 34) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartSuggestionsBrowserCategoryDictionaryV2URL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartSuggestionsBrowserCategoryDictionaryV2URI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartSuggestionsBrowserCategoryDictionaryV2FileChecksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartSuggestionsPlaystoreCategoryDictionaryV2URL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartSuggestionsPlaystoreCategoryDictionaryV2URI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum` TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Adds URL, URI and checksum columns for the keyword-to-emoji dictionary and for its latin
     * variant, all nullable TEXT.
     */
    public static final Migration MIGRATION_34_35 = new Migration(34, 35) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `keywordEmojiMappingDictionaryURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `keywordEmojiMappingDictionaryURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `keywordEmojiMappingDictionaryChecksum` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `latinKeywordEmojiMappingDictionaryURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `latinKeywordEmojiMappingDictionaryURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `latinKeywordEmojiMappingDictionaryChecksum` TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds URL, URI and checksum columns for one resources file as nullable TEXT. When 36 is the
     * target version, Room compares LayoutsModel as left here with its entity definition once this
     * step returns.
     */
    public static final Migration MIGRATION_35_36 = new Migration(35, 36) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartSuggestionsAffiliateAdsResourcesFileURL` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartSuggestionsAffiliateAdsResourcesFileURI` TEXT");
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `smartSuggestionsAffiliateAdsResourcesFileChecksum` TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
