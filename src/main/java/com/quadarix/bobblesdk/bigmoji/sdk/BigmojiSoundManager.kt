/*
 * Plays short sounds when a bigmoji is enlarged or sent, using one SoundPool that allows a single
 * stream at a time. On construction it waits for SDK init and loads three built-in sounds. It then
 * keeps the pool in step with the bigmoji list: each emission reloads the cached audio files for
 * every referenced URL and the stored default keys, and unloads entries no longer referenced.
 * Loaded ids sit in a shared map keyed by URL or fixed name, which the play methods read.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

import android.media.SoundPool
import com.quadarix.bobblesdk.bigmoji.BigmojiStringIds
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.util.BigmojiAssetPaths
import com.quadarix.bobblesdk.bigmoji.util.BigmojiDownloadWorker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BigmojiSoundManager(scope: CoroutineScope, private val bigmojiSearchManager: BigmojiSearchManager) {

    companion object

    private var soundPool: SoundPool? = null
    /**
     * Maps an audio URL, a stored default key, or one of the fixed built-in names to the id
     * returned by SoundPool.load; synchronized because it is written inside IO-dispatcher blocks
     * and read by the play methods.
     */
    private val soundIds: MutableMap<String, Int> = Collections.synchronizedMap(mutableMapOf())
    /**
     * Stream of the most recent play call, used by stopSound; stays null if the pool was null when
     * playing.
     */
    private var playingStreamId: Int? = null
    /**
     * Both default keys are kept current by the collectors in init and are also re-read at each
     * refresh.
     */
    private var enlargeSoundKey: String? = null
    private var sendSoundKey: String? = null

    init {
        scope.launch {
            BigmojiSDK.awaitInit()
            initSoundPool()
            // The map ignores the emitted value and reads the current list, so a download emission
            // also re-runs the refresh and picks up newly saved files; collectLatest cancels an
            // unfinished refresh when a newer emission arrives.
            launch {
                // Reload sounds whenever downloads finish or the bigmoji list changes
                merge(BigmojiDownloadWorker.startTimeFlow, bigmojiSearchManager.bigmojisFlow)
                    .map {
                        bigmojiSearchManager.bigmojisFlow.value
                    }
                    .collectLatest {
                        refreshSoundPool(it)
                    }
            }
            launch {
                BigmojiDataStore.defaultSendSound.getFlow().collectLatest {
                    sendSoundKey = it
                }
            }
            launch {
                BigmojiDataStore.defaultEnlargeSound.getFlow().collectLatest {
                    enlargeSoundKey = it
                }
            }
        }
    }

    fun playEnlarge(bigmoji: BigmojiBobbleContent) {
        val bigmojiContent = bigmoji.contentData
        // Falls back from the bigmoji's own URL to the stored default, then to the built-in sound;
        // if none is loaded, nothing plays.
        val enlargeSound = soundIds[bigmojiContent.enlargeAudioURL]
            ?: soundIds[enlargeSoundKey]
            ?: soundIds["DefaultEnlarge"]
            ?: return
        try {
            // Full volume on both channels, priority 1, no loop, normal rate.
            playingStreamId = soundPool?.play(enlargeSound, 1f, 1f, 1, 0, 1f)
        } catch (e: Exception) {
            BobbleCoreSDK.appController.logException("BigmojiSoundManager", e)
        }

    }

    fun playSend(bigmoji: BigmojiBobbleContent) {
        val bigmojiContent = bigmoji.contentData
        val sendSound = soundIds[bigmojiContent.sendAudioURL]
            ?: soundIds[sendSoundKey]
            ?: soundIds["DefaultSend"]
            ?: return
        try {
            playingStreamId = soundPool?.play(sendSound, 1f, 1f, 1, 0, 1f)
        } catch (e: Exception) {
            BobbleCoreSDK.appController.logException("BigmojiSoundManager", e)
        }

    }

    fun stopSound() {
        try {
            // Only the last started stream is stopped; earlier streams are not tracked.
            playingStreamId?.let {
                soundPool?.stop(it)
                soundPool?.setVolume(it, 0f, 0f)
            }
        } catch (e: Exception) {
            BobbleCoreSDK.appController.logException("BigmojiSoundManager", e)
        }
    }

    private suspend fun initSoundPool() {
        // These three fixed names are exempt from pruning in refreshSoundPool, so they stay loaded
        // for the life of the pool.
        addToSoundPool("DefaultEnlarge", BigmojiStringIds.buttonId)
        addToSoundPool("DefaultSend", BigmojiStringIds.closeId)
        addToSoundPool("Cancel", BigmojiStringIds.messageId)
    }

    private suspend fun addToSoundPool(key: String, id: Int) {
        withContext(Dispatchers.IO) {
            try {
                if (soundPool == null) {
                    soundPool = SoundPool.Builder().setMaxStreams(1).build()
                }
                soundPool?.let { soundPool ->
                    soundIds[key]?.run { soundPool.unload(this) }
                    val soundId = soundPool.load(BobbleCoreSDK.applicationContext, id, 1)
                    soundIds[key] = soundId
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    private suspend fun loadCachedSound(key: String) {
        withContext(Dispatchers.IO) {
            val soundId = soundPool ?: return@withContext
            val audioURL = FileUtil.join(BigmojiAssetPaths.assetsDir, key.getFileNameFromUrl())
            // Skips keys already mapped, and files not yet in the assets dir; such a sound is
            // picked up on a later refresh once its file exists.
            if (!soundIds.containsKey(key) && FileUtil.exists(audioURL)) {
                soundIds[key] = soundId.load(audioURL, 1)
            }
        }
    }

    private suspend fun refreshSoundPool(list: List<BigmojiBobbleContent>) {
        withContext(Dispatchers.IO) {
            if (soundPool == null) {
                soundPool = SoundPool.Builder().setMaxStreams(1).build()
            }
            // Collects every key still referenced; anything outside this set, apart from the
            // built-in names, is unloaded below.
            val keys = mutableSetOf<String>()
            list.forEach {
                val content = it.contentData
                content.sendAudioURL?.run {
                    keys += this
                    loadCachedSound(this)
                }
                content.enlargeAudioURL?.run {
                    keys += this
                    loadCachedSound(this)
                }
            }

            // Read directly so pruning uses the current defaults even if the collectors have not
            // yet delivered them.
            enlargeSoundKey = BigmojiDataStore.defaultEnlargeSound.getOnce()
            sendSoundKey = BigmojiDataStore.defaultSendSound.getOnce()

            sendSoundKey?.run {
                keys += this
                loadCachedSound(this)
            }
            enlargeSoundKey?.run {
                keys += this
                loadCachedSound(this)
            }

            // filter returns a new map, so removing from soundIds inside forEach does not alter
            // the map being iterated. For example, if the list used to hold URL A and now holds
            // only B, A is unloaded and removed, while "DefaultSend" stays.
            soundIds.filter {
                it.key !in keys &&
                        it.key != "DefaultEnlarge" &&
                        it.key != "DefaultSend" &&
                        it.key != "Cancel"
            }.forEach {
                soundPool?.unload(it.value)
                soundIds.remove(it.key)
            }
        }
    }

}
