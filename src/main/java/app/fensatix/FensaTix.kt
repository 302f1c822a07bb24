package app.fensatix

import android.os.Handler
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

object FensaTix {
    private const val DEBUG_MODE = false
    private var enabled = false
    /**
     * The weak keys let shielded objects be garbage-collected. The set records them but does not
     * keep them alive.
     */
    private val shieldedObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun isShielded(o: Any): Boolean {
        val ret = shieldedObjects.contains(o)
        return ret
    }

    @JvmStatic
    fun isDebugMode(): Boolean {
        return DEBUG_MODE
    }

    @JvmStatic
    fun handleThrowable(e: Throwable?, o: Any) {
        // Until enable() is called, throwables are ignored and nothing is marked as shielded.
        if (!enabled) {
            return
        }
        shieldedObjects.add(o)
        // Crash analysis and persistence run only when automatic app-event logging is on.
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(e)
            InstrumentData.Builder.build(e, InstrumentData.Type.CrashShield).save()
        }
        rethrowOnMainThread(e)
    }

    @JvmStatic
    fun rethrowOnMainThread(throwable: Throwable?) {
        // DEBUG_MODE is a compile-time false, so nothing is posted here.
        if (isDebugMode()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post { throw RuntimeException(throwable) }
        }
    }
}
