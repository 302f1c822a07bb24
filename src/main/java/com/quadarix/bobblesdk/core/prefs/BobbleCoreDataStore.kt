package com.quadarix.bobblesdk.core.prefs

/**
 * Settings of the core SDK itself.
 */
object BobbleCoreDataStore : BobbleDataStore("bobble_core_datastore") {

    val enableLogging by booleanData("enableLogging", false)
}
