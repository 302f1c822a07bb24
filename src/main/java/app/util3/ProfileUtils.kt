/*
 * Reads user demographics on the IO dispatcher: age from the stored birthday preference, and age
 * group and gender from the first self head the head SDK returns. Both functions catch failures
 * and return -1 or nulls instead of throwing.
 */
package app.util3

import app.prefs.CloudSyncPrefs
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.utils.parseOrNull
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

/**
 * Parse the stored user birthday (format yyyy-MM-dd) and return age in years, or -1 if it is missing or anything fails.
 */
suspend fun getUserAge() = withContext(Dispatchers.IO) {
    runCatching {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val birthday = CloudSyncPrefs.getInstance().userBirthday
        val date = dateFormat.parseOrNull(birthday)

        date?.let {
            val calendar = Calendar.getInstance()
            calendar.time = it
            val birthYear = calendar[Calendar.YEAR]
            val currentYear = Calendar.getInstance()[Calendar.YEAR]
            // Subtracts calendar years only, so a birthday in December of year Y gives 1 in
            // January of year Y+1.
            currentYear - birthYear
        } ?: -1
    }.getOrDefault(-1)
}

suspend fun getUserAgeGroupAndGender(): Pair<String?, String?> = withContext(Dispatchers.IO) {
    val selfHead = runCatching {
        BobbleHeadManager.Config()
            .withHeadCategories(HeadCategory.SELF)
            .let {
                // Only the first emitted list is awaited; an empty stream errors, and runCatching
                // turns that into a null head.
                BobbleHeadSDK.headManager.getBobbleHeads(it).firstOrError().await()
                    .getOrNull(0)
            }
    }.getOrNull()
    // Empty strings become null, the same as missing ones.
    Pair(if (selfHead?.ageGroup.isNullOrEmpty()) null else selfHead?.ageGroup, if (selfHead?.gender.isNullOrEmpty()) null else selfHead?.gender)
}
