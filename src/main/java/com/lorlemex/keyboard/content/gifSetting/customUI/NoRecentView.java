/*
 * Placeholder view for an empty recent list; it inflates a fixed layout into itself and has no
 * other behavior.
 */
package com.lorlemex.keyboard.content.gifSetting.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorlemex.keyboard.R;

public class NoRecentView extends RelativeLayout {
    public NoRecentView(Context context, AttributeSet attrs) {
        // Delegates with a zero default style attribute, so both constructors inflate through the
        // same path.
        this(context, attrs, 0);
    }

    public NoRecentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null == inflater) {
            return;
        }
        inflater.inflate(R.layout.empty_recent_stickericon, this);
    }
}
