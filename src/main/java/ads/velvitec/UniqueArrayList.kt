/*
 * An ArrayList that drops elements it already holds, checking with contains, an equals-based
 * linear scan, before each insert.
 */
package ads.velvitec

class UniqueArrayList<T> : ArrayList<T>() {
    override fun add(element: T): Boolean {
        return if (this.contains(element)) {
            false
        } else {
            super.add(element)
        }
    }

    override fun add(index: Int, element: T) {
        // A duplicate at a given position is silently ignored, with no exception and no signal.
        if (this.contains(element)) {
        } else {
            super.add(index, element)
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        var success = false
        for (item in elements) {
            // Each item goes through add, so duplicates inside the batch are dropped too; the
            // result is true if at least one item was added.
            if (this.add(item) || success) success = true
        }
        return success
    }
}
