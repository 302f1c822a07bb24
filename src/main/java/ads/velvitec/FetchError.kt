/*
 * Classifies fetch failures into a sealed set of kinds, each carrying a message string that
 * defaults to a fixed code except for CustomError.
 */
package ads.velvitec

sealed class FetchError(val message: String) {
    class TimeoutError(timeoutMessage: String = "time_out_cancellation") :
        FetchError(timeoutMessage)
    class IoError(ioMessage: String = "io_exception") :
        FetchError(ioMessage)
    class HttpError(httpMessage: String = "http_exception") :
        FetchError(httpMessage)
    class UnknownError(unknownMessage: String = "unknown_exception") :
        FetchError(unknownMessage)

    /**
     * CustomError has no default, so callers must supply the message.
     */
    class CustomError( customException: String) : FetchError(customException)
    class CoroutineCancelledError(coroutineMessage: String = "coroutine_cancelled") :
        FetchError(coroutineMessage)
}
