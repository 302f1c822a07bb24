/*
 * Turns a share URL for generic content into a shareable result. The URL is first resolved to a
 * local file in the SDK's share directory, and a watermark may then be burned into that file on
 * the IO dispatcher. The final path is wrapped in a FileProvider content URI along with a MIME
 * type. Failures before the URI step come back as Result.failure rather than as thrown exceptions.
 */
package com.quadarix.bobblesdk.genericcontent.utils

import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.shareFilePathFromImageUrl
import com.quadarix.bobblesdk.core.utils.extension
import com.quadarix.bobblesdk.genericcontent.GenericContentSDK
import com.quadarix.bobblesdk.genericcontent.constants.fileProviderAuthority
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleFallBackShareForGenericContent(
    content: BobbleContent,
    shareUrl:String?,
    contentMetadata: ContentMetadata?,
    allowDirectShare: Boolean,
    watermarkDetails: CombinedWatermarkDetails?
): Result<BobbleContentOutput> {
    // A null share URL fails at once, before any file is resolved.
    return if (shareUrl!=null) {
        // Missing metadata means an empty supported-MIME list is passed on; a failed or null
        // lookup returns early with the content id in the message.
        val filePath = shareFilePathFromImageUrl(
            GenericContentSDK.genericContentShareDir,
            shareUrl,
            contentMetadata?.supportedMimeTypes?: listOf(),
            allowDirectShare
        ).getOrNull()
            ?: return Result.failure(Exception("File Path Null for Content Id " + content.id))
        // The MIME type comes from the resolved share file's extension. It is null when that extension is
        // not recognised.
        val fileExtension = filePath.extension
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
        val watermarkInjector = ContentCoreSDK.watermarkInjectorModule
        // Applies the matching watermark; the original file is kept if none applies or injection fails
        val enhancedFilePath = withContext(Dispatchers.IO){
            var localPath = filePath
            // The file type picks the branch: a gif with animated details gets the animated
            // watermark; anything else that is not webp, including a gif without animated details,
            // gets a static one; webp files are never watermarked.
            watermarkDetails?.also { details ->
                if(filePath.extension == "gif" && details.animatedWatermarkDetails != null) {
                    details.animatedWatermarkDetails?.let {
                        localPath = watermarkInjector.applyWatermarkToAnimatedContent(it,localPath).getOrNull() ?: localPath
                    }
                }
                else {
                    if(filePath.extension != "webp") {
                        // Static choice order: the preferred details unless they are animated,
                        // then the full static details, then the corner ones; for example, a png
                        // whose preferred details are animated falls through to
                        // staticContentWatermarkDetails.
                        val staticWatermarkInfo = details.preferredWatermarkDetails()?.takeIf {
                            it !is WatermarkDetails.AnimatedWaterMarkDetails
                        } ?: details.staticContentWatermarkDetails
                            ?: details.staticContentCornerWatermarkDetails
                        staticWatermarkInfo?.let {
                            localPath = watermarkInjector.applyWatermarkToStaticContent(it, localPath).getOrNull() ?: localPath
                        }
                    }
                }
            }
            localPath
        }

        // The URI points at the possibly watermarked path; FileProvider.getUriForFile throws
        // IllegalArgumentException if that file lies outside the authority's configured paths, and
        // that exception is not turned into a failure result.
        Result.success(
            BobbleContentOutput(
                content,
                contentMetadata,
                enhancedFilePath,
                FileProvider.getUriForFile(
                    GenericContentSDK.applicationContext,
                    fileProviderAuthority,
                    File(enhancedFilePath)
                ),
                mimeType
            )
        )
    } else Result.failure(Exception("Null SHare Url"))
}
