/*
 * Builds one JSON array string that describes head accessories and wig layers, with each entry
 * tagged with a local asset path. Accessory and wig downloads run in parallel unless forceCache is
 * set, in which case only asset paths that ContentResourceDownloader can already resolve are used.
 * Accessory infos go in first, then the alpha and front wig infos as a pair. The result is null
 * when nothing was added.
 */
package com.quadarix.bobblesdk.content_core.head

import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.accessory.Info
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.content_core.model.wig.WigInfo
import com.quadarix.bobblesdk.content_core.util.ContentResourceDownloader
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

import org.json.JSONArray
import org.json.JSONObject

object AccessoryAndWigsProcessor {

    suspend fun getInfo(
        accessories: List<Accessory>?,
        wig: Wig?,
        forceCache: Boolean = false
    ): String? = coroutineScope {
        val accInfos = JSONArray()
        var alphaWigInfo: WigInfo? = null
        var frontWigInfo: WigInfo? = null

        // Because both jobs start lazily, neither download begins until awaitAll starts them;
        // under forceCache they are cancelled without running.
        val downloadAccessoriesAsync = async(start = CoroutineStart.LAZY) {
            accessories?.let {
                ContentResourceDownloader.downloadAccessoryResources(it)
            }
        }

        val downloadWigsAsync = async(start = CoroutineStart.LAZY) {
            wig?.let {
                ContentResourceDownloader.downloadWigResources(it)
            }
        }

        if (!forceCache){
            awaitAll(downloadAccessoriesAsync, downloadWigsAsync)
        } else {
            downloadAccessoriesAsync.cancel()
            downloadWigsAsync.cancel()
        }

        accessories?.forEach {
            // An accessory is skipped when its front image URL gives no file name or when its
            // asset path lookup returns null.
            val key = FileUtil.getFileNameFromUrl(it.images?.front) ?: return@forEach
            val assetPath = ContentResourceDownloader.getAccessoryAssetPath(key)
            assetPath?.let { path ->
                val infoString = BobbleCoreSDK.moshi.adapter(Info::class.java).toJson(it.info)
                val infoJsonObject = JSONObject(infoString) // ToDo: Optimize
                infoJsonObject.put("assetPath", path)
                accInfos.put(infoJsonObject)
            }
        }
        wig?.info?.forEach {
            val filename = it.filename ?: return@forEach
            val assetPath = ContentResourceDownloader.getWigAssetPath(filename)
            assetPath?.let { path ->
                val type = it.type ?: return@forEach
                it.assetPath = path
                if (type.equals("wig_alpha_image", ignoreCase = true)) {
                    it.overrideAlpha = true
                    // If several entries share a type, the later one replaces the earlier.
                    alphaWigInfo = it
                }
                if (type.equals("wig_front_image", ignoreCase = true)) {
                    frontWigInfo = it
                }
            }
        }
        // Wig layers are added only as a pair, so a wig with just an alpha image or just a front
        // image adds nothing.
        if (alphaWigInfo != null && frontWigInfo != null) {
            accInfos.put(
                JSONObject(
                    BobbleCoreSDK.moshi.adapter(WigInfo::class.java).toJson(alphaWigInfo)
                )
            )
            accInfos.put(
                JSONObject(
                    BobbleCoreSDK.moshi.adapter(WigInfo::class.java).toJson(frontWigInfo)
                )
            )
        }
        // Returns null rather than an empty array when no entry was produced.
        return@coroutineScope if (accInfos.length() != 0) {
            accInfos.toString()
        } else {
            null
        }
    }
}
