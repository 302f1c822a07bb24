// Stand-in for ChipsLayoutManager (com.beloo.widget, not served by the registry): a small working
// replacement that hands the layout on to Flexbox's FlexboxLayoutManager (served): chips are laid
// out left to right and wrap into rows; scrolling can be turned off.
package com.beloo.widget.chipslayoutmanager_custom;

import android.content.Context;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

public class ChipsLayoutManager extends FlexboxLayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private boolean scrollingEnabled = true;

    private ChipsLayoutManager(Context context) {
        super(context, FlexDirection.ROW, FlexWrap.WRAP);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && super.canScrollHorizontally();
    }

    public static class Builder {
        private final ChipsLayoutManager layoutManager;

        private Builder(Context context) {
            layoutManager = new ChipsLayoutManager(context);
        }

        /** HORIZONTAL fills rows, VERTICAL fills columns. */
        public Builder setOrientation(int orientation) {
            layoutManager.setFlexDirection(orientation == VERTICAL ? FlexDirection.COLUMN : FlexDirection.ROW);
            return this;
        }

        public Builder setScrollingEnabled(boolean scrollingEnabled) {
            layoutManager.scrollingEnabled = scrollingEnabled;
            return this;
        }

        public ChipsLayoutManager build() {
            return layoutManager;
        }
    }
}
