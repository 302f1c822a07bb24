/*
 * Downloads content assets into cache folders through ResourceDownloader, and trims two keyed
 * caches to size limits read from ContentCoreDatastore. Raw archives go to resources/raw under the
 * given module's cache dir, using either the content's URL or a URL the caller passes in.
 * Accessory and wig assets go to resources/accessories and resources/wigs under
 * ContentCoreSDK.cacheDir. The two path getters look up file names in those same folders. Raw,
 * accessory and wig downloads all default to CACHE_KEY, so one size limit covers all three kinds.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.content_core.model.wig.WigInfo
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ContentResourceDownloader {

  /**
   * Trimmed to evaluateCacheSize(); FONT_CACHE_KEY is used here only when trimming.
   */
  const val CACHE_KEY = "default_content_resource"
  const val FONT_CACHE_KEY = "font_content_resource"
  private suspend fun evaluateCacheSize(): Long {
    // With no stored value the limit is 150 * 1024 * 1024 = 157,286,400 bytes.
    return ContentCoreDatastore.rawResourcesCacheSizeBytes.getOnce() ?: (150L * 1024 * 1024)
  }

  private suspend fun evaluateFontCacheSize(): Long {
    // With no stored value the limit is 20 * 1024 * 1024 = 20,971,520 bytes.
    return ContentCoreDatastore.fontsCacheSizeBytes.getOnce() ?: (20L * 1024 * 1024)
  }

  suspend fun downloadRawResources(
    content: BobbleContent,
    module: BobbleModule,
    forceCache: Boolean = false,
    cacheKey: String = CACHE_KEY
  ) =
    withContext(Dispatchers.IO) {
      // Read once, so the null check and the download use the same value.
      val rawResourcesUrl = content.rawResourcesUrl
      if (rawResourcesUrl == null) {
        throw Exception("rawResources for $content empty")
      }

      val dir = FileUtil.createDirAndGetPath(module.cacheDir, "resources", "raw")
      val results = ResourceDownloader.downloadResourcesSuspend(
        url = rawResourcesUrl, destDir = dir,
        forceCache = forceCache, cacheKey = cacheKey
      )
      val filePath = results.first
      if (filePath != null) {
        // The downloader's second value is passed through unchanged.
        return@withContext Pair(filePath, results.second)
      }
      throw Exception("Failed to download raw resources zip for ${content.rawResourcesUrl}")
    }

  /**
   * Only the two known keys are trimmed, so a different cacheKey given to downloadRawResources is
   * not restricted here.
   */
  suspend fun trimResourceCache() {
    val rawResourcesSize = evaluateCacheSize()
    ResourceDownloader.restrictCacheDir(key = CACHE_KEY, sizeInBytes = rawResourcesSize)
    val fontsSize = evaluateFontCacheSize()
    ResourceDownloader.restrictCacheDir(
      key = FONT_CACHE_KEY,
      sizeInBytes = fontsSize
    )
  }


  suspend fun downloadRawResources(
    customUrl: String?,
    module: BobbleModule,
    forceCache: Boolean = false,
    cacheKey: String = CACHE_KEY
  ) =
    withContext(Dispatchers.IO) {
      // Only null is rejected; an empty string is passed on to the downloader.
      if (customUrl == null) {
        throw Exception("rawResources for $customUrl empty")
      }

      val dir = FileUtil.createDirAndGetPath(module.cacheDir, "resources", "raw")
      val results = ResourceDownloader.downloadResourcesSuspend(
        url = customUrl, destDir = dir,
        forceCache = forceCache, cacheKey = cacheKey
      )
      val filePath = results.first
      if (filePath != null) {
        return@withContext Pair(filePath, results.second)
      }
      throw Exception("Failed to download raw resources zip for ${customUrl}")
    }

  /**
   * Called once per accessory, so the folder exists before each download.
   */
  private suspend fun getAccessoryAssetDir() =
    withContext(Dispatchers.IO) {
      val contentCoreSDK = ContentCoreSDK
      val dir = FileUtil.createDirAndGetPath(
        contentCoreSDK.cacheDir, "resources", "accessories"
      )
      dir
    }

  private suspend fun getWigAssetDir() =
    withContext(Dispatchers.IO) {
      val contentCoreSDK = ContentCoreSDK
      val dir = FileUtil.createDirAndGetPath(contentCoreSDK.cacheDir, "resources", "wigs")
      dir
    }

  /**
   * Accessories whose images or front URL are null are skipped. A blank front URL throws and stops
   * the loop, so later accessories are not downloaded.
   */
  internal suspend fun downloadAccessoryResources(accessories: List<Accessory>) =
    coroutineScope {
      val downloadJobs = Collections.synchronizedList(ArrayList<Job>())
      accessories.forEach { accessory: Accessory ->
        val dir = getAccessoryAssetDir()
        val url = accessory.images?.front ?: return@forEach
        if (url.trim().isEmpty()) {
          throw Exception("Empty URL for accessory ID ${accessory}")
        }
        // withContext returns only after the launched download has finished
        downloadJobs.add(
          withContext(Dispatchers.IO) {
            launch {
              ResourceDownloader.downloadResourcesSuspend(url, dir, cacheKey = CACHE_KEY)
            }
          }
        )
      }
      // Each job has already finished by the time it is joined here.
      downloadJobs.forEach { it.join() }
    }

  internal suspend fun downloadWigResources(wig: Wig) =
    coroutineScope {
      val wigId = wig.id
      // A wig with no id or no info list downloads nothing and returns normally.
      if (wigId == null) {
        return@coroutineScope
      }
      val dir = getWigAssetDir()
      val infoList = wig.info ?: return@coroutineScope
      val downloadJobs = Collections.synchronizedList(ArrayList<Job>())
      infoList.forEach { info: WigInfo ->
        val url = info.url ?: return@forEach
        if (url.trim().isEmpty()) {
          // Throwing here fails the scope and cancels any downloads already launched for this wig.
          throw Exception("URL empty for WIG with $wigId ")
        }
        downloadJobs.add(
          launch(Dispatchers.IO) {
            ResourceDownloader.downloadResourcesSuspend(url, dir, cacheKey = CACHE_KEY)
          }
        )
      }
      downloadJobs.forEach { it.join() }
    }

  internal suspend fun getAccessoryAssetPath(assetName: String) =
    withContext(Dispatchers.IO) {
      val dir = getAccessoryAssetDir()
      val path = FileUtil.join(dir, assetName)
      // Returns null when the file is missing; looking up the folder also creates it.
      if (!FileUtil.exists(path)) null else path
    }

  internal suspend fun getWigAssetPath(assetName: String) =
    withContext(Dispatchers.IO) {
      val dir = getWigAssetDir()
      val path = FileUtil.join(dir, assetName)
      if (!FileUtil.exists(path)) null else path
    }
}
