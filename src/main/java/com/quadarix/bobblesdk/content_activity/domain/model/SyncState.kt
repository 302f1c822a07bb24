/*
 * Closed set of states Idle, Running, Succeeded and ConstraintsNotMet. toString gives the simple
 * class name, or ConstraintsNotMet-reason for the last.
 */
package com.quadarix.bobblesdk.content_activity.domain.model

sealed class SyncState {
    object Idle : SyncState()
    object Running : SyncState()
    object Succeeded : SyncState()
    class ConstraintsNotMet(
        private val reason: String
    ) : SyncState() {
        override fun toString(): String =
            "ConstraintsNotMet-$reason"
    }

    override fun toString(): String =
        this::class.java.simpleName
}
