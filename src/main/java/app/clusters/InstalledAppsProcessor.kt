/*
 * Tracks the package names of launchable, non-system apps and streams the names of newly installed
 * ones. load() fills the set on the IO dispatcher from the package manager. installIn() registers
 * a broadcast receiver whose add and remove events launch coroutines in the caller's scope to
 * update that set, and emits fresh installs on a shared flow. The receiver stays registered until
 * that scope is cancelled.
 */
package app.clusters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import java.util.Collections
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Maintains a list of installed third party packages. When a new user package is installed, it adds it to the list and
 * emits its package name.
 */
class InstalledAppsProcessor(val context: Context) {
    /**
     * Volatile because load() swaps the whole set from an IO thread, while receiver coroutines add
     * and remove in place through the synchronized wrapper.
     */
    @Volatile
    var packages: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
        private set

    private lateinit var receiver: BroadcastReceiver
    /**
     * Has no replay or buffer, so a name emitted while nothing collects is dropped, and emit
     * otherwise suspends until the collectors take it.
     */
    private val changes = MutableSharedFlow<String>()
    private val changesFlow: SharedFlow<String> = changes

    private fun isExcludedPackage(pkgInfo: PackageInfo): Boolean {
        // A system flag or a listed prefix excludes the package; for example
        // "com.google.android.youtube" matches the last prefix.
        return (pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 ||
            pkgInfo.packageName.startsWith("com.android") ||
            pkgInfo.packageName.startsWith("com.example") ||
            pkgInfo.packageName.startsWith("com.google.android")
    }

    private fun loadInstalledApps() {
        try {
            val pm = context.packageManager
            val packages = pm.getInstalledPackages(0)
            // Replaces the reference instead of clearing, so a failure above leaves the previous
            // set untouched.
            this.packages = packages
                .filter { pkg -> !isExcludedPackage(pkg) }
                .filter { pkg -> pm.getLaunchIntentForPackage(pkg.packageName) != null }
                .map { pkg -> pkg.packageName }
                .toMutableSet()
                .let { Collections.synchronizedSet(it) }
        } catch (e: Exception) {
            // The exception is logged and swallowed, so load() still completes normally.
            BobbleCoreSDK.appController.logException("InstalledAppsProcessor", e)
        }
    }

    fun installIn(scope: CoroutineScope): Flow<String> {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent ?: return

                if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
                    scope.launch {
                        // A "package:com.foo" data URI yields "com.foo".
                        val pkg = intent.data?.schemeSpecificPart ?: return@launch
                        packages.add(pkg)
                        // EXTRA_REPLACING is true for updates, so an update refreshes the set
                        // without emitting.
                        if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                            changes.emit(pkg)
                        }
                    }
                }

                if (intent.action == Intent.ACTION_PACKAGE_REMOVED) {
                    scope.launch {
                        val pkg = intent.data?.schemeSpecificPart ?: return@launch
                        packages.remove(pkg)
                    }
                }
            }
        }

        scope.launch {
            try {
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_PACKAGE_ADDED)
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
                filter.addDataScheme("package")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    context.registerReceiver(receiver, filter)
                }

                // Suspends until the scope is cancelled, so the receiver stays live exactly that
                // long.
                awaitCancellation()
            } finally {
                // NonCancellable lets the unregister run inside an already cancelled coroutine.
                withContext(NonCancellable) {
                    context.unregisterReceiver(receiver)
                }
            }
        }

        return changes
    }

    suspend fun load() = withContext(Dispatchers.IO) {
        // Runs before the package query.
        DirectAdsSDK.adsAppInterface.requestUserPermission()
        loadInstalledApps()
    }
}
