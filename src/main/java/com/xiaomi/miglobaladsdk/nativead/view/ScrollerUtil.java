/*
 * Sets the pager's declared field named n, through reflection, to a Scroller whose scrolls all
 * take one fixed duration. Any failure while finding or setting the field is printed and ignored,
 * and the pager is left as it was.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.widget.Scroller;

import com.xiaomi.miglobaladsdk.nativead.view.pager.SlideViewPager;

import java.lang.reflect.Field;

public class ScrollerUtil {

    public static void setScrollDuration(Context context, SlideViewPager viewPager, int duration) {
        try {
            // Looked up on SlideViewPager itself, so the declared field must exist on that exact
            // class, or the call only prints an exception.
            Field field = SlideViewPager.class.getDeclaredField("n");
            field.setAccessible(true);

            field.set(viewPager, new DurationScroller(context, duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class DurationScroller extends Scroller {

        int duration;

        public DurationScroller(Context context, int duration) {
            super(context);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
