/*
 * Adds audio lookup to the image story engine: when the story has a videoUrl, the file is
 * downloaded into the SDK cache's resources/audio directory and its local path is returned, and
 * otherwise the result is null. MusicalImageExporter uses that path as the source of its audio
 * track.
 */
package com.quadarix.bobblesdk.stories.domain.musical_image_story

import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryEngine
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

class MusicalStoryEngine(private val story: VideoStory) : ImageStoryEngine(story) {
    suspend fun getAudioPath(): String? {
        return story.videoUrl?.let { url ->
            val callerDirPath = FileUtil.createDirAndGetPath(BobbleStorySDK.cacheDir, "resources", "audio")
            val (audioPath) =
                ResourceDownloader.downloadResourcesSuspend(
                    url = url, destDir = callerDirPath,
                    cacheKey = "story_static_resource"
                )
            audioPath
        }
    }
}
