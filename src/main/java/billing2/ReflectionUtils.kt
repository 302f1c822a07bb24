/*
 * Wraps class lookup, public method lookup and method invocation so that each returns null instead
 * of throwing. Expected reflective failures yield null without reporting: a missing class, a
 * missing method or a reflective invocation error. Any other Throwable goes to FensaTix before
 * null is returned, and a shielded state skips the work entirely. Callers cannot tell a failure
 * apart from a method that legitimately returned null.
 */
package billing2

import app.fensatix.FensaTix
import java.lang.reflect.Method

object ReflectionUtils {
    @JvmStatic
    fun loadClass(className: String): Class<*>? {
        if (FensaTix.isShielded(ReflectionUtils::class.java)) {
            return null
        } else {
            try {
                // A missing class returns null without reporting. Any other Throwable is passed to
                // FensaTix and also yields null.
                return try {
                    Class.forName(className)
                } catch (e: ClassNotFoundException) {
                    null
                }

            } catch (e: Throwable) {
                FensaTix.handleThrowable(e, ReflectionUtils::class.java)
                return null
            }

        }
    }

    @JvmStatic
    fun findMethod(clazz: Class<*>, methodName: String, vararg parameterTypes: Class<*>): Method? {
        if (FensaTix.isShielded(ReflectionUtils::class.java)) {
            return null
        } else {
            try {
                return try {
                    // getMethod finds only public methods, including inherited ones, whose
                    // parameter types match exactly.
                    clazz.getMethod(methodName, *parameterTypes)
                } catch (e: NoSuchMethodException) {
                    null
                }

            } catch (e: Throwable) {
                FensaTix.handleThrowable(e, ReflectionUtils::class.java)
                return null
            }

        }
    }

    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, obj: Any?, vararg args: Any?): Any? {
        if (FensaTix.isShielded(ReflectionUtils::class.java)) {
            return null
        } else {
            try {
                var `object` = obj
                if (`object` != null) {
                    // A receiver of the wrong type throws ClassCastException here, and the outer
                    // catch reports it to FensaTix. Pass null as the receiver for static methods.
                    `object` = clazz.cast(`object`)
                }

                try {
                    return method.invoke(`object`, *args)
                } catch (e: ReflectiveOperationException) {
                    return null
                }

            } catch (e: Throwable) {
                FensaTix.handleThrowable(e, ReflectionUtils::class.java)
                return null
            }

        }
    }
}
