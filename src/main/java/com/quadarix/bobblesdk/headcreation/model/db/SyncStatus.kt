package com.quadarix.bobblesdk.headcreation.model.db

/**
 * Whether a head character has been uploaded to the user's account. Stored by name.
 */
enum class SyncStatus {
    NOT_SYNCED,
    PARTIALLY_SYNCED,
    SYNCED
}
