/*
 * ViewPager that shifts positions passed to setCurrentItem by a large offset when its adapter is
 * an InfinitePagerAdapter, so the user can page backwards from the first item, and folds the
 * adapter position back with a modulo in getCurrentItem. Paging by touch can be turned off, and an
 * IllegalArgumentException thrown by the base touch handling is logged and treated as not handled.
 */
package com.lorlemex.keyboard.custom.infiniteviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util3.Utils;

public class InfiniteViewPager extends ViewPager {
    private boolean isPagingEnabled = true;
    
    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public InfiniteViewPager(Context context) {
        super(context);
    }
    
    /**
     * Real count times 100; a null, empty or ordinary adapter gives 0, so positions then pass
     * through unchanged apart from the modulo.
     */
    private int getOffsetAmount() {
        if (this.getAdapter() != null && this.getAdapter().getCount() == 0) {
            return 0;
        } else if (this.getAdapter() != null && this.getAdapter() instanceof InfinitePagerAdapter) {
            return ((InfinitePagerAdapter) this.getAdapter()).getRealCount() * 100;
        } else {
            return 0;
        }
    }
    
    @Override
    public int getCurrentItem() {
        if (this.getAdapter() != null && this.getAdapter().getCount() == 0) {
            return super.getCurrentItem();
        }
        int position = super.getCurrentItem();
        if (this.getAdapter() != null && this.getAdapter() instanceof InfinitePagerAdapter) {
            // Example: real count 5 and adapter position 502 give 2.
            return position % ((InfinitePagerAdapter) this.getAdapter()).getRealCount();
        } else {
            return super.getCurrentItem();
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When paging is disabled, super is skipped, so the pager neither intercepts nor
            // scrolls.
            return isPagingEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Utils.logSilently("InfiniteViewPager", e);
        }
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return isPagingEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Utils.logSilently("InfiniteViewPager", e);
        }
        return false;
    }
    
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Goes through the overridden setCurrentItem, so a new adapter starts at the offset
        // position, without animation.
        setCurrentItem(0);
    }
    
    @Override
    public void setCurrentItem(int item) {
        this.setCurrentItem(item, false);
    }
    
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (this.getAdapter() != null && this.getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        if (this.getAdapter() != null) {
            int offSet = getOffsetAmount();
            // Example: real count 5 gives offset 500, so item 2 becomes 502 when getCount()
            // exceeds 2; a negative item keeps its sign under %, so -1 becomes 499.
            item = offSet + (item % this.getAdapter().getCount());
        }
        super.setCurrentItem(item, smoothScroll);
    }
    
    public void setPagingEnabled(boolean pagingEnabled) {
        isPagingEnabled = pagingEnabled;
    }
}
