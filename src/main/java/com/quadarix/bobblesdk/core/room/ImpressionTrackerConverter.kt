/*
 * Room converter that stores a list of Tracker objects as Gson JSON text. A null list is written
 * as empty text, and text that It.isEmpty accepts reads back as an empty list.
 */
package com.quadarix.bobblesdk.core.room

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.It

/**
 * Impression Tracker converter for String to List of Trackers & converting Trackers object in String.
 */
class ImpressionTrackerConverter {

    @TypeConverter
    fun impressionTrackerToString(tracker: List<Tracker>?): String {
        return tracker?.let { BobbleCoreSDK.getGson().toJson(it) } ?: ""
    }

    @TypeConverter
    fun stringToImpressionTracker(string: String?): List<Tracker>? {
        if (It.isEmpty(string)) {
            return arrayListOf()
        }
        // The TypeToken carries the generic list type so that Gson builds Tracker elements.
        val type = object : TypeToken<List<Tracker?>?>() {}.type
        return BobbleCoreSDK.getGson().fromJson(string, type)
    }
}
