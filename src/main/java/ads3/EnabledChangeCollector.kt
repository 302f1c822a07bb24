/*
 * Forwards each enabled value to the AdFetchManager, treating null as false.
 */
package ads3

class EnabledChangeCollector(
    private val manager: AdFetchManager
) {

    operator fun invoke(enabled: Boolean?) {
        manager.setAdsToggleEnabled(enabled ?: false)
    }
}
