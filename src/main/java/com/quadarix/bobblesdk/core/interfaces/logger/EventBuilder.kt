package com.quadarix.bobblesdk.core.interfaces.logger

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds one analytics event: its name and action, and its label, a JSON object of parameters
 * (session id, package, screen and any others). [log] hands it to the host app's event logger.
 */
open class EventBuilder {

    private var eventName: String = ""
    private var eventAction: String = ""
    private var isKeyboardView: Boolean = false
    private val labels = JSONObject()
    private var debugLogging = false

    fun withEventName(eventName: String): EventBuilder = apply { this.eventName = eventName }

    fun withEventAction(eventAction: String): EventBuilder = apply { this.eventAction = eventAction }

    fun withScreenName(screenName: String?): EventBuilder = addLabelParam("screen_name", screenName)

    /** Adds the keyboard's session id (or the app's, when not in the keyboard). */
    fun withSessionId(isKeyboardView: Boolean?): EventBuilder = apply {
        this.isKeyboardView = isKeyboardView == true
        labels.put("session_id", BobbleCoreSDK.getSessionId(this.isKeyboardView))
    }

    /** Adds the package of the app the keyboard is open in (or the host app's). */
    fun withPackageName(isKeyboardView: Boolean?): EventBuilder =
        addLabelParam("package_name", BobbleCoreSDK.getCurrentPackageName(isKeyboardView == true))

    fun addLabelParam(key: String, value: String?): EventBuilder = put(key, value)

    fun addLabelParam(key: String, value: Int?): EventBuilder = put(key, value)

    fun addLabelParam(key: String, value: Long?): EventBuilder = put(key, value)

    fun addLabelParam(key: String, value: Boolean?): EventBuilder = put(key, value)

    fun addLabelParam(key: String, value: Any?): EventBuilder = put(key, value)

    /** Adds [value], or [defaultValue] when it is null. */
    fun addLabelParam(key: String, value: Any?, defaultValue: Any): EventBuilder = put(key, value ?: defaultValue)

    fun addLabelListParam(key: String, values: List<*>?): EventBuilder = put(key, values?.let { JSONArray(it) })

    /** Adds one entry an item, the value that [mapper] gives for it. */
    fun <T> addLabelListParam(key: String, values: List<T>?, mapper: Function<T, *>): EventBuilder =
        put(key, values?.let { list -> JSONArray(list.map { mapper.apply(it) }) })

    /** Adds one JSON object an item, filled by [modifier]. */
    fun <T> addLabelListParam(key: String, values: List<T>?, modifier: JSONObjectModifier<T>): EventBuilder =
        put(key, values?.let { list -> JSONArray(list.map { item -> JSONObject().also { modifier.populate(item, it) } }) })

    /** Adds [value] as one JSON object filled by [modifier]. */
    fun <T> addLabelObjectParam(key: String, value: T?, modifier: JSONObjectModifier<T>): EventBuilder =
        put(key, value?.let { JSONObject().also { json -> modifier.populate(it, json) } })

    private fun put(key: String, value: Any?): EventBuilder = apply { labels.put(key, value ?: JSONObject.NULL) }

    /** The label built so far. */
    fun getLabel(): JSONObject = labels

    /** Also writes the event to the debug log when it is logged. */
    fun enableDebugging(): EventBuilder = apply { debugLogging = true }

    open fun log() {
        if (debugLogging) BLog.d("EventBuilder", "$eventName $labels")
        if (!BobbleCoreSDK.canLogEvents()) return
        BobbleCoreSDK.logEvent(eventName, eventAction, labels.toString(), null, isKeyboardView)
    }
}

/**
 * Turns one item of a logged list into the value that stands for it in the event.
 */
interface Function<T, R> {
    fun apply(item: T): R
}

/**
 * Writes the fields of one logged item into the JSON object that stands for it in the event.
 */
interface JSONObjectModifier<T> {
    fun populate(item: T, jsonObject: JSONObject)
}
