/*
 * Declares what each native ad must expose: a request identifier, title, icon and package, plus
 * registering and unregistering a view and its impression and click listeners.
 */
package ads

import android.view.View

abstract class NativeAd2 {
    abstract val apiRequestIdentifier: String
    abstract val adTitle: String
    abstract val adIconURL: String
    abstract val adPackageName: String
    abstract fun registerViewForInteraction(view: View)
    abstract fun unregisterView()
    abstract fun setImpresstionListener(listener: String)
    abstract fun setOnClickListener(listener: String)
    abstract fun unregisterImpressionListener()
    abstract fun unregisterOnClickListener()
}
