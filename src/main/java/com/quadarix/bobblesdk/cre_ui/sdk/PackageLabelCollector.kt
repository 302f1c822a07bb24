/*
 * Turns each emitted package name into a toast showing that app's label, formatted through a
 * string resource.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.content.pm.PackageManager
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.lorlemex.keyboard.R.string as CreStrings
import kotlinx.coroutines.flow.FlowCollector

internal class PackageLabelCollector(private val view: ContentRecommendationView) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // An unknown package makes getApplicationInfo throw; any exception is printed and that
        // value skipped, so collection continues.
        try {
            val packageInfo = view.context.packageManager.getApplicationInfo(value, PackageManager.GET_META_DATA)
            val containerName = view.context.packageManager.getApplicationLabel(packageInfo)
            GeneralUtils.showToast(view.context, view.context.getString(CreStrings.appLabelToast, containerName))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
