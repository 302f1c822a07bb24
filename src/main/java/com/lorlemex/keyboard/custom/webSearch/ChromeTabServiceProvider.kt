/*
 * Keeps one binding to the Chrome Custom Tabs service and opens URLs in a Custom Tab whose height
 * is a fraction of the screen. connectToChromeTabsService binds asynchronously; when it connects,
 * the callback stores the client, adds a theme-matched share action button to the shared builder,
 * warms up the browser and posts a "ChromeTabServiceConnected" event. launchUrl needs that client
 * to create a session, so a call that itself starts the binding returns false until the callback
 * has run. disconnectToChromeTabsService unbinds and resets the client, the flags and the builder,
 * so the share button is added again only after the next connection.
 */
package com.lorlemex.keyboard.custom.webSearch

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.URLUtil
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.graphics.drawable.toBitmap
import app.analytics3.ErrorEventLogger
import app.prefs.DevicePrefs
import app.prefs.WebViewSearchPrefs
import app.util3.AnalyticsKeys
import app.util3.AppConstants
import app.util3.Utils
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.custom.webSearch.repo.TabsCallBack
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.ThemeIconManager
import androidx.core.content.ContextCompat

object ChromeTabServiceProvider {
    /**
     * This is the fraction of the screen height that the tab uses. It is read from preferences
     * only once the user has unlocked the device, because locked devices use 0.8.
     */
    private var mWindowHeight: Float = 0f
    init {
        //setting window height
        mWindowHeight = if (Utils.isUserUnlocked(BobbleApp.getInstance().applicationContext)) {
            WebViewSearchPrefs.getInstance().webViewHeightPercentage
        } else 0.8f
    }


    var mClient: CustomTabsClient? = null
    var mServiceConnection: CustomTabsServiceConnection? = null
    var mComponentName: ComponentName? = null
    @Volatile private var instance: ChromeTabServiceProvider? = null
    /**
     * One builder is shared by every launch. The action button is set on it once per connection,
     * and disconnecting replaces the builder, which drops the button.
     */
    var builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
    private var mIsChromeTabServiceStarted: Boolean = false
    var currentPackageName: String? = "" // This stores the package name of the app that is loaded in the chrome tab
        set(value) {
            // Null values, the app's own package and Chrome are ignored, so the field keeps its
            // previous value in those cases.
            if (value != null && value != AppConstants.packageName && value != "com.android.chrome"){
                field = value
            }
        }

    fun connectToChromeTabsService(context: Context) {
        // The flag is set before binding, so repeated calls while a bind is pending do nothing.
        // Only onServiceDisconnected, a failed bind or a disconnect clears the flag.
        if (mServiceConnection == null && !mIsChromeTabServiceStarted) {
            mIsChromeTabServiceStarted = true
            // Called when the service is connected
            mServiceConnection = object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(
                    name: ComponentName,
                    client: CustomTabsClient,
                ) {
                    try {
                        mComponentName = name
                        // On a later callback, when a client already exists, the existing client
                        // and builder are kept and only the event is posted again.
                        if (mClient == null) {
                            mClient = client
                            val drawable = if (ThemeIconManager.getInstance().theme.isLightTheme) {
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.light_share,
                                )
                            } else {
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.dark_share,
                                )
                            }


                            val intent = Intent(
                                context,
                                ShareBroadCastReceiver::class.java,
                            )
                            // This broadcast goes to ShareBroadCastReceiver when the user taps the
                            // tab's action button.
                            val shareBroadCast = PendingIntent.getBroadcast(
                                context,
                                1001,
                                intent,
                                PendingIntent.FLAG_MUTABLE,
                            )

                            // If the drawable cannot be loaded, the tab opens without the share
                            // button.
                            if (drawable != null) {
                                builder.setActionButton(
                                    drawable.toBitmap(),
                                    "ActionButton",
                                    shareBroadCast,
                                    true,
                                )
                            }
                            // This asks the browser to start its process early, so the first
                            // launch opens faster.
                            mClient!!.warmup(0)
                            BobbleApp.getInstance().appComponent.post(
                                "ChromeTabServiceConnected",
                            )
                        } else {
                            BobbleApp.getInstance().appComponent.post(
                                "ChromeTabServiceConnected",
                            )
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                // Clearing the connection and the flag lets the next connectToChromeTabsService
                // call bind again.
                override fun onServiceDisconnected(name: ComponentName?) {
                    mServiceConnection = null
                    mClient = null
                    mIsChromeTabServiceStarted = false
                }
            }
            val isSuccess = CustomTabsClient.bindCustomTabsService(
                context.applicationContext,
                "com.android.chrome",
                mServiceConnection as CustomTabsServiceConnection,
            )
            // After a failed bind the state is reset so a later call can retry, and the failure is
            // logged with the device model.
            if (!isSuccess) {
                // send data to analytics
                mIsChromeTabServiceStarted = false
                mServiceConnection = null
                mClient = null
                ErrorEventLogger.logError(
                    AnalyticsKeys.homeAdKey,
                    BobbleKeyboardService.currentPackageName ?: "unknown",
                    null,
                    "Unable to connect with ChromeTabService on ${Build.MODEL}",
                    AnalyticsKeys.chromeTabNudgesKey,
                    AnalyticsKeys.backgroundKey,
                )
            }
        }
    }

    fun disconnectToChromeTabsService() {
        instance = null
        builder = CustomTabsIntent.Builder()
        mClient = null
        // unbindService throws IllegalArgumentException for a connection that is not registered.
        mServiceConnection?.let { runCatching { BobbleApp.getInstance().applicationContext.unbindService(it) } }
        // Unbinding does not trigger this callback, so it is called directly to clear the client
        // and the flag.
        mServiceConnection?.onServiceDisconnected(mComponentName)
        mComponentName = null
        mServiceConnection = null
        mIsChromeTabServiceStarted = false
        currentPackageName = ""
    }

    /**
     * This always returns this object itself, and instance only records that it was requested.
     * disconnectToChromeTabsService clears instance.
     */
    fun getInstance(): ChromeTabServiceProvider {
        return instance ?: synchronized(this) {
            instance ?: this.also {
                instance = it
            }
        }
    }

    /**
     * used for opening url in chrome tab
     * @param clickUrl String
     * @param context Context
     * @return Boolean
     */
    fun launchUrl(
        clickUrl: String,
        context: Context,
    ): Boolean {
        if (mClient == null) {
            connectToChromeTabsService(context)
        }
        // The session is null when no client exists yet, and then the method returns false without
        // launching anything.
        val customTabsSession: CustomTabsSession? = mClient?.newSession(TabsCallBack)
        if (customTabsSession != null) {
            kotlin.runCatching {
                builder.setSession(customTabsSession)

                // For example, 0.8 becomes 80, and 0.755 is truncated to 75.
                val percentage = (mWindowHeight * 100).toInt()

                //getting height according to percentage
                val heightInPercentage = getHeightInPercentage(percentage, context)

                builder.setInitialActivityHeightPx(heightInPercentage)
                val customTabsIntent: CustomTabsIntent = builder.build()
                // A URL that fails validation is skipped without any message, yet the method still
                // returns true because a session existed.
                if (URLUtil.isValidUrl(clickUrl)) {
                    customTabsIntent.launchUrl(
                        context,
                        Uri.parse(clickUrl),
                    )
                }
            }.onFailure {
                it.printStackTrace()
            }

            return true
        }
        return false
    }

    // this function returns the screen height scaled by the given percentage
    private fun getHeightInPercentage(percentage: Int, context: Context): Int {
        val devicePrefs = DevicePrefs.getInstance()
        val windowHeight = devicePrefs.screenHeight
        // For example, a stored screen height of 2000 at 80 percent gives 1600.0, which becomes
        // 1600 px. Fractions are truncated.
        val height = windowHeight * (percentage/100.0f)
        return height.toInt()

    }

    //this function updates mWindowHeight variable used for bottom sheet height
    fun setWindowHeightProvider(mWindowHeight: Float) {
        // The new value applies from the next launchUrl call. It is not written back to
        // preferences.
        this.mWindowHeight = mWindowHeight
    }


}
