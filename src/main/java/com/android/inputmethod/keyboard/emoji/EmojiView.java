/*
 * Builds the emoji panel: a ViewPager of emoji grids from EmojiPagerAdapter, a tab strip of
 * category icons, and a backspace key wired to the keyboard action listener. The pager opens on
 * the recents page when recent emojis exist and on the first category otherwise. Page changes
 * refresh the selected page's grid. They are reported to GifAnalytics as tab taps or swipes,
 * depending on the drag state the page change listener has seen. When the view is detached, it
 * releases the grid adapters and calls sync on the recent-emoji holder and the emoji mapper.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.content.stickerSetting.customUi.EmojiPagerBackgroundView;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.theme.ThemeManager;

public class EmojiView extends RelativeLayout {
    private KeyboardActionListener mListener;
    private EmojiPagerAdapter mEmojiPagerAdapter;
    private StickerEmojiPrefUpdate stickerEmojiPrefUpdate;
    /**
     * Passed to the pager adapter and used to pick the recent-emoji list. Only the listener
     * constructor reads it from KeyboardSwitcher; the attribute-set constructors keep 1 and leave
     * the listener null.
     */
    private int emojiType = 1;
    /**
     * Last selected page, used for swipe reports. It stays -1 until the first onPageSelected,
     * because the opening page is set before the listener is attached.
     */
    private int mCurrentPosition = -1;

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EmojiView(Context context, KeyboardActionListener listener) {
        super(context);
        this.mListener = listener;
        KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
        if (keyboardSwitcher != null) {
            emojiType = keyboardSwitcher.getEmojiType();
        }
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_emojis, this);
            stickerEmojiPrefUpdate = KeyboardSwitcher.getInstance().getUpdatedStickerEmojiPreferences();
            ViewPager pager = layout.findViewById(R.id.emojiViewPager);
            PagerSlidingTabStrip indicator = layout.findViewById(R.id.emojiPagerIndicator);
            indicator.setBackgroundDividerDrawn(false);
            indicator.setDividerColor(0);
            ImageView backspace = layout.findViewById(R.id.backspace);
            Theme theme = ThemeManager.getInstance().getTheme();
            if (theme != null) {
                if (theme.isLightTheme()) {
                    backspace.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_emoji_icon_delete_light));
                } else {
                    backspace.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_emoji_icon_delete_dark));
                }
            }
            mEmojiPagerAdapter = new EmojiPagerAdapter(context, stickerEmojiPrefUpdate, mListener, emojiType);
            pager.setAdapter(mEmojiPagerAdapter);
            indicator.setViewPager(pager);
            // This choice must agree with instantiateItem, which preloads page 0 when recents
            // exist and page 1 otherwise.
            if (!RecentEmojiHolder.getInstance().getRecentEmojiList(emojiType).isEmpty()) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(1);
            }
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Tracks the sequence of scroll states. A drag that turns into settling marks the
                // next selection as a swipe, and settling back to idle clears the mark, so a
                // selection without a drag counts as a tab tap.
                int previousState = ViewPager.SCROLL_STATE_IDLE;
                boolean userScrollChange = false;

                @Override
                public void onPageSelected(int position) {
                    if (mEmojiPagerAdapter != null) {
                        // Loads the grid for the newly selected page, since instantiateItem fills
                        // only the opening page's grid.
                        mEmojiPagerAdapter.updateAdapter(position);
                        if (!userScrollChange){
                            GifAnalytics.onCategoryTabSelected(position);
                        }
                        if (userScrollChange){
                            GifAnalytics.onCategorySwiped(mCurrentPosition,position);
                        }
                        mCurrentPosition = position;
                        GifAnalytics.onCategoryShown(position);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // nothing to be done here
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    try {
                        if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                            userScrollChange = true;
                        } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                            userScrollChange = false;
                        }
                        previousState = state;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Backspace deletions go to the same listener that was handed to the pager adapter.
            DeleteKeyOnTouchListener deleteKeyOnTouchListener = new DeleteKeyOnTouchListener(context);
            deleteKeyOnTouchListener.setKeyboardActionListener(mListener);
            backspace.setOnTouchListener(deleteKeyOnTouchListener);

            EmojiPagerBackgroundView pagerBackgroundView = findViewById(R.id.categoryStrip);
            pagerBackgroundView.setEmojiMode(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases every grid adapter and the pager adapter's listener reference, reports that the
        // panel closed, then calls sync on both singletons before the superclass detach runs.
        mEmojiPagerAdapter.selfDestroy();
        GifAnalytics.onEmojiViewClosed();
        RecentEmojiHolder.getInstance().sync();
        EmojiUnicodeMapper.getInstance().sync();
        super.onDetachedFromWindow();
    }

}
