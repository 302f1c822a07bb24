package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.headcreation.R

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
    // Error image and retry button: shown once set (StoryErrorView sets them).
    private val errorImage = ImageView(context).apply { visibility = GONE }
    private val retryButton = Button(context).apply { setText(R.string.retry); visibility = GONE }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(titleText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(subtitleText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorImage, 0, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(retryButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitleText(@StringRes textRes: Int) = titleText.setText(textRes)

    fun setSubtitleText(@StringRes textRes: Int) = subtitleText.setText(textRes)

    fun setTitleTextColor(@ColorInt color: Int) = titleText.setTextColor(color)

    fun setSubtitleTextColor(@ColorInt color: Int) = subtitleText.setTextColor(color)

    fun setErrorResource(@DrawableRes resId: Int) = errorImage.run { setImageResource(resId); visibility = VISIBLE }

    fun setPrimaryColor(@ColorRes colorRes: Int) = retryButton.setTextColor(ContextCompat.getColor(context, colorRes))

    fun setRetryClickListener(listener: OnClickListener?) = retryButton.run {
        setOnClickListener(listener); visibility = if (listener == null) GONE else VISIBLE
    }
}
