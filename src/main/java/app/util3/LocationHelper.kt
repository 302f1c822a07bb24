/*
 * Gathers location for the keyboard: permission checks, helper activities for permission and GPS
 * prompts, the best last-known fix, a single live update, coordinate caching in AppPrefs and
 * reverse geocoding. getLocationInfo reads getLastKnownLocation, stores any fix in AppPrefs, and
 * falls back to the cached strings when there is no fix. buildLocationData wraps that result with
 * a permission status and a timestamp. requestLiveLocation reports at most one location to its
 * listener and then removes its own callback.
 */
package app.util3

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.content.ContextCompat
import app.prefs.AppPrefs
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.LocationData2
import com.lorlemex.keyboard.activities.DummyGPSEnableActivity
import com.lorlemex.keyboard.activities.DummyPermissionsActivity
import com.lorlemex.keyboard.model.LocationData
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import io.reactivex.Single
import java.util.Locale

class LocationHelper {
    companion object {

        /**
         * Uses the application context and an English Geocoder and asks for at most one address.
         * Any exception is printed and becomes an empty list, while a null from getFromLocation is
         * passed through as null.
         */
        private fun geocodeLocation(latitude: Double, longitude: Double): List<Address>? {
            val appContext = BobbleApp.getInstance().applicationContext
            val geocoder = Geocoder(appContext, Locale.ENGLISH)
            return try {
                geocoder.getFromLocation(latitude, longitude, 1)
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList()
            }
        }

        private fun hasLocationPermission(context: Context): Boolean {
            // Either the fine or the coarse permission is enough to return true.
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        }

        /**
         * Returns true only when the permission activity was started. It returns false when
         * startActivity throws, or when the never-ask-again flag sends the user to app settings
         * instead.
         */
        fun requestLocationPermission(
            context: Context,
            from: String,
            editorFieldId: Int,
            fromDeepLink: Boolean
        ): Boolean {

            val appPrefs = AppPrefs.getInstance()
            val bobbleApp = BobbleApp.getInstance()
            // Sent as the from extra so DummyPermissionsActivity can tell a deep-link request from
            // a share-location-view request.
            val src = if (fromDeepLink) {
                "fromDeepLink"
            } else {
                "shareLocationView"
            }
            // Once never ask again is set, a runtime prompt would not show, so the app settings
            // screen is opened instead.
            if (!appPrefs.isLocationPermissionNeverAskAgain) {
                val intent = Intent(context, DummyPermissionsActivity::class.java)
                // NEW_TASK lets the start work from a non-Activity context. When BobbleApp is not
                // ready, the task is also cleared.
                if (!bobbleApp.isReady) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                else intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("PERMISSION", Manifest.permission.ACCESS_FINE_LOCATION)
                intent.putExtra("field_id", editorFieldId)
                intent.putExtra("from", src)
                try {
                    // The viewed event is logged before startActivity, so it is recorded even when
                    // the start throws.
                    LocationEventLogger.logLocationPopupViewed()
                    context.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    return false
                }
            } else {
                Utils.openAppSettings(context)
            }
            return false
        }

        /**
         * Resets the never-ask-again flag, then redirects the caller's intent, extras kept, to
         * DummyGPSEnableActivity. Flags follow the same isReady rule as requestLocationPermission,
         * and startActivity exceptions are not caught here.
         */
        fun launchGpsEnable(intent: Intent) {
            val appPrefs = AppPrefs.getInstance()
            appPrefs.isLocationPermissionNeverAskAgain = false
            intent.setClass(BobbleApp.getInstance().appContext, DummyGPSEnableActivity::class.java)
            if (!BobbleApp.getInstance().isReady) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            } else intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            BobbleApp.getInstance().appContext.startActivity(intent)
        }

        //fetch device language method
        val deviceLanguage: String
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Reads the system locale, not the app's. On N and later, the first entry of the
                // locale list is used.
                Resources.getSystem().configuration.locales[0].language
            } else Resources.getSystem().configuration.locale.language


        //get last known location method
        @SuppressLint("MissingPermission")
        fun getLastKnownLocation(context: Context, canUseLocation: Boolean): Location? {
            // The gate is Utils.hasLocationPermission with canUseLocation, not the local
            // hasLocationPermission.
            if (!Utils.hasLocationPermission(context, canUseLocation)) return null
            var bestLocation: Location? = null
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only enabled providers are queried.
            val providers = locationManager.getProviders(true)
            for (provider in providers) {
                // Permission is rechecked on each pass; if both fine and coarse are missing, the
                // loop stops and the best fix found so far is returned.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    break
                }
                // Providers with no cached fix are skipped.
                val location = locationManager.getLastKnownLocation(provider) ?: continue
                // Accuracy is a radius in meters, so smaller wins: with fixes of 20 m and 8 m, the
                // 8 m one is kept. On a tie, the earlier provider's fix stays.
                if (bestLocation == null || location.accuracy < bestLocation.accuracy) {
                    bestLocation = location
                }
            }
            // Null when the permission gate fails, no provider is enabled, or no provider has a
            // cached fix.
            return bestLocation
        }


        // request live location
        @SuppressLint("MissingPermission")
        fun requestLiveLocation(listener: LocationListener) {
            try {
                val appContext: Context? = BobbleApp.getInstance().applicationContext
                // With no application context, or neither permission, the listener gets onError
                // with an empty message and no request is made.
                if (appContext != null && (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    val fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext)
                    // Create an instance of LocationRequest
                    val locationRequest = LocationRequest.create().apply {
                        setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        setInterval(5000L)
                        setFastestInterval(50L)
                    }
                    val locationSettingsRequest = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
                    val settingsClient = LocationServices.getSettingsClient(appContext)
                    settingsClient.checkLocationSettings(locationSettingsRequest)
                    try {
                        Logger.logTagged("LOCATION", "start time: " + System.currentTimeMillis())
                        // Callbacks arrive on the main looper.
                        fusedLocationClient.requestLocationUpdates(locationRequest, object : LocationCallback() {
                            override fun onLocationResult(locationResult: LocationResult) {
                                // The first non-null location goes to the listener, updates are
                                // removed and the callback returns. A batch with no non-null entry
                                // gives onError("error") and also removes updates, so each call
                                // yields one onLocation or one onError.
                                for (location in locationResult.locations) {
                                    if (location != null) {
                                        listener.onLocation(location) // calling the onLocation method of the listener
                                        Logger.logTagged("LOCATION", "in loop ->  " + System.currentTimeMillis())
                                        val locationData = LocationData2()
                                        locationData.setLatitude(location.latitude.toString())
                                        locationData.setLongitude(location.longitude.toString())
                                        locationData.setAccuracy(location.accuracy.toString())
                                        fusedLocationClient.removeLocationUpdates(this)
                                        return
                                    }
                                }
                                listener.onError("error")
                                fusedLocationClient.removeLocationUpdates(this)
                            }
                        }, Looper.getMainLooper())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    listener.onError("")
                }
            } catch (ex: Exception) {
                // Failures outside the inner try, such as during client creation, go to
                // BobbleCoreSDK.logException rather than the listener, which then gets no
                // callback.
                BobbleCoreSDK.logException("Fetch_Live_loc", ex)
            }
        }

        /**
         * will return the location data from either the cached location or the below method
         *
         * @return location data
         */
        fun buildLocationData(mContext: Context?, canUseLocation: Boolean): LocationData {
            val data = LocationData()
            // Coordinates and accuracy are strings from getLocationInfo and may be the cached
            // values.
            val locationInfo = getLocationInfo(mContext, canUseLocation)
            data.latitude = locationInfo.getLatitude()
            data.longitude = locationInfo.getLongitude()
            data.locationAccuracy = locationInfo.getAccuracy()
            // Uses the local fine-or-coarse check and ignores canUseLocation; a null context
            // counts as DENIED.
            data.locationPermissionStatus = if (mContext != null && hasLocationPermission(mContext)) "ALLOWED" else "DENIED"
            // The timestamp is when the data was built, not when the fix was taken.
            data.timeStamp = System.currentTimeMillis().toString()
            return data
        }

        /**
         * will return location data from systems last known location
         *
         * @return location data
         */
        fun getLocationInfo(mContext: Context?, canUseLocation: Boolean): LocationData2 {
            // A null mContext gives no fix, so the cached values are returned.
            val loc = mContext?.let { getLastKnownLocation(it, canUseLocation) }
            val locationData = LocationData2()
            val appPrefs = AppPrefs.getInstance()
            // A fresh fix overwrites the cached AppPrefs values before it is returned, so later
            // calls with no fix return these strings.
            if (loc != null) {
                val latitude = loc.latitude.toString()
                val longitude = loc.longitude.toString()
                val accuracy = loc.accuracy.toString()

                // CACHING THE LOCATION DETAILS (LAT, LONG ETC):
                appPrefs.locationLatitude = latitude
                appPrefs.locationLongitude = longitude
                appPrefs.locationAccuracy = accuracy
                locationData.setLatitude(latitude)
                locationData.setLongitude(longitude)
                locationData.setAccuracy(accuracy)
            } else {
                // With no fix, whatever strings AppPrefs last stored are returned unchanged.
                locationData.setLatitude(appPrefs.locationLatitude)
                locationData.setLongitude(appPrefs.locationLongitude)
                locationData.setAccuracy(appPrefs.locationAccuracy)
            }

            return locationData
        }

        /**
         * Geocoding runs only when the Single is subscribed, on the subscriber's scheduler. A null
         * from geocodeLocation makes the Single emit an error, because fromCallable does not
         * accept null.
         */
        fun getAddresses(latitude: Double, longitude: Double): Single<List<Address>> {
            // geocodeLocation is passed as a lambda to Single.fromCallable rather than called here.
            return Single.fromCallable { geocodeLocation(latitude, longitude) }
        }
    }
}
