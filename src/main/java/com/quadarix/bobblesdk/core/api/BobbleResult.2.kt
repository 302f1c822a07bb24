package com.quadarix.bobblesdk.core.api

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
