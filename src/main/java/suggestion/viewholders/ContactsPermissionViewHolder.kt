/*
 * Shows a card that prompts for contacts permission, built from either of two view bindings. Each
 * constructor maps its own views to a shared impression layout, title and image. Binding copies
 * the title and loads the banner from the item's placeholder settings, then wires the impression
 * and click handlers. A click passes the adapter position to the supplied listener.
 */
package suggestion.viewholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.ui.binding.ContactPermissionViewBinding
import app.ui.binding.ContactsPermissionViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.R.drawable as Drawables
import velvitec.model.ContactPermissionItem
import ads.config.ColorPayload

class ContactsPermissionViewHolder : BaseSuggestionViewHolder<ViewBinding> {
    /**
     * Set by the owner; it is invoked whenever the impression layout reports an impression.
     */
    var impressionCallback: (() -> Unit)? = null
    private val impressionLayout: ImpressionConstraintLayout
    private val onItemClick: (Int) -> Unit
    private val titleText: TextView
    private val permissionImage: ImageView
    /**
     * This initializer runs after the superclass call and before either constructor body, so the
     * context is available to bind.
     */
    private val context: Context = itemView.rootView.context

    constructor(
        itemView: ContactsPermissionViewBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        impressionLayout = itemView.contactsPermissionView
        onItemClick = onItemClickListener
        titleText = itemView.showMyContacts
        permissionImage = itemView.permissionImage
    }

    constructor(
        itemView: ContactPermissionViewBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        impressionLayout = itemView.parentViewContact
        onItemClick = onItemClickListener
        titleText = itemView.contactPermissionTitle
        permissionImage = itemView.contactPermissionBanner
    }

    /**
     * With null placeholder settings, neither the title nor the image is set here; only the
     * handlers are wired.
     */
    fun bind(contactsPermissionsItem: ContactPermissionItem) {
        val contactPlaceholderSettings: VelviTecConfig.ContactsPlaceHolderSettings? =
            contactsPermissionsItem.contactsPlaceHolderSetting

        impressionLayout.setOnImpression {
            impressionCallback?.invoke()
        }
        // The bundled placeholder drawable shows while the remote image loads.
        val options =
            RequestOptions().placeholder(ContextCompat.getDrawable(context, Drawables.contactsPlaceholder))

        contactPlaceholderSettings?.apply {
            titleText.text = contactPlaceholderSettings.text
            // DiskCacheStrategy.DATA stores the downloaded source data on disk. centerCrop scales
            // the image to fill the view and crops the overflow.
            Glide.with(context).load(contactPlaceholderSettings.imageURL)
                .apply(options)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(permissionImage)
        }

        impressionLayout.setOnClickListener {
            handleItemClick(it)
        }
    }

    private fun handleItemClick(view: View) {
        // The position is read when the click happens rather than captured at bind time.
        onItemClick(adapterPosition)
    }
}
