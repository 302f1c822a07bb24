/*
 * Provides a shared RecyclerView view holder over any view binding, using the binding's root as
 * the item view, plus a helper that sets an icon's corner radius from the card style. Most styles
 * map to a fixed dp radius. The old style instead takes its radius from the icon size config.
 * Styles not listed leave the icon's shape as it was.
 */
package suggestion.viewholders

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.cardtypes.CardStyle
import ads.config.IconSizeConfig
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.getDp

open class BaseSuggestionViewHolder<T : ViewBinding>(private val binding: T) :
    RecyclerView.ViewHolder(binding.root) {

    fun applyUiShape(
        defaultIconImageView: ShapeableImageView,
        uiType: CardStyle,
        iconSizeConfig: IconSizeConfig?
    ) {
        when (uiType) {
            CardStyle.NEW_UI -> {
                // Rebuilding from the icon's current shape model changes only the corner sizes, so
                // every other shape setting carries over.
                defaultIconImageView.shapeAppearanceModel = defaultIconImageView.shapeAppearanceModel.toBuilder()
                    .setAllCornerSizes(getDp(12).toFloat())
                    .build()
            }
            CardStyle.OLD_UI -> {
                val shapNewUi = iconSizeConfig?.let {
                    defaultIconImageView.shapeAppearanceModel.toBuilder()
                        .setAllCornerSizes(getDp(it.size).toFloat())
                        .build()
                }
                // The old style has no fallback radius: a null config stops binding with an
                // exception rather than leaving the previous shape in place.
                if (shapNewUi == null) {
                    throw IllegalStateException("Invalid value for iconSizeVelviTec in old ui")
                }
                defaultIconImageView.shapeAppearanceModel = shapNewUi
            }

            CardStyle.BROWSER_UI -> {
                defaultIconImageView.shapeAppearanceModel = defaultIconImageView.shapeAppearanceModel.toBuilder()
                    .setAllCornerSizes(getDp(6).toFloat())
                    .build()
            }

            CardStyle.PRODUCTS_CARD -> {
                defaultIconImageView.shapeAppearanceModel = defaultIconImageView.shapeAppearanceModel.toBuilder()
                    .setAllCornerSizes(getDp(7).toFloat())
                    .build()
            }

            CardStyle.PLAY_STORE_VERTICAL_UI -> {
                // Unlike the other branches, this one passes getDp a float value, and the result
                // is converted to float for the corner size.
                defaultIconImageView.shapeAppearanceModel = defaultIconImageView.shapeAppearanceModel.toBuilder()
                    .setAllCornerSizes(getDp(4.34f).toFloat())
                    .build()
            }
            else -> {

            }
        }
    }
}
