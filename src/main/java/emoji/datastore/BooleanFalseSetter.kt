/*
 * Suspends while it stores the emoji suggestion personalization flag, writing false when given
 * null.
 */
package emoji.datastore

internal suspend fun booleanFalseSetter(value: Boolean?) {
    EmojiDataStoreHelper.setEnableEmojiSuggestionPersonalization(value ?: false)
}
