package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * Logged when HeadVariantWorker gives up on a head variant.
 */
class HeadVariantWorkerFailureException(cause: Throwable) : Exception(cause)
