/*
 * Turns a list of suggestion wrappers into RecyclerView rows. Each item's class picks a view type,
 * and the current CardStyle picks the layout and holder class for that type. When a new list is
 * submitted, DIFF_CALLBACK decides whether an item can take a partial payload: a typed-text
 * rebind, a reset of the impression hook, or a Play Store CTA refresh. Otherwise the item gets a
 * full bind. Both bind paths read mutable adapter state that the setters store: currentText,
 * iconSize, playStoreTypingStateCtaSettings, uiType and widthRatio. Impression hooks on the
 * holders report the wrapper and its position through itemClickListener, and onItemBoundListener
 * is told about some binds.
 */
package com.quadarix.smart_suggestions.presentation

import ads.AdsInitPayload
import ads.velvitec.getScreenWidth
import ads.velvitec.isNotBrowserStore
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.cardtypes.CardStyle
import app.cardtypes.toSerialName
import databinding.AlternatingBinding as AlternatingCardBinding
import app.ui.binding.AppPermissionBinding as AppPermissionCardBinding
import app.ui.binding.OldAppPermissionBinding as AppPermissionTileBinding
import app.ui.binding.DefaultCardBinding as CardBinding
import app.ui.binding.CompactCardBinding
import app.ui.binding.ImpressionLayoutBinding
import databinding.LoaderTileBinding
import app.ui.binding.ContactsPermissionViewBinding as PermissionCardBinding
import app.ui.binding.ContactPermissionViewBinding as PermissionTileBinding
import databinding.PlaceholderBinding as PlaceholderCardBinding
import app.ui.binding.ProductsCardBinding
import databinding.SecondaryLoaderTileBinding
import app.ui.binding.SuggestionCardBinding
import app.ui.binding.OldCardBinding as TileBinding
import com.quadarix.smart_suggestions.R.dimen as DimenRes
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.presentation.viewholders.IllegalVelviTecItemException
import ads.config.IconSizeConfig
import java.security.InvalidParameterException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import velvitec.model.BlankSuggestionItem
import velvitec.model.ClipboardSuggestionItem
import velvitec.model.ContactPermissionItem
import velvitec.model.ContactSuggestionItem
import velvitec.model.InstalledAppItem
import velvitec.model.MiAdItem
import velvitec.model.PlaceholderSuggestionItem
import velvitec.model.PopularAdItem
import suggestion.viewholders.AdCardViewHolder
import suggestion.viewholders.AdViewHolder
import suggestion.viewholders.AdViewHolder2
import suggestion.viewholders.AlternatingViewHolder
import suggestion.viewholders.AppPermissionViewHolder
import suggestion.viewholders.ClipboardAdViewHolder
import suggestion.viewholders.ContactsPermissionViewHolder
import suggestion.viewholders.ContactsViewHolder
import suggestion.viewholders.DummyAdViewHolder
import suggestion.viewholders.InstalledAppsViewHolder
import suggestion.viewholders.PlaceholderViewHolder
import suggestion.viewholders.ProductsCardViewHolder
import suggestion.viewholders.ViewBindingViewHolder
import suggestion.viewholders.WebSearchViewHolder

/**
 * Maps each suggestion item to a view holder. The holder depends on both the item class and
 * uiType, and any combination not listed in onCreateViewHolder throws
 * IllegalVelviTecItemException when the holder is created.
 */
internal class SmartSuggestionsAdapter2(private val scope: CoroutineScope,
    private val onItemClickListener: (Int) -> Unit,
    private val whatsAppIconDrawableDeferred: Deferred<Drawable?>, private var uiType: CardStyle,
    private val adsInitPayLoad: AdsInitPayload, private val appType: String?
) : ListAdapter<QuickSearchView.SuggestionItemWrapper, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Null until setIconSize is called. The OLD_UI holders for contacts, bobble ads and installed
     * apps dereference it with !!, so creating one of them first throws a NullPointerException.
     * The other OLD_UI holders receive it as a nullable value.
     */
    private var iconSize: IconSizeConfig? = null
    /**
     * Text-dependent binds and rebinds read this field, not the wrapper's typedText. A
     * ConfidenceFilter payload therefore shows whatever setCurrentText stored last.
     */
    private var currentText: String = ""
    /**
     * A default-constructed instance until the setter replaces it. Its shouldShowSubtitle flag and
     * the whole object are passed to the ad and CTA binding calls.
     */
    private var playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings = PlayStoreTypingStateCtaSettings()
    /**
     * Installed as the impression hook on every holder that has one. Each lambda reads this
     * property when it fires, so a listener assigned after binding is still reached.
     */
    var itemClickListener: ((QuickSearchView.SuggestionItemWrapper, Int) -> Unit)? = null
    /**
     * Called after binds of AdViewHolder, InstalledAppsViewHolder and DummyAdViewHolder, and after
     * their ConfidenceFilter or CTA payload rebinds. Other holder types never trigger it.
     */
    var onItemBoundListener: ((QuickSearchView.SuggestionItemWrapper) -> Unit)? = null
    /**
     * Share of the screen width given to PRODUCTS_CARD items other than card and placeholder cards.
     */
    private var widthRatio: Double = 0.45

    /**
     * Holds the view-type constants, the diff rules and the title comparison, so they can be
     * shared without an adapter instance.
     */
    companion object {
        // View types
        private const val CONTACTS = 0
        /**
         * getItemViewType returns these values and onCreateViewHolder switches on them, so each
         * one must stay distinct. They encode only the item class, never uiType.
         */
        private const val POPULAR_ADS = 2
        private const val BOBBLE_ADS = 3
        private const val INSTALLED_APPS = 4
        private const val PERMISSION_BOARD = 5
        private const val CONTACT_PERMISSION = 6
        private const val SHIMMER_LOADER = 7
        private const val WEB_SEARCH = 8
        private const val CLIP_BOARD = 9
        private const val MI_ADS = 10

        /**
         * Item identity is plain equality of the whole wrapper, while content equality compares
         * four chosen fields. getChangePayload then picks one payload object that onBindViewHolder
         * knows how to apply partially.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<QuickSearchView.SuggestionItemWrapper>() {
                override fun areItemsTheSame(
                    oldItem: QuickSearchView.SuggestionItemWrapper, newItem: QuickSearchView.SuggestionItemWrapper
                ): Boolean = oldItem == newItem

                override fun areContentsTheSame(
                    oldItem: QuickSearchView.SuggestionItemWrapper, newItem: QuickSearchView.SuggestionItemWrapper
                ): Boolean {
                    // Contents match only when the suggestion item, typed text, isVelviTec flag
                    // and CTA visibility options are all equal. Any other field of the wrapper is
                    // ignored here.
                    return oldItem.suggestionItem == newItem.suggestionItem &&
                            oldItem.typedText == newItem.typedText && oldItem.isVelviTec == newItem.isVelviTec &&
                            oldItem.playStoreCtaVisibilityOptions == newItem.playStoreCtaVisibilityOptions
                }

                // Checks the cases in order and the first match wins: an unchanged ad gives
                // DefaultHolder, a text change gives ConfidenceFilter, and a CTA change gives
                // PlayStoreVerticalUIPayload. Anything else gives null, which makes RecyclerView
                // do a full bind.
                override fun getChangePayload(
                    oldItem: QuickSearchView.SuggestionItemWrapper, newItem: QuickSearchView.SuggestionItemWrapper
                ): Any? {
                    // For two BobbleAdItems this is true only when the shown title or the CTA
                    // options differ. Any other pair of item classes counts as changed, so it
                    // falls through to the later checks.
                    val isAdItemChanged =
                        if (oldItem.suggestionItem is BobbleAdItem && newItem.suggestionItem is BobbleAdItem) {
                            val oldAd = oldItem.suggestionItem as BobbleAdItem
                            val newAd = newItem.suggestionItem as BobbleAdItem
                            isTextChanged(oldAd, newAd) || oldItem.playStoreCtaVisibilityOptions != newItem.playStoreCtaVisibilityOptions
                        } else {
                            true
                        }
                    // True only when both items are PopularAdItem. It is used solely to keep
                    // popular ads off the ConfidenceFilter path.
                    val isPopularAdItemChanged =
                        (oldItem.suggestionItem is PopularAdItem && newItem.suggestionItem is PopularAdItem)

                    when {
                        // Example: two BobbleAdItems with the same shown title and the same CTA
                        // options give DefaultHolder. That payload only re-arms the impression
                        // hook and leaves the content as it is, even if the typed text changed.
                        !isAdItemChanged -> return DefaultHolder

                        // Example: old typedText "ca" and new "cab" on two InstalledAppItems give
                        // ConfidenceFilter("cab"). A null new text makes this branch return null,
                        // which triggers a full bind.
                        oldItem.typedText != newItem.typedText && !isPopularAdItemChanged ->
                            return newItem.typedText?.let { ConfidenceFilter(it) }

                        // Reached when the text is unchanged, or when both items are popular ads,
                        // but the CTA options differ. The payload carries the new options.
                        oldItem.playStoreCtaVisibilityOptions != newItem.playStoreCtaVisibilityOptions ->
                            return PlayStoreVerticalUIPayload(newItem.playStoreCtaVisibilityOptions)

                        // DiffUtil.ItemCallback's default getChangePayload returns null. Whatever
                        // this branch yields, the method still ends at the return null below.
                        oldItem != newItem -> super.getChangePayload(oldItem, newItem)
                    }
                    // A null payload leaves the payload list empty, so the payload-aware bind
                    // falls back to a full onBindViewHolder.
                    return null
                }
            }

        /**
         * Returns true if the shown title (title2, or the campaign title when title2 is absent) differs.
         */
        private fun isTextChanged(oldItem: BobbleAdItem, newItem: BobbleAdItem): Boolean {
            // title2 wins when present, and the campaign model's title is the fallback. Only the
            // title that is actually shown is compared.
            val oldTitle = oldItem.title2 ?: oldItem.campaignAdModel.title
            val newTitle = newItem.title2 ?: newItem.campaignAdModel.title
            return oldTitle != newTitle
        }
    }

    /**
     * Sets the root view's width as a fraction of the screen width, chosen by uiType. Example with
     * a 1080 px screen: NEW_UI gives 221 (from 221.4), OLD_UI gives 216, and a PRODUCTS_CARD
     * non-card binding at widthRatio 0.45 gives 486.
     */
    private fun applyItemWidth(context: Context, holder: ViewBinding?) {
        val root = holder?.root ?: return
        // The cast holds because each binding was inflated against the RecyclerView parent with
        // attachToParent false, so its root carries RecyclerView.LayoutParams. Any other parent
        // would throw ClassCastException here.
        val layoutParams = root.layoutParams as RecyclerView.LayoutParams
        val totalWidth = getScreenWidth(context)
        // Any other style keeps the width already in the layout params. No caller here passes
        // BROWSER_UI or PLAY_STORE_VERTICAL_UI bindings to this method.
        val itemWidth = when (uiType) {
            CardStyle.NEW_UI -> (totalWidth * 0.205).toInt()
            CardStyle.PRODUCTS_CARD -> {
                // Card and placeholder bindings keep the fixed card width; other bindings follow widthRatio.
                val isCompactCard = holder is CardBinding || holder is PlaceholderCardBinding
                val effectiveWidthRatio = if (isCompactCard) 0.205 else widthRatio
                (totalWidth * effectiveWidthRatio).toInt()
            }
            CardStyle.OLD_UI -> (totalWidth * 0.2).toInt()
            else -> layoutParams.width
        }

        // Writing the params back, rather than only mutating them, makes the view pick up the new
        // width through its layout params setter.
        layoutParams.width = itemWidth
        root.layoutParams = layoutParams
    }

    /**
     * Widens the view to the screen width left over by the other items,
     * when that is at least two minimum item widths.
     */
    private fun applyGridWidth(context: Context, view: View?, itemCount: Int) {
        // The width is set before the view is attached, so changing the params in place takes
        // effect at its first layout.
        view ?: return
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams

        val totalWidth = getScreenWidth(context)
        // One minimum slot is the NEW_UI card width plus the item margin on both sides. Example: a
        // 1080 px screen with an 8 px margin gives 221 + 16 = 237.
        val minItemWidth = (totalWidth * 0.205).toInt() + (context.resources.getDimensionPixelSize(DimenRes.itemMargin) * 2)
        // Every other item in the list is counted as one minimum slot.
        val toRemoveItemCount = itemCount - 1
        // Example: 3 items on 1080 px gives 1080 - 2 * 237 = 606, which is at least 474, so the
        // width becomes 606. With 4 items it gives 369, below 474, so the layout width stays.
        val availableWidth = totalWidth - (toRemoveItemCount * minItemWidth)

        // itemCount is read when the holder is created. Later list changes don't resize a holder
        // that is recycled for reuse.
        if (availableWidth >= minItemWidth * 2) {
            layoutParams.width = availableWidth
        }
    }

    /**
     * Maps only on the item class. An unlisted class throws InvalidParameterException before
     * onCreateViewHolder runs. PlaceholderSuggestionItem maps to the app-permission board, and
     * BlankSuggestionItem maps to the loader.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).suggestionItem) {
            is BobbleAdItem -> BOBBLE_ADS
            is ContactSuggestionItem -> CONTACTS
            is InstalledAppItem -> INSTALLED_APPS
            is PopularAdItem -> POPULAR_ADS
            is PlaceholderSuggestionItem -> PERMISSION_BOARD
            is ContactPermissionItem -> CONTACT_PERMISSION
            is BlankSuggestionItem -> SHIMMER_LOADER
            is WebSearchItem -> WEB_SEARCH
            is ClipboardSuggestionItem -> CLIP_BOARD
            is MiAdItem -> MI_ADS
            else -> throw InvalidParameterException()
        }
    }

    /**
     * With no payloads this is a full bind. Otherwise each payload is applied in list order, and
     * DiffUtil may merge several payloads for one item. A holder class not listed under a payload
     * leaves that payload unapplied.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // When payloads is empty the loop below does nothing, so the full bind is the only work
        // done.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }

        val suggestionItemWrapper = getItem(position) ?: return

        payloads.forEach { payload ->
            when (payload) {
                is ConfidenceFilter -> when (holder) {
                    is InstalledAppsViewHolder -> if (suggestionItemWrapper.suggestionItem is InstalledAppItem) {
                        // Uses the currentText field rather than the text carried in the
                        // ConfidenceFilter.
                        holder.rebind(suggestionItemWrapper.suggestionItem, currentText)
                        onItemBoundListener?.invoke(suggestionItemWrapper)
                    }

                    is ContactsViewHolder -> if (suggestionItemWrapper.suggestionItem is ContactSuggestionItem) {
                        holder.rebind(currentText, suggestionItemWrapper.suggestionItem)
                    }

                    is AdViewHolder -> if (suggestionItemWrapper.suggestionItem is BobbleAdItem) {
                        // A ConfidenceFilter reaches an ad holder only when its title or CTA
                        // options changed along with the typed text, so both the content and the
                        // CTA are rebound.
                        holder.rebindItem(suggestionItemWrapper.suggestionItem, playStoreTypingStateCtaSettings.shouldShowSubtitle)
                        holder.bindCtaVisibility(suggestionItemWrapper.playStoreCtaVisibilityOptions, playStoreTypingStateCtaSettings)
                        onItemBoundListener?.invoke(suggestionItemWrapper)
                    }

                    is ProductsCardViewHolder -> if (suggestionItemWrapper.suggestionItem is BobbleAdItem) {
                        // Only the titles are refreshed here, and the CTA settings are not applied
                        // to this holder.
                        holder.updateTitles(suggestionItemWrapper.suggestionItem)
                    }

                    is WebSearchViewHolder -> if (suggestionItemWrapper.suggestionItem is WebSearchItem) {
                        holder.bindTypedText(suggestionItemWrapper.suggestionItem, currentText)
                    }
                }

                is DefaultHolder -> when (holder) {
                    is ContactsViewHolder -> {
                        // Replaces the hook so it captures the new wrapper and this bind's
                        // position, then resets the holder's impression state. DIFF_CALLBACK
                        // produces this payload only for two BobbleAdItems.
                        holder.onImpression = {
                            itemClickListener?.invoke(suggestionItemWrapper, position)
                        }
                        holder.resetImpression()
                    }

                    is AdViewHolder -> {
                        // Same re-arming for ad holders, the usual target of a DefaultHolder
                        // payload.
                        holder.impressionListener = {
                            itemClickListener?.invoke(suggestionItemWrapper, position)
                        }
                        holder.resetImpression()
                    }

                    is WebSearchViewHolder -> {
                        // Web search holders re-arm through bindImpression rather than
                        // resetImpression.
                        holder.onImpression = {
                            itemClickListener?.invoke(suggestionItemWrapper, position)
                        }
                        holder.bindImpression()
                    }

                    is ProductsCardViewHolder -> {
                        // The ProductsCardViewHolder counterpart for PRODUCTS_CARD bobble ads.
                        holder.onImpression = {
                            itemClickListener?.invoke(suggestionItemWrapper, position)
                        }
                        holder.bindImpression()
                    }
                }

                is PlayStoreVerticalUIPayload -> when (holder) {
                    is InstalledAppsViewHolder -> {
                        // Reapplies the CTA from the wrapper's current options and the stored
                        // settings. The copy held inside the payload is not read.
                        holder.applyPlayStoreCta(suggestionItemWrapper.playStoreCtaVisibilityOptions, playStoreTypingStateCtaSettings)
                        onItemBoundListener?.invoke(suggestionItemWrapper)
                    }
                    is DummyAdViewHolder -> {
                        holder.applyPlayStoreCta(suggestionItemWrapper.playStoreCtaVisibilityOptions, playStoreTypingStateCtaSettings)
                        onItemBoundListener?.invoke(suggestionItemWrapper)
                    }
                    is AdViewHolder -> {
                        holder.bindCtaVisibility(suggestionItemWrapper.playStoreCtaVisibilityOptions, playStoreTypingStateCtaSettings)
                        onItemBoundListener?.invoke(suggestionItemWrapper)
                    }
                }

                else -> onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Picks the binding and holder in two steps: first the view type, then uiType. Each binding is
     * inflated against parent with attachToParent false, because RecyclerView attaches the view
     * itself. Unsupported pairs throw IllegalVelviTecItemException here, not at bind time.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            // PRODUCTS_CARD and NEW_UI share the card layout, sized by applyItemWidth.
            CONTACTS -> {
                when (uiType) {
                    CardStyle.PRODUCTS_CARD, CardStyle.NEW_UI -> {
                        val binding = CardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        ContactsViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, scope = scope,
                            whatsAppIconDrawableDeferred = whatsAppIconDrawableDeferred, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    // The tile layout needs iconSize to be set beforehand, because of the !!
                    // below.
                    CardStyle.OLD_UI -> {
                        val binding = TileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        ContactsViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, scope = scope,
                            whatsAppIconDrawableDeferred = whatsAppIconDrawableDeferred, iconSizeVelviTec = iconSize!!, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    // The compact layout keeps its own XML width, with no screen-based sizing.
                    CardStyle.BROWSER_UI -> {
                        val binding = CompactCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        ContactsViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, scope = scope,
                            whatsAppIconDrawableDeferred = whatsAppIconDrawableDeferred, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.PLAY_STORE_VERTICAL_UI -> {
                        val binding = SuggestionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        ContactsViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, scope = scope,
                            whatsAppIconDrawableDeferred = whatsAppIconDrawableDeferred, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalVelviTecItemException("Can't show contacts Item on $uiType")
                }
            }

            // Popular ads use the same layout set as contacts. The OLD_UI holder accepts a null
            // iconSize.
            POPULAR_ADS -> {
                when (uiType) {
                    CardStyle.PRODUCTS_CARD, CardStyle.NEW_UI -> {
                        val binding = CardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        DummyAdViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.OLD_UI -> {
                        val binding = TileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        DummyAdViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener,
                            iconSizeVelviTec = iconSize, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.BROWSER_UI -> {
                        val binding = CompactCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        DummyAdViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.PLAY_STORE_VERTICAL_UI -> {
                        val binding = SuggestionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        DummyAdViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalVelviTecItemException("Can't show popular ads Item on $uiType")
                }
            }

            // PRODUCTS_CARD uses its own products-card holder, with no width adjustment and no
            // adsColors. NEW_UI uses a standard ad holder on the card layout.
            BOBBLE_ADS -> {
                when (uiType) {
                    CardStyle.PRODUCTS_CARD -> {
                        val binding = ProductsCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        ProductsCardViewHolder(
                            binding = binding, onItemClickListener = onItemClickListener
                        )
                    }

                    CardStyle.NEW_UI -> {
                        val binding = CardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        AdViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    // Another holder that dereferences iconSize with !!, so setIconSize must come
                    // first.
                    CardStyle.OLD_UI -> {
                        val binding = TileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        AdViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, iconSizeVelviTec = iconSize!!, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.BROWSER_UI -> {
                        val binding = CompactCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        AdViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.PLAY_STORE_VERTICAL_UI -> {
                        val binding = SuggestionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        AdViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalVelviTecItemException("Can't show bobble ads Item on $uiType")
                }
            }

            // Installed apps follow the same style mapping as contacts and popular ads.
            INSTALLED_APPS -> {
                when (uiType) {
                    CardStyle.NEW_UI, CardStyle.PRODUCTS_CARD -> {
                        val binding = CardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        InstalledAppsViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    // Also requires iconSize to be set before creation.
                    CardStyle.OLD_UI -> {
                        val binding = TileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        InstalledAppsViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, iconSizeVelviTec = iconSize!!, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.BROWSER_UI -> {
                        val binding = CompactCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        InstalledAppsViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.PLAY_STORE_VERTICAL_UI -> {
                        val binding = SuggestionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                        InstalledAppsViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalVelviTecItemException("Can't show installed apps Item on $uiType")
                }
            }

            // Backs PlaceholderSuggestionItem. In PRODUCTS_CARD the AppPermissionCardBinding width
            // follows widthRatio through applyItemWidth.
            PERMISSION_BOARD -> {
                when (uiType) {
                    CardStyle.PRODUCTS_CARD, CardStyle.NEW_UI -> {
                        val binding = AppPermissionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        AppPermissionViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.OLD_UI -> {
                        val binding = AppPermissionTileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        AppPermissionViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, iconSizeVelviTec = iconSize, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.BROWSER_UI -> {
                        val binding = CompactCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        AppPermissionViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.PLAY_STORE_VERTICAL_UI -> {
                        val binding = SuggestionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                        AppPermissionViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalVelviTecItemException("Can't show privacy policy Item on $uiType")
                }
            }

            // Permission rows fill the space left by the other items through applyGridWidth, using
            // the list size at creation time.
            CONTACT_PERMISSION -> {
                when (uiType) {
                    CardStyle.PRODUCTS_CARD, CardStyle.NEW_UI -> {
                        val binding = PermissionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyGridWidth(parent.context, binding.root, currentList.size)
                        ContactsPermissionViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.OLD_UI -> {
                        val binding = PermissionTileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyGridWidth(parent.context, binding.root, currentList.size)
                        ContactsPermissionViewHolder(
                            itemView = binding, onItemClickListener = onItemClickListener,
                            adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    // Neither the compact style nor the vertical style supports this item, so both
                    // throw.
                    CardStyle.BROWSER_UI, CardStyle.PLAY_STORE_VERTICAL_UI -> throw IllegalVelviTecItemException("Can't show permission Item on detailsCard")

                    else -> throw IllegalVelviTecItemException("Can't show permission Item on $uiType")
                }
            }

            // PRODUCTS_CARD uses a generic ViewBindingViewHolder. onBindViewHolder has no branch
            // for it, so its layout is shown as inflated.
            SHIMMER_LOADER -> {
                when (uiType) {
                    CardStyle.PRODUCTS_CARD -> {
                        val binding = ImpressionLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        ViewBindingViewHolder(
                            viewBinding = binding
                        )
                    }

                    CardStyle.NEW_UI -> {
                        val binding = PlaceholderCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        PlaceholderViewHolder(
                            viewBinding = binding, adsColors = adsInitPayLoad.adsColors
                        )
                    }

                    CardStyle.OLD_UI -> {
                        // The tile layout depends on isNotBrowserStore for the configured appType
                        // and the current package. Both tiles get the same sizing and holder
                        // class.
                        if (isNotBrowserStore(appType, adsInitPayLoad.currentPackageName)) {
                            val binding = SecondaryLoaderTileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                            applyItemWidth(parent.context, binding)
                            AdViewHolder2(
                                itemView = binding, adsColors = adsInitPayLoad.adsColors
                            )
                        } else {
                            val binding = LoaderTileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                            applyItemWidth(parent.context, binding)
                            AdViewHolder2(
                                itemView = binding, adsColors = adsInitPayLoad.adsColors
                            )
                        }
                    }

                    // Both the compact and vertical styles show the alternating loader, which is
                    // refreshed on every full bind.
                    CardStyle.BROWSER_UI, CardStyle.PLAY_STORE_VERTICAL_UI -> {
                        val binding = AlternatingCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        AlternatingViewHolder(binding, adsInitPayLoad.adsColors)
                    }

                    else -> throw IllegalVelviTecItemException("Can't show loader Item on $uiType")
                }
            }

            // Web search exists only for BROWSER_UI and PLAY_STORE_VERTICAL_UI, and every card or
            // tile style throws.
            WEB_SEARCH -> {
                when (uiType) {
                    CardStyle.NEW_UI -> throw IllegalVelviTecItemException("Web Search Item is not applicable to card")
                    CardStyle.PRODUCTS_CARD -> throw IllegalVelviTecItemException("Web Search Item is not applicable to productsCard")
                    CardStyle.OLD_UI -> throw IllegalVelviTecItemException("Web Search Item is not applicable to tile")
                    CardStyle.BROWSER_UI -> {
                        val binding = CompactCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        WebSearchViewHolder(binding, onItemClickListener, adsColors = adsInitPayLoad.adsColors)
                    }

                    CardStyle.PLAY_STORE_VERTICAL_UI -> {
                        val binding = SuggestionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        WebSearchViewHolder(binding, onItemClickListener, adsColors = adsInitPayLoad.adsColors)
                    }

                    else -> throw IllegalVelviTecItemException("Web Search Item is not applicable to $uiType")
                }
            }

            // Clipboard suggestions have the same restriction as web search.
            CLIP_BOARD -> {
                when (uiType) {
                    CardStyle.NEW_UI -> throw IllegalVelviTecItemException("clipBoard Item is not applicable to card")
                    CardStyle.PRODUCTS_CARD -> throw IllegalVelviTecItemException("clipboard Item is not applicable to productsCard")
                    CardStyle.OLD_UI -> throw IllegalVelviTecItemException("clipBoard Item is not applicable to tile")
                    CardStyle.BROWSER_UI -> {
                        val binding = CompactCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        ClipboardAdViewHolder(binding, onItemClickListener, adsColors = adsInitPayLoad.adsColors)
                    }

                    CardStyle.PLAY_STORE_VERTICAL_UI -> {
                        val binding = SuggestionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        ClipboardAdViewHolder(binding, onItemClickListener, adsColors = adsInitPayLoad.adsColors)
                    }

                    else -> throw IllegalVelviTecItemException("clipboard Item is not applicable to $uiType")
                }
            }

            // MI ads use the four standard layouts. OLD_UI passes a nullable iconSize.
            MI_ADS -> {
                when (uiType) {
                    CardStyle.PRODUCTS_CARD, CardStyle.NEW_UI -> {
                        val binding = CardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        AdCardViewHolder(binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors)
                    }

                    CardStyle.OLD_UI -> {
                        val binding = TileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        applyItemWidth(parent.context, binding)
                        AdCardViewHolder(binding, onItemClickListener = onItemClickListener, iconSizeVelviTec = iconSize, adsColors = adsInitPayLoad.adsColors)
                    }

                    CardStyle.BROWSER_UI -> {
                        val binding = CompactCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        AdCardViewHolder(binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors)
                    }

                    CardStyle.PLAY_STORE_VERTICAL_UI -> {
                        val binding = SuggestionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        AdCardViewHolder(binding, onItemClickListener = onItemClickListener, adsColors = adsInitPayLoad.adsColors)
                    }

                    else -> throw IllegalVelviTecItemException("Can't show mint ads Item on $uiType")
                }
            }

            else -> throw IllegalVelviTecItemException("Undefined Item Added to SmartSuggestions adapter")
        }
    }

    /**
     * Affects binds that happen after this call. Rows already on screen keep their CTA until they
     * are rebound.
     */
    fun setPlayStoreTypingStateCtaSettings(playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings) {
        this.playStoreTypingStateCtaSettings = playStoreTypingStateCtaSettings
    }

    /**
     * Should be updated before a list with new typed text is submitted, so that ConfidenceFilter
     * rebinds show the new text.
     */
    fun setCurrentText(currentText: String) {
        this.currentText = currentText
    }

    /**
     * Must be called before the first OLD_UI contacts, bobble ad or installed-apps holder is
     * created.
     */
    fun setIconSize(iconSize: IconSizeConfig) {
        this.iconSize = iconSize
    }

    /**
     * Changes only holders created afterwards, plus the serial name used in MI ad binds. View
     * types don't encode uiType, so holders built for the old style can still be recycled and
     * bound.
     */
    fun setUiType(uiType: CardStyle) {
        this.uiType = uiType
    }

    /**
     * Sets the width ratio for PRODUCTS_CARD items as a percentage of the screen width.
     * Values outside 10-100 are clamped to the valid range.
     *
     * @param ratio The percentage of the screen width
     */
    fun setWidthRatio(ratio: Int) {
        // Example: 45 gives 0.45, 5 is raised to 10 and gives 0.10, and 150 is lowered to 100 and
        // gives 1.0. Only holders created later are resized.
        widthRatio = ratio.coerceIn(10, 100) / 100.0
    }

    /**
     * Reads the holder's adapterPosition instead of the position argument. Each branch checks the
     * item's class before binding, so a mismatched item leaves the holder as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentPosition = holder.adapterPosition
        // adapterPosition is RecyclerView.NO_POSITION (-1) when the holder has no valid position.
        // This guard also skips positions beyond the current list.
        if (currentPosition !in 0 until currentList.size) return

        val suggestionItemWrapper = getItem(currentPosition) ?: return

        when (holder) {
            is ContactsViewHolder -> {
                if (suggestionItemWrapper.suggestionItem is ContactSuggestionItem) {
                    holder.bind(
                        suggestionItemWrapper.suggestionItem,
                        currentText
                    )
                    // The hook captures currentPosition as it is at bind time. A later move
                    // without a rebind reports the old position.
                    holder.onImpression = {
                        itemClickListener?.invoke(
                            suggestionItemWrapper,
                            currentPosition
                        )
                    }
                }
            }

            is AdViewHolder -> if (suggestionItemWrapper.suggestionItem is BobbleAdItem) {
                // The subtitle flag comes from the stored settings. The CTA is then applied after
                // the content so it can override visibility.
                holder.bind(suggestionItemWrapper.suggestionItem, playStoreTypingStateCtaSettings.shouldShowSubtitle)
                holder.impressionListener = {
                    itemClickListener?.invoke(
                        suggestionItemWrapper, currentPosition
                    )
                }
                holder.bindCtaVisibility(suggestionItemWrapper.playStoreCtaVisibilityOptions, playStoreTypingStateCtaSettings)
                onItemBoundListener?.invoke(suggestionItemWrapper)
            }

            is ProductsCardViewHolder -> if (suggestionItemWrapper.suggestionItem is BobbleAdItem) {
                // Products cards get content and an impression hook only, with no CTA and no bound
                // notification.
                holder.bind(suggestionItemWrapper.suggestionItem)
                holder.onImpression = {
                    itemClickListener?.invoke(
                        suggestionItemWrapper, currentPosition
                    )
                }
            }

            is InstalledAppsViewHolder -> if (suggestionItemWrapper.suggestionItem is InstalledAppItem) {
                holder.bind(suggestionItemWrapper.suggestionItem, currentText)
                holder.onImpression = {
                    itemClickListener?.invoke(
                        suggestionItemWrapper, currentPosition
                    )
                }
                // The Play Store CTA is applied after the text bind, then listeners are notified.
                holder.applyPlayStoreCta(suggestionItemWrapper.playStoreCtaVisibilityOptions, playStoreTypingStateCtaSettings)
                onItemBoundListener?.invoke(suggestionItemWrapper)
            }

            is DummyAdViewHolder -> if (suggestionItemWrapper.suggestionItem is PopularAdItem) {
                // Popular ads follow the same order: bind the content, set the hook, apply the
                // CTA, then notify.
                holder.bind(suggestionItemWrapper.suggestionItem)
                holder.impressionCallback = {
                    itemClickListener?.invoke(
                        suggestionItemWrapper, currentPosition
                    )
                }
                holder.applyPlayStoreCta(suggestionItemWrapper.playStoreCtaVisibilityOptions, playStoreTypingStateCtaSettings)
                onItemBoundListener?.invoke(suggestionItemWrapper)
            }

            is AppPermissionViewHolder -> {
                // Binds with no item data and does not check the item class.
                holder.bind()
                holder.impressionCallback = {
                    itemClickListener?.invoke(suggestionItemWrapper, currentPosition)
                }
            }

            is ContactsPermissionViewHolder -> if (suggestionItemWrapper.suggestionItem is ContactPermissionItem) {
                // The item carries the data that this permission view binds.
                holder.bind(suggestionItemWrapper.suggestionItem)
                holder.impressionCallback = {
                    itemClickListener?.invoke(suggestionItemWrapper, currentPosition)
                }
            }

            is PlaceholderViewHolder -> holder.bindPlaceholder()

            is AdViewHolder2 -> holder.bind()

            is AlternatingViewHolder -> holder.updateAlternatingVisibility()

            is WebSearchViewHolder -> {
                if (suggestionItemWrapper.suggestionItem is WebSearchItem) {
                    // Shows the item together with the current typed text.
                    holder.bind(suggestionItemWrapper.suggestionItem, currentText)
                    holder.onImpression = {
                        itemClickListener?.invoke(
                            suggestionItemWrapper, currentPosition
                        )
                    }
                }
            }

            is ClipboardAdViewHolder -> {
                if (suggestionItemWrapper.suggestionItem is ClipboardSuggestionItem) {
                    // The clipboard content comes from the global DirectAdsSDK.clipBoardData, not
                    // from the item.
                    holder.bind(suggestionItemWrapper.suggestionItem, DirectAdsSDK.clipBoardData)
                    holder.impressionCallback = {
                        itemClickListener?.invoke(suggestionItemWrapper, currentPosition)
                    }
                }
            }

            is AdCardViewHolder -> if (suggestionItemWrapper.suggestionItem is MiAdItem) {
                // After the holder binds, the ad's own data object registers the view and installs
                // its listeners.
                holder.bind(suggestionItemWrapper.suggestionItem)

                // rootView is the topmost ancestor of itemView at the time of this call, and that
                // whole view is passed in.
                suggestionItemWrapper.suggestionItem.adData.run {
                    registerViewForInteraction(holder.itemView.rootView)
                    // Both the impression listener and the click listener are labelled with the
                    // serial name of the uiType current at bind time.
                    setImpresstionListener(uiType.toSerialName())
                    setOnClickListener(uiType.toSerialName())
                }

                // This adapter-level hook is set in addition to the ad data's own listeners.
                holder.impressionCallback = {
                    itemClickListener?.invoke(suggestionItemWrapper, currentPosition)
                }
            }
        }
    }
}
