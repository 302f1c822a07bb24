/*
 * Keeps one comma-joined list of trend keywords for each time-of-day slot in a private
 * SharedPreferences file, served through a lazily built singleton. saveTrends picks morning,
 * afternoon, evening or night from the current local hour and stages the string on a shared
 * editor. That string reaches storage only when applyEdits runs. getTrends reads the slot for the
 * hour at call time and falls back to a fixed default list when that slot was never written. It
 * wraps each word in a Keyword, in stored order.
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

class GifSearchPrefs @SuppressLint("CommitPrefEdits")
constructor() {
    private val prefsName = "GifSearchPrefs"
    private val prefsFileName = "gif_search_prefs"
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
     * One editor is shared by every save, and its pending puts stay unseen by getTrends until
     * applyEdits runs.
     */
    private var editor: SharedPreferences.Editor = sharedPreferences.edit()
    private var morningDefaults: String = "Good Morning,Namaste,Hi"
    private var afternoonDefaults: String = "Lunch,Good Afternoon,Sleepy"
    private var eveningDefaults: String = "Good Evening,Movie,Party"
    private var nightDefaults: String = "Good Night,Kiss,Sleep"


    companion object {
        private var instance: GifSearchPrefs? = null

        /**
         * Synchronized so that concurrent first calls build only one instance.
         */
        @Synchronized
        fun getInstance(): GifSearchPrefs {
            if (instance == null) {
                instance = GifSearchPrefs()
            }
            return instance as GifSearchPrefs
        }
    }


    /**
     * Null data gives an empty list. Empty pieces, such as the one after the trailing comma, are
     * skipped, and the rest keep their stored order: "Lunch,Good Afternoon,Sleepy" gives [Lunch,
     * Good Afternoon, Sleepy].
     */
    private fun parseTrendList(data: String?): ArrayList<String> {
        val trendsList = ArrayList<String>()
        val tags = data?.split(',') ?: listOf()
        tags.forEach {
            if (it.isNotEmpty()) {
                trendsList.add(it)
            }
        }
        return trendsList
    }

    /**
     * Each keyword is appended, so [a, b, c] becomes "a,b,c,". A save and load round trip keeps
     * the order. A keyword containing a comma splits into two.
     */
    private fun serializeTrends(trendsList: List<Keyword>): String {
        val gson = Gson()
        var trendString = ""
        trendsList.forEach {
            trendString = trendString + it.keyword + ","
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
            // Saving an empty list stores an empty string, which yields an empty trends list here;
            // the defaults apply only while the slot's key is absent.
            if (tagsList.isNotEmpty()) {
                tagsList.forEach {
                    val keyword = Keyword()
                    keyword.keyword = it
                    keywordsList.add(keyword)
                }
            }

            response.trends = keywordsList
        }
        return response
    }

    /**
     * Writes all staged slot strings with an asynchronous apply; without this call saveTrends has
     * no lasting effect.
     */
    fun applyEdits() {
        Logger.logTagged(prefsName, "EmojiPrefs apply")
        editor.apply()
    }

    fun saveTrends(trendsModel: TrendsResponse) {
        // The slot comes from the hour at save time. For example, a save at 20:59 fills the
        // evening key, but a read at 21:00 looks at night.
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
