package com.quadarix.smart_suggestions.products_card_ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text line of a products card; ProductsCardView sets its limits, size and text.
 */
class ProductsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
