package com.quadarix.bobblesdk.headcreation.worker

/**
 * The log tag the head workers write under.
 */
internal object WorkerTags {
    fun tag(): String = "HeadWorkers"
}
