package com.quadarix.bobblesdk.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The SDK screens' text field that the keyboard types into directly; it reports each selection
 * change so the keyboard can follow the cursor.
 */
public class BobbleEditText extends AppCompatEditText {

    public interface SelectionUpdateListener {
        void onSelectionUpdate(int newSelStart, int newSelEnd, int oldSelStart, int oldSelEnd);
    }

    private SelectionUpdateListener selectionUpdateListener;
    private int lastSelStart;
    private int lastSelEnd;

    public BobbleEditText(Context context) {
        super(context);
    }

    public BobbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionUpdateListener(SelectionUpdateListener listener) {
        this.selectionUpdateListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionUpdateListener != null) {
            selectionUpdateListener.onSelectionUpdate(selStart, selEnd, lastSelStart, lastSelEnd);
        }
        lastSelStart = selStart;
        lastSelEnd = selEnd;
    }
}
