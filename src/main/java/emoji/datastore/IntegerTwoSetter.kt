/*
 * Stores the permissible face emoji number, writing 2 for a null input.
 */
package emoji.datastore

internal suspend fun integerTwoSetter(value: Int?) {
    EmojiDataStoreHelper.setPermissibleFaceEmojiNumber(value ?: 2)
}
