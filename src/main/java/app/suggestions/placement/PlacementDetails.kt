/*
 * Holds a field type and placement name together with a VelviTecConfig.
 */
package app.suggestions.placement

import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig

data class PlacementDetails(
    val fieldType: String,
    val placementName: String,
    val velviTecConfig: VelviTecConfig
)
