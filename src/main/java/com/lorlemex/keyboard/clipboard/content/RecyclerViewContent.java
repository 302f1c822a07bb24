/*
 * Inflates layout_recyclerview into itself from each constructor, and init ignores its context and
 * attribute arguments. ClipboardView creates one with only a context and adds it to its parent
 * layout.
 */
package com.lorlemex.keyboard.clipboard.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorlemex.keyboard.R;

public class RecyclerViewContent extends RelativeLayout {
    public RecyclerViewContent(Context context) {
        super(context);
        init(context, null);
    }

    public RecyclerViewContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecyclerViewContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_recyclerview, this);
        }
    }
}
