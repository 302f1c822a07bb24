/*
 * Decides what to do with a language pushed in as the auto-download choice: download its
 * "macronian" layout, replace the earlier one, roll it back, or only log a reason. process reads
 * the incoming id, the stored id in LanguagePrefs and whether more than one active layout was not
 * added by auto-download, then runs a single branch on a background IO coroutine. download and
 * rollback change LanguagePrefs: the stored language id, its layout id set and the set of auto
 * layouts later deleted. Layout changes go through LanguageDownloader, ActiveLayouts and
 * LanguageDownloadManager. clearDownloadedLayouts fills the deleted set, which download checks
 * before fetching.
 */
package app.language

import app.analytics3.AutoDownloadEvents
import app.analytics3.RollbackReason
import download.LanguageDownloader
import app.prefs.LanguagePrefs
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.database.room.model.LayoutsModel
import com.lorlemex.keyboard.languages.AutoDownloadLanguage
import com.lorlemex.keyboard.languages.LanguageDownloadManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

fun process(autoDownloadLanguage: AutoDownloadLanguage?) {
    BobbleCoreSDK.applicationScope.launch(Dispatchers.IO) {
        val languageId = autoDownloadLanguage?.languageId
        val languageCode = getLanguageCode(languageId)
        val macronianLayout = getMacaronicLayout(languageId)
        val macronianLayoutId = macronianLayout?.id
        val hasMultipleActiveLayouts = hasMultipleActiveLayouts()
        val currentLanguageId = LanguagePrefs.getInstance().autoDownloadLanguage

        // Returns without logging when the incoming id equals the stored one and no other layouts
        // are in use, or both ids are null. Example: incoming 5, stored 5, one other active layout
        // gives an immediate return.
        if (languageId == currentLanguageId && (hasMultipleActiveLayouts.not() || currentLanguageId == null)) {
            // Received language already matches the current auto-download state
            return@launch
        }

        AutoDownloadEvents.logLanguageReceived(languageId, languageCode, macronianLayoutId)

        // The eight branches cover every combination of the three conditions, so exactly one runs;
        // the "Noop" branches only log a failure reason.
        when {
            hasMultipleActiveLayouts.not() && currentLanguageId == null && autoDownloadLanguage == null -> // Noop
                AutoDownloadEvents.logDownloadFailure(languageId, languageCode, macronianLayoutId, "auto_download_received_null")

            hasMultipleActiveLayouts.not() && currentLanguageId == null && autoDownloadLanguage != null -> // Download
                download(autoDownloadLanguage, macronianLayout, languageId = languageId, languageCode = languageCode, layoutId = macronianLayoutId)

            hasMultipleActiveLayouts.not() && currentLanguageId != null && autoDownloadLanguage == null -> // Rollback
                rollback(languageCode, isExplicitLanguageDownloaded = false)

            // The old language is removed inside download, which deletes it only when its id
            // differs from the incoming one.
            hasMultipleActiveLayouts.not() && currentLanguageId != null && autoDownloadLanguage != null -> // Delete, Download
                download(autoDownloadLanguage, macronianLayout, languageId = languageId, languageCode = languageCode, layoutId = macronianLayoutId)

            hasMultipleActiveLayouts && currentLanguageId == null && autoDownloadLanguage == null -> // Noop
                AutoDownloadEvents.logDownloadFailure(languageId, languageCode, macronianLayoutId, "auto_download_received_null")

            hasMultipleActiveLayouts && currentLanguageId == null && autoDownloadLanguage != null -> // Noop
                AutoDownloadEvents.logDownloadFailure(languageId, languageCode, macronianLayoutId, "explicit_language_downloaded")

            // With more than one other layout active, a stored auto-download is rolled back
            // whether or not a new language arrived.
            hasMultipleActiveLayouts && currentLanguageId != null && autoDownloadLanguage == null -> // Rollback
                rollback(languageCode, isExplicitLanguageDownloaded = true)

            hasMultipleActiveLayouts && currentLanguageId != null && autoDownloadLanguage != null -> // Rollback
                rollback(languageCode, isExplicitLanguageDownloaded = true)
        }
    }
}

private suspend fun rollback(languageCode: String, isExplicitLanguageDownloaded: Boolean) {
    // Exceptions thrown during deletion become a failed Result, so the prefs reset below and the
    // rollback event still happen.
    val result = runCatching { deleteAutoDownloadLanguage() }.getOrElse { Result.failure<DeleteInfo>(it) }
    with(LanguagePrefs.getInstance()) {
        autoDownloadLanguage = -1L
        autoDownloadLayouts = emptySet()
    }

    AutoDownloadEvents.logRollback(
        result.isSuccess,
        result.getOrNull()?.languageId,
        languageCode,
        result.getOrNull()?.layoutId,
        if (isExplicitLanguageDownloaded) RollbackReason.EXPLICIT_LANGUAGE_DOWNLOADED else RollbackReason.SERVER_ROLLBACK,
        result.exceptionOrNull()?.message
    )
}

private suspend fun download(autoDownloadLanguage: AutoDownloadLanguage, macronianLayout: LayoutsModel?, languageId: Long?, languageCode: String, layoutId: Long?) {
    // An object that is present but has no id is logged as a null receipt and changes nothing.
    if (autoDownloadLanguage.languageId == null) {
        AutoDownloadEvents.logDownloadFailure(languageId, languageCode, layoutId, "auto_download_received_null")
        return
    }

    // When the stored id matches, the existing layout is kept and the download below runs again
    // over it.
    if (LanguagePrefs.getInstance().autoDownloadLanguage != autoDownloadLanguage.languageId) {
        deleteAutoDownloadLanguage()
        with(LanguagePrefs.getInstance()) {
            this.autoDownloadLanguage = -1L
            autoDownloadLayouts = emptySet()
        }
    }

    val deletedLayouts = LanguagePrefs.getInstance().deletedAutoDownloadLayouts
    // A layout the user removed after it was auto-downloaded, as recorded by
    // clearDownloadedLayouts, is never fetched again.
    if (macronianLayout == null || deletedLayouts?.contains(macronianLayout.id.toString()) == true) {
        AutoDownloadEvents.logDownloadFailure(
            languageId,
            languageCode,
            layoutId,
            if (macronianLayout == null) "macaronic_layout_not_present" else "deleted_auto_download_language"
        )
        return
    }

    // Success is logged before downloading; an exception from downloadLayouts leaves the prefs
    // below unwritten.
    AutoDownloadEvents.logDownloadSuccess(languageId, languageCode, layoutId)

    listOf(macronianLayout).also {
        downloadLayouts(it)
    }

    // Prefs are written only after the download returns, and the deleted set is emptied.
    with(LanguagePrefs.getInstance()) {
        this.autoDownloadLanguage = autoDownloadLanguage.languageId
        autoDownloadLayouts = setOf(macronianLayout.id.toString())
        setDeletedAutoDownloadLayouts(emptySet())
    }
}

private fun hasMultipleActiveLayouts(): Boolean {
    val autoDownloadLayouts = LanguagePrefs.getInstance().autoDownloadLayouts.orEmpty()
    val dbLayouts = ActiveLayouts.getInstance().layouts.map { it.id.toString() }
    // Example: active ids {1,2,3} and auto ids {3} leave {1,2}, size 2, so true; active {1,3}
    // leaves {1}, so false.
    return dbLayouts.minus(autoDownloadLayouts).size > 1
}

private suspend fun deleteAutoDownloadLanguage(): Result<DeleteInfo> {
    // A failed Result comes only from a null stored id or a language with no "macronian" layout;
    // exceptions from deleteLayouts propagate to the caller.
    val languageId = LanguagePrefs.getInstance().autoDownloadLanguage
        ?: return Result.failure(Exception("no_language_auto_downloaded"))
    val macronianLayout = getMacaronicLayout(languageId)
        ?: return Result.failure(Exception("macaronic_layout_not_present"))
    deleteLayouts(listOf(macronianLayout))
    return Result.success(DeleteInfo(true, languageId, macronianLayout.id))
}

private suspend fun deleteLayouts(layouts: List<LayoutsModel>) {
    // Waits for the downloader to delete the files before dropping the layouts from the active
    // list, scheduling merge deletion and cleaning models.
    LanguageDownloader.getInstance().deleteLayouts(layouts.map { it.id }).await()
    ActiveLayouts.getInstance().removeLayouts(layouts)
    LanguageDownloadManager.getInstance().scheduleMergeDeletion(layouts)
    cleanModels(layouts)
}

private suspend fun downloadLayouts(layouts: List<LayoutsModel>) = withContext(Dispatchers.IO) {
    LanguageDownloadManager.getInstance().updateLanguages(layouts)
    // Blocks on the downloader's update, so layouts are added to the active list only after it
    // finishes.
    LanguageDownloader.getInstance().updateLayouts(true, layouts.map { it.id }).await()
    ActiveLayouts.getInstance().addLayouts(layouts)
}

/**
 * A null id, or an id that no layout has, gives "".
 */
private suspend fun getLanguageCode(languageId: Long?): String = withContext(Dispatchers.IO) {
    // Scans every layout in the database and takes the code of the first whose language id
    // matches.
    languageId?.let {
        AppDatabase.getInstance().layoutsDao()
            .getAllLayouts()
            .firstOrNull {
                languageId == it.languageId
            }?.languageCode
    } ?: ""
}

/**
 * Returns null when the id is null or no layout of that language has type "macronian"; if several
 * do, the first one is returned.
 */
private suspend fun getMacaronicLayout(languageId: Long?): LayoutsModel? = withContext(Dispatchers.IO) {
    languageId?.let {
        AppDatabase.getInstance().layoutsDao()
            .getAllLayouts()
            .filter {
                languageId == it.languageId
            }
            .firstOrNull {
                it.type == "macronian"
            }
    }
}

fun clearDownloadedLayouts(modelList: List<LayoutsModel>) {
    // Without a stored auto layout set there is nothing to compare, so the call does nothing.
    val autoDownloadLayouts = LanguagePrefs.getInstance().autoDownloadLayouts ?: return
    val deletedLayouts = mutableSetOf<String>()
    // Each model in the auto set resets the stored language and layouts; the reset repeats per
    // match but writes the same values.
    modelList.forEach {
        if (autoDownloadLayouts.contains("${it.id}")) {
            deletedLayouts.add(it.id.toString())
            with(LanguagePrefs.getInstance()) {
                autoDownloadLanguage = -1L
                this.autoDownloadLayouts = emptySet()
            }
        }
    }
    // The deleted set is replaced, not merged, and only when at least one match was found.
    if (deletedLayouts.isNotEmpty()) {
        LanguagePrefs.getInstance().setDeletedAutoDownloadLayouts(deletedLayouts)
    }
}
