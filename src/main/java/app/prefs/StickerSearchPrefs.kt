/*
 * Stores sticker-search trend keywords separately for four parts of the day and returns the set
 * for the current hour. saveTrends joins the keywords into one comma-terminated string under the
 * key for the current part of the day. trendsModel reads the string for the hour at the time of
 * the read, splits it and wraps each piece in a Keyword. Both paths choose the slot with the same
 * hour ranges. Saved values stay in the shared editor, and reads do not see them until
 * applyChanges is called.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp

import app.util3.Logger
import trends.Keyword
import trends.TrendsResponse

import java.util.ArrayList
import java.util.Calendar

class StickerSearchPrefs
    /**
     * Constructor to initialize the SharedPreferences
     */
    @SuppressLint("CommitPrefEdits") constructor() {

    private val logTag: String = "StickerSearchPrefs"

    /// Name of the Preference
    private val prefsName: String = "content_search_prefs"

    private val morningKey: String = "MORNING_STRING"
    private val afternoonKey: String = "AFTERNOON_STRING"
    private val eveningKey: String = "EVENING_STRING"
    private val nightKey: String = "NIGHT_STRING"

    // Hours are 24-hour HOUR_OF_DAY values, and each range includes its start and excludes its
    // end. The night bounds (21 to 3) are never passed to isInHours. Night is whatever the other
    // three ranges miss, which is hours 21 to 23 and 0 to 2.
    private val morningStartHour: Int = 3
    private val morningEndHour: Int = 12
    private val afternoonStartHour: Int = 12
    private val afternoonEndHour: Int = 18
    private val eveningStartHour: Int = 18
    private val eveningEndHour: Int = 21
    private val nightStartHour: Int = 21
    private val nightEndHour: Int = 3
    // One Calendar is reused and reset to the current time before each lookup.
    private val calendar = Calendar.getInstance()
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences =
            BobbleApp.getInstance().getSharedPreferences(
                prefsName,
                Context.MODE_PRIVATE
            )
        editor = sharedPreferences.edit()
    }

    // Used when no value has been saved for a slot. Defaults pass through parseCsv like stored
    // values, so "Good Morning,Namaste,Hi" gives three keywords.
    private val morningDefaults = "Good Morning,Namaste,Hi"
    private val afternoonDefaults = "Lunch,Good Afternoon,Sleepy"
    private val eveningDefaults = "Good Evening,Movie,Party"
    private val nightDefaults = "Good Night,Kiss,Sleep"

    /**
     * Function to update the pending changes to SharedPreferences
     */
    fun applyChanges() {
        Logger.logTagged(logTag, "EmojiPrefs apply")
        editor.apply()
    }

    /**
     * @return TrendsResponse model. {@link TrendsResponse}
     */
    val trendsModel: TrendsResponse
        /**
         * Fetches the model from the Preference Store
         *
         * @return TrendsResponse object
         */
        get() {
            val trendsData = TrendsResponse()
            val trendsList: MutableList<Keyword> = ArrayList()
            // The slot is resolved on every access, so the same instance returns different lists
            // as the hour changes.
            val trends = getTrendsForCurrentHour()
            for (trend in trends) {
                val keyword = Keyword()
                keyword.keyword = trend
                trendsList.add(keyword)
            }
            trendsData.setTrends(trendsList)
            return trendsData
        }

    /**
     * Stores the trends under the key for the current time of day.
     *
     * @param trendsModel
     */
    fun saveTrends(trendsModel: TrendsResponse) {
        // For example, at 14:30 the hour is 14. It fails morning (3 to 12) and passes afternoon
        // (12 to 18), so the joined trends go under afternoonKey.
        calendar.timeInMillis = System.currentTimeMillis()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        if (this.isInHours(morningStartHour, morningEndHour, currentHour)) {
            editor.putString(morningKey, joinTrendNames(trendsModel.trends))
        } else if (this.isInHours(afternoonStartHour, afternoonEndHour, currentHour)) {
            editor.putString(afternoonKey, joinTrendNames(trendsModel.trends))
        } else if (this.isInHours(eveningStartHour, eveningEndHour, currentHour)) {
            editor.putString(eveningKey, joinTrendNames(trendsModel.trends))
        } else {
            editor.putString(nightKey, joinTrendNames(trendsModel.trends))
        }
    }

    /**
     * Returns true if the current hour is within the specified hour range.
     *
     * @param startHour
     * @param endHour
     * @param currentHour
     * @return
     */
    private fun isInHours(startHour: Int, endHour: Int, currentHour: Int): Boolean {
        // Half-open range, so hour 12 is not morning but is afternoon.
        return currentHour >= startHour && currentHour < endHour
    }

    /**
     * Joins the keywords in order, each followed by a comma.
     */
    private fun joinTrendNames(trendsList: List<Keyword>): String {
        // Each keyword is appended, so [a, b, c] becomes "a,b,c,". The trailing comma produces an
        // empty piece that parseCsv drops.
        var trendsToPersist = ""
        for (keyword in trendsList) {
            trendsToPersist = trendsToPersist + keyword.keyword + ","
        }
        Gson().toJson(trendsToPersist)
        return trendsToPersist
    }

    /**
     * Splits a comma separated string, skipping empty entries.
     */
    private fun parseCsv(csv: String?): ArrayList<String> {
        val out: ArrayList<String> = ArrayList()
        // A null csv gives an empty list. Empty pieces from ",," are dropped as well. Pieces are
        // not trimmed, so "a, b" yields " b" with a leading space.
        val split = csv?.split(',') ?: emptyList()
        for (line in split) {
            if (line.length > 0) {
                out.add(line)
            }
        }
        return out
    }

    private fun getTrendsForCurrentHour(): List<String> {
        calendar.timeInMillis = System.currentTimeMillis()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        // For example, at 02:00 hour 2 fails the morning, afternoon and evening checks, so the
        // night key is read, with nightDefaults as the fallback.
        if (this.isInHours(morningStartHour, morningEndHour, currentHour)) {
            return parseCsv(sharedPreferences.getString(morningKey, morningDefaults))
        } else if (this.isInHours(afternoonStartHour, afternoonEndHour, currentHour)) {
            return parseCsv(sharedPreferences.getString(afternoonKey, afternoonDefaults))
        } else if (this.isInHours(eveningStartHour, eveningEndHour, currentHour)) {
            return parseCsv(sharedPreferences.getString(eveningKey, eveningDefaults))
        } else {
            return parseCsv(sharedPreferences.getString(nightKey, nightDefaults))
        }
    }

    companion object {
        private var instance: StickerSearchPrefs? = null

        /**
         * The instance is created lazily on the first call. Every caller then shares its editor
         * and calendar.
         */
        @Synchronized
        fun getInstance(): StickerSearchPrefs {
            if (instance == null) {
                instance = StickerSearchPrefs()
            }
            return instance!!
        }
    }
}
