/*
 * Fetches ad stories and places them among a caller's list of regular stories. initialize loads a
 * list of ad payloads in the background from storyInterface. Each insertDalnoTro call then takes
 * the next unused slice of those payloads, requests the matching stories from the network,
 * converts them into Story.ElviZo items and mixes them in. For "sotd" the ad spacing restarts on
 * every call, while for other sources nextAdPosition and storyIndex carry the spacing across
 * successive pages. getStoryById fetches one ad story without using that queue, and cancel stops
 * the background scope.
 */
package com.quadarix.bobblesdk.stories.story_ads

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.story_ads.AdStoryType
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionsStoryInterface
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl
import com.quadarix.bobblesdk.stories.domain.network.StoryNetwork
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.ElviZoResponse
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * One instance keeps the payload cursor and feed positions for one feed, so successive
 * insertDalnoTro calls continue from each other; a null storyInterface yields no payloads and no
 * ads.
 */
class DalnoTroApiManager(
    private val adStoryType: AdStoryType,
    private val storyInterface: SmartSuggestionsStoryInterface?
) {
    /**
     * Position counted over the whole feed, ads included, where the next ad goes; -1 means the
     * non-SOTD path has not set it yet.
     */
    private var nextAdPosition: Int = -1
    /**
     * Cursor into payloads; takePayloads moves it past each slice it hands out, so a payload is
     * requested at most once.
     */
    private var payloadIndex: Int = 0
    /**
     * Number of feed slots mergeStoriesWithAds has walked over all calls, so a new page's
     * positions continue where the previous one ended.
     */
    private var storyIndex: Int = 0
    private var storyListIndex: Int = 0
    /**
     * Stays null until the fetch started by initialize finishes.
     */
    private var payloads: List<VelviTecStoryResponsePayload>? = null
    /**
     * Awaited by getStoriesResponse, so a request made right after initialize waits for the
     * payloads instead of finding none.
     */
    private var pendingFetch: Deferred<List<VelviTecStoryResponsePayload>>? = null

    /**
     * Only initialize launches into this scope, and cancel ends it.
     */
    private val scope: CoroutineScope = MainScope() + DalnoTroExceptionHandler()

    private suspend fun fetchDalnoTro(
        params: Map<String, String>,
        storyIds: String
    ): Result<ElviZoResponse> {
        // The identity mapCatching passes the call's success or failure through unchanged.
        return StoryNetwork.apiService.getDalnoTro(
            params,
            storyIds,
            ThemeUtil.getScreenResolution(BobbleCoreSDK.applicationContext)
        ).mapCatching {
            it
        }
    }

    private fun buildApiParams(): Map<String, String> {
        return BobbleCoreSDK.appController.getApiParamsBuilder()
            .withClientId()
            .withDeviceId()
            .withAdvertisementId()
            .withLocale()
            .withVersion()
            .withLimitAdTracking()
            .withDeviceModel()
            .withUserAgent()
            .withDeviceLanguage()
            .withDeviceManufacturer()
            .build()
    }

    private suspend fun getStoriesResponse(count: Int): Result<ElviZoResponse> =
        withContext(Dispatchers.IO) {
            try {
                // A failed or cancelled fetch rethrows here and is turned into a failure by the
                // catch below.
                pendingFetch?.await()
                val payloads = takePayloads(count)
                val elviZoIds = payloads.map { it.storyId }
                // Empty when initialize never ran, no ids came back, every payload is already
                // used, or count is 0.
                if (payloads.isEmpty()) {
                    return@withContext Result.failure(IllegalArgumentException("storyId not found!!"))
                }
                val params = buildApiParams()
                // All ids of the slice go out in one request as a comma-separated string.
                val result = fetchDalnoTro(params, elviZoIds.joinToString(separator = ","))
                if (result.isFailure) return@withContext result

                val response = result.getOrThrow()
                // Each returned story is given the payload that has its id; stories with no
                // matching payload keep their current value.
                val payloadMap = payloads.associateBy { it.storyId }
                response.stories.forEach { story ->
                    payloadMap[story.id]?.let { payload ->
                        story.velviTecStoryResponsePayload = payload
                    }
                }
                Result.success(response)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }

    private fun takePayloads(count: Int): List<VelviTecStoryResponsePayload> {
        val payloads = this.payloads ?: return emptyList()
        if (payloads.isEmpty() || payloadIndex !in payloads.indices) {
            return emptyList()
        }
        // Example: 5 payloads, payloadIndex 3, count 4 gives end 5 and a 2-item slice, and
        // payloadIndex becomes 5, so later calls return empty.
        val end = (payloadIndex + count).coerceAtMost(payloads.size)

        val result = payloads.subList(payloadIndex, end)
        // result.size never exceeds count, so this adds exactly result.size.
        payloadIndex += (count + payloadIndex).coerceAtMost(result.size)
        return result
    }

    private fun mergeStoriesWithAds(
        storyList: List<Story>,
        elviZoList: List<Story>,
        adDisplayIndex: Int
    ): List<Story> {
        val resultedList = mutableListOf<Story>()
        // The walk covers one slot per story and per ad, whether or not each ad slot actually gets
        // filled.
        val endAt: Int = storyIndex + storyList.size + elviZoList.size
        var storyListIndex = 0
        var elviZoListIndex = 0
        for (i in storyIndex until endAt) {
            // Example: adDisplayIndex 3 sets nextAdPosition to 3 with step 4, so 6 stories and 2
            // ads give s0 s1 s2 a0 s3 s4 s5 a1 and storyIndex ends at 8.
            if (i == nextAdPosition && elviZoListIndex < elviZoList.size) {
                elviZoList.getOrNull(elviZoListIndex)
                    ?.let { resultedList.add(it); nextAdPosition += adDisplayIndex; elviZoListIndex++ }
            } else {
                // With the ads used up, the ad slot gets a story, and the target still moves on so
                // spacing stays aligned for the next page.
                if (i == nextAdPosition) nextAdPosition += adDisplayIndex
                storyList.getOrNull(storyListIndex)?.let {
                    resultedList.add(it)
                    this.storyListIndex++
                    storyListIndex++
                }
            }
            // Counts the slot even when neither list had an item for it.
            storyIndex++
        }
        return resultedList
    }

    private fun interleaveStories(
        storyList: List<Story>,
        elviZoList: List<Story>,
        adDisplayIndex: Int
    ): List<Story> {
        val result = mutableListOf<Story>()
        var storyListIndex = 0
        var elviZoListIndex = 0
        var index = 1
        while (storyListIndex < storyList.size && elviZoListIndex < elviZoList.size) {
            // With step 4, slots 1 to 3 take stories and slot 4 an ad; 7 stories and 2 ads give s0
            // s1 s2 a0 s3 s4 s5 a1 s6.
            if (index % adDisplayIndex == 0) {
                elviZoList.getOrNull(elviZoListIndex)?.let {
                    result.add(it)
                    elviZoListIndex++
                }
            } else {
                storyList.getOrNull(storyListIndex)?.let {
                    result.add(it)
                    storyListIndex++
                }
            }
            index++
        }
        // Add remaining items from storyList
        while (storyListIndex < storyList.size) {
            result.add(storyList[storyListIndex])
            storyListIndex++
        }
        return result
    }

    suspend fun getStoryById(storyID: Int, source: String?): Result<Story> =
        withContext(Dispatchers.Default) {
            // Unlike insertDalnoTro, this path asks storyInterface for one payload directly and
            // does not touch the payload queue.
            val payload = storyInterface?.getAdsStoryForId(adStoryType, storyID, source)
            if (payload != null) {
                val params = buildApiParams()
                val elviZoId = payload.storyId
                val elviZoResponse =
                    fetchDalnoTro(params, elviZoId.toString()).getOrNull()
                val story = elviZoResponse?.stories?.getOrNull(0)
                if (elviZoResponse != null && story != null) {
                    story.velviTecStoryResponsePayload = payload
                    val parsedStory = StoryManagerImpl.createStory(
                        ElviZoSource.ElviZoItemSource(story),
                        elviZoResponse.characters,
                        elviZoResponse.accessories,
                        elviZoResponse.expressions,
                        elviZoResponse.wigs,
                        false
                    )
                    if (parsedStory != null) {
                        return@withContext Result.success(
                            Story.ElviZo(
                                parsedStory,
                                ContentMetadata()
                            )
                        )
                    }
                    return@withContext Result.failure(IllegalArgumentException("storyId not found!!"))
                }
            }
            return@withContext Result.failure(IllegalArgumentException("storyId not found!!"))
        }

    fun initialize() {
        // Payloads already loaded are kept, so the cursor is not reset; a null or empty list lets
        // a later call fetch again.
        if (!payloads.isNullOrEmpty()) return
        pendingFetch =
            scope.async {
                // The result is stored on the manager and also returned through the Deferred that
                // getStoriesResponse awaits.
                val payloads = fetchElviZoIds(adStoryType)
                this@DalnoTroApiManager.payloads = payloads
                payloads
            }
    }

    private suspend fun fetchElviZoIds(adStoryType: AdStoryType): List<VelviTecStoryResponsePayload> =
        withContext(Dispatchers.IO) {
            // A null storyInterface gives an empty list rather than an error.
            storyInterface?.getAdsStoryIds(adStoryType) ?: emptyList()
        }

    /**
     * in case of SOTD we need to do interleaved
     * in case of vertical we need to start after some with ad and after some continue
     */
    private suspend fun loadDalnoTro(count: Int): List<Story> = withContext(Dispatchers.IO) {
        val elviZoList = mutableListOf<Story>()

        // Any failure is printed and whatever ads were converted before it are still returned.
        runCatching {
            val storyResponse =
                getStoriesResponse(count).getOrNull()
            storyResponse?.stories?.forEach { storyItem ->
                val story = StoryManagerImpl.createStory(
                    ElviZoSource.ElviZoItemSource(storyItem),
                    storyResponse.characters,
                    storyResponse.accessories,
                    storyResponse.expressions,
                    storyResponse.wigs,
                    false
                )
                // Items that createStory cannot convert are left out, so fewer ads than requested
                // may come back.
                story?.let {
                    val contentMetadata = ContentMetadata()
                    elviZoList.add(Story.ElviZo(story, contentMetadata))
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
        return@withContext elviZoList.toList()
    }

    suspend fun insertDalnoTro(storyList: List<Story>, source: String): List<Story> =
        withContext(Dispatchers.IO) {
            // The value is kept at 1 or more, so the division and modulo below never see zero.
            val adDisplayIndex = if (source == "sotd") {
                BobbleStoriesDataStore.getAdDisplayIndexSOTD()
            } else {
                BobbleStoriesDataStore.getAdDisplayIndexVertical()
            }.coerceAtLeast(1)
            if (source == "sotd") {
                // One ad is requested for each full group of adDisplayIndex stories; 7 stories
                // with index 3 asks for 2.
                val adStories = loadDalnoTro(storyList.size / adDisplayIndex)
                return@withContext interleaveStories(
                    storyList = storyList,
                    elviZoList = adStories,
                    adDisplayIndex = adDisplayIndex + 1
                )
            }
            // Set only once, so an ad first lands after adDisplayIndex stories and later pages
            // keep the running spacing.
            if (nextAdPosition == -1) {
                nextAdPosition = adDisplayIndex
            }
            // A step of adDisplayIndex + 1 leaves adDisplayIndex stories between two ads.
            mergeStoriesWithAds(
                storyList = storyList,
                elviZoList = loadDalnoTro(
                    storyList.size.div(adDisplayIndex)
                ),
                adDisplayIndex = adDisplayIndex + 1
            )
        }


    fun cancel() {
        // A fetch started by initialize after this is cancelled with the scope instead of running.
        scope.cancel()
    }

    class DalnoTroExceptionHandler :
        CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Exceptions are only logged, and only when LogKeeper is enabled; nothing is rethrown.
            if (LogKeeper.enabled) LogKeeper.addLog(
                LogKeeper.Log("DalnoTroApiManager", "Something went wrong: $exception", null)
            )
        }
    }


}
