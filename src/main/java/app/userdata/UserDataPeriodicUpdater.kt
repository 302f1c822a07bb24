/*
 * Periodically uploads stored network user data through UserDataLoggingService, and only while the
 * upload preference is enabled. Each attempt's outcome is reported to the PeriodicUpdater base
 * through registerSuccess or registerFailure.
 */
package app.userdata

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import app.cdn.UserDataLoggingService
import app.prefs.AppPrefs
import app.util3.Logger

object UserDataPeriodicUpdater : PeriodicUpdater() {


	private val bobblePrefs by lazy {
		AppPrefs.getInstance()
	}

	override suspend fun getTimeIntervalInMillis(): Long {
		// The preference is in seconds, so a value of 3600 becomes 3,600,000 ms.
		return bobblePrefs.userDataUploadInterval * 1000L
	}

	override suspend fun onUpdate() {
		// A thrown exception is counted as a failure, the same as an unsuccessful result.
		kotlin.runCatching {
			val result: BobbleResult<String> = UserDataLoggingService.storeNetworkData()
			if (result.isSuccess) {
				Logger.logTagged("LOCATION", "User data stored successfully")
				registerSuccess()
			}
			if (!result.isSuccess) {
				Logger.logTagged("LOCATION", "User data storage failed")
				registerFailure()
			}
		}.onFailure {
			registerFailure()
		}
	}

	override suspend fun canProceed(): Boolean {
		return AppPrefs.getInstance().isEnableUserDataUpload
	}

	override val id: String get() {
		return "store_user_data"
	}
}
