/*
 * Stores the emoji suggestion bar delay interval, falling back to 400 when the value is null.
 */
package emoji.datastore

internal suspend fun integerFourHundredSetter(value: Int?) {
    EmojiDataStoreHelper.setEmojiSuggestionBarDelayInterval(value ?: 400)
}
