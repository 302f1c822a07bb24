/*
 * Contract giving (unigram, frequency) pairs for input text and (category, count) pairs for each
 * unigram, after a package's dictionary is loaded.
 */
package ads3

interface DynamicAdsDictionary {
    suspend fun getUnigrams(inputText : String) : List<Pair<String, Int>>
    suspend fun getCategories(unigram : String) : List<Pair<String, Int>>
    suspend fun loadCategoriesDictionary(packageName : String)
}
