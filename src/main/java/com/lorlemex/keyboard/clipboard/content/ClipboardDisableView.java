/*
 * Inflates clipboard_disable_massage into itself from each constructor. init ignores its context
 * and attribute arguments, so any XML attributes reach only the RelativeLayout superclass. If the
 * inflater service is unavailable, the view stays empty.
 */
package com.lorlemex.keyboard.clipboard.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorlemex.keyboard.R;

public class ClipboardDisableView extends RelativeLayout {
    public ClipboardDisableView(Context context) {
        super(context);
        init(context, null);
    }

    public ClipboardDisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClipboardDisableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.clipboard_disable_massage, this);
        }
    }
}
