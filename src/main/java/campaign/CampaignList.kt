package campaign

import android.annotation.SuppressLint
import com.lorlemex.keyboard.content.textual.model.TabCategory
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.squareup.moshi.Types

/**
 * Stored campaign content lists: the tab categories of the textual content view.
 */
@SuppressLint("StaticFieldLeak")
object CampaignList : BobbleDataStore("campaign_list") {

    /**
     * The textual content tabs; empty until a list has been stored.
     */
    val tabCategories: ComplexData<List<TabCategory>> by lazy {
        ComplexData(
            getDataStore(context),
            "tabCategories",
            { emptyList() },
            Types.newParameterizedType(List::class.java, TabCategory::class.java),
            BobbleCoreSDK.moshi,
            false
        )
    }
}
