/*
 * A WorkManager worker that gets a combined typing dictionary for several keyboard languages from
 * a backend and stores it as the merged dictionary resource. The input data carries a required
 * download directory and either a language id to add or a flag to rebuild from the active layouts;
 * with neither, the work succeeds and does nothing. Both paths build a list of language ids led by
 * the selected layout's language, query the combinedDictionary endpoint, and download the typing
 * and content-intent dictionaries only when the server's files differ from the stored ones. New
 * paths are saved through LanguageDownloader and LanguagePrefs. When a reload is due, the AI and
 * smart-compose dictionaries are reloaded and an in-package broadcast is sent.
 */
package com.lorlemex.keyboard.languages;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.quadarix.bobblesdk.core.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import app.identity.AnonymousIdManager;

import keyboard.language.KeyboardLanguageHelper;

import app.language.ActiveLayouts;
import app.language.LanguageUtils;

import download.LanguageDownloader;

import com.androidnetworking.AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPrefs;
import app.prefs.LanguagePrefs;

import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ZipUtils;

public class DictionaryMergeWorker extends Worker {

    /**
     * Input key for the language id to add; when it is absent the value read is -1, which means no
     * add was requested.
     */
    public static final String KEY_LANGUAGE_TO_MERGE = "key_language_to_merge";
    /**
     * Input key for a boolean flag; when it is true and no language id is given, the merged
     * dictionary is rebuilt from the active layouts.
     */
    public static final String KEY_LANGUAGE_TO_DELETE = "key_language_to_delete";
    /**
     * Input key for the directory that receives downloaded typing dictionaries; a null or empty
     * value makes the work fail.
     */
    public static final String KEY_LANGUAGE_DOWNLOAD_DIR = "key_language_download_dir";
    private static final String TAG = "MergedDownload";

    public DictionaryMergeWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public Result doWork() {
        Data data = getInputData();
        String parentDirPath = data.getString(KEY_LANGUAGE_DOWNLOAD_DIR);
        if (StringUtils2.isEmpty(parentDirPath)) {
            return ListenableWorker.Result.failure();
        }

        long languageId = data.getLong(KEY_LANGUAGE_TO_MERGE, -1);
        boolean deleteLanguageId = data.getBoolean(KEY_LANGUAGE_TO_DELETE, false);

        // Nothing was requested, so the work ends successfully without touching any stored path.
        if (languageId == -1 && !deleteLanguageId) {
            return ListenableWorker.Result.success();
        }

        boolean shouldReload = false;
        // A language id to add wins over the rebuild flag, so when both are set only the download
        // path runs.
        if (languageId != -1) {
            shouldReload = downloadMergedDictionary(parentDirPath, languageId);
        } else {
            shouldReload = mergeDefaultLanguages(parentDirPath);
        }

        // The reloads and the broadcast happen only after the new paths and prefs are saved, so
        // anything reloading reads the updated resources.
        if (shouldReload) {
            LanguageUtils.reloadAiDict();
            LanguageUtils.reloadSmartComposeDict();
            sendReloadBroadcast();
        }

        return Result.success();
    }

    private boolean mergeDefaultLanguages(String parentDirPath) {

        // Deletes the current merged files first, then blanks the four merged resource paths for
        // id 1 before the layouts are recombined.
        clearMergedDictionaries();

        LanguageDownloader.getInstance().setResourcePath(1, LanguageDownloadManager.ResourceType.TYPE_MERGED_DICTIONARY, "", -1);
        LanguageDownloader.getInstance().setResourcePath(1, LanguageDownloadManager.ResourceType.TYPE_SWIPE_MERGED_DICTIONARY, "", -1);
        LanguageDownloader.getInstance().setResourcePath(1, LanguageDownloadManager.ResourceType.TYPE_SWIPE_MERGED_V2_DICTIONARY, "", -1);
        LanguageDownloader.getInstance().setResourcePath(1, LanguageDownloadManager.ResourceType.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL, "", -1);
        // Resetting the stored file id to "" and the version to 0 means the next server response
        // cannot look unchanged, so the typing dictionary is downloaded again.
        LanguagePrefs.getInstance().setMergedLatinFileId("");
        LanguagePrefs.getInstance().setMergedLatinDictVersion(0);
        LanguagePrefs.getInstance().applyChanges();
        LayoutsModel model = LanguageDownloader.getInstance().getLayoutModel(1L);
        ActiveLayouts.getInstance().replaceLayout(model);

        // The selected layout's language comes first, then distinct languages from the other
        // active layouts, stopping at three. For example, with selected 5 and active layouts 5, 7,
        // 7, 9 and 11, the list becomes [5, 7, 9].
        List<String> languagesToCombine = new ArrayList<>();
        languagesToCombine.add(String.valueOf(KeyboardLanguageHelper.getLanguageIdForSelectedLayout()));
        List<LayoutsModel> activeLayouts = ActiveLayouts.getInstance().getLayouts();
        for (LayoutsModel layout : activeLayouts) {
            if (layout.getLanguageId() == KeyboardLanguageHelper.getLanguageIdForSelectedLayout()) {
                continue;
            }
            String languageId = String.valueOf(layout.getLanguageId());
            if (!languagesToCombine.contains(languageId)) {
                languagesToCombine.add(languageId);
            }
            if (languagesToCombine.size() == 3) {
                break;
            }
        }

        // Only the selected language remains, so nothing is requested, but returning true still
        // triggers the reload and the broadcast.
        if (languagesToCombine.size() == 1) {
            return true;
        } else {
            return requestCombinedDictionary(parentDirPath, languagesToCombine);
        }
    }

    /**
     * Starts from the stored language ids and puts the selected layout's language in front if it
     * is missing. For example, stored ["7","9"] with selected 5 becomes ["5","7","9"]; adding 11
     * then returns false with no request, while adding 7 keeps the list unchanged and still sends
     * a request.
     */
    private boolean downloadMergedDictionary(String parentDirPath, long languageId) {
        boolean shouldReload = false;
        Logger.logTagged(TAG, "checkAndDownloadMergedDictionary:" + languageId);
        String[] previousLanguages = LanguageUtils.getStoredLanguageIds();
        //to prevent changing of first language
        List<String> languages = new ArrayList<>(Arrays.asList(previousLanguages));
        String defaultLanguage = String.valueOf(KeyboardLanguageHelper.getLanguageIdForSelectedLayout());
        if (!languages.contains(defaultLanguage)) {
            languages.add(0, defaultLanguage);
        }

        // With exactly three ids and a new one asked for, nothing is requested and no reload
        // happens.
        if (languages.size() == 3 && !languages.contains(String.valueOf(languageId))) {
            return false;
        }

        if (!languages.contains(String.valueOf(languageId))) {
            languages.add(String.valueOf(languageId));
        }

        shouldReload = requestCombinedDictionary(parentDirPath, languages);
        return shouldReload;
    }

    private boolean requestCombinedDictionary(String parentDirPath, List<String> languages) {
        Logger.logTagged(TAG, "Starting Download of Languages:" + languages);
        // When Utils.isCrashlyticsOn() is false, no request is made and false is returned.
        if (!Utils.isCrashlyticsOn()) {
            return false;
        }

        boolean shouldReload = false;
        // The language list goes out as a single keyboardLanguageIds query value, alongside the
        // anonymous instance id and the app and OS versions.
        String combinedIds = LanguageUtils.joinWithComma(languages);
        HashMap<String, String> params = new HashMap<>();
        params.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
        params.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceType", "android");
        params.put("keyboardLanguageIds", combinedIds);

        // executeForJSONObject runs synchronously, so the worker thread blocks until the response
        // or an error arrives.
        ANResponse response = AndroidNetworking.get(ApiEndPoint.backend("https://api.service.example/v1/keyboardLanguages/combinedDictionary"))
                .addQueryParameter(params)
                .build()
                .executeForJSONObject();

        if (response != null) {
            JSONObject body = (JSONObject) response.getResult();
            if (body != null) {
                // All three keys must be present; otherwise the response is ignored and false is
                // returned.
                if (body.has("combinedDictionaryURL") && body.has("combinedDictionaryFileUpdatedTimestamp") && body.has("combinedLanguageIds")) {
                    shouldReload = handleCombinedDictionary(body, parentDirPath);
                }
            }
        }
        return shouldReload;
    }

    /**
     * Joins the server's language ids with commas to form the file id; for example, [5, 7, 9]
     * becomes "5,7,9". If both the id (ignoring case) and the version match the stored ones,
     * the typing dictionary is not downloaded and false is returned.
     */
    private boolean handleCombinedDictionary(JSONObject body, String parentDirPath) {
        boolean shouldReload = false;
        try {
            JSONArray languageIdList = body.getJSONArray("combinedLanguageIds");
            StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < languageIdList.length(); i++) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(String.valueOf(languageIdList.getInt(i)));
            }
            String mergedLatinFileId = LanguagePrefs.getInstance().getMergedLatinFileId();
            // A missing version counts as 0, so it matches a stored version of 0.
            int dictVersion = 0;
            if (body.has("combinedDictionaryVersion")) {
                dictVersion = body.getInt("combinedDictionaryVersion");
            }
            int mergedLatinDictVersion = LanguagePrefs.getInstance().getMergedLatinDictVersion();
            boolean unchanged = mergedLatinFileId.equalsIgnoreCase(builder.toString()) && dictVersion == mergedLatinDictVersion;
            // The empty string marks the unchanged case, and an empty URL from the server also
            // skips the download block.
            String combinedDictUrl = unchanged ? "" : body.getString("combinedDictionaryURL");
            if (StringUtils2.isNotEmpty(combinedDictUrl)) {
                Logger.logTagged(TAG, "Starting Download of Typing Dictionary:" + builder);
                // Existing merged typing and content-intent files are deleted and their paths
                // blanked before downloading, so a failed download leaves no merged typing
                // dictionary in use.
                clearMergedDictionaries();
                // The file name is the text after the last slash; for example, a URL ending in
                // "dicts/merged_5_7.dict" saves as "merged_5_7.dict".
                String fileName = combinedDictUrl.substring(combinedDictUrl.lastIndexOf("/") + 1);
                ANResponse response = AndroidNetworking
                        .download(combinedDictUrl, parentDirPath, fileName)
                        .build()
                        .executeForDownload();
                // The id and version are stored only after a successful download. After a failure
                // the stored values still differ from the server's, so the next run tries again.
                if (response.isSuccess()) {
                    LanguageDownloader.getInstance().setResourcePath(KeyboardLanguageHelper.getLanguageIdForSelectedLayout(),
                            LanguageDownloadManager.ResourceType.TYPE_MERGED_DICTIONARY, parentDirPath + File.separator + fileName, -1);

                    LanguagePrefs.getInstance().setMergedLatinFileId(builder.toString());
                    // The version is stored only when the server sends one; otherwise the older
                    // stored version stays.
                    if (body.has("combinedDictionaryVersion")) {
                        LanguagePrefs.getInstance().setMergedLatinDictVersion(dictVersion);
                    }
                    LanguagePrefs.getInstance().applyChanges();
                    LayoutsModel model = LanguageDownloader.getInstance().getLayoutModel(1L);
                    ActiveLayouts.getInstance().replaceLayout(model);
                    shouldReload = true;
                    Logger.logTagged(TAG, "Finished Download of Typing Dictionary:" + builder);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The content-intent dictionary is handled in its own try block, so it is still attempted
        // when the typing dictionary JSON throws, and its outcome never changes shouldReload.
        try {
            // Uses whichever checksum key name the payload carries. If neither is present, the
            // call skips the MD5 check.
            JSONObject contentIntent = body.optJSONObject("combinedContentIntentDetectionDictionary");
            String checksumKey = contentIntent != null && contentIntent.has("checksum")
                    ? "checksum" : "combinedContentIntentDetectionDictionaryFileChecksum";
            downloadContentIntentDictionary(body, "combinedContentIntentDetectionDictionary",
                    checksumKey, LanguageDownloadManager.ResourceType.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL);
        } catch (Exception e) {
            Logger.printIfDebug(e);
        }

        return shouldReload;
    }

    /**
     * Reads the URL and an optional checksum from the nested object and compares them with the
     * stored path. When an update is needed, it downloads into a tmp folder, checks the MD5,
     * unzips when compressed, moves the file into the merged directory and saves the path. A
     * missing "url" throws JSONException to the caller.
     */
    private void downloadContentIntentDictionary(JSONObject body, String dictionaryToDownload, String fileChecksumKey, LanguageDownloadManager.ResourceType resourceType) throws JSONException {
        boolean shouldUpdate = false;
        if (!body.has(dictionaryToDownload)) {
            return;
        }

        JSONObject combinedReplacementDictionary = body.getJSONObject(dictionaryToDownload);
        String combinedReplacementDictionaryURI = combinedReplacementDictionary.getString("url");
        String checkSum = null;
        // The old path is captured before anything is saved, so the old file can be deleted after
        // a successful replacement.
        String previousFileUrl = getMergedDictionaryUrl(resourceType);

        if (fileChecksumKey != null && combinedReplacementDictionary.has(fileChecksumKey)) {
            checkSum = combinedReplacementDictionary.getString(fileChecksumKey);
        }

        boolean isCompressed = isCompressed(resourceType);
        shouldUpdate = shouldDownloadDictionary(combinedReplacementDictionaryURI, previousFileUrl, isCompressed);

        boolean isSuccessful = false;
        if (shouldUpdate) {
            String fileName = combinedReplacementDictionaryURI.substring(combinedReplacementDictionaryURI.lastIndexOf("/") + 1);
            // Downloading into a tmp subdirectory keeps a failed or mismatched file away from the
            // stored one.
            String tmpDir = FileUtil.createDirAndGetPath(getMergedDictionaryDir(), "tmp");
            ANRequest request = AndroidNetworking
                    .download(combinedReplacementDictionaryURI, tmpDir, fileName)
                    .build();

            try {
                isSuccessful = request.executeForDownload().isSuccess();
            } catch (Exception e) {
                Logger.printIfDebug(e);
                isSuccessful = false;
            }

            if (isSuccessful) {
                if (checkSum != null) {
                    String filePath = FileUtil.join(tmpDir, fileName);
                    String checkSumText = FileUtil.fileMD5(filePath);
                    // On an MD5 mismatch the download is deleted and the method returns early, so
                    // no path is saved and the previous file is kept.
                    if (!Objects.equals(checkSumText, checkSum)) {
                        FileUtil.delete(filePath);
                        return;
                    }
                }

                try {
                    if (isCompressed) {
                        // The archive is extracted next to itself under its name without ".zip";
                        // for example, "intent.zip" extracts to "intent", and that name is what
                        // gets moved.
                        boolean shouldDeleteExtracted = ZipUtils.unzip(tmpDir + File.separator + fileName, FileUtil.join(tmpDir, fileName.replace(".zip", "")));
                        if (shouldDeleteExtracted) {
                            fileName = fileName.replace(".zip", "");
                        } else {
                            isSuccessful = false;
                        }
                    }

                    String source = FileUtil.join(tmpDir, fileName);
                    String destination = FileUtil.join(getMergedDictionaryDir(), fileName);
                    // The file moves from tmp into the merged dictionary directory, and its path
                    // is then saved under the current layout's language id.
                    FileUtil.move(source, destination, true);
                    saveMergedDictionaryPath(resourceType, destination);
                    // The stored file was replaced in place, so there is no older file to delete.
                    if (destination.equals(previousFileUrl)) {
                        isSuccessful = false;
                    }
                } catch (Exception e) {
                    Logger.printIfDebug(e);
                    // Any failure while unzipping, moving or saving clears the stored path to "".
                    // If isSuccessful was still true, the previous file is deleted below anyway.
                    saveMergedDictionaryPath(resourceType, "");
                }
            }
        }

        // The previous file is deleted only after a successful replacement with a different path;
        // a skipped, failed or same-path update leaves it in place.
        if (isSuccessful) {
            FileUtils.deleteFilePath(previousFileUrl);
        }
    }

    /**
     * Every listed type leaves the flag false, so each resource type is handled as uncompressed.
     */
    private boolean isCompressed(LanguageDownloadManager.ResourceType resourceType) {
        boolean isCompressed = false;
        switch (resourceType) {
            case TYPE_MERGED_DICTIONARY:
                break;
            case TYPE_SWIPE_MERGED_DICTIONARY:
                break;
            case TYPE_SWIPE_MERGED_V2_DICTIONARY:
                break;
            case TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL:
                break;
        }
        return isCompressed;
    }

    /**
     * Clears only the typing and content-intent merged resources: it deletes each file and blanks
     * its path. The swipe dictionaries are left untouched.
     */
    private void clearMergedDictionaries() {
        LanguageDownloadManager.ResourceType resourceType = LanguageDownloadManager.ResourceType.TYPE_MERGED_DICTIONARY;
        FileUtils.deleteFilePath(getMergedDictionaryUrl(resourceType));
        saveMergedDictionaryPath(resourceType, "");

        LanguageDownloadManager.ResourceType contentIntentResourceType = LanguageDownloadManager.ResourceType.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL;
        FileUtils.deleteFilePath(getMergedDictionaryUrl(contentIntentResourceType));
        saveMergedDictionaryPath(contentIntentResourceType, "");
    }

    /**
     * Looks up the layout model by the current layout's id; types other than typing and
     * content-intent return null.
     */
    private String getMergedDictionaryUrl(LanguageDownloadManager.ResourceType resourceType) {
        long layoutId = ActiveLayouts.getInstance().getCurrentLayout().getId();
        LayoutsModel layout = LanguageDownloader.getInstance().getLayoutModel(layoutId);
        switch (resourceType) {
            case TYPE_MERGED_DICTIONARY: {
                return layout.getMergedDictionaryUri();
            }
            case TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL: {
                return layout.getMergedContentIntentDetectionDictionaryURI();
            }
        }
        return null;
    }

    /**
     * Builds the merged dictionary directory path under the app's files directory through
     * FileUtil.createDirAndGetPath.
     */
    private String getMergedDictionaryDir() {
        return FileUtil.createDirAndGetPath(BobbleApp.getInstance().getFilesDir(), "resources",
                "languages", "bobble_keyboard_language_merged_v2");
    }

    /**
     * A download is needed when exactly one of the new URL and the stored path is empty. When both
     * are set, it is needed if the file names differ (ignoring case, and without ".zip" when
     * compressed) or if the names match but the stored resource is missing. For example, new
     * "a/intent_v3.bin" against stored "b/intent_v2.bin" gives true, while two empty values give
     * false.
     */
    private boolean shouldDownloadDictionary(String combinedReplacementDictionaryURI, String expectedFileUri, boolean isCompressed) {
        if (StringUtils2.isEmpty(combinedReplacementDictionaryURI) && StringUtils2.isNotEmpty(expectedFileUri)) {
            return true;
        }
        if (StringUtils2.isNotEmpty(combinedReplacementDictionaryURI) && StringUtils2.isEmpty(expectedFileUri)) {
            return true;
        }
        if (StringUtils2.isNotEmpty(combinedReplacementDictionaryURI) && StringUtils2.isNotEmpty(expectedFileUri)) {
            if (isCompressed) {
                combinedReplacementDictionaryURI = combinedReplacementDictionaryURI.replace(".zip", "");
            }
            String fileNameToDownload = combinedReplacementDictionaryURI.substring(combinedReplacementDictionaryURI.lastIndexOf("/") + 1);
            String expecteFileName = expectedFileUri.substring(expectedFileUri.lastIndexOf("/") + 1);

            if (fileNameToDownload.equalsIgnoreCase(expecteFileName)) {
                if (!FileUtils.resourceExists(BobbleApp.getInstance().getApplicationContext(), expectedFileUri)) {
                    return true;
                }
            }

            if (!fileNameToDownload.equalsIgnoreCase(expecteFileName)) {
                return true;
            }
        }

        return false;
    }

    private void sendReloadBroadcast() {
        Logger.logTagged(TAG, "Sending Reload Broadcast");
        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app's own package.
        intent.setAction("com.reload.dictionary");
        intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
        BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Saves the path under the current layout's language id, which is also how
     * clearMergedDictionaries blanks the paths.
     */
    private void saveMergedDictionaryPath(LanguageDownloadManager.ResourceType resourceType, String destination) {
        long activeLayoutId = ActiveLayouts.getInstance().getCurrentLayout().getLanguageId();
        LanguageDownloader.getInstance().setResourcePath(activeLayoutId, resourceType, destination, -1);
    }
}
