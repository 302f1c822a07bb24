/*
 * Keeps a map of preference scores per cluster, clamped to the range 0 to 1, and changes them in
 * three ways: it weakens or reinforces the clusters passed in, and it decays every stored score
 * over time. Each public async entry point first checks its abstract on/off flag and the matching
 * optional logic in settings, so a bucket with the flag off or a null logic object leaves its
 * scores untouched. Subclasses supply the flags and reset, and may react to shown and selected
 * clusters. Every write replaces an entry with a new PreferenceProperties that keeps the original
 * timestamp and sets the last-edited time to now.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import app.ads.selection.NormalizedPreferenceMap
import app.clusters.ClusterMapper
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import com.quadarix.smart_suggestions.user_preference.model.DecayLogic
import com.quadarix.smart_suggestions.user_preference.model.NonInteractionChangeLogic
import kotlin.math.pow

abstract class UserPreferenceBucket(
    var settings: Bucket,
    savedPreferences: Map<String, PreferenceProperties>
) {

    /**
     * Every update below reads and writes this one store, which is seeded from the saved
     * preferences.
     */
    protected val preferenceStore = NormalizedPreferenceMap(savedPreferences)

    /**
     * Returns the store object itself, so readers see the changes made by the update methods.
     */
    open val preferences: Map<String, PreferenceProperties>
        get() = preferenceStore

    abstract fun reset()

    abstract val isDecayEnabled: Boolean

    abstract val isReinforcementEnabled: Boolean

    abstract val isWeakeningEnabled: Boolean

    /**
     * These hooks do nothing here; subclasses override them to react to clusters being shown or
     * selected.
     */
    open suspend fun onClustersShown(shownClusters: List<ClusterMapper.AppScore>) {}
    open suspend fun onClustersSelected(selectedClusters: List<ClusterMapper.AppScore>) {}

    open suspend fun weakenClustersAsync(mainClusters: Collection<ClusterMapper.AppScore>) {
        if (isWeakeningEnabled) {
            settings.appNonInteractionDecrease?.let {
                weakenClusters(mainClusters, it)
            }
        }
    }

    open suspend fun reinforceClustersAsync(mainClusters: List<ClusterMapper.AppScore>) {
        if (isReinforcementEnabled) {
            settings.appUsageBoost?.let {
                reinforceClusters(mainClusters, it)
            }
        }
    }

    /**
     * Lowers the score of each listed cluster that already has a positive score; clusters missing
     * from the store are skipped, never added. Example: old 0.5, value 0.1 and cluster score 2
     * give 0.45 exponential (0.5 × (1 − 0.1 × 0.5 × 2)) or 0.3 linear (0.5 − 0.1 × 2).
     */
    private fun weakenClusters(
        mainClusters: Collection<ClusterMapper.AppScore>,
        settings: NonInteractionChangeLogic
    ) {
        mainClusters.forEach {
            if ((preferenceStore[it.name]?.score ?: 0.0f) > 0) {
                val oldPreferenceProperties = preferenceStore[it.name] ?: return@forEach
                val oldPreference = oldPreferenceProperties.score
                var newPreference: Float
                // Any type other than exactly "exponential" uses the linear rule.
                if (settings.type == "exponential") {
                    newPreference = oldPreference * (1 - settings.value * oldPreference * it.score)
                } else {
                    newPreference = oldPreference - settings.value * it.score
                }

                // A result of zero or below removes the entry instead of storing a clamped zero.
                if (newPreference <= 0) {
                    preferenceStore.remove(it.name)
                } else {
                    newPreference = newPreference.coerceIn(0.0f, 1.0f)
                    // The new entry keeps originalTimestamp, but the constructor default sets
                    // lastEditedTimestamp to now, which restarts the decay clock for this cluster.
                    preferenceStore[it.name] =
                        PreferenceProperties(newPreference, oldPreferenceProperties.originalTimestamp)
                }
            }
        }
    }

    /**
     * Raises the score of each listed cluster that already has a positive score; it never creates
     * entries. Example: old 0.5, value 0.1 and cluster score 1 give 0.65 exponential (0.5 + 0.1 ×
     * (1 + 1 × 0.5)) or 0.6 linear, then clamped to at most 1.
     */
    private fun reinforceClusters(
        mainClusters: List<ClusterMapper.AppScore>,
        settings: NonInteractionChangeLogic
    ) {
        mainClusters.forEach {
            if ((preferenceStore[it.name]?.score ?: 0.0f) > 0) {
                val oldPreferenceProperties = preferenceStore[it.name] ?: return@forEach
                val oldPreference = oldPreferenceProperties.score
                val newPreference: Float
                if (settings.type == "exponential") {
                    newPreference = oldPreference + settings.value * (1 + it.score * oldPreference)
                } else {
                    newPreference = oldPreference + settings.value * it.score
                }
                // With a non-negative value and cluster score the sum can only grow, so this
                // removal happens only for negative inputs.
                if (newPreference <= 0) {
                    preferenceStore.remove(it.name)
                } else {
                    preferenceStore[it.name] = PreferenceProperties(
                        newPreference.coerceIn(0.0f, 1.0f),
                        oldPreferenceProperties.originalTimestamp
                    )
                }
            }
        }
    }

    /**
     * Removes entries whose score is at or below 0.009, iterating the filtered copy returned by
     * filterValues.
     */
    private fun removeWeakClusters() {
        preferenceStore.filterValues { it.score <= 0.009f }.forEach {
            preferenceStore.remove(it.key)
        }
    }

    open suspend fun decayAsync() {
        if (isDecayEnabled) {
            settings.decayLogic?.let {
                applyDecay(it)
            }
        }
    }

    /**
     * Decays each entry whose last edit is at least one period old, by the number of whole periods
     * elapsed. Example: a period of 3600 s and 2.5 h elapsed give decayFactor 2; with value 0.1, a
     * score of 0.8 becomes 0.8 × 0.9² = 0.648 exponential or 0.8 − 0.2 = 0.6 linear.
     */
    private fun applyDecay(settings: DecayLogic) {
        val isExponential = settings.type == "exponential"

        preferenceStore.forEach {
            val lastEditedTimestamp = it.value.lastEditedTimestamp
            val elapsedTime = System.currentTimeMillis() - lastEditedTimestamp
            // Entries edited less than one full period ago keep their score and timestamps.
            if (elapsedTime >= settings.durationInSec * 1000L) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "upe_bucket",
                            "time decaying cluster: ${it.key}: ${this.settings.name}: $settings",
                            null
                        )
                    )
                }
                // Decay factor is number of periods spanning total time until now
                val decayFactor =
                    (elapsedTime / (settings.durationInSec * 1000L)).toInt()

                val newPreferenceProperties: PreferenceProperties
                if (isExponential) {
                    newPreferenceProperties = PreferenceProperties(
                        (it.value.score * (1 - settings.value)
                            .pow(decayFactor))
                            .coerceIn(0.0f, 1.0f),
                        it.value.originalTimestamp
                    )
                } else {
                    newPreferenceProperties = PreferenceProperties(
                        (it.value.score - (decayFactor * settings.value))
                            .coerceIn(0.0f, 1.0f),
                        it.value.originalTimestamp
                    )
                }
                // The clamped score cannot fall below zero, so this removes exactly the entries
                // that reached zero.
                if (newPreferenceProperties.score <= 0) {
                    preferenceStore.remove(it.key)
                } else {
                    preferenceStore[it.key] = newPreferenceProperties
                }
            }
        }
        // Runs after the loop and also clears any entry, decayed or not, that sits at or below
        // 0.009.
        removeWeakClusters()
    }

    companion object

    /**
     * Omitted timestamps default to the time of construction, both when built in code and when
     * read by the JSON adapter below.
     */
    @JsonClass(generateAdapter = true)
    data class PreferenceProperties(
        val score: Float,
        val originalTimestamp: Long = System.currentTimeMillis(),
        val lastEditedTimestamp: Long = System.currentTimeMillis()
    ){
        /**
         * Prints only the score and the last-edited time, for example 0.5-1000; originalTimestamp
         * is left out.
         */
        override fun toString(): String {
            return "$score-$lastEditedTimestamp"
        }
    }
}
