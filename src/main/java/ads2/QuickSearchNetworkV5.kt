/*
 * Fetches campaign ads from the v5 endpoint while reusing ads cached on disk, and returns them in
 * the v4 response shape. getCampaignAds lists the cached files for a folder and file name, sends
 * their storyId-to-hash pairs gzipped as a multipart part, and reads those cached ads in parallel
 * with the call. convertV5toV4 then fills each returned ad's missing fields from the response
 * metadata or from the cached copy. launchCacheUpdate writes the merged ads back and prunes stale
 * files in a background job that the caller does not wait for. Cache file names follow the
 * "id:hash.json" pattern, built by buildCachePath and split again on ":" when the folder is
 * listed.
 */
package ads2

import android.os.SystemClock
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.createAndGetDirectory
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV4
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdsResponseV5
import com.quadarix.smart_suggestions.data.ad_models.HashedCampaignAd
import com.quadarix.smart_suggestions.data.ad_models.RequestV5Body
import com.quadarix.smart_suggestions.data.ad_models.ResponseSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.LinkedHashMap
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.toHashedCampaignAd
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.ads.store.VelviTecDataStore
import retrofit2.HttpException

/**
 * Overrides getCampaignAds from QuickSearchNetwork; every other member is a private helper of that
 * one call.
 */
class QuickSearchNetworkV5 : QuickSearchNetwork() {

    /**
     * Used as the root directory of the v5 cache: getCampaignAds joins it with the folder and file
     * name to get one subdirectory per request pair. It is resolved from DirectAdsSDK.rootDir on
     * first use.
     */
    private val cacheFile by lazy { FileUtil.join(DirectAdsSDK.rootDir, "v5.cache") }

    /**
     * A single-thread view of Default, so cache-update coroutines never execute at the same
     * moment; while one is suspended in withContext(Dispatchers.IO), another may start, so the
     * steps of two updates can interleave.
     */
    private val serialScope = Dispatchers.Default.limitedParallelism(1)
    /**
     * Caps concurrent cache-file reads in readHashFiles at eight, however many ids are cached.
     */
    private val parallelScope = Dispatchers.IO.limitedParallelism(8)

    /**
     * Must produce the same "id:hash" name that getCampaignAds and launchCacheUpdate split on ":";
     * for example id 42 and hash "ab12" give the file "42:ab12.json" inside cacheFolder.
     */
    private fun buildCachePath(cacheFolder: String, id: Int, hash: String) =
        FileUtil.join(cacheFolder, "$id:$hash.json")

    /**
     * Inline with a lambda so the message string is only built when LogKeeper is enabled; the
     * optional error is attached to the log entry.
     */
    private inline fun log(error: Throwable? = null, message: () -> String) {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("quick-search-network", message(), error))
        }
    }

    /**
     * The steps before the API call run one after another, the API call and the cache read
     * overlap, and conversion waits for both. useCache and extraParams only feed getParams, and
     * noCache only changes the third argument of the API call. Any failure is logged and rethrown
     * unchanged, and the total time is logged in every case.
     */
    override suspend fun getCampaignAds(
        folder: String, fileName: String, useCache: Boolean,
        extraParams: String, noCache: Boolean,
    ): QuickSearchNetwork.CampaignAdsResult = coroutineScope {
        val overallStartTime = SystemClock.uptimeMillis()
        log { "------------------------------------------------------------" }
        log { "getCampaignAdsV5 called: $folder $fileName" }
        try {
            var startTime = SystemClock.uptimeMillis()
            val params = getParams(folder, fileName, useCache, extraParams)
            log { "----time taken to fetch params: ${SystemClock.uptimeMillis() - startTime}" }
            startTime = SystemClock.uptimeMillis()
            val cacheFolder = FileUtil.join(cacheFile, folder, fileName)
            // Creating the directory first means a first run sees an empty folder; listFiles
            // returns null on an I/O error, which is treated as no cached files.
            val cachedFiles = withContext(Dispatchers.IO) {
                cacheFolder.createAndGetDirectory()
                File(cacheFolder).listFiles() ?: arrayOf()
            }
            // Maps storyId to the hash of its cached file. For example "42:ab12.json" gives 42 to
            // "ab12", while "x:ab12.json" or "42.json" are skipped. Only the first two parts
            // count, and if one id has several files, the last one listed wins, since listing
            // order is not fixed.
            val existingMap = LinkedHashMap<Int, String>()
            cachedFiles.forEach { file -> // file name convention -> "id:hash.json"
                val parts = file.nameWithoutExtension.split(":")
                val id = parts.getOrNull(0)?.toIntOrNull() ?: return@forEach
                val hash = parts.getOrNull(1) ?: return@forEach
                existingMap[id] = hash
            }
            // This map is both the request body and the set of files that readHashFiles opens and
            // launchCacheUpdate compares against.
            val body = RequestV5Body(existingMap)
            log { "----time taken to fetch existing cache: ${SystemClock.uptimeMillis() - startTime}" }
            startTime = SystemClock.uptimeMillis()
            val bodyJson = BobbleCoreSDK.moshi.adapter(RequestV5Body::class.java).toJson(body)
            log { "--------body: $bodyJson" }
            // Compressed as UTF-8 bytes before the async blocks, so the upload part can be built
            // as soon as the call starts.
            val bodyCompressed = gzipCompress(bodyJson.toByteArray(Charsets.UTF_8))
            log { "----time taken to compress: ${SystemClock.uptimeMillis() - startTime}" }
            startTime = SystemClock.uptimeMillis()
            // Both async blocks start at once inside this coroutineScope; if either throws, the
            // scope cancels the other and the error reaches the catch below.
            val apiCallDeferred = async {
                val startTime2 = SystemClock.uptimeMillis()
                val multipart = MultipartBody.Part.createFormData(
                    "existingAds", "id-hash-ache.json.gz",
                    bodyCompressed.toRequestBody()
                )
                // The third argument is "no-cache" only when noCache is set, otherwise null; the
                // returned wrapper is unwrapped only after both jobs finish.
                val result = AdsApiProvider.api
                    .postCampaignAdsV5(multipart, params, if (noCache) "no-cache" else null)
                log { "--------time taken for API call: ${SystemClock.uptimeMillis() - startTime2}" }
                result
            }
            val readCachedHashesDeferred = async {
                val startTime2 = SystemClock.uptimeMillis()
                val hashMap = readHashFiles(cacheFolder, existingMap)
                log { "--------time taken for read hash: ${SystemClock.uptimeMillis() - startTime2}" }
                hashMap
            }
            // The API result is awaited first, but the cache read keeps running meanwhile, so the
            // total wait is that of the slower job.
            val okHttpResponse = apiCallDeferred.await()
            val idHashMap = existingMap
            val hashMap = readCachedHashesDeferred.await()
            // getOrThrow rethrows a failed call, and a response with a null body is turned into an
            // HttpException.
            val response = okHttpResponse.result.getOrThrow()
            val responseV5 = response.body() ?: throw HttpException(response)
            log { "----time taken for API call and read hash: ${SystemClock.uptimeMillis() - startTime}" }
            log { "--------getCampaignAds ads api responded a success: $folder $fileName" }
            startTime = SystemClock.uptimeMillis()
            log { "----time taken to update caches: ${SystemClock.uptimeMillis() - startTime}" }
            startTime = SystemClock.uptimeMillis()
            log { "--------v5 ads list size = ${responseV5.ads.size}" }
            // Returns the merged ads in v4 form as first, and as second a v5 response whose
            // metadata holds the merged ads by hash, which is what gets written to disk.
            val v5ToV4ConvertedResponse = convertV5toV4(responseV5, idHashMap, hashMap)
            log { "------------convertV5toV4 = ${v5ToV4ConvertedResponse.first.ads.size}" }
            // The launch returns at once, so the result below is returned before any file is
            // written or pruned.
            launchCacheUpdate(
                cacheFolder = cacheFolder,
                previousHashes = idHashMap,
                campaignAdsResponseV5 = v5ToV4ConvertedResponse.second,
            )
            log { "--------v4 ads list size = ${v5ToV4ConvertedResponse.first.ads.size}" }
            log { "--------v5 ads list size = ${v5ToV4ConvertedResponse.second.ads.size}" }
            log { "----time taken to convert response: ${SystemClock.uptimeMillis() - startTime}" }
            // OkHttp leaves networkResponse null when a response is served from its HTTP cache, so
            // that case is reported as OkHttp and the rest as Network.
            val responseSource =
                if (response.raw().networkResponse != null) ResponseSource.Network() else ResponseSource.OkHttp()
            log { "--------response source: $responseSource" }
            onResponseConverted(
                convertedResponse = v5ToV4ConvertedResponse.first,
                originalV5Response = responseV5,
            )
            QuickSearchNetwork.CampaignAdsResult(
                campaignAdsResponseV4 = v5ToV4ConvertedResponse.first,
                receivedResponseAtMillis = response.raw().receivedResponseAtMillis,
                responseSource = if (response.raw().networkResponse != null) ResponseSource.Network() else ResponseSource.OkHttp(),
            )
        } catch (error: Throwable) {
            // Logged with the folder and file name, then rethrown as is, so cancellation still
            // propagates to the caller.
            log(error) { "getCampaignAds ads api responded an error at : $folder $fileName" }
            throw error
        } finally {
            // Runs on success and failure alike, measuring from overallStartTime.
            log { "total time taken: ${SystemClock.uptimeMillis() - overallStartTime}" }
        }
    }

    /**
     * Returns the cached ads keyed by hash, reading at most eight files at a time. Missing files,
     * unreadable files and JSON that fails to parse are dropped, so the result may hold fewer
     * entries than the input; if two ids share a hash, the later id's job replaces the earlier one
     * in the job map.
     */
    private suspend fun readHashFiles(
        cacheFolder: String,
        idHashMap: Map<Int, String>, // id, hash
    ): Map<String, CampaignAdModel> = coroutineScope {
        val campaignAdModelJobs = LinkedHashMap<String, Deferred<CampaignAdModel?>>()
        for ((id, hash) in idHashMap) {
            campaignAdModelJobs[hash] = async(parallelScope) {
                val cachePath = buildCachePath(cacheFolder, id, hash)
                // A file that is gone by now, for example pruned since the listing, yields null
                // instead of an error.
                if (!FileUtil.exists(cachePath)) return@async null
                val cachedV5Raw = FileUtil.readFile(cachePath) ?: return@async null
                // A parse exception makes only this entry null instead of failing the whole read.
                try {
                    BobbleCoreSDK.moshi.adapter(CampaignAdModel::class.java)
                        .fromJson(cachedV5Raw)
                } catch (e: Exception) {
                    null
                }
            }
        }
        val cachedAds = LinkedHashMap<String, CampaignAdModel>()
        // Awaiting in map order keeps the result in the same order as idHashMap.
        for ((hash, job) in campaignAdModelJobs) {
            job.await()?.let { cachedAds[hash] = it }
        }
        cachedAds
    }

    /**
     * Though suspend, it only launches a job in the application scope and returns; that job is not
     * a child of the caller, so cancelling getCampaignAds does not stop it. previousHashes is the
     * id-to-hash map sent in the request.
     */
    private suspend fun launchCacheUpdate(
        cacheFolder: String,
        previousHashes: Map<Int, String>,
        campaignAdsResponseV5: CampaignAdsResponseV5,
    ) {
        BobbleCoreSDK.applicationScope.launch(serialScope) {
            val outdatedHashes = LinkedHashMap<Int, String>() // id -> previous hash
            // Writes each merged ad to "storyId:hash.json", skipping entries without a storyId. A
            // file written here gets a fresh modification time, so the expiry pass below keeps it.
            for ((hash, hashedAd) in campaignAdsResponseV5.metadata) {
                val cachePath = buildCachePath(cacheFolder, hashedAd.storyId ?: continue, hash)
                withContext(Dispatchers.IO) {
                    FileUtil.write(
                        cachePath,
                        BobbleCoreSDK.moshi.adapter(HashedCampaignAd::class.java).toJson(hashedAd),
                    )
                }
            }
            // Marks a previous file as outdated when the server returns the same storyId with a
            // different hash. Example: the request sent 42 to "a" and the response has story 42
            // with hash "b"; "42:b.json" was just written and "42:a.json" is recorded here for
            // deletion. Ads with a null hash or storyId, or ids absent from the request, mark
            // nothing.
            campaignAdsResponseV5.ads.forEach { ad ->
                val storyId = ad.storyId
                if (ad.hash != null && storyId != null) {
                    val previousHash = previousHashes[storyId]
                    if (previousHash != null && previousHash != ad.hash) {
                        outdatedHashes[storyId] = previousHash
                    }
                }
            }
            withContext(Dispatchers.IO) {
                val files = File(cacheFolder).listFiles() ?: return@withContext
                // Wall-clock time, because it is compared with file modification times.
                val now = System.currentTimeMillis()
                // expiry is stored in days, defaulting to a week
                val expiryMillis = (VelviTecDataStore.v5AdHashExpiryDays.getOnce() ?: 7) * 24 * 60 * 60 * 1000L
                // With no stored value the expiry is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
                files.forEach { file ->
                    val parts = file.nameWithoutExtension.split(":")
                    val id = parts.getOrNull(0)?.toIntOrNull() ?: return@forEach
                    val hash = parts.getOrNull(1) ?: return@forEach
                    // Deletes a file only if both its id and its hash match the recorded previous
                    // pair, so the file under the current hash survives.
                    if (outdatedHashes.containsKey(id) && outdatedHashes[id] == hash) {
                        FileUtil.delete(file.absoluteFile)
                    }
                    // Separately from the check above, any file untouched for longer than the
                    // expiry is deleted, including files for ids the server no longer returns.
                    if (now - file.lastModified() > expiryMillis) {
                        FileUtil.delete(file.absoluteFile)
                    }
                }
            }
        }
    }

    /**
     * Builds one v4 ad per v5 ad, in response order. Each field comes from the ad itself, else
     * from the metadata entry under the ad's hash, else from the cached ad read for that storyId's
     * previous hash, else from a fixed default where one is given; fields without a default can
     * stay null.
     */
    private suspend fun convertV5toV4(
        responseV5: CampaignAdsResponseV5,
        idHashMap: Map<Int, String>, // id, hash
        hashMap: Map<String, CampaignAdModel>, // hash, ad (from cache)
    ): Pair<CampaignAdsResponseV4, CampaignAdsResponseV5> =
        coroutineScope {
            val updatedIds = mutableListOf<Int>()
            var cacheCount = 0
            var updatedCount = 0
            val v4Ads = mutableListOf<CampaignAdModel>()
            val hashedCampaignAds = mutableMapOf<String, HashedCampaignAd>()
            responseV5.ads.forEach { ad ->
                val campaignId = ad.hash
                // Metadata is keyed by hash; an ad whose hash is null or missing from metadata
                // falls through to the cache.
                val fixedPosition: HashedCampaignAd? = responseV5.metadata[campaignId]
                // The cache lookup goes through the hash the client sent for this storyId, not the
                // ad's new hash. Example: story 42 was sent with hash "a", the ad returns hash "b"
                // with no title, and metadata has no "b"; the title then comes from the cached "a"
                // ad.
                val cachedHash = idHashMap[ad.storyId]
                val cache = hashMap[cachedHash]
                val fromId = ad.storyId
                // Defaults when all three sources are null: 0f for eCpm, both aspect ratios and
                // impressions, true for isDynamic and allowDuplication, false for both enable
                // flags, 1 for fixedPositionWeightage, and empty collections for the keyword,
                // category and intent lists.
                val eCpm = ad.eCpm
                    ?: fixedPosition?.eCpm
                    ?: cache?.eCpm
                    ?: 0f
                val bannerUrl = ad.bannerURL
                    ?: fixedPosition?.bannerURL
                    ?: cache?.bannerURL
                val clickUrl = ad.clickURL
                    ?: fixedPosition?.clickURL
                    ?: cache?.clickURL
                val ctaText = ad.ctaText
                    ?: fixedPosition?.ctaText
                    ?: cache?.ctaText
                val title = ad.title
                    ?: fixedPosition?.title
                    ?: cache?.title
                val actionType = ad.actionType
                    ?: fixedPosition?.actionType
                    ?: cache?.actionType
                val provider = ad.provider
                    ?: fixedPosition?.provider
                    ?: cache?.provider
                val packageFilters = ad.packageFilters
                    ?: fixedPosition?.packageFilters
                    ?: cache?.packageFilters
                val subTitle = ad.subTitle
                    ?: fixedPosition?.subTitle
                    ?: cache?.subTitle
                val description = ad.description
                    ?: fixedPosition?.description
                    ?: cache?.description
                val trackers = ad.trackers
                    ?: fixedPosition?.trackers
                    ?: cache?.trackers
                val isDynamic = ad.isDynamic
                    ?: fixedPosition?.isDynamic
                    ?: cache?.isDynamic
                    ?: true
                val allowDuplication = ad.allowDuplication
                    ?: fixedPosition?.allowDuplication
                    ?: cache?.allowDuplication
                    ?: true
                val unNormalisedCategories = ad.unNormalisedCategories
                    ?: fixedPosition?.unNormalisedCategories
                    ?: cache?.unNormalisedCategories
                    ?: emptyList()
                val appPackageName = ad.appPackageName
                    ?: fixedPosition?.appPackageName
                    ?: cache?.appPackageName
                val chatbotSettings = ad.chatbotSettings
                    ?: fixedPosition?.chatbotSettings
                    ?: cache?.chatbotSettings
                val deeplink = ad.deeplink
                    ?: fixedPosition?.deeplink
                    ?: cache?.deeplink
                val iconAspectRatio = ad.iconAspectRatio
                    ?: fixedPosition?.iconAspectRatio
                    ?: cache?.iconAspectRatio
                    ?: 0f
                val providerIconAspectRatio = ad.providerIconAspectRatio
                    ?: fixedPosition?.providerIconAspectRatio
                    ?: cache?.providerIconAspectRatio
                    ?: 0f
                val intentIds = ad.intentIds
                    ?: fixedPosition?.intentIds
                    ?: cache?.intentIds
                    ?: emptyList()
                val iconUrl = ad.iconURL
                    ?: fixedPosition?.iconURL
                    ?: cache?.iconURL
                val titleLong = ad.titleLong
                    ?: fixedPosition?.titleLong
                    ?: cache?.titleLong
                val subTitleAlt = ad.appPackageCategory
                    ?: fixedPosition?.appPackageCategory
                    ?: cache?.appPackageCategory
                val enableInTypingState = ad.enableInTypingState
                    ?: fixedPosition?.enableInTypingState
                    ?: cache?.enableInTypingState
                    ?: false
                val providerIconUrl = ad.providerIconURL
                    ?: fixedPosition?.providerIconURL
                    ?: cache?.providerIconURL
                // id and storyId come only from the v5 ad, with no fallback.
                val campaignIdAlt = ad.id
                val domainName = ad.domainName
                    ?: fixedPosition?.domainName
                    ?: cache?.domainName
                val revenueModel = ad.revenueModel
                    ?: fixedPosition?.revenueModel
                    ?: cache?.revenueModel
                val impressions = ad.impressions
                    ?: fixedPosition?.impressions
                    ?: cache?.impressions
                    ?: 0f
                val oneBasedFixedPositionIndex = ad.oneBasedFixedPositionIndex
                    ?: fixedPosition?.oneBasedFixedPositionIndex
                    ?: cache?.oneBasedFixedPositionIndex
                val fixedPositionWeightage = ad.fixedPositionWeightage
                    ?: fixedPosition?.fixedPositionWeightage
                    ?: cache?.fixedPositionWeightage
                    ?: 1
                val nonTypingStateImpressionDecayCount = ad.nonTypingStateImpressionDecayCount
                    ?: fixedPosition?.nonTypingStateImpressionDecayCount
                    ?: cache?.nonTypingStateImpressionDecayCount
                val enableInNonTypingState = ad.enableInNonTypingState
                    ?: fixedPosition?.enableInNonTypingState
                    ?: cache?.enableInNonTypingState
                    ?: false
                val currentPackageFilters = ad.currentPackageFilters
                    ?: fixedPosition?.currentPackageFilters
                    ?: cache?.currentPackageFilters
                val whitelistExactKeywords = ad.whitelistExactKeywords
                    ?: fixedPosition?.whitelistExactKeywords
                    ?: cache?.whitelistExactKeywords
                    ?: emptyList()
                val whitelistAutocompleteKeywords = ad.whitelistAutocompleteKeywords
                    ?: fixedPosition?.whitelistAutocompleteKeywords
                    ?: cache?.whitelistAutocompleteKeywords
                    ?: emptyList()
                val blacklistExactKeywords = ad.blacklistExactKeywords
                    ?: fixedPosition?.blacklistExactKeywords
                    ?: cache?.blacklistExactKeywords
                    ?: emptyList()
                val blacklistAutocompleteKeywords = ad.blacklistAutocompleteKeywords
                    ?: fixedPosition?.blacklistAutocompleteKeywords
                    ?: cache?.blacklistAutocompleteKeywords
                    ?: emptyList()
                // Null keys and values are dropped from the ad or metadata map, while the cached
                // map is used as is. A non-null map whose entries are all null yields an empty map
                // and does not fall back to the cache.
                val htmlConvertedTitles = (ad.packageBasedData ?: fixedPosition?.packageBasedData)
                    ?.entries?.mapNotNull { (key, data) -> if (key != null && data != null) key to data else null }?.toMap()
                    ?: cache?.packageBasedData
                    ?: emptyMap()
                // Same rule here: a non-null list holding only nulls becomes an empty list rather
                // than the cached one.
                val unNormalisedCategoriesAlt = ad.alternateLongTitles?.filterNotNull()
                    ?: fixedPosition?.alternateLongTitles?.filterNotNull()
                    ?: cache?.alternateLongTitles
                    ?: emptyList<String>()
                // Lists resolved above are stripped of null items here; whitelistedDuration
                // follows the packageBasedData rule, where a non-null ad or metadata list stops
                // the fallback even if it filters to empty.
                val v4Ad = CampaignAdModel(
                    bannerURL = bannerUrl,
                    clickURL = clickUrl,
                    ctaText = ctaText,
                    title = title,
                    actionType = actionType,
                    provider = provider,
                    storyId = fromId,
                    packageFilters = packageFilters,
                    subTitle = subTitle,
                    description = description,
                    trackers = trackers,
                    isDynamic = isDynamic,
                    allowDuplication = allowDuplication,
                    unNormalisedCategories = unNormalisedCategories.filterNotNull(),
                    appPackageName = appPackageName,
                    chatbotSettings = chatbotSettings,
                    deeplink = deeplink,
                    iconAspectRatio = iconAspectRatio,
                    providerIconAspectRatio = providerIconAspectRatio,
                    intentIds = intentIds.filterNotNull(),
                    iconURL = iconUrl,
                    titleLong = titleLong,
                    appPackageCategory = subTitleAlt,
                    enableInTypingState = enableInTypingState,
                    providerIconURL = providerIconUrl,
                    id = campaignIdAlt,
                    domainName = domainName,
                    revenueModel = revenueModel,
                    impressions = impressions,
                    oneBasedFixedPositionIndex = oneBasedFixedPositionIndex,
                    fixedPositionWeightage = fixedPositionWeightage,
                    eCpm = eCpm,
                    nonTypingStateImpressionDecayCount = nonTypingStateImpressionDecayCount,
                    enableInNonTypingState = enableInNonTypingState,
                    currentPackageFilters = currentPackageFilters,
                    whitelistExactKeywords = whitelistExactKeywords.filterNotNull(),
                    whitelistAutocompleteKeywords = whitelistAutocompleteKeywords.filterNotNull(),
                    blacklistExactKeywords = blacklistExactKeywords.filterNotNull(),
                    blacklistAutocompleteKeywords = blacklistAutocompleteKeywords.filterNotNull(),
                    packageBasedData = htmlConvertedTitles,
                    alternateLongTitles = unNormalisedCategoriesAlt,
                    whitelistedDuration = (ad.whitelistedDuration ?: fixedPosition?.whitelistedDuration)?.filterNotNull()
                        ?: cache?.whitelistedDuration ?: emptyList(),
                )
                // Only ads with a hash enter the metadata that is later written to disk; two ads
                // with the same hash leave only the later one.
                campaignId?.let { hash ->
                    hashedCampaignAds[hash] = v4Ad.toHashedCampaignAd()
                }
                v4Ads.add(v4Ad)
            }
            // Keeps the original ads and fixed positions but replaces the metadata with the merged
            // entries, so metadata hashes not matched by any ad are not written.
            val v5Updated = CampaignAdsResponseV5(
                ads = responseV5.ads,
                metadata = hashedCampaignAds,
                fixedPositions = responseV5.fixedPositions,
            )
            log { "------------updatedIds = $updatedIds" }
            log { "------------cacheCount = $cacheCount, updatedCount = $updatedCount" }
            // The v4 response carries the merged ads and the unchanged fixed positions.
            CampaignAdsResponseV4(
                ads = v4Ads,
                fixedPositions = responseV5.fixedPositions,
            ) to v5Updated
        }

    /**
     * The use block closes the GZIP stream, which writes the gzip trailer, before toByteArray
     * runs; reading the bytes inside the block would give incomplete gzip data.
     */
    private suspend fun gzipCompress(input: ByteArray) = withContext(Dispatchers.IO) {
        val outputStream = ByteArrayOutputStream()
        GZIPOutputStream(outputStream).use {
            it.write(input)
        }
        outputStream.toByteArray()
    }

    /**
     * Called with both responses after conversion and before the result is built.
     */
    private fun onResponseConverted(
        convertedResponse: CampaignAdsResponseV4,
        originalV5Response: CampaignAdsResponseV5,
    ) {
        // No-op
    }

}
