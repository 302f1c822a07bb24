/*
 * Stores the last-icon max click count as given, writing 20L for a null value.
 */
package emoji.datastore

internal suspend fun longTwentySetter(value: Long?) {
    EmojiDataStoreHelper.setEmojiLastIconMaxClickCount(value ?: 20L)
}
