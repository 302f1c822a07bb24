package ads3

import com.quadarix.bobblesdk.core.utils.synchronizedMap
import com.quadarix.smart_suggestions.data.ad_models.AdFetchStrategy
import com.quadarix.smart_suggestions.initializations.PlacementItem

/**
 * Initializes ad placements with the provided configurations
 */
internal suspend fun AdFetchManager.initPlacementsCoroutine(placementConfigs: Map<String, PlacementItem>?) {
    // Store placement configs in the manager
    setPlacementConfigs(placementConfigs)

    // Store the list of placement keys (known packages)
    val keys = placementConfigs?.keys?.toList() ?: emptyList()
    // A null config map stores an empty key list.
    setKnownPackages(keys)

    // Create maps to track fetch strategies and enabled state per package
    val fetchStrategies = synchronizedMap<String, AdFetchStrategy>()
    val placementEnabled = synchronizedMap<String, Boolean>()

    // Iterate through placement configs and extract smart suggestion configs
    placementConfigs?.forEach { (packageName, placementItem) ->
        val config = placementItem.velviTecConfig
        // Placements without smart suggestion config get no entry in either map.
        if (config != null) {
            val fetchStrategy = config.internalAdsFetchingStrategy
            fetchStrategies[packageName] = fetchStrategy
            val enableAds = config.enableInternalAds
            placementEnabled[packageName] = enableAds
        }
    }

    // Store the fetch strategies and enabled state
    setFetchStrategies(fetchStrategies)
    // Both maps are passed on only after they are fully filled.
    setPlacementEnabled(placementEnabled)
}
