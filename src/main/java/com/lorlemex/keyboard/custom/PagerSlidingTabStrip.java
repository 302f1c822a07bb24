package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tabs, one per page of a ViewPager. Tapping a tab shows its page, and a line
 * under the tabs follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * An adapter that gives each page's tab its own view instead of the page title.
     */
    public interface TabCustomViewProvider {
        View getPageTabCustomView(int position);
    }

    /** Told which tab the user tapped, before the pager moves to it. */
    public interface PagerSlidingListener {
        void getCurrentTabPosition(int position);
    }

    /** Told when a tab is tapped, so a "new" red dot on that tab can go. */
    public interface OnRedDotImageRemoveListener {
        void onRedDotImageRemove(int position);
    }

    private PagerSlidingListener pageListener;
    private OnRedDotImageRemoveListener redDotListener;

    public void setPageListener(PagerSlidingListener listener) {
        this.pageListener = listener;
    }

    public void setOnRedDotImageRemoveListener(OnRedDotImageRemoveListener listener) {
        this.redDotListener = listener;
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int dividerPadding;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    private float currentPositionOffset;
    private boolean backgroundDividerDrawn = true;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(2);
        dividerPadding = dp(12);
        indicatorPaint.setColor(0xFF666666);
        dividerPaint.setColor(0x1A000000);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (adapter instanceof TabCustomViewProvider) {
                tab = ((TabCustomViewProvider) adapter).getPageTabCustomView(i);
            } else {
                TextView text = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                text.setText(title != null ? title : "");
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            addTab(i, tab);
        }
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabSelection();
        invalidate();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListener != null) pageListener.getCurrentTabPosition(position);
                if (redDotListener != null) redDotListener.onRedDotImageRemove(position);
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(dp(12), 0, dp(12), 0);
        tabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == pager.getCurrentItem());
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= dp(52);
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        final int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Between two pages the line slides from one tab towards the next.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
        if (backgroundDividerDrawn) {
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    /** The position of the selected tab. */
    public int getSelectedPosX() {
        return currentPosition;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setBackgroundDividerDrawn(boolean drawn) {
        this.backgroundDividerDrawn = drawn;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /**
     * Paints the strip in the given background color, and the indicator in a color that stays
     * visible on it.
     */
    public void update(int backgroundColor) {
        setBackgroundColor(backgroundColor);
        boolean dark = Color.luminance(backgroundColor) < 0.5f;
        indicatorPaint.setColor(dark ? Color.WHITE : 0xFF666666);
        invalidate();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabsContainer.getChildCount() > position) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabSelection();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
