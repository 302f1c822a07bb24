package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView that the recommended-apps panel and its rows scroll in.
 */
public class CommonEmptyRecyclerView extends RecyclerView {

    public CommonEmptyRecyclerView(Context context) {
        super(context);
    }

    public CommonEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
