package ads.velvitec

/**
 * Represents a dynamic matched data item, containing the original matched word along with the associated item.
 *
 * @param T The type of the item associated with the matched word.
 * @property originalWord The original word matched.
 * @property item The item associated with the matched word.
 */
class MatchedWord<T>(val originalWord: String, val item: T) {

    /**
     * Equality is by word and item only. With type erasure, instances with different T but equal
     * values compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchedWord<*>) return false
        if (originalWord != other.originalWord) return false
        if (item != other.item) return false

        return true
    }

    override fun hashCode(): Int {
        var result = originalWord.hashCode()
        // Folds in a null item as 0, which keeps hashCode consistent with equals.
        result = 31 * result + (item?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DynamicMatchedData(originalWord=$originalWord, item=$item)"
    }
}
