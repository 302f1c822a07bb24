package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A search field that tells its screen when the back key is released while the field has the
 * keyboard, so the screen can close its search mode.
 */
public class KeyEventListenerEditText extends AppCompatEditText {

    /**
     * Called when the back key goes up over the field.
     */
    public interface DispatchKeyEventListener {
        void onActionUp();
    }

    private DispatchKeyEventListener mListener;

    public KeyEventListenerEditText(Context context) {
        super(context);
    }

    public KeyEventListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initEventListener(DispatchKeyEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (mListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            mListener.onActionUp();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
