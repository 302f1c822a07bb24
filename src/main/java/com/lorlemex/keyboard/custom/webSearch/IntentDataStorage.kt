/*
 * Holds a single process-wide IntentData with no synchronization. Passing null clears it.
 */
package com.lorlemex.keyboard.custom.webSearch

object IntentDataStorage {
    private var intentData: IntentData? = null

    fun getIntentData(): IntentData? = intentData

    fun setIntentData(intentData: IntentData?) {
        this.intentData = intentData
    }
}
