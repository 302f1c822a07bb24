/*
 * Widens the value to Long before storing the last-icon max click count, so a null input stores
 * 1L.
 */
package emoji.datastore

internal suspend fun integerOneSetter(value: Int?) {
    EmojiDataStoreHelper.setEmojiLastIconMaxClickCount((value ?: 1).toLong())
}
