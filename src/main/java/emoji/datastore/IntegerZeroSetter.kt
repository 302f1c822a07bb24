/*
 * Stores the last emoji number row state, writing 0 when the value is null.
 */
package emoji.datastore

internal suspend fun integerZeroSetter(value: Int?) {
    EmojiDataStoreHelper.setLastEmojiNumberRowState(value ?: 0)
}
