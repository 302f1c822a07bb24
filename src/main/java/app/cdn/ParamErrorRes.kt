package app.cdn

/**
 * The error body a config download may return; its message is handed to the caller's error
 * callback.
 */
class ParamErrorRes(val message: String? = null)
