package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

/**
 * The error state of the head creation preview: a title over a subtitle, centred.
 */
class HeadCreationErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleText = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 18f
    }
    private val subtitleText = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 14f
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(titleText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(subtitleText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitleText(@StringRes textRes: Int) = titleText.setText(textRes)

    fun setSubtitleText(@StringRes textRes: Int) = subtitleText.setText(textRes)

    fun setTitleTextColor(@ColorInt color: Int) = titleText.setTextColor(color)

    fun setSubtitleTextColor(@ColorInt color: Int) = subtitleText.setTextColor(color)
}
