/*
 * Saves a story's rendered media to the device gallery, or shares it to WhatsApp, and reports the
 * outcome through toasts and analytics events. download is the core path. It starts a coroutine on
 * the application scope and, on Android 9 or lower without storage permission, only opens a
 * permission deeplink. Otherwise it skips stories already on disk, copies the exported file as an
 * image or a video on the IO dispatcher, then logs the result and shows a toast.
 * downloadStoryFromId and shareStoryWhatsapp each load the story by id, export it with a new
 * rendering instance, then pass the output to download or to a share intent. No state is kept
 * between calls.
 */
package com.quadarix.bobblesdk.stories_ui.singletons

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.deeplink.getPlacement
import com.quadarix.bobblesdk.core.deeplink.isFromKeyboard
import com.quadarix.bobblesdk.core.deeplink.placement
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories.data.pojo.BaseBobbleAdStory
import com.quadarix.bobblesdk.stories.data.pojo.BasicApiStory
import com.quadarix.bobblesdk.stories.data.pojo.ElviZoImage
import com.quadarix.bobblesdk.stories.data.pojo.ElviZoResource
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.events.StoryEvents
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories_ui.R.string as StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.domain.data.ShareIntentFactory
import com.quadarix.bobblesdk.stories_ui.domain.data.StoriesRepositoryImpl
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtil
import com.quadarix.bobblesdk.stories_ui.ui.activity.isPackageInstalled
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no fields, so concurrent calls share nothing. Each id-based call builds its own rendering
 * instance and repository.
 */
object StoriesDownloadManager {

    /**
     * Returns at once and gives the caller no result; success or failure shows up only as a toast.
     * Callers may pass a null output when export failed, and that is reported as a failed save
     * only after the permission and duplicate checks pass.
     */
    fun download(
        output: BobbleContentOutput?,
        story: Story,
        isFromKeyboard: Boolean,
        screenName: String?,
        deepLinkHandleSource: DeepLinkHandleSource,
    ) {
        // Used for the permission check and for string lookup, while every toast in download is
        // shown with BobbleCoreSDK.applicationContext.
        val context = BobbleStorySDK.appContext
        // Runs on the application-wide scope, so the save continues after the calling screen goes
        // away.
        BobbleCoreSDK.applicationScope.launch {
            // Up to Android 9 saving to the gallery needs the storage permission, which is asked for via a deeplink
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Without a prefetch interface the coroutine ends with no toast, so the user gets
                // no feedback.
                val bobbleOpener = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()
                    ?: return@launch
                // Any null along the lookup chain leaves an empty string, which is still passed to
                // openDeepLink. This branch never saves anything, so download has to be called
                // again after permission is granted.
                val deeplink =
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getBobbleDeepLinks()?.getAskStoragePermissionDeeplink()
                        ?: ""
                bobbleOpener.openDeepLink(
                    context,
                    deeplink,
                    "",
                    deepLinkHandleSource,
                )
            } else {
                // Image and video lookups use the same story id, and a hit in either one ends the
                // save with the "already saved" toast.
                val idToLookFor = story.id
                val alreadyDownloadedContentImage = StoriesUtil().getDownloadedImageWithId(idToLookFor)

                if (alreadyDownloadedContentImage) {
                    GeneralUtils.showToast(
                        BobbleCoreSDK.applicationContext, context.getString(StoriesStringRes.storyAlreadySaved)
                    )
                    return@launch
                }
                val alreadyDownloadedContentVideo = StoriesUtil().getDownloadedVideoWithId(idToLookFor)
                if (alreadyDownloadedContentVideo) {
                    GeneralUtils.showToast(
                        BobbleCoreSDK.applicationContext, context.getString(StoriesStringRes.storyAlreadySaved)
                    )
                    return@launch
                }
                // This check comes after the duplicate checks, so a story already on disk reports
                // "already saved" even when its export failed.
                if (output == null) {
                    GeneralUtils.showToast(
                        BobbleCoreSDK.applicationContext, context.getString(StoriesStringRes.storySaveFailed)
                    )
                    return@launch
                }
                // 1 for content stories, 0 for vertical stories and story ads
                var downloadedType = 1
                // The file copy runs on the IO dispatcher, and its Boolean result comes back to
                // this coroutine before the toasts are shown.
                val isSaved = withContext(Dispatchers.IO) {
                    // All three story branches map payloads the same way and differ only in
                    // downloadedType. Every file goes to the "Stories" album under the story id.
                    // VideoStory is matched in the first branch, ahead of BaseBobbleAdStory, so a
                    // payload that is both is saved as a video. For example, a VerticalStory
                    // holding a VideoStory gives saveVideoToGallery and type 0.
                    when (story) {
                        is Story.ContentStory -> {
                            downloadedType = 1
                            when (story.bobbleStory) {
                                is BasicApiStory, is VideoStory -> FileUtil.saveVideoToGallery(
                                    output.localPath, "Stories", story.id.toString()
                                )

                                is BaseBobbleAdStory, is ElviZoResource -> FileUtil.saveImageToGallery(
                                    output.localPath, "Stories", story.id.toString()
                                )

                                is ElviZoImage -> FileUtil.saveVideoToGallery(
                                    output.localPath, "Stories", story.id.toString()
                                )

                                else -> false
                            }
                        }

                        is Story.VerticalStory -> {
                            downloadedType = 0
                            when (story.bobbleStory) {
                                is BasicApiStory, is VideoStory -> FileUtil.saveVideoToGallery(
                                    output.localPath, "Stories", story.id.toString()
                                )

                                is BaseBobbleAdStory, is ElviZoResource -> FileUtil.saveImageToGallery(
                                    output.localPath, "Stories", story.id.toString()
                                )

                                is ElviZoImage -> FileUtil.saveVideoToGallery(
                                    output.localPath, "Stories", story.id.toString()
                                )

                                else -> false
                            }
                        }

                        is Story.ElviZo -> {
                            downloadedType = 0
                            when (story.bobbleStory) {
                                is BasicApiStory, is VideoStory -> FileUtil.saveVideoToGallery(
                                    output.localPath, "Stories", story.id.toString()
                                )

                                is BaseBobbleAdStory, is ElviZoResource -> FileUtil.saveImageToGallery(
                                    output.localPath, "Stories", story.id.toString()
                                )

                                is ElviZoImage -> FileUtil.saveVideoToGallery(
                                    output.localPath, "Stories", story.id.toString()
                                )

                                else -> false
                            }
                        }

                        else -> return@withContext false
                    }
                }
                // The download event is logged only after a successful save. Failures show a toast
                // but log nothing.
                if (isSaved) {
                    StoryEvents.logStoryDownloaded(
                        isFromKeyboard, screenName, story, downloadedType
                    )
                    GeneralUtils.showToast(
                        BobbleCoreSDK.applicationContext, context.getString(StoriesStringRes.storySaved)
                    )
                } else {
                    GeneralUtils.showToast(
                        BobbleCoreSDK.applicationContext, context.getString(StoriesStringRes.storySaveFailed)
                    )
                }
            }
        }


    }

    /**
     * Looks up the story, exports it, and hands the result to download, so the permission and
     * duplicate checks still run there. A failed export becomes a null output, which download
     * reports as a failed save.
     */
    suspend fun downloadStoryFromId(
        id: Int, deepLinkHandleSource: DeepLinkHandleSource, screenName: String, context: Context
    ) {
        val contentRenderingInstance = BobbleStorySDK.newContentRenderingInstance()
        val storyRepo = StoriesRepositoryImpl()
        val story = storyRepo.getStoryById(id)
        // A story that is not vertical, content or ElviZo returns from this block with no toast,
        // so the request ends silently.
        story.onSuccess { sto ->
            val bubbleStory = when (sto) {
                is Story.VerticalStory -> sto.bobbleStory
                is Story.ContentStory -> sto.bobbleStory
                is Story.ElviZo -> sto.bobbleStory
                else -> return@onSuccess
            }
            val contentOutput = contentRenderingInstance.export(bubbleStory)
                .getOrNull()
            download(
                output = contentOutput,
                story = sto,
                isFromKeyboard = deepLinkHandleSource.isFromKeyboard(),
                screenName = screenName,
                deepLinkHandleSource = deepLinkHandleSource,
            )
        }
        // A failed repository lookup shows the toast with the caller's context instead of the
        // application context that download uses.
        story.exceptionOrNull()?.let {
            GeneralUtils.showToast(
                context, context.getString(StoriesStringRes.storySaveFailed)
            )

        }

    }

    /**
     * Shares only VerticalStory and ContentStory. ElviZo stories, failed exports and failed
     * repository lookups all end with no toast and no event.
     */
    suspend fun shareStoryWhatsapp(
        storyId: Int, context: Context, deepLinkHandleSource: DeepLinkHandleSource, screenName: String
    ) {
        val contentRenderingInstance = BobbleStorySDK.newContentRenderingInstance()
        val storyRepo = StoriesRepositoryImpl()
        val story = storyRepo.getStoryById(storyId)
        story.onSuccess { sto ->
            val bubbleStory = when (sto) {
                is Story.VerticalStory -> sto.bobbleStory
                is Story.ContentStory -> sto.bobbleStory
                else -> null
            }
            // The export runs only when a payload was chosen. If rendering fails, getOrNull gives
            // null and the let below is skipped.
            val contentOutput = bubbleStory?.let { contentRenderingInstance.export(it) }?.getOrNull()
            contentOutput?.let { out ->
                if (isPackageInstalled(context, "com.whatsapp")) {

                    val shareUri = out.shareUri
                    // bubbleStory is non-null only for these two types, so the empty-text branch
                    // only covers the when being exhaustive.
                    val shareText: String? = when (sto) {
                        is Story.VerticalStory -> {
                            sto.bobbleStory.shareText
                        }

                        is Story.ContentStory -> {
                            sto.bobbleStory.shareText
                        }

                        else -> {
                            ""
                        }
                    }
                    // The share is addressed straight to WhatsApp, using the exported file's URI
                    // and MIME type.
                    val shareIntent = ShareIntentFactory.createShareIntent(
                        packageName = "com.whatsapp",
                        shareUri = shareUri,
                        shareText = shareText,
                        type = out.mimeType
                    )
                    // Marks the share as story-of-the-day when the source placement string
                    // contains that placement's value.
                    val isSotd = deepLinkHandleSource.getPlacement()
                        .contains(DeepLinkSourcePlacement.STORY_OF_THE_DAY.placement)
                    // This value is logged as audio. It is 0 for content stories and for vertical
                    // stories holding an ad story that is not a video, and 1 for every other
                    // vertical story. For example, a vertical VideoStory gives 1.
                    val mediaType = when (sto) {
                        is Story.VerticalStory -> {
                            if (sto.bobbleStory is BaseBobbleAdStory && sto.bobbleStory !is VideoStory) {
                                0
                            } else {
                                1
                            }
                        }

                        else -> {
                            0
                        }
                    }
                    // The share event is recorded before WhatsApp is launched, so it is logged
                    // whether or not the user completes the share.
                    StoryEvents.logStoryShared(
                        fromKeyboard = deepLinkHandleSource.isFromKeyboard(),
                        screenName = screenName,
                        story = sto,
                        sharedPackage = "com.whatsapp",
                        audio = mediaType,
                        flow = sto.type,
                        stodFlow = if (isSotd) 1 else 0
                    )
                    context.startActivity(shareIntent)

                } else {
                    (BobbleCoreSDK.appController.getDeeplinkPrefetchInterface() ?: return).openDeepLink(
                        context,
                        BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getBobbleDeepLinks()?.getStoryShareDeeplink(
                            storyId
                        ) ?: "",
                        "",
                        deepLinkHandleSource
                    )
                }
            }

        }

    }


}
