/*
 * Checks whether the device location settings meet a high-accuracy location request and reports
 * the outcome to the keyboard by broadcast. On creation it asks the Play services settings client.
 * If the check passes, it marks location as available and finishes. If the check fails with a
 * resolvable error, it shows the system dialog and records the user's answer in onActivityResult.
 * Each outcome is stored in the shared broadcastIntent, and the intent is only completed and sent
 * in onDestroy, so every extra must be put before finish() runs.
 */
package com.lorlemex.keyboard.activities

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.lorlemex.keyboard.BobbleApp
import app.util3.AppConstants
import app.util3.LocationEventLogger
import app.util3.ViewUtils

class DummyGPSEnableActivity : Activity() {

    /**
     * Collects the PERMISSION_LOCATION result from the success path and from onActivityResult;
     * onDestroy adds the routing extras, sends it and replaces it.
     */
    private var broadcastIntent = Intent()
    /**
     * Read once in onCreate; onDestroy uses it both for the share-location case and as the
     * "source" extra, which may be null.
     */
    private var from: String? = null

    companion object {
        /**
         * Passed to startResolutionForResult so that onActivityResult can tell the settings
         * dialog's result apart from any other result.
         */
        private const val gpsRequestCode = 111
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewUtils.hideKeyboard(this)
        from = intent?.getStringExtra("from")
        // Logged before the settings check, so "displayed" is recorded even when location is
        // already on and no dialog appears.
        LocationEventLogger.logPermissionPopup("gps_enable", "displayed")
        requestLocationSettings()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes are ignored and the activity stays open.
        if (requestCode == gpsRequestCode) {
            if (resultCode == RESULT_OK) {
                LocationEventLogger.logPermissionPopup("gps_enable", "OK")
                broadcastIntent.putExtra("PERMISSION_LOCATION", true)
            } else {
                LocationEventLogger.logPermissionPopup("gps_enable", "NO")
                broadcastIntent.putExtra("PERMISSION_LOCATION", false)
            }
            finish() // Finish the Activity after receiving the result
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        LocationEventLogger.logPermissionPopup("gps_enable", "back_press")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The explicit action and own package name limit delivery to receivers inside this app.
        broadcastIntent.apply {
            action = AppConstants.openKeyboardAction
            setPackage(BobbleApp.getInstance().applicationContext.packageName)
        }
        intent?.let {
            // field_id is copied through unchanged, with -1 when the launching intent has no such
            // extra.
            broadcastIntent.putExtra("field_id", it.getIntExtra("field_id", -1))
            from?.let { f ->
                if (f.equals("shareLocationView", true)) {
                    broadcastIntent.putExtra("shareLocationView", true)
                    broadcastIntent.putExtra(
                        "shareLocationTab",
                        it.getIntExtra("shareLocationTab", 1)
                    )
                }
            }
            broadcastIntent.putExtra("source", from)
        }
        sendBroadcast(broadcastIntent)
        // A fresh Intent means extras from this send cannot leak into any later send from this
        // instance.
        broadcastIntent = Intent()
    }


    private fun onLocationSettingsSuccess(response: LocationSettingsResponse?) {
        // Location is already on, so report it and close
        broadcastIntent.putExtra("PERMISSION_LOCATION", true)
        finish()
    }

    private fun requestLocationSettings() {
        // This request is only used for the settings check; no location updates are requested
        // here. The interval is 10 s and the max wait is 30 s.
        val locationRequest = LocationRequest.create()
            .setInterval(10000)
            .setFastestInterval((15 * 60 * 1000).toLong()) // 15 minutes in milliseconds
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setMaxWaitTime(30000)
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val client = LocationServices.getSettingsClient(this)

        // Check whether the device location settings satisfy the request
        val result = client.checkLocationSettings(builder.build())

        // Listeners registered with the activity are removed when it stops, so callbacks do not
        // arrive after that.
        result.addOnSuccessListener(this) { response -> onLocationSettingsSuccess(response) }

        result.addOnFailureListener(this) { e ->
            onLocationSettingsFailure(this, e)
        }
    }

    /**
     * Only a ResolvableApiException leads to a dialog. Any other exception puts no extra and does
     * not finish the activity.
     */
    private fun onLocationSettingsFailure(activity: DummyGPSEnableActivity, e: Exception) {
        // Handle location settings failure
        if (e is ResolvableApiException) {
            try {
                // The user's choice comes back through onActivityResult with gpsRequestCode, and
                // that handler puts the extra and finishes.
                e.startResolutionForResult(activity, gpsRequestCode)
            } catch (ex: IntentSender.SendIntentException) {
                // Ignore the error, just finish the activity
                activity.finish()
            }
        }
    }
}
