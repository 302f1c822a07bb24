/*
 * Builds a tag row from view_single_dummy_tagged_item whose card is fully transparent, so the tag
 * keeps its place without being seen while its cancel icon still works. Tapping the cancel icon
 * clears the dismissOnClick flag in TaggedItemView's companion and then passes the tag's current
 * text to the listener set through setListener.
 */
package com.lorlemex.keyboard.content.gifMovies.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lorlemex.keyboard.R

class TaggedItemDummyView : RelativeLayout {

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
        private var dismissOnClick = true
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
        layoutInflater.inflate(R.layout.view_single_dummy_tagged_item, this)
        taggedText = findViewById(R.id.tagged_text)
        cleanText = findViewById(R.id.cancel_tagged)
        val cardView: CardView = findViewById(R.id.card_view)
        // Alpha 0 only hides the card: it still takes up layout space and still receives touches,
        // because alpha does not affect hit testing.
        cardView.alpha = 0.0f
        // The shared flag is cleared even when no listener is set, because the listener call is
        // null-safe.
        cleanText.setOnClickListener({
            TaggedItemView.dismissOnClick = false
            listener?.onTagCancelled(taggedText.text.toString())
        })
    }

    /**
     * The text is shown exactly as given, without the font styling or length limit that
     * TaggedItemView applies.
     */
    fun setTextInTaggedText(text: String) {
        taggedText.setText(text)
    }

}
