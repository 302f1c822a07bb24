/*
 * Callback for one location result or an error message.
 */
package app.util3

import android.location.Location

interface LocationListener {
    fun onLocation(location: Location)
    fun onError(message: String)
}
