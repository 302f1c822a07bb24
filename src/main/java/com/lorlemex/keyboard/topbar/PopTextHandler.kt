/*
 * Runs pop text work on its own looper thread. Callers post numbered messages to a Handler bound
 * to that looper. Each message either refreshes the service's pop text state or passes new pop
 * text data to the right strip view and hands the result to the service's handler. The handler
 * exists only after start() has prepared the looper, so any earlier call does nothing.
 */
package com.lorlemex.keyboard.topbar

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.lorlemex.keyboard.services.BobbleKeyboardService
import app.util3.Utils

class PopTextHandler(private val bobbleKeyboard: BobbleKeyboardService) : HandlerThread("PopTextHandler"), Handler.Callback {
    companion object

    /**
     * Null until onLooperPrepared runs on this thread, and every method below skips its work while
     * it is null.
     */
    private var handler: Handler? = null

    fun cancelPopText() {
        this.handler?.let { it.removeMessages(2) }
    }

    fun cancelRefresh() {
        this.handler?.let { it.removeMessages(1) }
    }

    data class UpdatePopTextData(val text: String?, val newSession: Boolean)

    fun postPopText(updatePopTextData: UpdatePopTextData) {
        val handler = this.handler
        if (handler != null) {
            // Dropping pending what=2 messages first means only the latest data is handled when
            // posts come quickly.
            handler.removeMessages(2)
            handler.sendMessage(handler.obtainMessage(2, updatePopTextData))
        }
    }

    fun scheduleRefresh() {
        this.handler?.let {
            it.removeMessages(1)
            it.sendMessageDelayed(it.obtainMessage(1), 0)
        }
    }

    @Override
    override fun handleMessage(msg: Message): Boolean {
        try {
            // 1: refresh the pop text state, 2: show new pop text data
            when (msg.what) {
                1 -> bobbleKeyboard.updatePopTextState()
                2 -> {
                    val optional = bobbleKeyboard.suggestionStripView?.mRightStripView?.updatePopText(msg.obj as UpdatePopTextData)
                    bobbleKeyboard.handler?.postPopTextUpdate(optional)
                }
                else -> return false
            }
            return true
        } catch (e: Exception) {
            // Exceptions are only logged, and the message still counts as handled.
            Utils.logSilently("PopTextHandler", e)
            return true
        }
    }

    @Override
    override fun onLooperPrepared() {
        super.onLooperPrepared()
        val looper = Looper.myLooper()
        handler = if (looper != null) Handler(looper, this) else null
    }
}
