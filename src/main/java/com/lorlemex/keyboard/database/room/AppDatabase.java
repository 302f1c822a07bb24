package com.lorlemex.keyboard.database.room;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;
import com.lorlemex.keyboard.BobbleApp;

import app.database.dao.ContentSearchDao;
import app.database.dao.IdLookup;
import app.database.dao.GifPackDownloadDaoImpl;
import app.database.dao.ItemDao;
import app.database.dao.LayoutsDao;
import app.database.dao.PersonalisedDictDao;
import app.database.dao.PhraseDao;
import app.database.dao.PromptDao;
import app.database.dao.PurchaseDao;
import app.database.dao.SubscriptionDao;
import app.database.dao.ThemeDao;
import app.database.dao.ThemePromptsDao;
import app.database.dao.UrlDao;
import emoji.suggestions.EmojiSuggestionsQueries;
import lottie.LottieUrlsStore;

/**
 * The app's Room database (schema version 36, built by AppDatabase_Impl). One instance per
 * process, opened on first use with the migrations of AppDatabaseMigrations. The short accessors
 * (clipboardDao(), layoutsDao(), ...) are the names the callers use for the DAO getters.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "mint_keyboard";

    private static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(BobbleApp.getInstance(), AppDatabase.class, DATABASE_NAME)
                            .addMigrations(AppDatabaseMigrations.MIGRATION_1_2, AppDatabaseMigrations.MIGRATION_2_3,
                                    AppDatabaseMigrations.MIGRATION_3_4, AppDatabaseMigrations.MIGRATION_4_5,
                                    AppDatabaseMigrations.MIGRATION_5_6, AppDatabaseMigrations.MIGRATION_6_7,
                                    AppDatabaseMigrations.MIGRATION_7_8, AppDatabaseMigrations.MIGRATION_8_9,
                                    AppDatabaseMigrations.MIGRATION_9_10, AppDatabaseMigrations.MIGRATION_10_11,
                                    AppDatabaseMigrations.MIGRATION_11_12, AppDatabaseMigrations.MIGRATION_12_13,
                                    AppDatabaseMigrations.MIGRATION_13_14, AppDatabaseMigrations.MIGRATION_14_15,
                                    AppDatabaseMigrations.MIGRATION_15_16, AppDatabaseMigrations.MIGRATION_16_17,
                                    AppDatabaseMigrations.MIGRATION_17_18, AppDatabaseMigrations.MIGRATION_18_19,
                                    AppDatabaseMigrations.MIGRATION_19_20, AppDatabaseMigrations.MIGRATION_20_21,
                                    AppDatabaseMigrations.MIGRATION_21_22, AppDatabaseMigrations.MIGRATION_22_23,
                                    AppDatabaseMigrations.MIGRATION_23_24, AppDatabaseMigrations.MIGRATION_24_25,
                                    AppDatabaseMigrations.MIGRATION_25_26, AppDatabaseMigrations.MIGRATION_26_27,
                                    AppDatabaseMigrations.MIGRATION_27_28, AppDatabaseMigrations.MIGRATION_28_29,
                                    AppDatabaseMigrations.MIGRATION_29_30, AppDatabaseMigrations.MIGRATION_30_31,
                                    AppDatabaseMigrations.MIGRATION_31_32, AppDatabaseMigrations.MIGRATION_32_33,
                                    AppDatabaseMigrations.MIGRATION_33_34, AppDatabaseMigrations.MIGRATION_34_35,
                                    AppDatabaseMigrations.MIGRATION_35_36)
                            .build();
                }
            }
        }
        return instance;
    }

    public static AppDatabase getDatabase() {
        return getInstance();
    }

    public abstract PurchaseDao getPurchaseDao();

    public abstract ContentIconsDao getContentIconsDao();

    public abstract ContentSearchDao getContentSearchDao();

    public abstract PromptDao getPromptDao();

    public abstract EmojiSuggestionsQueries getEmojiSuggestionsDao();

    public abstract IdLookup getIdLookup();

    public abstract LayoutsDao getLayoutsDao();

    public abstract LottieUrlsStore getLottieUrlsStore();

    public abstract PersonalisedDictDao getPersonalisedDictDao();

    public abstract PhraseDao getPhraseDao();

    public abstract ServerFontsDao getServerFontsDao();

    public abstract SubscriptionDao getSubscriptionDao();

    public abstract ThemeDao getThemeDao();

    public abstract ThemePromptsDao getThemePromptsDao();

    public abstract UrlDao getUrlDao();

    public abstract ItemDao getItemDao();

    /** The GifPackDownloadModel DAO; the same object as getIdLookup(). */
    public GifPackDownloadDaoImpl gifPackDao() {
        return (GifPackDownloadDaoImpl) getIdLookup();
    }

    public PurchaseDao clipboardDao() {
        return getPurchaseDao();
    }

    public PurchaseDao fileRecordDao() {
        return getPurchaseDao();
    }

    public PhraseDao syncRecordDao() {
        return getPhraseDao();
    }

    public PhraseDao phraseDao() {
        return getPhraseDao();
    }

    public SubscriptionDao dictionaryDao() {
        return getSubscriptionDao();
    }

    public ItemDao voiceToTextDao() {
        return getItemDao();
    }

    public ItemDao voiceLanguageDao() {
        return getItemDao();
    }

    public LayoutsDao layoutsDao() {
        return getLayoutsDao();
    }

    public ContentSearchDao searchedContentDao() {
        return getContentSearchDao();
    }

    public ContentSearchDao cachedDao() {
        return getContentSearchDao();
    }

    public PersonalisedDictDao personalisedDictDao() {
        return getPersonalisedDictDao();
    }

    public ServerFontsDao fontDao() {
        return getServerFontsDao();
    }

    public ContentIconsDao contentIconsDao() {
        return getContentIconsDao();
    }

    public LottieUrlsStore lottieUrlsDao() {
        return getLottieUrlsStore();
    }

    public EmojiSuggestionsQueries emojiSuggestionDao() {
        return getEmojiSuggestionsDao();
    }

    public PromptDao promptDao() {
        return getPromptDao();
    }

    public ThemeDao themeDao() {
        return getThemeDao();
    }

    public ThemePromptsDao themePromptsDao() {
        return getThemePromptsDao();
    }

    public SubscriptionDao subscriptionDao() {
        return getSubscriptionDao();
    }

    public UrlDao urlDao() {
        return getUrlDao();
    }
}
