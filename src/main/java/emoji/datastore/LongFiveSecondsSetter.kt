/*
 * Stores the per-keyboard-session emoji animation duration, using 5000L when the value is null.
 */
package emoji.datastore

internal suspend fun longFiveSecondsSetter(value: Long?) {
    EmojiDataStoreHelper.setEmojiAnimationDurationForKbSession(value ?: 5000L)
}
