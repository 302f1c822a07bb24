/*
 * Converts string maps, impression-tracker lists and string lists to and from JSON text, using the
 * app-wide Gson instance from BobbleApp. A null input serializes to an empty string, and an empty
 * string deserializes to a new empty collection, so values written here read back consistently.
 */
package json2

import com.google.gson.reflect.TypeToken
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.model.ImpressionTracker
import app.util3.StringUtils2
import java.lang.reflect.Type

class JsonConverter {
    fun mapToJson(hashMap: HashMap<String, String>?): String? {
        // Null yields an empty string rather than the JSON literal null, and jsonToMap turns that
        // back into an empty map.
        if (hashMap == null) return ""
        return BobbleApp.getInstance().gson.toJson(hashMap)
    }

    fun impressionTrackersToJson(impressionTracker: List<ImpressionTracker>?): String? {
        if (impressionTracker == null) return ""
        return BobbleApp.getInstance().gson.toJson(impressionTracker)
    }

    fun stringListToJson(list: List<String?>?): String {
        if (list == null) return ""
        return BobbleApp.getInstance().gson.toJson(list)
    }

    fun jsonToMap(string: String?): HashMap<String?, String?> {
        if (StringUtils2.isEmpty(string)) {
            return HashMap()
        }
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds a
        // HashMap of strings instead of a raw map.
        val type: Type = object : TypeToken<HashMap<String, String>>() {}.type
        return BobbleApp.getInstance().gson.fromJson(string, type)
    }

    fun jsonToImpressionTrackers(string: String?): MutableList<ImpressionTracker?> {
        if (StringUtils2.isEmpty(string)) {
            return ArrayList()
        }
        val type: Type = object : TypeToken<List<ImpressionTracker>>() {}.type
        return BobbleApp.getInstance().gson.fromJson(string, type)
    }

    fun jsonToStringList(string: String?): MutableList<String?> {
        if (StringUtils2.isEmpty(string)) {
            return ArrayList()
        }
        val type: Type = object : TypeToken<List<String>>() {}.type
        return BobbleApp.getInstance().gson.fromJson(string, type)
    }
}
