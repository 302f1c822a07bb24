/*
 * Stores the animated emoji id, writing an empty string when the value is null.
 */
package emoji.datastore

internal suspend fun stringSetter(value: String?) {
    EmojiDataStoreHelper.setAnimatedEmojiId(value ?: "")
}
