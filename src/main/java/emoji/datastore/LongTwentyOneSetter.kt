/*
 * Stores the gap between emoji animation sessions, using 20L when the value is null.
 */
package emoji.datastore

internal suspend fun longTwentyOneSetter(value: Long?) {
    EmojiDataStoreHelper.setEmojiAnimationSessionGap(value ?: 20L)
}
