/*
 * Mascot list response whose validate throws IllegalArgumentException when the list is null or
 * empty, or when a present character fails its own check.
 */
package com.quadarix.bobblesdk.headcreation.model.api

class MascotHeadApiResponse {
    var mascots: List<MascotHeadCharacter>? = null

    fun validate() {
        mascots?.apply {
            if (isEmpty()) throw java.lang.IllegalArgumentException("Corrupt data received from server")
        } ?: throw java.lang.IllegalArgumentException("Corrupt data received from server")

        // Entries may be null after deserialization; those are skipped
        mascots?.forEach { it?.validate() }
    }
}
