/*
 * Bridges data from an older storage format into the current BigMoji model. migrateV4Response
 * decodes legacy emoji and sound JSON through the shared Moshi instance, reshapes each old entry
 * into the current DTOs and hands the combined ApiBigmoji to BigmojiRepository. migrateResource
 * moves single files into the SDK asset directory, and completeMigration publishes the current
 * time on the download worker's start flow. No state is kept between calls.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiOld
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiSound
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiSoundOld
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.util.BigmojiAssetPaths
import com.quadarix.bobblesdk.bigmoji.util.BigmojiDownloadWorker
import com.quadarix.bobblesdk.core.interfaces.bigmoji.BigmojiCompatibilityManager
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BigmojiCompatibilityManagerImpl : BigmojiCompatibilityManager {
    /**
     * Each legacy emoji becomes one ApiEmoji holding a single image, tagged with type "default"
     * and isCombo false, that copies the old entry's image, tracker, watermark and share-text
     * fields. A null decode result yields an empty list.
     */
    private fun parseEmojis(imagesJson: String): List<ApiEmoji> {
        val type = Types.newParameterizedType(List::class.java, ApiEmojiOld::class.java)
        val adapter = BigmojiSDK.moshi.adapter<List<ApiEmojiOld>>(type)
        val listEmojiOld = adapter.fromJson(imagesJson) ?: return emptyList()
        return mutableListOf<ApiEmoji>().apply {
            listEmojiOld.forEach {
                // Only the conversion of one entry is guarded, so an entry whose construction
                // throws is dropped and the rest are kept; an exception thrown by fromJson itself
                // is not caught here.
                runCatching {
                    add(
                        ApiEmoji(
                            emoji = it.emoji,
                            images =
                                listOf(
                                    ApiEmojiImageOriginal(
                                        enableWatermark = it.enableWatermark,
                                        imageId = it.imageId,
                                        impressionTrackers = it.impressionTrackers,
                                        shareTrackers = it.shareTrackers,
                                        url = it.url,
                                        watermarkDetails = it.watermarkDetails,
                                        webpURL = it.webpURL,
                                        shareTexts = it.shareTexts,
                                        enableShareTextInKeyboard = it.enableShareTextInKeyboard,
                                        type = "default",
                                        isCombo = false,
                                    ),
                                ),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Works like parseEmojis: each legacy sound keeps its emoji list and both audio URLs, a null
     * decode gives an empty list, and entries that fail to convert are skipped.
     */
    private fun parseSounds(soundJson: String): List<ApiSound> {
        val type = Types.newParameterizedType(List::class.java, ApiSoundOld::class.java)
        val adapter = BigmojiSDK.moshi.adapter<List<ApiSoundOld>>(type)
        val listSoundOld = adapter.fromJson(soundJson) ?: return emptyList()
        return mutableListOf<ApiSound>().apply {
            listSoundOld.forEach {
                runCatching {
                    add(
                        ApiSound(
                            emojis = it.emojis,
                            enlargeAudioURL = it.enlargeAudioURL,
                            sendAudioURL = it.sendAudioURL,
                        ),
                    )
                }
            }
        }
    }

    override suspend fun completeMigration() {
        BigmojiDownloadWorker.startTimeFlow.emit(System.currentTimeMillis())
    }

    override suspend fun migrateResource(
        resourceName: String,
        resourcePath: String,
    ) {
        // The directory is created before the move so the destination parent exists; the file
        // keeps its resourceName, so "a.webp" ends up at assetsDir joined with "a.webp".
        withContext(Dispatchers.IO) {
            FileUtil.mkdirs(BigmojiAssetPaths.assetsDir)
            val newPath = FileUtil.join(BigmojiAssetPaths.assetsDir, resourceName)
            FileUtil.move(resourcePath, newPath)
        }
    }

    override suspend fun migrateV4Response(
        images: String?,
        sounds: String?,
    ) {
        // A null images or sounds argument becomes an empty list, and the repository is updated
        // even when both are null, in which case it receives an ApiBigmoji with no emojis and no
        // sounds.
        withContext(Dispatchers.Default) {
            val emojis = images?.let { parseEmojis(it) } ?: emptyList()
            val apiSounds = sounds?.let { parseSounds(it) } ?: emptyList()

            ApiBigmoji(
                sounds = apiSounds,
                emojis = emojis,
            ).also { response ->
                BigmojiRepository.updateBigmojiData(response)
            }
        }
    }
}
