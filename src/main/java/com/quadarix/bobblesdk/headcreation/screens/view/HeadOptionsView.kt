/*
 * Shows relation options in a RecyclerView, laid out either as a horizontal grid of one or two
 * rows or as a centred, wrapping flexbox. init must run first, because it creates the
 * RelationsAdapter that the data setter and setOptionSelectedListener write into. Before that,
 * those calls only store their value locally. adjustSpan(width) works out the row count from the
 * available width, and the perfect-square check in evaluateNewSpan can lower it further, both
 * during that call and whenever data is set afterwards.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.quadarix.bobblesdk.headcreation.R.dimen as DimenIds
import com.quadarix.bobblesdk.headcreation.R.id as HeadCreationIds
import com.quadarix.bobblesdk.headcreation.adapter.RelationsAdapter
import com.quadarix.bobblesdk.headcreation.databinding.HeadOptionsBinding
import com.quadarix.bobblesdk.headcreation.pojo.AgeGroupOptions
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sqrt

internal class HeadOptionsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var span: Int? = null

    var data: AgeGroupOptions? = null
        set(value) {
            field = value
            if (value != null) {
                adapter?.relationsData = value

                // This runs only once a span exists, which keeps the span!! inside evaluateNewSpan
                // from failing. A non-square count leaves the current layout untouched.
                if (span != null) evaluateNewSpan(value.size)
            }
        }

    var listener: ((tag: String, key: String) -> Any)? = null

    var binding: HeadOptionsBinding

    var recyclerView: RecyclerView

    private var adapter: RelationsAdapter? = null

    // For a perfect-square item count, the span is capped at its square root (at most 2)
    private fun evaluateNewSpan(size: Int) {
        val spanEvaluation = sqrt(size.toDouble())

        // Example: 4 items give root 2, so span becomes min(old, 2); 1 item forces span to 1; 9
        // items are capped at 2; 5 items fail the check and nothing changes.
        if (floor(spanEvaluation) * floor(spanEvaluation) == size.toDouble()) {
            span = span?.let { oldSpan ->
                min(oldSpan, min(floor(spanEvaluation), 2.0).toInt())
            }
            setLayoutManager(GridLayoutManager(context, span!!, RecyclerView.HORIZONTAL, false))
        }
    }

    // Number of items that fit into the given width, clamped to 1..2
    fun adjustSpan(width: Int) {
        val itemWidthAndPadding =
            context.resources.getDimension(DimenIds.itemWidth) + (context.resources.getDimension(DimenIds.itemPadding) * 2)

        // Example: with item width plus both paddings at 120px, a width of 300 gives 2.5 - 0.5 = 2
        // rows and a width of 200 gives 1. Any width below 60px truncates to 0, which coerceIn
        // raises to 1.
        val newSpan = ((width / itemWidthAndPadding) - 0.5).toInt()

        span = newSpan.coerceIn(1, 2)
        data?.let { evaluateNewSpan(it.size) }

        setLayoutManager(GridLayoutManager(context, span ?: 1, RecyclerView.HORIZONTAL, false))
    }

    init {
        binding = HeadOptionsBinding.inflate(LayoutInflater.from(context),
            this)

        recyclerView = findViewById(HeadCreationIds.recycler_view)
    }

    fun init(shouldShowTitle: Boolean, isIconVisible: Boolean) {
        adapter = RelationsAdapter(context,
            shouldShowTitle,
            isIconVisible)
        recyclerView.setHasFixedSize(false)
        recyclerView.adapter = adapter
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager){
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Assigning the listener property directly does not reach the adapter; this method updates
     * both.
     */
    fun setOptionSelectedListener(relationListener: ((tag: String, key: String) -> Any)) {
        listener = relationListener
        adapter?.listener = relationListener
    }

    fun setOrientation(orientation: Int) {
        span?.let {
            setLayoutManager(GridLayoutManager(context, it, orientation, false))
        }
    }

    /**
     * This ignores span and replaces the grid with a flexbox. If data with a perfect-square size
     * is set later while span is non-null, the view switches back to a horizontal grid.
     */
    fun adjustSpan() {
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.apply {
            justifyContent = com.google.android.flexbox.JustifyContent.CENTER
            alignItems = com.google.android.flexbox.AlignItems.CENTER
            flexDirection = com.google.android.flexbox.FlexDirection.ROW
            flexWrap = com.google.android.flexbox.FlexWrap.WRAP
        }

        recyclerView.layoutManager = layoutManager
    }
}
