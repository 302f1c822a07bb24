/*
 * Stores the maximum emoji count, storing 10 when the given value is null.
 */
package emoji.datastore

internal suspend fun integerTenSetter(value: Int?) {
    EmojiDataStoreHelper.setMaxEmojiCount(value ?: 10)
}
