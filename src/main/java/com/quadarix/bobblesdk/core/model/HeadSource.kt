package com.quadarix.bobblesdk.core.model

/**
 * How a head came to the device: made by the user, synced from the user's account, a bundled
 * mascot, or not known. Stored by name.
 */
enum class HeadSource {
    USER_CREATED,
    SYNCED,
    MASCOT,
    UNKNOWN
}
