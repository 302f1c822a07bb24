/*
 * Contract for a named category dictionary that is loaded per package, scores input text by
 * category and can be closed.
 */
package ads3

import ads.Category

interface CategoryDictionary {
    val dictName: String
    suspend fun loadCategoriesDictionary(packageName: String)
    suspend fun getCategorySuggestionsWithScore(inputString: String): Map<Category, Float>?
    fun closeDictionary()
}
