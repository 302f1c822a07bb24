/*
 * Keeps search trend keywords for each time-of-day slot in a private SharedPreferences file,
 * reached through a lazily built singleton. saveTrends picks morning, afternoon, evening or night
 * from the current local hour. It stages a comma-joined string on a shared editor, which reaches
 * storage only when applyEdits runs. getTrends reads the slot for the hour at call time, or a
 * built-in default list, and returns the words sorted as Keywords.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.util3.Logger
import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp
import trends.Keyword
import trends.TrendsResponse
import java.util.Calendar

class GifMovieSearchPrefs @SuppressLint("CommitPrefEdits")
constructor() {
    private val prefsName = "gifmovieSearchPrefs"
    private val prefsFileName = "gif_movie_search_prefs"
    private val morningKey = "MORNING_STRING"
    private val afternoonKey = "AFTERNOON_STRING"
    private val eveningKey = "EVENING_STRING"
    private val nightKey = "NIGHT_STRING"
    private val morningStart = 3
    private val morningEnd = 12
    private val afternoonStart = 12
    private val afternoonEnd = 18
    private val eveningStart = 18
    private val eveningEnd = 21
    private val nightStart = 21
    private val nightEnd = 3
    private var sharedPreferences: SharedPreferences =
        BobbleApp.getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)
    /**
     * One editor serves every save, so staged strings pile up on it until applyEdits commits them.
     */
    private var editor: SharedPreferences.Editor = sharedPreferences.edit()
    private var morningDefaults: String = "Good Morning,Namaste,Hi"
    private var afternoonDefaults: String = "Lunch,Good Afternoon,Sleepy"
    private var eveningDefaults: String = "Good Evening,Movie,Party"
    private var nightDefaults: String = "Good Night,Kiss,Sleep"


    companion object {
        private var instance: GifMovieSearchPrefs? = null
        /**
         * Synchronized so that concurrent first calls build only one instance; the first call also
         * opens the preferences file.
         */
        @Synchronized
        fun getInstance(): GifMovieSearchPrefs {
            if (instance == null) {
                instance = GifMovieSearchPrefs()
            }
            return instance as GifMovieSearchPrefs
        }
    }


    /**
     * Null data gives an empty list. Empty pieces, such as the one after the trailing comma, are
     * dropped, and the rest are put in String order: "Namaste,Good Morning,Hi," becomes [Good
     * Morning, Hi, Namaste].
     */
    private fun parseTrendList(data: String?): ArrayList<String> {
        val trendsList = ArrayList<String>()
        val tags = data?.split(',') ?: listOf()
        tags.forEach {
            if (it.isNotEmpty()) {
                trendsList.add(it)
            }
        }
        trendsList.sort()
        return trendsList
    }

    /**
     * Each keyword is put in front of the string built so far, so [a, b, c] becomes "c,b,a,".
     * Loading sorts, so the reversal never shows. A keyword holding a comma splits in two on load.
     */
    private fun serializeTrends(trendsList: List<Keyword>): String {
        val gson = Gson()
        var trendString = ""
        trendsList.forEach {
            trendString = it.keyword + "," + trendString
        }
        gson.toJson(trendString)
        return trendString
    }

    private fun getSavedTrends(): List<String> {
        // The hour is 0–23 in the device time zone. Each range excludes its end, so 3–11 is
        // morning, 12–17 afternoon and 18–20 evening, while 21–23 and 0–2 fall through to night.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return when {
            isInRange(morningStart, morningEnd, hour) -> parseTrendList(sharedPreferences.getString(morningKey, morningDefaults))
            isInRange(afternoonStart, afternoonEnd, hour) -> parseTrendList(sharedPreferences.getString(afternoonKey, afternoonDefaults))
            isInRange(eveningStart, eveningEnd, hour) -> parseTrendList(sharedPreferences.getString(eveningKey, eveningDefaults))
            else -> parseTrendList(sharedPreferences.getString(nightKey, nightDefaults))
        }
    }


    fun getTrends(): TrendsResponse {
        val response = TrendsResponse()
        val keywordsList = ArrayList<Keyword>()
        val tagsList = getSavedTrends()
        if (tagsList == null) {
            return response
        } else {
            if (tagsList.isNotEmpty()) {
                tagsList.forEach {
                    val keyword = Keyword()
                    keyword.keyword = it
                    keywordsList.add(keyword)
                }
            }

            // Defaults apply only while the slot's key is absent; a saved empty list stores an
            // empty string and yields no trends.
            keywordsList.sort()
            response.trends = keywordsList
        }
        return response
    }

    /**
     * Commits all staged slot strings asynchronously; without this call saveTrends has no lasting
     * effect.
     */
    fun applyEdits() {
        Logger.logTagged(prefsName, "EmojiPrefs apply")
        editor.apply()
    }

    fun saveTrends(trendsModel: TrendsResponse) {
        // The slot comes from the hour at save time, so a save at 11:59 fills the morning key,
        // which a read at 12:00 no longer consults.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        when {
            isInRange(morningStart, morningEnd, hour) -> {
                editor.putString(morningKey, serializeTrends(trendsModel.trends))
            }
            isInRange(afternoonStart, afternoonEnd, hour) -> {
                editor.putString(afternoonKey, serializeTrends(trendsModel.trends))
            }
            isInRange(eveningStart, eveningEnd, hour) -> {
                editor.putString(eveningKey, serializeTrends(trendsModel.trends))
            }
            else -> {
                editor.putString(nightKey, serializeTrends(trendsModel.trends))
            }
        }
    }

    private fun isInRange(minRange: Int, maxRange: Int, hour: Int): Boolean {
        return hour in minRange until maxRange
    }
}
