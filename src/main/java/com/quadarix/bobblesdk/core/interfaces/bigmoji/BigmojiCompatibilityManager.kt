package com.quadarix.bobblesdk.core.interfaces.bigmoji

/**
 * Moves bigmoji data kept by the app's older versions into the bigmoji module.
 */
interface BigmojiCompatibilityManager {

    /**
     * Saves the legacy images and sounds JSON as the module's bigmoji response.
     */
    suspend fun migrateV4Response(images: String?, sounds: String?)

    /**
     * Moves one legacy resource file into the module's assets under resourceName.
     */
    suspend fun migrateResource(resourceName: String, resourcePath: String)

    suspend fun completeMigration()
}
