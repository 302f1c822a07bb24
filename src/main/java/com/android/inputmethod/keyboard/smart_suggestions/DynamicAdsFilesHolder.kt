/*
 * Finds the dictionary file in the current layout's resource folder by a case-insensitive name
 * match and returns its absolute path, or null if the folder cannot be listed or holds no match.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import app.language.ActiveLayouts
import java.io.File

object DynamicAdsFilesHolder {
    fun getDictionaryFileForDynamicAds(): String? {
        val velviTecResourcesFolder =
            ActiveLayouts.getInstance().currentLayout.smartSuggestionsAffiliateAdsResourcesFileURI
        return File(velviTecResourcesFolder).listFiles()
            ?.find { it.name.equals("smartSuggestionsAffiliateDict.dict", true) }?.absolutePath
    }
}
