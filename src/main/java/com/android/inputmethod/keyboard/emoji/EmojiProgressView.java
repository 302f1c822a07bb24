/*
 * A RelativeLayout that fills itself with the layout_emojis_progress layout whenever it is
 * constructed through either of its constructors.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorlemex.keyboard.R;

public class EmojiProgressView extends RelativeLayout {

    public EmojiProgressView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        RelativeLayout emojisProgress;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // Passing this as root attaches the inflated content to this view; the local reference
            // is not kept. Nothing is inflated if no inflater service is returned.
            emojisProgress = (RelativeLayout) layoutInflater.inflate(R.layout.layout_emojis_progress, this);
        }

    }

    public EmojiProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
