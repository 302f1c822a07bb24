/*
 * Runs an endless right-to-left sticker carousel. Four image slots (start, center, right, next)
 * show consecutive entries of a drawable list read from XML, and a MotionLayout transition slides
 * them one slot left. Attaching resets the indices, fills the images and starts the first slide
 * after 500 ms. Each completed slide advances the indices, snaps the transition back to its start
 * with the new images, and slides again. Detaching removes the listener and cancels pending jobs,
 * which stops the loop.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.R.id as HeadCreationIds
import com.quadarix.bobblesdk.headcreation.R.styleable as HeadStyleableRes
import com.quadarix.bobblesdk.headcreation.databinding.StickerCarouselBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Scrolling carousel. Animates to the left
 */
class  BobbleStickerCarouselView @JvmOverloads  constructor(
    context: Context,
    attr: AttributeSet? = null
    ): FrameLayout(context, attr) {

    /**
     * Inflated and attached to this FrameLayout during construction, so the child views exist
     * before init and onAttachedToWindow run.
     */
    val binding = StickerCarouselBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Resource ids of the sticker drawables, filled once in init; an empty list keeps the carousel
     * from starting.
     */
    private val stickerList = mutableListOf<Int>()

    var startIndex = 0 //which is hidden on the left
    var centerIndex = 0 //which comes into the center
    var rightIndex = 0// which comes from the rhs
    var nextIndex = 0 //to animate in the rhs on next lag

    private val transitionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        }

        override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
        }

        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            // All four indices are derived from the new startIndex, so they stay consecutive
            // modulo the list size; e.g. with 5 stickers and startIndex 4, they become 0, 1, 2, 3.
            startIndex = getIndex(startIndex + 1)
            centerIndex = getIndex(startIndex + 1)
            rightIndex = getIndex(startIndex + 2)
            nextIndex = getIndex(startIndex + 3)

            // The pause holds the finished frame. Resetting progress to 0 with every image shifted
            // by one slot shows the same picture, so the jump back is not visible and the loop
            // looks continuous.
            coroutineScope.launch {
                delay(500)
                binding.motionLayout.progress = 0f
                updateImages()
                binding.motionLayout.transitionToEnd()
            }
        }

        override fun onTransitionTrigger(
            motionLayout: MotionLayout?,
            triggerId: Int,
            positive: Boolean,
            progress: Float
        ) {
            BLog.d("MotionLayout", "Motion layout transition trigger");
        }
    }

    // Reads the sticker drawables from the array resource given in XML
    init
    {
        val ta = context.obtainStyledAttributes(attr, HeadStyleableRes.BobbleStickerCarouselView)
        // A result of 0 means no array was given, and the list stays empty.
        val arrayId = ta.getResourceId(HeadStyleableRes.BobbleStickerCarouselView_stickerArray, 0)
        ta.recycle()
        if (arrayId != 0) {
            val drawableArray = context.resources.obtainTypedArray(arrayId)
            for (i in 0 until drawableArray.length()) {
                stickerList.add(drawableArray.getResourceId(i, 0))
            }
            drawableArray.recycle()
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (stickerList.isNotEmpty()) {
            with(binding.motionLayout) {
                setTransition(HeadCreationIds.carouselStart, HeadCreationIds.carouselEnd )
                progress = 0f
                // Removing first keeps the listener from being registered twice when the view is
                // attached again.
                removeTransitionListener(transitionListener)
                addTransitionListener(transitionListener)
            }

            startIndex = 0
            centerIndex = getIndex(startIndex + 1)
            rightIndex= getIndex(startIndex + 2)
            nextIndex = getIndex(startIndex + 3)
            updateImages()

            coroutineScope.launch {
                delay(500)
                binding.motionLayout.transitionToEnd()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.motionLayout.removeTransitionListener(transitionListener)
        binding.motionLayout.progress = 0f
        // Only the children are cancelled, so the scope stays usable and a later attach can launch
        // new jobs.
        coroutineScope.coroutineContext.cancelChildren()
    }

    /**
     * Wraps an index into the list. It needs a non-empty list, since % by size 0 throws, and it
     * expects non-negative input.
     */
    fun getIndex(index: Int): Int {
        return index % stickerList.size

    }

    private fun updateImages()
    {
        binding.startSticker.setImageResource(stickerList[getIndex(startIndex)])
        binding.centerSticker.setImageResource(stickerList[getIndex(centerIndex)])
        binding.rightSticker.setImageResource(stickerList[rightIndex])
        binding.nextSticker.setImageResource(stickerList[nextIndex])
    }

    /**
     * Main.immediate runs the launched blocks on the main thread, where the views may be touched.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

}
