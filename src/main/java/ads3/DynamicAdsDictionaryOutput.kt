/*
 * Holds one category match for a unigram, along with its normalized score.
 */
package ads3

data class DynamicAdsDictionaryOutput(
    val unigram: String,
    val category: String,
    val score: Float
)
