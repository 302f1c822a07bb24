/*
 * Draws a row of square penalty-kick markers inside a ConstraintLayout. setData reuses or appends
 * one plain View per kick, and the kick status string picks each marker's background. Every new
 * marker is 14.5dp square and constrained to the parent's top and bottom; the first is pinned to
 * the start, and from the second on all markers are chained together. Markers beyond the current
 * data are hidden rather than removed. The end padding switches between the layout value and a
 * styled compressed value depending on the number of kicks.
 */
package com.lorlemex.keyboard.football;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;

import com.lorlemex.keyboard.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.ViewUtils;

/**
 * {@link ConstraintLayout} combined view to accommodate penalty kicks
 */
public class FootballPenaltyView extends ConstraintLayout {

    /**
     * End padding from the layout, restored when more than six kicks are shown.
     */
    private int originalPadding;
    /**
     * Read from the first attribute of the view's styleable, defaulting to originalPadding; with
     * the single-argument constructor neither value is read, so both stay 0.
     */
    private int compressedPadding;

    /**
     * Parallel with textViewIds: index i holds the marker for kick i and its generated id, which
     * builds the chain.
     */
    private final List<View> textViews = new ArrayList<>();
    private final List<Integer> textViewIds = new ArrayList<>();

    private void initScorePadding(final AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FootballPenaltyView);
        originalPadding = getPaddingEnd();
        compressedPadding = typedArray.getDimensionPixelSize(0, originalPadding);
        typedArray.recycle();
    }

    public FootballPenaltyView(final Context context) {
        super(context);
    }

    public FootballPenaltyView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initScorePadding(attrs);
    }

    public FootballPenaltyView(final Context context,
                               final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScorePadding(attrs);
    }

    /**
     * Returns the marker at index, creating one if needed; creation appends, so it relies on
     * setData asking for indices in order from 0. Each creation clones all current constraints,
     * adds the new marker's constraints and reapplies the whole set.
     */
    private View getTextView(final int index) {
        if (index < textViews.size()) {
            return textViews.get(index);
        }

        final View textView = new View(getContext());

        textView.setId(View.generateViewId());
        // A width of 0 lets the constraints decide the size; the exact size is set below by
        // constrainWidth and constrainHeight.
        textView.setLayoutParams(new Constraints.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        addView(textView);

        textViews.add(textView);
        textViewIds.add(textView.getId());

        final ConstraintSet constraintSet = new ConstraintSet();

        constraintSet.clone(this);

        constraintSet.setDimensionRatio(textView.getId(), "1:1");

        if (index == 0) {
            constraintSet.connect(
                    textView.getId(),
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
            );

            constraintSet.setHorizontalBias(textView.getId(), 0.0f);
        } else {
            // Rebuilt over every id collected so far, so markers added earlier are re-linked each
            // time a new one arrives.
            constraintSet.createHorizontalChain(
                    0,
                    1,
                    0,
                    2,
                    listToArray(textViewIds),
                    null,
                    0
            );
        }

        constraintSet.connect(
                textView.getId(),
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
        );

        constraintSet.connect(
                textView.getId(),
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
        );

        // 14.5dp is converted to rounded pixels for both sides, which keeps the marker square
        // alongside the 1:1 ratio.
        constraintSet.constrainWidth(textView.getId(), ViewUtils.dpToPxRounded(14.5f,getContext()));
        constraintSet.constrainHeight(textView.getId(), ViewUtils.dpToPxRounded(14.5f,getContext()));
        constraintSet.applyTo(this);

        return textView;
    }

    /**
     * Unboxes the id list for the ConstraintSet chain call.
     */
    private int[] listToArray(final List<Integer> list) {
        final int[] array = new int[list.size()];

        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * Adds new dots for the passed penalties and updates states for existing children accordingly.
     *
     * This function will update existing penalty dots on the view with the provided states
     * and add new dots if required based on length of {@param data}
     *
     * @param data Contains the kick status for a given team to be displayed on the view
     */
    public void setData(final List<String> data) {
        if (data == null) {
            return;
        }

        // Six or fewer kicks use the compressed end padding and seven or more use the original, so
        // five kicks compress and eight do not.
        if(data.size()<=6) {
            setPadding(getPaddingLeft(), getPaddingTop(), compressedPadding, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), originalPadding, getPaddingBottom());
        }

        int i;

        for (i = 0; i < data.size(); i++) {
            final String kickType = data.get(i);
            final View view = getTextView(i);

            view.setVisibility(VISIBLE);

            final int backgroundResource;

            // A null entry throws a NullPointerException in this switch; an unknown status gives
            // resource 0, which clears the background.
            switch (kickType) {
                case "notTaken":
                    backgroundResource = R.drawable.drawable_football_kick_type_not_attempted;
                    break;

                case "scored":
                    backgroundResource = R.drawable.drawable_football_kick_type_goal;
                    break;

                case "missed":
                    backgroundResource = R.drawable.drawable_football_kick_type_not_goal;
                    break;

                default:
                    backgroundResource = 0;
                    break;
            }

            view.setBackgroundResource(backgroundResource);
        }

        // Markers left over from a longer earlier list are set to GONE and kept for reuse: after 8
        // kicks, a list of 5 hides indices 5 to 7.
        for (; i < textViews.size(); i++) {
            textViews.get(i).setVisibility(GONE);
        }
    }

}
