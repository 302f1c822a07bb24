/*
 * Holds at most one pending promotional content entry per kind (sticker, GIF, theme, font,
 * scorebar) in a lazily created singleton whose constructor starts loadContent. loadContent parses
 * the JSON stored in AiUiPrefs on an IO thread and builds ContentEntry objects. It records prompt
 * ids in ContentPrefs and PromptPrefs, then passes the entries to applyItems. applyItems keeps or
 * drops each entry by comparing it with database rows and the prompt counts in AiUiPrefs.
 * isAllReady and the setters report and persist which held entries are selected, and
 * restoreIconSettings copies one stored icon row into ContentPrefs.
 */
package app.content2;

import com.lorlemex.keyboard.content.ContentEntry;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.ThemeModel;

import app.gif.ThemePackItem;
import app.content.ContentIconsDBModel;
import app.date.DateFormats;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import app.fonts.FontModel;
import app.language.ActiveLayouts;
import app.prefs.AiUiPrefs;
import app.prefs.ContentPrefs;
import app.prefs.CricketPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.PromptPrefs;
import io.reactivex.schedulers.Schedulers;
import app.threading.MainThreadScheduler;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentManager {

    /**
     * Each slot holds the entry currently offered for its kind, or null; only the matching setter
     * or applyItems changes it.
     */
    private ContentEntry stickerItem;
    private ContentEntry gifItem;
    private ContentEntry themeItem;
    private ContentEntry fontItem;

    public ContentEntry getScorebarItem() {
        return scorebarItem;
    }

    /**
     * Written through setScorebarItem, which also persists the id when the entry is selected.
     */
    private ContentEntry scorebarItem;

    /**
     * Created on first getInstance call; every method here reaches shared state through it.
     */
    private static ContentManager instance;

    /**
     * The GIF destination id takes priority over the sticker one; -1 from both prefs means no
     * destination, and -1 is returned.
     */
    public long getSelectedId() {
        if (ContentPrefs.getInstance().getDestinationGifPromptId() != -1)
            return ContentPrefs.getInstance().getDestinationGifPromptId();
        if (ContentPrefs.getInstance().getDestinationStickerPromptId() != -1)
            return ContentPrefs.getInstance().getDestinationStickerPromptId();
        return -1;
    }

    /**
     * Entries are processed in list order, so a later entry of the same kind with a different id
     * replaces an earlier one. An entry whose id equals the held one is ignored.
     */
    public void applyItems(List<ContentEntry> list) {
        for (ContentEntry item: list) {
            // sticker
            if(item.getType() == ContentType2.STICKER) {
                // Stickers need no database check: any entry with a new id is accepted.
                ContentEntry lastStickerItem = getStickerItem();
                if(lastStickerItem == null || lastStickerItem.getId() != item.getId()) {
                    // Clearing first means a new id that fails the checks below still drops the
                    // previously held entry; setting null never writes to PromptPrefs.
                    setStickerItem(null);
                    setStickerItem(item);
                }
            }

            // gif
            if(item.getType() == ContentType2.GIF) {
                ContentEntry lastItem = getGifItem();
                if(lastItem == null || lastItem.getId() != item.getId()) {
                    setGifItem(null);
                    // The pack is looked up by the entry's timestamp value cast to int, so values
                    // beyond the int range wrap before the lookup.
                    ThemePackItem pack = AppDatabase.getInstance().getIdLookup().findById((int) item.getTimestamp());
                    // Accepted only if the pack row exists, the entry date is later than the
                    // pack's absolute last-access time or the pack has no progress, and the limit
                    // exceeds the shown count. For example, limit 3 with 2 prompts shown passes,
                    // but with 3 shown it fails.
                    if(pack != null && ((Math.abs(pack.getLastAccessTime()) < (item.getDate().getTime()) || pack.getProgress() == 0)) && item.getLimit() > AiUiPrefs.getInstance().getGifUpdatePromptShownCount()) {
                        // The entry's limit becomes the stored maximum prompt count before the
                        // entry is kept.
                        AiUiPrefs.getInstance().setKbGifUpdatePromptMaxCount(item.getLimit());
                        AiUiPrefs.getInstance().applyChanges();
                        setGifItem(item);
                    }
                }
            }

            // theme
            if(item.getType() == ContentType2.THEME) {
                ContentEntry lastItem = getThemeItem();
                if(lastItem == null || lastItem.getId() != item.getId()) {
                    setThemeItem(null);
                    // Only the first theme row returned is compared, so an empty or null list
                    // rejects the entry.
                    List<ThemeModel> themeModels = AppDatabase.getInstance().getThemeDao().getAll();
                    // Same date-or-unviewed test as for GIFs, using the first theme's visit
                    // timestamp and viewed flag, plus the limit check against the theme prompt
                    // count.
                    if(themeModels != null && !themeModels.isEmpty() &&(((Math.abs(themeModels.get(0).getTimeStampVisited()) < (item.getDate().getTime())) || themeModels.get(0).getIsThemeViewed() == 0)) && item.getLimit() > AiUiPrefs.getInstance().getThemeUpdatePromptShownCount()) {
                        AiUiPrefs.getInstance().setKbThemeUpdatePromptMaxCount(item.getLimit());
                        AiUiPrefs.getInstance().applyChanges();
                        setThemeItem(item);
                    }
                }
            }

            // font
            if(item.getType() == ContentType2.FONT) {
                ContentEntry lastItem = getFontItem();
                if(lastItem == null || lastItem.getId() != item.getId()) {
                    setFontItem(null);
                    // As with themes, only the first font row decides, and an empty list rejects
                    // the entry.
                    List<FontModel> fontModel = AppDatabase.getInstance().getServerFontsDao().getFontList();
                    if(fontModel != null && !fontModel.isEmpty() && (((Math.abs(fontModel.get(0).getLastAccessTime()) < (item.getDate().getTime())) || fontModel.get(0).getFontViewed() == 0)) && item.getLimit() > AiUiPrefs.getInstance().getFontUpdatePromptShownCount()) {
                        AiUiPrefs.getInstance().setKbFontPromptMaxCount(item.getLimit());
                        AiUiPrefs.getInstance().applyChanges();
                        setFontItem(item);
                    }
                }
            }

            //score bar
            if(item.getType() == ContentType2.SCOREBAR) {
                ContentEntry lastItem = getScorebarItem();
                if(lastItem == null || lastItem.getId() != item.getId()) {
                    setScorebarItem(null);
                    // A scorebar entry is kept when either score bar kill switch is enabled and
                    // the cricket bar is not already on; no date or limit check applies.
                    if(KillSwitchPrefs.getInstance().isFootballScoreBarEnabled() || KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {
                        if (!CricketPrefs.getInstance().isBarEnabled()) {
                            AiUiPrefs.getInstance().setKbScorebarPromptMaxCount(item.getLimit());
                            AiUiPrefs.getInstance().applyChanges();
                            setScorebarItem(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when every held entry is selected. Empty slots count as ready, so with no
     * entries held the result is true.
     */
    public boolean isAllReady() {
        if(ContentManager.getInstance().getStickerItem() !=null && !ContentManager.getInstance().getStickerItem().isSelected()) {
            return false;
        }
        if(ContentManager.getInstance().getGifItem() != null && !ContentManager.getInstance().getGifItem().isSelected()) {
            return false;
        }
        if(ContentManager.getInstance().getThemeItem() != null && !ContentManager.getInstance().getThemeItem().isSelected()) {
            return false;
        }
        if(ContentManager.getInstance().getFontItem() != null && !ContentManager.getInstance().getFontItem().isSelected()) {
            return false;
        }
        // Reads the singleton rather than this; getInstance always returns the one instance, so
        // the result is the same.
        return ContentManager.getInstance().getScorebarItem() == null || ContentManager.getInstance().getScorebarItem().isSelected();
    }

    /**
     * This setter and the four below store the entry and, only if it is already selected, save its
     * id as the feature prompt via apply2.
     */
    public void setScorebarItem(ContentEntry item) {
        this.scorebarItem = item;
        if(this.scorebarItem != null && this.scorebarItem.isSelected()) {
            PromptPrefs.getInstance().setScorebarFeaturePrompt(item.getId());
            PromptPrefs.getInstance().apply2();
        }
    }

    public void setFontItem(ContentEntry item) {
        this.fontItem = item;
        if(this.fontItem != null && this.fontItem.isSelected()) {
            PromptPrefs.getInstance().setFontFeaturePrompt(item.getId());
            PromptPrefs.getInstance().apply2();
        }
    }

    public void setGifItem(ContentEntry item) {
        this.gifItem = item;
        if(this.gifItem != null && this.gifItem.isSelected()) {
            PromptPrefs.getInstance().setGifFeaturePrompt(item.getId());
            PromptPrefs.getInstance().apply2();
        }
    }

    public void setStickerItem(ContentEntry item) {
        this.stickerItem = item;
        if(this.stickerItem != null && this.stickerItem.isSelected()) {
            PromptPrefs.getInstance().setStickerFeaturePrompt(item.getId());
            PromptPrefs.getInstance().apply2();
        }
    }

    public void setThemeItem(ContentEntry item) {
        this.themeItem = item;
        if(this.themeItem != null && this.themeItem.isSelected()) {
            PromptPrefs.getInstance().setThemeFeaturePrompt(item.getId());
            PromptPrefs.getInstance().apply2();
        }
    }

    /**
     * Picks the icon row for the selected destination id, or the default row when getSelectedId
     * returns -1. It then copies the icon paths, ids, content type and session count into
     * ContentPrefs in one applyChanges.
     */
    public void restoreIconSettings() {
        ContentIconsDBModel appContentIcons;
        if(ContentManager.getInstance().getSelectedId() != -1) {
            appContentIcons = AppDatabase.getInstance().getContentIconsDao().getContentIconsDBModel(ContentManager.getInstance().getSelectedId());
        } else {
            appContentIcons = AppDatabase.getInstance().getContentIconsDao().getContentIconsDBModel();
        }
        // The returned row is dereferenced directly, so the query must yield a row.
        ContentPrefs.getInstance().setContentIconDarkPath(appContentIcons.iconURLDark);
        ContentPrefs.getInstance().setContentIconLightPath(appContentIcons.iconURLLight);
        ContentPrefs.getInstance().setDestinationId(appContentIcons.id);
        ContentPrefs.getInstance().setDestinationContentType(appContentIcons.contentType);
        ContentPrefs.getInstance().setDestinationContentPackId(appContentIcons.contentPackID);
        ContentPrefs.getInstance().setDestinationContentId(appContentIcons.contentID);
        ContentPrefs.getInstance().setContentIconSessionCount(appContentIcons.sessions);
        ContentPrefs.getInstance().applyChanges();
    }


    /*
     * Process the content entry json and update the data
     *
     */
    public void loadContent() {
        // Holds the single subscription so it can be disposed when the work finishes either way.
        final CompositeDisposable disposables = new CompositeDisposable();
        // The callable runs on the IO scheduler, so parsing, database access and applyItems all
        // run off the main thread; only the observer callbacks run on the main scheduler.
        Single.fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() {
                        List<ContentEntry> contentEntries = new ArrayList<>();
                        JSONArray updatesJson = null;
                        try {
                            // If the stored text is not valid JSON, updatesJson stays null and
                            // nothing is applied.
                            updatesJson = new JSONArray(AiUiPrefs.getInstance().getContentUpdatePromptData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only the first nested array of the stored data is read; an empty outer
                        // array returns without calling applyItems.
                        if(updatesJson != null && updatesJson.length() >= 1) {
                            try {
                                // Each element of that inner array describes one content entry.
                                for(int i = 0; i < updatesJson.getJSONArray(0).length(); i++) {

                                    ContentEntry contentEntry = null;
                                    try {
                                        JSONObject contentEntryJson = updatesJson.getJSONArray(0).getJSONObject(i);
                                        // content update date
                                        Date updateDate = null;
                                        try {
                                            // On a missing or unparseable date, updateDate stays
                                            // null and the entry is still built.
                                            updateDate = DateFormats.dateTimeFormat.parse(contentEntryJson.getString("contentUpdatedAt"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        //content limit
                                        int contentLimit = 1;
                                        // Without maxCount the limit defaults to 1, so such an
                                        // entry passes the limit test in applyItems only while the
                                        // shown count is 0.
                                        if(contentEntryJson.has("maxCount")) {
                                            contentLimit = contentEntryJson.getInt("maxCount");
                                        }


                                        // content type
                                        ContentType2 contentType = null;
                                        // -1 marks an entry with no recognised type or no pack id;
                                        // such entries are skipped below.
                                        long contentTypeId = -1;
                                        if(contentEntryJson.has("type")) {
                                            String type = contentEntryJson.getString("type");
                                            // Unknown type strings match no case, leaving
                                            // contentType null and contentTypeId at -1.
                                            switch (type) {
                                                case "gifPack":
                                                    contentType = ContentType2.GIF;
                                                    if (contentEntryJson.has("gifPackId"))
                                                        contentTypeId = contentEntryJson.getLong("gifPackId");
                                                    // The GIF destination prompt id is recorded only
                                                    // while the destination GIF pack has not been
                                                    // viewed.
                                                    if(contentEntryJson.has("id") && !ContentPrefs.getInstance().isViewedDestinationGifPack()) {
                                                        long id = contentEntryJson.getLong("id");
                                                        ContentPrefs.getInstance().setDestinationGifPromptId(id);
                                                        ContentPrefs.getInstance().applyChanges();
                                                    }
                                                    break;
                                                case "keyboardTheme":
                                                    contentType = ContentType2.THEME;
                                                    if (contentEntryJson.has("themePackId"))
                                                        contentTypeId = contentEntryJson.getLong("themePackId");
                                                    break;
                                                case "stickerPack":
                                                    contentType = ContentType2.STICKER;
                                                    if (contentEntryJson.has("stickerPackId"))
                                                        contentTypeId = contentEntryJson.getLong("stickerPackId");
                                                    // Same as for GIFs, but for the sticker destination
                                                    // id and its viewed flag.
                                                    if(contentEntryJson.has("id") && !ContentPrefs.getInstance().isViewedDestinationStickerPack()) {
                                                        long id = contentEntryJson.getLong("id");
                                                        ContentPrefs.getInstance().setDestinationStickerPromptId(id);
                                                        ContentPrefs.getInstance().applyChanges();
                                                    }
                                                    break;
                                                case "keyboardFont":
                                                    contentType = ContentType2.FONT;
                                                    if (contentEntryJson.has("keyboardFontId"))
                                                        contentTypeId = contentEntryJson.getLong("keyboardFontId");
                                                    break;
                                                case "scorebar":
                                                    contentType = ContentType2.SCOREBAR;
                                                    // Scorebar entries have no pack id field, so their
                                                    // own id doubles as the type id.
                                                    if (contentEntryJson.has("id"))
                                                        contentTypeId = contentEntryJson.getLong("id");
                                                    break;
                                            }
                                        }
                                        // Skips the rest of this element, including the
                                        // PromptPrefs write below, and moves to the next index.
                                        if(contentTypeId == -1) {
                                            continue;
                                        }

                                        // get language content
                                        String content = null;
                                        // Uses the current layout's locale key if present,
                                        // otherwise "en", otherwise leaves null. For example, with
                                        // locale "fr" and only "en" present, the English text is
                                        // used.
                                        if(contentEntryJson.has("text")) {
                                            try {
                                                JSONObject contentJsonObj = contentEntryJson.getJSONObject("text");
                                                if (contentJsonObj.has(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale())) {
                                                    content = contentJsonObj.getString(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale());
                                                } else if (contentJsonObj.has("en")) {
                                                    content = contentJsonObj.getString("en");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // get call-to-action content
                                        String letterContent = null;
                                        // Same locale-then-English fallback as for text, applied
                                        // to the call-to-action label.
                                        if(contentEntryJson.has("ctaText")) {
                                            try {
                                                JSONObject contentJsonObj = contentEntryJson.getJSONObject("ctaText");
                                                if (contentJsonObj.has(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale())) {
                                                    letterContent = contentJsonObj.getString(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale());
                                                } else if (contentJsonObj.has("en")) {
                                                    letterContent = contentJsonObj.getString("en");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // get logo url
                                        String letterUrl = null;
                                        if(contentEntryJson.has("logoURL")) {
                                            letterUrl = contentEntryJson.getString("logoURL");
                                        }
                                        // -1 stays when no pre-match interval is given.
                                        long letterTimeInterval = -1;
                                        if(contentEntryJson.has("preMatchInterval")) {
                                            letterTimeInterval = contentEntryJson.getLong("preMatchInterval");
                                        }

                                        long brandCampaignId = -1;
                                        if(contentEntryJson.has("brandCampaignId")){
                                            brandCampaignId = contentEntryJson.getLong("brandCampaignId");
                                        }

                                        // Missing id defaults to 0, which is then written as the
                                        // feature prompt id below.
                                        long id = 0;
                                        if(contentEntryJson.has("id")){
                                            id = contentEntryJson.getLong("id");
                                        }

                                        // Defaults of 10 and 80 sessions apply when the JSON omits
                                        // these counts.
                                        int minKBSessionCount = 10 ;
                                        if(contentEntryJson.has("minKBSessionCount")){
                                            minKBSessionCount = contentEntryJson.getInt("minKBSessionCount");
                                        }

                                        int repeatKBSessionCount = 80 ;
                                        if(contentEntryJson.has("repeatKBSessionCount")){
                                            repeatKBSessionCount = contentEntryJson.getInt("repeatKBSessionCount");
                                        }

                                        // The prompt id is saved for every typed entry before the
                                        // validity check, so an entry later rejected by isValid
                                        // still updates PromptPrefs.
                                        if (contentType != null) {
                                            if(contentType.name().equals(ContentType2.STICKER.name())) {
                                                PromptPrefs.getInstance().setStickerFeaturePrompt(id);
                                                PromptPrefs.getInstance().apply2();
                                            } else if(contentType.name().equals(ContentType2.GIF.name())) {
                                                PromptPrefs.getInstance().setGifFeaturePrompt(id);
                                                PromptPrefs.getInstance().apply2();
                                            } else if(contentType.name().equals(ContentType2.THEME.name())) {
                                                PromptPrefs.getInstance().setThemeFeaturePrompt(id);
                                                PromptPrefs.getInstance().apply2();
                                            } else if(contentType.name().equals(ContentType2.FONT.name())) {
                                                PromptPrefs.getInstance().setFontFeaturePrompt(id);
                                                PromptPrefs.getInstance().apply2();
                                            } else if(contentType.name().equals(ContentType2.SCOREBAR.name())) {
                                                PromptPrefs.getInstance().setScorebarFeaturePrompt(id);
                                                PromptPrefs.getInstance().apply2();
                                            }
                                            // Built only when the type was recognised; otherwise
                                            // contentEntry stays null and nothing is added.
                                            contentEntry = new ContentEntry(id, content, contentType, contentTypeId, updateDate, contentLimit, minKBSessionCount, repeatKBSessionCount, letterContent, letterUrl, letterTimeInterval, brandCampaignId);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Only entries that pass ContentEntry.isValid reach
                                    // applyItems.
                                    if(contentEntry != null && contentEntry.isValid()) {
                                        contentEntries.add(contentEntry);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Goes through getInstance, which is synchronized, so a worker started
                            // from the constructor waits until the constructing getInstance call
                            // returns and the instance is assigned.
                            ContentManager.getInstance().applyItems(contentEntries);
                            // The returned value carries no data; both paths return 0.
                            return 0l;
                        }
                        return 0l;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe( Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Long supportedSoundsAdapter) {
                        if(disposables != null) {
                            disposables.clear();
                            disposables.dispose();
                        }
                    }

                    @Override
                    public void onError( Throwable e) {
                        if(disposables != null) {
                            disposables.clear();
                            disposables.dispose();
                        }
                    }
                });
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ContentManager getInstance() {
        if (instance == null) {
            instance = new ContentManager();
        }
        return instance;
    }

    /**
     * Every new instance starts loading at once, so content is processed as soon as the singleton
     * is first requested.
     */
    ContentManager() {
        loadContent();
    }

    public ContentEntry getFontItem() {
        return fontItem;
    }

    public ContentEntry getGifItem() {
        return gifItem;
    }

    public ContentEntry getStickerItem() {
        return stickerItem;
    }

    public ContentEntry getThemeItem() {
        return themeItem;
    }

}
