/*
 * Keeps the personalised word lists in the userPersonalisation resource folder in step with a
 * remote dictionaries endpoint. sync() picks a step from two saved flags, and a step that finishes
 * sets its flag and calls sync() again to choose the next one, so steps chain by recursion on the
 * calling thread. A pull fetches the server's list, then downloads and unzips each dictionary
 * whose local copy measures smaller and saves a store model for it. A push first registers local
 * files as models, then zips each enabled one and uploads the zips together with indexed form
 * fields.
 */
package sync;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.api.ApiPersonalisedDict;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.identity.AnonymousIdManager;
import app.prefs.CloudSyncPrefs;
import app.util3.AppUtils;
import app.util3.FileUtils;
import app.util3.StorageUtils;
import app.util3.StringUtils2;
import app.util3.ZipUtils;
import personalised.dict.PersonalisedDictStore;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.ANRequest;

public class DictionarySync {

    /**
     * Asks for a download when no local entry exists or its measured size is below the server's
     * figure; for example, 1,200 local bytes against 1,500 on the server downloads, while 1,500 or
     * more skips.
     */
    private static boolean needsDownload(String lang, long fileSizeFromServer, final Context context) {
        long localFileSize = 0L;
        File userDict = StorageUtils.getPersonalisedWordListFile(lang, context);
        if (userDict.exists()) {
            // folderSize counts only the direct child files of a directory, so a plain file here
            // measures 0.
            localFileSize = folderSize(userDict);
        }
        return !userDict.exists() || localFileSize < fileSizeFromServer;
    }

    /**
     * Each later step runs only if the one before succeeded, so a failed download or unzip saves
     * no model.
     */
    private static void downloadDictionary(final Context context, final ApiPersonalisedDict.UserDictionary dictData) {
        final String dictLink = dictData.getUrl();
        final File outputFileRef = StorageUtils.getPersonalisedWordListFile(dictData.getLanguageCode(), context);
        final String outputFile = outputFileRef.getAbsolutePath();
        final String outputDir = StorageUtils
                .createResourceDir(context, "resources", "userPersonalisation");
        // Writes nothing when the target resolves outside the resource folder, so a language code
        // from the server cannot place the file elsewhere.
        if (!isInsideDir(outputFileRef, outputDir)) {
            return;
        }
        // Runs synchronously, so the outcome is known before unzipping starts.
        ANResponse response = AndroidNetworking.download(dictLink, outputDir, outputFile)
                
                
                
                .build()
                .executeForDownload();
        if (response.isSuccess()) {
            if (unzipDictionary(outputDir, outputFile)) {
                saveModel(dictData.getLanguageCode(), context);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve dot segments and symbolic links, and requires the
     * folder path plus a separator as the prefix: with base /data/res, /data/res/en passes but
     * /data/resX/en fails. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(final File file, final String dir) {
        try {
            final String base = new File(dir).getCanonicalPath();
            final String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the entries of the resource folder, or null when the path is missing or not a
     * directory; listFiles can also yield null on an I/O error.
     */
    private static File[] listUserDictionaryFiles(final Context context) {
        final String unzipFileLocation = StorageUtils
                .createResourceDir(context, "resources", "userPersonalisation");
        File outDir = new File(unzipFileLocation);

        if (outDir.exists() && outDir.isDirectory()) {
            File[] files = outDir.listFiles();
            return files;
        }
        return null;
    }

    /**
     * Builds a store entry flagged as updated for a file already on disk, with the same fixed
     * build version that saveModel writes; saveModel differs in clearing the flag and inserting at
     * once.
     */
    private static PersonalisedDictModel buildModel(String userDict, final Context context) {
        File languageFile = StorageUtils.getPersonalisedWordListFile(userDict, context);
        final PersonalisedDictModel model = new PersonalisedDictModel();
        model.setPath(languageFile.getAbsolutePath());
        model.setVersion(Integer
                .parseInt("300"));
        model.setId(userDict);
        model.setUpdated(true);
        return model;
    }

    /**
     * Files found on disk are inserted first, so the database is read only after they are
     * registered.
     */
    private static List<PersonalisedDictModel> loadModels(final Context context) {
        syncLocalModels(context);
        return AppDatabase.getInstance()
                .personalisedDictDao().getByEnabled(true);
    }

    private static void syncLocalModels(final Context context) {
        File[] files = listUserDictionaryFiles(context);
        if (files != null && files.length > 0) {
            AbstractMap userDictMap = PersonalisedDictStore.getPersonalisedDictMap();
            List<PersonalisedDictModel> models = new ArrayList<>();
            for (final File userDictFile : files) {
                // The file's base name is the key looked up in the dictionary map; files whose key
                // the map lacks are ignored.
                String userDict = StorageUtils.extractFileBaseName(userDictFile.getName());
                if (StringUtils2.isTrue(userDictMap.containsKey(userDict))) {
                    models.add(buildModel(userDict, context));
                }
            }
            // Inserts all matched models in one call and makes no call when none matched.
            if (StringUtils2.isTrue(!models.isEmpty())) {
                PersonalisedDictStore.insertAllPersonalisedDict(models);
            }
        }
    }

    private static void saveModel(final String userDict, final Context context) {
        File languageFile = StorageUtils.getPersonalisedWordListFile(userDict, context);
        final PersonalisedDictModel model = new PersonalisedDictModel();
        model.setPath(languageFile.getAbsolutePath());
        model.setVersion(Integer
                .parseInt("300"));
        model.setId(userDict);
        model.setUpdated(false);
        PersonalisedDictStore.insertPersonalisedDict(model);
    }

    /**
     * Sums direct child file sizes only; subfolders are not descended, and a plain file or an
     * empty folder gives 0.
     */
    private static long folderSize(File directory) {
        long length = 0;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        length += file.length();
                    }
                }
            }
        }
        return length;
    }

    /**
     * First push not yet recorded: push; push recorded and retrieval recorded: push; push recorded
     * but nothing retrieved: pull.
     */
    public static void sync() {
        if (!CloudSyncPrefs.getInstance().isKbDictionaryPushedOnce()) {
            pushDictionaries(BobbleApp.getInstance().getApplicationContext());
        } else if (CloudSyncPrefs.getInstance().isKbDictionaryRetrieved()) {
            pushDictionaries(BobbleApp.getInstance().getApplicationContext());
        } else {
            pullDictionaries();
        }
    }


    private static void pullDictionaries() {
        final String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }
        // GET with the bearer token and the installed version code; executeForObject blocks and
        // parses the body into ApiPersonalisedDict.
        ANResponse response = AndroidNetworking.get(ApiEndPoint.backend("https://api.sync-service.example/v1/users/dictionaries"))
            .addHeaders("Authorization", "Bearer " + accessToken)
            .addQueryParameter("appVersion", String.valueOf(AppUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext())))
            
            .build()
            .executeForObject(ApiPersonalisedDict.class);

        if (response != null && response.isSuccess()) {
            ApiPersonalisedDict syncResponse = (ApiPersonalisedDict) response.getResult();
            final List<ApiPersonalisedDict.UserDictionary> dictionaries = syncResponse.getUserDictionaries();
            // Each listed dictionary is judged on its own; one whose local copy is at least as
            // large as the server's is left untouched.
            for (final ApiPersonalisedDict.UserDictionary dictData : dictionaries) {
                final Context context = BobbleApp.getInstance().getApplicationContext();
                if (needsDownload(dictData.getLanguageCode(), dictData.getFilesize(), context)) {
                    downloadDictionary(context, dictData);
                }
            }
            // Set even if some downloads failed, since per-dictionary outcomes are not reported
            // back here.
            CloudSyncPrefs.getInstance().setPersonalisedDictRetrieved(true);
            CloudSyncPrefs.getInstance().applyChanges();
            sync();
        } else if (response != null) {
            ANError error = response.getError();
            if (!error.getErrorDetail().equals("connectionError")) {
                CloudSyncPrefs.getInstance().setPersonalisedDictRetrieved(true);
                CloudSyncPrefs.getInstance().applyChanges();
                sync();
            }
            com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getAppController().handleGeneralANErrorResponse(error, "userDictSyncFromServer");
        }
    }


    private static void pushDictionaries(final Context context) {
        final String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }

        // With no enabled models the whole push is skipped: nothing is sent and no flag changes.
        final List<PersonalisedDictModel> languageModels = loadModels(context);
        final List<String> filesToDelete = new ArrayList<>();

        if (languageModels.size() > 0) {
            final Map<String, File> userDictFilesToUpload = new HashMap<>();
            final Map<String, String> campaignParams = new HashMap<>();
            for (final PersonalisedDictModel languageModel : languageModels) {
                // The list position numbers the form fields; for example, models en and hi give
                // dictionaries[0][languageCode]=en and dictionaries[1][languageCode]=hi.
                final int dictionaryIndex = languageModels.indexOf(languageModel);

                campaignParams.put("dictionaries[" + dictionaryIndex + "][languageCode]", languageModel.getId());
                campaignParams.put("dictionaries[" + dictionaryIndex + "][buildVersion]", String.valueOf(languageModel.getVersion()));
                // Names the multipart part that this language's zip is attached under below, so
                // both places must build the same user_dictionary_ key.
                campaignParams.put("dictionaries[" + dictionaryIndex + "][fileInputKey]", "user_dictionary_" + languageModel.getId());
                File dictFile = new File(languageModel.getPath());
                // fileSize is sent only when the dictionary path exists.
                if (dictFile.exists()) {
                    final long dictionaryFileSize = folderSize(dictFile);
                    campaignParams.put("dictionaries[" + dictionaryIndex + "][fileSize]", String.valueOf(dictionaryFileSize));
                }
            }
            campaignParams.put("appVersion", String.valueOf(AppUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext())));
            campaignParams.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
            for (final PersonalisedDictModel languageModel : languageModels) {
                if (languageModel != null && languageModel.getPath() != null && FileUtils.pathExists(languageModel.getPath())) {
                    // The zip is written next to the source as the path plus .zip; an empty result
                    // means zipping failed, and that language is then sent with its fields but no
                    // file.
                    String zipFileName = zipDictionary(languageModel.getPath());
                    if (!zipFileName.isEmpty()) {
                        filesToDelete.add(zipFileName);
                        userDictFilesToUpload.put("user_dictionary_" + languageModel.getId(), new File(zipFileName));
                    }
                }
            }

            // Multipart upload when at least one zip was made, otherwise a plain form POST
            // carrying the same fields.
            final ANRequest request = userDictFilesToUpload.size() > 0
                ? AndroidNetworking.upload(ApiEndPoint.backend("https://api.sync-service.example/v1/users/dictionaries"))
                .addHeaders("Authorization", "Bearer " + accessToken)
                .addMultipartParameter(campaignParams)
                .addMultipartFile(userDictFilesToUpload)
                
                .build()
                : AndroidNetworking.post(ApiEndPoint.backend("https://api.sync-service.example/v1/users/dictionaries"))
                .addHeaders("Authorization", "Bearer " + accessToken)
                .addBodyParameter(campaignParams)
                
                .build();
            if (request != null) {
                ANResponse response = request.executeForObject(ApiPersonalisedDict.class);
                if (response != null && response.isSuccess()) {
                    ApiPersonalisedDict apiResponse = (ApiPersonalisedDict) response.getResult();
                    final List<ApiPersonalisedDict.UserDictionary> responseDictionaries = apiResponse.getUserDictionaries();
                    // Every language the server lists in its reply is passed to markSynced.
                    for (final ApiPersonalisedDict.UserDictionary responseDictionary : responseDictionaries) {
                        markSynced(responseDictionary.getLanguageCode());
                    }
                    // The temporary zips are removed after success and after failure alike.
                    for (String filePath : filesToDelete) {
                        FileUtils.deleteFilePath(filePath);
                    }
                    // Only the first successful push sets the flag and re-enters sync; later
                    // pushes end here.
                    if (!CloudSyncPrefs.getInstance().isKbDictionaryPushedOnce()) {
                        CloudSyncPrefs.getInstance().setPersonalisedDictPushedOnce(true);
                        CloudSyncPrefs.getInstance().applyChanges();
                        sync();
                    }
                } else {
                    for (String filePath : filesToDelete) {
                        FileUtils.deleteFilePath(filePath);
                    }
                    if (response != null) {
                        com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getAppController().handleGeneralANErrorResponse(response.getError(), "userDictSyncToServer");
                    }
                }
            }
        }
    }


    /**
     * Joins the folder and the file argument with a separator to locate the zip, then extracts
     * into the folder.
     */
    private static boolean unzipDictionary(final String filePath, final String zipFile) {
        return ZipUtils.unzip(filePath + File.separator + zipFile, filePath);
    }

    private static String zipDictionary(final String dictToZip) {
        String zipFilePath = dictToZip + ".zip";
        if (!ZipUtils.zip(dictToZip, zipFilePath)) {
            return "";
        }
        return zipFilePath;
    }


    /**
     * Clears the selected state of that language in the store once the server has listed it in its
     * reply.
     */
    private static void markSynced(final String lang) {
        PersonalisedDictStore.updateSelected(lang, false);
    }


}
