/*
 * Stores the current emoji animation session count, storing 0L when the value is null.
 */
package emoji.datastore

internal suspend fun longZeroSetter(value: Long?) {
    EmojiDataStoreHelper.setEmojiAnimationCurrentSessionCount(value ?: 0L)
}
