/*
 * Stores the last-icon current click count, storing 0L in place of a null value.
 */
package emoji.datastore

internal suspend fun longZeroTwoSetter(value: Long?) {
    EmojiDataStoreHelper.setEmojiLastIconCurrentClickCount(value ?: 0L)
}
