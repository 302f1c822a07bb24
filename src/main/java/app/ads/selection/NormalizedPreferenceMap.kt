/*
 * A LinkedHashMap of preference properties whose get, getOrDefault, put and single-argument remove
 * run the key through Category's normalize before reaching the parent map. Writes and lookups
 * through those methods therefore meet at the normalized form of the key. The other overrides hand
 * the call to the parent unchanged.
 */
package app.ads.selection

import ads.Category
import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket

/**
 * The initial entries are copied by LinkedHashMap's constructor in the source map's iteration
 * order.
 */
class NormalizedPreferenceMap(
    map: Map<String, UserPreferenceBucket.PreferenceProperties>
) : LinkedHashMap<String, UserPreferenceBucket.PreferenceProperties>(map) {

    override fun get(key: String) = super.get(with(Category) { key.normalize() })
    override fun getOrDefault(key: String, default: UserPreferenceBucket.PreferenceProperties): UserPreferenceBucket.PreferenceProperties {
        return super.getOrDefault(with(Category) { key.normalize() }, default)
    }

    override fun put(
        key: String,
        value: UserPreferenceBucket.PreferenceProperties
    ): UserPreferenceBucket.PreferenceProperties? {
        return super.put(with(Category) { key.normalize() }, value)
    }

    override fun remove(key: String): UserPreferenceBucket.PreferenceProperties? {
        return super.remove(with(Category) { key.normalize() })
    }

    /**
     * Unlike the single-argument remove, this passes the key on exactly as given.
     */
    override fun remove(key: String, value: UserPreferenceBucket.PreferenceProperties): Boolean {
        return super.remove(key, value)
    }

    /**
     * containsKey also checks the key exactly as given.
     */
    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }

    override fun containsValue(value: UserPreferenceBucket.PreferenceProperties): Boolean {
        return super.containsValue(value)
    }

    /**
     * These are the parent's views, so they are backed by this map and changes made through them
     * change it.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<String, UserPreferenceBucket.PreferenceProperties>>
        get() = super.entries

    override val size: Int
        get() = super.size

    override val keys: MutableSet<String>
        get() = super.keys

    override val values: MutableCollection<UserPreferenceBucket.PreferenceProperties>
        get() = super.values
}
