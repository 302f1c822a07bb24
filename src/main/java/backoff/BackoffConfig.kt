package backoff

import com.lorlemex.keyboard.model.ExponentialBackoffSettings

/**
 * The back-off settings from the user config, read by ExponentialBackoffInterceptor. Until the
 * config arrives, no URL has custom settings and failures wait the default intervals (seconds).
 */
class BackoffConfig private constructor() {

    @Volatile
    var settings: ExponentialBackoffSettings? = null
        private set

    val defaultCustomSettings: Array<ExponentialBackoffSettings.CustomSettings>? = null

    val defaultRequestIntervals: IntArray = intArrayOf(1, 2, 4, 8, 16, 32, 64)

    fun applySettings(settings: ExponentialBackoffSettings?) {
        this.settings = settings
    }

    companion object {
        @JvmStatic
        val instance: BackoffConfig = BackoffConfig()
    }
}
