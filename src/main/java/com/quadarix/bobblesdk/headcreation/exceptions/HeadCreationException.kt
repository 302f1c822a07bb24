package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * Base of every head creation failure. msg is the short reason logged as error_message; the
 * server's numeric error code, when there is one, is kept in serverErrorCode.
 */
open class HeadCreationException(cause: Throwable? = null, msg: String = "unknown_issue") :
    Exception(msg, cause) {
    var serverErrorCode: Int = 0

    /**
     * The cause's own message, if any.
     */
    val rawErrorMessage: String?
        get() = cause?.message

    val httpStatus: Int
        get() = serverErrorCode

    /** The failure to report: the wrapped cause, or this exception when it wraps none. */
    val error: Throwable
        get() = cause ?: this
}
