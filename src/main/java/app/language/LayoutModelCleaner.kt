/*
 * Deletes a layout model's downloaded files from private storage and marks the model not
 * downloaded in the Room database. cleanAsync runs the work on the RxJava io scheduler, and
 * cleanSafely catches exceptions. cleanModels walks a copy of the list, removing transliteration,
 * prediction and smart-compose files. It then removes the shared language files unless an active
 * layout still uses that language. Each model is written to the database right after its own
 * deletions, so an exception ends the loop with the earlier models already saved.
 */
package app.language

import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.database.room.model.LayoutsModel
import io.reactivex.schedulers.Schedulers
import app.util3.FileUtils
import app.prefs.AppPrefs
import io.reactivex.Completable
import java.io.File

fun cleanAsync(modelList: List<LayoutsModel>) {
    // Fire-and-forget: the Disposable is dropped and no error consumer is given, so the catch in
    // cleanSafely keeps failures away from RxJava's global error handler.
    Completable.fromAction { cleanSafely(modelList) }.subscribeOn(Schedulers.io()).subscribe()
}

private fun cleanSafely(modelList: List<LayoutsModel>) {
    try {
        cleanModels(modelList)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun cleanModels(modelList: List<LayoutsModel>) {
    // The loop walks a snapshot of the caller's list, but the models themselves are the same
    // objects and are changed in place.
    val cvModelList = ArrayList<LayoutsModel>(modelList)
    try {
        val activeLayouts =
            ArrayList<Long?>()
        // Collects the language ids of the active layouts once each, so languages still in use
        // keep their shared files below.
        for (layout in ActiveLayouts.getInstance().getLayouts()) {
            if (!activeLayouts.contains(layout.languageId)) activeLayouts.add(layout.languageId)
        }
        var i = 0
        val da = cvModelList.size
        while (i < da) {
            val model = cvModelList.get(i)

            // Transliteration files are removed only for models in transliteration mode. Each URI
            // is cleared only when deleteFilePath returns true, so a failed delete leaves that URI
            // stored.
            if (model.isTransliterationMode) {
                if (model.transliterationDictionaryUri != null && FileUtils.deleteFilePath(model.transliterationDictionaryUri)) model.transliterationDictionaryUri =
                    null

                if (model.transliterationModelURI != null && FileUtils.deleteFilePath(model.transliterationModelURI)) model.transliterationModelURI =
                    null

                if (model.transliterationDictionaryV2Uri != null && FileUtils.deleteFilePath(model.transliterationDictionaryV2Uri)) model.transliterationDictionaryV2Uri =
                    null

                if (model.transliterationMappingUri != null && FileUtils.deleteFilePath(model.transliterationMappingUri)) model.transliterationMappingUri =
                    null

                if (model.transliterationRegexMappingUri != null && FileUtils.deleteFilePath(
                        model.transliterationRegexMappingUri
                    )
                ) model.transliterationRegexMappingUri =
                    null

                if (model.transliterationCharacterMappingUri != null && FileUtils.deleteFilePath(
                        model.transliterationCharacterMappingUri
                    )
                ) model.transliterationCharacterMappingUri =
                    null
            }

            if (model.inscriptWordPredictionModelUri != null && FileUtils.deleteFilePath(
                    model.inscriptWordPredictionModelUri
                )
            ) model.inscriptWordPredictionModelUri =
                null

            // The deleted path is built from the model id, not from a stored URI. The resources
            // URI is cleared only when the type equals ai_prediction and the delete returns true.
            if (model.wordPredictionModelType != null && model.wordPredictionModelType == "ai_prediction" && FileUtils.deleteFilePath(
                    getAiPredictionPath(model.id)
                )
            ) model.wordPredictionModelResourcesFileUri =
                null

            // The stored URI only decides whether to delete. The path comes from the model id, and
            // on success the URI is set to the string "0".
            if (model.smartComposeModelURI != null && FileUtils.deleteFilePath(getSmartComposePath(model.id))) model.smartComposeModelURI =
                "0"

            // Example: with active layouts on languages 1 and 2, a model for language 3 loses its
            // language file and its dictionary and emoji URIs, while a model for language 1 keeps
            // them.
            if (!activeLayouts.contains(model.languageId)) {
                val languageFilePath = getLanguageFilePath(model.languageId)
                if (languageFilePath != "") {
                    // These URIs are cleared before the delete and whatever its result, unlike the
                    // per-file cases above.
                    model.contentIntentDetectionDictionaryURI = null

                    model.latinKeywordEmojiMappingUri = null

                    model.keywordEmojiMappingUri = null

                    model.dictionaryUri = null

                    FileUtils.deleteFilePath(languageFilePath)
                }
            }
            // Every processed model is marked not downloaded and saved, even if none of its
            // deletes succeeded.
            model.isDownloaded = false
            AppDatabase.getDatabase().layoutsDao().update(model)

            i++
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun getLanguageFilePath(languageId: Long): String {
    // Shared per-language path under the private directory; for language 5 it ends in
    // resources/languages/bobble_keyboard_language_5.
    return AppPrefs.getInstance().appPrivateDirectory + File.separator + "resources" + File.separator + "languages" + File.separator + "bobble_keyboard_language_" + languageId
}

private fun getAiPredictionPath(languageId: Long): String {
    // Path under ai_prediction named by the id passed in, which cleanModels supplies as the model
    // id.
    return AppPrefs.getInstance().appPrivateDirectory + File.separator + "ai_prediction" + File.separator + languageId
}

private fun getSmartComposePath(id: Long): String {
    // Path under smart_compose named by the model id.
    return AppPrefs.getInstance().appPrivateDirectory + File.separator + "smart_compose" + File.separator + id
}
