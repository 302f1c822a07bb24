/*
 * An EditText that, after the base class updates its selection, reports each new selection start
 * and end to one optional listener.
 */
package com.android.inputmethod.keyboard.rating;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextSelectable extends AppCompatEditText {

    /**
     * The only registered listener, or null. It is set only through addOnSelectionChangedListener.
     */
    private onSelectionChangedListener mListener;

    public EditTextSelectable(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Without a listener the change is handled only by the base class.
        if(mListener != null){
            mListener.onSelectionChanged(selStart,selEnd);
        }
    }

    public EditTextSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextSelectable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This replaces any earlier listener rather than adding a second one. Passing null stops the
     * callbacks.
     */
    public void addOnSelectionChangedListener(onSelectionChangedListener listener){
        mListener = listener;
    }
    public interface onSelectionChangedListener{
        void onSelectionChanged(int selStart,int selEnd);
    }

}
