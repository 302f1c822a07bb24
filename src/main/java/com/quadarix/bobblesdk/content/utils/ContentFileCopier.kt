package com.quadarix.bobblesdk.content.utils

import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal object ContentFileCopier {

    /**
     * Copies a shared sticker file into the recents folder under a new name and returns the
     * copy's path, or null when the copy fails.
     */
    suspend fun copyToRecent(path: String): String? = withContext(Dispatchers.IO) {
        val destination = FileUtil.join(ContentFileHelper.getDirectory(), "${System.currentTimeMillis()}_${File(path).name}")
        if (FileUtil.copy(path, destination)) destination else null
    }
}
