/*
 * Loads category dictionaries for the view's current package into both mappers, then copies the
 * name from the first mapper onto the view.
 */
package com.quadarix.smart_suggestions.presentation

class LoadDictionaryCoroutine(private val view: QuickSearchView) {

    suspend operator fun invoke() {
        view.initPayload.categoryDictionaryMapper.loadCategoriesDictionary(view.mCurrentPackage)
        view.dynamicAdsCategoryDictionaryMapper.loadCategoriesDictionary(view.mCurrentPackage)
        // Read after loading, so mDictName reflects the dictionary just loaded.
        view.mDictName = view.initPayload.categoryDictionaryMapper.dictName
    }
}
