/*
 * Renders a head sticker for a BobbleSticker on ContentExecutor.dispatcher and returns it as a
 * ContentOutput with a file path, an optional content URI and a MIME type. createSticker picks a
 * head and on-the-fly text, derives a cache key from them and downloads the raw resources. It then
 * either draws a fresh bitmap or reuses the one cached on disk. A background colour, a blur or a
 * watermark can be applied before the result is written out. Flows that fall back to other
 * resources, or that run offline with a head, are rendered without caching, while the other
 * helpers supply the head, its add-ons, the gender-mismatch flags and the watermark.
 */
package com.quadarix.bobblesdk.content.stickerCreator

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content.executor.ContentExecutor
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.preferences.ContentPreferences
import com.quadarix.bobblesdk.content.preferences.WatermarkPreferences
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.head.HeadAddOnProcessor
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.HeadAddOns
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.ContentResourceDownloader
import com.quadarix.bobblesdk.content_core.util.StaticContentFileUtil
import com.quadarix.bobblesdk.content_core.util.WatermarkManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.cache.DiskLruFileCache
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.withContext

internal object CreateHeadStickerTask {
    /**
     * Disk cache with a 10 * 1024 * 1024 = 10485760 byte limit under cacheDir/sticker_cache. It is
     * built on the object's first use and shared by every call.
     */
    private val cache = DiskLruFileCache(FileUtil.join(BobbleStaticContentSDK.cacheDir, "sticker_cache"), 10 * 1024 * 1024L)
    private val headModule = BobbleCoreSDK.getModule(HeadModule::class.java)

    /**
     * Only asks the disk cache to trim itself to its limit; which entries are removed is decided
     * by DiskLruFileCache.
     */
    fun clearCache() {
        cache.trimToMaxSize()
    }

    /**
     * Steps run in a fixed order: head and OTF text go into creationMetaData before the cache key
     * is computed from it, and resources are downloaded before rendering. The cache is written
     * only for non-degraded output. The returned ContentOutput carries cacheStatus, cacheKey and
     * watermarkType for the caller.
     */
    suspend fun createSticker(
        sticker: BobbleSticker,
        isForExport: Boolean,
        contentMetaData: ContentMetadata? = null,
        transparentBackground: Boolean = true,
        canUseInternet: Boolean = true
    ): ContentOutput = withContext(ContentExecutor.dispatcher) {
        // A null or blank resource URL fails before any head lookup, download or cache access.
        if (sticker.rawResourcesUrl.isNullOrBlank()) {
            throw Exception("Resources not found")
        }

        // Get head with appropriate gender
        val head = getHead(sticker, contentMetaData)

        // The mismatch flags are set only when a head was found; without a head they keep
        // ContentCreationMetaData's defaults.
        val creationMetaData = ContentCreationMetaData().apply {
            this.head = head
            head?.let {
                headGenderMismatchForPreference = isHeadGenderMismatchForPreference(it)
                headGenderMismatch = isHeadGenderMismatch(it)
            }
        }

        // Deduce OTF text
        val otfText = contentMetaData?.otf?.let { if (it.isNotBlank()) it.trim() else it }
        var translated = false
        // User text wins only if the sticker supports OTF and the text is non-empty; otherwise the
        // sticker's translated text is used and marked as translated. A blank user value such as "
        // " is not trimmed above, so it still counts as non-empty here.
        val finalOtfText = when {
            sticker.isOtfSupported && otfText?.isNotEmpty() == true -> otfText
            sticker.translatedOTFText?.isNotEmpty() == true -> {
                translated = true
                sticker.translatedOTFText
            }

            else -> null
        }
        // Text that has content is kept as it is. Text that is non-empty but all whitespace
        // collapses to one space, for example "   " becomes " ". Empty text or null gives null.
        creationMetaData.otfText = if (finalOtfText?.trim()?.isNotEmpty() == true) finalOtfText else finalOtfText?.takeIf { it.isNotEmpty() && it.isBlank() }?.let { " " }

        // Compute cache key
        val cacheKey = ErrorLogger.cacheKey(sticker, creationMetaData)
        // Existence is checked before the download, but the resources are still downloaded on a
        // cache hit.
        val cacheExists = cache.exists(cacheKey)
        BLog.d("CreateHeadStickerTask", "Creating sticker, cacheExists: $cacheExists")
        
        // Download resources
        val (rawResourcePath, isFallback) =
            ContentResourceDownloader.downloadRawResources(sticker, BobbleStaticContentSDK, !canUseInternet)

        // Degraded means fallback resources were used, or a head is present while offline, so no
        // head add-ons are prepared. Degraded bitmaps are never cached and are written to a new
        // file instead.
        val degraded = isFallback || (!canUseInternet && head != null)
        // The status stays "data_cache" on a fresh render, becomes "no_cache" for an online
        // fallback render, and becomes "output_cache" on a cache hit. An offline fallback render
        // keeps "data_cache".
        var cacheStatus = "data_cache"
        var stickerBitmap: Bitmap? = null

        if (!cacheExists) {
            // Head add-ons are prepared only when the internet may be used and a head exists;
            // otherwise StickerCreator receives null.
            val headAddOnProcessor = if (canUseInternet) {
                val processor = head?.let { prepareHeadResources(creationMetaData, sticker, it) }
                if (isFallback) cacheStatus = "no_cache"
                processor
            } else null
            
            stickerBitmap = StickerCreator(sticker).createStickerWith(rawResourcePath, creationMetaData, headAddOnProcessor)
            // Caching here is what later lets the non-degraded path return
            // cache.useCache(cacheKey) as its file path.
            if (!degraded) cache.addBitmap(cacheKey, stickerBitmap)
        } else {
            cacheStatus = "output_cache"
        }
        cache.flush()

        // Determine which version to provide: with or without watermark
        val includeWatermark = (isForExport && (contentMetaData?.includeWatermark ?: true) && sticker.enableWatermark)
        // Watermarking needs export, metadata that does not opt out (null metadata counts as
        // opting in) and a sticker that enables it. A background colour needs an opaque request
        // and a non-empty colour string.
        val useBackgroundColor = !transparentBackground && !sticker.backgroundColor.isNullOrEmpty()
        val outputDir = ErrorLogger.outputDirectory()
        var filePath: String
        var watermarkType: String? = null
        
        // On a cache hit stickerBitmap is null, so the bitmap is decoded from the cached file
        // path.
        if (useBackgroundColor || includeWatermark) {
            // Process bitmap modifications
            var processedBitmap = stickerBitmap ?: BitmapFactory.decodeFile(cache.useCache(cacheKey))
            
            // Apply background color if needed
            if (useBackgroundColor) {
                // RGB_565 has no alpha channel, so the sticker is drawn over a fully opaque fill.
                val backgroundBitmap = with(BitmapUtils) {
                    Bitmap.createBitmap(processedBitmap.width, processedBitmap.height, Bitmap.Config.RGB_565)
                        .toMutableBitmap()
                }
                // A null or unparsable colour string falls back to white.
                val backgroundColor = parseColorOrDefault(sticker.backgroundColor, Color.WHITE)
                val canvas = Canvas(backgroundBitmap)
                canvas.drawColor(backgroundColor)
                canvas.drawBitmap(processedBitmap, 0f, 0f, null)
                processedBitmap = backgroundBitmap
            } else if(transparentBackground && contentMetaData?.applyBlurredBackground == true) {
                // This branch is reached only when watermarking alone triggered processing; the
                // blur applies when a transparent background was asked for and the metadata
                // requests it.
                processedBitmap = BitmapUtils.applyBackgroundTransformation(processedBitmap)
            }
            
            // Apply watermark if needed
            if (includeWatermark) {
                // Null details leave the bitmap unwatermarked and watermarkType null.
                val watermarkDetails = getWatermarkDetails(sticker)
                if (watermarkDetails != null) {
                    // applyWatermark may recycle processedBitmap, so only the returned bitmap is
                    // used afterwards.
                    val (watermarkedBitmap, type) = applyWatermark(processedBitmap, watermarkDetails, sticker.watermarkType)
                    processedBitmap = watermarkedBitmap
                    watermarkType = type
                }
            }
            
            filePath = FileUtil.join(outputDir, "${System.currentTimeMillis()}.png")
            FileOutputStream(filePath).use { 
                processedBitmap.compress(Bitmap.CompressFormat.PNG, 100, it) 
            }
            processedBitmap.recycle()
        } else {
            // Blur-only output is produced for export alone; a preview keeps the plain sticker.
            if(transparentBackground && contentMetaData?.applyBlurredBackground == true && isForExport) {
                val stickerBitmap = stickerBitmap ?: BitmapFactory.decodeFile(cache.useCache(cacheKey))
                val blurredBitmap = BitmapUtils.applyBackgroundTransformation(stickerBitmap)
                filePath = FileUtil.join(outputDir, "${System.currentTimeMillis()}.png")
                FileOutputStream(filePath).use { blurredBitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                blurredBitmap.recycle()
                stickerBitmap.recycle()
            }else {
                // A cached bitmap is returned by its cached file path; an uncached one is written out.
                filePath = stickerBitmap?.takeIf { degraded }?.let { bmp ->
                    FileUtil.join(outputDir, "${System.currentTimeMillis()}.png").also { path -> FileOutputStream(path).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
                } ?: cache.useCache(cacheKey)
                // A non-degraded fresh bitmap is already in the cache, so its file path comes from
                // the cache and the bitmap can be recycled.
                stickerBitmap?.recycle() // Clean up original bitmap if created
            }
        }

        // Get shareable URI
        val shareableUri = if (isForExport) {
            // The returned pair gives the local path first and the MIME type second; a preview
            // simply pairs the written or cached path with "image/png".
            StaticContentFileUtil.getShareableUri(outputDir, filePath, contentMetaData?.supportedMimeTypes ?: emptyList())
        } else {
            filePath to "image/png"
        }
        
        // A missing path fails the whole call instead of returning an output without a file.
        val localPath = shareableUri.first ?: throw Exception("localPath cannot be null")
        val uri = if (isForExport) {
            // A content URI is built from the SDK's FileProvider authority only for export;
            // previews get null.
            FileProvider.getUriForFile(
                BobbleStaticContentSDK.applicationContext,
                BobbleStaticContentSDK.getFileProviderAuthority(),
                File(localPath)
            )
        } else null

        val mimeType = shareableUri.second
        return@withContext ContentOutput(sticker, head, contentMetaData, localPath, uri, mimeType).apply {
            // This records the user's trimmed text, not the translated text used for rendering,
            // and empty text becomes null.
            this.otfText = otfText?.takeIf { it.isNotEmpty() }
            this.isTranslated = translated
            if (translated) {
                // A locale is set only when the translated text was chosen above.
                translationLocale = sticker.translationLocale
            }
            this.cacheStatus = cacheStatus
            this.cacheKey = cacheKey
            this.watermarkType = watermarkType
        }
    }

    /**
     * Only heads with bobbleType above 1000 can mismatch. Example: bobbleType 1001, head "male",
     * user "female" gives true; user "unisex" or "all", or bobbleType 1000, gives false.
     */
    private fun isHeadGenderMismatch(bobbleHead: BobbleHead): Boolean {
        val userGender = ContentPreferences.getInstance().gender
        return bobbleHead.bobbleType > 1000 && 
               !(userGender == bobbleHead.gender || userGender == "all" || userGender == "unisex")
    }

    /**
     * Same rule as isHeadGenderMismatch, checked against genderForPreference.
     */
    private fun isHeadGenderMismatchForPreference(head: BobbleHead): Boolean {
        val userGender = ContentPreferences.getInstance().genderForPreference
        return head.bobbleType > 1000 &&
                !(userGender == head.gender || userGender == "all" || userGender == "unisex")
    }

    private suspend fun applyWatermark(
        stickerBitmap: Bitmap,
        watermarkDetails: WatermarkDetails,
        watermarkType: String?
    ): Pair<Bitmap, String?> {
        val watermarkInjectorModule = ContentCoreSDK.watermarkInjectorModule
        // A failed result or a null bitmap returns the input bitmap unchanged with a null type.
        val newBitmap: Bitmap? = watermarkInjectorModule.applyWatermarkToStaticContent(watermarkDetails, stickerBitmap).getOrNull()
        
        if (newBitmap == null) {
            return Pair(stickerBitmap, null)
        }

        // The type is "seeded" when the fallback resource was used; otherwise it is the sticker's
        // type, or "default-config" when that is null.
        val type = if (watermarkDetails.usedFallBackResource) "seeded" else watermarkType ?: "default-config"
        
        // The input is recycled only when the module returned a different bitmap, so a bitmap
        // watermarked in place stays valid.
        if (stickerBitmap != newBitmap) {
            stickerBitmap.recycle()
        }

        return Pair(with(BitmapUtils) { newBitmap.toMutableBitmap() }, type)
    }

    private suspend fun getWatermarkDetails(sticker: BobbleSticker): WatermarkDetails.StaticWaterMarkDetails? {
        // Sticker-level details are used only when both they and their URL are present; otherwise
        // the default watermark from preferences is used.
        return sticker.watermarkDetails?.let { details ->
            details.url?.let { url ->
                WatermarkDetails.StaticWaterMarkDetails(url, details.x, details.y, details.width)
            }
        } ?: getDefaultWatermark()
    }
    
    private suspend fun getDefaultWatermark(): WatermarkDetails.StaticWaterMarkDetails? {
        val defaultFallbackWatermark = ContentCoreSDK.contentCoreConfig?.seededWatermark
        // With no stored URL there is no default watermark, and watermarking is skipped.
        WatermarkPreferences.getInstance().watermarkUrl?.let { url ->
            // Fetch the default watermark before using it
            WatermarkManager.getWatermark(url, true)
            val width = WatermarkPreferences.getInstance().width
            val x = WatermarkPreferences.getInstance().x
            val y = WatermarkPreferences.getInstance().y
            val watermarkDetails = WatermarkDetails.StaticWaterMarkDetails(url, x, y, width)
            // The seeded watermark from the core config is attached so the watermark module can
            // use it if the URL resource is unusable.
            watermarkDetails.fallBackResource = defaultFallbackWatermark
            return  watermarkDetails
        }
        return null
    }

    private fun getHead(sticker: BobbleSticker, contentMetaData: ContentMetadata?): BobbleHead? {
        // Unsupported stickers get no head, so no add-ons are prepared and no gender flags are
        // set.
        if (!sticker.isHeadSupported) return null
        
        // First try to get from content metadata based on gender
        val head = when (sticker.gender.value) {
            // The sticker's gender is matched against the secondary head first, then the primary;
            // a UNISEX sticker with no match takes the primary head.
            contentMetaData?.secondaryHead?.gender -> contentMetaData?.secondaryHead
            contentMetaData?.primaryHead?.gender -> contentMetaData?.primaryHead
            else -> if (sticker.gender == Gender.UNISEX) contentMetaData?.primaryHead else null
        } ?: headModule?.let {
            // The returns inside this let exit getHead itself, so a disabled module yields null.
            if (!it.isEnabled()) return null
            val customHead = try {
                // This blocks the dispatcher thread until the head manager answers; an exception
                // or a non-BobbleHead result gives null.
                it.headManager.getCurrentHead(sticker.gender.value, sticker.customHeadDetails?.headType ?: 0).blockingGet() as? BobbleHead
            } catch (e: Exception) {
                null
            }
            // Return head only if stickers can use mascot head or if customHead is not a mascot head
            return if (sticker.canUseMascotHead || customHead?.isMascotHead != true) customHead else null
        }
        
        return head
    }

    private suspend fun prepareHeadResources(
        data: ContentCreationMetaData, 
        sticker: BobbleSticker,
        head: BobbleHead
    ): HeadAddOnProcessor {
        // Add-ons are resolved only when the sticker has custom head details. Accessories and wigs
        // are gated by accessoriesEnabled and expressions by expressionsEnabled.
        val headDetails = sticker.customHeadDetails
        val headAddOns = HeadAddOns(
            if (headDetails != null && data.accessoriesEnabled) {
                // Accessories are filtered by membership in accessoryIds, while the wig and the
                // expression are each the first item with a matching id.
                headDetails.accessoryIds?.let { ids -> sticker.accessories?.filter { it.id in ids } }
            } else null,
            if (headDetails != null && data.accessoriesEnabled) {
                sticker.wigs?.find { it.id == headDetails.wigId }
            } else null,
            if (headDetails != null && data.expressionsEnabled) {
                sticker.expressions?.find { it.id == headDetails.expressionId }
            } else null
        )

        return HeadAddOnProcessor(head, headAddOns).also { it.prepare(false) }
    }

    private fun parseColorOrDefault(colorString: String?, defaultColor: Int): Int {
        return try {
            // Color.parseColor throws on malformed input, and the catch turns that into
            // defaultColor.
            colorString?.let { Color.parseColor(it) } ?: defaultColor
        } catch (e: Exception) {
            defaultColor
        }
    }
}
