package com.quadarix.bobblesdk.core.api

/**
 * value holds either the success value or a Failure. Any value that is a Failure reads as a
 * failure, and null is a valid success value.
 */
class BobbleResult<T> private constructor(val value: Any?) {

    /**
     * Returns all errors of type Throwable for the [BobbleResult] if there is any, otherwise returns
     * null.
     */
    fun exceptionOrNull(): Throwable? {
        return when (value) {
            is Failure -> {
                value.exception
            }
            else -> {
                null
            }
        }
    }

    /**
     * Returns the value of the [BobbleResult] if there is any, otherwise returns null.
     */
    fun getOrNull(): T? {
        return if (isSuccess) {
            // A success holding null also returns null, so null alone does not mean failure.
            value as T
        } else {
            null
        }
    }

    /**
     * Returns the value of the [BobbleResult] if there is any, otherwise throws the
     * Throwable that is wrapped in the [BobbleResult].
     */
    fun getOrThrow(): T {
        if (isFailure) {
            throw (value as Failure).exception
        }
        // The cast is unchecked because of erasure, so a wrong T fails only where the value is
        // used.
        return value as T
    }

    /**
     * Returns a boolean flag indicating whether the [BobbleResult] is a failure or not.
     */
    val isFailure get() = value is Failure

    /**
     * Returns a boolean flag indicating whether the [BobbleResult] is a success or not.
     */
    val isSuccess get() = value !is Failure

    /**
     * Returns the [value] as type A if the [BobbleResult] is a success. If not it returns result of
     * the [default] function invocation.
     */
    fun <A> mapOrDefault(map: ((T) -> A), default: (() -> A)): A {
        return if (isSuccess) {
            // map is called only on success and default only on failure.
            map.invoke(value as T)
        } else {
            default.invoke()
        }
    }

    /**
     * Returns the [value] if the [BobbleResult] is a success. Otherwise throws an exception.
     */
    @Throws(Throwable::class)
    fun <A> mapOrThrow(map: ((T) -> A)): A {
        if (isFailure) {
            throw (value as Failure).exception
        }
        return map.invoke(value as T)
    }

    /**
     * Transforms the value of type T to A and returns the [BobbleResult] of type A.
     * If [BobbleResult] has a failure then returns [Failure].
     */
    fun <A> mapToBobbleResult(map: ((T) -> A)): BobbleResult<A> {
        return if (isSuccess) {
            success(map.invoke(value as T))
        } else {
            failure((value as Failure).exception)
        }
    }

    /**
     * Calls the [callback] with [Failure.exception]. If the [BobbleResult] is a success then [callback]
     * is not called and returns the same [BobbleResult].
     */
    fun onFailure(callback: ((Throwable) -> Unit)): BobbleResult<T> {
        if (isFailure) {
            callback.invoke((value as Failure).exception)
        }
        return this
    }

    /**
     * Calls the [callback] with [value]. If the [BobbleResult] is a failure then [callback]
     * is not called and returns the same [BobbleResult].
     */
    fun onSuccess(callback: ((T) -> Unit)): BobbleResult<T> {
        if (isSuccess) {
            callback.invoke(value as T)
        }
        return this
    }

    /**
     * Returns [value] of type T if the [BobbleResult] is a success. Otherwise returns a [BobbleResult] of type R.
     */
    fun <R> recover(transform: (Throwable) -> R): BobbleResult<R> {
        return if (isSuccess) {
            // The success value is passed through unchanged, so R must be a type T already
            // conforms to.
            success(value as R)
        } else {
            // The failure is replaced by the transform's result, so recover always returns a
            // success.
            success(transform((value as Failure).exception))
        }
    }

    /**
     * Converts this [BobbleResult] into a Kotlin [Result].
     */
    fun <T> toResult(): Result<T> {
        // This T is the method's own type parameter, not the class's, so the caller chooses it.
        return if (isSuccess) {
            Result.success(value as T)
        } else {
            Result.failure((value as Failure).exception)
        }
    }

    /**
     * A failure case of [BobbleResult].
     */
    class Failure(val exception: Throwable)

    companion object {

        /**
         * Returns [BobbleResult] with a failure whose exception is of type Throwable.
         */
        fun <T> failure(exception: Throwable): BobbleResult<T> {
            return BobbleResult(Failure(exception))
        }

        /**
         * Returns [BobbleResult] with a failure whose exception is of type Exception.
         */
        fun <T> failure(errorMessage: String): BobbleResult<T> {
            // The message is wrapped in a plain Exception.
            return BobbleResult(Failure(Exception(errorMessage)))
        }

        /**
         * Returns [BobbleResult] with a success response.
         */
        fun <T> success(value: T): BobbleResult<T> {
            // success(null) is allowed and reports isSuccess.
            return BobbleResult(value)
        }
    }
}


/**
 * return [BobbleResult.Success] and [BobbleResult.Failure]
 */
fun <T, K> Result<T>.mapToBobbleResult(map: (T) -> K): BobbleResult<K> {
    // getOrThrow cannot throw here, because the failure case is taken first. An exception thrown
    // by map propagates rather than becoming a failure.
    return this.exceptionOrNull()?.let { BobbleResult.failure(it) } ?: BobbleResult.success(map(getOrThrow()))
}

/**
 * return [BobbleResult.Success] and [BobbleResult.Failure]
 */
fun <T> Result<T>.toBobbleResult(): BobbleResult<T> {
    return this.exceptionOrNull()?.let { BobbleResult.failure(it) } ?: BobbleResult.success(getOrThrow())
}
