/*
 * Bundles the static content manager and its compatibility manager, and offers an RxJava Single
 * that yields head share content for a gender.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content

import android.content.Context
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import io.reactivex.Single

interface StaticContentModule {
    fun getHeadShareContent(context: Context, gender: String): Single<BobbleContent>
    val contentManager: BobbleContentManager
    val contentCompatibilityManager: BobbleContentCompatibilityManager
}
