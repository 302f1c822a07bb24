/*
 * Suspends while it stores the per-keyboard-session animation-shown flag, putting false in place
 * of null.
 */
package emoji.datastore

internal suspend fun booleanFalseTwoSetter(value: Boolean?) {
    EmojiDataStoreHelper.setIsEmojiAnimationShownForKbSession(value ?: false)
}
