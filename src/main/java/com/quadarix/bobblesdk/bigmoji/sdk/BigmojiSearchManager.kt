/*
 * Keeps an in-memory catalogue of bigmoji content built from the repository's API response and
 * uses it to pick one bigmoji for a single emoji, or to rank bigmojis for a list of scored emojis.
 * Repository flows feed the catalogue, the predicted emoji-to-emoji scores and two sort-key lists,
 * either continuously through the constructor scope or once through init(). Those values must be
 * loaded before getBigmoji or search can return anything other than placeholders. Searches then
 * score the candidates, order them with a ResultComparator and filter them by MIME-type and URL
 * eligibility.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.mapper.toBigmojiContent
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiWatermarkPrefs
import com.quadarix.bobblesdk.bigmoji.util.BigmojiAssetPaths
import com.quadarix.bobblesdk.bigmoji.util.EmojiScoreMapType
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.TextUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import java.io.File
import java.util.TreeSet

class BigmojiSearchManager(scope: CoroutineScope? = null) {
    /**
     * Reads the current catalogue list from the state flow, so it is always the last list emitted
     * by updateResponse.
     */
    private val bigmojis
        get() = bigmojisState.value
    private val bigmojisState = MutableStateFlow<List<BigmojiBobbleContent>>(emptyList())
    /**
     * Keyed by each single emoji extracted from an API emoji string, so a multi-emoji bigmoji is
     * listed under each of its emojis.
     */
    private var emojiToBigmojis = emptyMap<String, List<BigmojiBobbleContent>>()
    /**
     * Maps a source emoji to predicted related emojis and their scores; it stays empty until a
     * mapping file parses successfully.
     */
    private var predictedScores = emptyMap<String, Map<String, Float>>()
    /**
     * Both sorters start from the stored default keys and are replaced only when the repository
     * supplies a non-null key list.
     */
    private var typingSorter = ResultComparator(BigmojiDataStore.emojiSortKeys)
    private var sorter = ResultComparator(BigmojiDataStore.emojiSortKeys)
    private var brandedEmojis = emptyList<String>()
    private var eventEmojis = emptyList<String>()

    val bigmojisFlow: StateFlow<List<BigmojiBobbleContent>>
        get() = bigmojisState

    /**
     * Candidate used during ranking; equality depends only on the emoji string and the URL
     * selected for the given MIME types, so a TreeSet keeps one entry per such pair.
     */
    class BigmojiWithScore(
        val score: Int,
        val bigmoji: BigmojiBobbleContent,
        val index: Int,
        private val supportedMimeTypes: List<String>
    ) {
        /**
         * Equal pairs make ResultComparator return 0, which lets the TreeSet in search discard the
         * later duplicate.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BigmojiWithScore) return false
            return other.bigmoji.contentData.emoji == bigmoji.contentData.emoji &&
                    other.bigmoji.selectContentUrl(supportedMimeTypes) == bigmoji.selectContentUrl(supportedMimeTypes)
        }

        /**
         * Built from the same two values as equals, so equal instances share a hash code.
         */
        override fun hashCode(): Int {
            var result = bigmoji.contentData.emoji.hashCode()
            result = 31 * result + (bigmoji.selectContentUrl(supportedMimeTypes).hashCode())
            return result
        }

        override fun toString(): String {
            return "${bigmoji.contentData.imageId}, ${bigmoji.contentKey}, ${if (bigmoji.isBrandCampaign) "branded" else "non-branded"}, ${if (bigmoji.isEvent) "event" else "non-event"}, ${if (bigmoji.isUnlocked) "combo" else "solo"}, ${bigmoji.updatedAt}, ${index}, ${score}"
        }
    }

    /**
     * A positive result means o1 ranks higher once search reads the set in descending order. Keys
     * are checked in list order, the first key that differs decides, and unknown keys are ignored.
     * For example, with ["brand","score"] a branded candidate with score 10 outranks a non-branded
     * one with score 90.
     */
    internal class ResultComparator(
        private val sortList: List<String>
    ) : Comparator<BigmojiWithScore> {
        override fun compare(o1: BigmojiWithScore, o2: BigmojiWithScore): Int {
            // Equal candidates return 0 at once, so the sort keys are never consulted for them.
            if (o1 != o2) {
                sortList.forEach { item ->
                    when (item) {
                        "score" -> {
                            // Higher score ranks higher.
                            if (o1.score > o2.score) return 1
                            else if (o1.score < o2.score) return -1
                        }

                        "brand" -> {
                            if (o1.bigmoji.isBrandCampaign && !o2.bigmoji.isBrandCampaign) return 1
                            else if (!o1.bigmoji.isBrandCampaign && o2.bigmoji.isBrandCampaign) return -1
                        }

                        "event" -> {
                            if (o1.bigmoji.isEvent && !o2.bigmoji.isEvent) return 1
                            else if (!o1.bigmoji.isEvent && o2.bigmoji.isEvent) return -1
                        }

                        "index" -> {
                            // The order is inverted here: a lower index, meaning an emoji closer
                            // to the front of the search list, ranks higher.
                            if (o1.index < o2.index) return 1
                            else if (o1.index > o2.index) return -1
                        }

                        "createdAt" -> {
                            val rank1 = o1.bigmoji.updatedAt ?: 0L
                            val rank2 = o2.bigmoji.updatedAt ?: 0L
                            if (rank1 > rank2) return 1
                            else if (rank1 < rank2) return -1
                        }

                        "updatedAt" -> {
                            val rank1 = o1.bigmoji.rank ?: 0L
                            val rank2 = o2.bigmoji.rank ?: 0L
                            if (rank1 > rank2) return 1
                            else if (rank1 < rank2) return -1
                        }

                        "combo" -> {
                            // Candidates with isUnlocked set rank above those without it.
                            if (o1.bigmoji.isUnlocked && !o2.bigmoji.isUnlocked) return 1
                            else if (!o1.bigmoji.isUnlocked && o2.bigmoji.isUnlocked) return -1
                        }
                    }
                }
                // If every key ties, the bigmoji hash codes give the order; this returns 0 only
                // when those hash codes match.
                return o1.bigmoji.hashCode().compareTo(o2.bigmoji.hashCode())
            } else return 0
        }
    }

    /**
     * Runs only when a scope is passed. It waits for SDK initialisation and then starts four child
     * coroutines, one per repository flow.
     */
    init {
        if (scope != null) {
            scope.launch {
                BigmojiSDK.awaitInit()
                launch {
                    // collectLatest cancels the rebuild for an older response when a newer one
                    // arrives; null values are skipped.
                    BigmojiRepository.bigmojiFlow.collectLatest { resp ->
                        if (resp != null) {
                            updateResponse(resp)
                        }
                    }
                }

                launch {
                    BigmojiRepository.predictedMappingPathFlow.collectLatest { filePath ->
                        if (filePath != null) {
                            // Reading the file and parsing the JSON both fall back to null,
                            // through runCatching and the inner catch, so a missing or malformed
                            // file leaves the previous scores in place.
                            val emojiToEmojiScoreMap = runCatching {
                                withContext(Dispatchers.IO) {
                                    val json = File(filePath).readText()
                                    val type = EmojiScoreMapType.scoreMapType
                                    try {
                                        BobbleCoreSDK.moshi.adapter<Map<String, Map<String, Float>>>(type)
                                            .fromJson(json)
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                            }.getOrNull()
                            if (emojiToEmojiScoreMap != null)
                                predictedScores = emojiToEmojiScoreMap
                        }
                    }
                }

                launch {
                    BigmojiRepository.typingStateEmojiOrderFlow.collectLatest {
                        if (it != null)
                            typingSorter = ResultComparator(it)
                    }
                }

                launch {
                    BigmojiRepository.nonTypingStateEmojiOrderFlow.collectLatest {
                        if (it != null)
                            sorter = ResultComparator(it)
                    }
                }
            }
        }
    }

    /**
     * Loads the current value of each repository flow once, in the same way as the init block, for
     * callers that pass no scope; each null value leaves its field unchanged.
     */
    suspend fun init() {
        BigmojiRepository.bigmojiFlow.first()?.let {
            updateResponse(it)
        }

        BigmojiRepository.predictedMappingPathFlow.first()?.let { filePath ->
            val emojiToEmojiScoreMap = runCatching {
                withContext(Dispatchers.IO) {
                    val json = File(filePath).readText()
                    val type = EmojiScoreMapType.scoreMapType
                    try {
                        BobbleCoreSDK.moshi.adapter<Map<String, Map<String, Float>>>(type)
                            .fromJson(json)
                    } catch (e: Exception) {
                        null
                    }
                }
            }.getOrNull()
            if (emojiToEmojiScoreMap != null)
                predictedScores = emojiToEmojiScoreMap
        }

        BigmojiRepository.typingStateEmojiOrderFlow.first()?.let {
            typingSorter = ResultComparator(it)
        }

        BigmojiRepository.nonTypingStateEmojiOrderFlow.first()?.let {
            sorter = ResultComparator(it)
        }
    }

    fun hasBigmojis() = bigmojis.isNotEmpty()

    /**
     * Asks ResourceDownloader to fetch the chosen URL into the assets directory and treats a
     * non-null first element of its result as success. No URL means no resources.
     */
    private suspend fun hasResources(
        bigmoji: BigmojiBobbleContent,
        supportedMimeTypes: List<String>,
        showStaticContent: Boolean
    ): Boolean {
        val url =
            bigmoji.selectContentUrl(supportedMimeTypes, showStaticContent) ?: return false
        val result = ResourceDownloader.downloadResourcesSuspend(
            url,
            BigmojiAssetPaths.assetsDir,
        )
        return result.first !== null
    }

    /**
     * In offline mode the content must also be downloadable. In both modes, content that has no
     * usable URL is still accepted when it is not unlocked.
     */
    private suspend fun isEligible(
        bigmoji: BigmojiBobbleContent,
        supportedMimeTypes: List<String>,
        offlineMode: Boolean,
        showStaticContent: Boolean = false
    ): Boolean =
        if (offlineMode) {
            hasResources(
                bigmoji,
                supportedMimeTypes,
                showStaticContent
            ) && (bigmoji.selectContentUrl(
                supportedMimeTypes,
                showStaticContent
            ) != null || !bigmoji.isUnlocked)
        } else {
            bigmoji.selectContentUrl(
                supportedMimeTypes,
                showStaticContent
            ) != null || !bigmoji.isUnlocked
        }

    /**
     * Null or empty input returns false; otherwise the result is true when at least one type is
     * shared with the content adapter's supported types.
     */
    fun hasSupportedMimeType(supportedMimeType: List<String>?): Boolean {
        return if (supportedMimeType.isNullOrEmpty())
            false
        else
            BigmojiSDK.bobbleContentAdapter.supportedMimeTypes.intersect(supportedMimeType.toSet())
                .isNotEmpty()
    }

    /**
     * Each input emoji's predicted map is scaled by that emoji's score. For example, input 😀 with
     * score 0.5 and predictions {😂: 0.8} gives 😂 a score of 0.4. When two inputs predict the same
     * emoji, the later input overwrites the earlier value instead of adding to it.
     */
    private fun computeWeightedScores(inputEmojis: Collection<EmojiWithScore>): Map<String, Float> {
        val weightedScores = mutableMapOf<String, Float>()
        inputEmojis.forEach { emojiWithScore ->
            predictedScores[emojiWithScore.emoji]?.let { scoreMap ->
                scoreMap.forEach { (emoji, score) ->
                    weightedScores[emoji] = score * emojiWithScore.score
                }
            }
        }
        return weightedScores
    }

    // Each emoji of the string weighs an equal share of 100
    private fun computeEmojiScore(
        emojiString: String,
        userEmojis: Map<String, EmojiWithScore>,
        predictedEmojis: Map<String, Float>
    ): Int {
        // For "😀😂" the weight is 50. If the user score for 😀 is 0.6 and the predicted score for 😂
        // is 0.4, the result is 30 + 20 = 50. User scores take priority over predicted scores. If
        // no emojis are extracted, the fold runs over nothing and returns 0.
        val extractedEmojis = TextUtil.extractEmojis(emojiString)
        val singleEmojiWeight = (100f / extractedEmojis.size)
        val emojiScore = extractedEmojis.fold(0f) { acc, emoji ->
            val userEmoji = userEmojis[emoji]
            if (userEmoji != null) {
                acc + (userEmoji.score * singleEmojiWeight)
            } else if (predictedEmojis.containsKey(emoji)) {
                acc + ((predictedEmojis[emoji] ?: return@fold acc) * singleEmojiWeight)
            } else
                acc
        }
        return emojiScore.toInt()
    }

    private fun getSorter(isTypingState: Boolean) =
        if (isTypingState) typingSorter else sorter

    /**
     * Builds a placeholder for an emoji that has no catalogue entry: every URL and tracker is
     * null, the image id is -1, and only the watermark default comes from preferences.
     */
    private fun createBigmojiFromEmoji(emoji: String): BigmojiBobbleContent {
        val data = BigmojiContentData(
            emoji = emoji,
            enableWatermark = BigmojiWatermarkPrefs.isDefaultWatermarksEnabled,
            enlargeAudioURL = null, imageId = null, impressionTrackers = null, sendAudioURL = null, shareTrackers = null,
            url = null, watermarkDetails = null, webpURL = null, gifURL = null, watermarkType = null
        )
        return BigmojiBobbleContent(data, data.imageId ?: -1, true)
    }

    private suspend fun updateResponse(apiBigmoji: ApiBigmoji) {
        // Everything is built in local collections and published at the end. The state flow is
        // emitted before the emoji lists and the map are replaced.
        withContext(Dispatchers.Default) {
            val emojiMap = mutableMapOf<String, MutableList<BigmojiBobbleContent>>()
            val branded = mutableListOf<String>()
            val event = mutableListOf<String>()
            val allBigmojis = mutableListOf<BigmojiBobbleContent>()
            apiBigmoji.emojis.forEach { resEmoji ->
                resEmoji.images.mapNotNull {
                    // Only ApiEmojiImageOriginal images become bigmojis; other image types are
                    // dropped through mapNotNull.
                    if (it is ApiEmojiImageOriginal) {
                        // Uses the first sound entry whose emoji list contains this emoji string
                        // to supply the enlarge and send audio URLs.
                        val combo =
                            apiBigmoji.sounds.find { it.emojis.contains(resEmoji.emoji) }
                        val bigmoji = BigmojiBobbleContent(
                            it.toBigmojiContent(
                                resEmoji,
                                combo?.enlargeAudioURL,
                                combo?.sendAudioURL
                            ),
                            it.imageId ?: -1
                        )
                        // Branded and event lists receive the single extracted emojis, so the same
                        // emoji can appear more than once across several bigmojis.
                        TextUtil.extractEmojis(resEmoji.emoji).let { emoji ->
                            if (bigmoji.isBrandCampaign) branded.addAll(emoji)
                            if (bigmoji.isEvent) event.addAll(emoji)
                            emoji.forEach { e ->
                                emojiMap.getOrPut(e) { mutableListOf() }.let { list ->
                                    list.add(bigmoji)
                                }
                            }
                        }
                        bigmoji
                    } else null
                }.let { bigmojis ->
                    allBigmojis.addAll(bigmojis)
                }
            }

            bigmojisState.emit(allBigmojis)
            brandedEmojis = branded
            eventEmojis = event
            emojiToBigmojis = emojiMap
        }
    }

    suspend fun getBigmoji(
        emoji: String,
        supportedMimeTypes: List<String>,
        offlineMode: Boolean,
        showStaticContent: Boolean = false
    ): BigmojiBobbleContent = withContext(Dispatchers.Default) {
        // Returns a placeholder when nothing is indexed. Otherwise it makes two passes, first over
        // auto-download content and then over the rest. In each pass it tries a branded match,
        // then an event match, then the most recently updated match. Every match must have a
        // contentKey equal to the requested emoji and must pass isEligible.
        val bigmojis = emojiToBigmojis[emoji]
        if (bigmojis.isNullOrEmpty())
            return@withContext createBigmojiFromEmoji(emoji)
        else {
            listOf(true, false).forEach { auto ->
                // Search branded big moji
                val brand = bigmojis.find { it.isBrandCampaign && it.contentKey == emoji && it.contentData.autoDownload == auto }
                if (brand != null && isEligible(
                        brand,
                        supportedMimeTypes,
                        offlineMode,
                        showStaticContent
                    )
                ) {
                    return@withContext brand
                }

                // Search event big moji
                val event = bigmojis.find { it.isEvent && it.contentKey == emoji && it.contentData.autoDownload == auto }
                if (event != null && isEligible(
                        event,
                        supportedMimeTypes,
                        offlineMode,
                        showStaticContent
                    )
                ) {
                    return@withContext event
                }

                // Search other big moji
                val other = bigmojis
                    .filter { it.contentKey == emoji && it.contentData.autoDownload == auto }
                    .maxByOrNull { it.updatedAt ?: 0L }
                if (other != null && isEligible(
                        other,
                        supportedMimeTypes,
                        offlineMode,
                        showStaticContent
                    )
                ) {
                    return@withContext other
                }
            }

            // Reached when no candidate in either pass is eligible.
            return@withContext createBigmojiFromEmoji(emoji)
        }
    }

    private suspend fun scoreBigmojis(
        emojis: List<EmojiWithScore>,
        supportedMimeTypes: List<String>
    ): List<BigmojiWithScore> {
        return withContext(Dispatchers.Default) {
            // Candidates come first from the input emojis, walked in reverse, and then from the
            // predicted emojis. The LinkedHashSet keeps the first insertion of each item and drops
            // later repeats.
            val predictedEmojiScores = computeWeightedScores(emojis)
            val allEmojis = LinkedHashSet<String>().apply {
                addAll(predictedEmojiScores.keys)
            }
            val bigmojis = LinkedHashSet<BobbleContent>()
            emojis.asReversed().forEach { emoji ->
                emojiToBigmojis[emoji.emoji]?.let { bigmojiGrp ->
                    bigmojis.addAll(bigmojiGrp)
                }
            }
            allEmojis.forEach { emoji ->
                emojiToBigmojis[emoji]?.let {
                    bigmojis.addAll(it)
                }
            }
            val emojiMap = LinkedHashMap<String, EmojiWithScore>()
            emojis.forEach { emoji ->
                emojiMap[emoji.emoji] = emoji
            }
            bigmojis.map {
                val bigmoji = it as BigmojiBobbleContent
                val score = computeEmojiScore(bigmoji.contentData.emoji, emojiMap, predictedEmojiScores)
                // The index is the position, in the input list, of the first emoji of the content
                // key; when that emoji is not in the input, the index is Int.MAX_VALUE.
                val index = TextUtil.extractEmojis(bigmoji.contentKey).getOrNull(0).let { emoji ->
                    emojis.indexOfFirst { e -> e.emoji == emoji }.let { if (it == -1) Int.MAX_VALUE else it }
                }
                BigmojiWithScore(score, bigmoji, index, supportedMimeTypes)
            }.toMutableList().apply {
                // Each input emoji that has no candidate with exactly its content key gets a
                // placeholder at the front of the list, scored as its own score times 100; for
                // example, 0.7 becomes 70.
                emojis.forEach { e ->
                    if (none { it.bigmoji.contentKey == e.emoji })
                        add(
                            0,
                            BigmojiWithScore(
                                (e.score * 100).toInt(),
                                createBigmojiFromEmoji(e.emoji),
                                emojis.indexOf(e).let { if (it == -1) Int.MAX_VALUE else it },
                                supportedMimeTypes
                            )
                        )
                }
            }
        }
    }

    suspend fun search(
        emojis: List<EmojiWithScore>,
        supportedMimeTypes: List<String>,
        isTypingState: Boolean
    ): List<BobbleContent> {
        return withContext(Dispatchers.Default) {
            // Reversing the list and then deduplicating keeps the most recent occurrence of each
            // entry first, so the latest emoji gets index 0 in scoreBigmojis.
            val lastEmojiCluster = LinkedHashSet<EmojiWithScore>().apply {
                addAll(emojis.asReversed())
            }
            val bigmojis = scoreBigmojis(lastEmojiCluster.toList(), supportedMimeTypes)
            // The TreeSet orders candidates with the sorter for the current typing state and drops
            // candidates that compare equal; the descending view puts the highest-ranked candidate
            // first. Eligibility is checked here as online, so nothing is downloaded.
            TreeSet<BigmojiWithScore>(getSorter(isTypingState)).descendingSet().also { result ->
                bigmojis.forEach { bigmoji ->
                    if (isEligible(bigmoji.bigmoji, supportedMimeTypes, false)) {
                        result.add(bigmoji)
                    }
                }

                // For each input emoji, if any result with that content key has a URL, the last
                // result with that key and no URL is removed. This removes at most one such entry
                // per emoji occurrence.
                emojis.forEach { emoji ->
                    val grp = result.filter { it.bigmoji.contentKey == emoji.emoji }
                    if (grp.firstOrNull { it.bigmoji.selectContentUrl(supportedMimeTypes) != null } != null) {
                        grp.lastOrNull { it.bigmoji.selectContentUrl(supportedMimeTypes) == null }?.let { result.remove(it) }
                    }
                }

                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("EmojiView", result.joinToString("\n"), null))
                }

            }.map { it.bigmoji }
        }
    }

    /**
     * Branded emojis come before event emojis, and duplicates are kept.
     */
    suspend fun getBrandedAndEventEmojis(): List<String> = withContext(Dispatchers.Default) {
        brandedEmojis + eventEmojis
    }
}
