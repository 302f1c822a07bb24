/*
 * Starts in-app purchase event logging, but only after enable has set a shared flag. Each entry
 * point returns early when FensaTix reports the class shielded, and passes thrown errors to
 * FensaTix. enable sets the flag and then runs initializeIfEnabled, so later calls to
 * initializeIfEnabled act only once enable has run. The logger is chosen from the billing client
 * version that the app declares in its manifest meta-data.
 */
package billing2

import app.fensatix.FensaTix
import com.facebook.FacebookSdk
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.internal.FeatureManager
import java.util.concurrent.atomic.AtomicBoolean

object BillingInitializer {
    /**
     * Set by enable and never cleared.
     */
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun enable() {
        if (FensaTix.isShielded(BillingInitializer::class.java)) {
            return
        }

        try {
            initialized.set(true)
            initializeIfEnabled()
        } catch (e: Throwable) {
            FensaTix.handleThrowable(e, BillingInitializer::class.java)
        }

    }

    @JvmStatic
    fun initializeIfEnabled() {
        if (FensaTix.isShielded(BillingInitializer::class.java)) {
            return
        }

        try {
            if (initialized.get()) {
                if (hasBillingVersionAtLeast2() && FeatureManager.isEnabled(FeatureManager.Feature.IapLoggingLib2)) {
                    InAppPurchaseAutoLogger.startIapLogging(FacebookSdk.getApplicationContext())
                } else {
                    InAppPurchaseActivityLifecycleTracker.startIapLogging()
                }

            }
        } catch (e: Throwable) {
            FensaTix.handleThrowable(e, BillingInitializer::class.java)
        }

    }

    private fun hasBillingVersionAtLeast2(): Boolean {
        if (FensaTix.isShielded(this)) {
            return false
        } else {
            try {
                val context = FacebookSdk.getApplicationContext()
                val info = context.packageManager.getApplicationInfo(context.packageName, 128)
                // If the meta-data bundle or the version key is missing, this path ends in false.
                if (info != null) {
                    val version = info.metaData.getString("com.google.android.play.billingclient.version") ?: return false
                    // Only the part before the first dot counts, so "5.2.1" gives 5 and returns
                    // true. A non-numeric major such as "x.1" throws NumberFormatException, and
                    // the Exception branch swallows it silently.
                    return version.split(".", limit = 3)[0].toInt() >= 2
                }
            } catch (e: Exception) {
            } catch (e: Throwable) {
                FensaTix.handleThrowable(e, this)
            }

            return false
        }
    }
}
