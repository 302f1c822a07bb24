/*
 * Keeps the bigmoji catalogue, default sounds, emoji ordering lists and emoji mapping file in step
 * between the webservice, local files and BigmojiDataStore. A fetch runs through
 * getUpdatedBigmojiList, which sends the stored nextToken unless forced and fills dummy images
 * from the previously stored originals. fetchAndUpdateBigMoji then stores the JSON, refreshes the
 * default sounds, enqueues the download worker and reports the outcome to BigmojiPeriodicUpdater.
 * Readers observe stored values through flows, and the mapping path lives in a state flow seeded
 * at init and replaced after each download.
 */
package com.quadarix.bobblesdk.bigmoji.domain

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.bigmoji.BigmojiPeriodicUpdater
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageDummy
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiSound
import com.quadarix.bobblesdk.bigmoji.data.dto.BaseUpdateData
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.util.BigmojiDownloadWorker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.api.CoreRetrofitClient
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

object BigmojiRepository {

    /**
     * Absolute path of the current mapping file; it stays null until init finds a file or
     * updatePredictedEmojiData downloads one.
     */
    private val predictedMappingPath = MutableStateFlow<String?>(null)
    init {
        // Launched on the application scope so object initialisation does not wait on file access
        // or on BigmojiSDK.awaitInit. An empty directory leaves the value null.
        BobbleCoreSDK.applicationScope.launch {
            getEmojiMappingFilePath()?.let {
                predictedMappingPath.emit(it)
            }
        }
    }

    private suspend fun getEmojiMappingFilePath(): String? {
        // Takes the first entry of an unordered directory listing; after a successful download,
        // the delete filter keeps only the new file's path.
        return getEmojiMappingFilePaths().getOrNull(0)?.absolutePath
    }

    suspend fun fetchAndUpdateBigMoji(
        forceUpdate: Boolean,
    ) {
        val result = getUpdatedBigmojiList(forceUpdate)
        if (result.isSuccess) {
            val data = result.getOrThrow()
            try {
                // If storing fails, the method returns before sounds and downloads are touched, so
                // nothing is built from data that was never saved.
                storeBigmojiData(data)
            } catch (e: Exception) {
                BLog.d("BigmojiModule", "bigmoji periodic worker failure", e)
                BigmojiPeriodicUpdater.registerFailure()
                return
            }
            updateDefaultSounds(data)
            BigmojiDownloadWorker.enqueue()
            BLog.d("BigmojiModule", "bigmoji periodic worker success")
            BigmojiPeriodicUpdater.registerSuccess()
        } else {
            BLog.d("BigmojiModule", "bigmoji periodic worker failure", (result.value as BobbleResult.Failure).exception)
            BigmojiPeriodicUpdater.registerFailure()
        }
    }

    suspend fun getUpdatedBigmojiList(forceUpdate: Boolean = false): BobbleResult<ApiBigmoji> {
        val oldResponse = BigmojiDataStore.apiResponse.getOnce()
        val apiResponse = BigmojiWebserviceProvider.webservice.run {
            // Sends the stored nextToken for an incremental fetch unless forceUpdate is set. With
            // no stored response the token is null either way.
            val token = if (!forceUpdate) oldResponse?.nextToken else null
            fetchEmojiStickers(token)
        }
        if (apiResponse.isSuccess) {
            val newResponse = apiResponse.getOrThrow()
            // With no previous response there are no originals to fill dummies from, so the new
            // response is returned unchanged.
            if (oldResponse == null) {
                return BobbleResult.success(newResponse)
            }
            return BobbleResult.success(
                parseBigmojiResponse(oldResponse, newResponse) ?: newResponse
            )
        }
        // A failed call is passed back as it is.
        return apiResponse
    }

    /**
     * Unlike fetchAndUpdateBigMoji, a storage exception is only logged; sounds, the download
     * worker and the updater are left alone.
     */
    suspend fun updateBigmojiData(response: ApiBigmoji) {
        try {
            storeBigmojiData(response)
        } catch (e: Exception) {
            BLog.d("BigmojiModule", "updateBigmojiData", e)
        }
    }

    private suspend fun storeBigmojiData(response: ApiBigmoji) {
        BigmojiDataStore.apiResponse.put(
            BigmojiSDK.moshi.adapter(ApiBigmoji::class.java).toJson(response)
        )
    }

    suspend fun updateDefaultSounds(apiBigmoji: ApiBigmoji) {
        // Uses the first sound whose emojis list contains "default". Each URL is stored when
        // present and its key is cleared otherwise, so a response with no default sound wipes both
        // stored defaults.
        val sound = apiBigmoji.sounds.find { it.emojis.contains("default") }
        sound?.enlargeAudioURL?.let {
            BigmojiDataStore.defaultEnlargeSound.put(it)
        } ?: run {
            BigmojiDataStore.defaultEnlargeSound.clearKey()
        }
        sound?.sendAudioURL?.let {
            BigmojiDataStore.defaultSendSound.put(it)
        } ?: run {
            BigmojiDataStore.defaultSendSound.clearKey()
        }
    }

    /**
     * Keeps every ApiEmojiImageOriginal in the new response and swaps each ApiEmojiImageDummy for
     * the old original with the same imageId. It runs on Dispatchers.Default because it walks
     * every image of both responses.
     */
    private suspend fun parseBigmojiResponse(
        oldResponse: ApiBigmoji,
        newResponse: ApiBigmoji
    ) =
        withContext(Dispatchers.Default) {
            // Get map of existing static images
            val oldMap = mutableMapOf<Int, ApiEmojiImageOriginal>()
            // Originals without an imageId are skipped, and when two share an id the later one
            // wins.
            oldResponse.emojis.forEach { emoji ->
                emoji.images.forEach {
                    if (it is ApiEmojiImageOriginal) {
                        it.imageId?.let { it1 ->
                            oldMap[it1] = it
                        }
                    }
                }
            }
            val newList = mutableListOf<ApiEmoji>()
            newResponse.emojis.forEach { emoji ->
                val imageList = mutableListOf<BaseUpdateData>()
                emoji.images.forEach {
                    // If original image is received - add it
                    if (it is ApiEmojiImageOriginal) {
                        imageList.add(it)
                    }
                    // If dummy image is received - add existing static image frame
                    else if (it is ApiEmojiImageDummy) {
                        // A dummy with no matching old original is dropped, and so is any other
                        // image type. For example, images [original 5, dummy 7] with no old id 7
                        // become [original 5].
                        oldMap[it.imageId]?.let { image ->
                            imageList.add(image)
                        }
                    }
                }
                newList.add(emoji.copy(images = imageList))
            }
            newResponse.copy(emojis = newList)
        }

    suspend fun getBigmojiData(): ApiBigmoji? {
        return BigmojiDataStore.apiResponse.getOnce()
    }

    val bigmojiFlow: Flow<ApiBigmoji?>
        get() = BigmojiDataStore.apiResponse.getFlow()

    suspend fun updateNonTypingStateOrdering(ordering: List<String>) {
        // The ordering is saved as a JSON string through a List<String> adapter, and the flow
        // below reads it back as a list.
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val orderingJson = BobbleCoreSDK.moshi.adapter<List<String>>(type).toJson(ordering)
        BigmojiDataStore.nonTypingStateEmojiOrderingPriority.put(orderingJson)
    }

    val nonTypingStateEmojiOrderFlow: Flow<List<String>?>
        get() = BigmojiDataStore.nonTypingStateEmojiOrderingPriority.getFlow()

    suspend fun updatePredictedEmojiData(mappingUrl: String): Boolean {
        val emojiMappingFiles = getEmojiMappingFilePaths()
        // When a file with the URL's file name already exists, nothing is downloaded and the path
        // flow is not re-emitted.
        if (emojiMappingFiles.any { it.name == mappingUrl.getFileNameFromUrl() }) {
            return true
        }
        val localPath = FileUtil.createDirAndGetPath(BigmojiSDK.rootDir, "emoji-mapping")
        val fileName = mappingUrl.getFileNameFromUrl()
        val downloadResponse = CoreRetrofitClient.downloadFile(mappingUrl, localPath, fileName)
        if (!downloadResponse.isSuccess) {
            return false
        }
        val filepath = FileUtil.join(localPath, fileName)
        withContext(Dispatchers.IO) {
            // Runs the delete with a filter that keeps only the new file's path, which clears
            // older mapping files out of the directory.
            FileUtil.delete(localPath) { it.absolutePath != filepath }
        }
        // Emitted only after the cleanup, so observers receive the path of the file that remains.
        predictedMappingPath.emit(filepath)
        return true
    }

    val predictedMappingPathFlow: Flow<String?>
        get() = predictedMappingPath

    suspend fun updateTypingStateOrdering(ordering: List<String>) {
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val orderingJson = BobbleCoreSDK.moshi.adapter<List<String>>(type).toJson(ordering)
        BigmojiDataStore.typingStateEmojiOrderingPriority.put(orderingJson)
    }

    val typingStateEmojiOrderFlow: Flow<List<String>?>
        get() = BigmojiDataStore.typingStateEmojiOrderingPriority.getFlow()

    private suspend fun getEmojiMappingFilePaths(): Array<File> {
        return withContext(Dispatchers.IO) {
            BigmojiSDK.awaitInit()
            val localPath = FileUtil.createDirAndGetPath(BigmojiSDK.rootDir, "emoji-mapping")
            // File.listFiles returns null when the path cannot be listed as a directory, and an
            // empty array is returned in that case.
            return@withContext File(localPath).listFiles() ?: arrayOf()
        }
    }
}
