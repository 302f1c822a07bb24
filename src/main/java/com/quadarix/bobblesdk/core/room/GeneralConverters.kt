/*
 * Room type converters that store string maps and string lists as Gson JSON text, and dates as
 * epoch-millisecond longs. Null collections are written as empty text. Text that It.isEmpty
 * accepts reads back as an empty collection rather than null.
 */
package com.quadarix.bobblesdk.core.room

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.It
import java.util.Date

/**
 * Generic type converters.
 */
class GeneralConverters {

    @TypeConverter
    fun hashMapToString(hashMap: HashMap<String, String>?): String {
        return hashMap?.let { BobbleCoreSDK.getGson().toJson(it) } ?: ""
    }

    @TypeConverter
    fun listOfStringToString(list: List<String>?): String {
        return list?.let { BobbleCoreSDK.getGson().toJson(it) } ?: ""
    }

    @TypeConverter
    fun stringToHashMap(string: String?): HashMap<String, String> {
        if (It.isEmpty(string)) {
            return HashMap()
        }
        // The anonymous TypeToken subclass keeps the generic argument types, so Gson builds a
        // HashMap<String, String> and not a raw type.
        val type = object : TypeToken<HashMap<String, String>>() {}.type
        return BobbleCoreSDK.getGson().fromJson(string, type)
    }

    @TypeConverter
    fun stringToListOfString(string: String?): List<String> {
        if (It.isEmpty(string)) {
            return ArrayList()
        }
        val type = object : TypeToken<List<String>>() {}.type
        return BobbleCoreSDK.getGson().fromJson(string, type)
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        // Null passes through as null; for example, Date(0) is stored as 0L and fromTimestamp(0L)
        // restores it.
        return date?.time
    }

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }
}
