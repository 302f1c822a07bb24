/*
 * Stores the emoji download batch size, using 9 whenever the given value is null.
 */
package emoji.datastore

internal suspend fun integerNineSetter(value: Int?) {
    EmojiDataStoreHelper.setEmojiDownloadBatchSize(value ?: 9)
}
