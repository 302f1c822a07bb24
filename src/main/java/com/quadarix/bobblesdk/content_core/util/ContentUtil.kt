package com.quadarix.bobblesdk.content_core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.AnimatedWaterMarkDetails
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.api.mapToBobbleResult
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.createAndGetDirectory
import com.quadarix.bobblesdk.core.utils.filePathWithNewExtension
import com.quadarix.bobblesdk.core.utils.exists
import com.quadarix.bobblesdk.core.utils.getFileNameWithCustomExtension
import com.quadarix.bobblesdk.core.utils.parent
import com.quadarix.bobblesdk.core.utils.joinPath
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject

val WHATSAPP_PACKAGE_LIST = listOf(
    "com.whatsapp",
    "com.gbwhatsapp",
    "com.whatsapp.w4b",
    "com.fmwhatsapp",
    "com.yowhatsapp",
    "com.gbwhatsapp3",
)

/**
 * Check if a given package name is a whatsapp package or not.
 *
 * @param packageName Package name in string format
 * @return Boolean.True if packageName is a whatsapp package else False
 */
fun isWhatsAppPackage(packageName: String?): Boolean {
    // A null or unlisted name gives false, because the list holds no null and matching is exact
    // and case-sensitive.
    return WHATSAPP_PACKAGE_LIST.contains(packageName)
}

/**
 * Returns true for gif files and for webp files that are animated.
 */
suspend fun String?.isAnimatedContent(): Boolean {
    return withContext(Dispatchers.IO) {
        // Null or blank paths are rejected before any extension lookup, so they never reach the
        // native check.
        if (this@isAnimatedContent.isNullOrBlank()) return@withContext false
        (FileUtil.getExtension(this@isAnimatedContent) ?: return@withContext false).lowercase()
            .let {
                // The extension is lowercased first, so "GIF" and "gif" both count. A webp whose
                // animation cannot be determined counts as not animated.
                when (it) {
                    "gif" -> true
                    "webp" -> isAnimatedWebp(this@isAnimatedContent) ?: false
                    else -> false
                }
            }
    }
}

/**
 * Creates a webp next to [image] unless it already exists; failures are only logged.
 */
suspend fun convertToWebp(image: String, maintainAspectRatio: Boolean = false) {
    withContext(Dispatchers.Default) {
        val file = File(image)
        val parent = FileUtil.getParent(image)
        val webpPath = FileUtil.join(parent, file.nameWithoutExtension + ".webp")
        // An existing webp is kept as is, even if it was made from a different or older source
        // with the same base name.
        if (FileUtil.exists(webpPath)) return@withContext
        val updatedFile = runCatching {
            // This comparison is case-sensitive, unlike in isAnimatedContent, so ".GIF" falls
            // through to the non-webp branch.
            if (file.extension == "gif") {
                // Both overloads take two Strings here. Kotlin picks the private one because it
                // needs no default arguments, so the fixed quality and compression apply.
                convertGifToWebP(image, webpPath)
            } else if (file.extension != "webp") {
                // With no parent directory nothing is produced. Files already ending in .webp are
                // also left untouched.
                parent?.also {
                    StaticContentFileUtil.getShareableUri(
                        it,
                        image, listOf("image/webp.wasticker")
                    )
                }
            }
        }
        // Failures are only logged and never rethrown, so callers cannot tell whether a webp was
        // produced.
        updatedFile.exceptionOrNull()?.let {
            BLog.printStackTrace(it)
        }
    }
}

/**
 * Returns whether the webp at [filePath] is animated, or null if it could not be determined.
 */
suspend fun isAnimatedWebp(filePath: String): Boolean? =
    withContext(Dispatchers.Default) {
        runCatching {
            // A missing native module is thrown and then turned into null by getOrNull, the same
            // as any conversion error.
            return@runCatching BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)?.webpConvertor?.isAnimatedWebp(
                filePath
            )
                ?: throw Exception("No native module present")
        }.getOrNull()
    }

/**
 * Converts/Apply Watermark(if WMPlacement is not null) an gif to an animated webp image file using internal implementation.
 * @param inputImagePath path to the input gif file.
 * @param outputFilePath path to the webp file that will be used as the output of conversion.
 * @param gifWebRenderingSettings specified the various input parameters such as quality level & compression level that
 * are used to set the output WebP Animation Image.
 */
suspend fun convertGifToWebP(
    inputImagePath: String,
    outputFilePath: String? = inputImagePath.filePathWithNewExtension("webp"),
    gifWebRenderingSettings: GifWebpExportSettings = GifWebpExportSettings(),
    waterMarkPlacement: AnimatedWaterMarkDetails? = null
): BobbleResult<String> = withContext(Dispatchers.Default) {
    // A null output path fails before the native module is looked up.
    val outputPath = outputFilePath ?: return@withContext BobbleResult.failure(
        exception = Exception("Output FIle Path Null")
    )
    val result = runCatching {
        val nativeModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")
        // When no watermark is given, an empty array is passed.
        val waterMarkPlacementJSONArray = JSONArray()
        if (waterMarkPlacement != null) {
            GeneralUtils.runCatching {
                val json =
                    BobbleCoreSDK.moshi.adapter(AnimatedWaterMarkDetails::class.java)
                        .toJson(waterMarkPlacement)
                waterMarkPlacementJSONArray.put(JSONObject(json))
            }
        }
        // A null timeout means no time limit. withTimeout takes milliseconds, and its timeout
        // exception is caught by runCatching, so it becomes a failure result. The elvis branch
        // runs only when timeout is null, because the converter returns a non-null Boolean.
        val isConversionSuccess = gifWebRenderingSettings.timeout?.let {
            withTimeout(it.toLong()) {
                nativeModule.webpConvertor.getWebpFromGif(
                    inputImagePath, outputPath,
                    gifWebRenderingSettings.qualityLevel,
                    gifWebRenderingSettings.compressionLevel,
                    waterMarkPlacementJSONArray
                )
            }
        } ?: nativeModule.webpConvertor.getWebpFromGif(
            inputImagePath, outputPath,
            gifWebRenderingSettings.qualityLevel,
            gifWebRenderingSettings.compressionLevel,
            waterMarkPlacementJSONArray
        )
        if (!isConversionSuccess) {
            throw Exception("Conversion Failed")
        }
        return@runCatching outputPath
    }
    return@withContext result.mapToBobbleResult { it }
}

/**
 * Quality and compression are fixed here, and GifWebpExportSettings is ignored. Errors go to the
 * caller, which in convertToWebp logs them.
 */
@Throws(Exception::class)
private suspend fun convertGifToWebP(
    source: String,
    outputPath: String
) {
    withContext(Dispatchers.Default) {
        val module = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")
        if (!module.webpConvertor.getWebpFromGif(
                source,
                outputPath,
                5f,
                2
            )
        ) {
            throw Exception("Failed to convert")
        }
    }
}

/**
 * Converts an webp image file to an gif file using internal implementation.
 * @param inputImagePath path to the input webp file.
 * @param outputFileDirectory directory where the output gif should be generated.
 * @param gifWebRenderingSettings export settings; its timeout bounds the conversion.
 *
 * @return Result of conversion with path of the resulting GIF or a failure if conversion failed.
 */
suspend fun convertWebPToGif(
    inputImagePath: String,
    outputFileDirectory: String? = inputImagePath.parent,
    gifWebRenderingSettings: GifWebpExportSettings = GifWebpExportSettings(),
): BobbleResult<String> = withContext(Dispatchers.Default) {
    // A failure to create the directory is ignored. The conversion then fails on its own and
    // reports that.
    if (outputFileDirectory != null && !outputFileDirectory.exists) {
        runCatching { outputFileDirectory.createAndGetDirectory() }
    }
    val outputPath = outputFileDirectory?.joinPath(
        inputImagePath.getFileNameWithCustomExtension("gif")
    ) ?: return@withContext BobbleResult.failure(
        exception = Exception("Output FIle Path Null")
    )
    // An existing gif with the same base name is returned without converting. For example, a.webp
    // and a.png in one folder would share a.gif.
    if (outputPath.exists) {
        return@withContext BobbleResult.success(outputPath)
    }
    val result = runCatching {
        val nativeModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")
        // The timed path uses the two-argument getGifFromWebP. The untimed path passes an extra
        // argument of 1.
        val isConversionSuccess = gifWebRenderingSettings.timeout?.let {
            withTimeout(it.toLong()) {
                nativeModule.webpConvertor.getGifFromWebP(inputImagePath, outputPath)
            }
        } ?: nativeModule.webpConvertor.getGifFromWebP(
            inputImagePath, outputPath,
            1,
        )
        if (!isConversionSuccess) {
            throw Exception("Conversion Failed")
        }
        return@runCatching outputPath
    }
    return@withContext result.mapToBobbleResult { it }
}

/**
 * Converts/Apply Watermark(if WMPlacement is not null) an img to an gif file using internal implementation.
 * The watermark is applied whenever [waterMarkPlacement] is set.
 * @param inputImagePath path to the input file.
 * @param outputFileDirectory directory where the output gif should be generated.
 * @param waterMarkPlacement if a watermark that need to be added with GIF.
 * @param gifWebRenderingSettings export settings; its timeout bounds the conversion.
 */
suspend fun applyWatermarkAndGetGIF(
    inputImagePath: String,
    outputFileDirectory: String? = inputImagePath.parent,
    waterMarkPlacement: AnimatedWaterMarkDetails?,
    gifWebRenderingSettings: GifWebpExportSettings = GifWebpExportSettings(),
): BobbleResult<String> = withContext(Dispatchers.IO) {
    if (outputFileDirectory != null && !outputFileDirectory.exists) {
        runCatching { outputFileDirectory.createAndGetDirectory() }
    }
    val outputPath = outputFileDirectory?.joinPath(
        inputImagePath.getFileNameWithCustomExtension("gif")
    ) ?: return@withContext BobbleResult.failure(
        exception = Exception("Output FIle Path Null")
    )
    if (waterMarkPlacement == null && outputPath.exists) {
        return@withContext BobbleResult.success(outputPath)
    }
    val result = runCatching {
        val nativeModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")
        val isConversionSuccess = gifWebRenderingSettings.timeout?.let {
            withTimeout(it.toLong()) {
                // The watermark is applied with a time limit when both a timeout and a placement
                // are set. With a timeout but no placement, let yields null and the plain
                // conversion runs without any time limit.
                waterMarkPlacement?.let { wmPlacement ->
                    nativeModule.webpConvertor.applyWatermarkToGIF(
                        inputImagePath, outputPath,
                        waterMarkDetails = wmPlacement
                    )
                }
            }
        } ?: waterMarkPlacement?.let { wmPlacement ->
            nativeModule.webpConvertor.applyWatermarkToGIF(
                inputImagePath, outputPath,
                waterMarkDetails = wmPlacement
            )
        } ?: nativeModule.webpConvertor.getGifFromWebP(
            inputImagePath, outputPath,
            1,
        )
        if (!isConversionSuccess) {
            throw Exception("Conversion Failed")
        }
        return@runCatching outputPath
    }
    return@withContext result.mapToBobbleResult { it }
}

/**
 * Resize an animated webp image to a new dimension.
 * @param inputImagePath path to the input webp file.
 * @param outputFilePath path to the webp file that will be used as the output of conversion.
 * @param gifWebRenderingSettings specified the various input parameters such as quality level, compression level
 * and timeout that are used for the output webp animated image.
 */
suspend fun resizeWebpToWebP(
    inputImagePath: String,
    outputFilePath: String? = inputImagePath.filePathWithNewExtension("webp"),
    gifWebRenderingSettings: GifWebpExportSettings = GifWebpExportSettings(),
    waterMarkPlacement: AnimatedWaterMarkDetails? = null
): BobbleResult<String> = withContext(Dispatchers.Default) {
    val outputPath = outputFilePath ?: return@withContext BobbleResult.failure(
        exception = Exception("Output FIle Path Null")
    )
    val result = runCatching {
        val nativeModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")
        val waterMarkPlacementJSONArray = JSONArray()
        if (waterMarkPlacement != null) {
            GeneralUtils.runCatching {
                val json =
                    BobbleCoreSDK.moshi.adapter(AnimatedWaterMarkDetails::class.java)
                        .toJson(waterMarkPlacement)
                waterMarkPlacementJSONArray.put(JSONObject(json))
            }
        }
        val isConversionSuccess = gifWebRenderingSettings.timeout?.let {
            withTimeout(it.toLong()) {
                nativeModule.webpConvertor.getWebpFromWebpResize(
                    inputImagePath, outputPath,
                    gifWebRenderingSettings.qualityLevel,
                    gifWebRenderingSettings.compressionLevel,
                    waterMarkPlacementJSONArray
                )
            }
        } ?: nativeModule.webpConvertor.getWebpFromWebpResize(
            inputImagePath, outputPath,
            gifWebRenderingSettings.qualityLevel,
            gifWebRenderingSettings.compressionLevel,
            waterMarkPlacementJSONArray
        )
        if (!isConversionSuccess) {
            throw Exception("Conversion Failed")
        }
        return@runCatching outputPath
    }
    return@withContext result.mapToBobbleResult { it }
}

/**
 * Converts an webp image to image file.
 * @param inputFilePath path to the input webp file.
 * @param outputFileDirectory directory where the output image should be generated.
 *
 * @return Result of conversion with path of the resulting image or a failure if conversion failed.
 */
suspend fun convertWebpToPNG(
    inputFilePath: String,
    outputFileDirectory: String? = inputFilePath.parent
):BobbleResult<String> =
    withContext(Dispatchers.IO) {
        runCatching {
            // decodeFile returns null for an unreadable file. The compress call then throws, and
            // the result becomes "Unable to convert".
            val frameFromAnimatedWebpDrawable = BitmapFactory.decodeFile(inputFilePath)
            val outputFilePath = FileUtil.join(
                outputFileDirectory ?: return@withContext BobbleResult.failure("Output path Malformed"),
                inputFilePath.getFileNameWithCustomExtension("png")
            )
            //TODO Check for file creation success
            val isFileCreated = File(outputFilePath).createNewFile()
            // The bitmap is recycled after compressing, so it must not be used again. The success
            // value built inside use is discarded.
            FileOutputStream(outputFilePath).use {
                frameFromAnimatedWebpDrawable.compress(Bitmap.CompressFormat.PNG, 100, it)
                frameFromAnimatedWebpDrawable.recycle()
                BobbleResult.success(isFileCreated)
            }
            BobbleResult.success(outputFilePath)
        }.getOrNull()?: BobbleResult.failure("Unable to convert")
    }


/**
 * Writes the image at [source] as a webp to [outputPath] (lossless on API 30+).
 */
suspend fun convertImageToWebP(source: String, outputPath: String): Boolean {
    return withContext(Dispatchers.IO) {
        // There is no catch here: an undecodable source or an unwritable output throws to the
        // caller instead of returning false.
        val bitmap: Bitmap = BitmapFactory.decodeFile(
            source,
        )
        var didResultCompressionSucceed: Boolean
        FileOutputStream(File(outputPath)).use { out ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                didResultCompressionSucceed =
                    bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out)
            } else {
                @Suppress("DEPRECATION")
                didResultCompressionSucceed =
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)
            }
        }
        return@withContext didResultCompressionSucceed
    }
}

/***
 *   Filter sticker content types supported by the client.
 *   @param supportedMimeTypes Accepted mime types through the share intents
 *   @param contentTypes Accepted sticker mime types supported by the SDK
 *   @return Union of the adapter's content types (if any of [supportedMimeTypes] is supported) and [contentTypes], as a List.
 */
fun filterContentTypes(
    supportedMimeTypes: List<String>,
    contentTypes: List<String>
): List<String> {
    val intersectionContentTypesWithSDK = arrayListOf<String>()
    val bobbleContentAdapter = ContentCoreSDK.bobbleContentAdapter
    // Each matching mime type adds the adapter's whole list, so duplicates can pile up until the
    // union below removes them.
    supportedMimeTypes.forEach { contentType ->
        if (bobbleContentAdapter.supportedContentTypes.contains(contentType)) {
            intersectionContentTypesWithSDK.addAll(bobbleContentAdapter.supportedContentTypes)
        }
    }
    // union keeps first-seen order. For example, mime types [png, gif], adapter [png, webp] and
    // contentTypes [gif] give [png, webp, gif]. With no match, only contentTypes is returned,
    // without duplicates.
    return intersectionContentTypesWithSDK.union(contentTypes.toSet())
        .toList()
}
