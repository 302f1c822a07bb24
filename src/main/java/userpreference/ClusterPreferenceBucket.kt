package userpreference

import app.clusters.ClusterMapper
import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket
import com.quadarix.smart_suggestions.user_preference.model.Bucket

/**
 * The "app_click" bucket: the clusters of a clicked app are reinforced with the bucket's usage
 * boost.
 */
class ClusterPreferenceBucket(
    settings: Bucket,
    savedPreferences: Map<String, UserPreferenceBucket.PreferenceProperties>,
) : UserPreferenceBucket(settings, savedPreferences) {

    override val isDecayEnabled = true

    override val isReinforcementEnabled = true

    override val isWeakeningEnabled = true

    override suspend fun onClustersSelected(selectedClusters: List<ClusterMapper.AppScore>) {
        reinforceClustersAsync(selectedClusters)
    }

    override fun reset() {}
}
