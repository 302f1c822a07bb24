/*
 * Single-method callback invoked when a load fails, with no details passed.
 */
package app.callbacks

interface LoadFailureListener {

    fun onLoadFailed()
}
