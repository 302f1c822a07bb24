/*
 * Feeds a RecyclerView with one text item per entry of a SuggestedWords list, styling each label
 * by its role and passing taps to a SuggestionStripView.Listener. Text colors are read from the
 * current theme at construction and again in updateSuggestionList, before the list is swapped and
 * every item is rebound. The create, bind and attach callbacks each add their elapsed nanoseconds
 * to one shared counter, which addAndResetListRenderTime reports to analytics and then zeroes.
 */
package com.android.inputmethod.indic.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.SuggestedWords;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.config.DisplayConfig;
import com.lorlemex.keyboard.manager.AnalyticsTracker;
import com.lorlemex.keyboard.manager.ThemeManager;
import com.lorlemex.keyboard.util.DebugLog;

public class SuggestionStripViewAdapter extends RecyclerView.Adapter<SuggestionStripViewAdapter.ViewHolderOne> {


    /**
     * Position 0 is always drawn bold, whatever kind of word the list puts there.
     */
    private static final int COMPOSING_WORD_POSITION = 0;
    private Context context;
    private SuggestedWords suggestedWords;
    private SuggestionStripView.Listener listener;
    /**
     * These four colors keep their previous values when the theme is null at refresh time, and
     * stay 0 (fully transparent) if no theme was ever found.
     */
    private int mColorValidTypedWord;
    private int mColorTypedWord;
    private int mColorAutoCorrect;
    private int mColorSuggested;

    /**
     * Running total in nanoseconds across the timed callbacks since the last
     * addAndResetListRenderTime; e.g. 300000 + 450000 gives 750000 until the next flush.
     */
    private long suggestionRenderTimePerKey = 0;

    SuggestionStripViewAdapter(Context context, SuggestedWords suggestedWords, SuggestionStripView.Listener listener) {
        this.context = context;
        this.suggestedWords = suggestedWords;
        this.listener = listener;
        setTextColor();
    }

    @NonNull
    @Override
    public ViewHolderOne onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The finally block still adds the elapsed time and logs when inflation throws.
        long startTime = System.nanoTime();
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.item_suggestion_strip, viewGroup, false);
            return new ViewHolderOne(view);
        } finally {
            DebugLog.log("Suggestion Time", "onCreateViewHolder: " + "onCreateViewHolder");
            long endTime = System.nanoTime();
            suggestionRenderTimePerKey += (endTime - startTime);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderOne viewHolderOne, int i) {
        long startTime = System.nanoTime();
        viewHolderOne.bindViewHolder(i);
        DebugLog.log("Suggestion Time", "onCreateViewHolder: " + "updated onBindViewHolder");
        long endTime = System.nanoTime();
        suggestionRenderTimePerKey += (endTime - startTime);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolderOne holder) {
        long startTime = System.nanoTime();
        super.onViewAttachedToWindow(holder);
        DebugLog.log("Suggestion Time", "onCreateViewHolder: " + "updated onViewAttachedToWindow");
        long endTime = System.nanoTime();
        suggestionRenderTimePerKey += (endTime - startTime);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        long startTime = System.nanoTime();
        super.onAttachedToRecyclerView(recyclerView);
        DebugLog.log("Suggestion Time", "onCreateViewHolder: " + "updated onAttachedToRecyclerView");
        long endTime = System.nanoTime();
        suggestionRenderTimePerKey += (endTime - startTime);
    }

    @Override
    public int getItemCount() {
        return suggestedWords.size();
    }

    void updateSuggestionList(SuggestedWords words) {
        // Colors are refreshed before the swap so the rebinding triggered below already uses the
        // current theme.
        setTextColor();
        suggestedWords = words;
        // No diff is computed, so every visible item is rebound even if only one word changed.
        notifyDataSetChanged();
    }

    private void setTextColor() {
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if (currentTheme != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
            // nothing here catches it, so it reaches the constructor or updateSuggestionList
            // caller.
            mColorValidTypedWord = Color.parseColor(currentTheme.getSuggestionsColorValidTypedWord());
            mColorTypedWord = Color.parseColor(currentTheme.getSuggestionsColorTypedWord());
            mColorAutoCorrect = Color.parseColor(currentTheme.getSuggestionsColorAutoCorrect());
            mColorSuggested = Color.parseColor(currentTheme.getSuggestionsColorSuggested());
        }
    }

    class ViewHolderOne extends RecyclerView.ViewHolder {

        private TextView wordSuggestion;

        ViewHolderOne(@NonNull View itemView) {
            super(itemView);
            wordSuggestion = (TextView) itemView.findViewById(R.id.wordSuggestion);
        }

        private void bindViewHolder(int position) {
            // Reset to normal first because a recycled view may still be bold from the position it
            // showed before.
            wordSuggestion.setTypeface(null, Typeface.NORMAL);
            wordSuggestion.setTextColor(getSuggestionTextColor(suggestedWords, position));
            if (position == COMPOSING_WORD_POSITION) {
                wordSuggestion.setTypeface(null, Typeface.BOLD);
                wordSuggestion.setText(suggestedWords.getLabel(position));
            } else if (position == 1 && suggestedWords.mWillAutoCorrect) {
                wordSuggestion.setTypeface(null, Typeface.BOLD);
                wordSuggestion.setText(suggestedWords.getLabel(position));
            } else {
                wordSuggestion.setText(suggestedWords.getLabel(position));
            }
            // Both branches use size 17; tablets use SP, which follows the system font scale,
            // while phones use DIP, which does not.
            if (DisplayConfig.getInstance().isTablet()) {
                wordSuggestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else {
                wordSuggestion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
            wordSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind, because items
                    // can move; NO_POSITION (-1) or an index beyond the current list is ignored.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition < 0 || adapterPosition >= suggestedWords.size()) {
                        return;
                    }
                    listener.pickSuggestionManually(suggestedWords.getInfo(adapterPosition), adapterPosition);
                }
            });
        }

        private int getSuggestionTextColor(final SuggestedWords suggestedWords, final int position) {
            final boolean isTypedWordForPosition = suggestedWords.getInfo(position).isKindOf(SuggestedWords.SuggestedWordInfo.KIND_TYPED);
            final int color;
            // The order of checks sets priority: position 1 with mWillAutoCorrect gets the
            // autocorrect color even when that entry is of kind KIND_TYPED.
            if (position == 1 && suggestedWords.mWillAutoCorrect) {
                color = mColorAutoCorrect;
            } else if (isTypedWordForPosition && suggestedWords.mTypedWordValid) {
                color = mColorValidTypedWord;
            } else if (isTypedWordForPosition) {
                color = mColorTypedWord;
            } else {
                color = mColorSuggested;
            }
            // Only non-typed entries go through applyAlpha when suggestions are obsolete; the
            // typed word keeps its color.
            if (suggestedWords.mIsObsoleteSuggestions && !isTypedWordForPosition) {
                return applyAlpha(color);
            }
            return color;
        }

        private int applyAlpha(final int baseColor) {
            // With the factor at 1.0 the alpha comes back unchanged, e.g. alpha 200 becomes (int)
            // (200 * 1.0) = 200.
            final float alphaPercentAsFloat = (float) (1.0);
            final int newAlpha = (int) (Color.alpha(baseColor) * alphaPercentAsFloat);
            return Color.argb(newAlpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        }
    }

    /**
     * When nothing has been accumulated, no analytics event or log line is produced and the
     * counter is left as it is.
     */
    public void addAndResetListRenderTime() {
        if (suggestionRenderTimePerKey != 0) {
            AnalyticsTracker.getInstance().trackRenderTime(suggestionRenderTimePerKey);
            DebugLog.log("Suggestion Time", "onCreateViewHolder: " + suggestionRenderTimePerKey);
            suggestionRenderTimePerKey = 0;
        }
    }
}
