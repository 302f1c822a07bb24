package com.quadarix.bobblesdk.core.interfaces.logger

import org.json.JSONArray

/**
 * Collects the labels of many small events (one per content view) and sends them as one event:
 * [newEvent] builds an entry, its log() adds it to the batch, and [flushInternal] passes the batch
 * to [flush] and starts a new one.
 */
abstract class BatchEventsLogger {

    private var batch = JSONArray()

    fun newEvent(): EventBuilder = object : EventBuilder() {
        override fun log() {
            synchronized(this@BatchEventsLogger) { batch.put(getLabel()) }
        }
    }

    abstract fun flush(jsonArray: JSONArray)

    fun flushInternal() {
        val events = synchronized(this) {
            batch.also { batch = JSONArray() }
        }
        if (events.length() > 0) flush(events)
    }
}
