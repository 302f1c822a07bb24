/*
 * Asks for a rating in the keyboard top bar with five star views and two follow-up panels, of
 * which showRatingView keeps exactly one visible. Tapping a star selects it and every star before
 * it, logs the rating, and 100 ms later switches to the store panel for five stars or the feedback
 * panel for fewer. The back buttons on both follow-up panels return to the stars.
 */
package com.lorlemex.keyboard.topbar;

import analytics.SettingsEventLogger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.R;

import java.util.ArrayList;
import java.util.List;

public class RatingStripView extends RelativeLayout {

    /**
     * Star views in order, so index i stands for a rating of i + 1.
     */
    private List<View> mStarsViewList = new ArrayList<>();
    private RatingStripListener mRatingStripViewListener;
    private View mStarsView;
    private View mFeedbackView;
    private View mPlayStoreView;
    /**
     * The last tapped rating from 1 to 5, or 0 before any tap; read when the delayed panel switch
     * runs.
     */
    private int mRatings;

    private enum RatingView {
        VIEW_RATINGS, VIEW_PLAYSTORE, VIEW_FEEDBACK
    }

    public RatingStripView(Context context) {
        super(context);
        init();
    }

    public RatingStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Child views are looked up only if the inflater is available, and the strip then starts on
     * the stars panel.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.layout_rating_strip_view, this);
            mStarsView = findViewById(R.id.icons_layout);
            AppCompatImageView cancelView = findViewById(R.id.cancel_key);
            mStarsViewList.add(findViewById(R.id.rate_one_key));
            mStarsViewList.add(findViewById(R.id.rate_two_key));
            mStarsViewList.add(findViewById(R.id.rate_three_key));
            mStarsViewList.add(findViewById(R.id.rate_four_key));
            mStarsViewList.add(findViewById(R.id.rate_five_key));

            mFeedbackView = findViewById(R.id.feedback_layout);
            AppCompatImageView feedbackBackView = findViewById(R.id.feedback_back_key);
            TextView giveFeedbackText = findViewById(R.id.give_feedback_text);

            mPlayStoreView = findViewById(R.id.play_store_layout);
            AppCompatImageView playStoreBackView = findViewById(R.id.feedback_back_playstore_key);
            TextView rateNowText = findViewById(R.id.rate_now_text);

            // No action listener is ever set, so the cancel, feedback and rate-now taps do nothing.
            cancelView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            for (int i = 0; i < mStarsViewList.size(); i++) {
                // Copied to a final local so each listener keeps its own index rather than the
                // loop variable.
                final int ratingIndex = i;
                mStarsViewList.get(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRatingTapped(ratingIndex);
                        // Logs the 1-based rating, so the first star logs 1.
                        SettingsEventLogger.logRatingOk(ratingIndex + 1);
                    }
                });
            }
            feedbackBackView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Returns to the stars without clearing the selected stars or mRatings.
                    showRatingView(RatingView.VIEW_RATINGS);
                }
            });

            giveFeedbackText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            playStoreBackView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRatingView(RatingView.VIEW_RATINGS);
                }
            });

            rateNowText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            showRatingView(RatingView.VIEW_RATINGS);
        }
    }

    public void setActionListener(RatingStripListener actionListener) {
    }

    private void onRatingTapped(final int ratingIndex) {
        // For ratingIndex 2, stars 0 to 2 are selected, 3 and 4 are cleared, and mRatings becomes
        // 3, which later shows the feedback panel.
        mRatings = (ratingIndex + 1);
        for (int i = 0; i < mStarsViewList.size(); i++) {
            if (i <= ratingIndex) {
                mStarsViewList.get(i).setSelected(true);
            } else {
                mStarsViewList.get(i).setSelected(false);
            }
        }
        // The panel changes 100 ms after the tap, on the main thread. The runnable reads mRatings
        // when it runs, so two taps within 100 ms both switch to the panel for the later rating.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mRatings == 5) {
                    showRatingView(RatingView.VIEW_PLAYSTORE);
                } else {
                    showRatingView(RatingView.VIEW_FEEDBACK);
                }
            }

        }, 100);
    }

    //Ratings - Hide Feedback and PlayStore view
    //Play Store - Hide Ratings and Feedback view
    //Feedback - Hide Ratings and Play Store view
    private void showRatingView(RatingView ratingView) {
        // Each case sets all three panels, so the result does not depend on which panel was
        // visible before.
        switch (ratingView) {
            case VIEW_RATINGS:
                mPlayStoreView.setVisibility(GONE);
                mFeedbackView.setVisibility(GONE);
                mStarsView.setVisibility(VISIBLE);
                break;
            case VIEW_FEEDBACK:
                mPlayStoreView.setVisibility(GONE);
                mFeedbackView.setVisibility(VISIBLE);
                mStarsView.setVisibility(GONE);
                break;
            case VIEW_PLAYSTORE:
                mPlayStoreView.setVisibility(VISIBLE);
                mFeedbackView.setVisibility(GONE);
                mStarsView.setVisibility(GONE);
                break;
        }
    }
}
