/*
 * Opens a binary category dictionary on demand, choosing it by the current layout and the target
 * app's store type, then scores input text against it through a CategoryFetcher.
 * loadCategoriesDictionary must run before scoring gives any results. Until then, and after
 * closeDictionary, scoring returns an empty map. The open dictionary and its file name are kept in
 * mutable fields that all three operations share.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import ads.Category
import app.cardtypes.OpenTarget
import app.language.ActiveLayouts
import ads.velvitec.getStoreType
import ads3.CategoryDictionary
import app.util3.FileUtils
import com.android.inputmethod.dictionarypack.LocaleUtils
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.quadarix.bobblesdk.core.utils.LogKeeper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * CategoryDictionaryMapperImpl retrieves categories for the smart suggestion module from a
 * [com.android.inputmethod.latin.ReadOnlyBinaryDictionary].
 */
class CategoryDictionaryMapperImpl(
    private val appType: String?
) : CategoryDictionary {

    /**
     * Updated on each load from the current layout, falling back to en.
     */
    private var languageCode: String = "en"
    private var categoriesDict: ReadOnlyBinaryDictionary? = null
    private var categoryFetcher: CategoryFetcher = CategoryFetcher()
    /**
     * File name part of the last non-empty URI seen; closeDictionary does not clear it.
     */
    private var mDictName = ""

    override val dictName: String get() {
        return mDictName
    }

    override suspend fun getCategorySuggestionsWithScore(
        inputString: String
    ): Map<Category, Float> {
        return categoriesDict?.let {
            categoryFetcher.getCategories(
                it,
                inputString
            )
        } ?: emptyMap<Category, Float>()
    }

    override suspend fun loadCategoriesDictionary(packageName: String) {
        withContext(Dispatchers.Default) {
            // Loads only when no dictionary is open, so a change of layout or package has no
            // effect until closeDictionary clears the field.
            if (categoriesDict == null) {
                val activeLayout = ActiveLayouts.getInstance().currentLayout
                languageCode = activeLayout.languageCode ?: "en"

                // Play Store and App Store targets use the playstore dictionary URI; every other
                // store type uses the browser one.
                when (getStoreType(appType, packageName)) {
                    OpenTarget.PLAY_STORE, OpenTarget.APP_STORE ->
                        activeLayout.smartSuggestionsPlaystoreCategoryDictionaryV2URI
                    else ->
                        activeLayout.smartSuggestionsBrowserCategoryDictionaryV2URI
                }.also { dictUri ->
                    if (!dictUri.isNullOrEmpty()) {
                        // For /data/dicts/cat.dict this keeps cat.dict; with no separator,
                        // lastIndexOf gives -1 and the whole URI is kept.
                        mDictName = dictUri.substring(dictUri.lastIndexOf(File.separator) + 1)
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(
                                LogKeeper.Log(
                                    "smart_suggestion_debug",
                                    "Category Dictionary getting loaded from smart suggestion module",
                                    null
                                )
                            )
                        }
                        // A URI without the .dict suffix still sets the name but leaves the
                        // dictionary null, so scoring stays empty.
                        if (dictUri.endsWith(DICT_EXTENSION)) {
                            // Maps the file from offset 0 for its full size, as reported by
                            // getPathSize.
                            categoriesDict = ReadOnlyBinaryDictionary(
                                dictUri,
                                0,
                                FileUtils.getPathSize(
                                    dictUri
                                ),
                                false,
                                LocaleUtils.constructLocaleFromString(languageCode),
                                "main"
                            )
                        }
                    } else {
                        categoriesDict = null
                    }
                }
            }
        }
    }

    override fun closeDictionary() {
        // Closes the open dictionary, if any, before the field is cleared, so the next load
        // reopens from whatever layout is current then.
        categoriesDict?.close()
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "smart_suggestion_debug",
                    "Category Dictionary getting closed from smart suggestion module",
                    null
                )
            )
        }
        categoriesDict = null
    }

    companion object {
        const val DICT_EXTENSION = ".dict"
    }
}
