/*
 * A preference bucket whose decay pass also pulls cluster scores from the server and adds any
 * cluster that is not already stored. At construction it launches a coroutine on the given scope
 * to restore the last sync time from the data store. Each decayAsync call runs the base decay,
 * then checkForSync, which is throttled by the sync interval and needs a network connection. A
 * successful fetch goes to updateClusters, which saves the server map with a timestamp. If the map
 * is unchanged, it is applied again only after a reset cool-down.
 */
package com.quadarix.smart_suggestions.user_preference.bucket

import android.content.Context
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.NetworkUtil
import com.quadarix.smart_suggestions.user_preference.model.Bucket
import com.quadarix.smart_suggestions.user_preference.model.GetUserPreferenceResponse
import app.ads.store.VelviTecDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.UserPreferenceApi

/**
 * Bucket which syncs with the server which will return derived preferences.
 * Decay will be done here, and derived preferences will be added if not already present.
 */
class ServerDerivedBucket(
    settings: Bucket,
    private val context: Context,
    private val scope: CoroutineScope,
    savedPreferences: Map<String, UserPreferenceBucket.PreferenceProperties>
) : UserPreferenceBucket(settings, savedPreferences) {

    /**
     * Epoch millis of the last sync attempt. It stays 0 until the init coroutine restores it, so
     * an early check passes the interval test.
     */
    private var lastSyncTime = 0L
    /**
     * Set while a fetch is in progress, so an overlapping decayAsync call returns at once.
     */
    private var isSyncing = false
    private val decayEnabled = true
    private val syncEnabled = true
    private val resetEnabled = true
    private var syncJob: Job? = null

    init {
        // The job is kept so that reset can cancel it. A missing stored time leaves lastSyncTime
        // at 0.
        syncJob = scope.launch {
            VelviTecDataStore.lastServerPreferenceSyncedTime.getOnce()?.let {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "last synced time updated: $it", null))
                }
                lastSyncTime = it
            }
        }
    }

    /**
     * update to the server provided clusters
     */
    private suspend fun updateClusters(clusters: Map<String, Float>) {
        // A missing stored map counts as empty, so an empty server result with nothing stored is
        // treated as unchanged.
        val previousClusters = VelviTecDataStore.lastSyncedServerPreferences.getOnce() ?: mapOf()
        if (previousClusters == clusters) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "server clusters are same", null))
            }
            val lastUpdateTime = VelviTecDataStore.lastSyncedServerPreferencesTime.getOnce() ?: 0L
            // For example, a cool-down of 3600 s is 3,600,000 ms, so an unchanged map is applied
            // again only once the stored timestamp is older than an hour.
            if (System.currentTimeMillis() - lastUpdateTime > settings.serverDrivenResetCoolDownTimeInSec * 1000) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "reset time reached, updating", null))
                }
            } else {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "reset time not reached, ignoring", null))
                }
                return
            }
        }
        // Saved before merging, so the cool-down restarts every time clusters are applied.
        VelviTecDataStore.lastSyncedServerPreferencesTime.put(System.currentTimeMillis())
        VelviTecDataStore.lastSyncedServerPreferences.put(clusters)
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "server clusters updated", null))
        }


        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "server clusters before: $preferenceStore", null))
        }
        // Only missing keys are added. Existing entries keep their own score and properties, so
        // server scores never overwrite them.
        clusters.forEach { (key, score) ->
            if (preferenceStore.contains(key)) {
                return@forEach
            }
            preferenceStore[key] = PreferenceProperties(score)
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log(TAG, "server clusters after: $preferenceStore", null))
        }
    }

    /**
     * Check if sync needs to be done.
     */
    private suspend fun checkForSync() {
        if (isSyncing) {
            return
        }
        // For example, syncIntervalInSec = 86400 skips every check until 86,400,000 ms have passed
        // since the last attempt.
        if (System.currentTimeMillis() - lastSyncTime < settings.syncIntervalInSec * 1000) {
            return
        }
        // When offline, lastSyncTime is not updated, so the next decay pass tries again.
        if (NetworkUtil.isInternetConnected(context)) {
            isSyncing = true
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "syncing server preferences", null))
            }
            val result = UserPreferenceApi.getService().getUserPreference()
            if (result.isSuccess) {
                val pref =
                    (result.value as GetUserPreferenceResponse).preferredClusters
                updateClusters(pref)
            } else {
                val exception = (result.value as BobbleResult.Failure).exception
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log(TAG, "failed to sync server preferences", exception))
                }
            }
            // Runs after both success and failure, so a failed fetch also waits a full interval
            // before the next try.
            isSyncing = false
            lastSyncTime = System.currentTimeMillis()
            VelviTecDataStore.lastServerPreferenceSyncedTime.put(lastSyncTime)
        }
    }

    /**
     * Decay the preferences and check for sync.
     */
    override suspend fun decayAsync() {
        // Decay runs before the sync, so clusters added in this pass are not decayed until the
        // next one.
        super.decayAsync()
        checkForSync()
    }

    /**
     * Each of the three flags returns a fixed true field, paired as written: weakening with
     * decayEnabled, reinforcement with syncEnabled, decay with resetEnabled.
     */
    override val isWeakeningEnabled: Boolean get() {
        return decayEnabled
    }

    override val isReinforcementEnabled: Boolean get() {
        return syncEnabled
    }

    override val isDecayEnabled: Boolean get() {
        return resetEnabled
    }

    /**
     * Cancels only the startup job that loads the sync time. Stored preferences and data-store
     * values are left untouched here.
     */
    override fun reset() {
        syncJob?.cancel()
    }

    companion object {
        private const val TAG = "upe_server_bucket"
    }
}
