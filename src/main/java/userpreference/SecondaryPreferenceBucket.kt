package userpreference

import app.clusters.ClusterMapper
import com.quadarix.smart_suggestions.user_preference.bucket.UserPreferenceBucket
import com.quadarix.smart_suggestions.user_preference.model.Bucket

/**
 * The "app_install" bucket: the clusters of a newly installed app are reinforced with the
 * bucket's usage boost.
 */
class SecondaryPreferenceBucket(
    settings: Bucket,
    savedPreferences: Map<String, UserPreferenceBucket.PreferenceProperties>,
) : UserPreferenceBucket(settings, savedPreferences) {

    override val isDecayEnabled = true

    override val isReinforcementEnabled = true

    override val isWeakeningEnabled = true

    override suspend fun onClustersShown(shownClusters: List<ClusterMapper.AppScore>) {
        reinforceClustersAsync(shownClusters)
    }

    override fun reset() {}
}
