/*
 * Builds a theme prompt with an icon, text and a call-to-action button, inflated with 8dp padding
 * in its single constructor. setServerPrompt fills the text and colours from a ThemePrompts record
 * in the active layout's language. It then loads the logo as a bitmap and styles the button.
 * setCTAClickListener attaches the action to the button only, not to the whole prompt. Impressions
 * are logged only once the logo bitmap arrives.
 */
package com.lorlemex.keyboard.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.language.ActiveLayouts
import app.util3.Utils
import app.util3.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.database.room.model.ThemePrompts
import com.lorlemex.keyboard.model.ImpressionTracker
import org.json.JSONException

class ThemePromptView : ConstraintLayout {

    private lateinit var image: AppCompatImageView
    private lateinit var text: TextView
    private lateinit var cta: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.prompt_server_controlled, this, true)
        text = findViewById(R.id.text)
        image = findViewById(R.id.icon)
        cta = findViewById(R.id.cta_text)
        val padding = ViewUtils.dpToPxRounded(8F, context)
        setPadding(padding, padding, padding, padding)
    }

    /**
     * Must be called after construction, since cta is assigned in the constructor.
     */
    fun setCTAClickListener(onClickListener: View.OnClickListener) {
        cta.setOnClickListener(onClickListener)
    }

    fun setServerPrompt(themePrompts: ThemePrompts) {
        val languageCode = ActiveLayouts.getInstance().currentLayout.languageCode
        // Out-of-range line limits become 1. For example, 0 or 4 gives 1, while 3 stays 3.
        val maxLines =
            if (themePrompts.getTextMaxLines() in 1..3) themePrompts.getTextMaxLines() else 1
        text.text = themePrompts.getTextBasedOnLanguage(languageCode)
        text.maxLines = maxLines
        text.setTextColor(themePrompts.normalisedTextColor)
        setBackgroundColor(themePrompts.normalisedBackgroundColor)
        // When canShowUi returns false, the logo load is skipped, and with it the impression
        // logging. Text, colours and the button are still applied.
        if (Utils.canShowUi(context)) {
            Glide.with(context)
                .asBitmap()
                .load(themePrompts.getLogoURL())
                .into(object : CustomTarget<Bitmap>() {
                    // A failed load shows a bundled fallback icon and logs no impressions.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        image.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ipl_theme_prompt
                            )
                        )
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // A JSONException from the trackers is printed and swallowed, so the
                        // bitmap below is still shown.
                        try {
                            ImpressionTracker.logMultiple(themePrompts.getImpressionTrackers(), null)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        image.setImageBitmap(resource)
                    }

                    // Left empty, so the image view keeps its bitmap when the request is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
        val background: Drawable? = ContextCompat.getDrawable(context, R.drawable.white_background_radius_five)
        // If the drawable cannot be loaded, no filter is applied and the button's background is
        // set to null.
        if (background != null) {
            background.setColorFilter(
                themePrompts.normalisedCTABackgroundColor,
                PorterDuff.Mode.SRC_OVER
            )
        }
        cta.setBackground(background)
        cta.setTextColor(themePrompts.normalisedCTATextColor)
        // The button text is looked up with the same language code as the prompt text.
        cta.text = themePrompts.getCTATextBasedOnLanguage(languageCode)
    }
}
