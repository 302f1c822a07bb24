/*
 * Emoji-capable edit field that tells listeners about three things: a back key seen before the
 * input method gets it, each selection change together with the selection saved at the last
 * touch-down, and each setText call after it has been applied. The saved old selection is
 * refreshed only in onTouchEvent, so a selection change with any other cause reports the last
 * touch-down values, or 0 and 0 before any touch.
 */
package com.lorlemex.keyboard.custom.editext.customedittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.emoji.widget.EmojiAppCompatEditText;

public class BobbleEditText extends EmojiAppCompatEditText {
    private EditTextImeBackListener mOnImeBack;
    private SelectionUpdateListener mSelectionUpdateListener;

    private int mOldSelectionStart;
    private int mOldSelectionEnd;
    private TextChangeListener mTextChangeListener;

    public BobbleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BobbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BobbleEditText(Context context) {
        super(context);

    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // There is no action check, so the listener runs for both the down and the up event of
        // back; the event still goes on to super, so it is not consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mOnImeBack != null) mOnImeBack.onImeBack(this);
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);

    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mSelectionUpdateListener != null) {
            // Argument order is new start, new end, then old start, old end, where the old pair is
            // whatever onTouchEvent last stored.
            mSelectionUpdateListener.onSelectionUpdate(selStart, selEnd, mOldSelectionStart, mOldSelectionEnd);

        }
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    public void setSelectionUpdateListener(SelectionUpdateListener selectionUpdateListener) {
        this.mSelectionUpdateListener = selectionUpdateListener;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event records the selection, and it does so before super moves the cursor,
        // so the stored pair is the selection from before this touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mOldSelectionEnd = getSelectionEnd();
            mOldSelectionStart = getSelectionStart();
        }
        return super.onTouchEvent(event);
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.mTextChangeListener = textChangeListener;

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText("", type);
        super.setText(text,type);
        // The null check also covers setText calls the TextView constructor makes before this
        // class's fields are assigned; the listener gets the original arguments after both super
        // calls.
        if(mTextChangeListener!=null)
            mTextChangeListener.onTextChange(text,type);

    }

    public interface EditTextImeBackListener {
        void onImeBack(BobbleEditText bobbleEditText);
    }
}
