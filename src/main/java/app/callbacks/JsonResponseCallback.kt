/*
 * Callback for a JSON network request: either the parsed body with a message and status code, or
 * an ANError.
 */
package app.callbacks

import com.androidnetworking.error.ANError
import org.json.JSONObject

interface JsonResponseCallback {
    fun onSuccess(response: JSONObject?, message: String?, statusCode: Int)
    fun onError(error: ANError?)
}
