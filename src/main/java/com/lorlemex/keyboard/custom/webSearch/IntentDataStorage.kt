package com.lorlemex.keyboard.custom.webSearch

/**
 * Holds a single IntentData shared process-wide, and it is null until something is set.
 */
object IntentDataStorage {
    var intentData: IntentData? = null
}
