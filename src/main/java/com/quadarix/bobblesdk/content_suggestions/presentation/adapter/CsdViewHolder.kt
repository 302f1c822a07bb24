/*
 * Base for the content row holders. Subclasses supply the content view and the optional progress
 * bar and do the binding. This class owns a fade animation and a placeholder drawable for each
 * holder, plus one pseudo-progress coroutine that recycling cancels.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_suggestion.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class CsdViewHolder(root: View, private val scope: CoroutineScope? = null) :
    RecyclerView.ViewHolder(root) {
    enum class CsdViewHolderType {
        CSDV2,
        CSDV3
    }

    private var currentJob: Job? = null
    abstract val contentView: BobbleContentView
    abstract val progressBar: ProgressBar?

    abstract fun bind(
        content: BobbleContent?,
        renderingContext: ContentRenderingContext,
        metadata: ContentMetadata?,
        payloads: MutableList<Any>
    )

    /**
     * Called from the adapter's onViewRecycled, so a running pseudo-progress loop stops before the
     * holder is reused for another item.
     */
    fun onRecycled() {
        currentJob?.cancel()
        currentJob = null
        contentView.onViewRecycled()
    }

    val fadeAnimation: Animation = AnimationUtils.loadAnimation(root.context, android.R.anim.fade_in)

    val placeholder: Drawable? = ContextCompat.getDrawable(root.context, R.drawable.content_placeholder)

    /**
     * Does not change visibility. Each call cancels the previous job, so the progress restarts
     * from 0. With a null scope no job starts and the bar stays determinate.
     */
    fun showPseudoProgress() {
        progressBar?.also {
            // Switch the progress bar to determinate mode
            it.isIndeterminate = false
            currentJob?.cancel()
            currentJob = scope?.launch {
                // Runs 95 steps of 100 ms each, so the bar reaches 94 after about 9.5 seconds and
                // then switches to indeterminate.
                for (status in 0..94) {
                    // Update the progress bar
                    it.progress = status
                    delay(100)
                }

                // switch to indeterminate mode to indicate that the progress is almost complete
                it.isIndeterminate = true
            }

        }
    }

    companion object {
    }
}
