/*
 * Stores the flag for the emoji row's additional-emojis icon, storing true when the value is null.
 */
package emoji.datastore

internal suspend fun booleanTrueSetter(value: Boolean?) {
    EmojiDataStoreHelper.setEnableEmojiRowAdditionalEmojisIcon(value ?: true)
}
