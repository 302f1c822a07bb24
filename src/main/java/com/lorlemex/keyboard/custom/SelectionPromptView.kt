/*
 * Shows a prompt made of an icon and text. It is inflated with 10dp padding on every side when
 * built. setSelectionPromptDetails then fills it from a SelectionPromptDetails in the active
 * layout's language. Each fill also logs the prompt's impressions again.
 */
package com.lorlemex.keyboard.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.language.ActiveLayouts
import app.util3.ViewUtils
import com.bumptech.glide.Glide
import com.lorlemex.keyboard.R

class SelectionPromptView : ConstraintLayout {

    private lateinit var image: AppCompatImageView
    private lateinit var text: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so init runs once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        LayoutInflater.from(context).inflate(R.layout.prompt_theme_selection, this, true)
        text = findViewById(R.id.text)
        image = findViewById(R.id.icon)
        val padding = ViewUtils.dpToPxRounded(10F, context)
        setPadding(padding, padding, padding, padding)
    }

    fun setSelectionPromptDetails(selectionPrompt: SelectionPromptDetails) {
        val languageCode = ActiveLayouts.getInstance().currentLayout.languageCode
        // Line limits outside 1..3 fall back to 1. For example, 5 gives 1, while 2 stays 2.
        val maxLines =
            if (selectionPrompt.maxTextLines in 1..3) selectionPrompt.maxTextLines else 1
        text.text = selectionPrompt.getTextBasedOnLanguage(languageCode)
        text.maxLines = maxLines
        text.setTextColor(selectionPrompt.normalisedTextColor)
        setBackgroundColor(selectionPrompt.normalisedBackgroundColor)
        Glide.with(this)
            .load(selectionPrompt.logoURL)
            .into(image)
        // Impressions are logged at once, before the logo has loaded and even if it never does.
        selectionPrompt.logImpressions()
    }
}
