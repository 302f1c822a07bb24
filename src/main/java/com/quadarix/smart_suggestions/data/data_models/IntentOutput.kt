package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

/**
 * [IntentOutput] - Data model for an intent.
 * Two instances are equal when their ids are equal.
 * @property id - Intent ID
 * @property name - Intent name
 */
@JsonClass(generateAdapter = true)
class IntentOutput(
    val id: Int,
    val name: String
) {
    /**
     * Equality uses only id, so intents with the same id but different names are equal. hashCode
     * must stay id-only to match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is IntentOutput) {
            other.id == id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "IntentOutput(id=$id, name=$name)"
    }
}
