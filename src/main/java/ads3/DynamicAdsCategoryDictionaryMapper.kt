/*
 * Turns input text into ranked category matches using a DynamicAdsDictionary. It takes the
 * unigrams and their frequencies for the input, then looks up each unigram's category counts. Each
 * product of count and frequency is scaled to the range 1–10 using the lowest and highest products
 * that are possible across all the unigrams. It returns the positive scores, highest first.
 */
package ads3

class DynamicAdsCategoryDictionaryMapper(
    private val dynamicAdsDictionaryMapper: DynamicAdsDictionary,
) {

    /**
     * True only when the text starts with a letter and contains a digit, e.g. "a1b" is true, "1ab"
     * false and "abc" false.
     */
    fun String.isAlphaNumericWord(): Boolean {
        return if (this.isNotEmpty() && this[0].isLetter()) {
            this.any { it.isDigit() }
        } else false
    }

    suspend fun getCategoriesForInput(inputText: String): List<DynamicAdsDictionaryOutput> {

        val responses = dynamicAdsDictionaryMapper.getUnigrams(inputText)

        val unigramFrequencyDetails = if (inputText.isAlphaNumericWord()) {
            // Keep at most 5 distinct unigrams
            responses.distinctBy {
                it
            }.take(5)
        } else {
            // Only this path drops unigrams whose frequency is not positive; the alphanumeric path
            // keeps the first five in the order returned.
            responses.filter { it.second > 0 }
        }

        val minFrequencyOfUnigrams = unigramFrequencyDetails.minOfOrNull { it.second } ?: 0
        // No usable unigrams means no frequencies, so the method returns an empty list here.
        val maxFrequencyOfUnigrams = unigramFrequencyDetails.maxOfOrNull { it.second } ?: return emptyList()

        return unigramFrequencyDetails.mapNotNull {
            val unigramInfoFetched = dynamicAdsDictionaryMapper.getCategories(it.first).filter { it.second > 0 }
            if (unigramInfoFetched.isNotEmpty()) {

                val maxCountInTrie = unigramInfoFetched.maxOfOrNull { it.second } ?: 0
                val minCountInTrie = unigramInfoFetched.minOfOrNull { it.second } ?: 1

                // The bounds combine this unigram's count range with the frequency range across
                // all unigrams. For example, counts 3 to 5 and frequencies 2 to 4 give bounds 6
                // and 20, and count 5 at frequency 4 scores 10.
                val maxCountInAggregation = maxCountInTrie * maxFrequencyOfUnigrams
                val minCountInAggregation = minCountInTrie * minFrequencyOfUnigrams

                unigramInfoFetched.map { category ->
                    DynamicAdsDictionaryOutput(
                        unigram = it.first,
                        category = category.first,
                        score = normalizeScore(
                            minScore = minCountInAggregation,
                            maxScore = maxCountInAggregation,
                            score = category.second * it.second
                        )
                    )
                }
            } else null
        }.flatten().filter {
            // Keeps only positive normalized scores before the list is sorted so the strongest
            // match comes first.
            it.score > 0
        }.sortedByDescending { it.score }
    }

    /**
     * Max maps to 10 and min to 1, and a score between them is scaled linearly across that range,
     * e.g. min 2, max 20, score 11 gives slope 0.5 and 5.5. Max is checked first, so equal bounds
     * give 10.
     */
    private fun normalizeScore(minScore: Int, maxScore: Int, score: Int): Float {
        val maxNormalizedScore = 10
        val minNormalizedScore = 1
        return if (score == maxScore) {
            maxNormalizedScore.toFloat()
        } else if (score == minScore) {
            minNormalizedScore.toFloat()
        } else {
            // Lower the top score by the relative distance of score from maxScore, over the 1 to 10 range
            val slope = (maxScore - score) * 1.0f / (maxScore - minScore)
            maxNormalizedScore - slope * (maxNormalizedScore - minNormalizedScore)
        }
    }

    suspend fun loadCategoriesDictionary(packageName: String) {
        dynamicAdsDictionaryMapper.loadCategoriesDictionary(packageName)
    }
}
