/*
 * Binds a contact suggestion into one of four card layouts; each constructor maps its binding's
 * views onto the same fields and fixes the card style. bind loads the contact photo through Glide
 * with a placeholder color chosen by position, then sets the subtype badge: the WhatsApp drawable
 * is awaited in a coroutine, and other contacts get a static resource. It also writes the
 * highlighted name and, when there is no photo, an initial letter. rebind refreshes only the title
 * and impression tracking as the typed text changes, and a click reports the holder's adapter
 * position.
 */
package suggestion.viewholders

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quadarix.bobblesdk.core.R
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem
import app.cardtypes.CardStyle
import app.ui.binding.DefaultCardBinding
import app.ui.binding.OldCardBinding
import app.ui.binding.CompactCardBinding
import app.ui.binding.SuggestionCardBinding
import velvitec.model.ContactSuggestionItem
import ads.velvitec.applyIconSizeSuggestion
import ads.velvitec.setIconSize
import ads.velvitec.trimPunctuation
import ads.config.ColorPayload
import ads.config.IconSizeConfig
import com.quadarix.smart_suggestions.R.drawable as DrawableRes
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ContactsViewHolder : BaseSuggestionViewHolder<ViewBinding> {
    private val context: Context
    private val onItemClickListener: (Int) -> Unit
    private val impressionCard: ImpressionConstraintLayout
    private val smartIcon: ShapeableImageView
    private val suggestionText: TextView
    /**
     * Passed in from outside, so every bind awaits the same deferred; a bind that runs before it
     * completes suspends until it does.
     */
    private val whatsAppIconDrawable: Deferred<Drawable?>
    private val scope: CoroutineScope
    private val subtypeIcon: ImageView
    private val defaultIconText: TextView
    private val verticalBarrier: Barrier
    private val horizontalBarrier: Barrier
    private val uiType: CardStyle
    /**
     * Set only by the compact-card and suggestion-card constructors; it stays null for the default
     * and old cards.
     */
    private var ctaTextView: TextView? = null
    private val adsColors: ColorPayload?

    var onImpression: (() -> Unit)? = null

    /**
     * Set only by the old-card constructor, so the icon sizing in bind runs only for that layout.
     */
    private var iconSize: IconSizeConfig?= null

    /**
     * Holds the pending WhatsApp badge coroutine so that a later bind can cancel it.
     */
    private var whatsAppIconJob: Job? = null

    constructor(
        itemView: DefaultCardBinding, onItemClickListener: (Int) -> Unit,
        scope: CoroutineScope,whatsAppIconDrawableDeferred: Deferred<Drawable?>, adsColors: ColorPayload?
    ) : super(itemView) {
        // The context is taken from the root view of the inflated item.
        context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.impressionCard = itemView.defaultCard
        this.smartIcon = itemView.defaultSmartIconImageView
        this.suggestionText = itemView.defaultSuggestionContent
        this.whatsAppIconDrawable=whatsAppIconDrawableDeferred
        this.scope=scope
        this.subtypeIcon = itemView.ivSubtype
        this.defaultIconText = itemView.tvIconDefaultOld
        this.verticalBarrier = itemView.verticalBarrier
        this.horizontalBarrier = itemView.horizontalBarrier
        this.uiType = CardStyle.NEW_UI
        this.adsColors=adsColors
    }

    constructor(
        itemView: OldCardBinding, onItemClickListener: (Int) -> Unit,iconSizeVelviTec: IconSizeConfig,
        scope: CoroutineScope,whatsAppIconDrawableDeferred: Deferred<Drawable?>, adsColors: ColorPayload?
    ) : super(itemView) {
        context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.impressionCard = itemView.defaultCardOld
        this.smartIcon = itemView.defaultSmartIconImageViewOld
        this.suggestionText = itemView.defaultSuggestionContentOld
        this.iconSize = iconSizeVelviTec
        this.whatsAppIconDrawable=whatsAppIconDrawableDeferred
        this.scope=scope
        this.subtypeIcon = itemView.ivSubtypeOld
        this.defaultIconText = itemView.tvIconDefaultOld
        this.verticalBarrier = itemView.verticalBarrier
        this.horizontalBarrier = itemView.horizontalBarrier
        this.uiType = CardStyle.OLD_UI
        this.adsColors=adsColors
    }

    constructor(
        itemView: CompactCardBinding,
        onItemClickListener: (Int) -> Unit,
        scope: CoroutineScope,
        whatsAppIconDrawableDeferred: Deferred<Drawable?>,
        adsColors: ColorPayload?
    ) : super(
        itemView
    ) {
        context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.scope = scope
        this.impressionCard = itemView.impressionParentLayout
        this.smartIcon = itemView.defaultIconBrowserUi
        this.suggestionText = itemView.tvMainTitle
        this.subtypeIcon = itemView.ivSubtype
        this.verticalBarrier = itemView.verticalBarrier
        this.horizontalBarrier = itemView.horizontalBarrier
        this.whatsAppIconDrawable = whatsAppIconDrawableDeferred
        this.defaultIconText = itemView.tvDefaultIcon
        this.uiType = CardStyle.BROWSER_UI
        this.ctaTextView = itemView.ratingText
        this.adsColors=adsColors
    }
    /**
     * Like the compact card, this layout has a rating text view, but bindTitle moves the name
     * there only for BROWSER_UI, so on this card the name stays in the main title.
     */
    constructor(itemView: SuggestionCardBinding, onItemClickListener: (Int) -> Unit,scope: CoroutineScope,whatsAppIconDrawableDeferred: Deferred<Drawable?>, adsColors: ColorPayload?) : super(itemView) {
        context=this.itemView.rootView.context
        this.onItemClickListener=onItemClickListener
        this.scope=scope
        this.impressionCard=itemView.impressionParentLayout
        this.smartIcon=itemView.defaultIconBrowserUi
        this.suggestionText=itemView.tvMainTitle
        this.subtypeIcon=itemView.ivSubtype
        this.verticalBarrier = itemView.verticalBarrier
        this.horizontalBarrier = itemView.horizontalBarrier
        this.whatsAppIconDrawable=whatsAppIconDrawableDeferred
        this.defaultIconText = itemView.tvDefaultIcon
        this.uiType = CardStyle.PLAY_STORE_VERTICAL_UI
        this.ctaTextView = itemView.ratingText
        this.adsColors=adsColors
    }


    /**
     * Reads adapterPosition when the click happens, not when the row is bound, so the reported
     * index follows later moves in the list.
     */
    private fun onClick(view: View) {
        onItemClickListener.invoke(adapterPosition)
    }

    /**
     * Finds the first case-insensitive occurrence of the typed text and bolds that range, or
     * returns null when there is none. For example, "Anna Lee" with "lee" gives start 5 and a bold
     * span from 5 to 8.
     */
    private fun highlightMatch(name: String, textOnField: String): SpannableString? {
        val start = name.indexOf(textOnField, 0, true)
        if (start < 0) return null
        return SpannableString(name).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, start + textOnField.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Picks a color by position modulo the array length; with five colors, position 7 uses index
     * 2, so neighbouring rows get different placeholders.
     */
    private fun placeholderColor(context: Context, position: Int): Int {
        val colors = context.resources.getIntArray(R.array.bobble_core_placeholder_colors)
        return colors[position % colors.size]
    }

    /**
     * Matching uses the typed text after trimPunctuation; when there is no match, or the spannable
     * is empty, the plain name is shown.
     */
    private fun bindTitle(item: ContactItem, typedText: String) {
        val trimmed = trimPunctuation(typedText)
        val highlighted = highlightMatch(item.name, trimmed)
        val titleToShow = highlighted?.takeIf { it.isNotEmpty() } ?: item.name
        suggestionText.text = titleToShow
        // On the compact card the name goes into the rating text view, and the main title becomes
        // INVISIBLE, which hides it but keeps its space in the layout.
        if (uiType == CardStyle.BROWSER_UI) {
            ctaTextView?.apply {
                text = titleToShow
                visibility = View.VISIBLE
            }
            suggestionText.visibility = View.INVISIBLE
        }
    }

    /**
     * Every view is overwritten here (photo, badge, title and initial), and the impression tracker
     * is re-armed first, so nothing from a previously bound contact remains on a recycled holder.
     */
    fun bind(item: ContactSuggestionItem, currentText: String) {
        val contactItem = item.contactItem
        impressionCard.setOnClickListener(this::onClick)
        resetImpression()
        if (GeneralUtils.isValidContextForGlide(context)) {
            // The placeholder and the error drawable use the same color, computed against the
            // context returned by changeTheme(false), so a missing or failing photo shows a flat
            // colored tile.
            Glide.with(context).setDefaultRequestOptions(
                RequestOptions().placeholder(ColorDrawable(placeholderColor(with(ContextUtils) { context.changeTheme(false) },
                    adapterPosition)))
                    .error(ColorDrawable(placeholderColor(with(ContextUtils) { context.changeTheme(false) }, adapterPosition)))
            )
                .load(contactItem.image)
                .into(smartIcon)
        }
        // Cancelling first stops a badge coroutine started for an earlier contact from setting the
        // WhatsApp icon after this holder has been rebound to someone else.
        whatsAppIconJob?.cancel()
        if (item.contactItem.contactType==ContactType.WHATSAPP){
            whatsAppIconJob = scope.launch {
                subtypeIcon.setImageDrawable(whatsAppIconDrawable.await())
            }
        }else{
            // Non-WhatsApp contacts get their badge synchronously, which also replaces any
            // WhatsApp icon left from a previous bind.
            subtypeIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.contactSubtypeIcon))
        }
        bindTitle(contactItem,currentText)
        // Without a photo, the first character of the name is shown over the icon, title-cased
        // with a UK locale when it is lowercase, so "anna" shows "A". An empty name leaves the
        // text empty but still visible.
        if (contactItem.image == null) {
            var title = contactItem.name.take(1)
            if (title.isNotEmpty()) title = title[0].let { if (it.isLowerCase()) it.titlecase(Locale.UK) else it.toString() } + title.substring(1)
            defaultIconText.text = title
            defaultIconText.visibility = View.VISIBLE
        } else {
            defaultIconText.visibility = View.GONE
        }
        // Only the old card carries a size config; it resizes the photo, then adjusts the badge,
        // the initial text and both barriers to match.
        iconSize?.let { iconSizeVelviTec->
            setIconSize(iconSizeVelviTec.size, smartIcon, itemView.context)
            applyIconSizeSuggestion(
                itemView.context,
                iconSizeVelviTec,
                subtypeIcon,
                defaultIconText,
                verticalBarrier,
                horizontalBarrier
            )
        }
        // Runs for every card style, with a null size on every card except the old one.
        applyUiShape(smartIcon,uiType,iconSize)
    }

    /**
     * Updates only the impression tracker and the highlighted title for new typed text; the photo,
     * badge and initial letter stay as last bound.
     */
    fun rebind(typedText: String, contact: ContactSuggestionItem) {
        resetImpression()
        bindTitle(contact.contactItem, typedText)
    }

    /**
     * Clears the tracker's state before registering again. The lambda reads onImpression when it
     * fires, so assigning onImpression after binding still takes effect.
     */
    fun resetImpression() {
        impressionCard.reset()
        impressionCard.setOnImpression {
            onImpression?.invoke()
        }
    }}
