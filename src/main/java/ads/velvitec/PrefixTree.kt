/*
 * Indexes items by their lowercased words in a ternary search tree and answers case-insensitive
 * prefix queries. add walks or creates nodes through insert, while prefixSearch uses findNode to
 * reach the node for the prefix's last character. It then reports that node's own items as exact
 * matches and everything below its middle child, via collectMatches, as non-exact ones. The tree
 * is mutable state shared by these calls, with no synchronization in this class.
 */
package ads.velvitec

/**
 * Ternary search tree that stores items under lowercased words and
 * returns every item whose word starts with a given prefix.
 */
class PrefixTree<T> {

    private var root: Node<T>? = null

    /**
     * Carries the word as originally added, not lowercased; exactMatch is true only when that word
     * equals the query prefix ignoring case.
     */
    class Match2<T>(
        val word: String,
        val item: T,
        val exactMatch: Boolean
    )

    /**
     * Left and right hold characters sorting before or after this one at the same position, while
     * middle continues with the next position; matches is a list, so one word can hold several
     * items.
     */
    private class Node<T>(
        val character: Char,
        var left: Node<T>? = null,
        var middle: Node<T>? = null,
        var right: Node<T>? = null,
        val matches: MutableList<MatchedWord<T>> = mutableListOf()
    ) {
        fun hasMatches(): Boolean = matches.isNotEmpty()
    }

    /**
     * The word must be non-empty, because insert reads word[0]; adding the same word again appends
     * another item rather than replacing the first.
     */
    fun add(word: String, item: T) {
        val chars = word.lowercase().toCharArray()
        root = insert(root, chars, 0, item, word)
    }

    fun prefixSearch(prefix: String): MutableList<Match2<T>> {
        val result = mutableListOf<Match2<T>>()
        val chars = prefix.lowercase().toCharArray()
        // An empty prefix skips findNode's loop and returns null, so the result stays empty.
        val prefixNode = findNode(root, chars, 0)

        // Example: after adding "Cat" and "cats", searching "CAT" reaches the 't' node, giving
        // "Cat" as exact, then "cats" from its middle subtree as non-exact.
        if (prefixNode?.hasMatches() == true) {
            prefixNode.matches.forEach { matched ->
                result.add(Match2(matched.originalWord, matched.item, true))
            }
        }

        prefixNode?.let {
            collectMatches(
                node = it.middle,
                prefixBuilder = StringBuilder(prefix),
                result = result
            )
        }

        return result
    }

    private fun insert(
        node: Node<T>?,
        word: CharArray,
        index: Int,
        item: T,
        originalWord: String
    ): Node<T> {
        val targetNode = node ?: Node(word[index])

        when {
            word[index] < targetNode.character ->
                targetNode.left = insert(targetNode.left, word, index, item, originalWord)

            word[index] > targetNode.character ->
                targetNode.right = insert(targetNode.right, word, index, item, originalWord)

            else -> {
                if (index < word.size - 1) {
                    targetNode.middle = insert(targetNode.middle, word, index + 1, item, originalWord)
                } else {
                    targetNode.matches.add(MatchedWord(originalWord, item))
                }
            }
        }

        return targetNode
    }

    private fun findNode(node: Node<T>?, prefix: CharArray, index: Int): Node<T>? {
        var current: Node<T>? = node
        var depth = index

        while (current != null && depth < prefix.size) {
            when {
                prefix[depth] < current.character -> current = current.left
                prefix[depth] > current.character -> current = current.right
                else -> {
                    if (depth == prefix.size - 1) {
                        return current
                    }
                    current = current.middle
                    depth++
                }
            }
        }

        return null
    }

    // Walks the whole subtree and reports every stored word as a non-exact match.
    private fun collectMatches(
        node: Node<T>?,
        prefixBuilder: StringBuilder,
        result: MutableList<Match2<T>>
    ) {
        node ?: return

        if (node.hasMatches()) {
            node.matches.forEach { matched ->
                result.add(Match2(matched.originalWord, matched.item, false))
            }
        }

        collectMatches(node.left, prefixBuilder, result)
        val middlePrefix = StringBuilder(prefixBuilder).append(node.character)
        collectMatches(node.middle, middlePrefix, result)
        collectMatches(node.right, prefixBuilder, result)
    }
}
