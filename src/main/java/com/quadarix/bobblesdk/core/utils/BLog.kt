package com.quadarix.bobblesdk.core.utils

import android.util.Log

/**
 * Log front of the SDKs: writes to logcat until [disableLogging] is called.
 */
object BLog {

    @Volatile
    private var enabled = true

    @JvmStatic
    fun disableLogging() {
        enabled = false
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, throwable: Throwable? = null) {
        if (enabled) Log.d(tag, message ?: "", throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, throwable: Throwable? = null) {
        if (enabled) Log.i(tag, message ?: "", throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: String?, throwable: Throwable? = null) {
        if (enabled) Log.w(tag, message ?: "", throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) {
        if (enabled) Log.e(tag, message ?: "", throwable)
    }

    @JvmStatic
    fun printStackTrace(throwable: Throwable?) {
        if (throwable == null) return
        if (enabled) throwable.printStackTrace()
    }

    /** Reports an event logged without one of its parameters. */
    @JvmStatic
    fun warnMissingEventParam(eventName: String, paramName: String) {
        w("EventParams", "$eventName is logged without $paramName")
    }
}
