/*
 * Passes the ads of each StaleAdIds to setIndices, and passes null for a null input.
 */
package ads3

import com.quadarix.smart_suggestions.data.data_models.StaleAdIds

class StaleAdIdsCollector(
    private val manager: AdFetchManager
) {

    operator fun invoke(staleAdIds: StaleAdIds?) {
        manager.setIndices(staleAdIds?.ads)
    }
}
