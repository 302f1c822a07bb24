/*
 * Reports whether the active network is connected, returning false when the connectivity service
 * is missing, has no active network, or throws.
 */
package com.quadarix.bobblesdk.headcreation.utils

import android.content.Context
import android.net.ConnectivityManager

internal object NetworkUtils {

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            cm?.activeNetworkInfo?.isConnected == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
