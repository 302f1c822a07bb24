/*
 * Shows a single number in a themed popup placed above a given view. The content view is inflated
 * on the first `show` and reused afterwards. Each `show` dismisses any earlier window and creates
 * a new `PopupWindow`. The content is sized from the parent view, measured, and then positioned
 * using that measured size.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import app.util3.ViewUtils;

public final class NumberRowVariantPopup{

    private PopupWindow popupWindow;
    private View mContainer, mContent;
    private TextView mImageContainer;
    /**
     * Pixel value of `MARGIN` dp, computed once; it serves as the container margins, the width
     * reduction and the vertical offset.
     */
    private int mMargin;
    private static final int MARGIN = 2;

    public NumberRowVariantPopup(Context context) {
        mMargin = ViewUtils.dpToPxRounded(MARGIN, context);
    }
    
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    
    public void show(View parent, String number, Context context) {
        // Ensures at most one popup from this instance is visible.
        dismiss();
        // Lazily inflated once; later calls overwrite its text, colours and layout params.
        if (mContent == null) {
            mContent = View.inflate(parent.getContext(), R.layout.number_row_popup, null);
            mContainer = mContent.findViewById(R.id.container_number);
            mImageContainer = mContent.findViewById(R.id.text_number);
        }

        popupWindow = new PopupWindow(mContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams)mContainer.getLayoutParams();
        // For example, with a parent 100 px wide and a margin of 4 px, the width is 96 in portrait
        // and 46 in landscape; the height is always four parent heights.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lParams.width = parent.getWidth() / 2 - mMargin;
        } else {
            lParams.width = parent.getWidth() - mMargin;
        }
        lParams.height = parent.getHeight() * 4;
        lParams.setMargins(mMargin, mMargin, mMargin, mMargin);
        mImageContainer.setText(number);
        // Measuring unconstrained gives the measured width and height that the position maths
        // below needs before the window is shown.
        mContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        popupWindow.setOutsideTouchable(true);
        Theme theme = ThemeIconManager.getInstance().getTheme();

        // The layout's background must be a `LayerDrawable` with a `shape_round` gradient layer;
        // that layer's colour is set from the theme on each show.
        LayerDrawable drawable = (LayerDrawable) mContent.getBackground();
        GradientDrawable shape = (GradientDrawable) drawable.findDrawableByLayerId(R.id.shape_round);
        shape.setColor(Color.parseColor(theme.getKeyPopupExpandedBackgroundColor()));
        mImageContainer.setTextColor(Color.parseColor(theme.getKeyTextColor()));

        popupWindow.setElevation(ViewUtils.dpToPxRounded(2, parent.getContext()));
        popupWindow.setBackgroundDrawable(drawable);
        final int loc[] = new int[2];
        // Screen location of the view the popup is shown for.
        parent.getLocationOnScreen(loc);
        // Center the popup horizontally over the view.
        final int popupX = loc[0] - popupWindow.getContentView().getMeasuredWidth() / 2 + parent.getWidth()/2;
        // Place the popup above the view.
        final int popupY = loc[1] - popupWindow.getContentView().getMeasuredHeight() + mMargin;
        // Display the current popup.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shifts the popup left by half the parent width; for example, with x 200,
            // measured width 80 and parent width 100, popupX is 210 and the landscape x is 160.
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, popupX - parent.getWidth() / 2, popupY);
        } else {
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, popupX, popupY);
        }
    }
}
