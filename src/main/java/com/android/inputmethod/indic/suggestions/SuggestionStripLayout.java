/*
 * Lays out a row of tappable suggestion words separated by thin dividers and keeps it in step with
 * the current SuggestedWords. The constructor loads theme colours and font-size bounds. init then
 * inflates one TextView and one divider per slot and runs the first layout pass; onLayout after a
 * size change and updateSuggestionList each rerun that pass. Each pass first calls
 * getSuggestionTypeList, which measures every label against a per-slot width and gives it a fit
 * state, retrying with fewer slots while too many labels overflow. setupSuggestionStrip then
 * applies colours, sizes, visibility and click handlers and records shown and generated counts in
 * TypingStats.
 */
package com.android.inputmethod.indic.suggestions;

import analytics.TypingStats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.indic.SuggestedWords;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.util.ArrayList;
import java.util.List;

import app.language.ActiveLayouts;

import app.prefs.AiUiPrefs;
import app.prefs.SuggestionStripPrefs;

import app.util3.StringUtils2;
import app.util3.Logger;
import app.util3.Utils;
import app.util3.ViewUtils;

public class SuggestionStripLayout extends LinearLayout {
    /**
     * Number of word slots; static and rewritten by each init from preferences, so all instances
     * share the latest value.
     */
    public static int DEFAULT_SUGGESTION_COUNT = 3;

    /**
     * Never added to the layout; only its paint is used to measure and ellipsize labels in
     * getSuggestionTypeList.
     */
    private TextView mSuggestionTextView;

    /**
     * Set as a side effect of getSuggestionTextColor. getSuggestionState reads it while measuring,
     * before that pass looks up any colour, so measurement uses the value left by the previous
     * pass.
     */
    private boolean mIsSuggestionbold = false;

    /**
     * Cleared at the start of every getSuggestionTypeList call and then returned, so a returned
     * list holds only until the next call.
     */
    private final List<SuggestionType> mSuggestionTypeList = new ArrayList<>();
    /**
     * Filled once in init, one view per slot; word j pairs with divider j in mDividerViews, which
     * sits to its right.
     */
    private final ArrayList<TextView> mWordViews = new ArrayList<>();
    private LinearLayout mSuggestionStripParent;

    /**
     * Holds as many dividers as slots, but init attaches all but the last to the strip, so the
     * last entry is only toggled.
     */
    private final ArrayList<View> mDividerViews = new ArrayList<>();
    private final Context mContext;

    private SuggestedWords mSuggestedWords;

    private final SuggestionStripView.Listener mListener;

    /**
     * 8 dp in pixels, set in init; it is added to every measured label width and taken off slot
     * widths, and stays 0 until init runs.
     */
    private int mDefaultPaddingInPixel = 0;
    /**
     * Converted to dp-based pixels for padding and margins, but used as a raw 8 px step in
     * getEllipsizedText.
     */
    private static final float SUGGESTION_DEFAULT_PADDING = 8f;

    /**
     * Scratch paint reconfigured on every attempt of getSuggestionState.
     */
    private final Paint mPaint;
    /**
     * Theme colours for the four word kinds chosen in getSuggestionTextColor; each stays 0 until a
     * theme is found.
     */
    private int mColorValidTypedWord, mColorTypedWord, mColorAutoCorrect, mColorSuggested;
    /**
     * Font size bounds in sp, read once from preferences at construction.
     */
    private final long mMaxFontSize;
    private final long mMinFontSize;

    /**
     * Fit states stored in SuggestionType: 0 for smart compose, otherwise the attempt at which
     * getSuggestionState found a fit. Attempts three to five use identical paint settings, so a
     * label that misses at three comes back as 6, which matches no named case and takes the
     * ellipsizing default branch of updateSuggestionType.
     */
    private static final int CASE_ELLIPSIZED_TEXT_NONE_FOR_SMART_COMPOSE = 0;
    private static final int CASE_ELLIPSIZED_TEXT_NONE_DEFAULT_FONT = 1;
    private static final int CASE_ELLIPSIZED_TEXT_NONE_WITH_FONT_CHANGE = 2;
    private static final int CASE_ELLIPSIZED_TEXT_NONE_WITH_SPACING = 3;
    private static final int CASE_ELLIPSIZED_TEXT_ADDED = 4;

    /**
     * Colours and font bounds are loaded before init because init already runs
     * setupSuggestionStrip. The view has width 0 then, so every slot gets the default-font state
     * until onLayout reruns the pass with the real width.
     */
    SuggestionStripLayout(Context context, SuggestedWords suggestedWords, SuggestionStripView.Listener listener) {
        super(context);
        this.mContext = context;
        this.mSuggestedWords = suggestedWords;
        this.mListener = listener;
        mPaint = new Paint();
        setTextColor();
        mMaxFontSize = SuggestionStripPrefs.getInstance().getMaxFontSize();
        mMinFontSize = SuggestionStripPrefs.getInstance().getMinFontSize();
        init();
    }

    /* Ellipsizes the text in the middle, shrinking the visible width step by step,
    until it fits the given width
     */
    private String getEllipsizedText(int textMeasureWidth, String suggestion, TextPaint paint) {

        // The loop compares the full label plus padding with textMeasureWidth, while
        // textWidthVisible is the shrinking target passed to TextUtils.ellipsize. Example: width
        // 200, padding 16, a 260 px label is cut to fit 192, then 184 and so on until its width
        // plus 16 is at most 200.
        int textWidthVisible = textMeasureWidth;

        while (Utils.measureTextWidth(suggestion, paint) + mDefaultPaddingInPixel > textMeasureWidth) {

            textWidthVisible = (int) (textWidthVisible - SUGGESTION_DEFAULT_PADDING);

            // Below 16 px the current string is returned even if it still overflows, which ends
            // the loop for labels that cannot be shortened further.
            if (textWidthVisible < 2* SUGGESTION_DEFAULT_PADDING) {
                return suggestion;
            }

            suggestion = TextUtils.ellipsize(suggestion, paint, textWidthVisible, TextUtils.TruncateAt.MIDDLE).toString();
        }

        return suggestion;
    }

    /**
     * Tries up to five paint setups, largest first, and returns the 1-based attempt at which the
     * label plus padding fits textMeasureWidth, or 6 when none fits. Smart compose entries always
     * get 0. mPaint keeps the last setup tried.
     */
    private int getSuggestionState(String suggestion, int textMeasureWidth, int position) {

        int count = 0;

        while (true) {

            count++;

            // Stop after five attempts
            if (count > 5)
                // If is smart compose data we do not want to ellipsis the text
                return isSmartCompose(position) ? 0 : count;

            // Attempt one uses mMaxFontSize, later attempts mMinFontSize.
            int fontSize = (int) (count > 1 ? mMinFontSize : mMaxFontSize);
            mPaint.setTypeface(mIsSuggestionbold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // From attempt three the glyphs are also squeezed horizontally to 70%.
            mPaint.setTextScaleX(count > 2 ? 0.7f : 1.0f);
            // Sp to pixels through the display metrics, so the result follows screen density and
            // the user's font scale.
            float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, mContext.getResources().getDisplayMetrics());
            mPaint.setTextSize(pixel);

            // breaking condition if text size fits in a box
            if (Utils.measureTextWidth(suggestion, mPaint) + mDefaultPaddingInPixel <= textMeasureWidth)
                return isSmartCompose(position) ? 0 : count;

        }
    }

    //choosing color based on the type of suggestions
    private int getSuggestionTextColor(SuggestedWords suggestedWords, final int index) {
        // Picks colour in priority order: auto-correction in slot INDEX_OF_AUTO_CORRECTION when
        // mWillAutoCorrect is set, then a valid typed word, then the typed word, then an ordinary
        // suggestion. Each branch also sets mIsSuggestionbold, true for all but the last.
        boolean isTypedWord = false;
        // Any exception while reading the entry leaves isTypedWord false, so the slot falls to the
        // auto-correct or suggested colour.
        try {
            // kind 0 marks the typed word
            isTypedWord = suggestedWords.getInfo(index).isKindOf(0) ||
                    suggestedWords.getInfo(index).mWord.equalsIgnoreCase(mSuggestedWords.mTypedWord);

        } catch (Exception e) {
            e.printStackTrace();
        }

        int textColor;
        if (index == SuggestedWords.INDEX_OF_AUTO_CORRECTION && suggestedWords.mWillAutoCorrect) {
            textColor = mColorAutoCorrect;
            mIsSuggestionbold = true;
        } else if (isTypedWord && suggestedWords.mTypedWordValid) {
            textColor = mColorValidTypedWord;
            mIsSuggestionbold = true;
        } else if (isTypedWord) {
            textColor = mColorTypedWord;
            mIsSuggestionbold = true;
        } else {
            textColor = mColorSuggested;
            mIsSuggestionbold = false;
        }
        if (suggestedWords.mIsObsoleteSuggestions) {
        }
        return textColor;
    }

    /**
     * Computes a fit state per visible slot after dropping foreLeftTextBound slots from the
     * requested count. Returns null when two or more labels cannot fit even at the smallest
     * setting, so setupSuggestionStrip can retry with one more slot dropped.
     */
    private List<SuggestionType> getSuggestionTypeList(int foreLeftTextBound, int numberOfSuggestionStripField) {

        // Slots are dropped only while at least one remains: four requested with a bound of one
        // gives three, and a bound of four or more leaves four.
        if (foreLeftTextBound > 0 && numberOfSuggestionStripField > 1 && numberOfSuggestionStripField > foreLeftTextBound) {
            numberOfSuggestionStripField = numberOfSuggestionStripField - foreLeftTextBound;
        }

        int textMeasureWidth = getWidth() - mDefaultPaddingInPixel;

        if (numberOfSuggestionStripField > 0) {
            // Per-slot width is the total less padding, split among the slots, less 8 dp, or less
            // 8 dp times DEFAULT_SUGGESTION_COUNT for a single slot. Example: width 1080, padding
            // 16, three slots, density 2: 1064 / 3 - 16 = 338 px.
            float adjustPercent = numberOfSuggestionStripField == 1 ? SUGGESTION_DEFAULT_PADDING * DEFAULT_SUGGESTION_COUNT : SUGGESTION_DEFAULT_PADDING;
            textMeasureWidth = (textMeasureWidth / numberOfSuggestionStripField) - ViewUtils.dpToPxRounded(adjustPercent, mContext);
        } else {
            textMeasureWidth = 0;
        }
        mSuggestionTypeList.clear();

        // Counts slots whose label overflows at every setting, plus a smart compose entry in the
        // first slot.
        int caseCount = 0;

        // Never measures more slots than there are words.
        if (numberOfSuggestionStripField > mSuggestedWords.size()){

            numberOfSuggestionStripField = mSuggestedWords.size();

        }

        // The bound is read each round, so lowering it inside the loop shortens the loop.
        for (int i = 0; i < numberOfSuggestionStripField; i++) {

            int state;
            String suggestion = mSuggestedWords.getLabel(i);

            if (i == 0) {

                state = textMeasureWidth > 0 ? getSuggestionState(suggestion, textMeasureWidth, i) : CASE_ELLIPSIZED_TEXT_NONE_DEFAULT_FONT;
                // Smart compose text is not ellipsized, fewer fields are used instead
                if (state == CASE_ELLIPSIZED_TEXT_NONE_FOR_SMART_COMPOSE) {
                    int suggestionActualWidth = Utils.measureTextWidth(suggestion, mSuggestionTextView.getPaint());
                    int textWidthWithWithPadding = suggestionActualWidth + mDefaultPaddingInPixel;
                    // Slot width is not recomputed; fewer slots are filled. With 338 px slots and
                    // 16 px padding, a 400 px label gives 416, which plus 32 exceeds 338 and
                    // overflows by 78, above 3 × 16 = 48, so two slots go; a 300 px label gives
                    // 316 + 32 = 348 > 338, so one goes.
                    if ((textWidthWithWithPadding + mDefaultPaddingInPixel * 2 > textMeasureWidth) && ((textWidthWithWithPadding - textMeasureWidth) > (DEFAULT_SUGGESTION_COUNT * mDefaultPaddingInPixel)))
                        numberOfSuggestionStripField -= 2;
                    else if (textWidthWithWithPadding + mDefaultPaddingInPixel * 2 > textMeasureWidth) {
                        numberOfSuggestionStripField--;
                    }
                    // Counting it here means one later overflowing label is enough to reject the
                    // list.
                    caseCount++;
                } else if (state <= CASE_ELLIPSIZED_TEXT_ADDED) {
                    if (state == CASE_ELLIPSIZED_TEXT_ADDED) {
                        suggestion = getEllipsizedText(textMeasureWidth, suggestion, mSuggestionTextView.getPaint());
                    }
                } else {
                    caseCount++;
                }

                SuggestionType suggestionType = new SuggestionType(suggestion, state);

                mSuggestionTypeList.add(suggestionType);

            } else {

                state = textMeasureWidth > 0 ? getSuggestionState(suggestion, textMeasureWidth, i) : CASE_ELLIPSIZED_TEXT_NONE_DEFAULT_FONT;

                if (state > CASE_ELLIPSIZED_TEXT_ADDED) {
                    caseCount++;
                } else if (state >= CASE_ELLIPSIZED_TEXT_ADDED) {
                    suggestion = getEllipsizedText(textMeasureWidth, suggestion, mSuggestionTextView.getPaint());
                }

                // Checked only for slots after the first and only while more slots remain than are
                // dropped; otherwise overflowing labels are kept and ellipsized by
                // updateSuggestionType.
                if (caseCount > 1 && numberOfSuggestionStripField > foreLeftTextBound) {
                    return null;
                }

                SuggestionType suggestionType = new SuggestionType(suggestion, state);
                mSuggestionTypeList.add(suggestionType);
            }
        }

        return mSuggestionTypeList;
    }

    private void init() {
        try {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_language_suggestion_strip, this);
                mSuggestionStripParent = layout.findViewById(R.id.suggestionStripParent);
                // A non-zero custom count wins over the default, and each gets one extra slot when
                // its show-typed-text preference is on. Example: custom 3 with typed text shown
                // gives 4 slots.
                if (SuggestionStripPrefs.getInstance().getCustomNumSuggestions() != 0 && !SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestions()) {
                    DEFAULT_SUGGESTION_COUNT = SuggestionStripPrefs.getInstance().getCustomNumSuggestions();
                } else if (SuggestionStripPrefs.getInstance().getCustomNumSuggestions() != 0 && SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestions()) {
                    DEFAULT_SUGGESTION_COUNT = SuggestionStripPrefs.getInstance().getCustomNumSuggestions() + 1;
                } else if (SuggestionStripPrefs.getInstance().getDefaultNumSuggestions() != 0 && SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestionsDefault()) {
                    DEFAULT_SUGGESTION_COUNT = SuggestionStripPrefs.getInstance().getDefaultNumSuggestions() + 1;
                } else {
                    DEFAULT_SUGGESTION_COUNT = SuggestionStripPrefs.getInstance().getDefaultNumSuggestions();
                }
                // Matches the slot count so each word, with weight 1, gets an equal share.
                mSuggestionStripParent.setWeightSum(DEFAULT_SUGGESTION_COUNT);
                mDefaultPaddingInPixel = ViewUtils.dpToPxRounded(SUGGESTION_DEFAULT_PADDING, mContext);

                for (int suggestionCounter = 0; suggestionCounter < DEFAULT_SUGGESTION_COUNT; suggestionCounter++) {
                    final TextView word;

                    //Defining the words that will be created dynamically
                    word = new TextView(mContext, null, R.attr.suggestionWordStyle);
                    mWordViews.add(word);

                    //Defining the lines that will be created dynamically
                    View divider = inflater.inflate(R.layout.suggestion_divider, null);
                    mDividerViews.add(divider);

                    // Width 0 with weight 1 lets the parent split the width by weight.
                    LayoutParams wordLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                    // Raw pixels, not scaled by density.
                    word.setPadding(4, 0, 4, 0);
                    word.setLayoutParams(wordLayoutParams);
                    mSuggestionStripParent.addView(word);

                    // A divider goes after every word except the last.
                    if (suggestionCounter < DEFAULT_SUGGESTION_COUNT - 1) {
                        MarginLayoutParams dividerLayoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                        dividerLayoutParams.setMargins(0, 26, 0, 26);
                        divider.setLayoutParams(dividerLayoutParams);
                        mSuggestionStripParent.addView(divider);
                    }
                }
                mSuggestionTextView = new TextView(mContext);
                mSuggestionTextView.setTypeface(null, Typeface.NORMAL);
                setupSuggestionStrip();
            }
        } finally {
            // Logged in finally, so it runs even when inflation throws.
            Logger.logTagged("Suggestion Time", "onCreateViewHolder: onCreateViewHolder");
        }
    }

    /**
     * Highest index already counted as shown; updateSuggestionList resets it to -1, so each fresh
     * pass counts each shown index once.
     */
    int mMaxPositionViewed = -1;

    // kind 11 marks a smart compose suggestion
    private boolean isSmartCompose(int position) {
        // Null or empty word lists and out-of-range positions yield false rather than an index
        // failure.
        return (mSuggestedWords != null) && (mSuggestedWords.size() > 0) && (position < mSuggestedWords.size())
                && (mSuggestedWords.getInfo(position).getKind() == 11);
    }

    private void logClickEvent(int position) {
        // With nothing typed, the pick counts as prediction use, smart compose under its own
        // label; otherwise it counts as suggestion use.
        if (StringUtils2.isEmpty(mSuggestedWords.mTypedWord) && mSuggestedWords.getInfo(position) != null) {
            TypingStats.countPredictAlgoUsed((mSuggestedWords.getInfo(position).getKind() == 11) ?
                    "smart_compose" :
                    mSuggestedWords.getSuggestedWordAlgoType(position));
            TypingStats.countPredictionUsed();
        } else {
            TypingStats.countSuggestAlgoUsed(mSuggestedWords.getSuggestedWordAlgoType(position));
        }
    }

    private void logViewedEvent(int position) {
        if (position > mMaxPositionViewed) {
            if (StringUtils2.isEmpty(mSuggestedWords.mTypedWord) && mSuggestedWords.getInfo(position) != null) {
                TypingStats.countPredictAlgoShown((mSuggestedWords.getInfo(position).getKind() == 11) ?
                        "smart_compose" :
                        mSuggestedWords.getSuggestedWordAlgoType(position));
            } else {
                TypingStats.countSuggestAlgoShown(mSuggestedWords.getSuggestedWordAlgoType(position));
            }
            mMaxPositionViewed = position;
        }
    }

    /**
     * Hands the picked entry to the listener first, then records stats. For smart compose the
     * label is split on spaces: "see you soon" adds 3 to the smart compose word count and 2 to the
     * general word count, and marks the last word as picked from the bar.
     */
    private void onSuggestionCLick(int position) {

        // Any exception, including one from the listener, is printed and swallowed, and the
        // remaining steps are skipped.
        try {
            if (mListener != null) {
                mListener.pickSuggestionManually(mSuggestedWords.getInfo(position), position);

            }
            logClickEvent(position);
            if (mSuggestedWords.getInfo(position).getKind() == 11) {
                String[] splitString = mSuggestedWords.getInfo(position).mWord.split(" ");
                if (splitString != null && splitString.length >= 1) {
                    TypingStats.setSmartComposeWordCount(TypingStats.getSmartComposeWordCount() + splitString.length);
                    AiUiPrefs.getInstance().setLastWordPickedFromSuggestionBar(true);
                    TypingStats.setWordCount(TypingStats.getWordCount() + (splitString.length - 1));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no theme the previous colours remain.
     */
    private void setTextColor() {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        if (theme != null) {
            mColorValidTypedWord = Color.parseColor(theme.getSuggestionsColorValidTypedWord());
            mColorTypedWord = Color.parseColor(theme.getSuggestionsColorTypedWord());
            mColorAutoCorrect = Color.parseColor(theme.getSelectedIconColor());
            mColorSuggested = Color.parseColor(theme.getSuggestionsColorSuggested());
        }
    }

    /**
     * Renders one pass: gets the accepted slot list, sets colour, weight, size, text, dividers,
     * visibility and click handler per slot, then counts the strip as a shown prediction or
     * suggestion.
     */
    private void setupSuggestionStrip() {
        try {

            // With zero slots nothing is laid out or counted.
            if (DEFAULT_SUGGESTION_COUNT == 0) return;

            int counter = 0;
            List<SuggestionType> suggestionStrip = getSuggestionTypeList(counter, DEFAULT_SUGGESTION_COUNT);

            // Each retry drops one more slot until getSuggestionTypeList accepts the labels.
            while (suggestionStrip == null) {
                counter++;
                suggestionStrip = getSuggestionTypeList(counter, DEFAULT_SUGGESTION_COUNT);
            }


            int listSize = suggestionStrip.size();

            LayoutsModel layout = ActiveLayouts.getInstance().getCurrentLayout();
            // True for non-QWERTY or transliteration layouts; their default-size slots use a fixed
            // 20 sp instead of mMaxFontSize.
            boolean isDivCheck = (!layout.isQwerty()) || (layout.isTransliterationMode());

            int textMeasureWidth = 0;
            if (listSize > 0)
                textMeasureWidth = (getWidth() / listSize) - mDefaultPaddingInPixel;

            mSuggestionStripParent.setWeightSum(listSize);

            for (int i = 0; i < suggestionStrip.size(); i++) {

                SuggestionType suggestionType = suggestionStrip.get(i);
                String suggestion = suggestionType.getSuggestion();
                // Shown counts are recorded for every slot laid out, before its text is set.
                logViewedEvent(i);
                //Checks if its the first word
                if (i == 0) {
                    int type = suggestionType.getType();
                    TextView wordText = mWordViews.get(i);
                    // The lookup also sets mIsSuggestionbold, which the next lines turn into the
                    // typeface.
                    int color = getSuggestionTextColor(mSuggestedWords, i);
                    wordText.setTextColor(color);
                    wordText.setTypeface(null, mIsSuggestionbold ? Typeface.BOLD : Typeface.NORMAL);
                    final int clickIndex = i;
                    wordText.setOnClickListener(view -> onSuggestionCLick(clickIndex));

                    //Checks to ensure that only 1 text appears if only 1 word is there
                    if (i == listSize - 1) {
                        for (int j = i + 1; j < mWordViews.size(); j++) {
                            mWordViews.get(j).setVisibility(View.GONE);
                        }
                        for (int j = i; j < mDividerViews.size(); j++) {
                            mDividerViews.get(j).setVisibility(View.GONE);
                        }
                        mSuggestionStripParent.setWeightSum(1);
                    }

                    // Size and ellipsis are applied first; a smart compose entry then has its text
                    // replaced below.
                    suggestion = updateSuggestionType(type, wordText, suggestion, isDivCheck, textMeasureWidth, suggestionType);
                    wordText.setText(suggestion);

                    if ((mSuggestedWords.getInfo(i) != null) && (mSuggestedWords.getInfo(i).getKind() == 11)) {
                        if (mSuggestedWords.mTypedWord != null && mSuggestedWords.mTypedWord.length() != 0) {
                            // Uses the full label, not the possibly ellipsized text, and bolds its
                            // first mTypedWord.length() characters; with nothing typed the whole
                            // word is bold instead.
                            CharSequence charSequence = mSuggestedWords.getLabel(i);
                            Spannable boldSuggestion = new SpannableString(charSequence);
                            int length = mSuggestedWords.mTypedWord.length();
                            boldSuggestion.setSpan(
                                    new StyleSpan(Typeface.BOLD), 0, length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            wordText.setText(boldSuggestion, TextView.BufferType.SPANNABLE);
                        } else {
                            wordText.setTypeface(null, Typeface.BOLD);
                            wordText.setText(mSuggestedWords.getLabel(i));
                        }

                    }
                }

                //Handle remaining words
                if (i > 0) {

                    // Later slots are always normal weight; the bold flag from the colour lookup
                    // is not applied to them.
                    int type = suggestionType.getType();

                    TextView wordText = mWordViews.get(i);

                    //checks the color of words
                    int color = getSuggestionTextColor(mSuggestedWords, i);
                    wordText.setTextColor(color);
                    wordText.setTypeface(null, Typeface.NORMAL);
                    // A previous pass may have hidden this view.
                    wordText.setVisibility(View.VISIBLE);

                    //Sets line between the first and second word
                    if (i == 1) {
                        mDividerViews.get(i - 1).setVisibility(View.VISIBLE);
                        // Sets line after the third word
                    } else if (i == 2) {
                        mDividerViews.get(i).setVisibility(View.VISIBLE);
                    }

                    wordText.setText(updateSuggestionType(type, wordText, suggestion, isDivCheck, textMeasureWidth, suggestionType));

                    final int clickIndex = i;
                    wordText.setOnClickListener(view -> onSuggestionCLick(clickIndex));


                    //Hides the views after the last suggestion
                    if (i == listSize - 1) {
                        // Hides unused trailing words and sets the weight sum to the shown count
                        // so they share the full width.
                        if (mWordViews.size() != 0 && mWordViews.size() > i + 1) {
                            for (int j = i + 1; j < mWordViews.size(); j++) {
                                mWordViews.get(j).setVisibility(View.GONE);
                            }
                            mSuggestionStripParent.setWeightSum(i + 1);
                        }
                        // Divider i follows the last word, so dividers from i onward are hidden.
                        if (mDividerViews.size() != 0 && mDividerViews.size() > i) {
                            for (int j = i; j < mDividerViews.size(); j++) {
                                mDividerViews.get(j).setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // Shows the divider after each word that is not last. With three words,
                        // dividers 0 and 1 end visible, while divider 2, shown at i == 2, is
                        // hidden again by the last-word branch.
                        mDividerViews.get(i).setVisibility(View.VISIBLE);
                    }
                }

            }

            // An empty strip shows no list, so nothing is counted.
            if (listSize == 0) return;
            // kind 8 or smart compose (11) as first entry counts as a prediction
            if (StringUtils2.isEmpty(mSuggestedWords.mTypedWord) && ((mSuggestedWords.size() > 0) &&
                    ((mSuggestedWords.getInfo(0) != null) && (mSuggestedWords.getInfo(0).getKind() == 8))
                    || (mSuggestedWords.getInfo(0).getKind() == 11))) {
                TypingStats.countPredictShown();
                // Generated counts cover every entry in the word list, including ones beyond the
                // visible slots.
                for (SuggestedWords.SuggestedWordInfo wordInfo : mSuggestedWords.getSuggestedWordInfoList()) {
                    TypingStats.addPredictAlgoGenerated(wordInfo.mSourceDict.mDictType);
                }
            } else {
                TypingStats.countSuggestShown();
                for (SuggestedWords.SuggestedWordInfo wordInfo : mSuggestedWords.getSuggestedWordInfoList()) {
                    TypingStats.addSuggestAlgoGenerated(wordInfo.mSourceDict.mDictType);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the fit state to the view and returns the text to show. Size and scale are set
     * before the default branch measures, since wordText.getPaint() then reflects them.
     */
    private String updateSuggestionType(int type, TextView wordText, String suggestion, boolean isDivCheck, int textMeasureWidth, SuggestionType suggestionType) {
        switch (type) {

            case CASE_ELLIPSIZED_TEXT_NONE_FOR_SMART_COMPOSE:
                // Smart compose is not ellipsized, then continues with the default font handling
                wordText.setEllipsize(null);
                wordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isDivCheck ? 20 : mMaxFontSize));

            case CASE_ELLIPSIZED_TEXT_NONE_DEFAULT_FONT:
                wordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, !isDivCheck ? mMaxFontSize : 20);
                wordText.setTextScaleX(1.0f);
                break;

            case CASE_ELLIPSIZED_TEXT_NONE_WITH_FONT_CHANGE:
                wordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMinFontSize);
                wordText.setTextScaleX(1.0f);
                break;

            case CASE_ELLIPSIZED_TEXT_NONE_WITH_SPACING:
                wordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMinFontSize);
                wordText.setTextScaleX(0.7f);
                break;

            // States 4 to 6 land here: smallest size, 70% scale, and the stored label ellipsized
            // with the view's own paint against the display width.
            default:
                wordText.setTextScaleX(0.7f);
                wordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMinFontSize);
                suggestion = getEllipsizedText(textMeasureWidth, suggestionType.getSuggestion(), wordText.getPaint());
        }
        return suggestion;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After a size change the strip is rebuilt, since the pass run from init measured with
        // width 0.
        super.onLayout(changed, left, top, right, bottom);

        if (changed && mSuggestedWords != null) {
            updateSuggestionList(mSuggestedWords);
        }

    }

    void updateSuggestionList(SuggestedWords suggestedWords) {
        // Colours are reread each time so a theme change shows on the next update, and view
        // counting starts over for the new words.
        setTextColor();
        mSuggestedWords = suggestedWords;
        mMaxPositionViewed = -1;
        setupSuggestionStrip();
    }

}
