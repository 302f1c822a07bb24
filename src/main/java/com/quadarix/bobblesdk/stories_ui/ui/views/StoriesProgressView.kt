/*
 * Lays out one CustomProgressBarView per story in a horizontal row, each taking an equal share.
 * setStoriesCount grows or shrinks the row to the story count. setProgress then marks earlier bars
 * full, the current bar partial and later bars empty.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quadarix.bobblesdk.stories_ui.R.dimen as StoriesDimens

class StoriesProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    private var currentPos = 0

    /*
     * function to return a progress bar with horizontal padding
     * that takes an equal share of the parent view
     * */
    private fun newProgressBar(): CustomProgressBarView {
        return CustomProgressBarView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            }
            val paddingTwoDp = resources.getDimension(StoriesDimens.progressPadding).toInt()
            setPadding(paddingTwoDp, 0, paddingTwoDp, 0)
        }
    }

    /**
     * Each child is cast to CustomProgressBarView, which holds while children are added only by
     * setStoriesCount. Example: with three bars, pos 1 and currentProgress 40 set the bars to 100,
     * 40 and 0.
     */
    fun setProgress(pos: Int, currentProgress: Int) {
        currentPos = pos
        for (i in 0 until childCount) {
            val progressBar = getChildAt(i) as CustomProgressBarView
            if (i < pos) {
                progressBar.progress = 100
            } else if (i == pos) {
                progressBar.progress = currentProgress
            } else {
                progressBar.progress = 0
            }
        }
    }

    /*
     * function to setup progress view with one progress bar per story
     * */
    fun setStoriesCount(count: Int) {
        // Each bar has weight 1, so a sum equal to the count splits the width evenly. Bars are
        // added or removed at the end until childCount matches, and an equal count changes
        // nothing.
        weightSum = count.toFloat()
        if (childCount > count) {
            while (childCount != count) {
                removeView(getChildAt(childCount - 1))
            }
        } else if (childCount < count) {
            while (childCount != count) {
                addView(newProgressBar())
            }
        }
    }
}
