/*
 * Picks a width for the card's text area and font sizes so that a bold title and a regular
 * subtitle wrap into an accepted combination of line counts. computeAttributes takes a width range
 * from the icon's aspect ratio and walks it from the narrowest width upward. At each width,
 * measureTextAttributes tries four title/subtitle size pairs, counts wrapped lines with
 * measureLineCount, and tests the counts with isLayoutValid. The first width and size pair that
 * passes is returned. If none passes, a fixed result at the maximum width, with both sizes one
 * step down, is returned instead. The CTA text is only checked for emptiness, never measured.
 */
package com.quadarix.smart_suggestions.products_card_ui

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import ads.velvitec.getDimensionFloat
import com.quadarix.smart_suggestions.R.dimen as DimenRes

internal class CardLayoutCalculator {
    /**
     * Read once when the calculator is constructed and used as the title size of the first try at
     * every width.
     */
    private val titleMaxSize = getDimensionFloat(DimenRes.TitleMaxSize)
    private val subTitleMaxSize = getDimensionFloat(DimenRes.SubTitleMaxSize)
    /**
     * Counts how many lines the text wraps to at this width, using the default typeface in bold
     * for the title or normal for the subtitle. Null or empty text counts as 0 lines, and
     * isLayoutValid relies on that for an absent subtitle.
     */
    private fun measureLineCount(
        text: Spanned?,
        width: Int,
        fontSize: Float,
        boldText: Boolean
    ): Int {
        if (text.isNullOrEmpty()) return 0
        // Only lineCount of the built layout is read; the layout itself is not kept.
        return StaticLayout.Builder.obtain(
            text, 0, text.length, TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = fontSize
                typeface = if (boldText)
                    Typeface.create(Typeface.DEFAULT, Typeface.BOLD) else
                    Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            }, width
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1f)
            .setIncludePad(true)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build().lineCount
    }

    /**
     * Returns the (minWidth, maxWidth) pair for the text area, despite the name. For example, 1.25
     * matches the first branch (narrow), 1.3 gives medium and 1.41 gives wide. NaN fails both
     * tests and ends up wide.
     */
    private fun getLineLimitsForAspectRatio(aspectRatio: Float): Pair<Int, Int> {
        return when {
            aspectRatio <= 1.25f -> Pair(
                getDimensionFloat(DimenRes.NarrowMinWidth).toInt(),
                getDimensionFloat(DimenRes.NarrowMaxWidth).toInt()
            )

            // Only ratios above 1.25 and up to 1.40 reach this branch, because 1.25 itself is
            // caught by the branch above.
            aspectRatio in 1.25f..1.40f -> Pair(
                getDimensionFloat(DimenRes.MediumMinWidth).toInt(),
                getDimensionFloat(DimenRes.MediumMaxWidth).toInt()
            )

            else -> Pair(
                getDimensionFloat(DimenRes.WideMinWidth).toInt(),
                getDimensionFloat(DimenRes.WideMaxWidth).toInt()
            )
        }
    }

    /**
     * Tries four size pairs in order. With title 16, subtitle 14 and a step of 2, these are
     * (16,14), (16,12), (14,14) and (14,12). It returns null when none of them fits at this
     * width.
     */
    private fun measureTextAttributes(
        titleText: Spanned?,
        subTitleText: Spanned?,
        ctaText: Spanned?,
        pxWidth: Int,
        titleFontSize: Float,
        subTitleFontSize: Float
    ): TextAttributes? {
        var titleLineCount: Int
        var subTitleLineCount: Int

        // First try: Default font sizes
        titleLineCount = measureLineCount(titleText, pxWidth, titleFontSize, true)
        subTitleLineCount = measureLineCount(subTitleText, pxWidth, subTitleFontSize, false)

        // CTA emptiness is passed as isDescriptionNull, so the "description" in isLayoutValid and
        // fallbackTextAttributes is the CTA text.
        if (isLayoutValid(
                titleLineCount,
                subTitleLineCount,
                subTitleText.isNullOrEmpty(),
                ctaText.isNullOrEmpty(),
                isTitleFontSizeReduced = false,
                isSubTitleFontSizeReduced = false
            )
        ) {
            // The result holds measured line counts, not limits. For example, a title that wraps
            // to 1 line returns titleLineCount 1.
            return TextAttributes(
                titleLineCount,
                subTitleLineCount,
                titleFontSize,
                subTitleFontSize
            )
        }

        // Second try: Reduce subtitle font size
        val reducedSubTitleFontSize = subTitleFontSize - getDimensionFloat(DimenRes.FontSizeStep)
        titleLineCount =
            measureLineCount(titleText, pxWidth, titleFontSize, true)
        subTitleLineCount =
            measureLineCount(subTitleText, pxWidth, reducedSubTitleFontSize, false)

        if (isLayoutValid(
                titleLineCount,
                subTitleLineCount,
                subTitleText.isNullOrEmpty(),
                ctaText.isNullOrEmpty(),
                isTitleFontSizeReduced = false,
                isSubTitleFontSizeReduced = true
            )
        ) {
            return TextAttributes(
                titleLineCount,
                subTitleLineCount,
                titleFontSize,
                reducedSubTitleFontSize
            )
        }

        // Third try: Reduce title font size, restore subtitle font size
        val reducedBothTitleFontSize =
            titleFontSize - getDimensionFloat(DimenRes.FontSizeStep)
        // Adding the step back restores the original subtitle size, so this try changes only the
        // title.
        val reducedBothSubTitleFontSize =
            reducedSubTitleFontSize + getDimensionFloat(DimenRes.FontSizeStep)
        titleLineCount = measureLineCount(
            titleText,
            pxWidth,
            reducedBothTitleFontSize,
            true
        )
        subTitleLineCount =
            measureLineCount(subTitleText, pxWidth, reducedBothSubTitleFontSize, false)

        if (isLayoutValid(
                titleLineCount,
                subTitleLineCount,
                subTitleText.isNullOrEmpty(),
                ctaText.isNullOrEmpty(),
                isTitleFontSizeReduced = true,
                isSubTitleFontSizeReduced = false
            )
        ) {
            return TextAttributes(
                titleLineCount,
                subTitleLineCount,
                reducedBothTitleFontSize,
                reducedBothSubTitleFontSize
            )
        }

        // Fourth try: Reduce both title and subtitle font sizes
        val reducedMoreSubTitleFontSize =
            reducedBothSubTitleFontSize - getDimensionFloat(DimenRes.FontSizeStep)
        // The title stays at the third try's reduced size. The subtitle drops one step, which is
        // the same size as in the second try.
        titleLineCount = measureLineCount(
            titleText,
            pxWidth,
            reducedBothTitleFontSize,
            true
        )
        subTitleLineCount =
            measureLineCount(
                subTitleText,
                pxWidth,
                reducedMoreSubTitleFontSize,
                false
            )

        if (isLayoutValid(
                titleLineCount,
                subTitleLineCount,
                subTitleText.isNullOrEmpty(),
                ctaText.isNullOrEmpty(),
                isTitleFontSizeReduced = true,
                isSubTitleFontSizeReduced = true
            )
        ) {
            return TextAttributes(
                titleLineCount,
                subTitleLineCount,
                reducedBothTitleFontSize,
                reducedMoreSubTitleFontSize
            )
        }

        // No try fits at this width, so the caller tries a wider one.
        return null
    }

    /**
     * Builds a fixed line split with both sizes one step below their maximums. It gives 4 title
     * lines with neither subtitle nor description and 3 with no subtitle. Otherwise the measured
     * title count is capped at 3 or 2, and the rest of 5 or 4 lines goes to the subtitle.
     */
    private fun fallbackTextAttributes(
        titleLineCount: Int,
        subTitleLineCount: Int,
        isSubtitleNull: Boolean,
        isDescriptionNull: Boolean
    ): TextAttributes {
        return when {
            isSubtitleNull && isDescriptionNull -> {
                TextAttributes(
                    titleLineCount = 4,
                    subTitleLineCount = 1,
                    titleFontSize = getDimensionFloat(DimenRes.TitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep),
                    subTitleFontSize = getDimensionFloat(DimenRes.SubTitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep)
                )
            }

            isSubtitleNull -> {
                TextAttributes(
                    titleLineCount = 3,
                    subTitleLineCount = 1,
                    titleFontSize = getDimensionFloat(DimenRes.TitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep),
                    subTitleFontSize = getDimensionFloat(DimenRes.SubTitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep)
                )
            }

            isDescriptionNull -> {
                // Example: titleLineCount 5 gives 3 title lines and 2 subtitle lines;
                // titleLineCount 1 gives 1 and 4.
                val maxTitleLines = minOf(titleLineCount, 3)
                TextAttributes(
                    titleLineCount = maxTitleLines,
                    subTitleLineCount = 5 - maxTitleLines,
                    titleFontSize = getDimensionFloat(DimenRes.TitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep),
                    subTitleFontSize = getDimensionFloat(DimenRes.SubTitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep)
                )
            }

            else -> {
                // Example: titleLineCount 1 gives 1 title line and 3 subtitle lines;
                // titleLineCount 4 gives 2 and 2.
                val maxTitleLines = minOf(titleLineCount, 2)
                TextAttributes(
                    titleLineCount = maxTitleLines,
                    subTitleLineCount = 4 - maxTitleLines,
                    titleFontSize = getDimensionFloat(DimenRes.TitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep),
                    subTitleFontSize = getDimensionFloat(DimenRes.SubTitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep)
                )
            }
        }
    }

    /**
     * Accepts a title/subtitle line-count pair depending on which texts are empty. The two reduced
     * flags matter only when both the subtitle and the CTA are present; every other branch ignores
     * them.
     */
    private fun isLayoutValid(
        titleLineCount: Int,
        subTitleLineCount: Int,
        isSubtitleNull: Boolean,
        isDescriptionNull: Boolean,
        isTitleFontSizeReduced: Boolean,
        isSubTitleFontSizeReduced: Boolean,

        ): Boolean {
        return when {
            !isSubtitleNull && !isDescriptionNull -> {
                when {
                    // Example: a 1-line title with a 3-line subtitle passes on the second try,
                    // where the subtitle is reduced, but fails on the first.
                    isSubTitleFontSizeReduced && titleLineCount == 1 && subTitleLineCount == 3 -> true
                    // Only the third and fourth tries set this flag. There the title may take up
                    // to 3 lines if the subtitle fits on one line.
                    isTitleFontSizeReduced && titleLineCount <= 3 && subTitleLineCount == 1 -> true

                    titleLineCount == 1 && subTitleLineCount == 1 -> true
                    titleLineCount == 1 && subTitleLineCount == 2 -> true
                    else -> false
                }
            }

            // The subtitle measured 0 lines here, so only the title count is checked.
            isSubtitleNull && !isDescriptionNull -> {
                when {
                    titleLineCount <= 3 -> true

                    else -> false
                }
            }

            // The pairs are listed one by one: a title of 1 to 3 lines, where 1+3 and 3+2 pass but
            // 2+3 does not. A 0-line, empty title never matches here.
            !isSubtitleNull && isDescriptionNull -> {
                when {
                    titleLineCount == 1 && subTitleLineCount == 1 -> true
                    titleLineCount == 1 && subTitleLineCount == 2 -> true
                    titleLineCount == 1 && subTitleLineCount == 3 -> true
                    titleLineCount == 2 && subTitleLineCount == 1 -> true
                    titleLineCount == 2 && subTitleLineCount == 2 -> true
                    titleLineCount == 3 && subTitleLineCount == 1 -> true
                    titleLineCount == 3 && subTitleLineCount == 2 -> true
                    else -> false
                }
            }

            else -> {
                // With neither subtitle nor CTA, a title of up to 4 lines is accepted, including 0
                // lines for an empty title.
                titleLineCount <= 4
            }
        }
    }

    /**
     * Returns the narrowest width that fits, because widths are tried in increasing order and the
     * first success wins.
     */
    fun computeAttributes(
        processingAttributes: ProcessingAttributes
    ): ProcessedAttributes {
        val (minWidth, maxWidth) = getLineLimitsForAspectRatio(processingAttributes.iconAspectRatio)

        val step = getDimensionFloat(DimenRes.WidthStep).toInt()
        // Throws if the step is not positive; last width reachable from minWidth in whole steps
        val lastValue = (minWidth..maxWidth step step).last

        var pxWidth = minWidth

        // If minWidth exceeds maxWidth, the progression is empty and its last equals maxWidth, so
        // this guard skips the loop and the fallback below is used. Example: min 200, max 290 and
        // step 40 give lastValue 280, so widths 200, 240 and 280 are tried.
        if (pxWidth <= lastValue) {
            do {
                val result = measureTextAttributes(
                    processingAttributes.title,
                    processingAttributes.subTitle,
                    processingAttributes.ctaText,
                    pxWidth,
                    titleMaxSize,
                    subTitleMaxSize
                )
                if (result != null) {
                    // The line counts of the accepted try become the max-line values, returned
                    // with the width that fitted.
                    return ProcessedAttributes(
                        result.titleLineCount,
                        result.subTitleLineCount,
                        pxWidth,
                        result.titleFontSize,
                        result.subTitleFontSize
                    )
                }
                // Stops right after lastValue has been measured, so pxWidth is never pushed past
                // it.
                if (pxWidth == lastValue) {
                    break
                }
                pxWidth += step
            } while (pxWidth <= lastValue)
        }

        // Used when no width fits. The title gets 4 lines with neither subtitle nor CTA, 3 with
        // only a CTA, and 2 when a subtitle is present; the subtitle always gets 2.
        val titleLineCount = if (processingAttributes.subTitle.isNullOrEmpty()) {
            if (processingAttributes.ctaText.isNullOrEmpty()) 4 else 3
        } else 2
        // Both sizes are one step below their maximums, the same pair as the fourth try.
        val titleFontSizeInPx =
            getDimensionFloat(DimenRes.TitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep)
        val subTitleFontSizeInPx =
            getDimensionFloat(DimenRes.SubTitleMaxSize) - getDimensionFloat(DimenRes.FontSizeStep)
        // This uses maxWidth, not lastValue. In the example above, the fallback width is 290 even
        // though the loop stopped at 280.
        return ProcessedAttributes(
            titleLineCount,
            2,
            maxWidth,
            titleFontSizeInPx,
            subTitleFontSizeInPx
        )
    }
}
