package com.quadarix.bobblesdk.content.utils

import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

internal object ContentFileHelper {

    /**
     * The folder holding the files of recent stickers, created when missing.
     */
    fun getDirectory(): String = FileUtil.createDirAndGetPath(BobbleStaticContentSDK.rootDir, "recent")
}
