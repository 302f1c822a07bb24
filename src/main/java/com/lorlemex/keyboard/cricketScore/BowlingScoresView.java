/*
 * Shows the balls of a cricket over as a row of small square labels inside a ConstraintLayout.
 * Labels are created on demand and kept for reuse, with their view ids stored in matching order.
 * Each time a label is created, the layout's constraints are cloned, the label is added to a
 * horizontal chain, and the set is applied back. setData sizes the end padding by ball count,
 * fills text, text size and background for each ball, and hides any labels left over from a longer
 * earlier over. Padding values come from styled attributes, and only the constructors that take
 * attributes read them.
 */
package com.lorlemex.keyboard.cricketScore;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.res.ResourcesCompat;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.CricketMatch.Ball;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.util.ArrayList;
import java.util.List;

import app.util3.ViewUtils;

public class BowlingScoresView extends ConstraintLayout {

    /**
     * Both lists grow together, so index i in each refers to the label for ball i.
     */
    private final List<TextView> textViews = new ArrayList<>();
    private final List<Integer> textViewIds = new ArrayList<>();
    /**
     * scorePadding is the inner padding of each label. originalPadding is the end padding from
     * layout inflation. compressedPadding replaces it when an over has six or fewer balls.
     */
    private int scorePadding, originalPadding, compressedPadding;

    /**
     * Without attributes all three padding values stay 0, so setData will set the end padding to
     * 0.
     */
    public BowlingScoresView(Context context) {
        super(context);
    }

    public BowlingScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScorePadding(attrs);
    }

    public BowlingScoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScorePadding(attrs);
    }

    /**
     * Returns the cached label when one exists at pos, otherwise appends a new one. setData asks
     * for positions 0, 1, 2 in order, so a new label always lands at index pos.
     */
    private TextView getTextView(int pos) {
        TextView newTextView;
        if (pos < textViews.size()) {
            newTextView = textViews.get(pos);
        } else {
            newTextView = new TextView(getContext());
            newTextView.setId(View.generateViewId());
            newTextView.setGravity(Gravity.CENTER);
            //get theme
            Theme theme = ThemeIconManager.getInstance().getTheme();
            if (theme != null && theme.getKeyTextColor() != null) {
                newTextView.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            } else {
                // -1 is the color int for opaque white, used when the theme gives no key text
                // color.
                newTextView.setTextColor(-1);
            }
            newTextView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.bebasneueregular));
            newTextView.setLayoutParams(new Constraints.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            newTextView.setPadding(scorePadding, scorePadding, scorePadding, scorePadding);
            newTextView.setSingleLine();
            newTextView.setMarqueeRepeatLimit(-1);
            newTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            addView(newTextView);
            textViews.add(newTextView);
            textViewIds.add(newTextView.getId());
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies the constraints of every existing child, so earlier labels keep
            // theirs when applyTo rewrites the layout.
            constraintSet.clone(this);

            //aspect ratio of the textview is 1:1
            constraintSet.setDimensionRatio(newTextView.getId(), "1:1");
            //anchor first score to the START of the parent, chain all scores between the parent's sides otherwise
            if (pos == 0) {
                // 6 is ConstraintSet.START and 0 is the parent id: a lone first label is pinned to
                // the parent's start with zero bias.
                constraintSet.connect(newTextView.getId(), 6, 0, 6);
                constraintSet.setHorizontalBias(newTextView.getId(), 0);
            } else {
                // From the second label on, every label id is rechained between the parent's left
                // (1) and right (2) sides with spread style (0), which replaces the first label's
                // single start anchor.
                constraintSet.createHorizontalChain(0, 1, 0, 2, listToArray(textViewIds), null, 0);
            }
            // Fixed 14.5dp width and height override the MATCH_CONSTRAINT layout params and,
            // together with the 1:1 ratio, keep each label square.
            constraintSet.constrainWidth(newTextView.getId(), ViewUtils.dpToPxRounded(14.5f, getContext()));
            constraintSet.constrainHeight(newTextView.getId(), ViewUtils.dpToPxRounded(14.5f, getContext()));
            constraintSet.applyTo(this);
        }
        return newTextView;
    }

    private void initScorePadding(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScoresViewAttributes);
        // The end padding is captured before the attributes are read. Because compressedPadding
        // defaults to it, a missing attribute leaves the padding unchanged when the over is short.
        originalPadding=getPaddingEnd();
        scorePadding = a.getDimensionPixelSize(1, 0);
        compressedPadding = a.getDimensionPixelSize(0, originalPadding);
        a.recycle();
    }

    private int[] listToArray(List<Integer> list){
        int[] arr = new int[list.size()];
        for (int i = 0; i<list.size(); i++){
            arr[i]=list.get(i);
        }
        return arr;
    }

    public void setData(List<Ball> balls) {
        int i = 0; //position of textview in list
        // Six or fewer balls use compressedPadding. An over with extras, for example 8 deliveries,
        // restores originalPadding.
        if (balls.size()<=6){
            setPadding(getPaddingLeft(), getPaddingTop(), compressedPadding, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), originalPadding, getPaddingBottom());
        }
        for (; i < balls.size(); i++) {
            Ball bowl = balls.get(i);
            TextView view = getTextView(i);
            view.setVisibility(VISIBLE);
            String text = bowl.getTypeDisplayString();
            // A ball with no display string shows "." so that every label has text.
            if (text == null) text = ".";
            view.setText(text);
            // Labels longer than one character drop to 10sp so they fit the 14.5dp square. Single
            // characters use 11sp.
            if (text.length() > 1) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            }
            // The wicket check comes first, so a wicket delivery shows the wicket background even
            // if its runs are 4 or more.
            if (bowl.getType().equals("wicket")) {
                view.setBackgroundResource(R.drawable.ipl_ball_wicket_background);
            } else if (balls.get(i).getRuns() >= 4) {
                view.setBackgroundResource(R.drawable.ipl_ball_boundary_background);
            } else {
                view.setBackgroundResource(R.drawable.ipl_ball_general_background);
            }
        }
        // i continues from balls.size(). For example, going from 8 labels to 6 balls hides labels
        // 6 and 7 but keeps them for a later, longer over.
        for (; i < textViews.size(); i++) {
            // hide unused textViews
            textViews.get(i).setVisibility(GONE);
        }
    }
}
