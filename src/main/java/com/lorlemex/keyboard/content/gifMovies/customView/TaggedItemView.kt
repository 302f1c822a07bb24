/*
 * Shows one removable tag: text styled with the current font and shortened to a limit from
 * ApiCallPrefs, plus a cancel icon. Tapping the icon sets the companion's dismissOnClick flag to
 * false and then reports the tag's text to the listener. TaggedItemDummyView clears the same flag.
 * It stays false until enableDismissOnClick sets it back, and isTagSelected reads it.
 */
package com.lorlemex.keyboard.content.gifMovies.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorlemex.keyboard.R
import app.fonts.FontPrefs
import app.fonts.FontStyler
import app.prefs.ApiCallPrefs

class TaggedItemView : RelativeLayout {

    private lateinit var taggedText: TextView
    private lateinit var cleanText: ImageView
    private var listener: TagCancelListener? = null
    private val context: Context

    constructor(context: Context) : super(context) {
        this.context = context
        initViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        this.context = context
        initViews()
    }

    companion object {
        /**
         * The flag is shared by every instance, not kept per view, so one tag's cancel clears it
         * for all of them.
         */
        var dismissOnClick = true

        fun enableDismissOnClick() {
            dismissOnClick = true
        }

        /** True until a tag's cancel button clears the shared flag. */
        fun isTagSelected() = dismissOnClick
    }

    interface TagCancelListener {
        fun onTagCancelled(text: String)
    }

    fun setListener(listener: TagCancelListener?) {
        this.listener = listener
    }

    fun initViews() {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.view_single_tagged_item, this)
        taggedText = findViewById(R.id.tagged_text)
        cleanText = findViewById(R.id.cancel_tagged)
        cleanText.setOnClickListener({
            dismissOnClick = false
            listener?.onTagCancelled(taggedText.text.toString())
        })
    }

    fun setTextInTaggedText(text: String) {
        val fontsMapper = FontStyler.getInstance()
        val fontPrefs = FontPrefs.getInstance()
        // Styling runs before shortening, so the limit is checked against the styled string's
        // length.
        var processedText = fontsMapper.style(text, fontPrefs.currentFontId)
        // Shorten long text to the configured limit and mark it with an ellipsis
        if (processedText.length - 3 > 0) {
            // With a limit of 20, a 25-character text becomes its first 17 characters plus "...",
            // 20 in all. A text of exactly 20 is cut the same way. Texts of 3 characters or fewer,
            // and limits of 3 or less, leave the text unchanged.
            if (processedText.length >= ApiCallPrefs.getInstance().taggedTextLimit) {
                if (ApiCallPrefs.getInstance().taggedTextLimit > 3) {
                    processedText = processedText.substring(
                        0,
                        ApiCallPrefs.getInstance().taggedTextLimit - 3
                    ) + "..."
                }
            }
        }
        taggedText.text = processedText
    }

}
