package app.analytics3

/**
 * Reason for a rollback, reported with the auto-download rollback event.
 */
enum class RollbackReason {
    /**
     * Names are lowercased into reason_for_rollback, so renaming a constant changes the reported
     * value.
     */
    SERVER_ROLLBACK,
    EXPLICIT_LANGUAGE_DOWNLOADED
}
