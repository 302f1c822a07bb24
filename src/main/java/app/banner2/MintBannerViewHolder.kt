/*
 * Binds a MintBanner to a banner image view. It sets the image's constraint aspect ratio, loads
 * the banner URL over a colour placeholder and logs an impression when the view reports one. On
 * click it logs the click and then passes it either to the head-creation callback or to the deep
 * link callback.
 */
package app.banner2

import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.banner.BannerEventLogger
import app.ui.binding2.BannerHeadBinding

import com.lorlemex.keyboard.R
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.cre_banners.presentation.BannerUtils

class MintBannerViewHolder (binding: BannerHeadBinding) : BindingViewHolder<BannerHeadBinding>(binding) {


    /**
     * Built once per holder from the image's context and reused on every bind.
     */
    val placeholder = ColorDrawable(
        ContextCompat.getColor(
            binding.bannerImage.context,
            R.color.cre_placeholder,
        )
    )

    private fun handleBannerClick(url: String, type: String, deepLink: String,onHeadClick: ((String) -> Unit)?, onDeeplinkClick: ((String) -> Any)?,v:View){

        BannerEventLogger.logBannerClick("", url,type, -1, true, BannerUtils.getDeeplinkIdFromUrl(deepLink))


        // Only the type "headCreation" calls onHeadClick, with the banner URL. Any other type,
        // including the "unknown" fallback, sends the deep link to onDeeplinkClick. If the chosen
        // callback is null, the click is logged and nothing else happens.
        if(type=="headCreation"){
            onHeadClick?.invoke(url)
        }else{
            onDeeplinkClick?.invoke(deepLink)
        }
    }

    fun bind(banner: MintBanner,onHeadClick: ((String) -> Unit)?, onDeeplinkClick: ((String) -> Any)?) {

        val performBobbleArActionImage = binding.bannerImage

        // The cast requires the image to sit in a ConstraintLayout. Assigning the params back
        // applies the ratio, which defaults to "1344:450".
        val param = performBobbleArActionImage.layoutParams as ConstraintLayout.LayoutParams
        param.dimensionRatio =
            banner.aspectRatio // Set the aspectRatio to define dimensions
        performBobbleArActionImage.layoutParams = param

        // Null banner fields fall back to "", "unknown" and "" so that the listeners always
        // capture non-null strings.
        val url: String = banner.contentPanelBanners.url ?: ""
        val type: String = banner.contentPanelBanners.type  ?: "unknown"
        val deepLink: String = banner.contentPanelBanners.deeplink ?: ""
        performBobbleArActionImage.setImageUrl(url, false) { drawable ->
            drawable.placeholder(placeholder)
        }


        // The listeners capture this bind's values. Rebinding a recycled holder replaces them.
        performBobbleArActionImage.setOnClickListener{v->
            handleBannerClick(url, type, deepLink,onHeadClick, onDeeplinkClick,v)
        }
        performBobbleArActionImage.setOnImpression {
            BannerEventLogger.logBannerView("", url, type, -1,true, BannerUtils.getDeeplinkIdFromUrl(deepLink))
        }



    }
}
