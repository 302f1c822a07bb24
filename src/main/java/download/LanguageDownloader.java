package download;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloadManager.ResourceType;

import java.util.ArrayList;
import java.util.List;

import app.database.dao.LayoutsDao;
import io.reactivex.Single;

/**
 * Reads and writes the stored keyboard layouts (LayoutsModel rows): which layouts are downloaded
 * (selected), their language names and the local paths of their downloaded resources. The Single
 * variants do the work when subscribed; callers pick the scheduler.
 */
public class LanguageDownloader {

    private static volatile LanguageDownloader instance;

    public static LanguageDownloader getInstance() {
        if (instance == null) {
            synchronized (LanguageDownloader.class) {
                if (instance == null) {
                    instance = new LanguageDownloader();
                }
            }
        }
        return instance;
    }

    private LayoutsDao dao() {
        return AppDatabase.getInstance().layoutsDao();
    }

    public LayoutsModel getLayout(long layoutId) {
        return dao().getById(layoutId);
    }

    public LayoutsModel getLayoutModel(long layoutId) {
        return getLayout(layoutId);
    }

    public Single<List<LayoutsModel>> getLayoutsByIds(List<Long> layoutIds) {
        return Single.fromCallable(() -> dao().getLayoutsByIds(layoutIds));
    }

    /** Layouts by their downloaded flag. */
    public Single<List<LayoutsModel>> getLayouts(boolean downloaded) {
        return Single.fromCallable(() -> dao().getLayouts(downloaded));
    }

    /** Layouts by their suggested flag. */
    public Single<List<LayoutsModel>> getAvailableLayouts(boolean suggested) {
        return Single.fromCallable(() -> dao().getLayoutsByState(suggested));
    }

    /** The layouts of one language with the given downloaded flag. */
    public Single<List<LayoutsModel>> getLanguageLayouts(long languageId, boolean downloaded) {
        return Single.fromCallable(() -> dao().getLayoutsForGroupByFlag(languageId, downloaded));
    }

    public Single<List<LayoutsModel>> getLayoutsForLanguage(long languageId, boolean downloaded) {
        return getLanguageLayouts(languageId, downloaded);
    }

    public Single<List<LayoutsModel>> fetchLayoutsForLanguage(long languageId, boolean downloaded) {
        return getLanguageLayouts(languageId, downloaded);
    }

    /**
     * Sets the downloaded flag of every layout of the language that does not have it yet, and
     * returns those layouts as stored afterwards.
     */
    public Single<List<LayoutsModel>> downloadLanguage(boolean downloaded, long languageId) {
        return Single.fromCallable(() -> {
            List<Long> ids = new ArrayList<>();
            for (LayoutsModel layout : dao().getLayoutsForGroupByFlag(languageId, !downloaded)) {
                ids.add(layout.getId());
            }
            return setDownloaded(downloaded, ids);
        });
    }

    /** Sets the downloaded flag of the given layouts and returns them as stored afterwards. */
    public Single<List<LayoutsModel>> downloadLayouts(boolean downloaded, List<Long> layoutIds) {
        return Single.fromCallable(() -> setDownloaded(downloaded, layoutIds));
    }

    public Single<List<LayoutsModel>> updateLayouts(boolean downloaded, List<Long> layoutIds) {
        return downloadLayouts(downloaded, layoutIds);
    }

    public Single<List<LayoutsModel>> setLayoutsSelected(boolean selected, List<Long> layoutIds) {
        return downloadLayouts(selected, layoutIds);
    }

    /** Clears the downloaded flag of the given layouts; emits the number of rows changed. */
    public Single<Integer> deleteLayouts(List<Long> layoutIds) {
        return Single.fromCallable(() -> layoutIds.isEmpty() ? 0 : dao().setDownloaded(layoutIds, false));
    }

    private List<LayoutsModel> setDownloaded(boolean downloaded, List<Long> layoutIds) {
        if (layoutIds.isEmpty()) {
            return new ArrayList<>();
        }
        dao().setDownloaded(layoutIds, downloaded);
        return dao().getLayoutsByIds(layoutIds);
    }

    public Boolean saveLayouts(List<LayoutsModel> layouts) {
        dao().insertLayouts(layouts);
        return true;
    }

    /** Stores a language's native name and character identifier on its non-macronian layouts. */
    public void updateLanguage(long languageId, String nativeName, String characterIdentifier) {
        for (LayoutsModel layout : dao().getLayoutsForGroup(languageId)) {
            if (!"macronian".equalsIgnoreCase(layout.getType())) {
                layout.setNativeName(nativeName);
                layout.setLanguageIdentifier(characterIdentifier);
                dao().update(layout);
            }
        }
    }

    /** Records a finished download: the local path of the resource for the language's layouts. */
    public void scheduleDownload(long languageId, ResourceType type, String path, int version) {
        setResourcePath(languageId, type, path, version);
    }

    /**
     * Stores the local path of a resource on every layout of the language (merged resources are
     * shared, so on every layout). A version other than -1 becomes the layouts' current version.
     */
    public void setResourcePath(long languageId, ResourceType type, String path, int version) {
        boolean merged = type == ResourceType.TYPE_MERGED_DICTIONARY || type == ResourceType.TYPE_SWIPE_MERGED_DICTIONARY
                || type == ResourceType.TYPE_SWIPE_MERGED_V2_DICTIONARY || type == ResourceType.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL;
        for (LayoutsModel layout : merged ? dao().getAllLayouts() : dao().getLayoutsForGroup(languageId)) {
            setPath(layout, type, path);
            if (version != -1) {
                layout.setCurrentVersion(version);
            }
            dao().update(layout);
        }
    }

    private static void setPath(LayoutsModel layout, ResourceType type, String path) {
        switch (type) {
            case TYPE_DICTIONARY: layout.setDictionaryUri(path); break;
            case TYPE_EMOJI_MAPPING: layout.setKeywordEmojiMappingUri(path); break;
            case TYPE_LATIN_EMOJI_MAPPING: layout.setLatinKeywordEmojiMappingUri(path); break;
            case TYPE_TRANSLITERATION_MAPPING_URL: layout.setTransliterationMappingUri(path); break;
            case TYPE_TRANSLITERATION_REGEX_MAPPING_URL: layout.setTransliterationRegexMappingUri(path); break;
            case TYPE_MERGED_DICTIONARY: layout.setMergedDictionaryUri(path); break;
            case TYPE_SWIPE_DICTIONARY: layout.setSwipeDictionaryUri(path); break;
            case TYPE_SWIPE_MERGED_DICTIONARY: layout.setSwipeMergedDictionaryUri(path); break;
            case TYPE_SWIPE_MERGED_V2_DICTIONARY: layout.setSwipeMergedDictionaryV2Uri(path); break;
            case TYPE_TRANSLITERATION_DICTIONARY_URL: layout.setTransliterationDictionaryUri(path); break;
            case TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL: layout.setTransliterationCharacterMappingUri(path); break;
            case TYPE_TRANSLITERATION_MODEL_URL: layout.setTransliterationModelURI(path); break;
            case TYPE_APPNEXT_BROWSER_DICTIONARY: layout.setAppnextBrowserCategoryDictionaryURI(path); break;
            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY: layout.setAppnextPlaystoreCategoryDictionaryURI(path); break;
            case TYPE_APPNEXT_BROWSER_MAPPING: layout.setAppnextBrowserCategoryMappingURI(path); break;
            case TYPE_APPNEXT_PLAYSTORE_MAPPING: layout.setAppnextPlaystoreCategoryMappingURI(path); break;
            case TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL: layout.setWordPredictionModelResourcesFileUri(path); break;
            case TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL: layout.setInscriptWordPredictionModelUri(path); break;
            case TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL: layout.setContentPanelIconMappingDictionaryUri(path); break;
            case TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL: layout.setSmartComposeModelURI(path); break;
            case TYPE_CONTENT_INTENT_DETECTION_RESOURCE_URL: layout.setContentIntentDetectionDictionaryURI(path); break;
            case TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL: layout.setMergedContentIntentDetectionDictionaryURI(path); break;
            case TYPE_LATIN_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL: layout.setLatinKeywordEmojiMappingDictionaryURI(path); break;
            case TYPE_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL: layout.setKeywordEmojiMappingDictionaryURI(path); break;
            case TYPE_SMART_SUGGESTIONS_AFFILIATE_ASSETS_URL: layout.setSmartSuggestionsAffiliateAdsResourcesFileURI(path); break;
            default: break;
        }
    }
}
