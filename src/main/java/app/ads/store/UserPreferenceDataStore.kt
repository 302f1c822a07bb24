/*
 * Holds the user's preference data as one stored UserPreferenceData under a single key, with its
 * data store opened lazily on first access.
 */
package app.ads.store

import android.annotation.SuppressLint
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.user_preference.model.UserPreferenceData

@SuppressLint("StaticFieldLeak")
object UserPreferenceDataStore :
    BobbleDataStore("user_preference") {
    val complexData: ComplexData<UserPreferenceData> by lazy {
        // The lambda builds a UserPreferenceData with an empty map as the default value.
        ComplexData(
            getDataStore(context),
            "user_preferences",
            { UserPreferenceData(emptyMap()) },
            UserPreferenceData::class.java,
            BobbleCoreSDK.moshi,
            false
        )
    }

}
