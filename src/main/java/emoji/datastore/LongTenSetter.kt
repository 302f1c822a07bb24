/*
 * Stores the per-keyboard-session emoji animation duration, putting 10L in place of a null value.
 */
package emoji.datastore

internal suspend fun longTenSetter(value: Long?) {
    EmojiDataStoreHelper.setEmojiAnimationDurationForKbSession(value ?: 10L)
}
