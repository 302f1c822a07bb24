/*
 * Takes a JSON payload of theme prompts and saves the entries typed keyboardTheme to Room on an IO
 * thread. Parsing reads only the first inner array. Each kept prompt has its logo preloaded
 * through Glide. Before all are inserted, each prompt also takes the local config of any stored
 * prompt with the same id. The DAO's cleanUp runs last, after the insert.
 */
package json2

import com.bumptech.glide.Glide
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.database.room.model.ThemePrompts
import app.util3.StringUtils2
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import imaging.Colors

object ThemePromptsSync {
    @JvmStatic
    fun updateThemePrompts(data: String) {
        // mergeThemePrompts reads and writes Room, so it is scheduled on Schedulers.io().
        Single.fromCallable<Any> { mergeThemePrompts(data) }.subscribeOn(
            Schedulers.io()
        ).subscribe()
    }

    private fun parseThemePrompts(data: String?): MutableList<ThemePrompts> {
        if (StringUtils2.isEmpty(data)) {
            return ArrayList()
        }
        try {
            val jsonArray = JSONArray(data)
            val themePrompts: MutableList<ThemePrompts> = ArrayList()
            // Only the first nested array is read: for [[{..},{..}],[..]] length is 2 and the
            // second array is ignored.
            val length = jsonArray.getJSONArray(0).length()
            for (i in 0..<length) {
                val jsonObject: JSONObject? = jsonArray.getJSONArray(0).getJSONObject(i)
                val shouldDownloadThemePrompt =
                    jsonObject != null && "keyboardTheme" == jsonObject.getString(
                        "type"
                    )
                if (shouldDownloadThemePrompt) {
                    val themePrompt: ThemePrompts = BobbleApp.getInstance().gson.fromJson(
                        jsonArray.getJSONArray(0).getJSONObject(i).toString(),
                        ThemePrompts::class.java
                    )
                    themePrompts.add(themePrompt)
                }
            }
            return themePrompts
        } catch (e: Exception) {
            e.printStackTrace()
            return ArrayList()
        }
    }

    private fun mergeThemePrompts(data: String?) {
        val storedThemePrompts = AppDatabase.getInstance().themePromptsDao().getAll()

        val themePrompts = parseThemePrompts(data)
        for (themePrompt in themePrompts) {
            Glide.with(BobbleApp.getInstance())
                .load(themePrompt.getLogoURL())
                .apply(Colors.LOAD_OPTION)
                .preload()

            // The parsed prompt holds only what the payload sent, so the stored prompt's local
            // config is copied onto it by matching id before the insert.
            for (it in storedThemePrompts) {
                if (it.getId().equals(themePrompt.getId())) {
                    themePrompt.setLocalConfig(it.getLocalConfig())
                }
            }
        }

        AppDatabase.getInstance().themePromptsDao().insertAll(themePrompts)

        AppDatabase.getInstance().themePromptsDao().cleanUp()
    }
}
