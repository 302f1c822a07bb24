/*
 * Stores the result of the view's own loadInstalledApps suspend call in its installedApps field.
 */
package com.quadarix.smart_suggestions.presentation

class LoadInstalledAppsCoroutine(private val view: QuickSearchView) {

    suspend operator fun invoke() {
        view.installedApps = view.loadInstalledApps()
    }
}
