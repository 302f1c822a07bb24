package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * Logged when HeadVariantWorker schedules a retry for a head variant.
 */
class HeadVariantWorkerRetryException(cause: Throwable) : Exception(cause)
