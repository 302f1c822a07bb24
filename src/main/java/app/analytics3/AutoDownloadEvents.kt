package app.analytics3

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

/**
 * Analytics events for the keyboard language auto-download flow.
 */
object AutoDownloadEvents {

    /**
     * Logs auto-download rollback event.
     *
     * @param success Whether rollback completed successfully
     * @param languageId ID of language being rolled back
     * @param languageCode Code of language being rolled back
     * @param layoutId Layout ID being rolled back
     * @param rollbackReason Reason for rollback (SERVER_ROLLBACK or EXPLICIT_LANGUAGE_DOWNLOADED)
     * @param failureReason Error message if rollback failed
     */
    @JvmStatic
    fun logRollback(
        success: Boolean,
        languageId: Long?,
        languageCode: String,
        layoutId: Long?,
        rollbackReason: RollbackReason,
        failureReason: String?
    ) {
        // rollback_status is "success" or "failed". The reason is the enum name lowercased, e.g.
        // SERVER_ROLLBACK becomes "server_rollback". Null ids and a null failureReason are passed
        // to the label params unchanged.
        EventBuilder()
            .withEventName("auto_download_rollback")
            .withEventAction("typing")
            .withScreenName("background")
            .withSessionId(false)
            .addLabelParam("language_code", languageCode)
            .addLabelParam("language_id", languageId)
            .addLabelParam("layout_id", layoutId)
            .addLabelParam("rollback_status", if (success) "success" else "failed")
            .addLabelParam("reason_for_rollback", rollbackReason.name.lowercase())
            .addLabelParam("failure_reason", failureReason)
            .log()
    }

    /**
     * Logs auto-download success event.
     *
     * @param languageId ID of the downloaded language
     * @param languageCode Code of the downloaded language
     * @param layoutId Layout ID of the downloaded pack
     */
    @JvmStatic
    fun logDownloadSuccess(languageId: Long?, languageCode: String, layoutId: Long?) {
        // Uses the same event name as logDownloadFailure; only auto_download_status tells them
        // apart. failure_reason is sent as an empty string, so the label is present on success
        // too.
        EventBuilder()
            .withEventName("auto_download_initiated")
            .withEventAction("typing")
            .withScreenName("background")
            .withSessionId(false)
            .addLabelParam("language_code", languageCode)
            .addLabelParam("language_id", languageId)
            .addLabelParam("layout_id", layoutId)
            .addLabelParam("auto_download_status", "success")
            .addLabelParam("failure_reason", "")
            .log()
    }

    /**
     * Logs auto-download failure event.
     *
     * @param languageId ID of the language that failed to download
     * @param languageCode Code of the language that failed to download
     * @param layoutId Layout ID of the pack that failed
     * @param failureReason Error code/message describing the failure
     */
    @JvmStatic
    fun logDownloadFailure(languageId: Long?, languageCode: String, layoutId: Long?, failureReason: String?) {
        // Same event as logDownloadSuccess, with status "failed". failureReason may be null.
        EventBuilder()
            .withEventName("auto_download_initiated")
            .withEventAction("typing")
            .withScreenName("background")
            .withSessionId(false)
            .addLabelParam("language_code", languageCode)
            .addLabelParam("language_id", languageId)
            .addLabelParam("layout_id", layoutId)
            .addLabelParam("auto_download_status", "failed")
            .addLabelParam("failure_reason", failureReason)
            .log()
    }

    /**
     * Logs language received event.
     *
     * @param languageId ID of the received language
     * @param languageCode Code of the received language
     * @param layoutId Layout ID in the received payload
     */
    @JvmStatic
    fun logLanguageReceived(languageId: Long?, languageCode: String, layoutId: Long?) {
        // Carries only the language identifiers, with no status or failure label.
        EventBuilder()
            .withEventName("auto_download_language_received")
            .withEventAction("typing")
            .withScreenName("background")
            .withSessionId(false)
            .addLabelParam("language_code", languageCode)
            .addLabelParam("language_id", languageId)
            .addLabelParam("layout_id", layoutId)
            .log()
    }

}
