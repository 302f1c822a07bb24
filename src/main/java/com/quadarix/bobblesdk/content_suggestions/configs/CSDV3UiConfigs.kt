/*
 * Groups the optional category tab and error screen UI configs.
 */
package com.quadarix.bobblesdk.content_suggestions.configs

data class CSDV3UiConfigs(
    val categoryTabUIConfig: CategoryTabUIConfig? = null,
    val errorStateDisplayConfigs: EmptyErrorScreenConfigs? = null
)
