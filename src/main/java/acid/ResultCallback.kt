/*
 * Callback contract that delivers either a string result or an error message.
 */
package acid

interface ResultCallback {
    fun onResult(result: String)
    fun onError(error: String)
}
