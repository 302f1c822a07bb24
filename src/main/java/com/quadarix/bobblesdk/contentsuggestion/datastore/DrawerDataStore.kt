/*
 * Persists the suggestion drawer state in the data store named "content-suggestion-v3": the
 * category list and the settings as Moshi-converted complex values, and the last selected tab as
 * an int that defaults to 0. Each complex value falls back to a fixed default, either the built-in
 * categories or a default settings object.
 */
package com.quadarix.bobblesdk.contentsuggestion.datastore

import com.quadarix.bobblesdk.contentsuggestion.constants.categories
import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.contentsuggestion.model.SuggestionDrawerV3Settings
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

internal object DrawerDataStore : BobbleDataStore("content-suggestion-v3") {

    /**
     * The run block reads the default and Moshi when the object initializes, while the lazy
     * delegate postpones creating the ComplexData until first access.
     */
    val drawerCategory: ComplexData<CategoryApiResponseDTO> by run {
        val defaultValue = categories
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                getDataStore(this.context),
                "drawer_category",
                { defaultValue },
                CategoryApiResponseDTO::class.java,
                moshi,
                false
            )
        }
    }

    val lastSelectedTab: IntData by
        intData(
            "last_selected_tab",
            0
        )

    val settings: ComplexData<SuggestionDrawerV3Settings> by run {
        val defaultValue = SuggestionDrawerV3Settings()
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                getDataStore(context),
                "suggestion_drawer_setting_v3",
                { defaultValue },
                SuggestionDrawerV3Settings::class.java,
                moshi,
                false
            )
        }
    }
}
