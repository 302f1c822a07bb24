/*
 * Pairs an emoji with a float score, but since equality and hashing ignore the score, entries with
 * the same emoji and different scores collapse into one inside sets or map keys.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

class EmojiWithScore(
    val emoji: String,
    val score: Float,
) {
    // Equality and hashing consider only the emoji, not the score
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EmojiWithScore
        if (emoji != other.emoji) return false
        return true
    }

    override fun hashCode(): Int = emoji.hashCode()

    override fun toString(): String = "EmojiWithScore(emoji=$emoji, score=$score)"
}
