/*
 * Shows at most three suggestion rows in a RecyclerView, each drawn from a wrapped suggestion
 * item. The item's runtime type picks one of three bindings: web-search text, a campaign ad, or a
 * popular ad with an app icon. getItemViewType classifies each item, and onCreateViewHolder
 * inflates the same row layout for every type. onBindViewHolder themes the row, then branches on
 * the type code to fill in text, images and click handlers. Every bind reports a view to the
 * SuggestionListener, every click path reports a click with a fresh random request id, and
 * updateList swaps the whole list.
 */
package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import databinding.SmartSuggestionItemBinding
import com.quadarix.smart_suggestions.R.color as ColorRes
import com.quadarix.smart_suggestions.R.drawable as DrawableRes
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.DebounceOnClickListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import ads.AppInfo
import ads.velvitec.openPlayStore
import ads.velvitec.openVelviTec
import velvitec.model.PopularAdItem
import java.util.UUID
import java.util.regex.Pattern

class SmartSuggestionsAdapter(
    private val mContext: Context,
    private val lightTheme: Boolean,
    private var itemList: List<QuickSearchView.SuggestionItemWrapper>,
    private val mPackage: String,
    private val installedApps: List<AppInfo?>,
    private val verticalAdapterInterface: SuggestionListener
) : RecyclerView.Adapter<SmartSuggestionsAdapter.ItemViewHolder>() {

    /**
     * Matches a hyphen, backslash, pipe or colon; popular-ad titles are cut at the first such
     * separator.
     */
    private val separatorPattern = Pattern.compile("[-\\\\|:]")
    /**
     * Key looked up first in an ad's localized name map; the English key is the fallback below.
     */
    private val language: String = "en"

    /**
     * Codes are 2 for WebSearchItem, 4 for BobbleAdItem and 3 for anything else; the bind branch
     * for 3 treats the item as a PopularAdItem.
     */
    override fun getItemViewType(position: Int): Int {
        val item = itemList[position].suggestionItem
        return when {
            item is WebSearchItem -> 2
            item is BobbleAdItem -> 4
            else -> 3
        }
    }

    /**
     * Linear scan comparing package names; a null or empty name returns false before scanning, and
     * null list entries never match.
     */
    fun isInstalledApp(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        installedApps.forEach { appInfo ->
            if (packageName == appInfo?.pName) return true
        }
        return false
    }

    /**
     * Applies the theme-dependent icon, text colour and image placeholder first, reports the view,
     * and then fills the row by type code. Any exception while binding is printed, and the row
     * keeps whatever was already set.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        try {
            val item = itemList[position]
            val suggestionItem = item.suggestionItem
            val binding = holder.binding

            binding.iconView.setImageResource(
                if (lightTheme) DrawableRes.suggestionIconLight
                else DrawableRes.suggestionIconDark
            )

            binding.titleText.setTextColor(
                if (lightTheme)
                    ContextCompat.getColor(mContext, ColorRes.suggestionTextLight)
                else
                    ContextCompat.getColor(mContext, ColorRes.suggestionTextDark)
            )

            binding.imageView.setImageResource(
                if (lightTheme) DrawableRes.suggestionImageLight
                else DrawableRes.suggestionImageDark
            )

            binding.titleText.alpha = 0.8f
            // Runs on every bind, including rebinds after scrolling or updateList, so the listener
            // can see the same position more than once.
            verticalAdapterInterface.onVelviTecViewed(item, position)

            when (getItemViewType(position)) {
                3 -> {
                    val nativeAd = (suggestionItem as PopularAdItem).dummyAdData
                    // Checked once at bind time; the click handler uses this snapshot rather than
                    // checking again.
                    val isAppInstalled = isInstalledApp(nativeAd.appId)

                    if (GeneralUtils.isValidContextForGlide(mContext)) {
                        Glide.with(mContext).load(nativeAd.iconURL)
                            .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(mContext)))
                            .into(binding.imageView)
                    }

                    // Falls back to the English name when the chosen entry is null or empty; if
                    // both are missing, the title is the empty string.
                    val title = nativeAd.name[language]
                        .let {
                            if (!it.isNullOrEmpty()) it
                            else nativeAd.name["en"] ?: ""
                        }

                    // The title is cut just before the first separator, so "Shop Now - Big Sale"
                    // shows "Shop Now " and a title that starts with a separator shows nothing.
                    val matcher = separatorPattern.matcher(title)
                    if (matcher.find()) {
                        binding.titleText.text = title.subSequence(0, matcher.start())
                    } else {
                        binding.titleText.text = title
                    }

                    binding.actionView.requestFocus()
                    binding.actionView.visibility = View.VISIBLE
                    binding.actionView.setOnClickListener { view ->
                        handleNativeAdClick(isAppInstalled, nativeAd, item, holder, view)
                    }
                }

                2 -> {
                    val suggestion = (suggestionItem as WebSearchItem).suggestion.searchString
                    binding.titleText.text = suggestion
                    binding.root.setOnClickListener { view ->
                        handleWebSearchClick(suggestion, item, position, view)
                    }
                }

                4 -> {
                    val campaignAd = (suggestionItem as BobbleAdItem).campaignAdModel

                    if (GeneralUtils.isValidContextForGlide(mContext)) {
                        Glide.with(mContext).load(campaignAd.iconURL)
                            .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(mContext)))
                            .into(binding.imageView)
                    }

                    // Prefers titleLong, then title, then the empty string.
                    binding.titleText.text = campaignAd.titleLong ?: campaignAd.title ?: ""

                    // Clicks inside a 2000 ms debounce window are dropped; each accepted click
                    // makes one request id, and the same id goes to both listener calls.
                    binding.root.setOnClickListener(object : DebounceOnClickListener(
                        2000L
                    ) {
                        override fun onDebounceClick(view: View) {
                            val requestId = UUID.randomUUID().toString()
                            verticalAdapterInterface.handleBobbleAdClick(campaignAd, requestId)
                            // adapterPosition is read at click time, so it reflects where the row
                            // is now, not where it was bound.
                            verticalAdapterInterface.onVelviTecClicked(item, holder.adapterPosition, requestId)
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Commits the suggestion text through the SDK's app interface, then reports the click using
     * the position captured at bind time.
     */
    private fun handleWebSearchClick(
        suggestion: String,
        item: QuickSearchView.SuggestionItemWrapper,
        position: Int,
        view: View?
    ) {
        val requestId = UUID.randomUUID().toString()
        DirectAdsSDK.adsAppInterface.commitTextBullet(suggestion)
        verticalAdapterInterface.onVelviTecClicked(item, position, requestId)
    }

    /**
     * Picks exactly one destination. An installed app is launched; otherwise the store page opens
     * when an app id exists; otherwise the click URL opens with this adapter's package and the
     * request id. The click is reported afterwards in every case.
     */
    private fun handleNativeAdClick(
        isAppInstalled: Boolean,
        nativeAd: DummyAdData,
        item: QuickSearchView.SuggestionItemWrapper,
        holder: ItemViewHolder,
        view: View
    ) {
        val requestId = UUID.randomUUID().toString()

        if (isAppInstalled)
            openAdApp(nativeAd)
        else {
            if (!nativeAd.appId.isNullOrEmpty())
                nativeAd.appId?.let { openPlayStore(it, mContext) }
            else {
                openVelviTec(
                    null,
                    null,
                    nativeAd.clickURL,
                    mPackage,
                    mContext,
                    requestId
                )
            }
        }
        verticalAdapterInterface.onVelviTecClicked(item, holder.adapterPosition, requestId)
    }

    /**
     * Acts only on DummyAdData with a non-empty appId. A package without a launch intent does
     * nothing, and launch errors are logged, not thrown.
     */
    fun openAdApp(ad: Any) {
        if (ad is DummyAdData) {
            if (ad.appId.isNullOrEmpty()) return
            try {
                val launchIntent = mContext.packageManager.getLaunchIntentForPackage(ad.appId!!)
                if (launchIntent != null) {
                    mContext.startActivity(launchIntent)
                }
            } catch (e: Exception) {
                BLog.e("SmartSuggestionsAdapter", "Error in opening app ${ad.appId}", e)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = SmartSuggestionItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ItemViewHolder(binding)
    }

    /**
     * Replaces the list wholesale and redraws every row without diffing.
     */
    fun updateList(adList: List<QuickSearchView.SuggestionItemWrapper>) {
        itemList = adList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Caps visible rows at three, so a five-item list shows three and a two-item list shows
        // two.
        return if (itemList.size <= 3) itemList.size else 3
    }

    class ItemViewHolder(val binding: SmartSuggestionItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Implemented by the host: view reports on each bind, click reports carrying a request id, and
     * the campaign-ad click action itself.
     */
    interface SuggestionListener {
        fun onVelviTecClicked(item: QuickSearchView.SuggestionItemWrapper, position: Int, requestId: String)
        fun onVelviTecViewed(item: QuickSearchView.SuggestionItemWrapper, position: Int)
        fun handleBobbleAdClick(campaignAdModel: CampaignAdModel, requestId: String)
    }
}
