/*
 * Walks a list forward, handing out one element per next() call, skipping any the optional
 * condition rejects, and returning null once nothing is left.
 */
package app.ads.selection

class FilteredCursor<T>(private val items: List<T>, private val condition: ((T) -> Boolean)?) {
    private var position: Int = 0

    fun next(): T? {
        if (condition != null) {
            for (i in position until items.size) {
                if (condition.invoke(items[i])) {
                    position = i + 1
                    return items[i]
                }
            }
            return null
        }
        return items.getOrNull(position++)
    }
}
