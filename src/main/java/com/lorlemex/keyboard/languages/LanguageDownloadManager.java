/*
 * Decides which of a keyboard layout's remote resources must be downloaded again, and schedules
 * background WorkManager jobs for those downloads and for the dictionary merges that follow. For
 * each resource, the file name at the end of the layout's remote URL is compared with the file
 * name of the locally stored uri; archive and .fst resources also count as changed when the local
 * file is missing. hasPendingUpdates counts these differences, and queueDownloads then enqueues
 * one LanguageWorker per differing resource, passing the target directory, checksum and resource
 * type in its input Data. For a layout other than the selected one, a DictionaryMergeWorker is
 * then chained under a unique name that scheduleMergeDeletion also uses. The public entry points
 * updateLanguage and updateLanguages do nothing unless Utils.isPersonalizationPromptDue() returns
 * true.
 */
package com.lorlemex.keyboard.languages;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util3.StringUtils2;
import app.util3.Logger;
import app.util3.Utils;
import app.util3.FileUtils;

import app.prefs.KillSwitchPrefs;
import app.prefs.AppPrefs;

import app.language.ActiveLayouts;
import app.language.LanguageUtils;

import keyboard.language.KeyboardLanguageHelper;

public class LanguageDownloadManager {

  /**
   * Sole field of the class and its only state; every other method works from its arguments,
   * preferences and other singletons.
   */
  private static LanguageDownloadManager instance;

  private LanguageDownloadManager() {
  }

  /**
   * Creates the instance on the first call, inside a lock on the class object, and returns that
   * same object on later calls.
   */
  public static LanguageDownloadManager getInstance() {
    if (instance == null) {
      synchronized (LanguageDownloadManager.class) {
        instance = new LanguageDownloadManager();
      }
    }
    return instance;
  }
  /**
   * Turns one changed resource into a unique WorkManager request. It picks the target directory
   * and the checksum from the type, packs them with the layout's ids, url and version into input
   * Data, and enqueues a LanguageWorker that waits for a network connection. Any exception is
   * printed, and that resource is skipped for this call.
   */
  private void scheduleDownload(LayoutsModel layout, String url, ResourceType type) {
    // Computed, and created on disk, before the type checks, so the per-language directory exists
    // even when a branch below replaces the value.
    String directory = getLanguageDirectory(layout.getLanguageId());
    try {
      // Merged dictionaries go to one shared directory instead of a per-language one.
      if (type == ResourceType.TYPE_MERGED_DICTIONARY) {
        directory = getMergedDirectory();
      }
      // Model archives unpack into a directory named after the archive. A url ending in
      // model_v3.zip gives fileName model_v3.zip and dairname model_v3, which goes to
      // FileUtils.languageDir together with the layout id, not the language id.
      if (type == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL || type
          == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL) {
        // If the url has no .zip, lastIndexOf returns -1 and substring(0, -1) throws. The catch
        // then returns, so nothing is enqueued for this resource.
        try {
          String fileName = url.substring(url.lastIndexOf("/") + 1);
          String dairname = fileName.substring(0, fileName.lastIndexOf(".zip"));
          directory = FileUtils.languageDir(layout.getId(), dairname);
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      }

      // Smart compose archives use the same name derivation as the word prediction models, but the
      // directory comes from FileUtils.smartComposeLanguageDir.
      if (type == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
        if (type == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
          Logger.logTagged("LanguageDebugging1", "file type smart compose");
        }
        try {
          String fileName = url.substring(url.lastIndexOf("/") + 1);
          String dairname = fileName.substring(0, fileName.lastIndexOf(".zip"));
          directory = FileUtils.smartComposeLanguageDir(layout.getId(), dairname);
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      }

      // Unlike the model archives, the icon mapping file keeps its full file name, extension
      // included, when its directory is built.
      if (type == ResourceType.TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL) {

        try {
          String fileName = url.substring(url.lastIndexOf("/") + 1);
          directory = FileUtils.contentPanelIconDir(layout.getId(), fileName);
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      }
      // Only the macronian word prediction, smart compose and content icon types take a checksum
      // from the layout. Every other type, and any of these three whose layout checksum is null,
      // keeps this initial empty value.
      String apiChecksum = "";
      if (type == ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL) {
        if (layout.getWordPredictionModelChecksum() != null) {
          apiChecksum = layout.getWordPredictionModelChecksum();
        }
      }
      if (type == ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL) {
        if (layout.getSmartComposeModelChecksum() != null) {
          apiChecksum = layout.getSmartComposeModelChecksum();
        }
      }
      if (type == ResourceType.TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL) {
        if (layout.getContentPanelIconMappingDictionaryChecksum() != null) {
          apiChecksum = layout.getContentPanelIconMappingDictionaryChecksum();
        }
      }

      // The download waits until a network connection is available, rather than failing offline.
      Constraints constraints =
          new Constraints.Builder()
              .setRequiredNetworkType(NetworkType.CONNECTED).build();

      // The type travels as its ordinal, so the worker must map it back through the same
      // ResourceType order. WorkManager persists enqueued requests, so reordering or inserting
      // enum constants changes how requests that are already queued are read.
      Data inputData = new Data.Builder()
          .putLong("key_language_id", layout.getLanguageId())
          .putLong("key_layout_id", layout.getId())
          .putString("key_language_url", url)
          .putString("key_language_api_checksum", apiChecksum)
          .putString("key_language_download_dir", directory)
          .putInt("key_language_url_type", type.ordinal())
          .putInt("key_language_version", layout.getCurrentVersion()).build();

      // Linear backoff applies only when the worker asks to retry. Each retry waits a multiple of
      // the CDN timeout from AppPrefs, read in seconds, and WorkManager raises any delay below its
      // own minimum.
      OneTimeWorkRequest languageInstallRequest =
          new OneTimeWorkRequest.Builder(LanguageWorker.class)
              .setInputData(inputData)
              .setConstraints(constraints).setBackoffCriteria(BackoffPolicy.LINEAR,
                  AppPrefs.getInstance().getCdnRequestKblTimeout(), TimeUnit.SECONDS)
              .build();

      // The unique name combines the type and the url, for example TYPE_DICTIONARY_ followed by
      // the url. Under KEEP, a second call for the same pair is ignored while the first request is
      // still unfinished; the same url scheduled under another type gets its own request.
      BobbleApp.getWorkManager()
          .enqueueUniqueWork(type.name() + "_" + url, ExistingWorkPolicy.KEEP, languageInstallRequest);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds privateDir/resources/languages/bobble_keyboard_language_<languageId>, calling mkdirs at
   * each level, so language id 7 yields a path ending in bobble_keyboard_language_7. The result of
   * mkdirs is ignored, so the path is returned whether or not creation succeeded.
   */
  private String getLanguageDirectory(long languageId) {
    String privateDir = AppPrefs.getInstance().getAppPrivateDirectory();
    String resourcesDir = privateDir + File.separator + "resources";
    File directory = new File(resourcesDir);
    directory.mkdirs();
    resourcesDir = resourcesDir + File.separator + "languages";
    directory = new File(resourcesDir);
    directory.mkdirs();
    String langDir = resourcesDir + File.separator + "bobble_keyboard_language_" + languageId;
    directory = new File(langDir);
    directory.mkdirs();
    return langDir;
  }

  /**
   * Same layout as getLanguageDirectory, but the last folder is the fixed
   * bobble_keyboard_language_merged. That folder is shared by merged dictionary downloads, merges
   * and merge deletions.
   */
  private String getMergedDirectory() {
    String privateDir = AppPrefs.getInstance().getAppPrivateDirectory();
    String resourcesDir = privateDir + File.separator + "resources";
    File directory = new File(resourcesDir);
    directory.mkdirs();
    resourcesDir = resourcesDir + File.separator + "languages";
    directory = new File(resourcesDir);
    directory.mkdirs();
    String langDir = resourcesDir + File.separator + "bobble_keyboard_language_merged";
    directory = new File(langDir);
    directory.mkdirs();
    return langDir;
  }

  /**
   * Returns the current layout's stored local uri, not the remote URL field, even though the
   * method name says Url.
   */
  public String getTransliterationMappingUrl() {
    return ActiveLayouts.getInstance().getCurrentLayout().getTransliterationMappingUri();
  }

  /**
   * Likewise returns the stored V2 dictionary uri of the current layout.
   */
  public String getTransliterationDictionaryV2Url() {
    return ActiveLayouts.getInstance().getCurrentLayout().getTransliterationDictionaryV2Uri();
  }

  /**
   * Reads every remote URL of the layout and schedules a download for each one whose isUrlChanged,
   * isZipUrlChanged or isFstUrlChanged check against the matching stored uri returns true. For
   * layouts other than the selected one, it then schedules a merge.
   */
  private void queueDownloads(LayoutsModel layout) {
    // Nothing is scheduled, not even the merge, unless Utils.isCrashlyticsOn() returns true.
    if (!Utils.isCrashlyticsOn()) {
      return;
    }
    String url = layout.getDictionaryURL();
    String emojiUrl = layout.getKeywordEmojiMappingURL();
    String latinEmojiUrl = layout.getLatinKeywordEmojiMappingURL();

    String latinEmojiDictionaryUrl = layout.getLatinKeywordEmojiMappingDictionaryURL();
    String emojiDictionaryUrl = layout.getKeywordEmojiMappingDictionaryURL();

    String transliterationRegexMappingUrl = layout.getTransliterationRegexMappingURL();
    String transliterationMappingUrl = layout.getTransliterationMappingURL();
    String transliterationDictionaryUrl = layout.getTransliterationDictionaryURL();
    String transliterationCharacterMappingUrl = layout.getTransliterationCharacterMappingURL();
    String transliterationDictionaryV2Url = layout.getTransliterationDictionaryV2URL();
    String transliterationModelUrl = layout.getTransliterationModelURL();
    String appnextBrowserCategoryMappingUrl = layout.getAppnextBrowserCategoryMappingURL();
    String appnextPlaystoreCategoryMappingUrl = layout.getAppnextPlaystoreCategoryMappingURL();
    String appnextBrowserCategoryDictionaryUrl = layout.getAppnextBrowserCategoryDictionaryURL();

    String appnextPlaystoreCategoryDictionaryUrl =
        layout.getAppnextPlaystoreCategoryDictionaryURL();
    String appnextBrowserCategoryDictionaryV2Url =
        layout.getAppnextBrowserCategoryDictionaryV2URL();
    String appnextPlaystoreCategoryDictionaryV2Url =
        layout.getAppnextPlaystoreCategoryDictionaryV2URL();
    String smartSuggLixResourcesFileUpdatedUrl =
        layout.getSmartSuggestionsBrowserCategoryDictionaryV2URL();
    String smartSuggLixPlaystoreCatResourcesFileURL =
        layout.getSmartSuggestionsPlaystoreCategoryDictionaryV2URL();

    String smartSuggAffiliateResourcesFileURL = layout.getSmartSuggestionsAffiliateAdsResourcesFileURL();

    // Word Prediction URL changes
    String wordPredictionModelResourcesFileUpdatedUrl = layout.getWordPredictionModelResourcesFileURL();
    String inscriptWordPredictionModelResourcesFileUpdatedUrl = layout.getInscriptWordPredictionModelURL();
    String contentIconMappingDicionaryResourcesFileUpdatedUrl = layout.getContentPanelIconMappingDictionaryURL();
    String smartComposeModelResourcesFileUpdatedUrl = layout.getSmartComposeModelURL();

    // content inetent detection URL changes
    String contentIntentDetectionDictionaryUpdatedUrl = layout.getContentIntentDetectionDictionaryURL();
    String mergedContentIntentDetectionTransliterationDictionaryUpdatedUrl = layout.getMergedContentIntentDetectionDictionaryURL();

    // A resource that was stored but now has an empty URL also counts as changed here, so it is
    // still passed to scheduleDownload, with an empty url.
    if (isUrlChanged(url, layout.getDictionaryUri())) {
      scheduleDownload(layout, url, ResourceType.TYPE_DICTIONARY);
    }

    // The plain emoji mappings are fetched only while isEmojiDictMappingEnabled is false. The two
    // mapping-dictionary variants at the end of this method are fetched only while it is true, so
    // only one of the two emoji families is requested at a time.
    if (isUrlChanged(emojiUrl, layout.getKeywordEmojiMappingUri()) && !KillSwitchPrefs
        .getInstance().isEmojiDictMappingEnabled()) {
      scheduleDownload(layout, emojiUrl, ResourceType.TYPE_EMOJI_MAPPING);
    }

    // The affiliate assets are an archive, so they use the zip comparison, which strips .zip or
    // .tar.xz and also treats a missing local copy as changed.
    if (isZipUrlChanged(smartSuggAffiliateResourcesFileURL, layout.getSmartSuggestionsAffiliateAdsResourcesFileURI(), true)) {
      scheduleDownload(layout, smartSuggAffiliateResourcesFileURL, ResourceType.TYPE_SMART_SUGGESTIONS_AFFILIATE_ASSETS_URL);
    }

    if (isUrlChanged(latinEmojiUrl, layout.getLatinKeywordEmojiMappingUri()) && !KillSwitchPrefs
        .getInstance().isEmojiDictMappingEnabled()) {
      scheduleDownload(layout, latinEmojiUrl, ResourceType.TYPE_LATIN_EMOJI_MAPPING);
    }

    if (isUrlChanged(transliterationMappingUrl, layout.getTransliterationMappingUri())) {
      scheduleDownload(layout, transliterationMappingUrl,
          ResourceType.TYPE_TRANSLITERATION_MAPPING_URL);
    }

    if (isUrlChanged(transliterationRegexMappingUrl, layout.getTransliterationRegexMappingUri())) {
      scheduleDownload(
          layout, transliterationRegexMappingUrl,
          ResourceType.TYPE_TRANSLITERATION_REGEX_MAPPING_URL);
    }

    if (isUrlChanged(transliterationDictionaryUrl, layout.getTransliterationDictionaryUri())) {
      scheduleDownload(
          layout, transliterationDictionaryUrl,
          ResourceType.TYPE_TRANSLITERATION_DICTIONARY_URL);
    }

    if (isUrlChanged(transliterationCharacterMappingUrl,
        layout.getTransliterationCharacterMappingUri())) {
      scheduleDownload(
          layout, transliterationCharacterMappingUrl,
          ResourceType.TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL);
    }

    if (isUrlChanged(transliterationDictionaryV2Url, layout.getTransliterationDictionaryV2Uri())) {
      scheduleDownload(
          layout, transliterationDictionaryV2Url,
          ResourceType.TYPE_TRANSLITERATION_DICTIONARY_V2_URL);
    }

    if (isUrlChanged(appnextBrowserCategoryMappingUrl, layout.getAppnextBrowserCategoryMappingURI())) {
      scheduleDownload(layout, appnextBrowserCategoryMappingUrl, ResourceType.TYPE_APPNEXT_BROWSER_MAPPING);
    }
    if (isUrlChanged(appnextPlaystoreCategoryMappingUrl, layout.getAppnextPlaystoreCategoryMappingURI())) {
      scheduleDownload(layout, appnextPlaystoreCategoryMappingUrl, ResourceType.TYPE_APPNEXT_PLAYSTORE_MAPPING);
    }
    if (isUrlChanged(appnextBrowserCategoryDictionaryUrl, layout.getAppnextBrowserCategoryDictionaryURI())) {
      scheduleDownload(layout, appnextBrowserCategoryDictionaryUrl, ResourceType.TYPE_APPNEXT_BROWSER_DICTIONARY);
    }
    if (isUrlChanged(appnextPlaystoreCategoryDictionaryUrl, layout.getAppnextPlaystoreCategoryDictionaryURI())) {
      scheduleDownload(layout, appnextPlaystoreCategoryDictionaryUrl, ResourceType.TYPE_APPNEXT_PLAYSTORE_DICTIONARY);
    }
    if (isUrlChanged(appnextBrowserCategoryDictionaryV2Url, layout.getAppnextBrowserCategoryDictionaryV2URI())) {
      scheduleDownload(layout, appnextBrowserCategoryDictionaryV2Url, ResourceType.TYPE_APPNEXT_BROWSER_DICTIONARY_V2);
    }
    if (isUrlChanged(appnextPlaystoreCategoryDictionaryV2Url, layout.getAppnextPlaystoreCategoryDictionaryV2URI())) {
      scheduleDownload(layout, appnextPlaystoreCategoryDictionaryV2Url, ResourceType.TYPE_APPNEXT_PLAYSTORE_DICTIONARY_V2);
    }

    if (isUrlChanged(smartSuggLixPlaystoreCatResourcesFileURL, layout.getSmartSuggestionsPlaystoreCategoryDictionaryV2URI())) {
      scheduleDownload(layout, smartSuggLixPlaystoreCatResourcesFileURL, ResourceType.TYPE_SMART_SUGGESTIONS_PLAYSTORE_DICTIONARY_V2);
    }
    if (isUrlChanged(smartSuggLixResourcesFileUpdatedUrl, layout.getSmartSuggestionsBrowserCategoryDictionaryV2URI())) {
      scheduleDownload(layout, smartSuggLixResourcesFileUpdatedUrl, ResourceType.TYPE_SMART_SUGGESTIONS_BROWSER_DICTIONARY_V2);
    }
    // These two types, together with smart compose and content icons, get their own directory
    // rules in scheduleDownload.
    if (isUrlChanged(wordPredictionModelResourcesFileUpdatedUrl, layout.getWordPredictionModelResourcesFileUri())) {
      scheduleDownload(layout, wordPredictionModelResourcesFileUpdatedUrl, ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL);
    }
    if (isUrlChanged(inscriptWordPredictionModelResourcesFileUpdatedUrl, layout.getInscriptWordPredictionModelUri())) {
      scheduleDownload(layout, inscriptWordPredictionModelResourcesFileUpdatedUrl, ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL);
    }
    if (isUrlChanged(contentIconMappingDicionaryResourcesFileUpdatedUrl, layout.getContentPanelIconMappingDictionaryUri())) {
      scheduleDownload(layout, contentIconMappingDicionaryResourcesFileUpdatedUrl, ResourceType.TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL);
    }

    if (isUrlChanged(smartComposeModelResourcesFileUpdatedUrl, layout.getSmartComposeModelURI())) {
      scheduleDownload(layout, smartComposeModelResourcesFileUpdatedUrl, ResourceType.TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL);
    }
    // The transliteration model is stored with an .fst name, so its check swaps .zip for .fst
    // before comparing names.
    if (isFstUrlChanged(transliterationModelUrl, layout.getTransliterationModelURI(), true)) {
      scheduleDownload(layout, transliterationModelUrl,
          ResourceType.TYPE_TRANSLITERATION_MODEL_URL);
    }
    if (isUrlChanged(contentIntentDetectionDictionaryUpdatedUrl, layout.getContentIntentDetectionDictionaryURI())) {
      scheduleDownload(layout, contentIntentDetectionDictionaryUpdatedUrl, ResourceType.TYPE_CONTENT_INTENT_DETECTION_RESOURCE_URL);
    }
    if (isUrlChanged(mergedContentIntentDetectionTransliterationDictionaryUpdatedUrl, layout.getMergedContentIntentDetectionDictionaryURI())) {
      scheduleDownload(layout, mergedContentIntentDetectionTransliterationDictionaryUpdatedUrl, ResourceType.TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL);
    }
    // Mapping dictionaries are the counterpart of the emoji mappings above and are gated on the
    // same kill-switch flag, here required to be true.
    if (isUrlChanged(latinEmojiDictionaryUrl, layout.getLatinKeywordEmojiMappingDictionaryURI()) && KillSwitchPrefs
        .getInstance().isEmojiDictMappingEnabled()) {
      scheduleDownload(layout, latinEmojiDictionaryUrl,
          ResourceType.TYPE_LATIN_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL);
    }
    if (isUrlChanged(emojiDictionaryUrl, layout.getKeywordEmojiMappingDictionaryURI()) && KillSwitchPrefs
        .getInstance().isEmojiDictMappingEnabled()) {
      scheduleDownload(layout, emojiDictionaryUrl,
          ResourceType.TYPE_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL);
    }

    // For the currently selected layout, downloads are queued but no merge is scheduled.
    if (layout.getId() == KeyboardLanguageHelper.getSelectedLayoutId()) {
      return;
    }
    scheduleMerge(layout.getLanguageId());
  }

  /**
   * Enqueues a DictionaryMergeWorker that merges this language into the shared merged directory
   * once a network connection is available. It is chained behind other work under the same unique
   * name. Exceptions are printed and the merge is skipped.
   */
  private void scheduleMerge(long languageId) {
    try {
      String directory = getMergedDirectory();

      Constraints constraints =
          new Constraints.Builder()
              .setRequiredNetworkType(NetworkType.CONNECTED).build();

      // A merge request carries a language id, while a deletion request from scheduleMergeDeletion
      // carries a delete flag instead. Both use the same directory key.
      Data inputData = new Data.Builder()
          .putString("key_language_download_dir", directory)
          .putLong("key_language_to_merge", languageId)
          .build();

      OneTimeWorkRequest languageMergeRequest =
          new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
              .setInputData(inputData)
              .setConstraints(constraints)
              .build();

      // Merges and deletions share this unique name. Under APPEND_OR_REPLACE, a new merge runs
      // after any work under the name that is still unfinished; after a failed or cancelled one it
      // starts a new chain instead of failing with it.
      BobbleApp.getWorkManager()
          .beginUniqueWork("LanguageMergeWorkManager", ExistingWorkPolicy.APPEND_OR_REPLACE, languageMergeRequest)
          .enqueue();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs the same checks as queueDownloads, in a different order, and returns true as soon as the
   * count is above zero. For example, a layout whose dictionary name went from en_v3.dic to
   * en_v4.dic gives a count of 1 and returns true.
   */
  private boolean hasPendingUpdates(LayoutsModel layout) {
    boolean isDownloadPending = false;
    int pending = 0;

    String url = layout.getDictionaryURL();
    String emojiUrl = layout.getKeywordEmojiMappingURL();
    String latinEmojiUrl = layout.getLatinKeywordEmojiMappingURL();

    String latinEmojiDicUrl = layout.getLatinKeywordEmojiMappingDictionaryURL();
    String emojiDicUrl = layout.getKeywordEmojiMappingDictionaryURL();

    String transliterationRegexMappingUrl = layout.getTransliterationRegexMappingURL();
    String transliterationMappingUrl = layout.getTransliterationMappingURL();
    String transliterationDictionaryUrl = layout.getTransliterationDictionaryURL();
    String transliterationCharacterMappingUrl = layout.getTransliterationCharacterMappingURL();
    String transliterationDictionaryV2Url = layout.getTransliterationDictionaryV2URL();
    String transliterationModelUrl = layout.getTransliterationModelURL();
    String appnextBrowserCategoryMappingUrl = layout.getAppnextBrowserCategoryMappingURL();
    String appnextPlaystoreCategoryMappingUrl = layout.getAppnextPlaystoreCategoryMappingURL();
    String appnextBrowserCategoryDictionaryUrl = layout.getAppnextBrowserCategoryDictionaryURL();
    String appnextPlaystoreCategoryDictionaryUrl =
        layout.getAppnextPlaystoreCategoryDictionaryURL();
    String appnextBrowserCategoryDictionaryV2Url =
        layout.getAppnextBrowserCategoryDictionaryV2URL();
    String appnextPlaystoreCategoryDictionaryV2Url =
        layout.getAppnextPlaystoreCategoryDictionaryV2URL();
    String smartSuggLixResourcesFileUpdatedUrl =
        layout.getSmartSuggestionsBrowserCategoryDictionaryV2URL();
    String smartSuggLixPlaystoreCatResourcesFileURL =
        layout.getSmartSuggestionsPlaystoreCategoryDictionaryV2URL();
    String smartSuggAffiliateResourcesFileURL = layout.getSmartSuggestionsAffiliateAdsResourcesFileURL();

    // Word Prediction URL changes
    String wordPredictionModelResourcesFileUpdatedUrl = layout.getWordPredictionModelResourcesFileURL();
    String inscriptWordPredictionModelResourcesFileUpdatedUrl = layout.getInscriptWordPredictionModelURL();
    String contentIconMappingDicionaryResourcesFileUpdatedUrl = layout.getContentPanelIconMappingDictionaryURL();
    String smartComposeModelResourcesFileUpdatedUrl = layout.getSmartComposeModelURL();
    // content inetent detection URL changes
    String contentIntentDetectionDictionaryUpdatedUrl = layout.getContentIntentDetectionDictionaryURL();
    String mergedContentIntentDetectionTransliterationDictionaryUpdatedUrl = layout.getMergedContentIntentDetectionDictionaryURL();

    if (isUrlChanged(url, layout.getDictionaryUri())) {
      pending++;
    }

    if (isUrlChanged(emojiUrl, layout.getKeywordEmojiMappingUri()) && !KillSwitchPrefs
        .getInstance().isEmojiDictMappingEnabled()) {
      pending++;
    }

    if (isUrlChanged(latinEmojiUrl, layout.getLatinKeywordEmojiMappingUri()) && !KillSwitchPrefs
        .getInstance().isEmojiDictMappingEnabled()) {
      pending++;
    }

    if (isUrlChanged(transliterationMappingUrl, layout.getTransliterationMappingUri())) {
      pending++;
    }
    if (isUrlChanged(transliterationRegexMappingUrl, layout.getTransliterationRegexMappingUri())) {
      pending++;
    }

    if (isUrlChanged(transliterationDictionaryUrl, layout.getTransliterationDictionaryUri())) {
      pending++;
    }

    if (isUrlChanged(transliterationCharacterMappingUrl, layout.getTransliterationCharacterMappingUri())) {
      pending++;
    }

    if (isUrlChanged(transliterationDictionaryV2Url, layout.getTransliterationDictionaryV2Uri())) {
      pending++;
    }
    if (isUrlChanged(appnextBrowserCategoryMappingUrl, layout.getAppnextBrowserCategoryMappingURI())) {
      pending++;
    }
    if (isUrlChanged(appnextPlaystoreCategoryMappingUrl, layout.getAppnextPlaystoreCategoryMappingURI())) {
      pending++;
    }
    if (isUrlChanged(appnextBrowserCategoryDictionaryUrl, layout.getAppnextBrowserCategoryDictionaryURI())) {
      pending++;
    }
    if (isUrlChanged(appnextPlaystoreCategoryDictionaryUrl, layout.getAppnextPlaystoreCategoryDictionaryURI())) {
      pending++;
    }

    if (isUrlChanged(wordPredictionModelResourcesFileUpdatedUrl, layout.getWordPredictionModelResourcesFileUri())) {
      pending++;
    }
    if (isUrlChanged(inscriptWordPredictionModelResourcesFileUpdatedUrl, layout.getInscriptWordPredictionModelUri())) {
      pending++;
    }

    if (isUrlChanged(smartComposeModelResourcesFileUpdatedUrl, layout.getSmartComposeModelURI())) {
      pending++;
    }

    if (isUrlChanged(contentIconMappingDicionaryResourcesFileUpdatedUrl, layout.getContentPanelIconMappingDictionaryUri())) {
      pending++;
    }
    if (isFstUrlChanged(transliterationModelUrl, layout.getTransliterationModelURI(), true)) {
      pending++;
    }
    if (isUrlChanged(contentIntentDetectionDictionaryUpdatedUrl, layout.getContentIntentDetectionDictionaryURI())) {
      pending++;
    }
    if (isUrlChanged(mergedContentIntentDetectionTransliterationDictionaryUpdatedUrl, layout.getMergedContentIntentDetectionDictionaryURI())) {
      pending++;
    }
    if (isUrlChanged(appnextBrowserCategoryDictionaryV2Url, layout.getAppnextBrowserCategoryDictionaryV2URI())) {
      pending++;
    }
    if (isUrlChanged(appnextPlaystoreCategoryDictionaryV2Url, layout.getAppnextPlaystoreCategoryDictionaryV2URI())) {
      pending++;
    }

    if (isUrlChanged(smartSuggLixPlaystoreCatResourcesFileURL, layout.getSmartSuggestionsPlaystoreCategoryDictionaryV2URI())) {
      pending++;
    }
    if (isUrlChanged(smartSuggLixResourcesFileUpdatedUrl, layout.getSmartSuggestionsBrowserCategoryDictionaryV2URI())) {
      pending++;
    }

    if (isZipUrlChanged(smartSuggAffiliateResourcesFileURL, layout.getSmartSuggestionsAffiliateAdsResourcesFileURI(), true)) {
      pending++;
    }


    if (isUrlChanged(latinEmojiDicUrl, layout.getLatinKeywordEmojiMappingDictionaryURI()) && KillSwitchPrefs
        .getInstance().isEmojiDictMappingEnabled()) {
      pending++;
    }

    if (isUrlChanged(emojiDicUrl, layout.getKeywordEmojiMappingDictionaryURI()) && KillSwitchPrefs
        .getInstance().isEmojiDictMappingEnabled()) {
      pending++;
    }

    // The count is only compared with zero. The number of pending resources is not returned.
    if (pending > 0) {
      isDownloadPending = true;
    }
    return isDownloadPending;
  }

  // Compares the file name at the end of the remote url with the stored one.
  private boolean isUrlChanged(String url, String uri) {
    // Exactly one side empty counts as changed, which covers a resource being added or removed on
    // the remote side.
    if (StringUtils2.isEmpty(url) && (StringUtils2.isNotEmpty(uri))) {
      return true;
    } else if (StringUtils2.isNotEmpty(url) && (StringUtils2.isEmpty(uri))) {
      return true;
    } else if (StringUtils2.isNotEmpty(url) && (StringUtils2.isNotEmpty(uri))) {
      // Only the part after the last slash is compared, case-insensitively: a url ending in
      // en_v4.dic against a uri ending in en_v3.dic is a change, while EN_V4.DIC against en_v4.dic
      // is not. A string without a slash is compared whole, because lastIndexOf returns -1.
      String urlName = url.substring(url.lastIndexOf("/") + 1);
      String uriName = uri.substring(uri.lastIndexOf("/") + 1);
      return !urlName.equalsIgnoreCase(uriName);
    }
    // Reached only when both sides are empty, which counts as no change.
    return false;
  }

  // Archives are stored unpacked, so the archive extension is dropped before comparing,
  // and a missing local resource counts as changed.
  private boolean isZipUrlChanged(String url, String uri, boolean processExt) {
    if (StringUtils2.isEmpty(url) && (StringUtils2.isNotEmpty(uri))) {
      return true;
    } else if (StringUtils2.isNotEmpty(url) && (StringUtils2.isEmpty(uri))) {
      return true;
    } else if (StringUtils2.isNotEmpty(url) && (StringUtils2.isNotEmpty(uri))) {
      // Same emptiness rules as isUrlChanged. Only the name comparison differs.
      int urlIndex = url.lastIndexOf("/");
      String urlName = url.substring(urlIndex + 1); //name.zip
      // With processExt set, assets_v2.zip becomes assets_v2 and data.tar.xz becomes data,
      // matching the unpacked local name. replace removes every occurrence of the suffix text in
      // the name, not only the one at the end.
      if (processExt) {
        String ext = FileUtils.getFileExtension(urlName);
        if (ext.equals("zip")) {
          urlName = urlName.replace(".zip", "");
        } else if (ext.equals("xz")) {
          urlName = urlName.replace(".tar.xz", "");
        }
      }
      int uriIndex = uri.lastIndexOf("/");
      String uriName = uri.substring(uriIndex + 1);

      // Equal names are not enough on their own. If FileUtils.resourceExists reports the local uri
      // missing, the resource is fetched again.
      if (urlName.equalsIgnoreCase(uriName)) {
        if (!FileUtils.resourceExists(BobbleApp.getInstance().getApplicationContext(), uri)) {
          return true;
        }
      }
      // From here, equal names can only mean the local copy exists, so this returns false;
      // differing names return true.
      if (!urlName.equalsIgnoreCase(uriName)) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  // The downloaded zip is stored as an .fst file, so the names are compared with that extension.
  private boolean isFstUrlChanged(String url, String uri, boolean processExt) {
    // Same emptiness rules as isUrlChanged.
    if (StringUtils2.isEmpty(url) && (StringUtils2.isNotEmpty(uri))) {
      return true;
    } else if (StringUtils2.isNotEmpty(url) && (StringUtils2.isEmpty(uri))) {
      return true;
    } else if (StringUtils2.isNotEmpty(url) && (StringUtils2.isNotEmpty(uri))) {
      // A url ending in translit_v2.zip is compared as translit_v2.fst. The replace runs over the
      // whole url before the name is cut out.
      if (processExt) {
        url = url.replace(".zip", ".fst");
      }
      int urlIndex = url.lastIndexOf("/");
      String urlName = url.substring(urlIndex + 1);

      int uriIndex = uri.lastIndexOf("/");
      String uriName = uri.substring(uriIndex + 1);

      // As in isZipUrlChanged, matching names with no file at the stored uri count as changed.
      if (urlName.equalsIgnoreCase(uriName)) {
        if (!FileUtils.resourceExists(BobbleApp.getInstance().getApplicationContext(), uri)) {
          return true;
        }
      }
      if (!urlName.equalsIgnoreCase(uriName)) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * Schedules a deletion pass of the merge worker, but only when at least one of the given layouts
   * belongs to a language that is stored on disk and is not among the active layouts. An empty
   * list, or one whose languages are all still active or were never stored, returns without
   * enqueuing anything.
   */
  public void scheduleMergeDeletion(List<LayoutsModel> layoutsModels) {
    // Language ids are compared as decimal strings, so each long id from a layout is converted
    // with String.valueOf before the lookups.
    List<String> storedLanguages = new ArrayList<>(Arrays.asList(LanguageUtils.getStoredLanguageIds()));
    List<String> activeLanguages = new ArrayList<>();
    List<LayoutsModel> layouts = ActiveLayouts.getInstance().getLayouts();
    for (LayoutsModel layoutsModel : layouts) {
      activeLanguages.add(String.valueOf(layoutsModel.getLanguageId()));
    }
    boolean canStartMerge = false;
    // Example: stored ids 1 and 5, active layouts only in language 1, and a given layout in
    // language 5. That layout is stored but inactive, so a deletion is scheduled; the loop stops
    // at the first such layout.
    for (LayoutsModel layoutsModel : layoutsModels) {
      String languageId = String.valueOf(layoutsModel.getLanguageId());

      if (storedLanguages.contains(languageId)) {
        if (!activeLanguages.contains(languageId)) {
          canStartMerge = true;
          break;
        }
      }
    }

    if (!canStartMerge) {
      return;
    }

    String directory = getMergedDirectory();
    try {

      Constraints constraints =
          new Constraints.Builder()
              .setRequiredNetworkType(NetworkType.CONNECTED).build();

      // No language id is passed; the delete flag alone tells the worker this request is a
      // deletion.
      Data inputData = new Data.Builder()
          .putString("key_language_download_dir", directory)
          .putBoolean("key_language_to_delete", true)
          .build();

      OneTimeWorkRequest languageMergeRequest =
          new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
              .setInputData(inputData)
              .setConstraints(constraints)
              .build();

      // Uses the same unique name as scheduleMerge, so deletions queue behind merges. Under
      // APPEND, if unfinished work in that chain fails or is cancelled, WorkManager fails or
      // cancels this request with it.
      WorkContinuation continuation = BobbleApp.getWorkManager()
          .beginUniqueWork("LanguageMergeWorkManager", ExistingWorkPolicy.APPEND, languageMergeRequest);

      continuation.enqueue();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Schedules downloads for one layout when the gate passes and at least one of its resources has
   * changed. queueDownloads runs the same checks again before scheduling each download.
   */
  public void updateLanguage(LayoutsModel layoutsModel) {
    if (!Utils.isPersonalizationPromptDue()) {
      return;
    }
    if (hasPendingUpdates(layoutsModel)) {
      queueDownloads(layoutsModel);
    }
  }

  /**
   * Each layout is checked on its own. Its merge requests run one after another because of
   * APPEND_OR_REPLACE.
   */
  public void updateLanguages(List<LayoutsModel> layouts) {

    // The gate is checked once for the whole list, not once per layout.
    if (!Utils.isPersonalizationPromptDue()) {
      return;
    }
    for (LayoutsModel layoutsModel : layouts) {
      if (hasPendingUpdates(layoutsModel)) {
        queueDownloads(layoutsModel);
      }
    }
  }

  /**
   * The order of these constants is significant, because scheduleDownload sends type.ordinal() to
   * the worker; new constants belong at the end. Each constant's name also forms part of the
   * unique work name of its download.
   */
  public enum ResourceType {
    TYPE_DICTIONARY,
    TYPE_EMOJI_MAPPING,
    TYPE_LATIN_EMOJI_MAPPING,
    TYPE_TRANSLITERATION_MAPPING_URL,
    TYPE_TRANSLITERATION_REGEX_MAPPING_URL,
    TYPE_MERGED_DICTIONARY,
    TYPE_SWIPE_DICTIONARY,
    TYPE_SWIPE_V2_DICTIONARY,
    TYPE_SWIPE_MERGED_DICTIONARY,
    TYPE_SWIPE_MERGED_V2_DICTIONARY,
    TYPE_TRANSLITERATION_DICTIONARY_URL,
    TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL,
    TYPE_TRANSLITERATION_DICTIONARY_V2_URL,
    TYPE_TRANSLITERATION_MODEL_URL,
    TYPE_APPNEXT_BROWSER_DICTIONARY,
    TYPE_APPNEXT_PLAYSTORE_DICTIONARY,
    TYPE_APPNEXT_BROWSER_DICTIONARY_V2,
    TYPE_APPNEXT_PLAYSTORE_DICTIONARY_V2,
    TYPE_APPNEXT_BROWSER_MAPPING,
    TYPE_APPNEXT_PLAYSTORE_MAPPING,
    TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL,
    TYPE_WORD_PREDICTION_MODEL_RESOURCES_INSCRIPT_URL,
    TYPE_CONTENT_ICON_MAPINNG_MODEL_RESOURCES_URL,
    TYPE_WORD_SMART_COMPOSE_MODEL_RESOURCES_URL,
    TYPE_CONTENT_INTENT_DETECTION_RESOURCE_URL,
    TYPE_MERGED_CONTENT_INTENT_DETECTION_RESOURCE_URL,
    TYPE_SMART_SUGGESTIONS_PLAYSTORE_DICTIONARY_V2,
    TYPE_SMART_SUGGESTIONS_PLAYSTORE_DICTIONARY_V2_MAPPING,
    TYPE_SMART_SUGGESTIONS_BROWSER_DICTIONARY_V2,
    TYPE_SMART_SUGGESTIONS_BROWSER_DICTIONARY_V2_MAPPING,
    TYPE_LATIN_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL,
    TYPE_KEYWORD_EMOJI_MAPPING_DICTIONARY_URL,
    TYPE_SMART_SUGGESTIONS_AFFILIATE_ASSETS_URL
  }
}
