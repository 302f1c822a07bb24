/*
 * Downloads one language resource file for a keyboard layout in the background, then
 * post-processes it according to its resource type. doWork reads every parameter from the worker's
 * input Data, skips the job when required keys are missing or the file is already on disk, and
 * passes each successful download to LanguageDownloader.scheduleDownload. Depending on the type,
 * it then unzips transliteration or AI prediction and smart compose models, verifies an MD5
 * checksum, unpacks tar.xz assets or clears emoji-mapping block flags. updateModelFileUri stores
 * the resulting model path, or null after a failed download, in the Room layouts table, and
 * ActiveLayouts.replaceLayout refreshes the in-memory layout.
 */
package com.lorlemex.keyboard.languages;

import analytics.TypingStats;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloadManager.ResourceType;
import com.quadarix.bobblesdk.core.utils.TarUtil;

import java.io.File;

import app.language.ActiveLayouts;
import app.language.LanguageUtils;

import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.ZipUtils;

import app.prefs.AppPrefs;
import app.prefs.LanguagePrefs;

import download.LanguageDownloader;

import prediction.ai.PredictionLogger;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

/**
 * Worker.doWork runs synchronously on a WorkManager background thread, so the blocking download
 * and unzip calls below are made directly inside it.
 */
public class LanguageWorker extends Worker {
    public LanguageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();

        // Every numeric key defaults to -1, which the guard below treats as missing; downloadPath,
        // languageVersion and checksum are not checked there.
        long languageId = inputData.getLong("key_language_id", -1);
        long layoutId = inputData.getLong("key_layout_id", -1);
        String url = inputData.getString("key_language_url");
        String downloadPath = inputData.getString("key_language_download_dir");
        int urlType = inputData.getInt("key_language_url_type", -1);
        int languageVersion = inputData.getInt("key_language_version", -1);
        String checksum = inputData.getString("key_language_api_checksum");

        // Missing input ends the job with success rather than failure, so WorkManager records it
        // as finished without touching any file or layout.
        if (languageId == -1 || layoutId == -1 || !StringUtils2.isNotEmpty(url) || urlType == -1) {
            return Result.success();
        }

        // urlType is an ordinal of ResourceType, so the value the caller passes must follow the
        // enum's declaration order; reordering the enum changes which branch a stored value
        // selects.
        ResourceType resourceType = ResourceType.values()[urlType];

        // The file name is everything after the last slash, e.g. "a/b/model.zip" gives
        // "model.zip"; with no slash lastIndexOf returns -1 and the whole url is used.
        int index = url.lastIndexOf("/");
        String fileName = url.substring(index + 1);

        // A "download_requested" event is logged with status 1 for the two word prediction model
        // types before the existence check, so it is recorded even when the download is then
        // skipped.
        if (resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL || resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
            PredictionLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "download_requested", "",
                    languageId + "", layoutId + "", "ai_prediction");
        }

        if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
            PredictionLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "download_requested", "",
                    languageId + "", layoutId + "", "smart_compose");
        }
        if (resourceType == ResourceType.TYPE_TRANSLITERATION_MODEL_URL) {
            PredictionLogger.logModelLoad(1, AppPrefs.getInstance().getKbSessionId(), url, "download_requested", "", languageId + "", layoutId + "");
        }
        // Skip the download when the file is already present
        if (FileUtils.resourceExists(BobbleApp.getInstance(),
                downloadPath + File.separator + fileName)) {
            return Result.success();
        }

        // The file is written to downloadPath/fileName, the same path the existence check above
        // looked for, and executeForDownload blocks until the transfer ends.
        ANRequest downloadRequest = AndroidNetworking.download(url, downloadPath, fileName).build();
        Logger.logTagged("LanguageDebugging", "WorkManager:Starting download of url:" + url);
        ANResponse httpResponse = downloadRequest.executeForDownload();
        if (httpResponse.isSuccess()) {
            Logger.logTagged("LanguageDebugging", "WorkManager:Download success of url:" + url + resourceType);
            // The registered path drops a ".tar.xz" suffix, e.g. "dict.tar.xz" registers
            // ".../dict"; a ".zip" name such as "hi.zip" is registered unchanged.
            LanguageDownloader.getInstance().scheduleDownload(languageId, resourceType,
                    downloadPath + File.separator + fileName.replace(".tar.xz", ""), languageVersion);

            // This layout object is fetched once and reused by every later branch, both for
            // logging and for replaceLayout.
            LayoutsModel layoutsModel = LanguageDownloader.getInstance().getLayout(layoutId);
            if (resourceType == ResourceType.TYPE_DICTIONARY) {
                TypingStats.logDictionaryUpdated(layoutId, layoutsModel.getCurrentVersion());
            } else if (resourceType == ResourceType.TYPE_TRANSLITERATION_MAPPING_URL) {
                TypingStats.logTransliterationDictionary(layoutId, layoutsModel.getCurrentVersion());
            }

            // For the four emoji mapping types, the blocked flag is cleared and only written once
            // apply() runs after both setters.
            if (resourceType == ResourceType.TYPE_EMOJI_MAPPING || resourceType == ResourceType.TYPE_LATIN_EMOJI_MAPPING || resourceType == ResourceType.TYPE_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL || resourceType == ResourceType.TYPE_LATIN_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL) {
                LayoutsModel currentActiveLayouts = ActiveLayouts.getInstance().getCurrentLayout();
                // The flag is cleared for the layout that received the mapping, layoutId, and for
                // the active layout, whose loaded mapping also reads the other active layouts' files.
                LanguagePrefs.getInstance().setEmojiMappingBlocked(layoutId, false);
                if (currentActiveLayouts != null) {
                    LanguagePrefs.getInstance().setEmojiMappingBlocked(currentActiveLayouts.getId(), false);
                }
                LanguagePrefs.getInstance().apply();
            } else if (resourceType == ResourceType.TYPE_TRANSLITERATION_MODEL_URL) {
                PredictionLogger.logModelLoad(1, AppPrefs.getInstance().getKbSessionId(), url, "download_success", "", languageId + "", layoutId + "");
            }
            // The transliteration model handling returns before the checksum and AI model steps
            // below, so those never run for this type.
            if (resourceType == LanguageDownloadManager.ResourceType.TYPE_TRANSLITERATION_MODEL_URL) {
                // The archive is expected to contain an entry named like the archive with ".fst"
                // in place of ".zip", e.g. "hi.zip" yields "hi.fst".
                String fileNameForTransliterationModel = fileName.replace(".zip", ".fst");
                boolean transliterationModelUnzipped = ZipUtils.unzip(downloadPath + File.separator + fileName, downloadPath, true, fileNameForTransliterationModel);

                if (!transliterationModelUnzipped) {
                    return Result.failure();
                }
                PredictionLogger.logModelLoad(1, AppPrefs.getInstance().getKbSessionId(), url, "model_unzip", "", languageId + "", layoutId + "");
                String resourceURIPath = downloadPath + File.separator + fileNameForTransliterationModel;

                // scheduleDownload is called a second time for this type, now with the extracted
                // .fst path instead of the archive path registered earlier.
                LanguageDownloader.getInstance().scheduleDownload(languageId, resourceType,
                        downloadPath + File.separator + fileNameForTransliterationModel, languageVersion);

                // Only the in-memory layout receives the .fst path here; updateModelFileUri is not
                // called for transliteration models, so the database row is left unchanged.
                layoutsModel.setTransliterationModelURI(resourceURIPath);
                ActiveLayouts.getInstance().replaceLayout(layoutsModel);
                return Result.success();
            }
            if (resourceType == LanguageDownloadManager.ResourceType.TYPE_SMART_SUGGESTIONS_AFFILIATE_ASSETS_URL) {

                // The archive is unpacked to the same name without ".tar.xz", and fileName is
                // reassigned so later path building uses the extracted name; this type then falls
                // to the final else and only refreshes the layout.
                String extractedFileName = fileName.replace(".tar.xz", "");
                TarUtil.unXzipAndTar(downloadPath + File.separator + fileName, downloadPath + File.separator + extractedFileName);
                fileName = extractedFileName;
            }
            // Word prediction and smart compose models are checksum-verified, unzipped and
            // recorded; all other types skip to the else below.
            if (resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL || resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL || resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                    Logger.logTagged("LanguageDebugging1", "WorkManager:Download success of url:" + url + resourceType);
                }
                // The MD5 is computed over the downloaded archive before it is unzipped, so the
                // expected checksum must describe the archive itself.
                String currentChecksum = FileUtils.md5Checksum(downloadPath + File.separator + fileName);
                // Verification runs only when an expected checksum is given; an empty value or the
                // literal string "null", in any case, skips it and the model is accepted.
                if (StringUtils2.isNotEmpty(checksum) && !checksum.equalsIgnoreCase("null")) {
                    // Comparison ignores case, so an uppercase and a lowercase hex digest of the
                    // same bytes still match.
                    if (!checksum.equalsIgnoreCase(currentChecksum)) {
                        //send logs for checksum mismatch
                        if (resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL || resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
                            PredictionLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "checksum_mismatch",
                                    "checksum is not matched", layoutsModel.getLanguageId() + "", layoutId + "", "ai_prediction");
                        } else {
                            PredictionLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "checksum_mismatch",
                                    "checksum is not matched", layoutsModel.getLanguageId() + "", layoutId + "", "smart_compose");
                        }

                        // Deleting the mismatched file matters because the existence check near
                        // the top would otherwise skip the download on the next run and keep the
                        // bad file.
                        new File(downloadPath + File.separator + fileName).delete();
                        ActiveLayouts.getInstance().replaceLayout(layoutsModel);
                        return Result.failure();
                    }
                }
                if (resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL || resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
                    PredictionLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "download_success", "",
                            languageId + "", layoutId + "", "ai_prediction");
                }
                if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                    PredictionLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "download_success", "",
                            languageId + "", layoutId + "", "smart_compose");


                }
                if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                    Logger.logTagged("LanguageDebugging1", "Start zip process");
                }
                boolean aiModelUnzipped;
                // On API 24 and later unzipApi24 is used; both variants extract into downloadPath
                // and get the archive name as their last argument.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    aiModelUnzipped = ZipUtils.unzipApi24(downloadPath + File.separator + fileName, downloadPath, false, fileName);
                } else {
                    aiModelUnzipped = ZipUtils.unzip(downloadPath + File.separator + fileName, downloadPath, false, fileName);
                }
                if (aiModelUnzipped) {
                    if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        Logger.logTagged("LanguageDebugging1", " zip success");
                    }

                    // The stored URI is the archive path downloadPath/fileName, not a path inside
                    // the extracted contents.
                    if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        layoutsModel.setSmartComposeModelURI(downloadPath + File.separator + fileName);
                    } else {
                        layoutsModel.setWordPredictionModelResourcesFileUri(downloadPath + File.separator + fileName);
                    }
                    // The in-memory setter above and this database write must agree, since the
                    // layout is re-read from LanguageDownloader just below.
                    updateModelFileUri(layoutsModel, downloadPath + File.separator + fileName, resourceType);

                    if (resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL || resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
                        PredictionLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "model_unzip", "",
                                languageId + "", layoutId + "", "ai_prediction");
                    }

                    if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        PredictionLogger.logModelLoadDetailed(1, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "model_unzip", "",
                                languageId + "", layoutId + "", "smart_compose");
                    }

                    if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        Logger.logTagged("LanguageDebugging1", layoutsModel.getSmartComposeModelURI() + " " + resourceType);
                    }
                    Logger.logTagged("AiDictionary", "downloadPath:" + downloadPath + " " + fileName);

                    // The layout is fetched again instead of reusing layoutsModel, and both the AI
                    // and smart compose dictionaries are reloaded whichever of the three model
                    // types arrived.
                    LayoutsModel updatedLayoutsModel = LanguageDownloader.getInstance().getLayout(layoutId);
                    ActiveLayouts.getInstance().replaceLayout(updatedLayoutsModel);
                    LanguageUtils.reloadAiDict();
                    LanguageUtils.reloadSmartComposeDict();
                } else {
                    Logger.logTagged("LanguageDebugging1", "unzip fail");
                    //send unzip logs fail
                    if (resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL || resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
                        PredictionLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "model_unzip", "",
                                languageId + "", layoutId + "", "ai_prediction");
                    }

                    if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
                        PredictionLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "ai_typing", url, "model_unzip", "",
                                languageId + "", layoutId + "", "smart_compose");
                    }

                    // On unzip failure the layout is refreshed without a new model URI and the job
                    // ends in failure.
                    ActiveLayouts.getInstance().replaceLayout(layoutsModel);
                    return Result.failure();
                }
            } else {
                // Types with no extra post-processing only have their layout refreshed, after
                // which the job reports success at the end.
                ActiveLayouts.getInstance().replaceLayout(layoutsModel);
            }
        } else {
            if (resourceType == ResourceType.TYPE_TRANSLITERATION_MODEL_URL) {
                // The error message comes from the failed response, which is only read for
                // transliteration models.
                PredictionLogger.logModelLoad(0, AppPrefs.getInstance().getKbSessionId(), url, "download_failed", httpResponse.getError().getMessage(), languageId + "", layoutId + "");
            }

            LayoutsModel layoutsModel = LanguageDownloader.getInstance().getLayout(layoutId);
            // A failed download writes null into the model column for the five types
            // updateModelFileUri handles; for any other type the database row is left as it was.
            updateModelFileUri(layoutsModel, null, ResourceType.values()[urlType]);

            ActiveLayouts.getInstance().replaceLayout(layoutsModel);
            Logger.logTagged("LanguageDebugging", "WorkManager:Download fail of url:" + url);
            return Result.failure();
        }
        // Reached by every successful download that did not return earlier, including emoji
        // mappings, affiliate assets and unzipped AI models.
        return Result.success();
    }

    /**
     * Loads the layout row by id from Room, so the write starts from the stored row rather than
     * the caller's object, then sets the one column that matches resourceType and updates that
     * row. The type checks exclude one another, so at most one update runs per call, and types
     * outside these five change nothing. The method is synchronized on this worker instance, so
     * calls on one worker cannot interleave their read and write.
     */
    private synchronized void updateModelFileUri(LayoutsModel layoutsModel, String path, ResourceType resourceType) {

        LayoutsModel model = AppDatabase.getDatabase().layoutsDao().getById(layoutsModel.getId());

        if (resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL) {
            model.setWordPredictionModelResourcesFileUri(path);
            AppDatabase.getDatabase().layoutsDao().update(model);
        }

        if (resourceType == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
            model.setWordPredictionModelResourcesFileUri(path);
            AppDatabase.getDatabase().layoutsDao().update(model);
        }

        if (resourceType == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
            model.setSmartComposeModelURI(path);
            AppDatabase.getDatabase().layoutsDao().update(model);
        }
        if (resourceType == ResourceType.TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL) {
            model.setContentPanelIconMappingDictionaryUri(path);
            AppDatabase.getDatabase().layoutsDao().update(model);
        }
        if (resourceType == ResourceType.TYPE_CONTENT_INTENT_DETECTION_RESOURCE_URL) {
            model.setContentIntentDetectionDictionaryURI(path);
            AppDatabase.getDatabase().layoutsDao().update(model);
        }
    }
}
