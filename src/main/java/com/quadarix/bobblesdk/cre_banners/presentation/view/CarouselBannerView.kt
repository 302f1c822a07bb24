/*
 * Shows a carousel whose background matches the current theme. load paints the root with a
 * three-colour top-to-bottom gradient and loads an image into imageView, choosing the dark or
 * light variants from dark mode. setAdapter plugs the row adapter into the inner RecyclerView.
 * While the view is attached, a scroll listener fades the image as the first item scrolls
 * sideways. The listener is added on attach and cleared on detach, so repeated attach and detach
 * cycles do not stack listeners.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.cre_banners.databinding.RecyclerBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.Carousel

internal class CarouselBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val binding =
        RecyclerBannerBinding.inflate(LayoutInflater.from(context), this)

    fun load(carousel: Carousel) {
        with(binding) {
            // If building the gradient throws, the error is only logged; the root keeps its
            // previous background and the image load below still runs.
            try {
                if (ContextUtils.isDarkMode(context)) {
                    val gradientDrawable = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(
                            carousel.background.darkThemeGradient.startColor,
                            carousel.background.darkThemeGradient.centerColor,
                            carousel.background.darkThemeGradient.endColor
                        )
                    )
                    root.background =
                        gradientDrawable
                } else {


                    val gradientDrawable = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(
                            carousel.background.gradient.startColor,
                            carousel.background.gradient.centerColor,
                            carousel.background.gradient.endColor
                        )
                    )
                    root.background =
                        gradientDrawable

                }

            } catch (e: Exception) {
                BLog.d("Carousel View Holder", "Error Parsing color code")
            }

            if (ContextUtils.isDarkMode(context)) {
                // The URL is first passed through resolveLocale with the context, and Glide loads
                // the result into imageView.
                Glide.with(context).load(ContextUtils.resolveLocale(carousel.background.darkThemeImageURL, context))
                    .into(binding.imageView)
            } else {
                Glide.with(context).load(ContextUtils.resolveLocale(carousel.background.imageURL, context))
                    .into(binding.imageView)
            }
            (imageView.layoutParams as? LayoutParams)?.dimensionRatio = "1.2"
            // Resets the image to fully opaque so a newly loaded carousel does not inherit the
            // fade from an earlier scroll.
            this@CarouselBannerView.binding.imageView.alpha = 1f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.imageView.alpha = 1f
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast throws if the RecyclerView's layout manager is not a
                // LinearLayoutManager.
                val layoutManager = ((recyclerView.layoutManager) as LinearLayoutManager)
                // Fade the background image while the first item scrolls horizontally
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    // For example, scrolling 150 px forward lowers alpha by 0.5, and scrolling
                    // back (negative dx) raises it again; the clamps below keep it between 0 and
                    // 1, and it changes only while item 0 is the first visible.
                    binding.imageView.alpha -= dx / 300f
                    if (binding.imageView.alpha > 1f)
                        binding.imageView.alpha = 1f
                    if (binding.imageView.alpha < 0f)
                        binding.imageView.alpha = 0f
                }
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This removes every scroll listener on the RecyclerView, not only the fade listener added
        // in onAttachedToWindow.
        binding.recyclerView.clearOnScrollListeners()
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        binding.recyclerView.adapter = adapter
    }
}
