/*
 * Shows a full-screen loader image while resolveRedirect turns the "url_with_macros" value from
 * the "dynamic_loader" bundle into a final URL. Once resolved, the screen closes and opens that
 * URL. The resolve callback stores the URL and sets urlResolved before calling finish(), and
 * onDestroy does the launch through UrlIntentHelper. A missing bundle, a missing URL or an
 * exception in onCreate finishes the activity with urlResolved still false, so nothing is
 * launched.
 */
package com.quadarix.smart_suggestions.presentation

import android.graphics.drawable.Drawable
import android.os.BaseBundle
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.utils.ContextUtils
import androidx.core.content.ContextCompat
import app.ui.binding.ImageCardBinding
import com.quadarix.smart_suggestions.R.color as ColorRes
import com.quadarix.smart_suggestions.R.drawable as DrawableRes
import ads.velvitec.UrlIntentHelper
import ads.velvitec.resolveRedirect

class DynamicLoaderActivity : AppCompatActivity() {

    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate.
     */
    private val binding: ImageCardBinding by lazy {
        ImageCardBinding.inflate(layoutInflater)
    }
    private var url: String? = null
    private var preferredPackageName: String? = null
    private var currentPackageName: String? = null
    private var dynamicUrl: String? = null
    private var urlResolved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val imageDrawable: Drawable? = ContextCompat.getDrawable(this, DrawableRes.bg_loader_lottie)
        // The decor view background uses the dark or light loader colour to match the current
        // night mode.
        if (ContextUtils.isDarkMode(this)) {
            window.decorView.setBackgroundColor(resources.getColor(ColorRes.loader_background_dark, theme))
        } else {
            window.decorView.setBackgroundColor(resources.getColor(ColorRes.loader_background_light, theme))
        }
        Glide.with(this).load(imageDrawable).into(binding.image)
        try {
            val bundle: BaseBundle? = intent.getBundleExtra("dynamic_loader")
            if (bundle == null) {
                finish()
                return
            }
            val url: String? = bundle.getString("url_with_macros")
            if (url == null) {
                finish()
                return
            }
            this.url = url
            preferredPackageName = bundle.getString("preferred_package_name")
            currentPackageName = bundle.getString("current_package_name")
            // Resolution finishes after onCreate returns. finish() is called only from the
            // callback, so the loader stays visible until a result arrives.
            this.url?.let {
                resolveRedirect(it) { dynamicUrl ->
                    urlResolved = true
                    this.dynamicUrl = dynamicUrl
                    // Finishing leads to onDestroy, which performs the launch. If the resolved
                    // value is null, the launch is skipped there.
                    finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions from choosing, resolving or launching are printed rather than thrown out of
        // onDestroy.
        runCatching {
            // If the activity is destroyed before the callback has run, for example on the
            // early-finish paths above, no launch happens.
            if (!urlResolved) {
                return@runCatching
            }
            val resolvedUrl: String = dynamicUrl ?: return@runCatching
            // selectedPackage may be null, and it is passed on to resolveActivityInPackage
            // unchanged.
            val selectedPackage: String? = UrlIntentHelper.choosePackageForLaunch(
                resolvedUrl,
                preferredPackageName,
                currentPackageName,
                baseContext
            )

            val resolveInfo = UrlIntentHelper.resolveActivityInPackage(resolvedUrl, baseContext, selectedPackage)

            // The launch goes through baseContext rather than the finishing activity itself.
            UrlIntentHelper.launchUrl(baseContext, resolvedUrl, resolveInfo)
        }.exceptionOrNull()?.printStackTrace()
    }

}
