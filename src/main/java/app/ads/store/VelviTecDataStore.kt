/*
 * Holds the smart-suggestion module's persisted settings, plus fixed ordering presets, in one
 * singleton store. Flags, counts and timestamps use the base store's delegates, each with a key
 * and a default. Structured values are ComplexData wrappers, serialised through the shared Moshi
 * instance and built lazily on first access. The key strings are what identify stored data, so
 * renaming a property is harmless, but changing a key leaves earlier stored values unread and the
 * default in their place. The Ordering presets and the contacts placeholder are in-memory
 * constants and are not persisted.
 */
package app.ads.store

import android.annotation.SuppressLint
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.data_models.AutoCappingStaleAdsSettings
import com.quadarix.smart_suggestions.data.data_models.PersistAdSettings
import com.quadarix.smart_suggestions.user_preference.model.UserPersonalisationGlobalSettings
import java.lang.reflect.ParameterizedType

/**
 * Suppresses the lint warning about a static field leaking a Context, which this singleton would
 * raise because its lazy properties read the inherited context.
 */
@SuppressLint("StaticFieldLeak")
object VelviTecDataStore : BobbleDataStore("smart_suggestion_module") {
    val smartSuggestionsEnabled: BooleanData by booleanData(key = "enableSmartSuggestions", defaultValue = true)
    val bobbleAdsEnabled: BooleanData by booleanData(key = "enableBobbleAds", defaultValue = true)
    val miAdsEnabled: BooleanData by booleanData(key = "enableMiAds", defaultValue = true)
    val v5AdsApiEnabled: BooleanData by booleanData(key = "enableV5AdsApi", defaultValue = false)
    val maxAdsPerRequest: IntData by intData(key = "maxAdsPerRequest", defaultValue = 10)
    /**
     * The key starts with a capital V, unlike the other keys; keep it exactly as written, or
     * previously saved values are lost.
     */
    val v5AdHashExpiryDays: IntData by intData(key = "V5AdHashExpiryDays", defaultValue = 7)

    /**
     * Because this is lazy, getDataStore(context) runs only on the first read of the property, so
     * context must be usable by then. The default lambda builds a fresh object on each call.
     */
    val userPersonalisationSettings: BobbleDataStore.ComplexData<UserPersonalisationGlobalSettings> by lazy {
        BobbleDataStore.ComplexData(
            getDataStore(context = context),
            key = "userPersonalisationSettings",
            defaultValue = { UserPersonalisationGlobalSettings() },
            type = UserPersonalisationGlobalSettings::class.java,
            moshi = BobbleCoreSDK.moshi
        )
    }

    val autoCappingStaleAdsSettings: BobbleDataStore.ComplexData<AutoCappingStaleAdsSettings> by lazy {
        BobbleDataStore.ComplexData(
            getDataStore(context = context),
            key = "autoCappingStaleAdsSettings",
            defaultValue = { AutoCappingStaleAdsSettings() },
            type = AutoCappingStaleAdsSettings::class.java,
            moshi = BobbleCoreSDK.moshi
        )
    }

    /**
     * A default of 0L means no sync time has been stored yet.
     */
    val lastServerPreferenceSyncedTime: LongData by longData(key = "lastServerPreferenceSyncedTime", defaultValue = 0L)

    /**
     * Float::class.javaObjectType gives the boxed java.lang.Float, because a generic type argument
     * cannot be the primitive float. With the primitive type, Moshi could not build a Map<String,
     * Float> adapter.
     */
    private val lastSyncedServerPreferencesType: ParameterizedType =
        Types.newParameterizedType(Map::class.java, String::class.java, Float::class.javaObjectType)

    val lastSyncedServerPreferences: BobbleDataStore.ComplexData<Map<String, Float>> by lazy {
        BobbleDataStore.ComplexData(
            getDataStore(context = context),
            key = "lastSyncedServerPreferences",
            defaultValue = { mapOf() },
            type = lastSyncedServerPreferencesType,
            moshi = BobbleCoreSDK.moshi
        )
    }

    val lastSyncedServerPreferencesTime: LongData by longData(key = "lastSyncedServerPreferencesTime", defaultValue = 0L)

    val lastClusterApiCallTimestamp: LongData by longData(key = "lastClusterApiCallTimestamp", defaultValue = 0L)

    /**
     * The stored key is "persistsAdSettings", which is not the property name; keep the key as it
     * is so existing data stays readable.
     */
    val persistAdSettings: BobbleDataStore.ComplexData<PersistAdSettings> by lazy {
        BobbleDataStore.ComplexData(
            getDataStore(context = context),
            key = "persistsAdSettings",
            defaultValue = { PersistAdSettings() },
            type = PersistAdSettings::class.java,
            moshi = BobbleCoreSDK.moshi
        )
    }

    val smartSettingsDebugLogsEnabled: BooleanData by booleanData(key = "enableSmartSettingsDebugLogs", defaultValue = false)
    val contactsFuzzySearchEnabled: BooleanData by booleanData(key = "enableContactsFuzzySearch", defaultValue = false)

    val playStoreTypingStateCtaSettings: BobbleDataStore.ComplexData<PlayStoreTypingStateCtaSettings> by lazy {
        BobbleDataStore.ComplexData(
            getDataStore(context = context),
            key = "playStoreTypingStateCtaSettings",
            defaultValue = { PlayStoreTypingStateCtaSettings() },
            type = PlayStoreTypingStateCtaSettings::class.java,
            moshi = BobbleCoreSDK.moshi
        )
    }

    /**
     * A single shared, read-only empty map, which the default lambda below returns on every call
     * instead of allocating a new one.
     */
    private val defaultPrefetchAppOpenTimes = mapOf<String, Long>()
    val lastPrefetchAppOpenTimes: BobbleDataStore.ComplexData<Map<String, Long>> by lazy {
        // As above, Long::class.javaObjectType supplies the boxed java.lang.Long that the generic
        // Map type needs. The stored key is singular, "lastPrefetchAppOpenTime", even though the
        // property name is plural.
        val type = Types.newParameterizedType(Map::class.java, String::class.java, Long::class.javaObjectType)
        BobbleDataStore.ComplexData(
            getDataStore(context = context),
            key = "lastPrefetchAppOpenTime",
            defaultValue = { defaultPrefetchAppOpenTimes },
            type = type,
            moshi = BobbleCoreSDK.moshi
        )
    }

    /**
     * Each Ordering sets two lists: typingState and nonTypingState. In the second list internalAds moves
     * to the front and popularApps moves behind installedApps.
     */
    val installedAppsFirstOrdering = VelviTecConfig.Ordering(
        typingState = listOf(
            VelviTecConfig.OrderItem("installedApps", 2),
            VelviTecConfig.OrderItem("internalAds", 3),
            VelviTecConfig.OrderItem("popularApps", 0),
            VelviTecConfig.OrderItem("contacts", 0)
        ),
        nonTypingState = listOf(
            VelviTecConfig.OrderItem("internalAds", 3),
            VelviTecConfig.OrderItem("installedApps", 0),
            VelviTecConfig.OrderItem("contacts", 0),
            VelviTecConfig.OrderItem("popularApps", 0)
        )
    )

    /**
     * The typing list includes webSearch, but the non-typing list leaves it out entirely.
     */
    val webSearchOrdering = VelviTecConfig.Ordering(
        typingState = listOf(
            VelviTecConfig.OrderItem("internalAds", 3),
            VelviTecConfig.OrderItem("webSearch", 0),
            VelviTecConfig.OrderItem("popularApps", 0),
            VelviTecConfig.OrderItem("installedApps", 0)
        ),
        nonTypingState = listOf(
            VelviTecConfig.OrderItem("internalAds", 3),
            VelviTecConfig.OrderItem("popularApps", 0),
            VelviTecConfig.OrderItem("installedApps", 0)
        )
    )

    /**
     * Both states use the same three-entry order, so typing state makes no difference here.
     */
    val popularAppsOrdering = VelviTecConfig.Ordering(
        typingState = listOf(
            VelviTecConfig.OrderItem("internalAds", 3),
            VelviTecConfig.OrderItem("popularApps", 0),
            VelviTecConfig.OrderItem("installedApps", 0)
        ),
        nonTypingState = listOf(
            VelviTecConfig.OrderItem("internalAds", 3),
            VelviTecConfig.OrderItem("popularApps", 0),
            VelviTecConfig.OrderItem("installedApps", 0)
        )
    )

    /**
     * This is an alias, not a copy: fallbackOrdering and popularAppsOrdering are the same
     * instance, so any change to one preset is also a change to the fallback.
     */
    val fallbackOrdering = popularAppsOrdering

    /**
     * Contacts ordering has only two entries, identical in both states.
     */
    val contactsOrdering = VelviTecConfig.Ordering(
        typingState = listOf(
            VelviTecConfig.OrderItem("internalAds", 3),
            VelviTecConfig.OrderItem("contacts", 2)
        ),
        nonTypingState = listOf(
            VelviTecConfig.OrderItem("internalAds", 3),
            VelviTecConfig.OrderItem("contacts", 2)
        )
    )

    /**
     * The arguments are passed by position, so their order must match the
     * ContactsPlaceHolderSettings constructor.
     */
    val contactsPlaceHolderSettings = VelviTecConfig.ContactsPlaceHolderSettings(
        "https://assets.example/configs/contacts-placeholder-image.png",
        "Show My Contacts"

    )
}
