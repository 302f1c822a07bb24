package emoji.datastore

internal suspend fun longFiveSecondsSetter(value: Long?) {
    // Null falls back to 5000; any non-null value, including negatives, is stored.
    EmojiDataStoreHelper.setEmojiAnimationCurrentSessionCount(value ?: 5000L)
}
